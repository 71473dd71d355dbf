/*
 * Draws a stroked frame and keeps it over the selected cell. As a LayoutChangeListener it stores
 * the cell's rect, and each set or edge adjustment rewrites its RelativeLayout params from that
 * rect, so it moves and resizes with the cell. The neighbour-registration methods do nothing, and
 * getName reports the selected cell's name.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.LayoutChangeListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.LayoutPuzzle;

/**
 * The frame drawn around the selected cell. It is the selected cell's layout listener, so it
 * follows the cell while dividers move.
 */
public class SelectedLayout extends View implements LayoutChangeListener {
    private LayoutPuzzle layoutPuzzle;
    private ImageLayout selectedImageLayout;
    /**
     * Position and size in the parent's coordinates; the layout params are always built from this
     * and never read back.
     */
    private final RectF locationRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectedLayout(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.parseColor("#28ccb0"));
        // The stroke is 2dp converted to pixels, so the frame looks equally thick on any screen
        // density.
        framePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
    }

    public void setLayoutPuzzle(LayoutPuzzle layoutPuzzle) {
        this.layoutPuzzle = layoutPuzzle;
    }

    public ImageLayout getSelectedImageLayout() {
        return selectedImageLayout;
    }

    public void setSelectedImageLayout(ImageLayout layout) {
        this.selectedImageLayout = layout;
    }

    @Override
    public void setLocationRect(RectF rect) {
        locationRect.set(rect);
        applyRect();
    }

    @Override
    public void getLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    @Override
    public String getName() {
        return selectedImageLayout != null ? selectedImageLayout.getName() : null;
    }

    @Override
    public void adjustTop(float delta) {
        locationRect.top += delta;
        applyRect();
    }

    @Override
    public void adjustLeft(float delta) {
        locationRect.left += delta;
        applyRect();
    }

    @Override
    public void adjustRight(float delta) {
        locationRect.right += delta;
        applyRect();
    }

    @Override
    public void adjustBottom(float delta) {
        locationRect.bottom += delta;
        applyRect();
    }

    /**
     * The frame keeps no neighbours, so neighbour registrations are accepted and ignored.
     */
    @Override
    public void addLeftLayout(LayoutChangeListener layout) {
    }

    @Override
    public void addTopLayout(LayoutChangeListener layout) {
    }

    @Override
    public void addRightLayout(LayoutChangeListener layout) {
    }

    @Override
    public void addBottomLayout(LayoutChangeListener layout) {
    }

    /**
     * Width and height are rounded and clamped at zero, so an edge dragged past its opposite gives
     * an empty view rather than negative params. The left and top margins place the view within a
     * RelativeLayout parent.
     */
    private void applyRect() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Math.max(0, Math.round(locationRect.width())), Math.max(0, Math.round(locationRect.height())));
        params.leftMargin = Math.round(locationRect.left);
        params.topMargin = Math.round(locationRect.top);
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its rect, so it is inset by half its width; otherwise the outer
        // half of the line would fall outside the view and be clipped.
        float inset = framePaint.getStrokeWidth() / 2f;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
    }
}
