/*
 * Callback through which a picked material and its position in the list reach the host.
 */
package sticker;

/**
 * The host that adds a material the user picks.
 */
public interface MaterialSelectListener {
    void onMaterialSelected(FrameItem item, int index);
}
