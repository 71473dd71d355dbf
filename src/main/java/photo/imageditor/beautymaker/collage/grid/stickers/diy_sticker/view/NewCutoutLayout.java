/*
 * Editing surface that stacks a gesture-driven image view under a cut-out drawing view and sends
 * every touch to both, cut-out first. After a 300 ms delay it sizes both children to the image's
 * displayed size, centers them and tells the cut-out view how far the image is inset.
 * getResultBitmap hands the image, its current matrix and its corner points to the cut-out view
 * and keeps the resulting path.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import photo.imageditor.beautymaker.collage.grid.R;

public class NewCutoutLayout extends FrameLayout {

    private BaseMatrixImageView imageView;
    private CutoutView cutoutView;

    private ProgressBar progressBar;
    private View progressBarBg;

    private Path path;
    public int viewHeight;
    public int viewWidth;

    private int measuredWidth;
    private int measuredHeight;

    public Path getPath() {
        return path;
    }

    public NewCutoutLayout(Context context) {
        this(context, null);
    }

    public NewCutoutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewCutoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_layout_cutout, this, true);
        imageView = (BaseMatrixImageView) findViewById(R.id.img_edit);
        cutoutView = (CutoutView) findViewById(R.id.cutout_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBarBg = findViewById(R.id.bg_progressbar);

        //获取控件的宽度和高度
        //注册监听
        ViewTreeObserver o = imageView.getViewTreeObserver();
        // Records the image view's measured size on the first layout pass, then unregisters so
        // this runs only once.
        o.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取imageView的宽度
                measuredWidth = imageView.getMeasuredWidth();
                //获取imageView的高度
                measuredHeight = imageView.getMeasuredHeight();


            // 每当布局有变化的时候就会调用此方法，在此进行避免重复监听
				imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
        });

        // Delayed so the first layout has finished and the sizes read below are real.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLayoutSize();
                // If the heights match, the image fills the height and the leftover space is
                // horizontal; otherwise it is vertical. Example: a 1080x1500 layout with the image
                // shown at 1080x1080 gives a vertical offset of (1500-1080)/2 = 210.
                if (getHeight() == viewHeight) {
                    cutoutView.setOffset(true, (getWidth() - viewWidth) / 2.0F, 0);
                } else {
                    cutoutView.setOffset(false, 0, (getHeight() - viewHeight) / 2.0F);
                }
            }
        }, 300);
    }

    public void setLocationParam(Activity activity) {
        cutoutView.setLocationParam(activity, getLocation());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cut-out view handles the touch before the image view updates its matrix for the same
        // event.
        cutoutView.handleTouch(event, imageView);
        imageView.attachCutoutTouch(event, cutoutView);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children are still dispatched to, but true is returned regardless, so this layout keeps
        // receiving the whole gesture.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children get no touches of their own; onTouchEvent forwards each touch to them directly.
        return true;
    }

    public void setEditBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setIsDiy(Boolean isDiy) {
        imageView.setIsDiy(isDiy);
    }

    public void setMaskBitmap(Bitmap bitmap) {
        cutoutView.setMaskBitmap(bitmap);
    }

    public void setCutoutShape(int type, Boolean isReload) {
        cutoutView.setShape(type, isReload);
    }

    public void setDraw(boolean canTouch) {
        cutoutView.setDraw(canTouch);
    }

    public Bitmap getResultBitmap() {
        // Without a usable bitmap or a laid-out image view, a blank 20x20 bitmap is returned and
        // the cut-out view is not called.
        if (imageView.getMbitmap() == null || imageView.getWidth() <= 0 || imageView.getHeight() <= 0 || imageView.getMbitmap().isRecycled()) {
            return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        }
        Bitmap result = cutoutView.getCutoutBitmap(imageView.getMbitmap(), imageView.getBaseMatrix(), imageView.getNewmaxPoints(), imageView.getWidth(), imageView.getHeight());

        // Captured after the cut, so getPath reflects the last result; it is null before the first
        // call.
        path = cutoutView.getPath();
        return result;
    }

    public Boolean isCutoutEnabled() {
        return cutoutView.isReady();
    }

    public void resetCutout() {
        cutoutView.reset();
    }

    private void updateLayoutSize() {
        // 原始尺寸
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        //获取图片缩放后的尺寸

        if (imageView != null && imageView.getDrawable() != null) {

            // Without a drawable the layout's own size is kept.
            int width = imageView.getDrawable().getBounds().width();
            int height = imageView.getDrawable().getBounds().height();

            // Matrix.getValues fills only the first nine entries.
            float[] values = new float[10];
            imageView.getImageMatrix().getValues(values);

            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            // The displayed size is the drawable bounds times the matrix scale; for example 1000
            // px at scale 1.08 gives 1080 px.
            viewWidth = (int)(width * scaleX);
            viewHeight = (int)(height * scaleY);

        }

        // Both children get the same centered size so the cut-out view lines up with the image.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        params.gravity = Gravity.CENTER;
        //设置资源图片居中显示在imageview
        cutoutView.setLayoutParams(params);
        imageView.setLayoutParams(params);

    }

    public int[] getLocation() {
        // Window coordinates of the cut-out view's top-left corner, as {x, y}.
        int[] location = new int[2];
        cutoutView.getLocationInWindow(location);
        return location;
    }

    public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener onPointerMoveListener) {
        if (cutoutView != null) {
            cutoutView.setOnPointerMoveListener(onPointerMoveListener);
        }
    }
}
