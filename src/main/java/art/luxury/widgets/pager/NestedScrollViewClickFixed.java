package art.luxury.widgets.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The shop's scroll view; it stands in this smallest form until the shop's issue.
 */
public class NestedScrollViewClickFixed extends NestedScrollView {

    public interface OnScrollChangeListener {
        void onScrollChange(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public NestedScrollViewClickFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
    }
}
