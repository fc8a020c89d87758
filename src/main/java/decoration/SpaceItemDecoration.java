/*
 * Adds a fixed gap after each RecyclerView item, on its right or its bottom depending on the
 * orientation given.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space after each item, to the right in a horizontal list (orientation 1 here), below in
 * a vertical one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;
    public int orientation;

    public SpaceItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the value 1 puts the space on the right; any other orientation puts it below.
        if (orientation == 1) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
