package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.content.Context;
import android.graphics.Path;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.PaddedLayoutDraw;

/**
 * A shape cell that keeps its full size when padding is set: its PaddedLayoutDraw takes the
 * padding and the shape is drawn that much smaller inside the cell.
 */
public class SpecialShapePathImageLayout extends ImageLayout {
    private final Path shape;
    private final Path drawPath = new Path();
    private float layoutRound;

    public SpecialShapePathImageLayout(Context context, Path shape) {
        super(context);
        this.shape = shape;
        setLayoutDraw(new PaddedLayoutDraw(this, drawPath));
    }

    /**
     * The shape in the cell view's coordinates, less the drawing's padding.
     */
    public Path getDrawPath() {
        updateDrawPath();
        return drawPath;
    }

    public void updateDrawPath() {
        float inset = getLayoutDraw() instanceof PaddedLayoutDraw
                ? ((PaddedLayoutDraw) getLayoutDraw()).getPaddingLayout() : 0;
        ShapePathImageLayout.buildPath(shape, paddedRect != null ? paddedRect.width() : 0,
                paddedRect != null ? paddedRect.height() : 0, inset, layoutRound, drawPath);
    }

    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
        updateDrawPath();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDrawPath();
    }
}
