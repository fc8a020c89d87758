/*
 * Holds one album's data while the gallery is built; ids and orientations are parallel lists, so
 * the same index refers to the same image.
 */
package f3;

import art.luxury.model.GridViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One MediaStore folder: its image ids and their orientations, in the same order.
 */
public class AlbumBucket {
    public int bucketId;
    public String name;
    public long firstId;
    public List<Long> ids = new ArrayList<>();
    public List<Integer> orientations = new ArrayList<>();
    public List<GridViewItem> items = new ArrayList<>();
}
