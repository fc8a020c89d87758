/*
 * A GPUFilter with a fixed shader that tints with the second input.
 */
package filters;

/**
 * Tints skin with the second input's colour: the photo's shading over the colour, mixed half and
 * half with the photo so the skin keeps its texture.
 */
public class SkinFilter extends GPUFilter {
    /**
     * The shaded tint is scaled by 1.6 and mixed half and half with the photo. Example: lightness
     * 0.5 under a pure red tint gives red (r + 0.8) / 2, while green and blue are halved.
     */
    public static final String SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main() {\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 tint = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    lowp float light = dot(base.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(mix(base.rgb, tint.rgb * light * 1.6, 0.5), base.a);\n"
            + "}";

    public SkinFilter() {
        super(SHADER);
    }
}
