package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.drawable.BitmapDrawableWrapper;

/**
 * Draws a cell's photo inside a shape instead of the plain rectangle. The photo is painted through
 * a bitmap shader that carries the cell's image matrix, so the shape edges are smooth and the photo
 * sits exactly where the cell shows it. Subclasses give the shape in the cell view's coordinates.
 */
public abstract class LayoutDraw {
    protected ImageLayout layout;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public LayoutDraw(ImageLayout layout) {
        this.layout = layout;
    }

    /**
     * Paints the shape filled with the photo, in the shader paint given.
     */
    protected abstract void drawShape(Canvas canvas, Paint shaderPaint);

    /**
     * Draws the cell in its own view.
     */
    public void draw(Canvas canvas) {
        if (!(layout.getDrawable() instanceof BitmapDrawableWrapper)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawableWrapper) layout.getDrawable()).getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(layout.getImageViewMatrix());
        paint.setShader(shader);
        drawShape(canvas, paint);
        paint.setShader(null);
    }

    /**
     * Draws the cell into an output of vWidth by vHeight made from a collage view of width by
     * height.
     */
    public void draw(Canvas canvas, int vWidth, int vHeight, int width, int height) {
        RectF rect = new RectF();
        layout.getPaddedRect(rect);
        float scaleX = width == 0 ? 1 : vWidth / (float) width;
        float scaleY = height == 0 ? 1 : vHeight / (float) height;
        canvas.save();
        canvas.translate(rect.left * scaleX, rect.top * scaleY);
        canvas.scale(scaleX, scaleY);
        draw(canvas);
        canvas.restore();
    }

    /**
     * The cell view's bounds, from its origin.
     */
    protected RectF getViewRect() {
        RectF rect = new RectF();
        layout.getPaddedRect(rect);
        rect.offsetTo(0, 0);
        return rect;
    }
}
