/*
 * Keeps the selected StickerItem, maps its untransformed corners through its matrix to place the
 * frame and four round buttons, and turns touches into moves, rotations and zooms on it. onTouch
 * picks a mode on the first finger down: rotate on the bottom-right button, a horizontal flip on
 * the top-right button outside edit mode, drag inside the sticker; a second finger switches to
 * pinch. Moves and rotations go to the TransformListener when one is set, otherwise straight onto
 * the sticker, while zoom always goes onto the sticker. Corner positions are cached and recomputed
 * only when dirty is set, which every transform, selection change and draw does.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;

/**
 * The frame and corner buttons around the selected sticker, and the drag, rotate and zoom
 * gestures on it. Buttons: remove at the top left, rotate-and-zoom at the bottom right, flip (or
 * edit, in edit mode) at the top right, copy (image mode only) at the bottom left.
 */
public class ImageTransformPanel {
    /**
     * Gesture modes; NONE means the current touch stream is not the panel's, so onTouch reports it
     * unused.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ROTATE = 2;
    private static final int PINCH = 3;

    public boolean active;
    private Context context;
    private StickerItem selected;
    private TransformListener transformListener;
    private boolean dirty = true;
    private boolean showBorder = true;
    private boolean imageMode;
    private boolean editMode;
    private boolean textEditing;
    private float radius;
    /**
     * The mapped points (0,0), (width,0), (width,height), (0,height) as x,y pairs; corner n sits
     * at indexes 2n and 2n+1.
     */
    private float[] corners = new float[8];
    private Paint framePaint;
    private Paint buttonPaint;
    private int mode = NONE;
    private float lastX;
    private float lastY;
    /**
     * Distance and angle from the previous step: finger to sticker centre in ROTATE, finger 0 to
     * finger 1 in PINCH. Each move applies the ratio and difference, then stores the new values.
     */
    private float lastDist;
    private float lastAngle;

    public interface TransformListener {
        void onTransform(float degrees, float dx, float dy);
    }

    public ImageTransformPanel(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        // Button radius of 14 dp, also the base of the hit zone.
        radius = 14 * density;
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Context getContext() {
        return context;
    }

    public void setTransformListener(TransformListener transformListener) {
        this.transformListener = transformListener;
    }

    public StickerItem getSelected() {
        return selected;
    }

    public void setSelected(StickerItem item) {
        this.selected = item;
        // Drops any gesture still running on the previous sticker so it does not carry over to the
        // new one.
        this.mode = NONE;
        this.dirty = true;
    }

    /** The button positions are worked out again before the next hit test. */
    public void markDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** While a text sticker is edited the panel takes every touch and only that sticker shows. */
    public boolean isLocked() {
        return textEditing;
    }

    public void setTextEditing(boolean textEditing) {
        this.textEditing = textEditing;
    }

    /** Image stickers get the copy and flip buttons, text stickers the edit button. */
    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
        this.editMode = !imageMode;
    }

    /** Edit mode shows the edit button in place of the flip button. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public boolean hasHandles() {
        // Every hit test and draw needs all three; with any missing the panel shows nothing and
        // hits nothing.
        return showBorder && active && selected != null;
    }

    private float[] corners() {
        // With no sticker the last cached array is returned, all zeros before any selection.
        if (dirty && selected != null) {
            float[] pts = {0, 0, selected.width, 0, selected.width, selected.height, 0, selected.height};
            selected.computeMatrix().mapPoints(pts);
            corners = pts;
            dirty = false;
        }
        return corners;
    }

    private boolean hitCorner(int corner, int x, int y) {
        if (!hasHandles()) {
            return false;
        }
        float[] c = corners();
        float dx = x - c[corner * 2];
        float dy = y - c[corner * 2 + 1];
        // The hit zone is a circle of radius times the square root of 1.5; with density 2, radius
        // is 28 px and a touch counts within about 34.3 px of the corner.
        return dx * dx + dy * dy <= radius * radius * 1.5f;
    }

    public boolean hitRemove(int x, int y) {
        return hitCorner(0, x, y);
    }

    public boolean hitFlipH(int x, int y) {
        // Flip and edit share the top-right corner; editMode decides which of them answers.
        return !editMode && hitCorner(1, x, y);
    }

    public boolean hitEdit(int x, int y) {
        return editMode && hitCorner(1, x, y);
    }

    public boolean hitRotate(int x, int y) {
        return hitCorner(2, x, y);
    }

    /** The copy button: the canvas hands it to the listener's onStickerCopy. */
    public boolean hitMirror(int x, int y) {
        // Bottom-left corner, only in image mode, matching draw, which paints this button only
        // then.
        return imageMode && hitCorner(3, x, y);
    }

    /** Zooming is done by the rotate button and by two fingers; there is no button of its own. */
    public boolean hitScale(int x, int y) {
        return false;
    }

    /** This panel flips horizontally only. */
    public boolean hitFlipV(int x, int y) {
        return false;
    }

    /** Copying goes to the listener (hitMirror), not through the panel. */
    public boolean hitCopy(int x, int y) {
        return false;
    }

    /** This panel has no confirm button; a tap outside the sticker ends the selection. */
    public boolean hitConfirm(int x, int y) {
        return false;
    }

    /**
     * Pivot of the rotate button: the middle of the untransformed size mapped through the
     * sticker's matrix.
     */
    private float[] center() {
        float[] p = {selected.width / 2f, selected.height / 2f};
        selected.computeMatrix().mapPoints(p);
        return p;
    }

    private void move(float dx, float dy) {
        if (transformListener != null) {
            // The listener gets a pure translation, with zero degrees.
            transformListener.onTransform(0, dx, dy);
        } else {
            Matrix m = new Matrix();
            m.postTranslate(dx, dy);
            selected.applyPostTransform(m);
        }
        dirty = true;
    }

    private void rotateAndZoom(float degrees, float scale) {
        // Skips the no-op factor 1 and non-positive factors. Two fingers going from 100 to 120 px
        // apart give 1.2, applied through applyZoom whether or not a listener is set.
        if (scale > 0 && scale != 1) {
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            selected.applyZoom(m);
        }
        // Degrees is the change in angle; a finger going from 30 to 45 degrees around the pivot
        // turns the sticker 15 degrees.
        if (degrees != 0) {
            if (transformListener != null) {
                transformListener.onTransform(degrees, 0, 0);
            } else {
                Matrix m = new Matrix();
                m.postRotate(degrees);
                selected.applyMove(m);
            }
        }
        dirty = true;
    }

    public boolean onTouch(MotionEvent event) {
        if (selected == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Taken from the mode on entry, so an up or cancel that resets the mode still reports true
        // when a gesture was running.
        boolean used = mode != NONE;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                mode = NONE;
                // The rotate button is tested first, so a touch on it wins even where it overlaps
                // the sticker; the flip button comes before dragging.
                if (hitRotate((int) x, (int) y)) {
                    float[] c = center();
                    lastDist = (float) Math.hypot(x - c[0], y - c[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    mode = ROTATE;
                } else if (hasHandles() && hitFlipH((int) x, (int) y)) {
                    // Flips in place and returns at once with mode left at NONE, so the following
                    // moves do not drag the sticker.
                    selected.getFlipMatrix().postScale(-1, 1);
                    dirty = true;
                    return true;
                } else if (selected.containsPoint(x, y)) {
                    mode = DRAG;
                }
                // A down that hits nothing returns false, leaving the touch to the caller.
                return mode != NONE;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of exactly the second finger starts a pinch, replacing a drag
                // or rotate; a third finger changes nothing.
                if (event.getPointerCount() == 2) {
                    lastDist = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    lastAngle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                    mode = PINCH;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    move(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == ROTATE || (mode == PINCH && event.getPointerCount() >= 2)) {
                    float dist;
                    float angle;
                    if (mode == ROTATE) {
                        float[] c = center();
                        dist = (float) Math.hypot(x - c[0], y - c[1]);
                        angle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    } else {
                        dist = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                        angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                    }
                    // A zero last distance would give an infinite or NaN ratio, so the factor
                    // falls back to 1. With the rotate button 80 px from the centre dragged to 100
                    // px, the sticker grows by 1.25.
                    rotateAndZoom(angle - lastAngle, lastDist > 0 ? dist / lastDist : 1);
                    lastDist = dist;
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger, even one of two pinching fingers, ends the gesture; the
                // remaining finger does nothing until a new down.
                mode = NONE;
                break;
            default:
                break;
        }
        return used;
    }

    public void draw(Canvas canvas) {
        if (!hasHandles()) {
            return;
        }
        // Forces the corners to follow the sticker's current matrix on each frame, including
        // transforms made outside the panel.
        dirty = true;
        float[] c = corners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        drawButton(canvas, c[0], c[1], Color.RED);
        // The top-right button's colour shows whether it edits or flips.
        drawButton(canvas, c[2], c[3], editMode ? Color.rgb(255, 152, 0) : Color.rgb(76, 175, 80));
        drawButton(canvas, c[4], c[5], Color.rgb(33, 150, 243));
        if (imageMode) {
            drawButton(canvas, c[6], c[7], Color.rgb(156, 39, 176));
        }
    }

    private void drawButton(Canvas canvas, float x, float y, int color) {
        buttonPaint.setColor(color);
        canvas.drawCircle(x, y, radius, buttonPaint);
    }
}
