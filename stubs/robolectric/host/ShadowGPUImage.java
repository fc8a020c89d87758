package host;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (Robolectric, configured for every run in robolectric.properties) for the GPU that
 * GPUImage renders with through OpenGL ES, which Robolectric cannot run. It needs no OpenGL ES
 * version of the device, and its render hands back the image it was given; the filters stay real.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {
    public Bitmap image;
    public GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * A new bitmap of the image, as a render gives.
     */
    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        // The filter is stored but never applied, so the copy has the input's pixels, while
        // GPUImage renders them through the filter.
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
