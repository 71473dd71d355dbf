package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.graphics.RectF;

import java.util.List;

/**
 * The drag hint of a vertical divider: where it is, and which cells lie left and right of it.
 */
public class VerticalBorder {
    private final VerticalLine line;

    public VerticalBorder(VerticalLine line) {
        this.line = line;
    }

    public void getLocationRect(RectF rect) {
        line.getLocationRect(rect);
    }

    public List<ImageLayout> getLeftLayouts() {
        return HorizontalBorder.cells(line.getLeftLayouts());
    }

    public List<ImageLayout> getRightLayouts() {
        return HorizontalBorder.cells(line.getRightLayouts());
    }
}
