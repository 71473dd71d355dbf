package com.leochuan;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for com.leochuan's AutoPlayRecyclerView (see ScaleLayoutManager): snaps items to the
 * centre and, once started, moves on to the next item every two seconds, back to the first after
 * the last.
 */
public class AutoPlayRecyclerView extends RecyclerView {
    private static final int TIME_INTERVAL = 2000;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (getLayoutManager() instanceof ScaleLayoutManager && getAdapter() != null && getAdapter().getItemCount() > 0) {
                int current = ((ScaleLayoutManager) getLayoutManager()).getCurrentPosition();
                smoothScrollToPosition((current + 1) % getAdapter().getItemCount());
            }
            postDelayed(this, TIME_INTERVAL);
        }
    };

    public AutoPlayRecyclerView(Context context) {
        this(context, null);
    }

    public AutoPlayRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        snapHelper.attachToRecyclerView(this);
    }

    public void start() {
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, TIME_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
