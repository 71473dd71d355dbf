/*
 * Draws a horizontal scale of 37 ticks with a rounded thumb, and above the thumb one of ten shadow
 * preview bitmaps chosen by the current index. Every size is converted from dips to pixels once,
 * at construction. Drawing happens in a space shifted right by half the side padding, so the bar
 * spans the view width minus that padding. The thumb snaps to ten stops, each a ninth of the bar
 * width apart. setNowPosition places it directly and animateTo eases it there, while onSizeChanged
 * recomputes its x from the stored index whenever the width changes.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.easing.CubicEasing;
import photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.easing.Easing;

public class ShadowSeekBar extends View {

	/**
	 * Package-private so ProgressNotifier can read it; null means no one is told of changes.
	 */
	ProgressListener listener;

	/**
	 * 惯性滚动handler
	 */
	private Handler handler = new Handler();

	/**
	 * 滚动的缓和器
	 */
	private Easing interpolator = new CubicEasing();

	/**
	 * 刻度数量
	 */
	private int tickCount = 37;

	/**
	 * 指示器宽度
	 */
	private int thumbWidth = 3;

	/**
	 * 指示器高度
	 */
	private int thumbHeight = 30;

	/**
	 * 长刻度高度
	 */
	private int longTickLength = 15;

	/**
	 * 短刻度高度
	 */
	private int shortTickLength = 8;

	private int tickStrokeWidth = 1;
	private int barStrokeWidth = 2;

	private int tickAreaHeight = 30;

	/**
	 * 左右边界阈值
	 */
	private int sidePadding = 30;

	/**
	 * 每张图的高度
	 */
	private int bitmapHeight = 23;

	/**
	 * 指示器的偏移
	 */
	private int topOffset = 30;

	/**
	 * 画笔，用于绘制刻度、滑杆
	 */
	private Paint barPaint;

	/**
	 * 画笔，用于绘制指示器
	 */
	private Paint thumbPaint;

	/**
	 * Ten preview images indexed by currentIndex; null until loadShadowBitmaps runs, and onDraw
	 * skips the image while it is null or empty.
	 */
	private Bitmap[] shadowBitmaps;
	private RectF bitmapBounds;

	/**
	 * Reused and overwritten on every onDraw call, so drawing the thumb needs no new rectangle per
	 * frame.
	 */
	private RectF thumbRect;

	/**
	 * Scratch endpoints shared by the baseline and every tick line; each line sets both points
	 * before it is drawn.
	 */
	private PointF startPoint;
	private PointF endPoint;

	/**
	 * 是否已按下
	 */
	private boolean pressed;

	/**
	 * 是否正在拖动、惯性滚动
	 */
	private boolean dragging;

	/**
	 * 当前位置
	 */
	int pos = 0;

	/**
	 * 当前指示器的索引，对应shadowBitmaps的
	 */
	private int currentIndex = 0;

	/**
	 * 指示器的x坐标
	 */
	private int thumbX = 0;

	/**
	 * 拖动状态下的触摸坐标
	 */
	private int touchX;

	public ShadowSeekBar(Context context) {
		this(context, null);
	}

	public ShadowSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

		// Every size above is given in dips and is converted to pixels here exactly once; running
		// init a second time would scale them twice.
		thumbWidth = DensityUtil.dip2px(getContext(), thumbWidth);
		thumbHeight = DensityUtil.dip2px(getContext(), thumbHeight);
		longTickLength = DensityUtil.dip2px(getContext(), longTickLength);
		shortTickLength = DensityUtil.dip2px(getContext(), shortTickLength);
		tickStrokeWidth = DensityUtil.dip2px(getContext(), tickStrokeWidth);
		barStrokeWidth = DensityUtil.dip2px(getContext(), barStrokeWidth);
		tickAreaHeight = DensityUtil.dip2px(getContext(), tickAreaHeight);
		sidePadding = DensityUtil.dip2px(getContext(), sidePadding);
		bitmapHeight = DensityUtil.dip2px(getContext(), bitmapHeight);
		topOffset = DensityUtil.dip2px(getContext(), topOffset);

		barPaint = new Paint();
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_color));
		thumbPaint = new Paint();
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_thumb_color));

		startPoint = new PointF();
		endPoint = new PointF();

		thumbRect = new RectF();
		bitmapBounds = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Shifting by half the side padding centres the bar: it runs from 0 to getBarWidth(),
		// leaving sidePadding/2 on each side, which is also half the width of the shadow image
		// centred on the thumb.
		canvas.translate(sidePadding / 2.0f, 0);

		// 绘制基线
		startPoint.x = 0;
		startPoint.y = topOffset
				+ tickAreaHeight / 2.0f;
		endPoint.x = getBarWidth();
		endPoint.y = topOffset
				+ tickAreaHeight / 2.0f;
		barPaint.setStrokeWidth(barStrokeWidth);
		canvas.drawLine(startPoint.x, startPoint.y,
				endPoint.x, endPoint.y,
				barPaint);
		barPaint.setStrokeWidth(tickStrokeWidth);

		// 绘制刻度
		for (int i = 0; i < tickCount; ++i) {
			// With 37 ticks there are 36 gaps, and every fourth tick is long. That gives 10 long
			// ticks at i = 0, 4, …, 36, which fall exactly on the ten thumb stops at barWidth/9 *
			// n.
			float x = getBarWidth() / ((float) (tickCount - 1))
					* i;
			if (i % 4 == 0) {
				startPoint.y = topOffset
						+ (tickAreaHeight - longTickLength)
						/ 2.0f;
				endPoint.y = startPoint.y + longTickLength;
			} else {
				startPoint.y = topOffset
						+ (tickAreaHeight - shortTickLength)
						/ 2.0f;
				endPoint.y = startPoint.y + shortTickLength;
			}
			startPoint.x = x;
			endPoint.x = x;
			canvas.drawLine(startPoint.x, startPoint.y,
					endPoint.x, endPoint.y, barPaint);
		}

		// 绘制指示器
		thumbRect.set(thumbX - thumbWidth / 2.0f, topOffset,
				thumbX + thumbWidth / 2.0f, topOffset
						+ thumbHeight);
		canvas.drawRoundRect(thumbRect,
				thumbWidth / 2.0f, thumbWidth / 2.0f, thumbPaint);

		// 绘制阴影图
		bitmapBounds.set(thumbX - sidePadding / 2.0f, 0,
				thumbX + sidePadding / 2.0f, bitmapHeight);
		// Once the bitmaps are loaded, currentIndex must lie in 0..9 or this lookup throws;
		// recycled bitmaps are skipped rather than drawn.
		if (shadowBitmaps != null && shadowBitmaps.length != 0) {
			Bitmap bitmap = shadowBitmaps[currentIndex];
			if (bitmap != null && !bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, new Rect(0, 0,
						bitmap.getWidth(), bitmap.getHeight()),
						bitmapBounds, null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The return value is pressed, so the view keeps the gesture: true after ACTION_DOWN so
		// later events arrive, false after ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			pressed = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchX = Math.round(event.getX());
			// 查找离触摸点最近的位置
			int cx = touchX;
			// Picks the first of the ten stops within half a step of the touch. For example, a 900
			// px bar has 100 px steps, so x = 260 is 60 from stop 2 and 40 from stop 3, giving pos
			// 3. If no stop is that close, the loop leaves pos at 10.
			for (pos = 0; pos < 10; ++pos) {
				float x = getBarWidth() / 9.0f * pos;
				if (Math.abs(cx - x) < (getBarWidth() / 9.0f) / 2.0f) {
					break;
				}
			}
			if (this.dragging) {
			}
		}
		return this.pressed;
	}

	/**
	 * 设置指示器位置
	 * 
	 * @param position
	 *            位置
	 */
	public void setNowPosition(int position) {
		// position is both the bitmap index and the stop number, so it belongs in 0..9. Before
		// layout getWidth() is 0 and thumbX comes out negative, but onSizeChanged recomputes it
		// from currentIndex.
		currentIndex = position;
		thumbX = Math.round(getBarWidth()
				/ 9.0f * position);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// thumbX is in pixels and goes stale when the width changes, so it is rebuilt from the
		// stop index to keep the thumb on the same stop.
		thumbX = Math.round(getBarWidth()
				/ 9.0f * currentIndex);
	}

	/**
	 * 以惯性滚动的方式滚到指定位置
	 * 
	 * @param v0
	 *            X方向的总位移
	 * @param u0
	 *            Y方向的总位移
	 * @param tt
	 *            动画时长
	 * @param target
	 *            动画结束时指示器的x坐标
	 */
	protected void animateTo(float v0, float u0, double tt,
			final int target) {
		final double v0f = v0;
		final double u0f = u0;
		final long t0 = System.currentTimeMillis();
		this.dragging = true;
		handler.post(new Runnable() {

			@Override
			public void run() {

				// Elapsed time is clamped to tt, so the last frame evaluates the curve at its end
				// and the repost loop stops.
				double l = Math.min(tt, System.currentTimeMillis() - t0);
				// easeOut returns the total displacement so far, not a step. Subtracting the
				// previous totals lx and ly gives the per-frame move, so the moves add up to v0
				// when done.
				double vx = interpolator.easeOut(l, 0, v0f, tt);
				double vy = interpolator.easeOut(l, 0, u0f, tt);

				// Only the x change moves the thumb; the y total is tracked, but scrollBy does not
				// use it.
				scrollBy(vx - lx, vy - ly);
				lx = vx;
				ly = vy;
				if (l < tt) {
					handler.post(this);
				} else {
					dragging = false;
					// Setting thumbX to target at the end discards any drift left by the int
					// truncation in scrollBy; currentIndex is not changed here.
					thumbX = target;
					invalidate();
				}
			}
			double lx = 0;
			double ly = 0;
		});
	}

	/**
	 * 将指示器位置首先相对移动一点距离，然后 刷新指示器
	 * 
	 * @param vx
	 *            x坐标要移动的距离
	 * @param vy
	 *            y坐标要移动的距离
	 */
	private void scrollBy(double vx, double vy) {
		// The cast truncates toward zero on each call, so fractional parts of every step are
		// dropped.
		thumbX = (int) (thumbX + vx);
		invalidate();
	}

	/**
	 * 返回刻度条宽度
	 * 
	 * @return 刻度条宽度
	 */
	private int getBarWidth() {
		// Bar length in pixels; it is negative before the view has a width.
		return getWidth() - sidePadding;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	public void loadShadowBitmaps() {
		// Each call builds a new array and loads all ten previews again; index n holds asset
		// number n+1.
		shadowBitmaps = new Bitmap[10];
		shadowBitmaps[0] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/01.png");
		shadowBitmaps[1] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/02.png");
		shadowBitmaps[2] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/03.png");
		shadowBitmaps[3] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/04.png");
		shadowBitmaps[4] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/05.png");
		shadowBitmaps[5] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/06.png");
		shadowBitmaps[6] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/07.png");
		shadowBitmaps[7] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/08.png");
		shadowBitmaps[8] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/09.png");
		shadowBitmaps[9] = BitmapUtils.loadAssetBitmap(getResources(), "text/shadows/10.png");
	}

	public interface ProgressListener {

		void onProgressChanged(int progress);
	}
}
