/*
 * Draws drag-handle hints over the borders of a collage puzzle as a View laid over it. In ALL mode
 * every vertical and horizontal border gets a faded colored line with a short white grip in its
 * middle, and each line holder gets the same treatment along its own slope. In SINGLE mode only
 * the sides of the selected ImageLayout that touch an inner border are drawn, plus sloped handles
 * for the movable edges of a LinePathImageLayout. Of the LayoutChangeListener callbacks, only
 * setLocationRect does anything: it sizes and positions this view in a RelativeLayout parent.
 * Nothing is drawn unless showHint is true.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.BorderLine;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.BorderLineHolder;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.HorizontalBorder;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.LayoutChangeListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.LinePathImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.VerticalBorder;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.LayoutPuzzle;

public class HintControlLayout extends View implements LayoutChangeListener {
    private LayoutPuzzle layoutSource;
    /**
     * Extra margin added on every side of the location rect; it must be set before setLocationRect
     * is called to affect the view bounds.
     */
    private float paddingLayout;
    /**
     * thinStrokeWidth, accentStrokeWidth, endInset and thickStrokeWidth are given in dp here and
     * converted to pixels in the constructor.
     */
    private float thinStrokeWidth = 4;
    private Paint accentPaint;
    private Paint thickPaint;
    private Paint thinPaint;
    /**
     * In SINGLE mode this is overwritten with the selected image layout's bounds on every draw.
     */
    private RectF locationRect;
    private HintMode hintMode = HintMode.ALL;
    /**
     * onDraw returns at once while this is false.
     */
    public boolean showHint = false;
    private ImageLayout imageLayout;
    private float accentStrokeWidth = 2.5f;
    private Bitmap pullButtonBitmap;
    private RectF layoutRect;
    /**
     * Distance in pixels kept free at each end of the colored line.
     */
    private float endInset = 5;
    /**
     * Cumulative factors applied only to line holder points in ALL mode; scaleX(2) called twice
     * leaves xScale at 4.
     */
    private float xScale = 1, yScale = 1;
    /**
     * Fraction cut from each end to get the white grip: on a border 200 px tall the grip runs from
     * 80 px to 120 px, the middle 20 percent.
     */
    private float endRatio = 0.4f;
    private float thickStrokeWidth = 6;

    /**
     * Each paint uses round caps and anti-aliasing. accentPaint also gets a new gradient shader
     * each time drawGradientLine runs.
     */
    public HintControlLayout(Context context, LayoutPuzzle layout) {
        super(context);
        layoutSource = layout;
        endInset = DensityUtil.dpToPx(context, endInset);
        accentStrokeWidth = DensityUtil.dpToPx(context, accentStrokeWidth);
        thickStrokeWidth = DensityUtil.dpToPx(context, thickStrokeWidth);
        thinStrokeWidth = DensityUtil.dpToPx(context, thinStrokeWidth);
        accentPaint = new Paint();
        accentPaint.setColor(Color.parseColor("#28ccb0"));
        accentPaint.setStrokeWidth(accentStrokeWidth);
        accentPaint.setStrokeCap(Paint.Cap.ROUND);
        thickPaint = new Paint();
        thickPaint.setColor(Color.parseColor("#ffffff"));
        thickPaint.setStrokeWidth(thickStrokeWidth);
        thickPaint.setStrokeCap(Paint.Cap.ROUND);
        thinPaint = new Paint();
        thinPaint.setColor(Color.parseColor("#ffffff"));
        thinPaint.setStrokeWidth(thinStrokeWidth);
        thinPaint.setStrokeCap(Paint.Cap.ROUND);
        locationRect = new RectF();
        accentPaint.setAntiAlias(true);
        thinPaint.setAntiAlias(true);
        thickPaint.setAntiAlias(true);
    }

    /**
     * The rect is copied, so later changes to the caller's rect do not move this view. For
     * example, (10, 20, 110, 220) with padding 5 becomes (5, 15, 115, 225), and the view gets a
     * size of 110 by 210 at margins 5 and 15.
     */
    @Override
    public void setLocationRect(RectF locationRect) {
        this.locationRect = new RectF(locationRect);
        this.layoutRect = new RectF();
        this.layoutRect.left = this.locationRect.left - paddingLayout;
        this.layoutRect.right = this.locationRect.right + paddingLayout;
        this.layoutRect.top = this.locationRect.top - paddingLayout;
        this.layoutRect.bottom = this.locationRect.bottom + paddingLayout;
        updateLayoutParams();
    }

    public void setName(String name) {

    }

    public void setImageLayout(ImageLayout layout) {
        imageLayout = layout;
    }

    /**
     * getName returns null and the remaining listener callbacks are no-ops; border positions are
     * read from layoutSource at draw time instead.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public void getLocationRect(RectF rectf) {

    }

    @Override
    public void adjustLeft(float delta) {

    }

    @Override
    public void adjustTop(float delta) {

    }

    @Override
    public void adjustRight(float delta) {

    }

    @Override
    public void adjustBottom(float delta) {

    }

    @Override
    public void addLeftLayout(LayoutChangeListener listener) {

    }

    @Override
    public void addTopLayout(LayoutChangeListener listener) {

    }

    @Override
    public void addRightLayout(LayoutChangeListener listener) {

    }

    @Override
    public void addBottomLayout(LayoutChangeListener listener) {

    }

    /**
     * The showHint check comes before super.onDraw, so a hidden hint draws nothing at all.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!showHint) {
            return;
        }
        super.onDraw(canvas);
        PointF pt1 = null, pt2 = null;
        if (pullButtonBitmap == null || pullButtonBitmap.isRecycled()) {
            pullButtonBitmap = BitmapUtils.loadResourceBitmap(getResources(), R.mipmap.img_pull_btn_h);
        }
        if (hintMode == HintMode.ALL) {
            RectF tmpRect = new RectF();
            List<VerticalBorder> borderList = layoutSource.getVerticalBorders();
            for (VerticalBorder border : borderList) {
                // update border rectF information
                border.getLocationRect(tmpRect);
                // The handle sits on the border's center x. The colored line stops endInset short
                // of both ends, and the white grip is then drawn twice, thick first and thin over
                // it, at the same coordinates.
                pt1 = new PointF(tmpRect.left + tmpRect.width() / 2, tmpRect.top + endInset);
                pt2 = new PointF(tmpRect.left + tmpRect.width() / 2, tmpRect.bottom - endInset);
                drawGradientLine(canvas, pt1, pt2);
                pt1.y = tmpRect.top + tmpRect.height() * endRatio;
                pt2.y = tmpRect.bottom - tmpRect.height() * endRatio;
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thickPaint);
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thinPaint);
            }
            List<HorizontalBorder> borderList2 = layoutSource.getHorizontalBorders();
            for (HorizontalBorder border : borderList2) {
                // update border rectF information
                border.getLocationRect(tmpRect);
                pt1 = new PointF(tmpRect.left + endInset, tmpRect.top + tmpRect.height() / 2);
                pt2 = new PointF(tmpRect.right - endInset, tmpRect.top + tmpRect.height() / 2);
                drawGradientLine(canvas, pt1, pt2);
                pt1.x = tmpRect.left + tmpRect.width() * endRatio;
                pt2.x = tmpRect.right - tmpRect.width() * endRatio;
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thickPaint);
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thinPaint);
            }
            // Line holder end points are multiplied by the cumulative scale factors before the
            // sloped handle is drawn with the line's angle.
            List<BorderLineHolder> holderList = layoutSource.getLineHolders();
            for (BorderLineHolder holder : holderList) {
                BorderLine borderLine = holder.getBorderLine();
                pt1 = new PointF();
                pt1.set(borderLine.getStartPoint());
                pt1.x *= xScale;
                pt1.y *= yScale;
                pt2 = new PointF();
                pt2.set(borderLine.getEndPoint());
                pt2.x *= xScale;
                pt2.y *= yScale;
                drawHintArrow(canvas, borderLine.angle, pt1, pt2);
            }
        } else if (hintMode == HintMode.SINGLE) {
            // SINGLE mode needs a selected layout; without one nothing is drawn.
            if (imageLayout == null) {
                return;
            }
            // Only sides flagged 1 by getShowOrientation, meaning they touch an inner border, get
            // a handle; edges that touch no border are skipped.
            Rect rect = getShowOrientation();
            imageLayout.getLocationRect(locationRect);
            pt1 = new PointF();
            pt2 = new PointF();
            // draw left side hint controller
            if (rect.left == 1) {
                pt1.x = locationRect.left;
                pt1.y = locationRect.top + endInset;
                pt2.x = locationRect.left;
                pt2.y = locationRect.bottom - endInset;
                drawGradientLine(canvas, pt1, pt2);
                pt1.y = locationRect.top + locationRect.height() * endRatio;
                pt2.y = locationRect.bottom - locationRect.height() * endRatio;
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thickPaint);
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thinPaint);
            }
            // draw right side hint controller
            if (rect.right == 1) {
                pt1.x = locationRect.right;
                pt1.y = locationRect.top + endInset;
                pt2.x = locationRect.right;
                pt2.y = locationRect.bottom - endInset;
                drawGradientLine(canvas, pt1, pt2);
                pt1.y = locationRect.top + locationRect.height() * endRatio;
                pt2.y = locationRect.bottom - locationRect.height() * endRatio;
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thickPaint);
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thinPaint);
            }
            // draw top side hint controller
            if (rect.top == 1) {
                pt1.x = locationRect.left + endInset;
                pt1.y = locationRect.top;
                pt2.x = locationRect.right - endInset;
                pt2.y = locationRect.top;
                drawGradientLine(canvas, pt1, pt2);
                pt1.x = locationRect.left + locationRect.width() * endRatio;
                pt2.x = locationRect.right - locationRect.width() * endRatio;
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thickPaint);
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thinPaint);
            }
            // draw bottom side hint controller
            if (rect.bottom == 1) {
                pt1.x = locationRect.left + endInset;
                pt1.y = locationRect.bottom;
                pt2.x = locationRect.right - endInset;
                pt2.y = locationRect.bottom;
                drawGradientLine(canvas, pt1, pt2);
                pt1.x = locationRect.left + locationRect.width() * endRatio;
                pt2.x = locationRect.right - locationRect.width() * endRatio;
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thickPaint);
                canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, thinPaint);
            }

            if (imageLayout instanceof LinePathImageLayout) {
                // draw current image layout hint controller point
                if (pullButtonBitmap == null || pullButtonBitmap.isRecycled()) {
                    pullButtonBitmap = BitmapUtils.loadResourceBitmap(getResources(), R.mipmap.img_pull_btn_h);
                }
                // Fill style is set on the accent paint before the sloped handles reuse it in
                // drawGradientLine.
                accentPaint.setStyle(Paint.Style.FILL);
                LinePathImageLayout linePathImageLayout = (LinePathImageLayout) imageLayout;
                List<PointF> originVertexPointList = linePathImageLayout.getOriVertexPointList();
                List<BorderLine> borderLineList = linePathImageLayout.getLineList();
                // Edge i runs from vertex i-1 to vertex i, wrapping to the last vertex when i is
                // 0. The line list is indexed by vertex index, so it must hold at least as many
                // entries as there are vertices. Only movable edges get a handle.
                for (int i = 0; i < originVertexPointList.size(); i++) {
                    BorderLine border = borderLineList.get(i);
                    PointF p1, p2;
                    if (border.isMovable()) {
                        p1 = originVertexPointList.get(i);
                        p2 = (i == 0 ? originVertexPointList.get(originVertexPointList.size() - 1) : originVertexPointList.get(i - 1));
                        drawHintArrow(canvas, border.angle, p2, p1);
                    }
                }
            }
        }
    }

    /**
     * The end points are ordered left to right by rounded x, and top to bottom when x ties, so
     * passing them in either order draws the same line.
     */
    private void drawGradientLine(Canvas canvas, PointF pt1, PointF pt2) {
        PointF startPt = new PointF(), endPt = new PointF();
        if (Math.round(pt1.x) < Math.round(pt2.x)) {
            startPt.set(pt1);
            endPt.set(pt2);
        } else if (Math.round(pt1.x) == Math.round(pt2.x)) {
            if (pt1.y < pt2.y) {
                startPt.set(pt1);
                endPt.set(pt2);
            } else {
                startPt.set(pt2);
                endPt.set(pt1);
            }
        } else {
            startPt.set(pt2);
            endPt.set(pt1);
        }


        // The radial gradient is centered on the midpoint with a radius of half the length. It
        // stays opaque to 70 percent of the radius, then fades to transparent. On a 200 px line
        // that is a solid middle 140 px with a 30 px fade at each end. A zero-length line makes
        // RadialGradient reject the zero radius; the catch then draws with whatever shader the
        // paint already held.
        try {
            accentPaint.setShader(new RadialGradient(
                    startPt.x + (endPt.x - startPt.x) / 2, startPt.y + (endPt.y - startPt.y) / 2,
                    (float) Math.sqrt(Math.pow(startPt.x - endPt.x, 2) + Math.pow(startPt.y - endPt.y, 2)) / 2,
                    new int[]{
                            Color.parseColor("#FB5065"), Color.parseColor("#00FB5065")},
                    new float[]{0.7f, 1.0f},
                    Shader.TileMode.CLAMP
            ));
            canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, accentPaint);

        } catch (Exception e) {
            canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, accentPaint);
            e.printStackTrace();
        }
    }

    /**
     * Draws a handle along a line of any slope. degrees <= 0 treats the line as rising to the
     * right on screen, meaning y falls as x grows. A positive degrees value treats it as falling
     * to the right, with a separate branch for a vertical line.
     */
    private void drawHintArrow(Canvas canvas, float degrees, PointF pt1, PointF pt2) {
        PointF startPt = new PointF(), endPt = new PointF();
        if (Math.round(pt1.x) < Math.round(pt2.x)) {
            startPt.set(pt1);
            endPt.set(pt2);
        } else if (Math.round(pt1.x) == Math.round(pt2.x)) {
            if (pt1.y < pt2.y) {
                startPt.set(pt1);
                endPt.set(pt2);
            } else {
                startPt.set(pt2);
                endPt.set(pt1);
            }
        } else {
            startPt.set(pt2);
            endPt.set(pt1);
        }

        // ratio is (length - endInset) / length. Moving each end by ratio times the span crosses
        // the ends over, leaving the line inset by endInset at both ends. For a 100 px line with
        // dx 60, dy 80 and an inset of 10, ratio is 0.9, distX is 54 and distY is 72. Each new end
        // lands 6 px and 8 px from the opposite end, 10 px along the line. Because
        // drawGradientLine reorders the points, the swap does not matter.
        float ratio = (float) ((Math.sqrt(Math.pow(startPt.x - endPt.x, 2) + Math.pow(startPt.y - endPt.y, 2)) - endInset) / Math.sqrt(Math.pow(startPt.x - endPt.x, 2) + Math.pow(startPt.y - endPt.y, 2)));
        float distX = Math.abs(endPt.x - startPt.x) * ratio, distY = Math.abs(endPt.y - startPt.y) * ratio;
        float startX, startY, stopX, stopY;
        if (degrees <= 0) {
            startX = startPt.x + distX;
            startY = startPt.y - distY;
            stopX = endPt.x - distX;
            stopY = endPt.y + distY;
        } else {
            if (Math.round(startPt.x) == Math.round(endPt.x)) {
                startX = startPt.x;
                startY = startPt.y + endInset;
                stopX = endPt.x;
                stopY = endPt.y - endInset;
            } else {
                startX = startPt.x + distX;
                startY = startPt.y + distY;
                stopX = endPt.x - distX;
                stopY = endPt.y - distY;
            }
        }
        drawGradientLine(canvas, new PointF(startX, startY), new PointF(stopX, stopY));

        // The grip uses endRatio, so it covers the middle 20 percent of the span. For example, dx
        // 60 moves each end 24 px inward, leaving 12 px.
        distX = Math.abs(endPt.x - startPt.x) * endRatio;
        distY = Math.abs(endPt.y - startPt.y) * endRatio;
        if (degrees <= 0) {
            startX = startPt.x + distX;
            startY = startPt.y - distY;
            stopX = endPt.x - distX;
            stopY = endPt.y + distY;
        } else {
            if (Math.round(startPt.x) == Math.round(endPt.x)) {
                startX = startPt.x;
                startY = startPt.y + distY;
                stopX = endPt.x;
                stopY = endPt.y - distY;
            } else {
                startX = startPt.x + distX;
                startY = startPt.y + distY;
                stopX = endPt.x - distX;
                stopY = endPt.y - distY;
            }
        }
        canvas.drawLine(startX, startY, stopX, stopY, thickPaint);
        canvas.drawLine(startX, startY, stopX, stopY, thinPaint);
    }

    /**
     * The returned Rect is used as four 0-or-1 flags rather than as coordinates. Membership is
     * tested with indexOf, so a layout found in any border's list flags that side.
     */
    public Rect getShowOrientation() {
        LayoutPuzzle layout = layoutSource;
        Rect result = new Rect();
        List<HorizontalBorder> hBorderList = layout.getHorizontalBorders();
        List<VerticalBorder> vBorderList = layout.getVerticalBorders();
        for (HorizontalBorder border : hBorderList) {
            if (border.getTopLayouts().indexOf(imageLayout) != -1) {
                // border lies below imageLayout
                result.bottom = 1;
            }
            if (border.getBottomLayouts().indexOf(imageLayout) != -1) {
                // border lies above imageLayout
                result.top = 1;
            }
        }
        for (VerticalBorder border : vBorderList) {
            if (border.getLeftLayouts().indexOf(imageLayout) != -1) {
                // border lies right of imageLayout
                result.right = 1;
            }
            if (border.getRightLayouts().indexOf(imageLayout) != -1) {
                // border lies left of imageLayout
                result.left = 1;
            }
        }
        return result;
    }

    /**
     * The new params are RelativeLayout params, so the parent is expected to be a RelativeLayout.
     * Margins and size round to the nearest pixel by adding 0.5 before truncating. For example, a
     * left of 5.6 gives 6, and a width of 110.4 gives 110, overriding the truncated width passed
     * to the constructor.
     */
    private void updateLayoutParams() {
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams((int) layoutRect.width(), (int) layoutRect.height());
        ((RelativeLayout.LayoutParams) lp).leftMargin = (int) (layoutRect.left + 0.5f);
        ((RelativeLayout.LayoutParams) lp).topMargin = (int) (layoutRect.top + 0.5f);
        lp.width = (int) (layoutRect.width() + 0.5f);
        lp.height = (int) (layoutRect.height() + 0.5f);
        setLayoutParams(lp);
    }

    /**
     * Only stores the mode and does not request a redraw; the change shows on the next draw.
     */
    public void setHintControlState(HintMode state) {

        hintMode = state;
    }

    public void setPaddingLayout(float paddingLayout) {
        this.paddingLayout = paddingLayout;
    }

    public void scaleX(float scale) {
        this.xScale *= scale;
    }

    public void scaleY(float scale) {
        this.yScale *= scale;
    }

    /**
     * The show or hide animation is attached only when the visibility actually changes;
     * clearAnimation first drops any animation still attached.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != getVisibility()) {
            clearAnimation();
            setAnimation(visibility == VISIBLE ? AnimationUtils.loadAnimation(getContext(), R.anim.show_hint_control_anim) : AnimationUtils.loadAnimation(getContext(), R.anim.hide_hint_control_anim));
        }
        super.setVisibility(visibility);
    }

    /**
     * Changes visibility without attaching any animation, even when the value differs.
     */
    public void setVisibilityImmediate(int visibility) {
        clearAnimation();
        super.setVisibility(visibility);
    }

    public enum HintMode {
        SINGLE, ALL
    }
}
