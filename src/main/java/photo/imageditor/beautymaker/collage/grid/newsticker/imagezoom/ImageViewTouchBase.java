package photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.drawable.BitmapDrawableWrapper;
import photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.easing.CubicEasing;
import photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.easing.Easing;

/**
 * An ImageView that shows its bitmap through two matrices. The base matrix places the bitmap in
 * the view according to the display type and is rebuilt whenever the view size changes. The
 * display matrix holds the user's zoom, pan and flip on top of it. The image matrix of the view is
 * always base followed by display.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * NONE fills the view with the bitmap (centre crop), FIT_TO_SCREEN shows the whole bitmap
     * inside the view, FIT_IF_BIGGER does the same but never enlarges a small bitmap.
     */
    public enum DisplayType {
        NONE, FIT_TO_SCREEN, FIT_IF_BIGGER
    }

    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    protected RectF scrollRect = new RectF();
    protected float minZoom = 1f;
    protected float maxZoom = 4f;
    protected Handler handler = new Handler();
    protected Easing easing = new CubicEasing();
    private DisplayType displayType = DisplayType.NONE;
    private int lastWidth = -1;
    private int lastHeight = -1;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != displayType) {
            displayType = type;
            updateBaseMatrix();
            applyMatrix();
        }
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public void setFitToScreen(boolean fitToScreen) {
        setDisplayType(fitToScreen ? DisplayType.FIT_TO_SCREEN : DisplayType.NONE);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, null, -1, -1);
    }

    public void setImageBitmap(Bitmap bitmap, boolean fitToScreen, Matrix matrix, float maxZoom) {
        setFitToScreen(fitToScreen);
        setImageBitmap(bitmap, matrix, -1, maxZoom);
    }

    /**
     * Shows bitmap with matrix as the starting display matrix (identity when null). A zoom bound of
     * zero or less keeps the default of 1 for the minimum and 4 for the maximum.
     */
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        Drawable drawable = bitmap != null ? new BitmapDrawableWrapper(bitmap) : null;
        super.setImageDrawable(drawable);
        // Detaching (null) leaves the display matrix for the next bitmap's caller to read.
        if (bitmap == null) {
            return;
        }
        this.minZoom = minZoom > 0 ? minZoom : 1f;
        this.maxZoom = maxZoom > 0 ? Math.max(maxZoom, this.minZoom) : Math.max(4f, this.minZoom);
        suppMatrix.reset();
        if (matrix != null) {
            suppMatrix.set(matrix);
        }
        updateBaseMatrix();
        center(true, true);
        applyMatrix();
    }

    /**
     * Drops the user's zoom and pan and places the bitmap again by the display type.
     */
    public void resetDisplay() {
        suppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() != lastWidth || getHeight() != lastHeight) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            updateBaseMatrix();
            center(true, true);
            applyMatrix();
        }
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float bitmapWidth = drawable.getIntrinsicWidth();
        float bitmapHeight = drawable.getIntrinsicHeight();
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        float scale;
        if (displayType == DisplayType.FIT_TO_SCREEN) {
            scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
        } else if (displayType == DisplayType.FIT_IF_BIGGER) {
            scale = Math.min(1f, Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight));
        } else {
            scale = Math.max(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - bitmapWidth * scale) / 2f, (viewHeight - bitmapHeight * scale) / 2f);
    }

    protected void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    /**
     * The matrix the bitmap is drawn with: base, then display. The returned object is reused.
     */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * A copy of the user's zoom, pan and flip.
     */
    public Matrix getDisplayMatrix() {
        return new Matrix(suppMatrix);
    }

    /**
     * The bitmap bounds in view coordinates, or null without a bitmap.
     */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Zooms to scale (kept within the zoom bounds) about the point (centerX, centerY).
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(minZoom, Math.min(maxZoom, scale));
        float current = getScale();
        if (current == 0) {
            return;
        }
        float delta = scale / current;
        suppMatrix.postScale(delta, delta, centerX, centerY);
        center(true, true);
        applyMatrix();
    }

    /**
     * Zooms about the view centre over durationMs, easing in and out.
     */
    public void zoomTo(float scale, final float durationMs) {
        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;
        final float target = Math.max(minZoom, Math.min(maxZoom, scale));
        final float start = getScale();
        if (durationMs <= 0) {
            zoomTo(target, centerX, centerY);
            return;
        }
        final long startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                double elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                zoomTo((float) easing.easeInOut(elapsed, start, target - start, durationMs), centerX, centerY);
                if (elapsed < durationMs) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    public void postTranslate(float deltaX, float deltaY) {
        suppMatrix.postTranslate(deltaX, deltaY);
        applyMatrix();
    }

    /**
     * Moves the bitmap, but not past the view edges where it covers the view.
     */
    public void panBy(double deltaX, double deltaY) {
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        scrollRect.set((float) deltaX, (float) deltaY, 0, 0);
        limitScroll(rect, scrollRect);
        postTranslate(scrollRect.left, scrollRect.top);
        center(true, true);
        applyMatrix();
    }

    protected void scrollBy(double deltaX, double deltaY) {
        panBy(deltaX, deltaY);
    }

    private void limitScroll(RectF bitmapRect, RectF scroll) {
        float width = getWidth();
        float height = getHeight();
        if (bitmapRect.left >= 0 && bitmapRect.right <= width) {
            scroll.left = 0;
        } else if (bitmapRect.left + scroll.left > 0) {
            scroll.left = Math.max(0, -bitmapRect.left);
        } else if (bitmapRect.right + scroll.left < width) {
            scroll.left = Math.min(0, width - bitmapRect.right);
        }
        if (bitmapRect.top >= 0 && bitmapRect.bottom <= height) {
            scroll.top = 0;
        } else if (bitmapRect.top + scroll.top > 0) {
            scroll.top = Math.max(0, -bitmapRect.top);
        } else if (bitmapRect.bottom + scroll.top < height) {
            scroll.top = Math.min(0, height - bitmapRect.bottom);
        }
    }

    /**
     * Centres a bitmap smaller than the view, and closes any gap at an edge of a larger one.
     */
    protected void center(boolean horizontal, boolean vertical) {
        RectF rect = getBitmapRect();
        if (rect == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            if (rect.height() < height) {
                deltaY = (height - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < height) {
                deltaY = height - rect.bottom;
            }
        }
        if (horizontal) {
            if (rect.width() < width) {
                deltaX = (width - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < width) {
                deltaX = width - rect.right;
            }
        }
        if (deltaX != 0 || deltaY != 0) {
            suppMatrix.postTranslate(deltaX, deltaY);
        }
    }
}
