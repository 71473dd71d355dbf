package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.content.Context;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.DisplayUtils;

/**
 * A cell whose photo is shown in a shape (a heart, a star...) given by the template in a 100 by
 * 100 box. The shape is stretched over the cell view; its corners are rounded by the round
 * setting.
 */
public class ShapePathImageLayout extends ImageLayout {
    public static final float SHAPE_SIZE = 100f;

    private final Path shape;
    private final Path drawPath = new Path();
    private float layoutRound;

    public ShapePathImageLayout(Context context, Path shape) {
        super(context);
        this.shape = shape;
    }

    /**
     * The shape in the cell view's coordinates. The same object is rewritten on every change.
     */
    public Path getDrawPath() {
        buildPath(shape, paddedRect != null ? paddedRect.width() : 0, paddedRect != null ? paddedRect.height() : 0,
                0, layoutRound, drawPath);
        return drawPath;
    }

    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
        getDrawPath();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getDrawPath();
    }

    /**
     * Writes into out the shape stretched over width by height less inset on every side, with
     * corners rounded by round.
     */
    static void buildPath(Path shape, float width, float height, float inset, float round, Path out) {
        out.reset();
        float w = width - 2 * inset;
        float h = height - 2 * inset;
        if (w <= 0 || h <= 0) {
            return;
        }
        Path scaled = new Path(shape);
        Matrix matrix = new Matrix();
        matrix.setScale(w / SHAPE_SIZE, h / SHAPE_SIZE);
        matrix.postTranslate(inset, inset);
        scaled.transform(matrix);
        float radius = DisplayUtils.getInstance().toRoundRadiusForSize(round, (int) Math.max(w, h));
        if (radius > 0) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(new CornerPathEffect(radius));
            paint.getFillPath(scaled, out);
        } else {
            out.set(scaled);
        }
    }
}
