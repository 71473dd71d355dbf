/*
 * Builds one TextView tab for each page of the attached ViewPager's adapter, inside a horizontal
 * scroller. A page-change listener records the current page and scroll offset, keeps the current
 * tab centred and recolours the titles. onDraw uses the recorded page and offset to slide a 3 dp
 * underline between neighbouring tabs and to draw the optional dot. setViewPager must come before
 * notifyDataSetChanged, because the rebuild reads the pager.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs, one per page of a ViewPager, titled by the adapter's page titles. The current tab
 * is underlined and follows the pager; a tap on a tab shows its page. setDotsPosition marks one
 * tab with a dot (-1: none).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Written by onPageScrolled together with currentOffset; onDraw reads the pair to place the
     * underline.
     */
    private int currentPosition = 0;
    private float currentOffset = 0f;
    /**
     * Index of the tab that gets a dot. -1, or any index with no tab, draws no dot, because
     * getChildAt returns null outside the child range.
     */
    private int dotsPosition = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared, and the underline and dot are drawn
        // there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        density = context.getResources().getDisplayMetrics().density;
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the tab's centre lines up with the strip's centre. For example, a
                    // tab at left 400 and 100 wide in a 300-wide strip scrolls to 400 - 150 + 50 =
                    // 300.
                    smoothScrollTo(tab.getLeft() - getWidth() / 2 + tab.getWidth() / 2, 0);
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter there are no tabs. currentPosition then has no tab, and onDraw returns
        // before drawing anything.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * density);
        for (int i = 0; i < count; i++) {
            // A final copy of the loop index, so each click listener opens its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Resyncs with the pager after a rebuild, since no scroll callback may arrive to set the
        // position.
        currentPosition = pager.getCurrentItem();
        updateTabColors(currentPosition);
    }

    public void setDotsPosition(int position) {
        dotsPosition = position;
        invalidate();
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? Color.WHITE : Color.GRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null when there is no tab at this position, for example before the
        // tabs are built, so nothing is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Interpolates both edges toward the next tab by the scroll fraction. With left 0, a next
        // left of 100 and offset 0.25, the left edge is drawn at 25.
        if (next != null && currentOffset > 0f) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        int height = getHeight();
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, height - 3 * density, right, height, paint);
        View dotTab = tabsContainer.getChildAt(dotsPosition);
        if (dotTab != null) {
            float radius = 3 * density;
            paint.setColor(Color.RED);
            // The dot sits one diameter inside the tab's right edge and three radii below its top.
            canvas.drawCircle(dotTab.getRight() - 2 * radius, dotTab.getTop() + 3 * radius, radius, paint);
        }
    }
}
