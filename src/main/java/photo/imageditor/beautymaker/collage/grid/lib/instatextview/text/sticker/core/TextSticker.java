/*
 * Wraps a TextDrawer as an image layer whose bitmap is that drawer's createBitmap output. The
 * bitmap is made in the constructor and remade by refresh, and release frees it.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.sticker.core;

import android.graphics.Bitmap;

import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;

/**
 * A sticker layer showing a text: its bitmap is the TextDrawer's rendering, made again by refresh
 * after the text was edited.
 */
public class TextSticker extends ImageLayer {
    private TextDrawer textDrawer;

    public TextSticker(int baseSize, TextDrawer textDrawer) {
        super(baseSize);
        this.textDrawer = textDrawer;
        refresh();
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    public void refresh() {
        Bitmap old = bitmap;
        setBitmap(textDrawer.createBitmap());
        // The old bitmap is recycled only after the new one is set, and not when setBitmap left
        // the same object in place.
        if (old != null && old != bitmap) {
            old.recycle();
        }
    }

    public int getContentWidth() {
        return getWidth();
    }

    public int getContentHeight() {
        return getHeight();
    }

    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
