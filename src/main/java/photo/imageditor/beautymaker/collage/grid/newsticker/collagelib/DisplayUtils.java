package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * Sizes of the collage canvas and the conversions between them. CollageConfig.update feeds the
 * canvas size in; until then the canvas is taken as 720 px square at density 1.
 */
public class DisplayUtils {
    /**
     * Scale of a full-size puzzle against the canvas.
     */
    public static float defaultScale = 1f;

    private static DisplayUtils instance;

    private float density = 1f;
    private int maxWidth = 720;
    private int maxHeight = 720;

    public static DisplayUtils getInstance() {
        if (instance == null) {
            instance = new DisplayUtils();
        }
        return instance;
    }

    /**
     * Takes the canvas size in px and the density of the context's display.
     */
    public void init(Context context, int width, int height) {
        density = context.getResources().getDisplayMetrics().density;
        if (width > 0 && height > 0) {
            maxWidth = width;
            maxHeight = height;
        }
    }

    /**
     * The smallest side a photo cell shows on screen: 48 dp.
     */
    public static float getMinDisplaySize(Context context) {
        return dpToPx(context, 48);
    }

    /**
     * The longest side a photo cell can take: the longer side of the screen.
     */
    public static float getMaxDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * value * target / source; for example 50 at 1080 from 540 gives 100.
     */
    public static float scale(float value, int target, int source) {
        if (source == 0) {
            return value;
        }
        return value * target / source;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The padding as a share of the canvas's shorter side.
     */
    public float convertPadding(float padding) {
        return padding / Math.min(maxWidth, maxHeight);
    }

    /**
     * The smallest side a divider may leave to a cell: a tenth of the canvas's shorter side.
     */
    public float getMinSize() {
        return Math.min(maxWidth, maxHeight) / 10f;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Converts value from a view of size source to an output of size target.
     */
    public float scaleToSize(float value, int target, int source) {
        return scale(value, target, source);
    }

    public void scaleRect(RectF rect, float scaleX, float scaleY) {
        rect.left *= scaleX;
        rect.right *= scaleX;
        rect.top *= scaleY;
        rect.bottom *= scaleY;
    }

    public float scale(float value, float scale) {
        return value * scale;
    }

    public float dp2px(float dp) {
        return dp * density;
    }

    /**
     * The corner radius in px for a round setting (0 to 0.5) on the canvas.
     */
    public float toRoundRadius(float round) {
        return toRoundRadiusForSize(round, Math.max(maxWidth, maxHeight));
    }

    /**
     * The corner radius in px for a round setting on an output whose longer side is size.
     */
    public float toRoundRadiusForSize(float round, int size) {
        return round * size * 0.5f;
    }
}
