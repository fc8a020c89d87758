/*
 * Sets the default bold face after the parent constructor has read the XML attributes, so any face
 * given in the layout is replaced.
 */
package art.luxury.widgets.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Header text in the app's title face.
 */
public class TextViewMainFont extends AppCompatTextView {
    public TextViewMainFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
