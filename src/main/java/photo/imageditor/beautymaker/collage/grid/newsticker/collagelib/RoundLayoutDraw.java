package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.LayoutPuzzle;

/**
 * Shows the photo with rounded corners. With ROUND_CANVAS the radius follows the size of the
 * collage the cell sits in, so every cell gets the same corners; with ROUND_CELL it is a share of
 * the cell's own shorter side, so 0.5 turns the cell into a circle or a capsule.
 */
public class RoundLayoutDraw extends LayoutDraw {
    private float round;
    private int roundMode = LayoutPuzzle.ROUND_CANVAS;

    public RoundLayoutDraw(ImageLayout layout) {
        super(layout);
    }

    public void setRound(float round) {
        this.round = round;
    }

    public float getRound() {
        return round;
    }

    public void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint shaderPaint) {
        RectF rect = getViewRect();
        float radius;
        if (roundMode == LayoutPuzzle.ROUND_CELL) {
            radius = round * Math.min(rect.width(), rect.height());
        } else {
            View parent = (View) layout.getParent();
            int size = parent != null ? Math.max(parent.getWidth(), parent.getHeight()) : 0;
            radius = size > 0 ? DisplayUtils.getInstance().toRoundRadiusForSize(round, size)
                    : DisplayUtils.getInstance().toRoundRadius(round);
        }
        canvas.drawRoundRect(rect, radius, radius, shaderPaint);
    }
}
