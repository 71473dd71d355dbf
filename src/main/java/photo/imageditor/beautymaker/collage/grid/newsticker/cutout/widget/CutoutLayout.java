/*
 * Stacks the image being edited and a cutout overlay in one frame. After a delay it sizes both
 * views to the displayed image and tells the overlay where the image sits. The layout owns the
 * bitmap being edited. getResultBitmap hands that bitmap, together with the image view's matrix
 * and points, to CutoutView to produce the cutout. It also stores the overlay's path, so getPath
 * returns null until getResultBitmap has run with a bitmap set.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.cutout.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.view.BaseMatrixImageView;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.view.CutoutView;

public class CutoutLayout extends FrameLayout {

	private View bgProgressBar;
	private ProgressBar progressBar;
	private BaseMatrixImageView imageView;
	private CutoutView cutoutView;
	private Bitmap editBitmap;
	public int layoutWidth;
	public int layoutHeight;
	private Path path;
	public Path getPath() {
		return path;
	}

	public CutoutLayout(Context context) {
		this(context, null);
	}

	public CutoutLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CutoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_layout_cutout, this, true);

		imageView = (BaseMatrixImageView) findViewById(R.id.img_edit);
		cutoutView = (CutoutView) findViewById(R.id.cutout_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		bgProgressBar = findViewById(R.id.bg_progressbar);

		//等待图像位置就绪.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				updateLayoutSize();
				// If the scaled image fills the height, the spare room is horizontal: with a
				// 1080-wide view and a 900-wide image, the offset is (1080-900)/2 = 90. Otherwise
				// it is vertical: with a 1500-high view and an 810-high image, the offset is
				// (1500-810)/2 = 345.
				if (getHeight() == layoutHeight) {
					cutoutView.setOffset(true, (getWidth() - layoutWidth) / 2.0f, 0);
				} else {
					cutoutView.setOffset(false, 0, (getHeight() - layoutHeight) / 2.0f);
				}
			}
		}, 300);
	}

	public void setLocationParam(Activity activity) {
		cutoutView.setLocationParam(activity, getLocation());
	}

	/**
	 * The previous bitmap is recycled, so callers must not use it after handing in a new one.
	 */
	public void setEditBitmap(Bitmap editBitmap) {
		if (this.editBitmap != null && !this.editBitmap.isRecycled()) {
			this.editBitmap.recycle();
			this.editBitmap = null;
		}
		this.editBitmap = editBitmap;
		imageView.setImageBitmap(this.editBitmap);
	}

	/**
	 * 设置涂抹Bitmap
	 * @param maskBitmap
	 */
	public void setMaskBitmap(Bitmap maskBitmap) {
		cutoutView.setMaskBitmap(maskBitmap);
	}

	/**
	 * 设置蒙版.
	 * @param bitmap 蒙版信息.
	 * @param mode 操作模式.
	 */
	public void setMaskWithMode(Bitmap bitmap, int mode) {
		cutoutView.setMaskWithMode(bitmap, mode);
	}

	/**
	 * 设置涂抹状态
	 * @param draw
	 */
	public void setDraw(boolean draw) {
		cutoutView.setDraw(draw);
	}

	/**
	 * 获得抠图结果bitmap
	 * @return bitmap  抠图结果bitmap
	 */
	public Bitmap getResultBitmap() {
		// With no bitmap set, a blank 20x20 ARGB_8888 bitmap is returned and path keeps its old
		// value.
		if (editBitmap == null) {
			return  Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		}
		Bitmap bitmap = cutoutView.getCutoutBitmap(editBitmap, imageView.getBaseMatrix(), imageView.getNewmaxPoints(), imageView.getWidth(), imageView.getHeight());
		//获取到path的信息
		path = cutoutView.getPath();

		return bitmap;
	}
	/**
	 * Multiplies the drawable bounds by the matrix scale, so 2000x1500 at a scale of 0.54 gives
	 * 1080x810; the int cast truncates the result.
	 */
	private void updateLayoutSize() {
		layoutWidth = getWidth();
		layoutHeight = getHeight();
		if (imageView != null && imageView.getDrawable() != null) {
			int bitmapWidth = imageView.getDrawable().getBounds().width();
			int bitmapHeight = imageView.getDrawable().getBounds().height();
			float[] values = new float[10];
			imageView.getImageMatrix().getValues(values);

			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];

			layoutWidth = (int) (bitmapWidth * scaleX);
			layoutHeight = (int) (bitmapHeight * scaleY);
		}

		// Both children get the same centred params, so the overlay lines up exactly with the
		// image.
		LayoutParams layoutParams = new LayoutParams(layoutWidth, layoutHeight);
		layoutParams.gravity = Gravity.CENTER;
		cutoutView.setLayoutParams(layoutParams);
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * Returns window coordinates, taken from getLocationInWindow, not screen coordinates.
	 */
	public int[] getLocation() {
		int[] locationOnScreen = new int[2];
		cutoutView.getLocationInWindow(locationOnScreen);
		return locationOnScreen;
	}

	public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener listener) {
		if (cutoutView != null) {
			cutoutView.setOnPointerMoveListener(listener);
		}
	}
	/**
	 * Reports ready when no overlay exists.
	 */
	public boolean isReady() {
		return cutoutView != null ? cutoutView.isReady() : true;
	}
}
