/*
 * Draws a checkerboard background by painting one tile of two by two cells into a bitmap and
 * repeating it with a shader across the canvas. The constructor copies the cell size and the two
 * colors from a Builder and builds the tile at once, so the paint is ready before the first draw.
 * create() uses the Builder defaults.
 */
package photo.imageditor.beautymaker.collage.grid.colorpicker;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public class CheckerDrawable extends Drawable {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // A checker is filled with 2 alternating colors by every 2 cells. Specify the size of each cell.
    private int cellSize;
    private @ColorInt
    int darkColor;
    private @ColorInt
    int lightColor;

    /**
     * Private, so instances come only through create(); buildPattern must run last because it
     * reads the three fields copied just above.
     */
    private CheckerDrawable(Builder builder) {
        cellSize = builder.cellSize;
        darkColor = builder.darkColor;
        lightColor = builder.lightColor;

        buildPattern();
    }

    public static CheckerDrawable create() {
        return new CheckerDrawable(new Builder());
    }

    private void buildPattern() {
        final int cellSize = this.cellSize;
        // With the default cell size of 40, the tile is 80 by 80 pixels: two cells across and two
        // cells down.
        Bitmap patternBitmap = Bitmap.createBitmap(cellSize * 2, cellSize * 2, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        final Canvas canvas = new Canvas(patternBitmap);

        Rect rect = new Rect(0, 0, cellSize, cellSize);
        paint.setColor(darkColor);
        canvas.drawRect(rect, paint);
        // Dark cells fill the top-left square (0,0)-(40,40) and, after this offset, the
        // bottom-right square (40,40)-(80,80) at the default size.
        rect.offset(cellSize, cellSize);
        canvas.drawRect(rect, paint);

        paint.setColor(lightColor);
        // The same rect moves to the bottom-left (0,40)-(40,80) and then to the top-right
        // (40,0)-(80,40), so the light cells sit diagonally opposite the dark ones.
        rect.offset(-cellSize, 0);
        canvas.drawRect(rect, paint);
        rect.offset(cellSize, -cellSize);
        canvas.drawRect(rect, paint);

        // REPEAT on both axes tiles the 80-pixel square without end, which lets draw cover any
        // area with one call.
        BitmapShader shader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        // Fills the whole clip of the canvas with the tiled shader, not just getBounds().
        canvas.drawPaint(paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    /**
     * Holds the defaults that create() uses: a light grey, a darker grey and a cell size of 40
     * pixels.
     */
    public static final class Builder {
        private @ColorInt
        int lightColor = 0xfff3f3f3;
        private @ColorInt
        int darkColor = 0xffc2c2c2;
        private int cellSize = 40;

    }

}
