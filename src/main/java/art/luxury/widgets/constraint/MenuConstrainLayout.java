/*
 * Swaps a menu tab's icon and label colour between a normal set and a selected set. Every setter
 * and every change of selection calls refresh, which looks up the child views by id and applies
 * the set that matches isSelected(), so the setters can come in any order.
 */
package art.luxury.widgets.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * A menu tab: an icon over a label, each with a normal and a selected look.
 */
public class MenuConstrainLayout extends ConstraintLayout {
    public int drawableRes;
    public int drawableSelectRes;
    public int colorText;
    public int colorTextSelect;

    public MenuConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResDrawableImv(int res) {
        drawableRes = res;
        refresh();
    }

    public void setResDrawableSelect(int res) {
        drawableSelectRes = res;
        refresh();
    }

    public void setColorText(int color) {
        colorText = color;
        refresh();
    }

    public void setColorTextSelect(int color) {
        colorTextSelect = color;
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refresh();
    }

    /**
     * Before the children are inflated, both lookups give null and nothing changes. A resource of
     * 0 for the current state leaves the icon as it was, and colours never set are 0, which draws
     * the label fully transparent.
     */
    public void refresh() {
        ImageView icon = findViewById(R.id.menu_icon);
        TextView label = findViewById(R.id.menu_label);
        if (icon != null && (isSelected() ? drawableSelectRes : drawableRes) != 0) {
            icon.setImageResource(isSelected() ? drawableSelectRes : drawableRes);
        }
        if (label != null) {
            label.setTextColor(isSelected() ? colorTextSelect : colorText);
        }
    }
}
