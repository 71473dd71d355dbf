package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;
import photo.imageditor.beautymaker.collage.grid.stickers.view.StickerCanvasView;

/**
 * Joins the text editor to the editor's sticker canvas: a finished text becomes a TextSticker on
 * that canvas, and an edited one is drawn again there. The canvas is hidden while editing.
 */
public class ShowTextStickerView extends View {
    private InstaTextView instaTextView;
    private StickerCanvasView stickerCanvasView;
    private RectF showRect;
    private RectF textRect;

    public ShowTextStickerView(Context context) {
        super(context);
    }

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    /**
     * New texts are centred in this area of the canvas (the whole canvas if unset).
     */
    public void setShowRect(RectF showRect) {
        this.showRect = showRect;
    }

    /**
     * New texts wider than this area are scaled down to its width.
     */
    public void setTextRect(RectF textRect) {
        this.textRect = textRect;
    }

    public void setSurfaceVisibility(int visibility) {
        if (stickerCanvasView != null) {
            stickerCanvasView.setVisibility(visibility);
        }
    }

    public Bitmap getResultBitmap() {
        return stickerCanvasView == null ? null : stickerCanvasView.getResultBitmap();
    }

    /**
     * Puts the text on the canvas as a new selected sticker; an empty text adds nothing.
     */
    public void addText(TextDrawer textDrawer) {
        if (stickerCanvasView != null && !TextUtils.isEmpty(textDrawer.getText())) {
            TextSticker sticker = new TextSticker(stickerCanvasView.getWidth(), textDrawer);
            RectF area = showRect != null ? showRect
                    : new RectF(0, 0, stickerCanvasView.getWidth(), stickerCanvasView.getHeight());
            float scale = 1;
            if (textRect != null && sticker.getWidth() > textRect.width()) {
                scale = textRect.width() / sticker.getWidth();
            }
            Matrix move = new Matrix();
            move.postTranslate(area.centerX() - sticker.getWidth() / 2f, area.centerY() - sticker.getHeight() / 2f);
            Matrix zoom = new Matrix();
            zoom.postScale(scale, scale);
            stickerCanvasView.addSticker(sticker, new Matrix(), move, zoom);
        }
        restoreSurface();
    }

    /**
     * Draws the text stickers again from their (possibly edited) texts and shows the canvas.
     */
    public void restoreSurface() {
        if (stickerCanvasView == null) {
            return;
        }
        for (StickerItem item : stickerCanvasView.getStickers()) {
            if (item.getLayer() instanceof TextSticker) {
                ((TextSticker) item.getLayer()).refresh();
                item.syncSize();
            }
        }
        stickerCanvasView.setVisibility(VISIBLE);
        stickerCanvasView.refresh();
    }

    public void release() {
        stickerCanvasView = null;
        instaTextView = null;
    }
}
