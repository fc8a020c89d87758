/*
 * Runs the text editor for the sticker layer. openEditor records the container, its id and the
 * sticker being edited, removes any open editor, and adds a TextEditFragment under EDITOR_TAG.
 * listen routes the confirmed TextData either into that sticker or into a new one from addSticker,
 * then removes the editor. saveState stores the texts in child order and restoreState adds them
 * back in that order, so the stacking survives a restart; restore reconnects an editor the
 * FragmentManager recreated.
 */
package art.luxury.widgets.textsticker;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.gallery.TextEditFragment;

/**
 * The text-sticker layer: opens the text editor for a new text or a tapped one, puts the confirmed
 * text on the canvas, and keeps the texts across a restart of the activity.
 */
public class TextStickerManager {
    public static final String EDITOR_TAG = "textEditFragment";
    public static final String STATE_KEY = "text_stickers";

    public FrameLayout container;
    public int containerId;
    /**
     * The text sticker being edited; null while a new text is written.
     */
    public TextSticker editing;

    public void showTextEditor(FragmentActivity activity, FrameLayout container, int containerId) {
        openEditor(activity, container, containerId, null);
    }

    public void openEditor(FragmentActivity activity, FrameLayout container, int containerId, TextSticker sticker) {
        this.container = container;
        this.containerId = containerId;
        this.editing = sticker;
        // The removal runs synchronously, so the editor added below is the only fragment under the
        // tag.
        dismissEditor(activity);
        TextEditFragment fragment = new TextEditFragment();
        Bundle arguments = new Bundle();
        if (sticker != null) {
            // Only an existing text is passed in; a new text starts with empty arguments.
            arguments.putSerializable("text_data", sticker.getTextData());
        }
        fragment.setArguments(arguments);
        listen(activity, fragment);
        activity.findViewById(containerId).setVisibility(View.VISIBLE);
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, EDITOR_TAG).commitAllowingStateLoss();
    }

    public void listen(FragmentActivity activity, TextEditFragment fragment) {
        fragment.setOnTextConfirmListener(data -> {
            // editing is read when the text is confirmed, so it holds whatever the latest
            // openEditor stored.
            if (editing != null) {
                editing.setTextData(data);
            } else {
                addSticker(activity, data);
            }
            dismissEditor(activity);
        });
    }

    public TextSticker addSticker(FragmentActivity activity, TextData data) {
        TextSticker sticker = new TextSticker(activity, data);
        // The tap handler reads container and containerId when the tap happens, not when the
        // sticker is made.
        sticker.tapListener = tapped -> openEditor(activity, container, containerId, tapped);
        // The sticker is added with default parameters, which for a FrameLayout fill it, so each
        // sticker spans the container and its own hit test decides which text a touch belongs to.
        // Later stickers lie on top and are tried first.
        container.addView(sticker);
        return sticker;
    }

    /**
     * After a restart the editor the FragmentManager brought back reports to this manager again.
     */
    public void restore(FragmentActivity activity, FrameLayout container, int containerId) {
        this.container = container;
        this.containerId = containerId;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (fragment instanceof TextEditFragment) {
            listen(activity, (TextEditFragment) fragment);
        }
    }

    public void restoreState(FragmentActivity activity, Bundle state, FrameLayout container, int containerId, Object extra) {
        this.container = container;
        this.containerId = containerId;
        // The list must hold only TextData; a missing bundle or key adds nothing.
        ArrayList<?> texts = state == null ? null : (ArrayList<?>) state.getSerializable(STATE_KEY);
        if (texts != null) {
            for (Object data : texts) {
                TextData text = (TextData) data;
                if (text.getFontPath() != null) {
                    // Sets the typeface again from the stored path before the text is added.
                    text.setFont(text.getFontPath(), activity);
                }
                addSticker(activity, text);
            }
        }
    }

    public void saveState(Bundle state, FrameLayout container, Object extra) {
        ArrayList<TextData> texts = new ArrayList<>();
        // A null container saves an empty list; state itself must not be null.
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextSticker) {
                texts.add(((TextSticker) container.getChildAt(i)).getTextData());
            }
        }
        state.putSerializable(STATE_KEY, texts);
    }

    /**
     * Closes an open text editor; true when there was one.
     */
    public boolean dismissEditor(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (fragment == null) {
            return false;
        }
        // Committed now and allowing state loss, so the removal also happens after the activity
        // has saved its state and is finished when the method returns.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        return true;
    }

    public boolean dismissDialogs(FragmentActivity activity) {
        // Only the text editor counts here, so the result is dismissEditor's.
        return dismissEditor(activity);
    }

    /**
     * Deselects the texts; true when one was selected.
     */
    public static boolean clearSelection(FrameLayout container) {
        boolean cleared = false;
        // A null container clears nothing and returns false.
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextSticker && ((TextSticker) container.getChildAt(i)).selected) {
                ((TextSticker) container.getChildAt(i)).setSelected(false);
                cleared = true;
            }
        }
        return cleared;
    }
}
