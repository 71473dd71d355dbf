package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.DisplayUtils;

/**
 * A horizontal divider. Its rect is the band a finger can grab. The layouts above it have their
 * bottom edge on it and those below their top edge; moving it moves those edges. Above and below
 * may also hold vertical dividers that end on this one (their end follows) and horizontal
 * dividers that move with it.
 */
public class HorizontalLine implements LayoutChangeListener {
    private final RectF locationRect = new RectF();
    private final String name;
    private final List<LayoutChangeListener> aboveLayouts = new ArrayList<>();
    private final List<LayoutChangeListener> belowLayouts = new ArrayList<>();

    public HorizontalLine(String name, RectF rect) {
        this.name = name;
        locationRect.set(rect);
    }

    public boolean contains(float x, float y) {
        return locationRect.contains(x, y);
    }

    public List<LayoutChangeListener> getAboveLayouts() {
        return aboveLayouts;
    }

    public List<LayoutChangeListener> getBelowLayouts() {
        return belowLayouts;
    }

    /**
     * Moves the divider up by delta (zero or less). It stops where a cell above would get shorter
     * than DisplayUtils.getMinSize.
     */
    public void changeTop(float delta) {
        move(Math.max(delta, -room(aboveLayouts)));
    }

    /**
     * Moves the divider down by delta. It stops where a cell below would get shorter than the
     * minimum.
     */
    public void changeBottom(float delta) {
        move(Math.min(delta, room(belowLayouts)));
    }

    private float room(List<LayoutChangeListener> layouts) {
        float room = Float.MAX_VALUE;
        RectF rect = new RectF();
        for (LayoutChangeListener layout : layouts) {
            if (layout instanceof ImageLayout) {
                layout.getLocationRect(rect);
                room = Math.min(room, rect.height() - DisplayUtils.getInstance().getMinSize());
            }
        }
        return Math.max(0, room);
    }

    private void move(float delta) {
        if (delta == 0) {
            return;
        }
        adjustTop(delta);
        adjustBottom(delta);
        for (LayoutChangeListener layout : aboveLayouts) {
            if (layout instanceof HorizontalLine) {
                layout.adjustTop(delta);
            }
            layout.adjustBottom(delta);
        }
        for (LayoutChangeListener layout : belowLayouts) {
            if (layout instanceof HorizontalLine) {
                layout.adjustBottom(delta);
            }
            layout.adjustTop(delta);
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
    }

    @Override
    public void addTopLayout(LayoutChangeListener layout) {
        aboveLayouts.add(layout);
    }

    @Override
    public void addRightLayout(LayoutChangeListener layout) {
    }

    @Override
    public void addBottomLayout(LayoutChangeListener layout) {
        belowLayouts.add(layout);
    }
}
