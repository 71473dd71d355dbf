package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.shape.ShapeManager;

/**
 * The cut-out overlay over the edit image (layout activity_layout_cutout, id cutout_view), used by
 * NewCutoutLayout and by the sticker maker's CutoutLayout. In draw mode one finger traces an
 * outline, closed when the finger lifts; otherwise a shape mask, which one finger drags, marks what
 * is kept. While tracing, a lens in a top corner shows the window around the finger at twice the
 * size. Outline and mask are in this view's coordinates, which are the image view's.
 */
public class CutoutView extends View {

    private Path path = new Path();
    private Path stroke = new Path();
    private boolean strokeCancelled;
    private boolean draw = true;
    private Bitmap maskBitmap;
    private int maskMode;
    private Matrix maskMatrix;
    private float offsetX, offsetY;
    private float lastX, lastY;
    private Matrix lastImageMatrix;
    private Activity activity;
    private int[] windowLocation;
    private Bitmap lensSource;
    private OnPointerMoveListener pointerMoveListener;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public interface OnPointerMoveListener {
        void onPointerMove();
    }

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.WHITE);
        shadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * Where this view sits in its layout: the margin is on x when the image fills the full height,
     * else on y. Touches handed in by the layout are in layout coordinates.
     */
    public void setOffset(boolean fullHeight, float dx, float dy) {
        offsetX = fullHeight ? dx : 0;
        offsetY = fullHeight ? 0 : dy;
    }

    /**
     * The activity whose window the lens shows, and this view's place in that window.
     */
    public void setLocationParam(Activity activity, int[] windowLocation) {
        this.activity = activity;
        this.windowLocation = windowLocation;
    }

    public void setOnPointerMoveListener(OnPointerMoveListener listener) {
        this.pointerMoveListener = listener;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
        invalidate();
    }

    /**
     * The mask is placed anew, centred at 80% of the largest size that fits.
     */
    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        maskMatrix = null;
        invalidate();
    }

    public void setMaskWithMode(Bitmap bitmap, int mode) {
        maskMode = mode;
        setMaskBitmap(bitmap);
    }

    /**
     * Shape type is the ShapeManager position. Without reload a mask of that type already set is kept
     * where the user moved it.
     */
    public void setShape(int type, Boolean reload) {
        if (reload || maskBitmap == null || maskMode != type) {
            setMaskWithMode(((StickerInfo) ShapeManager.getInstance(getContext()).getRes(type)).getLocalImageBitmap(), type);
        }
    }

    public Path getPath() {
        return path;
    }

    /**
     * True when a cut can be made: an outline was traced in draw mode, or a mask is set otherwise.
     */
    public boolean isReady() {
        return draw ? !path.isEmpty() : maskBitmap != null;
    }

    public void reset() {
        path.reset();
        stroke.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onTouch(event, event.getX(), event.getY());
        return true;
    }

    /**
     * A touch the layout received. Two fingers pan and zoom the image (imageView handles them after
     * this); the outline follows the image's matrix.
     */
    public void handleTouch(MotionEvent event, BaseMatrixImageView imageView) {
        Matrix imageMatrix = imageView.getBaseMatrix();
        if (imageMatrix != null) {
            if (lastImageMatrix != null && !lastImageMatrix.equals(imageMatrix)) {
                Matrix delta = new Matrix();
                lastImageMatrix.invert(delta);
                delta.postConcat(imageMatrix);
                path.transform(delta);
                invalidate();
            }
            lastImageMatrix = new Matrix(imageMatrix);
        }
        onTouch(event, event.getX() - offsetX, event.getY() - offsetY);
    }

    private void onTouch(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke.reset();
                stroke.moveTo(x, y);
                strokeCancelled = false;
                if (draw) {
                    showLens(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                strokeCancelled = true;
                showLens(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 || strokeCancelled) {
                    break;
                }
                if (draw) {
                    stroke.lineTo(x, y);
                } else if (maskBitmap != null) {
                    getMaskMatrix(getWidth(), getHeight()).postTranslate(x - lastX, y - lastY);
                }
                if (pointerMoveListener != null) {
                    pointerMoveListener.onPointerMove();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draw && !strokeCancelled && !stroke.isEmpty()) {
                    path.set(stroke);
                    path.close();
                }
                stroke.reset();
                showLens(false);
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    private void showLens(boolean show) {
        if (lensSource != null) {
            lensSource.recycle();
            lensSource = null;
        }
        if (show && activity != null && windowLocation != null) {
            View decor = activity.getWindow().getDecorView();
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                Bitmap source = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(source));
                lensSource = source;
            }
        }
    }

    private Matrix getMaskMatrix(int width, int height) {
        if (maskMatrix == null) {
            float scale = 0.8f * Math.min((float) width / maskBitmap.getWidth(), (float) height / maskBitmap.getHeight());
            maskMatrix = new Matrix();
            maskMatrix.postScale(scale, scale);
            maskMatrix.postTranslate((width - scale * maskBitmap.getWidth()) / 2, (height - scale * maskBitmap.getHeight()) / 2);
        }
        return maskMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!draw) {
            // Dims all but the mask's shape.
            if (maskBitmap != null && getWidth() > 0 && getHeight() > 0) {
                int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
                canvas.drawColor(0x99000000);
                canvas.drawBitmap(maskBitmap, getMaskMatrix(getWidth(), getHeight()), shadePaint);
                canvas.restoreToCount(layer);
            }
            return;
        }
        canvas.drawPath(path, linePaint);
        canvas.drawPath(stroke, linePaint);
        if (lensSource != null) {
            float radius = Math.min(getWidth(), getHeight()) / 6f;
            float cx = lastX < 3 * radius && lastY < 3 * radius ? getWidth() - radius : radius;
            Path lens = new Path();
            lens.addCircle(cx, radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(lens);
            canvas.translate(cx, radius);
            canvas.scale(2, 2);
            canvas.translate(-lastX, -lastY);
            canvas.drawBitmap(lensSource, -windowLocation[0], -windowLocation[1], null);
            canvas.drawPath(stroke, linePaint);
            canvas.restore();
            canvas.drawCircle(cx, radius, radius, linePaint);
        }
    }

    /**
     * Cuts the outline (draw mode) or the mask out of bitmap at its own resolution. imageMatrix maps
     * bitmap to view coordinates; points are the bitmap's left, top, right, bottom as shown, which
     * bound the cut; width and height are the view's size, where the mask was placed. Pixels outside
     * the outline or mask are transparent.
     */
    public Bitmap getCutoutBitmap(Bitmap bitmap, Matrix imageMatrix, float[] points, int width, int height) {
        Matrix toBitmap = new Matrix();
        imageMatrix.invert(toBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF bounds = new RectF();
        Matrix maskToView = null;
        if (draw) {
            path.computeBounds(bounds, true);
        } else {
            maskToView = getMaskMatrix(width, height);
            bounds.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            maskToView.mapRect(bounds);
        }
        bounds.intersect(points[0], points[1], points[2], points[3]);
        toBitmap.mapRect(bounds);
        int left = Math.max(0, (int) Math.floor(bounds.left));
        int top = Math.max(0, (int) Math.floor(bounds.top));
        int right = Math.min(bitmap.getWidth(), (int) Math.ceil(bounds.right));
        int bottom = Math.min(bitmap.getHeight(), (int) Math.ceil(bounds.bottom));
        Bitmap result = Bitmap.createBitmap(Math.max(1, right - left), Math.max(1, bottom - top), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-left, -top);
        canvas.save();
        canvas.concat(toBitmap);
        if (draw) {
            canvas.drawPath(path, paint);
        } else {
            canvas.drawBitmap(maskBitmap, maskToView, paint);
        }
        canvas.restore();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
