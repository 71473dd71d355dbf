/*
 * Shows a collage of image cells built from a LayoutPuzzle, with its sticker views, a selection
 * border view and a hint overlay, and lets the user edit it by touch. Touches go one of three
 * ways: to the swap overlay while a swap drag is running, to dragging the divider lines and
 * vertices grabbed on ACTION_DOWN, or on to the child cells, which report taps back through
 * onSelected. The public edit methods act on whichever cell the visible selection border points
 * at. drawCollage renders the cells and stickers onto an export canvas at any size and reports
 * analytics. Most methods dereference the puzzle, so setLayoutPuzzle should run first, and
 * setSelectedLayoutCan must run before it to take effect for that puzzle.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import photo.imageditor.beautymaker.collage.grid.base_libs.selection.SelectedPhotos;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.utils.AnalyticsListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropper;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.HorizontalLine;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.LayoutChangeListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.LinePathImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.LinePoint;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.PathLine;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ShapePathImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.SpecialShapePathImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.StickerImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.VerticalLine;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.LayoutPuzzle;
import photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.drawable.BitmapDrawableWrapper;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.FilterUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b.ResultCallback;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;

/**
 * Implements ImageLayout.SelectedListener so that each cell added in setLayoutPuzzle reports taps
 * to onSelected.
 */
public class CollageView extends RelativeLayout implements ImageLayout.SelectedListener {

    /**
     * Receives the share and template events from drawCollage; it may stay null, and every use
     * checks it first.
     */
    AnalyticsListener analyticsListener;
    /**
     * Read by the 1500 ms runnable posted in setLayoutPuzzle to skip the automatic hint hide. It
     * is only reset to false when a new puzzle is set, so one line touch keeps the hint from
     * auto-hiding for the rest of that puzzle.
     */
    private boolean selectionActive = false; // set when a touch lands on a line or point

    /**
     * Direction for moveSelectedImage, which nudges the selected cell's image by 1% of the cell
     * size.
     */
    public enum MoveDirection {
        TOP, BOTTOM, RIGHT, LEFT
    }

    ;

    /**
     * Called from onSelected with true when a cell becomes selected and false when a tap on the
     * selected cell clears the selection.
     */
    public interface SelectedEditListener {//选中态监听
        public void onSelectedChanged(boolean result);
    }

    /**
     * Notified once for each ACTION_MOVE accepted by the edge filter while lines or vertices are
     * being dragged.
     */
    public interface MoveListener {
        public void onMove();
    }

    public interface HideMenuListener {

    }

    /**
     * Sets up a blue 5 px stroke paint and the rect helper that the line-drag methods use to test
     * neighbour bounds.
     */
    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLUE);
        borderPaint.setStrokeWidth(5);
        layoutHelper = new LayoutRectHelper();
    }

    public void setLayoutPuzzle(LayoutPuzzle layoutPuzzle) {
        // Tears down the previous puzzle first: it hides the old cells, releases the stickers and
        // drops the selection and hint references, so that later code never reaches views from the
        // old puzzle.
        if (this.puzzleLayout != null) {
            for(ImageLayout layout : this.puzzleLayout.getImageLayouts()) {
                if(layout != null) {
                    layout.setVisibility(View.INVISIBLE);
                }
            }
            for(StickerImageLayout layout : this.puzzleLayout.getStickerLayouts()) {
                layout.release();
            }
            // With no external container, this also removes the old selection and hint views,
            // because they were added to this view.
            this.removeAllViews();
            selectedLayout = null;
            if (selectedContainer != null) {
                selectedContainer.removeAllViews();
            }
            hintLayout = null;
        }
        this.puzzleLayout = layoutPuzzle;
        if (this.puzzleLayout != null) {
            selectionActive = false; // reset for the new puzzle
            // The puzzle sets up its cells with this view before the loops below read and add
            // them.
            layoutPuzzle.initLayouts(this);
            for (ImageLayout il : this.puzzleLayout.getImageLayouts()) {
                this.addView(il);
                // Registering here is what routes a tap on a cell to onSelected.
                il.setSelectedLayoutListener(this);
            }
            /*
             * 创建所有的贴纸布局
             */
            for (StickerImageLayout sil : this.puzzleLayout.getStickerLayouts()) {
                // Each sticker is prepared before it is attached, and stickers are added after the
                // cells, so they draw above them.
                sil.prepare();
                this.addView(sil);
            }

            // The new border view starts invisible. Its visibility doubles as the "a cell is
            // selected" flag that is checked by touch handling, onSelected and the hint-hiding
            // code.
            selectedLayout = new SelectedLayout(getContext());
            selectedLayout.setLayoutPuzzle(puzzleLayout);
            selectedLayout.setVisibility(View.INVISIBLE);
            hintLayout = new HintControlLayout(getContext(), puzzleLayout);
            hintLayout.showHint = false;
            //默认不显示提示栏
            layoutSize = null;
            // Adding the border and hint views last puts them above the cells and stickers, either
            // in the external container or in this view.
            if (selectedContainer != null) {
                selectedContainer.addView(selectedLayout);
                selectedContainer.addView(hintLayout, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                ));
            } else {
                this.addView(selectedLayout);
                this.addView(hintLayout, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                ));
            }
            // About 500 ms later, the path lines and path-based cells are recomputed for whichever
            // puzzle is current at that moment, and layout is requested again.
            hintHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CollageView.this.puzzleLayout.getPathLines() != null) {
                        refreshLayouts();
                        requestLayout();
                    }
                }
            }, 500);
            // About 1500 ms later, the hint is hidden unless a line or vertex was touched, a newer
            // puzzle replaced this hint view (hintAtPost is captured when the runnable is
            // created), or a cell is selected.
            hintHandler.postDelayed(new Runnable() {
                private HintControlLayout hintAtPost = hintLayout; // capture at post time

                @Override
                public void run() {
                    if (!selectionActive && hintLayout != null && selectedLayout != null && hintAtPost == hintLayout && selectedLayout.getVisibility() != View.VISIBLE) {
                        hintLayout.showHint = false;
                        hintLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }, 1500);
            invalidate();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public LayoutPuzzle getLayoutPuzzle() {
        return puzzleLayout;
    }

    public SelectedLayout getSelectedLayout() {
        return selectedLayout;
    }

    /**
     * Rotates the selected cell's bitmap by 90 degrees around its centre; positive angles are
     * clockwise on Android, and createBitmap sizes the result to the rotated bounds, so a 400x300
     * bitmap becomes 300x400. Returns the new bitmap, or null when nothing is selected or the
     * bitmap is missing or recycled.
     */
    public Bitmap rotateSelectedImage() {
        if (selectedLayout != null) {
            ImageLayout il = selectedLayout.getSelectedImageLayout();
            if (il != null) {
                Bitmap oldBitmap = il.getmBitmap();
                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90, oldBitmap.getWidth() / 2, oldBitmap.getHeight() / 2);
                    Bitmap result = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
                    ;
                    // createBitmap can hand back the source itself, so the old bitmap is recycled
                    // only when a new one was made. The view is detached from it first so that it
                    // never draws a recycled bitmap.
                    if (oldBitmap != result) {
                        if (oldBitmap != null && !oldBitmap.isRecycled()) {
                            il.setImageBitmap(null);
                            oldBitmap.recycle();
                        }
                    }

                    // The new bitmap keeps the cell's current display matrix with zoom limits of 1
                    // to 4, and the rotation is recorded on the cell's bitmap-and-uri record.
                    il.setImageBitmap(result, il.getDisplayMatrix(), 1.0f, 4.0f);
                    il.getBitwithuri().addRotation();
                    return result;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Mirrors the selected cell's image left to right through flipHorizontal; does nothing when no
     * cell is selected.
     */
    public void resetSelectedImage() {
        if (selectedLayout != null) {
            ImageLayout il = selectedLayout.getSelectedImageLayout();
            if (il != null) {
                il.flipHorizontal();
            }
        }
    }

    /**
     * Mirrors the selected cell's image top to bottom through flipVertical; does nothing when no
     * cell is selected.
     */
    public void fitSelectedImage() {
        if (selectedLayout != null) {
            ImageLayout il = selectedLayout.getSelectedImageLayout();
            if (il != null) {
                il.flipVertical();
            }

        }
    }

    /**
     * Lowers the zoom by a fixed 0.15, not a ratio, so a scale of 1.0 goes to 0.85 whatever the
     * current zoom is.
     */
    public void zoomOutSelected() {
        if (selectedLayout != null) {
            ImageLayout il = selectedLayout.getSelectedImageLayout();
            if (il != null) {
                float scale = il.getScale();
                il.zoomTo(scale - 0.15f, 100f);
            }
        }
    }

    /**
     * Raises the zoom by a fixed 0.15, so a scale of 2.0 goes to 2.15.
     */
    public void zoomInSelected() {
        if (selectedLayout != null) {
            ImageLayout il = selectedLayout.getSelectedImageLayout();
            if (il != null) {
                float scale = il.getScale();
                il.zoomTo(scale + 0.15f, 100f);
            }
        }
    }

    /**
     * Pans by 1% of the cell's own size; in a 500 px tall cell, TOP pans by -5 px. A null
     * direction throws from the enum switch, and the default branch pans by nothing.
     */
    public void moveSelectedImage(MoveDirection md) {
        if (selectedLayout != null) {
            ImageLayout il = selectedLayout.getSelectedImageLayout();
            if (il != null) {
                switch (md) {
                    case TOP:
                        il.panBy(0, -il.getHeight() * 0.01f);
                        break;
                    case BOTTOM:
                        il.panBy(0, il.getHeight() * 0.01f);
                        break;
                    case RIGHT:
                        il.panBy(il.getWidth() * 0.01f, 0);
                        break;
                    case LEFT:
                        il.panBy(-il.getWidth() * 0.01f, 0);
                        break;
                    default:
                        il.panBy(0, 0);
                        break;
                }
            }
        }
    }

    /**
     * Toggles the oval shape. Any cell that is not oval becomes oval. An oval cell gets back its
     * own outline: its path for the shape and line-path cells, a rounded draw when the rounding is
     * nonzero, or no draw at all. So calling this twice returns the cell to its earlier look.
     */
    public void applyShapeDraw() {
        if (selectedLayout != null) {
            ImageLayout il = selectedLayout.getSelectedImageLayout();
            if (il != null) {
                if (!(il.getLayoutDraw() instanceof OvalLayoutDraw)) {
                    il.setLayoutDraw(new OvalLayoutDraw(il));
                } else if (il instanceof ShapePathImageLayout) {
                    il.setLayoutDraw(new PathLayoutDraw(il, ((ShapePathImageLayout) il).getDrawPath()));
                } else if (il instanceof SpecialShapePathImageLayout) {
                    il.setLayoutDraw(new PathLayoutDraw(il, ((SpecialShapePathImageLayout) il).getDrawPath()));

                } else if (il instanceof LinePathImageLayout) {
                    il.setLayoutDraw(new PathLayoutDraw(il, ((LinePathImageLayout) il).getPath()));
                } else if (layoutRound != 0) {
                    final RoundLayoutDraw drawRound = new RoundLayoutDraw(il);
                    drawRound.setRound(layoutRound);
                    drawRound.setRoundMode(puzzleLayout.getRoundMode());
                    il.setLayoutDraw(drawRound);

                } else {
                    il.setLayoutDraw(null);
                }
                il.invalidate();
            }
        }
    }

    /**
     * Hands the raw padding to every cell and line point and keeps it in paddingLayout, but
     * returns the value converted by DisplayUtils. It needs a puzzle to be set.
     */
    public float setLayoutPadding(float padding) {
        DisplayUtils du = DisplayUtils.getInstance();
        paddingLayout = du.convertPadding(padding);
        paddingLayout = padding;
        for (ImageLayout il : puzzleLayout.getImageLayouts()) {
            il.setPaddingLayout(padding);
        }
        if (puzzleLayout.getLinePoints() != null)
            for (LinePoint point : puzzleLayout.getLinePoints()) {
                point.setPaddingLayout(padding);
            }
        return du.convertPadding(padding);
    }

    /**
     * Non-null while a swap drag is active. dispatchTouchEvent then sends every event to
     * handleSwitchTouch and none to the cells.
     */
    private SwitchLedsLayout switchLayout;

    /**
     * Adds the overlay on top and marks every cell as avoided until the drag moves over one of
     * them.
     */
    public void showSwitchLayout(SwitchLedsLayout switchLayout) {
        this.switchLayout = switchLayout;
        this.addView(this.switchLayout);
        for(ImageLayout il : this.puzzleLayout.getImageLayouts()) {
            il.setIsAvoid(true);
            il.invalidate();
        }
    }

    /**
     * Hides the hint only when no cell is selected. hintLayout is used without a null check, so a
     * puzzle must have been set.
     */
    public void hideHintIfUnselected() {
        if (selectedLayout != null && selectedLayout.getVisibility() != View.VISIBLE) {
            hintLayout.setVisibility(View.INVISIBLE);
        }
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public void setSelectedEditListener(SelectedEditListener editListener) {//设置选中态监听
        this.editListener = editListener;
    }

    /**
     * Works only while a cell is selected. -1 turns the mask off; because -1 is also the int for
     * opaque white, white cannot be applied as a mask colour.
     */
    public void setSeletLayoutColor(int color) {
        if (selectedLayout != null && selectedLayout.getVisibility() == View.VISIBLE) {
            ImageLayout il = selectedLayout.getSelectedImageLayout();
            if (il != null) {
                if (color == -1) {
                    il.setIsMaskColor(false);
                } else {
                    il.setIsMaskColor(true);
                    il.setMaskColor(color);
                }
                il.invalidate();
            }
        }
    }

    /**
     * Routes each touch event: to the swap overlay when one is active, to line and vertex dragging
     * for interactive puzzles that have line lists, and otherwise to normal child dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every cell is told the pointer count on multi-touch events, so cells can tell pinches
        // from single drags.
        if (ev.getPointerCount() >= 2) {
            for (ImageLayout il : puzzleLayout.getImageLayouts()) {
                il.setPoint(ev.getPointerCount());
            }
        }
        if (switchLayout != null) {
            return handleSwitchTouch(ev);
        }
        if (puzzleLayout != null) {
            // Interactivity is read from the puzzle on every event, so a puzzle can switch it at
            // any time.
            interactive = puzzleLayout.isInteractive();
        }
        if (interactive) {
            if (puzzleLayout != null && puzzleLayout.getHorizontalLines() != null) {
                // On ACTION_DOWN, the old drag targets are cleared, then horizontal lines,
                // vertical lines and vertices are hit-tested in turn. The first hit in each list
                // wins, so one touch can grab a horizontal line, a vertical line and a vertex, and
                // all of them move together.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    lineGroup = null;
                    edgeGroup = null;
                    pointGroup = null;
                    lastTouchPoint.set(ev.getX(), ev.getY());
                    boolean selected = false;
                    for (HorizontalLine line : puzzleLayout.getHorizontalLines()) {
                        if (line.contains(ev.getX(), ev.getY())) {
                            lineGroup = line;
                            selected = true;
                            break;
                        }
                    }
                    for (VerticalLine line : puzzleLayout.getVerticalLines()) {
                        if (line.contains(ev.getX(), ev.getY())) {
                            edgeGroup = line;
                            selected = true;
                            break;
                        }
                    }
                    // Path geometry is recomputed before the vertex hit test runs.
                    if (puzzleLayout.getPathLines() != null) {
                        refreshLayouts();
                    }
                    if (puzzleLayout.getLinePoints() != null)
                    for (LinePoint point : puzzleLayout.getLinePoints()) {
                        if (point.contains(ev.getX(), ev.getY())) {
                            pointGroup = point;
                            selected = true;
                            break;
                        }
                    }
                    // A line or point was hit: start dragging and show the hint.
                    if (selected) {
                        // Turning the puzzle's touch off makes the end of this method consume the
                        // gesture rather than pass it to the cells.
                        selectionActive = true;
                        puzzleLayout.setTouchEnabled(false);
                        if (hintLayout != null) {
                            hintLayout.showHint = true;
                            hintLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    // Ignore moves within 10px of the view's edges.
                    if (ev.getX() > 10 && ev.getX() < getWidth() - 10 && ev.getY() > 10 && ev.getY() < getHeight() - 10) {
                        // Deltas are measured from the last accepted point, and each mover does
                        // nothing when its target was not grabbed.
                        float moveY = ev.getY() - lastTouchPoint.y;
                        moveGroupVertically(moveY);
                        float moveX = ev.getX() - lastTouchPoint.x;
                        moveGroupHorizontally(moveX);
                        moveVertex(moveX, moveY);
                        if (moveListener != null) {
                            moveListener.onMove();
                        }
                        lastTouchPoint.y = ev.getY();
                        lastTouchPoint.x = ev.getX();
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Gives touch back to the cells for the next gesture, whether or not anything
                    // was dragged.
                    puzzleLayout.setTouchEnabled(true);
                    // Hide the border hint when touch ends and no layout is selected.
                    if (hintLayout != null && selectedLayout != null && selectedLayout.getVisibility() == View.INVISIBLE) {
                        hintLayout.setVisibility(View.INVISIBLE);
                        // showHint is cleared 200 ms after the view is hidden.
                        hintHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hintLayout.showHint = false;
                            }
                        }, 200);
                    }
                }
                if (hintLayout != null) {
                    hintLayout.invalidate();
                }
                // When nothing was grabbed, the cells get the event; otherwise it is consumed here
                // and layout is requested so the moved geometry is laid out again.
                if (puzzleLayout.isTouchEnabled()) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    requestLayout();
                    return true;
                }
            }
        } else {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                HideMenuListener listener = hideMenuListener;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tries the move on a copy of each neighbour's rect before moving the grabbed horizontal line.
     * Neighbours that are lines shift whole; neighbour cells above change their bottom and cells
     * below their top. If any trial rect is taller than the minimum size, has a top at or below 0
     * and has a truncated bottom past the maximum height, the whole move is refused. For example,
     * moveY 12 on a cell spanning 0 to 600 with a maximum of 605 gives a bottom of 612, so nothing
     * moves.
     */
    public void moveGroupVertically(float moveY) {
        DisplayUtils du = DisplayUtils.getInstance();
        if (lineGroup != null) {
            //划线
            boolean canMove = true;
            for (LayoutChangeListener lcl : lineGroup.getAboveLayouts()) {
                // tmpRect and layoutHelper are shared scratch objects that each neighbour
                // overwrites, so only the current neighbour's values are valid.
                lcl.getLocationRect(tmpRect);
                layoutHelper.setLocationRect(tmpRect);
                if (lcl instanceof HorizontalLine) {
                    layoutHelper.changeBottom(moveY);
                    layoutHelper.changeTop(moveY);
                } else {
                    layoutHelper.changeBottom(moveY);
                }
                layoutHelper.getLocationRect(tmpRect);
                // Rects at or below the minimum size skip this bound check.
                if (layoutHelper.getHeight() > du.getMinSize()) {
                    if (tmpRect.top >= 0 && (int) tmpRect.bottom > du.getMaxHeight()) {
                        canMove = false;
                        break;
                    }
                }
            }
            for (LayoutChangeListener lcl : lineGroup.getBelowLayouts()) {
                lcl.getLocationRect(tmpRect);
                layoutHelper.setLocationRect(tmpRect);
                if (lcl instanceof HorizontalLine) {
                    layoutHelper.changeBottom(moveY);
                    layoutHelper.changeTop(moveY);
                } else {
                    layoutHelper.changeTop(moveY);
                }
                layoutHelper.getLocationRect(tmpRect);
                if (layoutHelper.getHeight() > du.getMinSize()) {

                    if (tmpRect.top >= 0 && (int) tmpRect.bottom > du.getMaxHeight()) {
                        canMove = false;
                        break;
                    }

                }

            }

            // A positive delta goes through changeBottom; a zero or negative delta goes through
            // changeTop.
            if (canMove) {
                if (moveY > 0)
                    lineGroup.changeBottom(moveY);
                else lineGroup.changeTop(moveY);
            }
        }
    }

    /**
     * Mirror of moveGroupVertically for the grabbed vertical line. Cells on the left change their
     * right edge, cells on the right change their left edge, and line neighbours shift whole. The
     * move is refused when a trial rect wider than the minimum has a left at or below 0 and a
     * right past the maximum width; for example, moveX 8 on a cell whose right edge is 720, with a
     * maximum of 725, is refused.
     */
    public void moveGroupHorizontally(float moveX) {
        DisplayUtils du = DisplayUtils.getInstance();
        if (edgeGroup != null) {
            //宽线
            boolean canMove = true;
            //left right
            for (LayoutChangeListener lcl : edgeGroup.getLeftLayouts()) {
                lcl.getLocationRect(tmpRect);
                layoutHelper.setLocationRect(tmpRect);
                if (lcl instanceof VerticalLine) {
                    layoutHelper.changeLeft(moveX);
                    layoutHelper.changeRight(moveX);
                } else {
                    layoutHelper.changeRight(moveX);
                }
                layoutHelper.getLocationRect(tmpRect);
                if (layoutHelper.getWidth() > du.getMinSize()) {
                    if (tmpRect.left >= 0 && (int) tmpRect.right > du.getMaxWidth()) {
                        canMove = false;
                        break;
                    }
                }
            }
            for (LayoutChangeListener lcl : edgeGroup.getRightLayouts()) {
                lcl.getLocationRect(tmpRect);
                layoutHelper.setLocationRect(tmpRect);
                if (lcl instanceof VerticalLine) {
                    layoutHelper.changeLeft(moveX);
                    layoutHelper.changeRight(moveX);
                } else {
                    layoutHelper.changeLeft(moveX);
                }
                layoutHelper.getLocationRect(tmpRect);
                if (layoutHelper.getWidth() > du.getMinSize()) {
                    if (tmpRect.left >= 0 && (int) tmpRect.right > du.getMaxWidth()) {
                        canMove = false;
                        break;
                    }
                }
            }
            // A positive delta goes through changeRight; a zero or negative delta goes through
            // changeLeft.
            if (canMove) {
                if (moveX > 0) {
                    edgeGroup.changeRight(moveX);
                } else {
                    edgeGroup.changeLeft(moveX);
                }
            }
        }
    }

    /**
     * Moves the grabbed vertex on both axes with no bounds check, then recomputes the path lines
     * and path cells that depend on it.
     */
    public void moveVertex(float moveX, float moveY) {
        // 划点线
        if (pointGroup != null) {
            if (moveX > 0) {
                pointGroup.changeRight(moveX);
            } else pointGroup.changeLeft(moveX);

            if (moveY > 0) {
                pointGroup.changeBottom(moveY);
            } else {
                pointGroup.changeTop(moveY);
            }
            refreshLayouts();
        }
    }

    /**
     * Runs in three passes: every path line prepares its update, every line-path cell recomputes
     * its points and then its path, and every path line applies its update. Callers must make sure
     * getPathLines is non-null.
     */
    private void refreshLayouts() {
        for (PathLine pathLine : puzzleLayout.getPathLines()) {
            pathLine.prepareUpdate();
        }
        for (ImageLayout imageLayout : puzzleLayout.getImageLayouts()) {
            if (imageLayout instanceof LinePathImageLayout) {
                ((LinePathImageLayout) imageLayout).updatePoints();
                ((LinePathImageLayout) imageLayout).updatePath();
            }
        }
        for (PathLine pathLine : puzzleLayout.getPathLines()) {
            pathLine.applyUpdate();
        }
    }

    /**
     * Refreshed from the puzzle on every touch event; stays true when no puzzle is set.
     */
    private boolean interactive = true;

    private LayoutRectHelper layoutHelper;
    /**
     * This drag target and the next two are set on ACTION_DOWN, and each is null when its kind of
     * target was not hit.
     */
    private HorizontalLine lineGroup;
    private VerticalLine edgeGroup;
    private LinePoint pointGroup;
    private LayoutPuzzle puzzleLayout;
    /**
     * Corner rounding value, where 0 means none. applyShapeDraw and setLayoutRound read it.
     */
    private float layoutRound = 0;
    private HintControlLayout hintLayout;
    /**
     * Read only in setLayoutPuzzle, so a change takes effect from the next puzzle.
     */
    private RelativeLayout selectedContainer; // container for hint + border layouts
    /**
     * Created on the constructing thread, so the delayed hint runnables run on that thread's
     * looper.
     */
    private Handler hintHandler = new Handler();
    /**
     * Target size in float, accumulated over the scale calls and rounded only into the layout
     * params, so repeated scaling does not pile up integer rounding. It stays null until the first
     * scale after a puzzle is set.
     */
    private PointF layoutSize;
    private SelectedLayout selectedLayout;
    /**
     * (0, 0) means no reference point yet; a reading with either coordinate exactly 0 also counts
     * as unset.
     */
    private PointF switchTouchPoint = new PointF(0, 0);
    private PointF lastTouchPoint = new PointF();
    /**
     * Scratch rect reused by the line-drag bound checks.
     */
    private RectF tmpRect = new RectF();
    /**
     * Raw padding from setLayoutPadding; drawCollage reports isPadding from whether it is 0.
     */
    private float paddingLayout;
    private Paint borderPaint = new Paint();
    private MoveListener moveListener;
    private HideMenuListener hideMenuListener;
    private SelectedEditListener editListener;

    /**
     * Handles the swap drag and returns true for every event. On a move, the overlay follows the
     * finger by its delta, and the cell under the finger is the only one left un-avoided, which
     * highlights it. On ACTION_UP, the overlay's source cell is swapped with the cell under the
     * finger, or with itself when the finger is over no cell.
     */
    public boolean handleSwitchTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchPoint.set(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The first move only seeds the reference point, so it yields a zero delta.
            if (switchTouchPoint.x == 0 || switchTouchPoint.y == 0) {
                switchTouchPoint.set(event.getX(), event.getY());
            }
            float moveY = event.getY() - switchTouchPoint.y;
            if (moveY > 0)
                switchLayout.changeBottom(moveY);
            else switchLayout.changeTop(moveY);
            float moveX = event.getX() - switchTouchPoint.x;
            if (moveX > 0) {
                switchLayout.changeRight(moveX);
            } else switchLayout.changeLeft(moveX);
            for (ImageLayout layout : this.puzzleLayout.getImageLayouts()) {
                if (layout.containsPoint(event.getX(), event.getY())) {
                    layout.setIsAvoid(false);
                } else {
                    layout.setIsAvoid(true);
                }
                layout.invalidate();
            }
            switchTouchPoint.x = event.getX();
            switchTouchPoint.y = event.getY();
            this.invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switchTouchPoint = new PointF(0, 0);
            // Non-null means no cell under the finger took the swap.
            Integer isRemoveSwitch = 1;
            for (ImageLayout layout : puzzleLayout.getImageLayouts()) {
                layout.setIsAvoid(false);
                // After a direct swap switchLayout becomes null, so the cells after that one skip
                // the swap test.
                if (switchLayout != null && layout.containsPoint(event.getX(), event.getY())) {
                    this.swapLayouts(layout);
                    isRemoveSwitch = null;
                }
                layout.invalidate();
            }
            if (isRemoveSwitch != null && switchLayout != null) {
                this.swapLayouts(switchLayout.getImageLayout());
            }
            this.invalidate();
        }
        return true;
    }

    /**
     * Exchanges mask, uri, filter type, order and bitmap record between the overlay's source cell
     * and the target, and replaces the shared SelectedPhotos lists with the two uris and orders.
     * The bitmaps are then swapped directly when their image sizes are close, or cropped to each
     * other's size first.
     */
    private void swapLayouts(final ImageLayout layout) {
        if (switchLayout != null && switchLayout.getImageLayout() != null && layout != null) {
            switchLayout.getImageLayout().setIsMaskColor(layout.isMaskColor());
            switchLayout.getImageLayout().setMaskColor(layout.getMaskColor());
            switchLayout.getImageLayout().setOriImageUri(layout.getOriImageUri());
            switchLayout.getImageLayout().setGpuFilterType(layout.getGpuFilterType());
            switchLayout.getImageLayout().setOrder(layout.getOrder());
            switchLayout.getImageLayout().setBitwithuri(layout.getBitwithuri());

            // The target takes these values from the overlay's own getters, not from its source
            // cell, which was already overwritten above.
            layout.setIsMaskColor(switchLayout.isMaskColor());
            layout.setMaskColor(switchLayout.getMaskColor());
            layout.setOriImageUri(switchLayout.getOriImageUri());
            layout.setGpuFilterType(switchLayout.getGpuFilterType());
            layout.setOrder(switchLayout.getOrder());
            layout.setBitwithuri(switchLayout.getBitwithuri());

            SelectedPhotos.uris.clear();
            SelectedPhotos.uris.add(switchLayout.getImageLayout().getOriImageUri());
            SelectedPhotos.uris.add(layout.getOriImageUri());
            SelectedPhotos.indexes.clear();
            SelectedPhotos.indexes.add(layout.getOrder());
            SelectedPhotos.indexes.add(switchLayout.getImageLayout().getOrder());

            // Ratio of the smaller image size to the larger. Sizes 900 and 1000 give 0.9, which
            // swaps directly; 800 and 1000 give exactly 0.8, which takes the crop path.
            float ratio = Math.min((float) layout.getImageSize(), (float) switchLayout.getImageSize()) / Math.max((float) layout.getImageSize(), (float) switchLayout.getImageSize());

            if (ratio > 0.8) {
                switchLayout.getImageLayout().setBitmapWithMatrix(layout.getmBitmap(), layout.getDisplayMatrix());
                layout.setBitmapWithMatrix(switchLayout.getmBitmap(), switchLayout.getDisplayMatrix());
                layout.invalidate();
                switchLayout.getImageLayout().invalidate();
                // On the direct path the overlay is removed and cleared at once, which ends swap
                // routing in dispatchTouchEvent.
                removeView(switchLayout);
                switchLayout = null;
            } else {
                BitmapCropper crop1 = new BitmapCropper();
                // Each bitmap is cropped to the size of the cell it will move into.
                crop1.init(getContext(), layout.getmBitmap(), switchLayout.getImageLayout().getImageSize());
                BitmapCropper crop2 = new BitmapCropper();
                crop2.init(getContext(), switchLayout.getmBitmap(), layout.getImageSize());
                crop1.setOnBitmapCropListener(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(final Bitmap bitmap) {
                        if (switchLayout != null && switchLayout.getImageLayout() != null) {
                            switchLayout.getImageLayout().getGpuFilterType();
                            FilterType type = FilterType.NOFILTER;
                            if (type == FilterType.NOFILTER) {
                                // The overlay's source cell takes the cropped bitmap with the
                                // target's display matrix.
                                switchLayout.getImageLayout().setBitmapWithMatrix(bitmap, layout.getDisplayMatrix());

                            } else {
                                final ImageLayout imageLayout = switchLayout.getImageLayout();
                                FilterUtils.applyFilter(getContext(), bitmap, type, new ResultCallback() {
                                    @Override
                                    public void onResult(Bitmap b) {
                                        if (b != null && !b.isRecycled()) {
                                            b.recycle();
                                        }
                                        imageLayout.setBitmapWithMatrix(b, imageLayout.getDisplayMatrix());
                                    }
                                });
                            }
                            // The second crop starts only when the first finishes, so the two run
                            // one after the other.
                            crop2.execute();
                        }
                    }
                });
                crop2.setOnBitmapCropListener(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        if (switchLayout != null) {
                            switchLayout.getGpuFilterType();
                            final FilterType type = FilterType.NOFILTER;
                            if (type == FilterType.NOFILTER) {
                                // The target takes the second cropped bitmap with the overlay's
                                // matrix. Clearing switchLayout here is what finally ends swap
                                // routing.
                                layout.setBitmapWithMatrix(bitmap, switchLayout.getDisplayMatrix());
                                switchLayout = null;
                            } else {
                                final Matrix matrix = switchLayout.getDisplayMatrix();
                                FilterUtils.applyFilter(getContext(), bitmap, type, new ResultCallback() {
                                    @Override
                                    public void onResult(Bitmap b) {
                                        if (b != null && !b.isRecycled()) {
                                            b.recycle();
                                        }
                                        layout.setBitmapWithMatrix(b, matrix);
                                        switchLayout = null;
                                    }
                                });
                            }

                        }
                    }
                });
                // The overlay view is removed at once, but switchLayout stays set until the second
                // crop finishes, so touches keep going to handleSwitchTouch until then.
                crop1.execute();
                this.removeView(switchLayout);
            }
        }
    }

    /**
     * Draws every cell, then every sticker, onto an export canvas of the given size, mapping view
     * coordinates to that size with DisplayUtils. It also records which features appear in any
     * cell and reports them with the template name to the analytics listener.
     */
    public void drawCollage(Canvas canvas, int width, int height) {
        if (puzzleLayout != null) {
            // Each flag stays null unless at least one cell uses that feature, and then it is 1.
            Integer isFilter = null, isRound = null, isIrregular = null;
            for (ImageLayout imageLayout : puzzleLayout.getImageLayouts()) {
                if (imageLayout.getGpuFilterType() != FilterType.NOFILTER) {
                    isFilter = 1;
                }
                if (imageLayout.getLayoutDraw() instanceof OvalLayoutDraw || imageLayout.getLayoutDraw() instanceof RoundLayoutDraw) {
                    isRound = 1;
                }
                if (imageLayout.getLayoutDraw() instanceof PathLayoutDraw) {
                    isIrregular = 1;
                }
                drawLayout(imageLayout, canvas, width, height);
            }
            for (StickerImageLayout imageLayout : puzzleLayout.getStickerLayouts()) {
                RectF rectF = new RectF();
                imageLayout.getLocationRect(rectF);
                DisplayUtils du = DisplayUtils.getInstance();
                RectF showRect = new RectF(
                        du.scaleToSize(rectF.left, width, getWidth()),
                        du.scaleToSize(rectF.top, height, getHeight()),
                        du.scaleToSize(rectF.right, width, getWidth()),
                        du.scaleToSize(rectF.bottom, height, getHeight()));

                Bitmap bitmap = imageLayout.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            showRect, null);
                }
            }

            Map<String, String> map = new HashMap<String, String>();
            if (isFilter != null) {
                map.put("isFilter", "YES");
            } else {
                map.put("isFilter", "NO");
            }
            if (paddingLayout == 0) {
                map.put("isPadding", "NO");
            } else {
                map.put("isPadding", "YES");
            }
            if (isRound != null) {
                map.put("isRound", "YES");
            } else {
                map.put("isRound", "NO");
            }
            if (isIrregular != null) {
                map.put("isIrregular", "YES");
            } else {
                map.put("isIrregular", "NO");
            }
            // Any non-square output is reported as 5:4.
            if (width == height) {
                map.put("isScale", "1:1");
            } else {
                map.put("isScale", "5:4");
            }
            if (analyticsListener != null) {
                analyticsListener.trackEvent("share4", map);
            }

            Map<String, String> tem = new HashMap<String, String>();
            tem.put("templateName", puzzleLayout.getTemplateName());
            if (analyticsListener != null) {
                analyticsListener.trackEvent("template4", tem);
            }
        }
    }

    /**
     * Draw layouts
     */
    public void drawLayout(ImageLayout layout, Canvas canvas, int vWidth, int vHeight) {
        canvas.save();
        RectF layoutRect = new RectF();
        layout.getPaddedRect(layoutRect);
        DisplayUtils du = DisplayUtils.getInstance();
        RectF showRect = new RectF(
                du.scaleToSize(layoutRect.left, vWidth, getWidth()),
                du.scaleToSize(layoutRect.top, vHeight, getHeight()),
                du.scaleToSize(layoutRect.right, vWidth, getWidth()),
                du.scaleToSize(layoutRect.bottom, vHeight, getHeight()));
        canvas.clipRect(showRect);


        if (layout.getLayoutDraw() != null) {
            // This switches the whole view, including on-screen drawing, to a software layer
            // before the shape draw runs.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            layout.getLayoutDraw().draw(canvas, vWidth, vHeight, getWidth(), getHeight());
        } else {
            // The drawable must be a BitmapDrawableWrapper; any other type makes this cast throw.
            BitmapDrawableWrapper bd = (BitmapDrawableWrapper) layout.getDrawable();
            if (bd != null) {
                Bitmap bit = bd.getBitmap();
                if (bit != null && !bit.isRecycled()) {
                    Matrix oriMatrix = layout.getImageViewMatrix();
                    Matrix matrix = new Matrix();
                    matrix.set(oriMatrix);
                    // Both axes use the width ratio. With a view width of 540 and an export width
                    // of 1080 the scale is 2, so a cell whose left edge is at 100 lands at 200.
                    float scale = vWidth / (float) getWidth();
                    matrix.postTranslate(layoutRect.left, layoutRect.top);
                    matrix.postScale(scale, scale);
                    canvas.drawBitmap(bit, matrix, null);
                }
            }
        }
        if (layout.isMaskColor()) {
            canvas.drawColor(layout.getMaskColor());
        }
        canvas.restore();
    }

    /**
     * Only stores and returns the value; unlike setLayoutRound, the setter below leaves the cells
     * as they are.
     */
    public float getLayoutRoundScale() {
        return layoutRound;
    }

    public void setLayoutRoundScale(float layoutRound) {
        this.layoutRound = layoutRound;
    }

    /**
     * Applies the rounding to the cells. At 0, only rounded draws are removed and oval and path
     * draws stay. Above 0, cells with no draw get a rounded draw, and every rounded draw gets the
     * new radius. Path-based cells always get the radius, and path geometry is recomputed when the
     * puzzle has path lines.
     */
    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
        if (this.layoutRound == 0) {
            for (ImageLayout layout : puzzleLayout.getImageLayouts()) {
                if (layout.getLayoutDraw() instanceof RoundLayoutDraw) {
                    layout.setLayoutDraw(null);
                    layout.invalidate();
                }
            }
        } else {
            for (ImageLayout layout : puzzleLayout.getImageLayouts()) {
                if (layout.getLayoutDraw() == null) {
                    RoundLayoutDraw drawRound = new RoundLayoutDraw(layout);
                    drawRound.setRoundMode(puzzleLayout.getRoundMode());
                    layout.setLayoutDraw(drawRound);
                }
            }
            for (ImageLayout layout : puzzleLayout.getImageLayouts()) {
                LayoutDraw layoutDraw = layout.getLayoutDraw();
                if (layoutDraw instanceof RoundLayoutDraw) {
                    ((RoundLayoutDraw) layoutDraw).setRound(this.layoutRound);
                    layout.invalidate();
                }
            }
        }
        for (ImageLayout layout : puzzleLayout.getImageLayouts()) {
            if (layout instanceof LinePathImageLayout) {
                ((LinePathImageLayout) layout).setLayoutRound(layoutRound);
            }
            if (layout instanceof ShapePathImageLayout) {
                ((ShapePathImageLayout) layout).setLayoutRound(layoutRound);
            }
            if (layout instanceof SpecialShapePathImageLayout) {
                ((SpecialShapePathImageLayout) layout).setLayoutRound(layoutRound);
            }
        }
        if (puzzleLayout.getPathLines() != null) {
            refreshLayouts();
        }
    }

    /**
     * Stretches the collage horizontally. Cells and horizontal lines have their rects scaled on x;
     * vertical lines keep their thickness and only have their centre scaled. The target width is
     * rounded half up into the layout params, so a scaled width of 593.6 becomes 594, and the hint
     * view is scaled to match.
     */
    public void moveGroupScale(float deltaScale) {
        DisplayUtils du = DisplayUtils.getInstance();
        RectF rectF = new RectF();
        for (ImageLayout layout : puzzleLayout.getImageLayouts()) {
            layout.getLocationRect(rectF);
            du.scaleRect(rectF, deltaScale, 1f);
            RectF rectF1 = new RectF();
            rectF1.left = rectF.left * deltaScale;
            layout.setLocationRect(rectF);
            if (layout instanceof LinePathImageLayout) {
                ((LinePathImageLayout) layout).scaleWidth(deltaScale);
            }
        }
        for (HorizontalLine line : puzzleLayout.getHorizontalLines()) {
            line.getLocationRect(rectF);
            du.scaleRect(rectF, deltaScale, 1f);
            line.setLocationRect(rectF);
        }
        for (VerticalLine line : puzzleLayout.getVerticalLines()) {
            line.getLocationRect(rectF);
            float cx = rectF.left + rectF.width() / 2f;
            cx = du.scale(cx, deltaScale);
            float halfDelta = rectF.width() / 2f;
            rectF.left = cx - halfDelta;
            rectF.right = cx + halfDelta;
            line.setLocationRect(rectF);
        }
        if (layoutSize == null) {
            layoutSize = new PointF(this.getWidth(), this.getHeight());
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutSize.x = du.scale(layoutSize.x, deltaScale);
        lp.width = (int) (layoutSize.x + 0.5f);
        if (hintLayout != null) {
            hintLayout.scaleX(deltaScale);
        }
        invalidate();
    }

    /**
     * Vertical counterpart of moveGroupScale. Cells and vertical lines are scaled on y, horizontal
     * lines keep their thickness and only have their centre moved, and the height goes into the
     * layout params rounded half up.
     */
    public void scaleHeight(float deltaScale) {
        DisplayUtils du = DisplayUtils.getInstance();
        RectF rectF = new RectF();
        for (ImageLayout layout : puzzleLayout.getImageLayouts()) {
            layout.getLocationRect(rectF);
            du.scaleRect(rectF, 1f, deltaScale);
            layout.setLocationRect(rectF);
            if (layout instanceof LinePathImageLayout) {
                ((LinePathImageLayout) layout).scaleHeight(deltaScale);
            }
        }
        for (HorizontalLine line : puzzleLayout.getHorizontalLines()) {
            line.getLocationRect(rectF);
            float cy = rectF.top + rectF.height() / 2f;
            cy = du.scale(cy, deltaScale);
            float halfDelta = rectF.height() / 2f;
            rectF.top = cy - halfDelta;
            rectF.bottom = cy + halfDelta;
            line.setLocationRect(rectF);
        }
        for (VerticalLine line : puzzleLayout.getVerticalLines()) {
            line.getLocationRect(rectF);
            du.scaleRect(rectF, 1f, deltaScale);
            line.setLocationRect(rectF);
        }
        if (layoutSize == null) {
            layoutSize = new PointF(this.getWidth(), this.getHeight());
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutSize.y = du.scale(this.layoutSize.y, deltaScale);
        lp.height = (int) (layoutSize.y + 0.5f);
        if (hintLayout != null) {
            hintLayout.scaleY(deltaScale);
        }
        invalidate();
    }

    /**
     * External container that holds the border and hint views when set; see setSelectedLayoutCan.
     */
    public RelativeLayout getSelectedLayoutCan() {
        return selectedContainer;
    }

    public void setSelectedLayoutCan(RelativeLayout selectedLayoutCan) {
        this.selectedContainer = selectedLayoutCan;
    }

    /**
     * Sets the listener that drawCollage reports the share and template events to.
     */
    public void setFlurryAgentListener(AnalyticsListener flurryAgentListener) {
        analyticsListener = flurryAgentListener;
    }

    public void setOnMoveListener(MoveListener move) {
        moveListener = move;
    }

    /**
     * Hides the selection border and then the hint, since hideHintIfUnselected now sees no visible
     * selection.
     */
    public void hideSelectedLayout() {
        if (selectedLayout != null) {
            selectedLayout.setVisibility(View.INVISIBLE);
        }
        hideHintIfUnselected();
    }

    public void setHidesingmenu(HideMenuListener hideMenu) {
        hideMenuListener = hideMenu;
    }

    //选中新的imageLayout
    @Override
    public void onSelected(ImageLayout layout) {
        layout.invalidate();
        if (selectedLayout != null && hintLayout != null) {
            if (!(selectedLayout.getVisibility() == View.VISIBLE && selectedLayout.getSelectedImageLayout() == layout)) {
                RectF rect = new RectF();
                layout.getPaddedRect(rect);
                this.selectedLayout.setLocationRect(rect);
                ImageLayout lastSelected = this.selectedLayout.getSelectedImageLayout();
                if (lastSelected != null) {
                    // Only the newly selected cell keeps the border as its layout listener, so
                    // only that cell moves the border when it changes.
                    lastSelected.setLayoutListener(null);
                }
                layout.setLayoutListener(this.selectedLayout);
                this.selectedLayout.setSelectedImageLayout(layout);
                // 选中图片层时，不显示点线和线的拖拽杆
                hintLayout.setHintControlState(HintControlLayout.HintMode.SINGLE);
                hintLayout.setImageLayout(layout);
                this.selectedLayout.setVisibility(View.VISIBLE);
                hintLayout.showHint = true;
                hintLayout.setVisibilityImmediate(View.VISIBLE);
                hintLayout.invalidate();
                // Reports true here, because the border was just made visible.
                if (editListener != null)
                    editListener.onSelectedChanged(selectedLayout.getVisibility() == View.VISIBLE ? true : false);
            } else {
                hintLayout.setHintControlState(HintControlLayout.HintMode.ALL);
                this.selectedLayout.setVisibility(View.INVISIBLE);
                hintLayout.setVisibilityImmediate(View.INVISIBLE);
                // Reports false here, because the border was just hidden.
                if (editListener != null)
                    editListener.onSelectedChanged(selectedLayout.getVisibility() == View.VISIBLE ? true : false);
            }
        }
    }
}
