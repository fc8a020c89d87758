/*
 * Callback for a tapped sticker pack row, given its adapter position.
 */
package app.gallery.listener;

public interface StickerSelectionListener {
    void onStickerSelected(int position);
}
