package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker brush: a set of small images (asset files) that ParticleBrush scatters along a stroke.
 * The images form one row; a particle's offset picks its image.
 */
public class StickerRes extends BrushResource {
    public boolean randomRotation;
    private List<String> imageFiles = new ArrayList<>();
    private List<Bitmap> images;
    private int minCount;
    private int maxCount;
    /**
     * Image size as a fraction of the screen width.
     */
    private float sizeRatio = 0.1f;
    private int spacing;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public void addImageFile(String fileName) {
        imageFiles.add(fileName);
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setRandomRotation(boolean randomRotation) {
        this.randomRotation = randomRotation;
    }

    public void setSizeRatio(float sizeRatio) {
        this.sizeRatio = sizeRatio;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getColumns() {
        return Math.max(1, imageFiles.size());
    }

    public int getRows() {
        return 1;
    }

    /**
     * The image size in pixels before a particle's own size factor.
     */
    public float getSize() {
        return sizeRatio * getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Draws image offset centred at (x, y), turned by angle when the rotation is random, its
     * longer side getSize() x size. color and flags are not used by image particles.
     */
    public void draw(Canvas canvas, float x, float y, int color, int offset, int angle, int flags, float size) {
        if (images == null) {
            images = new ArrayList<>();
            for (String file : imageFiles) {
                images.add(decodeAsset(file));
            }
        }
        if (images.isEmpty()) {
            return;
        }
        Bitmap bitmap = images.get(offset % images.size());
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float scale = getSize() * size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        if (randomRotation) {
            matrix.postRotate(angle);
        }
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
