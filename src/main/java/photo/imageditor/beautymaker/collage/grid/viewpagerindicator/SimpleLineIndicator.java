/*
 * Holds a page count, the current page and a scroll offset. Setters store a value and repaint, and
 * onPageScrolled takes the pager's position. onDraw paints the full track first and then the
 * selected segment over it, which slides smoothly between pages as the offset changes.
 */
package photo.imageditor.beautymaker.collage.grid.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator drawn as a line: a track of pageNum segments, each intervalSize long and itemWidth
 * thick, centred in the view, with the current page's segment in the select colour. It follows
 * the pager through onPageScrolled.
 */
public class SimpleLineIndicator extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectLineColor = Color.WHITE;
    private int unSelectLineColor = Color.GRAY;
    private int pageNum;
    /**
     * itemWidth is the stroke thickness and intervalSize the length of one segment, both in
     * pixels.
     */
    private int itemWidth = 6;
    private int intervalSize = 50;
    private int currentPage;
    /**
     * Fraction of the way to the next page, as reported by the pager.
     */
    private float pageOffset;

    public SimpleLineIndicator(Context context) {
        this(context, null);
    }

    public SimpleLineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps stick out by half the stroke width past each end of a line.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSelectLineColor(int color) {
        selectLineColor = color;
        invalidate();
    }

    public void setUnSelectLineColor(int color) {
        unSelectLineColor = color;
        invalidate();
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        invalidate();
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        invalidate();
    }

    public void setIntervalSize(int intervalSize) {
        this.intervalSize = intervalSize;
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages there is nothing to draw.
        if (pageNum <= 0) {
            return;
        }
        // With width 400, 4 pages and interval 50, the track is 200 long and runs from 100 to 300.
        float start = (getWidth() - pageNum * intervalSize) / 2f;
        float y = getHeight() / 2f;
        paint.setStrokeWidth(itemWidth);
        paint.setColor(unSelectLineColor);
        canvas.drawLine(start, y, start + pageNum * intervalSize, y, paint);
        // On page 1 with offset 0.5, left is 100 + 1.5 * 50 = 175, so the segment spans 175 to
        // 225, halfway between pages 1 and 2.
        float left = start + (currentPage + pageOffset) * intervalSize;
        paint.setColor(selectLineColor);
        canvas.drawLine(left, y, left + intervalSize, y, paint);
    }
}
