/*
 * Maps each touch from view coordinates into the shown bitmap's pixels and passes it to the
 * listener with an action code and the display scale. Without a listener or a drawable, the
 * ImageView handles touches as usual.
 */
package art.luxury.widgets.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image fitted into the view that reports finger touches in the image's own pixels, with the
 * scale it is shown at: action 0 down, 1 move, 2 up.
 */
public class ScaleImage extends AppCompatImageView {

    public interface TouchInterface {
        void onTouchAction(int action, float x, float y, float scale);
    }

    public TouchInterface touchInterface;

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnTouchInterface(TouchInterface touchInterface) {
        this.touchInterface = touchInterface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        if (touchInterface == null || drawable == null) {
            return super.onTouchEvent(event);
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        // Padding comes off first because the image matrix works in the content area, and its
        // inverse then gives bitmap pixels. For example, a 2000-pixel bitmap fitted into 1000
        // pixels maps x 500 to 1000.
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(point);
        // Any other masked action, a cancel or a second finger included, is reported as 2.
        int action = event.getActionMasked() == MotionEvent.ACTION_DOWN ? 0 : event.getActionMasked() == MotionEvent.ACTION_MOVE ? 1 : 2;
        // FIT_CENTER scales both axes alike, so mapRadius(1) is that scale: 0.5 in the example
        // above.
        touchInterface.onTouchAction(action, point[0], point[1], getImageMatrix().mapRadius(1));
        return true;
    }
}
