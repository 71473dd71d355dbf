/*
 * Brush resource holding a locally loaded bitmap; getBitmap returns null until loadBitmap runs,
 * and StampBrush reads it once at construction.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.Bitmap;

public class LocalImageBrushRes extends BrushResource {
    private Bitmap bitmap;

    public void loadBitmap() {
        this.bitmap = getLocalImageBitmap();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }
}
