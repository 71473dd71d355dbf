package photo.imageditor.beautymaker.collage.grid.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture with a crop frame over it. The frame is dragged by its inside and resized by
 * its corners; with a ratio set it keeps that width:height, with 0:0 it is free.
 * <p>
 * The statics hand a crop between screens: cropRect is the last crop in the pixels of the picture
 * it was made on (the editor copies it into the cell and clears it), and cachedImage is the
 * picture the crop screen works on, kept until the editing session ends.
 */
public class CropImageView extends View {
    public static Rect cropRect;
    public static Bitmap cachedImage;

    private static final float MIN_FRAME = 48f;

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private int ratioWidth;
    private int ratioHeight;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * What the current touch moves: -1 nothing, 0..3 a corner (left-top, right-top, right-bottom,
     * left-bottom), 4 the whole frame.
     */
    private int dragMode = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
    }

    /**
     * src cut to cropRect, or src itself when there is no crop.
     */
    public static Bitmap cropBitmap(Bitmap src, Context context) {
        if (src == null || cropRect == null) {
            return src;
        }
        return cropBitmapWithRect(src, context, cropRect);
    }

    /**
     * src cut to rect (in src's pixels); the part of rect outside src is dropped.
     */
    public static Bitmap cropBitmapWithRect(Bitmap src, Context context, Rect rect) {
        Rect r = new Rect(rect);
        if (src == null || !r.intersect(0, 0, src.getWidth(), src.getHeight())) {
            return src;
        }
        return Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    /**
     * Sets the frame's width:height and makes it the largest such frame in the picture, centred;
     * 0:0 frees it and makes it the whole picture.
     */
    public void setRatio(int ratioWidth, int ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        resetFrame();
        invalidate();
    }

    /**
     * The frame in the picture's pixels.
     */
    public Rect getCropRect() {
        if (bitmap == null || imageRect.width() <= 0) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        Rect rect = new Rect(Math.round((frame.left - imageRect.left) * scale),
                Math.round((frame.top - imageRect.top) * scale),
                Math.round((frame.right - imageRect.left) * scale),
                Math.round((frame.bottom - imageRect.top) * scale));
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float pad = MIN_FRAME / 2;
        float scale = Math.min((getWidth() - 2 * pad) / bitmap.getWidth(), (getHeight() - 2 * pad) / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        resetFrame();
    }

    private void resetFrame() {
        frame.set(imageRect);
        if (ratioWidth > 0 && ratioHeight > 0) {
            float w = Math.min(imageRect.width(), imageRect.height() * ratioWidth / ratioHeight);
            float h = w * ratioHeight / ratioWidth;
            frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                    imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                return dragMode != -1;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 4) {
                    moveFrame(x - lastX, y - lastY);
                } else if (dragMode >= 0) {
                    dragCorner(dragMode, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragMode = -1;
                return true;
        }
    }

    private int hitTest(float x, float y) {
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) < MIN_FRAME && Math.abs(y - corners[i][1]) < MIN_FRAME) {
                return i;
            }
        }
        return frame.contains(x, y) ? 4 : -1;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /**
     * Moves one corner to (x, y) inside the picture while the opposite corner stays; with a
     * ratio the height follows the width.
     */
    private void dragCorner(int corner, float x, float y) {
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        float fixedX = left ? frame.right : frame.left;
        float fixedY = top ? frame.bottom : frame.top;
        float maxW = left ? fixedX - imageRect.left : imageRect.right - fixedX;
        float maxH = top ? fixedY - imageRect.top : imageRect.bottom - fixedY;
        float w = Math.max(MIN_FRAME, Math.min(maxW, Math.abs(x - fixedX)));
        float h = Math.max(MIN_FRAME, Math.min(maxH, Math.abs(y - fixedY)));
        if (ratioWidth > 0 && ratioHeight > 0) {
            w = Math.min(w, maxH * ratioWidth / ratioHeight);
            h = w * ratioHeight / ratioWidth;
        }
        frame.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY,
                left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }
}
