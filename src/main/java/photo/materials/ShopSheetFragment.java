package photo.materials;

import androidx.fragment.app.Fragment;

/**
 * The downloaded-materials sheet; it stands in this smallest form until the shop's issue.
 */
public class ShopSheetFragment extends Fragment {
}
