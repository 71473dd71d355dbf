package photo.imageditor.beautymaker.collage.grid.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;

/**
 * The hue and saturation wheel of ColorWheelView, drawn inside the padding: hue runs
 * counterclockwise from red at the right, saturation grows from white at the centre to full at the
 * rim, as ColorWheelView.colorAt reads it.
 */
public class ColorWheelPalette extends View {
    private Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorWheelPalette(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(innerWidth, innerHeight) * 0.5f;
        if (radius <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + innerWidth * 0.5f;
        float centerY = getPaddingTop() + innerHeight * 0.5f;
        // A sweep gradient turns clockwise on screen, so its colours go through the hues backwards.
        int[] hues = new int[13];
        float[] hsv = new float[]{0f, 1f, 1f};
        for (int i = 0; i < hues.length; i++) {
            hsv[0] = (360 - i * 30) % 360;
            hues[i] = Color.HSVToColor(hsv);
        }
        huePaint.setShader(new SweepGradient(centerX, centerY, hues, null));
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        saturationPaint.setShader(new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, radius, saturationPaint);
    }
}
