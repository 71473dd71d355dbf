/*
 * Draws a color swatch in three layers: the border color fills the padded bounds, a checkerboard
 * fills the area inset by one pixel, and the chosen color is painted over that area, so
 * translucent colors show the pattern beneath. onSizeChanged rebuilds the geometry and onDraw uses
 * it, so drawing depends on a size having been set first. setColor and setBorderColor only store
 * the value and invalidate.
 */
package photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ColorPanelView extends View {

	private float density = 1f;

	private Paint borderPaint;
	private Paint colorPaint;

	private RectF outerRect;
	private RectF innerRect;
	private CheckerboardDrawable checkerboard;

	private int borderColor = 0xFF6E6E6E;
	private int color = 0xFF000000;

	public ColorPanelView(Context context) {
		this(context, null);
	};

	public ColorPanelView(Context context, AttributeSet attrSet) {
		this(context, attrSet, 0);
	};

	public ColorPanelView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initPaints();
	}

	private void initPaints() {

		borderPaint = new Paint();
		colorPaint = new Paint();

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The screen density scales the checkerboard built in updateBounds.
        density = metrics.density;
	}

	protected void onDraw(Canvas canvas) {

		RectF rect = innerRect;

		borderPaint.setColor(borderColor);
		canvas.drawRect(outerRect, borderPaint);
		if (checkerboard != null) {
			checkerboard.draw(canvas);
		}

        colorPaint.setColor(color);
		canvas.drawRect(rect, colorPaint);

	}

	/**
	 * Takes both sizes from the measure specs whatever their mode, so wrap_content gets the full
	 * size available.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		outerRect = new RectF();
		outerRect.left = getPaddingLeft();
		outerRect.right = w - getPaddingRight();
		outerRect.top = getPaddingTop();
		outerRect.bottom = h - getPaddingBottom();

		updateBounds();

	}

	private void updateBounds() {

		RectF rect = outerRect;

		// The one-pixel inset leaves a ring of border color visible. For a 100 by 60 view with no
		// padding, the inner rect runs from 1,1 to 99,59.
		innerRect = new RectF(rect.left + 1, rect.top + 1, rect.right - 1,
				rect.bottom - 1);

        // The drawable gets density times 5 truncated to an int, for example 10 at density 2. Its
        // bounds are the inner rect rounded to whole pixels.
        checkerboard = new CheckerboardDrawable(
                (int) (density * 5 ));
        checkerboard.setBounds(Math.round(innerRect.left),
                Math.round(innerRect.top), Math.round(innerRect.right),
                Math.round(innerRect.bottom));

	}

	public void setColor(int argb) {
        this.color = argb;
		invalidate();
	}

	public int getColor() {
		return this.color;
	}

	public void setBorderColor(int c) {
		this.borderColor = c;
		invalidate();
	}

	public int getBorderColor() {
		return this.borderColor;
	}
}
