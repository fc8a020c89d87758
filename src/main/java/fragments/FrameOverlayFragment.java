package fragments;

import androidx.fragment.app.Fragment;

/**
 * The frame-overlay picker; it stands in this smallest form until the overlays-from-the-shop
 * issue.
 */
public class FrameOverlayFragment extends Fragment {
    public String overlay;

    public void selectOverlay(boolean selected, String overlay) {
        this.overlay = selected ? overlay : null;
    }

    public void refreshOverlay() {
    }
}
