package fragments;

import androidx.fragment.app.Fragment;

/**
 * The buy-premium dialog; it stands in this smallest form until the shop's issue.
 */
public class BuyPremiumDialogFragment extends Fragment {
    public PremiumListener listener;

    public interface PremiumListener {
        void onUnlocked();
    }

    public static BuyPremiumDialogFragment newInstance(boolean isIncludeLocked) {
        return new BuyPremiumDialogFragment();
    }

    public void setListener(PremiumListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return isVisible();
    }

    public void dismiss() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
