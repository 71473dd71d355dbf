/*
 * Keeps one shared typeface that the adjust panel's text views apply when they are built.
 */
package photo.imageditor.beautymaker.collage.grid.adjustmodle;

import android.graphics.Typeface;

public class AdjustFonts {
    public static Typeface typeface;

    public static void applyTypeface(Typeface typeface) {
        AdjustFonts.typeface = typeface;
    }
}
