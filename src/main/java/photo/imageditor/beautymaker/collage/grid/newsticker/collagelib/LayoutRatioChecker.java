package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

/**
 * Templates whose cells are drawn shapes (ovals, hearts, stars) would be squashed on a strongly
 * stretched canvas, so they are refused there.
 */
public class LayoutRatioChecker {
    /**
     * For each photo count (index), the 1-based numbers of its shape templates in the assets.
     */
    private static final int[][] SHAPE_TEMPLATES = {
            {}, {3}, {4}, {6, 7}, {6}, {3}
    };

    public static boolean isUnsupported(int imageCount, int templateNumber) {
        if (imageCount < 0 || imageCount >= SHAPE_TEMPLATES.length) {
            return false;
        }
        for (int number : SHAPE_TEMPLATES[imageCount]) {
            if (number == templateNumber) {
                return true;
            }
        }
        return false;
    }
}
