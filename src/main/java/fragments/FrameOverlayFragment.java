/*
 * Records the chosen overlay name, cleared to null when the selection is turned off.
 */
package fragments;

import androidx.fragment.app.Fragment;

/**
 * The frame-overlay picker of the editor's "_default_overlay" start, held in a field that nothing
 * fills; the editor reaches it only when it is set.
 */
public class FrameOverlayFragment extends Fragment {
    public String overlay;

    public void selectOverlay(boolean selected, String overlay) {
        this.overlay = selected ? overlay : null;
    }

    public void refreshOverlay() {
    }
}
