/*
 * A fragment that removes itself from its parent fragment manager when closed.
 */
package text;

import androidx.fragment.app.Fragment;

/**
 * A text layer panel that the editor closes on back when one is shown; nothing opens one.
 */
public class TextLayerModel extends Fragment {
    public void close() {
        // Allowing state loss lets the removal commit even after the activity has saved its state.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
