/*
 * Builds and shows an alert dialog from the given texts and flags. The title is set only when it
 * is non-empty. The caller's listener goes on the positive button. An optional negative button
 * runs an empty handler, so pressing it only triggers AlertDialog's default dismissal. The two
 * methods differ only in whether they take an Activity or a plain Context.
 */
package app.collage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

public class DialogUtils {

    public static void showAlertDialog(Activity activity, String title, String message,
                                       String positiveText, boolean isCancelable, boolean showNegative, DialogInterface.OnClickListener positiveListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null or empty title leaves the dialog without a title row.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(isCancelable);
        builder.setPositiveButton(positiveText, positiveListener);
        if (showNegative) {
            // Its handler does nothing; the dialog still closes because AlertDialog buttons
            // dismiss it by default.
            builder.setNegativeButton(R.string.negative_dialog_button,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        }

        // show() both creates and displays the dialog; no reference to it is returned.
        builder.show();
    }

    public static void showAlertDialogFromContext(Context context, String title, String message,
                                       String positiveText, boolean isCancelable, boolean showNegative, DialogInterface.OnClickListener positiveListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(isCancelable);
        builder.setPositiveButton(positiveText, positiveListener);
        if (showNegative) {
            builder.setNegativeButton(R.string.negative_dialog_button,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        }

        builder.show();
    }

}
