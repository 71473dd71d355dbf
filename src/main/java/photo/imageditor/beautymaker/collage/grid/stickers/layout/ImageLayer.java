/*
 * Holds one bitmap and draws it through a transform matrix that StickerItem computes again before
 * each draw. Unless the layer is frozen, setBitmap swaps the bitmap and derives zoom limits from
 * the static screen size in StickerItem. Size comes from the bitmap or, when fixedSize is set,
 * from fixedWidth and fixedHeight. setExtra queues a one-shot offset that StickerItem applies on
 * its next draw in "fordiy" mode.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ImageLayer {
    /**
     * Set by StickerItem.draw to the computed matrix just before draw is called.
     */
    public Matrix transform;

    protected int baseWidth; // start width of the image
    protected int baseHeight; // start height of the image
    public boolean selected;

    /**
     * StickerItem treats "fordiy" specially: it clamps zoom to maxScale and applies queued extra
     * offsets.
     */
    public String mode = "default";
    protected Bitmap bitmap;
    protected Paint paint;

    private int flags;
    public boolean visible = true;

    protected int alpha = 255;
    private boolean frozen = false;
    protected boolean fixedSize = false;
    private boolean keepRatio = true;
    public int fixedWidth;
    public int fixedHeight;

    /**
     * Defaults that stay in place until setBitmap replaces them.
     */
    public float maxScale = 2f;
    public float minScale = 0.1f;

    public ImageLayer(int baseSize) {
        selected = false;
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        transform = new Matrix();
        baseWidth = baseSize;
        baseHeight = baseSize;
    }

    public void setSelected(boolean selection) {
        this.selected = selection;

    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        // A frozen layer takes the new bitmap without recomputing scale limits or changing the
        // paint.
        if (frozen) {
            this.bitmap = bitmap;
            return;
        }

        if (this.bitmap != null) {
            this.bitmap = null;
        }

        this.bitmap = bitmap;

        if (this.bitmap != null) {
            // Both static screen sizes must be set beforehand: screenWidth 1080 with a 540 x 300
            // bitmap gives maxScale 2.0.
            maxScale = StickerItem.screenWidth / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
            minScale = StickerItem.screenHeight / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
        }
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
        paint.setColor(Color.WHITE);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public int getWidth() {
        // fixedSize overrides the bitmap's size; with neither, the size is 0.
        if (fixedSize) {
            return fixedWidth;
        } else {
            if (bitmap != null) {
                return bitmap.getWidth();
            } else
                return 0;
        }

    }

    public int getHeight() {

        if (fixedSize) {
            return fixedHeight;
        } else {
            if (bitmap != null) {
                return bitmap.getHeight();
            } else
                return 0;
        }
    }

    public void draw(Canvas canvas) {

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, transform, paint);
    }

    public boolean isFixedSize() {
        return fixedSize;
    }

    public Matrix getTransform() {
        return transform;
    }

    public void applyMatrix(Matrix matrix) {
        if (bitmap != null) {
            // Bakes the matrix into a new bitmap through setBitmap, so scale limits are recomputed
            // from the new size.
            setBitmap(Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(),
                    matrix, true));
        }
    }

    private int extraX, extraY;
    private boolean extraFlag;

    public void setExtra(boolean extra, int x, int y) {
        // An offset of (0, 0) is ignored and leaves any pending offset and flag unchanged.
        if (x != 0 || y != 0) {
            this.extraFlag = extra;
            this.extraX = x;
            this.extraY = y;
        }
    }

    public int getExtraY() {
        return extraY;
    }

    public int getExtraX() {
        return extraX;
    }

    public boolean isExtraFlag() {
        return extraFlag;
    }

    public void clearExtra(boolean b) {
        // Called by StickerItem after it applies the offset, so each offset is used once.
        this.extraFlag = b;
        this.extraX = 0;
        this.extraY = 0;
    }
}
