/*
 * Static sizing constants for images and grid templates; the texture-based sizes derive from
 * getMaxTextureSize, which returns 2048.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;

public class GridConfig {
    public static int defaultFlag = 0;

    public static int thumbnailPixels = 250;
    public static String autoMode = "auto";
    public static String maxMode = "max";
    public static String mixMode = "mix";
    public static int [] gridTemplateSizes = {9, 24, 12, 10, 6, 10, 7, 4};
    public static int maxTextureSize = getMaxTextureSize();
    public static int maxImageSize = 2048;
    /**
     * 2048 × 0.7 = 1433.6, truncated to 1433; mediumImageSize is 1024 and thumbnailSize copies it.
     */
    public static int largeImageSize = (int) (GridConfig.getMaxTextureSize() * 0.7f);
    public static int mediumImageSize = (int) (GridConfig.getMaxTextureSize() * 0.5f);
    public static int thumbnailSize = mediumImageSize;

    public static int previewSize = 1024;
    /**
     * True when the density DensityUtil reports for the application context is at most 480.
     */
    public static boolean isLowResDevice() {
        final float density = DensityUtil.getDensityDp(BeseCollageApplication.appContext);
        if (density <= 480) return true;
        return false;
    }
    public static int getMaxTextureSize() {
        return 2048;
    }

}
