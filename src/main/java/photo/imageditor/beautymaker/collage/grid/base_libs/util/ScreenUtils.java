/*
 * Reads screen size and converts dp to pixels from the context's display metrics.
 */
package photo.imageditor.beautymaker.collage.grid.base_libs.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5, and
        // adding 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
