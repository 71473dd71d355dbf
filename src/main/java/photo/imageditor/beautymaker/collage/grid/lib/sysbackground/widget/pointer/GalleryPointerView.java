/*
 * Draws a stroked frame of the item size, centred horizontally, and a filled triangle whose width
 * is a third of the smaller item side. Both use one paint whose colour setTriangleColor changes.
 * With pointToBottom, the frame sits at the view's bottom with the triangle just above it, tip
 * down. Otherwise the frame is at the top with the triangle below it, tip up.
 */
package photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;

/**
 * Marks the centre item of a gallery (the selected one): a frame around it and a small triangle
 * pointing at it, from above when the gallery sits at the bottom, else from below.
 */
public class GalleryPointerView extends View {
    private int itemWidth, itemHeight;
    private boolean pointToBottom = true;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GalleryPointerView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public GalleryPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * Sizes in dp.
     */
    public void setItemSize(int width, int height) {
        // Stored in pixels, so onDraw uses these sizes directly; until this is called both are 0.
        itemWidth = DensityUtil.dip2px(getContext(), width);
        itemHeight = DensityUtil.dip2px(getContext(), height);
        invalidate();
    }

    public void setPointToBottom(boolean pointToBottom) {
        this.pointToBottom = pointToBottom;
        invalidate();
    }

    public void setTriangleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float top = pointToBottom ? getHeight() - itemHeight : 0;
        float bottom = top + itemHeight;
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 pixels wide whatever the density.
        paint.setStrokeWidth(2);
        canvas.drawRect(cx - itemWidth / 2f, top, cx + itemWidth / 2f, bottom, paint);

        // For example, an item of 60x90 px gives side 20: a triangle 20 px wide and 10 px tall.
        float side = Math.min(itemWidth, itemHeight) / 3f;
        Path triangle = new Path();
        if (pointToBottom) {
            triangle.moveTo(cx - side / 2f, top - side / 2f);
            triangle.lineTo(cx + side / 2f, top - side / 2f);
            triangle.lineTo(cx, top);
        } else {
            triangle.moveTo(cx - side / 2f, bottom + side / 2f);
            triangle.lineTo(cx + side / 2f, bottom + side / 2f);
            triangle.lineTo(cx, bottom);
        }
        triangle.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(triangle, paint);
    }
}
