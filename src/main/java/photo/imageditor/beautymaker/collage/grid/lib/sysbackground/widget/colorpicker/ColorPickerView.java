/*
 * Keeps the colour in four fields: hue (0 to 360), saturation and value (0 to 1), and alpha (0 to
 * 255). layoutPanels turns the view size into three rectangles, and onDraw paints gradients and
 * trackers from the fields. onTouchEvent maps a touch back into the field of the panel first
 * pressed, and getColor rebuilds the ARGB int from the fields on each call. The rectangles are set
 * only by onSizeChanged or by toggling the alpha bar.
 */
package photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.listeners.ColorChangeListener;

/**
 * Picks a colour as hue, saturation and value, and optionally alpha: a square where x is the
 * saturation and y the value, a hue bar to its right and, when shown, an alpha bar below. Each
 * change by touch (or by setColor with callback) goes to the listener.
 */
public class ColorPickerView extends View {
    private final float density;
    private final float barWidth;
    private final float spacing;
    private final float offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    private CheckerboardDrawable checkerboard;

    /**
     * Starting at value 0 with alpha 255 gives opaque black until setColor or a touch changes it.
     */
    private float hue = 360f;
    private float sat = 0f;
    private float val = 0f;
    private int alpha = 0xff;
    private boolean alphaSliderVisible;
    private RectF touched;
    private ColorChangeListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        barWidth = 30 * density;
        spacing = 10 * density;
        offset = 5 * density;
        trackerPaint.setStyle(Paint.Style.STROKE);
        trackerPaint.setStrokeWidth(2 * density);
        trackerPaint.setColor(Color.WHITE);
    }

    /**
     * Space kept free round the panels, where the trackers may reach.
     */
    public float getDrawingOffset() {
        return offset;
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    public void setColor(int color, boolean callback) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
        // The listener receives getColor(), the colour rebuilt from the stored fields.
        if (callback && listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
    }

    public void setAlphaSliderVisible(boolean visible) {
        if (alphaSliderVisible != visible) {
            alphaSliderVisible = visible;
            // Recomputes the rectangles at once with the current size, since the alpha bar takes
            // height from the other panels.
            layoutPanels(getWidth(), getHeight());
            invalidate();
        }
    }

    public boolean getAlphaSliderVisible() {
        return alphaSliderVisible;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutPanels(w, h);
    }

    private void layoutPanels(int w, int h) {
        // Panels stack up from the bottom: the alpha bar, if shown, takes barWidth plus spacing;
        // the hue bar is barWidth wide at the right; the square fills the rest. For example, at
        // density 2 in a 300x200 view with no padding, hueRect spans x 230 to 290, svRect spans x
        // 10 to 210, and both span y 10 to 190.
        float bottom = h - offset - getPaddingBottom();
        if (alphaSliderVisible) {
            alphaRect.set(offset + getPaddingLeft(), bottom - barWidth, w - offset - getPaddingRight(), bottom);
            bottom = alphaRect.top - spacing;
            // The checkerboard is rebuilt with 5 dp cells at every layout, so its bounds match the
            // alpha bar.
            checkerboard = new CheckerboardDrawable((int) (5 * density));
            checkerboard.setBounds((int) alphaRect.left, (int) alphaRect.top, (int) alphaRect.right, (int) alphaRect.bottom);
        }
        hueRect.set(w - offset - getPaddingRight() - barWidth, offset + getPaddingTop(), w - offset - getPaddingRight(), bottom);
        svRect.set(offset + getPaddingLeft(), offset + getPaddingTop(), hueRect.left - spacing, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangles are empty until the view has a size, so nothing is drawn before then.
        if (svRect.width() <= 0 || svRect.height() <= 0) {
            return;
        }
        // Multiplying a white-to-black vertical gradient by a white-to-pure-hue horizontal one
        // makes value fall down the square and saturation rise across it.
        Shader value = new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE,
                Color.HSVToColor(new float[]{hue, 1f, 1f}), Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(svRect, paint);
        canvas.drawCircle(svRect.left + sat * svRect.width(), svRect.top + (1 - val) * svRect.height(), 5 * density, trackerPaint);

        // Seven stops, from hue 360 down to 0 in 60-degree steps, put red at both ends of the bar.
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++) {
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        // Hue 360 sits at the top and hue 0 at the bottom, so hue 180 is at mid-height.
        float hy = hueRect.top + (360f - hue) / 360f * hueRect.height();
        canvas.drawRect(hueRect.left, hy - 2 * density, hueRect.right, hy + 2 * density, trackerPaint);

        if (alphaSliderVisible) {
            checkerboard.draw(canvas);
            int rgb = Color.HSVToColor(new float[]{hue, sat, val});
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
                    rgb | 0xff000000, rgb & 0x00ffffff, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            // Alpha 255 sits at the left edge and 0 at the right; alpha 128 lands just under
            // halfway.
            float ax = alphaRect.left + (255 - alpha) / 255f * alphaRect.width();
            canvas.drawRect(ax - 2 * density, alphaRect.top, ax + 2 * density, alphaRect.bottom, trackerPaint);
        }
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only ACTION_DOWN chooses the panel. Later moves keep changing that same panel even
        // outside it, with the fraction clamped to its edges.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touched = svRect.contains(x, y) ? svRect : hueRect.contains(x, y) ? hueRect
                    : alphaSliderVisible && alphaRect.contains(x, y) ? alphaRect : null;
        }
        if (touched == null) {
            // A press outside every panel is not consumed, so the view gets no further events from
            // that gesture.
            return false;
        }
        float fx = clamp((x - touched.left) / touched.width());
        float fy = clamp((y - touched.top) / touched.height());
        if (touched == svRect) {
            sat = fx;
            val = 1 - fy;
        } else if (touched == hueRect) {
            hue = 360f - fy * 360f;
        } else {
            // The left edge gives 255 and the right edge 0; fx 0.5 gives 127.5, which rounds to
            // 128.
            alpha = Math.round(255 - fx * 255);
        }
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
        // The chosen panel is cleared only after the last position of the gesture has been
        // applied.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touched = null;
        }
        return true;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
