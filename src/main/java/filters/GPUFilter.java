/*
 * Wraps GPUImage's two-input filter so that the shader is passed in directly and the second input
 * bitmap is set through setOutputBitmap.
 */
package filters;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * A two-input blend filter: the photo and a second bitmap (the colour layer).
 */
public class GPUFilter extends GPUImageTwoInputFilter {

    public GPUFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setOutputBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }
}
