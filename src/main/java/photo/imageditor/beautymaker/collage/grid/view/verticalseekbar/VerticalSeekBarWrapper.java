package photo.imageditor.beautymaker.collage.grid.view.verticalseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Parent of a VerticalSeekBar outside edit mode: the bar keeps its stock horizontal behaviour,
 * is laid out with width and height swapped and is turned by its rotation angle (90: minimum at
 * the top, 270: minimum at the bottom).
 */
public class VerticalSeekBarWrapper extends FrameLayout {

    public VerticalSeekBarWrapper(Context context) {
        super(context);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VerticalSeekBar seekBar = getChildSeekBar();
        if (seekBar == null || !seekBar.isRuntime()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The bar lies on its side: its length comes from this view's height.
        seekBar.measure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(resolveSize(seekBar.getMeasuredHeight(), widthMeasureSpec),
                resolveSize(seekBar.getMeasuredWidth(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        VerticalSeekBar seekBar = getChildSeekBar();
        if (seekBar == null || !seekBar.isRuntime()) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        seekBar.layout(0, 0, bottom - top, right - left);
        updateRotation();
    }

    /**
     * Turns the bar about its top-left corner and shifts it back inside this view.
     */
    void updateRotation() {
        VerticalSeekBar seekBar = getChildSeekBar();
        if (seekBar == null) {
            return;
        }
        int angle = seekBar.getRotationAngle();
        seekBar.setPivotX(0);
        seekBar.setPivotY(0);
        seekBar.setRotation(angle);
        if (angle == 90) {
            seekBar.setTranslationX(getWidth());
            seekBar.setTranslationY(0);
        } else {
            seekBar.setTranslationX(0);
            seekBar.setTranslationY(getHeight());
        }
    }

    private VerticalSeekBar getChildSeekBar() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child instanceof VerticalSeekBar ? (VerticalSeekBar) child : null;
    }
}
