package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.graphics.Path;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.SpecialShapePathImageLayout;

/**
 * A path drawing that takes the cell padding itself: the cell view keeps its full size and the
 * shape is drawn smaller by the padding on every side.
 */
public class PaddedLayoutDraw extends PathLayoutDraw {
    private float paddingLayout;

    public PaddedLayoutDraw(SpecialShapePathImageLayout layout, Path path) {
        super(layout, path);
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public void setPaddingLayout(float paddingLayout) {
        this.paddingLayout = paddingLayout;
        ((SpecialShapePathImageLayout) layout).updateDrawPath();
        layout.invalidate();
    }
}
