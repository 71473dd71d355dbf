/*
 * Paints square cells row by row across the bounds, alternating the two colours by the parity of
 * row plus column. The alpha and colour filter go to the one shared Paint.
 */
package photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.colorpicker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Grey and white squares of cellSize pixels filling the drawable's bounds, the usual backdrop
 * that shows how transparent a colour drawn over it is.
 */
public class CheckerboardDrawable extends Drawable {
    private final int cellSize;
    private final Paint paint = new Paint();

    public CheckerboardDrawable(int cellSize) {
        // Any size below 1 becomes 1, so the drawing loops always advance; 0 or -3 both give
        // 1-pixel cells.
        this.cellSize = Math.max(1, cellSize);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.save();
        // The last row and column may run past the bounds, and the clip cuts them at the edge. For
        // example, a 25 px width with 10 px cells draws up to 30 px, clipped to 25.
        canvas.clipRect(b);
        for (int y = b.top, row = 0; y < b.bottom; y += cellSize, row++) {
            for (int x = b.left, col = 0; x < b.right; x += cellSize, col++) {
                paint.setColor((row + col) % 2 == 0 ? 0xFFFFFFFF : 0xFFCBCBCB);
                canvas.drawRect(x, y, x + cellSize, y + cellSize, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
