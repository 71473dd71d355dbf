package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.content.Context;

/**
 * The size in px of the collage canvas on screen. Puzzles are laid out at this size.
 */
public class CollageConfig {
    public static int width = 720;
    public static int height = 720;

    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Hands the current size on to DisplayUtils.
     */
    public static void update(Context context) {
        DisplayUtils.getInstance().init(context, width, height);
    }
}
