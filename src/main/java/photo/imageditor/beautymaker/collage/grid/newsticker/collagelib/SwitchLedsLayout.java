package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.content.Context;
import android.graphics.RectF;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;

/**
 * The half-transparent copy of a cell that follows the finger while a photo is dragged onto
 * another cell. Every change moves the whole copy by the delta.
 */
public class SwitchLedsLayout extends ImageLayout {
    public float layoutWidth;
    public float layoutHeight;
    private ImageLayout imageLayout;

    public SwitchLedsLayout(Context context) {
        super(context);
        setAlpha(0.7f);
    }

    /**
     * The cell this copy was taken from; the copy also takes over its order.
     */
    public void setImageLayout(ImageLayout layout) {
        this.imageLayout = layout;
        setOrder(layout.getOrder());
    }

    public ImageLayout getImageLayout() {
        return imageLayout;
    }

    public void changeTop(float delta) {
        offset(0, delta);
    }

    public void changeBottom(float delta) {
        offset(0, delta);
    }

    public void changeLeft(float delta) {
        offset(delta, 0);
    }

    public void changeRight(float delta) {
        offset(delta, 0);
    }

    private void offset(float dx, float dy) {
        RectF rect = new RectF();
        getLocationRect(rect);
        rect.offset(dx, dy);
        setLocationRect(rect);
    }
}
