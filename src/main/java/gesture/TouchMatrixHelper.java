/*
 * Measures a two-finger rotation from the line between the first two pointers. The start resets
 * when a second finger lands, and each move is reported to the listener.
 */
package gesture;

import android.view.MotionEvent;

/**
 * Follows a two-finger rotation: the angle turned since the second finger went down.
 */
public class TouchMatrixHelper {

    public interface TouchMatrixListener {
        void onRotate(TouchMatrixHelper helper);
    }

    public TouchMatrixListener listener;
    public float startAngle;
    public float angle;

    public TouchMatrixHelper(TouchMatrixListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean handleTouch(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return false;
        }
        // The angle of the line from pointer 0 to pointer 1, in degrees between -180 and 180.
        float current = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            startAngle = current;
            angle = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Start minus current: a start of 10 and a current of 40 give -30.
            angle = startAngle - current;
            listener.onRotate(this);
        }
        return true;
    }
}
