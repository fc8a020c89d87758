/*
 * A ViewPager that changes nothing and only keeps the constructor a layout inflater uses.
 */
package art.luxury.widgets.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PreviewViewPager extends ViewPager {
    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
