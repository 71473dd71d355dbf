/*
 * Keeps the drag area of a vertical divider and the layouts linked on each side, which can be
 * cells or horizontal dividers whose ends meet this one. A drag goes through changeLeft or
 * changeRight, which cap the step so that no ImageLayout on the shrinking side gets narrower than
 * the minimum. move then shifts this line's own rect and the facing edge of every linked entry.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.DisplayUtils;

/**
 * A vertical divider, the counterpart of HorizontalLine: the layouts on its left have their right
 * edge on it, those on its right their left edge.
 */
public class VerticalLine implements LayoutChangeListener {
    private final RectF locationRect = new RectF();
    private final String name;
    private final List<LayoutChangeListener> leftLayouts = new ArrayList<>();
    private final List<LayoutChangeListener> rightLayouts = new ArrayList<>();

    public VerticalLine(String name, RectF rect) {
        this.name = name;
        locationRect.set(rect);
    }

    public boolean contains(float x, float y) {
        return locationRect.contains(x, y);
    }

    public List<LayoutChangeListener> getLeftLayouts() {
        return leftLayouts;
    }

    public List<LayoutChangeListener> getRightLayouts() {
        return rightLayouts;
    }

    /**
     * Moves the divider left by delta (zero or less), keeping the cells on the left at least
     * DisplayUtils.getMinSize wide.
     */
    public void changeLeft(float delta) {
        // room is never negative, so a non-positive delta ends up between -room and 0: with left
        // cells 120 and 200 wide and a minimum of 50, room is 70 and a delta of -100 becomes -70.
        move(Math.max(delta, -room(leftLayouts)));
    }

    /**
     * Moves the divider right by delta, keeping the cells on the right at least the minimum wide.
     */
    public void changeRight(float delta) {
        // Same cap from the other side: with room 70 a delta of 100 becomes 70.
        move(Math.min(delta, room(rightLayouts)));
    }

    private float room(List<LayoutChangeListener> layouts) {
        // Stays at MAX_VALUE when the list holds no ImageLayout, so a side with only dividers does
        // not limit the move; dividers are never measured.
        float room = Float.MAX_VALUE;
        RectF rect = new RectF();
        for (LayoutChangeListener layout : layouts) {
            if (layout instanceof ImageLayout) {
                layout.getLocationRect(rect);
                room = Math.min(room, rect.width() - DisplayUtils.getInstance().getMinSize());
            }
        }
        // A cell already under the minimum gives zero, so the divider cannot move further toward
        // it.
        return Math.max(0, room);
    }

    private void move(float delta) {
        if (delta == 0) {
            return;
        }
        // Both sides of the drag area move together, so it keeps its width and stays centred on
        // the divider.
        adjustLeft(delta);
        adjustRight(delta);
        // Left entries get their right edge moved: a cell widens or narrows, and a horizontal
        // divider ending here from the left keeps its end on this line. A VerticalLine entry is
        // shifted whole.
        for (LayoutChangeListener layout : leftLayouts) {
            if (layout instanceof VerticalLine) {
                layout.adjustLeft(delta);
            }
            layout.adjustRight(delta);
        }
        // Mirror of the left side: right entries get their left edge moved.
        for (LayoutChangeListener layout : rightLayouts) {
            if (layout instanceof VerticalLine) {
                layout.adjustRight(delta);
            }
            layout.adjustLeft(delta);
        }
    }

    @Override
    public void setLocationRect(RectF rect) {
        locationRect.set(rect);
    }

    @Override
    public void getLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void adjustTop(float delta) {
        // Top and bottom change only the line's length, so its ends can follow a horizontal
        // divider it is linked to.
        locationRect.top += delta;
    }

    @Override
    public void adjustLeft(float delta) {
        locationRect.left += delta;
    }

    @Override
    public void adjustRight(float delta) {
        locationRect.right += delta;
    }

    @Override
    public void adjustBottom(float delta) {
        locationRect.bottom += delta;
    }

    @Override
    public void addLeftLayout(LayoutChangeListener layout) {
        leftLayouts.add(layout);
    }

    /**
     * A vertical divider keeps nothing above or below it, so these links are dropped.
     */
    @Override
    public void addTopLayout(LayoutChangeListener layout) {
    }

    @Override
    public void addRightLayout(LayoutChangeListener layout) {
        rightLayouts.add(layout);
    }

    @Override
    public void addBottomLayout(LayoutChangeListener layout) {
    }
}
