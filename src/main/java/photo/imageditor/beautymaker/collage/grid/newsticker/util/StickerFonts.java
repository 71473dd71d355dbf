/*
 * Applies the secondary typeface held in StickerPicUtils to the given TextView, replacing its
 * current typeface.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.util;

import android.widget.TextView;

import photo.imageditor.beautymaker.collage.grid.newsticker.activity.StickerPicUtils;

/**
 * 使用字体
 */
public class StickerFonts {

    /**
     * 设置字体
     */
    public static void applyStickerFont(TextView textView) {
        textView.setTypeface(StickerPicUtils.secondaryTypeface);
    }
}
