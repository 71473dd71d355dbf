package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.c;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

/**
 * Lays a texture image (the second input, set with setBitmap) over the photo with an overlay
 * blend, weighted by the texture's alpha and by the mix (the filter strength, 1 by default).
 */
public class ImageResource extends GPUImageMixBlendFilter {

    public static final String OVERLAY_MIX_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform lowp float mixturePercent;\n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "     lowp vec3 low = 2.0 * base.rgb * overlay.rgb;\n" +
            "     lowp vec3 high = 1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - overlay.rgb);\n" +
            "     lowp vec3 blended = mix(low, high, step(0.5, base.rgb));\n" +
            "     gl_FragColor = vec4(mix(base.rgb, blended, overlay.a * mixturePercent), base.a);\n" +
            " }";

    public ImageResource() {
        super(OVERLAY_MIX_FRAGMENT_SHADER, 1.0f);
    }
}
