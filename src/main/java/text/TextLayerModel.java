package text;

import androidx.fragment.app.Fragment;

/**
 * The text layer editor; it stands in this smallest form until the text issue.
 */
public class TextLayerModel extends Fragment {
    public void close() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
