/*
 * Builds the premium offer as an in-code layout over the current screen, with Buy and Back
 * buttons. Buy asks PremiumChecker whether the app is already ad-free: if so the dialog closes,
 * otherwise a short message shows and the dialog stays. Every close goes through dismiss, which
 * removes the fragment and then calls the listener.
 */
package fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import common.PremiumChecker;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The buy-premium dialog: Buy asks the purchase check, which unlocks only when the purchase went
 * through; Back closes it. The listener hears on closing, and checks for itself whether premium
 * is unlocked.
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

    /**
     * True only while the fragment is added and shown, as Fragment.isVisible defines it.
     */
    public boolean isShowing() {
        return isVisible();
    }

    public void dismiss() {
        // commitAllowingStateLoss lets this run even after the activity has saved its state,
        // though the removal can then be lost if that state is restored.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // Called on every close, Back included, so onUnlocked must check premium itself. The
        // listener may also not be set.
        if (listener != null) {
            listener.onUnlocked();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout dialog = new LinearLayout(getContext());
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setGravity(Gravity.CENTER);
        // Clickable, so taps on the shaded background stop here and do not reach the views
        // beneath.
        dialog.setClickable(true);
        dialog.setBackgroundColor(0xCC000000);
        TextView title = new TextView(getContext());
        title.setText(R.string.upgrade_premium);
        title.setTextColor(0xFFFFFFFF);
        dialog.addView(title);
        Button buy = new Button(getContext());
        buy.setId(R.id.btn_premium_buy);
        buy.setText(R.string.premium_buy);
        buy.setOnClickListener(v -> {
            if (PremiumChecker.isAdFree(getContext())) {
                dismiss();
            } else {
                Toast.makeText(getContext(), R.string.premium_unavailable, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.addView(buy);
        Button back = new Button(getContext());
        back.setId(R.id.btn_premium_back);
        back.setText(R.string.back);
        back.setOnClickListener(v -> dismiss());
        dialog.addView(back);
        return dialog;
    }
}
