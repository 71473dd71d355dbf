package photo.imageditor.beautymaker.collage.grid.stickers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.stickers.control.BackgroundDrawer;
import photo.imageditor.beautymaker.collage.grid.stickers.control.ImageTransformPanel;
import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;

/**
 * A transparent layer of stickers over an editor: StickerController keeps and draws them, the
 * ImageTransformPanel moves, turns, zooms and flips the selected one. init() must run before use.
 * The layer has no background of its own; the result bitmap is laid over the caller's picture.
 */
public class StickerCanvasView extends View {
    private StickerController controller;
    private ImageTransformPanel transformPanel;
    private TouchListener touchListener;
    private boolean touchResult;

    public interface TouchListener {
        void onStickerTouch(MotionEvent event);
    }

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTransformPanel createTransformPanel() {
        ImageTransformPanel panel = new ImageTransformPanel(getContext());
        panel.init(getContext());
        return panel;
    }

    public void init() {
        transformPanel = createTransformPanel();
        controller = new StickerController();
        controller.attachCanvas(transformPanel, true);
        controller.setBackgroundDrawer(new LayerSize());
        controller.enableDrawing();
    }

    public void setStickerCallBack(StickerActionListener listener) {
        controller.setTouchListener(listener);
    }

    public void setStickerTouch(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /** Whether touches that hit no sticker are kept from the views below. */
    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    /**
     * Puts a layer on top, selected. rotate starts its move matrix, move (a translation) places
     * it and zoom sizes it.
     */
    public void addSticker(ImageLayer layer, Matrix rotate, Matrix move, Matrix zoom) {
        StickerItem item = new StickerItem(layer);
        item.applyMove(rotate);
        item.applyPostTransform(move);
        item.applyZoom(zoom);
        controller.addItem(item);
        transformPanel.setSelected(item);
        transformPanel.active = true;
        invalidate();
    }

    public List<StickerItem> getStickers() {
        return controller.getStickers();
    }

    public List<StickerItem> getDiyStickers() {
        return controller.getDiyStickers();
    }

    public int getStickersCount() {
        return controller.getStickerCount();
    }

    public ImageLayer getCurRemoveSticker() {
        return controller.getSelectedModel();
    }

    public void removeCurSticker() {
        controller.deleteSelected();
        invalidate();
    }

    /** Gives the selected sticker a new untransformed size, e.g. after its text changed. */
    public void resizeCurSticker(int width, int height) {
        StickerItem item = transformPanel.getSelected();
        if (item != null) {
            item.width = width;
            item.height = height;
            transformPanel.markDirty(true);
            invalidate();
        }
    }

    public void cancelSelected() {
        controller.deselect();
        invalidate();
    }

    public void refresh() {
        transformPanel.markDirty(true);
        invalidate();
    }

    /** The stickers alone, without the frame and buttons, at the size of this view. */
    public Bitmap getResultBitmap() {
        return controller.renderToBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onStickerTouch(event);
        }
        boolean used = controller.handleTouch(event, false);
        invalidate();
        return touchResult || used;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        controller.draw(canvas);
    }

    /** The output and the placing area are both this view's size; there is no background. */
    private class LayerSize implements BackgroundDrawer {
        @Override
        public void draw(Canvas canvas) {
        }

        @Override
        public int getCanvasWidth() {
            return getWidth();
        }

        @Override
        public int getCanvasHeight() {
            return getHeight();
        }

        @Override
        public int getScreenWidth() {
            return getWidth();
        }

        @Override
        public int getScreenHeight() {
            return getHeight();
        }
    }
}
