/*
 * Wraps a HorizontalLine so callers can read its grab band and the cells on either side of it,
 * with divider neighbours filtered out. cells keeps only ImageLayout entries, in list order, and
 * returns a new list on each call, so editing that list does not change the line.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The drag hint of a horizontal divider: where it is, and which cells lie above and below it.
 */
public class HorizontalBorder {
    private final HorizontalLine line;

    public HorizontalBorder(HorizontalLine line) {
        this.line = line;
    }

    public void getLocationRect(RectF rect) {
        line.getLocationRect(rect);
    }

    public List<ImageLayout> getTopLayouts() {
        return cells(line.getAboveLayouts());
    }

    public List<ImageLayout> getBottomLayouts() {
        return cells(line.getBelowLayouts());
    }

    static List<ImageLayout> cells(List<LayoutChangeListener> layouts) {
        List<ImageLayout> cells = new ArrayList<>();
        for (LayoutChangeListener layout : layouts) {
            if (layout instanceof ImageLayout) {
                cells.add((ImageLayout) layout);
            }
        }
        return cells;
    }
}
