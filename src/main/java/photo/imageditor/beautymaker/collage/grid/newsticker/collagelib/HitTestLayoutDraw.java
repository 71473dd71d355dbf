package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.graphics.RectF;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;

/**
 * A shape drawing that also decides which touches land on the cell.
 */
public abstract class HitTestLayoutDraw extends LayoutDraw {

    public HitTestLayoutDraw(ImageLayout layout) {
        super(layout);
    }

    /**
     * (x, y) is relative to the cell's top-left corner before padding.
     */
    public boolean contains(float x, float y) {
        RectF location = new RectF();
        RectF padded = new RectF();
        layout.getLocationRect(location);
        layout.getPaddedRect(padded);
        return containsInView(x - (padded.left - location.left), y - (padded.top - location.top));
    }

    /**
     * (x, y) is in the cell view's coordinates.
     */
    protected abstract boolean containsInView(float x, float y);
}
