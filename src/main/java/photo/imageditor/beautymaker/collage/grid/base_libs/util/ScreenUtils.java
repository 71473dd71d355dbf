package photo.imageditor.beautymaker.collage.grid.base_libs.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context){
        // Current display width in pixels, so it changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
