/*
 * Converts dp to pixels using densityDpi over 160.
 */
package photo.imageditor.beautymaker.collage.grid.base_libs.util;

import android.content.Context;

public final class ViewUtil {
    /**
     * 根据手机分辨率将dp转为对应的像素px
     */
    public static int dpToPx(int dp, Context context) {
        // The cast truncates: 3dp at 240 dpi gives 4.5, stored as 4.
        int px = (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
        return px;
    }
}
