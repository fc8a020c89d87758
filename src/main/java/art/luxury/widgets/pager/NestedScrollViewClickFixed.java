/*
 * A NestedScrollView whose scrolling can be switched off and which reports every scroll change to
 * its own listener type. When scrolling is off, it neither intercepts nor handles touches, so they
 * reach its children and the content stays put.
 */
package art.luxury.widgets.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * The shop's scroll view: scrolling can be turned off (an empty list has nothing to scroll), and
 * each scroll is reported to its listener.
 */
public class NestedScrollViewClickFixed extends NestedScrollView {

    public interface OnScrollChangeListener {
        void onScrollChange(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public boolean scrollingEnabled = true;
    public OnScrollChangeListener scrollListener;

    public NestedScrollViewClickFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves the gesture to the child that was touched; when scrolling is
        // on, the parent's own decision stands.
        return scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollingEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The listener runs after the parent has recorded the new position, and gets the same four
        // offsets.
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollListener != null) {
            scrollListener.onScrollChange(this, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }
}
