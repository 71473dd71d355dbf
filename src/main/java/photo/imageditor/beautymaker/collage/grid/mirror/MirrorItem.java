/*
 * Sticker resource holding mirror settings that the template managers fill in: padding, color and
 * tile count. Count defaults to 12, order to 1 and rects to null.
 */
package photo.imageditor.beautymaker.collage.grid.mirror;

import android.graphics.Rect;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;

public class MirrorItem extends StickerInfo {
    int padding = 0;
    int order = 1;
    int color = 0;
    List<Rect> rects = null;
    int count = 12;

    public void setCount(int count) {
        this.count = count;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
