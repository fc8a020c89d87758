/*
 * A single-pass GPUImage filter that blends each pixel with the average of its four direct
 * neighbours; the strength reaches the shader as a uniform when the filter is initialised.
 */
package filters;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Smooths the photo: each pixel mixed, by the given strength, with the mean of its neighbours.
 */
public class SmoothFilter extends GPUImageFilter {
    /**
     * The neighbour step is fixed at 0.002 in texture coordinates, so the blur reaches more pixels
     * on larger images. Strength 0 keeps the pixel as it is; 1 gives the plain average.
     */
    public static final String SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float strength;\n"
            + "void main() {\n"
            + "    highp vec2 step = vec2(0.002, 0.002);\n"
            + "    lowp vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 around = (texture2D(inputImageTexture, textureCoordinate + vec2(step.x, 0.0))\n"
            + "        + texture2D(inputImageTexture, textureCoordinate - vec2(step.x, 0.0))\n"
            + "        + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, step.y))\n"
            + "        + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, step.y))) / 4.0;\n"
            + "    gl_FragColor = mix(centre, around, strength);\n"
            + "}";

    /**
     * Read only in onInitialized, so a change made afterwards does not reach the shader.
     */
    public float strength;

    public SmoothFilter(float strength) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
        this.strength = strength;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(GLES20.glGetUniformLocation(getProgram(), "strength"), strength);
    }
}
