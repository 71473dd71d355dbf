package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.graphics.RectF;

/**
 * Something whose bounds follow the dividers of a collage: a cell, a divider or the selection
 * frame. adjustX moves one edge by a delta; addXLayout records a neighbour on that side.
 */
public interface LayoutChangeListener {

    void setLocationRect(RectF rect);

    void getLocationRect(RectF rect);

    String getName();

    void adjustTop(float delta);

    void adjustLeft(float delta);

    void adjustRight(float delta);

    void adjustBottom(float delta);

    void addLeftLayout(LayoutChangeListener layout);

    void addTopLayout(LayoutChangeListener layout);

    void addRightLayout(LayoutChangeListener layout);

    void addBottomLayout(LayoutChangeListener layout);
}
