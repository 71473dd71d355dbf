package photo.imageditor.beautymaker.collage.grid.mirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.ImageViewTouch;

/**
 * The touch view that holds the source tile of a mirror layout. It can show its picture flipped
 * (the mirror flags), and after every change of picture, pan or zoom it renders what it shows at
 * its own size and hands that bitmap to mirrorBitmapListener, which draws it into the other tiles.
 */
public class MaskMirrorImageViewTouch extends ImageViewTouch {

    public interface OnSelectStateListener {
        void onSelectStateChanged(int nSelectedState);
    }

    public interface OnMirrorBitmapListener {
        /**
         * The bitmap belongs to the receiver; null when nothing is shown.
         */
        void onMirrorBitmap(Bitmap bitmap);
    }

    public OnSelectStateListener selectStateListener;
    public OnMirrorBitmapListener mirrorBitmapListener;
    private boolean horizontalMirror;
    private boolean verticalMirror;
    /**
     * The flipped copy made for the mirror flags; the caller's bitmap is never recycled here.
     */
    private Bitmap flippedBitmap;

    public MaskMirrorImageViewTouch(Context context) {
        this(context, null);
    }

    public MaskMirrorImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsHorizontalMirror(boolean mirror) {
        horizontalMirror = mirror;
    }

    public void setIsVerticalMirror(boolean mirror) {
        verticalMirror = mirror;
    }

    /**
     * Clears the mirror flags; the next picture is shown as it is.
     */
    public void resetState() {
        horizontalMirror = false;
        verticalMirror = false;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        Bitmap old = flippedBitmap;
        Bitmap shown = bitmap;
        if (bitmap != null && !bitmap.isRecycled() && (horizontalMirror || verticalMirror)) {
            Matrix flip = new Matrix();
            flip.postScale(horizontalMirror ? -1f : 1f, verticalMirror ? -1f : 1f);
            shown = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, true);
        }
        flippedBitmap = shown != bitmap ? shown : null;
        super.setImageBitmap(shown, matrix, minZoom, maxZoom);
        if (old != null && old != shown && !old.isRecycled()) {
            old.recycle();
        }
    }

    /**
     * Shows bitmap and keeps the current zoom and pan.
     */
    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        setImageBitmap(bitmap, getDisplayMatrix(), minZoom, maxZoom);
    }

    public void moveBy(float dx, float dy) {
        panBy(dx, dy);
    }

    public void scaleBy(float factor) {
        zoomTo(getScale() * factor, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * The current display drawn into a new width x height bitmap, or null without a picture or
     * size.
     */
    public Bitmap createDisplayBitmap(int width, int height) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) width / getWidth(), (float) height / getHeight());
        canvas.concat(getImageViewMatrix());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void applyMatrix() {
        super.applyMatrix();
        if (mirrorBitmapListener != null) {
            mirrorBitmapListener.onMirrorBitmap(createDisplayBitmap(getWidth(), getHeight()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && selectStateListener != null) {
            selectStateListener.onSelectStateChanged(1);
        }
        return super.onTouchEvent(event);
    }
}
