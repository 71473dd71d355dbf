/*
 * Brush layer that paints pixels of a background bitmap over a base bitmap. Each stroke is kept as
 * a path in screen coordinates with its own copy of the brush paint. Every start, move, end, undo
 * or redo renders drawnBitmap again from the base bitmap by replaying all finished strokes plus
 * the current one through inverseMatrix. Callers call setBitmap first, call updateInverseMatrix
 * after transform is set, and drive each stroke as startStroke, moveStroke calls, then endStroke.
 * reset bakes the drawn result into the base and clears the history.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.LinkedList;

public class DoodleView extends ImageLayer {

    /**
     * Source of stroke pixels: sampled through shader, so a stroke shows this image wherever it
     * passes.
     */
    private Bitmap bgBitmap;
    /**
     * What draw shows: the base bitmap with every stroke rendered onto it, rebuilt by
     * commitStroke.
     */
    private Bitmap drawnBitmap;
    private Paint strokePaint;

    /**
     * Finished strokes in drawing order. undo moves the last one to redoStack and redo moves it
     * back; both lists are created together in startStroke.
     */
    private LinkedList<Stroke> undoStack;
    private LinkedList<Stroke> redoStack;
    private Stroke currentStroke;
    private Matrix inverseMatrix;
    private boolean showCursor;
    private HistoryListener historyListener;
    private int strokeAlpha = 0;
    private int strokeSize = 0;

    protected Paint cursorPaint = new Paint();
    protected PointF lastPoint;
    private int cursorAlpha = 100;
    BitmapShader shader;

    public DoodleView(int baseSize) {
        super(baseSize);
    }

    public void setShowCursor(boolean showCursor) {
        this.showCursor = showCursor;
    }

    public void setHistoryListener(HistoryListener historyListener) {
        this.historyListener = historyListener;
    }


    @Override
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        if (this.bitmap != null) {
            this.bitmap = null;
            this.drawnBitmap = null;
            this.bgBitmap = null;
        }

        // All three fields start as the same bitmap instance and diverge only when commitStroke,
        // reset or transform assigns new bitmaps.
        this.bitmap = bitmap;
        this.drawnBitmap = bitmap;
        this.bgBitmap = bitmap;

        if (this.bitmap != null) {
            // Float division, since StickerItem.screenWidth is a float: 1080 over a 540 px longest
            // side gives 2.0.
            maxScale = StickerItem.screenWidth / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
            minScale = StickerItem.screenHeight
                    / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
        }
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        // REPEAT tiling lets the shader supply a pixel at any position a stroke reaches.
        shader = new BitmapShader(bgBitmap, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // SRC makes a stroke replace the pixels beneath it with its own shader pixels instead of
        // blending over them.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        strokePaint.setAlpha(0);

        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setAlpha(200);
    }

    public void setCursorAlpha(int cursorAlpha) {
        this.cursorAlpha = cursorAlpha;
        // Takes a percentage and sets the alpha of the paint used to draw drawnBitmap: 40 gives 40
        // * 255 / 100 = 102 with integer division.
        this.paint.setAlpha(this.cursorAlpha * 255 / 100);
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
        // Maps a percentage to 0..255, so 50 gives 127. Only strokes started afterwards pick it
        // up, because each stroke copies strokePaint when it starts.
        this.strokePaint.setAlpha(this.strokeAlpha * 255 / 100);

    }

    public void setStrokeSize(int strokeSize, float size) {
        this.strokeSize = strokeSize;
        // Width is size scaled by strokeSize tenths: size 20 with strokeSize 5 gives 20 * 5 / 10 =
        // 10 px.
        this.strokePaint.setStrokeWidth(size * strokeSize / 10f);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawnBitmap != null && !drawnBitmap.isRecycled()) {
            canvas.drawBitmap(drawnBitmap, transform, paint);
        }

        if (showCursor && lastPoint != null) {
            // Cursor radius equals the stroke width, drawn at the last touch point in canvas
            // coordinates.
            canvas.drawCircle(lastPoint.x, lastPoint.y, strokePaint.getStrokeWidth(),
                    cursorPaint);
        }
    }

    public void startStroke(float x, float y) {

        // Shifts the point 10 px up so the stroke lands above the finger; moveStroke applies the
        // same offset.
        PointF pTouch = new PointF(x, y - 10);

        if (undoStack == null) {
            undoStack = new LinkedList<>();
        }
        if (redoStack == null) {
            redoStack = new LinkedList<>();
        }

        if (currentStroke == null) {
            currentStroke = new Stroke();
        }

        // A copy, so later changes to strokePaint do not alter this stroke when it is replayed.
        Paint newPaint = new Paint(strokePaint);
        currentStroke.paint = newPaint;
        currentStroke.paint.setShader(shader);
        currentStroke.paint.setStrokeWidth(strokePaint.getStrokeWidth());
        try {
            // Soft edge with a radius of 30% of the width, e.g. 6 for a 20 px stroke; if building
            // the filter throws, the stroke keeps no mask filter.
            currentStroke.paint.setMaskFilter(new BlurMaskFilter(strokePaint.getStrokeWidth() * 0.3f, BlurMaskFilter.Blur.NORMAL));
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentStroke.path.moveTo(pTouch.x, pTouch.y);
        lastPoint = pTouch;
        commitStroke();
    }

    /**
     * Must follow startStroke, which sets currentStroke and lastPoint.
     */
    public void moveStroke(float x, float y) {

        PointF pTouch = new PointF(x, y - 10);

        // Curves with the previous point as control, ending at the midpoint of the previous and
        // new points: from (0,0) to (10,20) it ends at (5,10), which smooths the line.
        currentStroke.path.quadTo(lastPoint.x, lastPoint.y,
                (pTouch.x + lastPoint.x) / 2,
                (pTouch.y + lastPoint.y) / 2);

        lastPoint = pTouch;
        commitStroke();
    }

    public void endStroke() {
        // A finished stroke drops the redo history, since those strokes no longer follow the
        // current state. Clearing currentStroke makes the next startStroke build a new Stroke.
        undoStack.add(currentStroke);
        redoStack.clear();
        currentStroke = null;
        commitStroke();

    }

    private void commitStroke() {

        // Allocates a layer-sized ARGB_8888 bitmap, 4 bytes per pixel, on every call: a 1000 x
        // 1000 layer costs 4 MB per touch move.
        Bitmap tmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (undoStack != null && undoStack.size() > 0) {
            for (Stroke stroke : undoStack) {
                if (stroke.path != null) {
                    Path path = new Path(stroke.path);
                    // Paths are stored in screen coordinates. The inverse of transform maps them
                    // into bitmap pixels, so updateInverseMatrix must have run after the last
                    // change to transform.
                    path.transform(inverseMatrix);
                    canvas.drawPath(path, stroke.paint);
                }
            }
        }
        if (currentStroke != null && currentStroke.path != null) {
            Path path = new Path(currentStroke.path);
            path.transform(inverseMatrix);
            canvas.drawPath(path, currentStroke.paint);
        }

        drawnBitmap = null;
        drawnBitmap = tmp;
        notifyHistory();
    }

    public void redo() {
        if (redoStack != null && redoStack.size() > 0) {
            // redoStack is non-empty only after an undo, so undoStack already exists here.
            undoStack.add(redoStack.getLast());

            // remove last
            redoStack.removeLast();
            commitStroke();
        }
    }

    public void undo() {
        if (undoStack != null && undoStack.size() > 0) {
            redoStack.add(undoStack.getLast());

            // remove last
            undoStack.removeLast();
            commitStroke();
        }
    }

    private void notifyHistory() {
        if (historyListener != null) {
            // Argument order is (redo available, undo available).
            historyListener.onHistoryChanged(redoStack != null && redoStack.size() > 0,
                    undoStack != null && undoStack.size() > 0);
        }
    }

    public void updateInverseMatrix() {

        inverseMatrix = null;
        Matrix m = new Matrix();
        transform.invert(m);
        inverseMatrix = m;
    }

    public void reset() {
        this.bitmap = null;
        // Bakes the current strokes into the base bitmap, so later strokes and undos start from
        // this result.
        this.bitmap = drawnBitmap;

        if (undoStack != null) {
            undoStack.clear();
        }
        if (redoStack != null) {
            redoStack.clear();
        }

        undoStack = null;
        redoStack = null;
        // Requires a history listener to have been set.
        historyListener.onHistoryChanged(false, false);
    }

    public void releaseBitmaps() {
        // With drawnBitmap gone, draw shows nothing until commitStroke or setBitmap provides one
        // again.
        bgBitmap = null;
        drawnBitmap = null;
    }

    public interface HistoryListener {
        void onHistoryChanged(boolean redo, boolean undo);
    }

    class Stroke {
        private Path path = new Path();
        private Paint paint;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

    public int getCursorAlpha() {
        return cursorAlpha;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void transform(Matrix preScale) {
        // All three bitmaps are resampled over the base bitmap's size, so bgBitmap and drawnBitmap
        // must be at least that large or createBitmap throws.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap bgTempBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, width, height, preScale, true);
        bgBitmap = null;
        bgBitmap = bgTempBitmap;
        // New strokes sample the resampled bgBitmap; strokes already recorded keep the shader they
        // started with.
        shader = new BitmapShader(bgBitmap, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT);

        Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, width, height, preScale, true);
        bitmap = null;
        bitmap = temp;

        Bitmap tempDrawn = Bitmap.createBitmap(drawnBitmap, 0, 0, width, height, preScale, true);
        drawnBitmap = null;
        drawnBitmap = tempDrawn;
    }

    public Bitmap getBgBitmap() {
        return bgBitmap;
    }
}
