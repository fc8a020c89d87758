package art.luxury.feature.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

/**
 * Renders the focal, motion and radial blurs; it stands in this smallest form until the effects
 * issue: it keeps the settings and shows the photo unblurred.
 */
public class BlurEffectView extends View {
    public Bitmap source;
    public Matrix matrixSetup = new Matrix();
    public int mode;
    public float fadeFocal, sizeFocal, hardness, blurFocal, motionBlur, valueBlurRadius, angleMotion;
    public int distanceMotion;

    public BlurEffectView(Context context, Bitmap source, int width, int height) {
        super(context);
        this.source = source;
    }

    public void setMatrixSetup(Matrix matrix) {
        this.matrixSetup = matrix;
    }

    public void setModeView(int mode) {
        this.mode = mode;
    }

    public void setFadeFocal(float value) {
        fadeFocal = value;
    }

    public void setSizeFocal(float value) {
        sizeFocal = value;
    }

    public void setHardness(float value) {
        hardness = value;
    }

    public void setBlurFocal(float value) {
        blurFocal = value;
    }

    public void setMotionBlur(float value, int distance) {
        motionBlur = value;
        distanceMotion = distance;
    }

    public void setValueBlurRadius(float value) {
        valueBlurRadius = value;
    }

    public void setAngleMotion(float value) {
        angleMotion = value;
    }

    public int getDistanceMotion() {
        return distanceMotion;
    }

    public Bitmap getBitmap() {
        return source;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(source, matrixSetup, null);
    }
}
