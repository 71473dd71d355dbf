package photo.imageditor.beautymaker.collage.grid.adjustmodle;

import android.graphics.Typeface;

public class AdjustFonts {
    /**
     * Shared font read by the adjust bar and list labels when their views are created.
     */
    public static Typeface typeface;

    // The given typeface is not stored; the typeface field keeps its current value.
    public static void applyTypeface(Typeface typeface) {
    }
}
