/*
 * Image view that draws its bitmap through its own matrix. The matrix is first fitted to 90% of
 * the view and centered, then moved and scaled by two-finger gestures. setImageBitmap stores the
 * bitmap and its bounds; onDraw builds the matrix on the first draw and maps the bitmap corners
 * into view coordinates; onTouchEvent updates the matrix on each pinch step. In non-DIY mode the
 * untouched fitted matrix is drawn, so gestures have no visible effect.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class BaseMatrixImageView extends AppCompatImageView {

    private float[] matrixValues = new float[9];

    private Matrix baseMatrix;
    /**
     * Copy of the first fitted matrix, kept unchanged for non-DIY drawing.
     */
    private Matrix defaultMatrix = new Matrix();

    Bitmap bitmap;

    private Boolean isDiy = true;
    public boolean interactive = false;

    private PointF startPoint;
    private PointF lastMidPoint;
    private PointF midPoint;
    private PointF downPoint;


    /**
     * Bitmap rectangle as left, top, right, bottom; mapped into mappedPoints on each DIY draw.
     */
    float[] bounds = new float[4]; //边缘
    private Paint paint = new Paint();

    public Boolean isImageSet = true;

    /**
     * The bitmap's top-left and bottom-right corners in view coordinates after baseMatrix, read
     * through getNewmaxPoints.
     */
    private float[] mappedPoints = new float[4];

    public float[] getNewmaxPoints() {
        return mappedPoints;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            // Built once, on the first draw after a bitmap exists, when the view size is known; a
            // later bitmap keeps this matrix and is not refitted.
            if (baseMatrix == null) {
                baseMatrix = new Matrix();
                baseMatrix.postTranslate(getWidth() / 2 - bitmap.getWidth() / 2, getHeight() /2 - bitmap.getHeight() / 2);
                float scaleX = (float) getWidth() / bitmap.getWidth();
                float scaleY = (float) getHeight() / bitmap.getHeight();
                float minScale = scaleX > scaleY ? scaleY : scaleX;
                // Example: a 1000x800 view and a 500x500 bitmap give a translation of (250,150)
                // and a fit scale of min(2, 1.6) = 1.6. Times 0.9 that is 1.44, so the bitmap
                // shows as 720x720 centered at (500,400).
                baseMatrix.postScale(0.9f * minScale, 0.9f * minScale, getWidth() / 2, getHeight() / 2);
                defaultMatrix.set(baseMatrix);
            }


            if (isDiy) {
                if (bitmap == null || bitmap.isRecycled()) {

                } else {
                    baseMatrix.mapPoints(mappedPoints, bounds);

                    canvas.drawBitmap(bitmap, baseMatrix, paint);

                }
            } else {
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, defaultMatrix, paint);
                }
            }
            canvas.concat(baseMatrix);
            canvas.save();
        }

    }

    public void getValues() {
        baseMatrix.getValues(matrixValues);

    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public void setIsDiy(Boolean isDiy) {
        this.isDiy = isDiy;
        invalidate();
    }

    public BaseMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;

            bounds[0] = 0;
            bounds[1] = 0;
            bounds[2] = bitmap.getWidth();
            bounds[3] = bitmap.getHeight();

            isImageSet = true;
            invalidate();
        }
    }

    public Bitmap getMbitmap(){
        return bitmap;
    }

    private float lastDistance = 0;

    public float initialScale = 0;

    public float translateX = 0.0f;
    public float translateY = 0.0f;

    public float scale = 0.0f;

    private float pinchBase = 0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                downPoint = new PointF(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger resets the state, so a stale spacing or midpoint is not reused
            // when a pinch resumes.
            case MotionEvent.ACTION_UP:
                resetTouchState();
                break;
            case MotionEvent.ACTION_MOVE:
                downPoint = new PointF(event.getX(), event.getY());
                // Only a two-finger move in DIY mode after the first draw changes the matrix. Any
                // other move clears the pinch state, so the next pinch starts without a jump.
                if (event.getPointerCount() == 2 && isDiy && baseMatrix != null) {
                    computeMidPoint(event);
                    if (lastMidPoint != null) {
                        float dx = midPoint.x - lastMidPoint.x;
                        float dy = midPoint.y - lastMidPoint.y;

                        // Pans by how far the fingers' midpoint moved since the last event.
                        translateBy(dx, dy);
                    }
                    lastMidPoint = midPoint;

                    float distance = getPointerDistance(event);
                    if (lastDistance != 0.0f) {
                        // Scales by the change in finger spacing between events, around the
                        // current midpoint; for example 200 px to 220 px gives 1.1.
                        float scale = distance / lastDistance;
                        scaleBy(scale);
                    }
                    lastDistance = distance;
                } else {
                    resetTouchState();
                }
                break;

            default:
                break;

        }
        // Always consumes the event, so the later moves of the same gesture keep arriving.
        return true;
    }

    private void resetTouchState() {
        startPoint = null;
        lastMidPoint = null;
        lastDistance = 0;
        pinchBase = 0;
    }

    public void scaleBy(float scale) {
        // Holds only this step's factor, not the total zoom; midPoint must already be set by
        // computeMidPoint.
        this.scale = scale;
        baseMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        invalidate();
    }

    public void translateBy(float x, float y) {
        if (x != 0.0f || y != 0.0f) {
            // These hold only the last step, not the total offset.
            this.translateX = x;
            this.translateY = y;

            baseMatrix.postTranslate(x,y);
            invalidate();
        }
    }

    public void computeMidPoint(MotionEvent e) {
        if (e.getPointerCount() == 2) {
            midPoint = new PointF((e.getX(0) + e.getX(1)) / 2,
                    (e.getY(0) + e.getY(1)) / 2);
        } else {
            midPoint = null;
        }
    }

    private float getPointerDistance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public CutoutView cutoutView;

    public void attachCutoutTouch(MotionEvent event, CutoutView cutoutView) {

        // Runs this view's gesture handling on an event forwarded by the parent, then keeps the
        // cutout view reference.
        this.onTouchEvent(event);

        this.cutoutView = cutoutView;

    }


}
