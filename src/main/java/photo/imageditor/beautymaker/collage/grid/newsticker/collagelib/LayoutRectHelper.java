/*
 * Keeps its own RectF: setLocationRect copies a rect in, each change method adds a delta to one
 * edge, and getWidth and getHeight report the result. The caller's rect stays untouched until
 * getLocationRect copies the values back out.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.graphics.RectF;

/**
 * A scratch rect for trying out a divider move before it is applied.
 */
public class LayoutRectHelper {
    private final RectF rect = new RectF();

    public void setLocationRect(RectF rectF) {
        rect.set(rectF);
    }

    public void getLocationRect(RectF rectF) {
        rectF.set(rect);
    }

    public void changeTop(float delta) {
        rect.top += delta;
    }

    public void changeBottom(float delta) {
        rect.bottom += delta;
    }

    public void changeLeft(float delta) {
        rect.left += delta;
    }

    public void changeRight(float delta) {
        rect.right += delta;
    }

    public float getWidth() {
        return rect.width();
    }

    public float getHeight() {
        return rect.height();
    }
}
