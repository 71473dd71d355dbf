/*
 * Holds the sticker items of a canvas in two ordered lists, a regular list and a separate list for
 * items whose layer mode is "fordiy". Hit tests, touches, drawing and bitmap export for them all
 * go through an ImageTransformPanel. List order is paint order: later entries draw on top, and
 * both lookups walk from the end, so the topmost hit wins. attachCanvas has to run before
 * handleTouch, deleteSelected or the selection methods, because they call the panel without a null
 * check. On a touch-down, handleTouch tries the panel's handles in a fixed order before selecting
 * a sticker, and the events that remain then pass to the gesture detector and the panel.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.stickers.control.BackgroundDrawer;
import photo.imageditor.beautymaker.collage.grid.stickers.control.DragEndListener;
import photo.imageditor.beautymaker.collage.grid.stickers.control.DragListener;
import photo.imageditor.beautymaker.collage.grid.stickers.control.ImageTransformPanel;
import photo.imageditor.beautymaker.collage.grid.stickers.control.ReleaseListener;
import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerCallback;
import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerEventListener;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;

public class StickerController {
    /**
     * Selection recorded by handleTouch on touch-down; it is set alongside, but stored apart from,
     * the panel's own selection that deleteSelected and getSelectedModel read.
     */
    StickerItem selectedItem;
    private ImageTransformPanel canvasController;
    private LinkedList<StickerItem> stickers = new LinkedList<>();
    private LinkedList<StickerItem> diyStickers = new LinkedList<>();
    private boolean initialized = true;
    /**
     * Gates both lookup and drawing of the DIY list; addItem turns it on, and
     * setHasDiyItems(false) hides DIY items from taps and painting without removing them.
     */
    private boolean hasDiyItems = false;
    private boolean dirty = false;
    /**
     * Only stops a single tap from reordering the tapped sticker; selection and handle hits still
     * work while it is set.
     */
    private boolean touchLocked;
    private GestureDetector gestureDetector;
    /**
     * Starts false, so drawWithOffset paints nothing, not even the panel, until enableDrawing is
     * called.
     */
    private boolean drawEnabled;
    private BackgroundDrawer backgroundDrawer;
    private OverlayDrawer overlayDrawer;
    private StickerEventListener touchListener;
    private boolean readOnly = false;

    public interface OverlayDrawer {
        void drawOverlay(Canvas canvas, boolean save);
    }

    public void setOverlayDrawer(OverlayDrawer drawer) {
        this.overlayDrawer = drawer;
    }

    public void setHasDiyItems(boolean flag) {
        this.hasDiyItems = flag;
    }

    public void setReadOnly(boolean readOnly2) {
        this.readOnly = readOnly2;
    }

    public void addItem(StickerItem item) {
        // Brush strokes go beneath all other stickers; DIY items are kept in their own list.
        if (item.getLayer().mode.equals("brush")) {
            this.stickers.addFirst(item);
        } else if (isDiy(item)) {
            this.hasDiyItems = true;
            // Only the DIY list ignores an item it already holds; the regular list accepts the
            // same item twice and would draw it twice.
            if (!this.diyStickers.contains(item)) {
                this.diyStickers.addLast(item);
            }
        } else {
            this.stickers.addLast(item);
        }
    }

    public List<StickerItem> getStickers() {
        return this.stickers;
    }

    public List<StickerItem> getDiyStickers() {
        return this.diyStickers;
    }

    public void removeSticker(StickerItem item) {
        this.stickers.remove(item);
    }

    public void removeDiySticker(StickerItem item) {
        this.diyStickers.remove(item);
    }

    public void enableDrawing() {
        this.drawEnabled = true;
    }

    public void disableDrawing() {
        this.drawEnabled = false;
    }

    public void clearStickers() {
        this.stickers.clear();
    }

    public int getStickerCount() {
        return this.stickers.size();
    }

    /**
     * Counts regular stickers whose layer is not frozen; DIY items are never counted. For stickers
     * [A, B, C] with only B frozen the result is 2.
     */
    public int countUnlocked() {
        int count = 0;
        if (this.stickers == null || this.stickers.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < this.stickers.size(); i++) {
            if (!this.stickers.get(i).getLayer().isFrozen()) {
                count++;
            }
        }
        return count;
    }

    public void setTouchLocked(boolean locked) {
        this.touchLocked = locked;
    }

    public void setBackgroundDrawer(BackgroundDrawer drawer) {
        this.backgroundDrawer = drawer;
    }

    /**
     * The panel is replaced on every call, but the gesture detector is built only on the first
     * call, using that first panel's context.
     */
    public void attachCanvas(ImageTransformPanel panel, boolean b) {
        this.canvasController = panel;
        if (this.gestureDetector == null) {
            this.gestureDetector = new GestureDetector(this.canvasController.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Uses the notifying lookup, so onStickerSelected fires even while touch is
                    // locked; only the reordering is blocked.
                    StickerItem item = StickerController.this.findStickerAndNotify(e.getX(), e.getY());
                    if (item != null && !StickerController.this.touchLocked) {
                        // Move the tapped sticker to the top of its list.
                        if (StickerController.this.isDiy(item)) {
                            StickerController.this.removeDiySticker(item);
                        } else {
                            StickerController.this.removeSticker(item);
                        }
                        // Re-adding moves a regular or DIY item to the end of its list, so it
                        // draws on top and wins later hit tests; a brush item goes back to the
                        // front instead, staying beneath the rest.
                        StickerController.this.addItem(item);
                    }
                    // Consumes the tap whether or not a sticker was hit.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Reports the long-pressed layer as moved; nothing happens when no sticker is
                    // under the finger or no listener is set.
                    StickerItem item = StickerController.this.findStickerAt(e.getX(), e.getY());
                    if (!(item == null || StickerController.this.touchListener == null)) {
                        StickerController.this.touchListener.onStickerMoved(item.getLayer());
                    }
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // A press on empty space cancels selection through the listener; handleTouch
                    // ignores the detector's return value, so the false returned here does not
                    // change the result of the touch.
                    StickerItem item = StickerController.this.findStickerAt(e.getX(), e.getY());
                    if (item != null) {
                        if (StickerController.this.touchListener != null) {
                            StickerController.this.touchListener.onStickerDown(item.getLayer());
                        }
                    } else if (StickerController.this.touchListener != null) {
                        StickerController.this.touchListener.onCancelSelect();
                    }
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Passes the double-tapped layer to the listener; a double tap that misses
                    // every sticker is ignored.
                    StickerItem item = StickerController.this.findStickerAt(e.getX(), e.getY());
                    if (!(StickerController.this.touchListener == null || item == null)) {
                        StickerController.this.touchListener.onStickerDoubleClick(item.getLayer());
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Removes the panel's selected item from whichever list its mode places it in and clears the
     * panel's selection; does nothing when nothing is selected.
     */
    public void deleteSelected() {
        StickerItem selectedItem = this.canvasController.getSelected();
        if (selectedItem != null) {
            if (isDiy(selectedItem)) {
                this.diyStickers.remove(selectedItem);
            } else {
                this.stickers.remove(selectedItem);
            }
            this.canvasController.setSelected(null);
        }
    }

    private boolean isDiy(StickerItem stickerItem) {
        return stickerItem.getLayer().mode.equals("fordiy");
    }

    public ImageLayer getSelectedModel() {
        StickerItem selectedItem = this.canvasController.getSelected();
        return selectedItem != null ? selectedItem.getLayer() : null;
    }

    /**
     * Only clears the panel's active flag; the selected item itself stays set. Skipped when no
     * panel is attached yet.
     */
    public void deselect() {
        if (this.canvasController != null) {
            this.canvasController.active = false;
        }
    }

    /**
     * Moves the panel's selected item; the call is ignored when nothing is selected or the layer
     * is fixed-size.
     */
    public void setSelectedPosition(int x, int y) {
        StickerItem selectedItem = this.canvasController.getSelected();
        if (selectedItem != null && !selectedItem.getLayer().isFixedSize()) {
            selectedItem.posX = x;
            selectedItem.posY = y;
        }
    }

    /**
     * Regular stickers are searched first, last entry to first, then DIY items only when
     * hasDiyItems is set, so a regular sticker always beats an overlapping DIY one. With stickers
     * [A, B] both containing the point, B is returned. Items whose touchable flag is false are
     * skipped.
     */
    public StickerItem findStickerAt(float x, float y) {
        int i;
        for (i = getStickerCount() - 1; i >= 0; i--) {
            StickerItem item = this.stickers.get(i);
            if (item.touchable && item.containsPoint(x, y)) {
                return item;
            }
        }
        if (this.hasDiyItems) {
            for (i = this.diyStickers.size() - 1; i >= 0; i--) {
                StickerItem item = this.diyStickers.get(i);
                if (item.touchable && item.containsPoint(x, y)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Same search order as findStickerAt, but the matching layer is also reported through
     * onStickerSelected before it is returned.
     */
    public StickerItem findStickerAndNotify(float x, float y) {
        int i;
        for (i = getStickerCount() - 1; i >= 0; i--) {
            StickerItem item = this.stickers.get(i);
            if (item.touchable && item.containsPoint(x, y)) {
                if (this.touchListener != null) {
                    this.touchListener.onStickerSelected(item.getLayer());
                }
                return item;
            }
        }
        if (this.hasDiyItems) {
            for (i = this.diyStickers.size() - 1; i >= 0; i--) {
                StickerItem item = this.diyStickers.get(i);
                if (item.touchable && item.containsPoint(x, y)) {
                    if (this.touchListener != null) {
                        this.touchListener.onStickerSelected(item.getLayer());
                    }
                    return item;
                }
            }
        }
        return null;
    }

    public boolean handleTouch(MotionEvent event, boolean b) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // While the panel is locked, a touch-down goes straight to the panel, skipping sticker
            // selection and the gesture detector.
            if (canvasController.isLocked()) {
                return canvasController.onTouch(event);
            }

            // The sticker under the finger is found before the handle tests so the remove and edit
            // branches can pass its layer.
            StickerItem item = findStickerAt(event.getX(), event.getY());

            // The rotate handle is tested without a hasHandles check, while scale, flip and copy
            // need it. Every early return here also bypasses the gesture detector.
            if (canvasController.hitRotate((int) event.getX(), (int) event.getY())) {
                return canvasController.onTouch(event);
            }
            if (this.canvasController.hasHandles() && this.canvasController.hitScale((int) event.getX(), (int) event.getY())) {
                return this.canvasController.onTouch(event);
            }
            if (this.canvasController.hasHandles() && this.canvasController.hitFlipH((int) event.getX(), (int) event.getY())) {
                return this.canvasController.onTouch(event);
            }
            if (this.canvasController.hasHandles() && this.canvasController.hitFlipV((int) event.getX(), (int) event.getY())) {
                return this.canvasController.onTouch(event);
            }
            if (this.canvasController.hasHandles() && this.canvasController.hitCopy((int) event.getX(), (int) event.getY())) {
                return this.canvasController.onTouch(event);
            }
            // The confirm handle consumes the touch; the listener gets null whether or not a
            // sticker lies under it.
            if (this.canvasController.hitConfirm((int) event.getX(), (int) event.getY())) {
                if (this.touchListener != null) {
                    if (item != null) {
                        this.touchListener.onStickerClick(null);
                    } else {
                        this.touchListener.onStickerClick(null);
                    }
                }
                return true;
            }
            // The remove handle passes the layer only when a DIY sticker is under the finger; for
            // a regular sticker or none it passes null.
            if (this.canvasController.hitRemove((int) event.getX(), (int) event.getY())) {
                if (this.touchListener != null) {
                    if (item == null || !isDiy(item)) {
                        this.touchListener.onStickerRemove(null);
                    } else {
                        this.touchListener.onStickerRemove(item.getLayer());
                    }
                }
                return true;
            }
            if (this.canvasController.hitEdit((int) event.getX(), (int) event.getY())) {
                if (this.touchListener != null) {
                    if (item != null) {
                        this.touchListener.onStickerEdit(item.getLayer());
                    } else {
                        this.touchListener.onStickerEdit(null);
                    }
                }
                return true;
            }
            // The mirror handle fires both onStickerCopy and onDragStart when the listener
            // implements both interfaces.
            if (this.canvasController.hitMirror((int) event.getX(), (int) event.getY())) {
                if (this.touchListener != null && (this.touchListener instanceof StickerActionListener)) {
                    ((StickerActionListener) this.touchListener).onStickerCopy();
                }
                if (this.touchListener != null && (this.touchListener instanceof DragListener)) {
                    ((DragListener) this.touchListener).onDragStart();
                }
                return true;
            } else if (item != null) {
                this.canvasController.active = true;
                this.selectedItem = item;
                this.canvasController.setSelected(item);
                if (this.touchListener instanceof StickerCallback) {
                    ((StickerCallback) this.touchListener).onTouchBegin();
                }
            } else {
                // A touch-down on empty space clears both selections.
                this.canvasController.setSelected(null);
                this.selectedItem = null;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && this.touchListener != null) {
            StickerItem item2 = findStickerAt(event.getX(), event.getY());
            if (item2 != null && (this.touchListener instanceof DragEndListener)) {
                ((DragEndListener) this.touchListener).onStickerUp(item2.getLayer());
            }
            if (this.touchListener instanceof ReleaseListener) {
                ((ReleaseListener) this.touchListener).onRelease();
            }
        }
        // Moves and other actions reach only the detector and the panel, and the method's result
        // is always the panel's.
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }
        return this.canvasController.onTouch(event);
    }

    public void draw(Canvas c) {
        // Screen drawing: save is false, so items use their normal draw and the zero crop and
        // scale values are never read.
        drawWithOffset(c, false, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    public void drawWithOffset(Canvas c, boolean save, float cropLeft, float cropTop, float xScale, float yScale) {
        c.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        // With drawing disabled nothing is painted, including the background and the panel.
        if (this.drawEnabled) {
            if (this.backgroundDrawer != null) {
                this.backgroundDrawer.draw(c);
            }
            // Paint order, bottom to top: background, DIY items, overlay, regular stickers, panel.
            if (!(this.diyStickers == null || !this.hasDiyItems || this.diyStickers == null)) {
                for (StickerItem item : this.diyStickers) {
                    // The save path hands the crop offset and scale factors to drawScaled; the
                    // screen path uses plain draw.
                    if (save) {
                        item.drawScaled(c, cropLeft, cropTop, xScale, yScale);
                    } else {
                        item.draw(c);
                    }
                }
            }
            if (this.overlayDrawer != null) {
                this.overlayDrawer.drawOverlay(c, save);
            }
            if (this.stickers != null) {
                for (StickerItem si : this.stickers) {
                    if (save) {
                        si.drawScaled(c, cropLeft, cropTop, xScale, yScale);
                    } else if (!canvasController.isLocked()) {
                        si.draw(c);
                    } else if (si == canvasController.getSelected()) {
                        si.draw(c);
                    }
                }
            }
            // The panel is painted last, on top of everything, and also during a save.
            if (this.canvasController != null) {
                this.canvasController.draw(c);
            }
        }
    }

    /**
     * Clears the panel's active flag before drawing; backgroundDrawer must already be set, since
     * its sizes are read without a check.
     */
    public Bitmap renderToBitmap() {
        if (this.canvasController != null && this.canvasController.active) {
            this.canvasController.active = false;
        }
        // Retry with smaller bitmaps while memory runs short.
        Bitmap bitmap = null;
        try {
            // The first try is full canvas size in ARGB_8888; each OutOfMemoryError retries at
            // half, quarter and then eighth size, the last two in ARGB_4444, and null is returned
            // if all four fail. For a 1200x1600 canvas the tries are 1200x1600, 600x800, 300x400
            // and 150x200; integer division drops remainders.
            bitmap = Bitmap.createBitmap(this.backgroundDrawer.getCanvasWidth(), this.backgroundDrawer.getCanvasHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                bitmap = Bitmap.createBitmap(this.backgroundDrawer.getCanvasWidth() / 2, this.backgroundDrawer.getCanvasHeight() / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                try {
                    bitmap = Bitmap.createBitmap(this.backgroundDrawer.getCanvasWidth() / 4, this.backgroundDrawer.getCanvasHeight() / 4, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    try {
                        bitmap = Bitmap.createBitmap(this.backgroundDrawer.getCanvasWidth() / 8, this.backgroundDrawer.getCanvasHeight() / 8, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e4) {
                        bitmap = null;
                    }
                }
            }
        }
        if (bitmap != null) {
            Canvas c = new Canvas(bitmap);
            // Scales screen coordinates onto whatever size was allocated: a 600-pixel-wide screen
            // drawn into a 300-pixel bitmap gets a factor of 0.5. draw uses the screen path, so a
            // locked panel still limits which regular stickers appear.
            c.scale((float) bitmap.getWidth() / this.backgroundDrawer.getScreenWidth(), (float) bitmap.getHeight() / this.backgroundDrawer.getScreenHeight());
            draw(c);
        }
        return bitmap;
    }

    public void setTouchListener(StickerEventListener onTouchListener) {
        this.touchListener = onTouchListener;
    }

    /**
     * Returns the item recorded on the last touch-down by handleTouch, not the panel's current
     * selection.
     */
    public StickerItem getSelectedItem() {
        return selectedItem;
    }
}
