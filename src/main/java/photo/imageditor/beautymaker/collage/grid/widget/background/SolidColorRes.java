/*
 * Stands for a plain color: both bitmaps are freshly filled with color, 20 by 20 for the image and
 * 10 by 10 for the icon, so no asset or file is read.
 */
package photo.imageditor.beautymaker.collage.grid.widget.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class SolidColorRes extends BgImageRes {

    protected int color;

    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap bitmap = null;

        bitmap = Bitmap.createBitmap(20,20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(this.color);

        return bitmap;
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bitmap = null;

        bitmap = Bitmap.createBitmap(10,10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(this.color);

        return bitmap;
    }

    /**
     * Only later bitmap calls see the new color.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
