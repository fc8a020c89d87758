/*
 * Wraps one ProgressDialog for an activity. It is created on the first showLoading and reused
 * after that, and hideLoading does nothing before then. The failed and cancelled notices both hide
 * it, and only failure adds a short toast.
 */
package common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * A loading indicator over the activity while work runs.
 */
public class LoadingCallback {
    public Activity activity;
    public ProgressDialog dialog;

    public LoadingCallback(Activity activity) {
        this.activity = activity;
    }

    public void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    public void showLoading() {
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(R.string.loading));
            // Back cannot dismiss it; only hideLoading closes it.
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void notifyFailed() {
        hideLoading();
        Toast.makeText(activity, R.string.loading_failed, Toast.LENGTH_SHORT).show();
    }

    public void notifyCancelled() {
        hideLoading();
    }
}
