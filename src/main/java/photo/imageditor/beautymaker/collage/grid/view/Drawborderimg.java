package photo.imageditor.beautymaker.collage.grid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import android.widget.ImageView;

/**
 * The background picture of an editor. When the picture is the photo itself (isuse), it can carry
 * a border: style 0 none, 1 a thin white one, 2 a wide white one, 3 a thin black one.
 */
public class Drawborderimg extends ImageView {
    private boolean isuse;
    private int bordertype;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Drawborderimg(Context context) {
        this(context, null);
    }

    public Drawborderimg(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setIsuse(boolean isuse) {
        this.isuse = isuse;
        invalidate();
    }

    public void setBordertype(int bordertype) {
        this.bordertype = bordertype;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isuse || bordertype <= 0) {
            return;
        }
        float side = Math.min(getWidth(), getHeight());
        float width = side * (bordertype == 2 ? 0.05f : 0.02f);
        borderPaint.setColor(bordertype == 3 ? Color.BLACK : Color.WHITE);
        borderPaint.setStrokeWidth(width);
        canvas.drawRect(width / 2, width / 2, getWidth() - width / 2, getHeight() - width / 2, borderPaint);
    }
}
