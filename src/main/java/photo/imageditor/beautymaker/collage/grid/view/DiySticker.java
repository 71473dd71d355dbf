package photo.imageditor.beautymaker.collage.grid.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.CollageContext;
import photo.imageditor.beautymaker.collage.grid.widget.SelectableItem;

/**
 * A photo placed as a free sticker in the free-style and one-picture modes. It remembers its photo
 * (uri and edits), can be mirrored by its own matrix, and can carry a border: style 0 none, 1 a
 * thin white one, 2 a wide white one, 3 a thin black one.
 */
public class DiySticker extends SelectableItem {
    private final CollageContext bitmapWithUri;
    private Matrix matrix = new Matrix();
    private int borderType;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiySticker(int baseSize, CollageContext bitmapWithUri) {
        super(baseSize);
        this.bitmapWithUri = bitmapWithUri;
        mode = "fordiy";
        borderPaint.setStyle(Paint.Style.STROKE);
        setBitmap(bitmapWithUri.getBitmap());
    }

    public CollageContext getBitmapWithUri() {
        return bitmapWithUri;
    }

    public Uri getUri() {
        return bitmapWithUri.getUri();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        if (bitmap != null && bitmapWithUri != null) {
            bitmapWithUri.setBitmap(bitmap);
        }
    }

    public void setBorderType(int borderType) {
        this.borderType = borderType;
    }

    /**
     * The mirroring applied about the photo's centre.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Moves the sticker by (x, y) the next time it is drawn.
     */
    public void offset(boolean apply, int x, int y) {
        setExtra(apply, x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || !visible) {
            return;
        }
        Matrix drawMatrix = new Matrix(transform);
        drawMatrix.preTranslate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        drawMatrix.preConcat(matrix);
        drawMatrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, drawMatrix, paint);
        if (borderType % 4 != 0) {
            float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            float width = side * (borderType % 4 == 2 ? 0.05f : 0.02f);
            borderPaint.setColor(borderType % 4 == 3 ? Color.BLACK : Color.WHITE);
            borderPaint.setStrokeWidth(width);
            canvas.save();
            canvas.concat(transform);
            canvas.drawRect(width / 2, width / 2, bitmap.getWidth() - width / 2, bitmap.getHeight() - width / 2, borderPaint);
            canvas.restore();
        }
    }
}
