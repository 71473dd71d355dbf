package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle;

import android.graphics.PointF;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.CollageView;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.DisplayUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.LayoutBackground;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.SwitchLedsLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.BorderLineHolder;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.HorizontalBorder;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.HorizontalLine;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.LinePoint;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.PathLine;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.StickerImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.VerticalBorder;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.VerticalLine;

/**
 * One template laid out at a size: its cells, the dividers between them with their drag hints,
 * the shared corners of slanted cells, and the background it asks for. Built by PuzzleHandler.
 */
public class LayoutPuzzle {
    /**
     * Round modes: corners sized by the collage, or by each cell's shorter side.
     */
    public static final int ROUND_CANVAS = 0;
    public static final int ROUND_CELL = 1;

    private final List<ImageLayout> imageLayouts = new ArrayList<>();
    private final List<StickerImageLayout> stickerLayouts = new ArrayList<>();
    private final List<HorizontalLine> horizontalLines = new ArrayList<>();
    private final List<VerticalLine> verticalLines = new ArrayList<>();
    private final List<HorizontalBorder> horizontalBorders = new ArrayList<>();
    private final List<VerticalBorder> verticalBorders = new ArrayList<>();
    private List<LinePoint> linePoints;
    private List<PathLine> pathLines;
    private LayoutBackground layoutBackground;
    private int roundMode = ROUND_CANVAS;
    private String templateName;
    private float scale = DisplayUtils.defaultScale;
    private boolean interactive = true;
    private boolean touchEnabled = true;
    private boolean interceptTouch = false;
    private ViewGroup container;

    public List<ImageLayout> getImageLayouts() {
        return imageLayouts;
    }

    public List<StickerImageLayout> getStickerLayouts() {
        return stickerLayouts;
    }

    public List<HorizontalLine> getHorizontalLines() {
        return horizontalLines;
    }

    public List<VerticalLine> getVerticalLines() {
        return verticalLines;
    }

    /**
     * Null when the template has no slanted cells.
     */
    public List<LinePoint> getLinePoints() {
        return linePoints;
    }

    /**
     * Null when the template has no slanted dividers.
     */
    public List<PathLine> getPathLines() {
        return pathLines;
    }

    public List<HorizontalBorder> getHorizontalBorders() {
        return horizontalBorders;
    }

    public List<VerticalBorder> getVerticalBorders() {
        return verticalBorders;
    }

    public List<BorderLineHolder> getLineHolders() {
        List<BorderLineHolder> holders = new ArrayList<>();
        if (pathLines != null) {
            holders.addAll(pathLines);
        }
        return holders;
    }

    void setLinePoints(List<LinePoint> linePoints) {
        this.linePoints = linePoints;
    }

    void setPathLines(List<PathLine> pathLines) {
        this.pathLines = pathLines;
    }

    public int getRoundMode() {
        return roundMode;
    }

    void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setName(String name) {
        this.templateName = name;
    }

    /**
     * The size of this puzzle against the collage canvas: 1 for the editor, less for a thumbnail.
     */
    public float getScale() {
        return scale;
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    public LayoutBackground getLayoutBackground() {
        return layoutBackground;
    }

    void setLayoutBackground(LayoutBackground layoutBackground) {
        this.layoutBackground = layoutBackground;
    }

    /**
     * False for thumbnails: their dividers cannot be dragged.
     */
    public boolean isInteractive() {
        return interactive;
    }

    void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Set while a finger that started on a cell is outside it, so the drag belongs to the puzzle.
     */
    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public boolean isInterceptTouch() {
        return interceptTouch;
    }

    /**
     * A photo is being dragged out of its cell: a copy of it is shown under the finger, so it can
     * be dropped on another cell to swap the two.
     */
    public void startDrag(ImageLayout layout, PointF point) {
        if (!interactive || layout instanceof SwitchLedsLayout || !(container instanceof CollageView)) {
            return;
        }
        ((CollageView) container).showSwitchLayout(layout.copyLayoutAt(point));
    }

    /**
     * Gets the cells ready to go into container: each knows this puzzle and leaves any view it was
     * in before.
     */
    public void initLayouts(ViewGroup container) {
        this.container = container;
        for (ImageLayout layout : imageLayouts) {
            layout.setLayoutPuzzle(this);
            layout.setVisibility(android.view.View.VISIBLE);
            if (layout.getParent() instanceof ViewGroup && layout.getParent() != container) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
        }
        for (StickerImageLayout layout : stickerLayouts) {
            if (layout.getParent() instanceof ViewGroup && layout.getParent() != container) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
        }
    }
}
