package com.leochuan;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for com.leochuan's ScaleLayoutManager (ViewPagerLayoutManager library, served by no
 * registry): a horizontal row whose items shrink towards minScale the farther they are from the
 * centre; only maxVisibleItemCount items around the centre one are shown.
 */
public class ScaleLayoutManager extends LinearLayoutManager {
    private final int itemSpace;
    private final float minScale;
    private final int maxVisibleItemCount;

    private ScaleLayoutManager(Builder builder) {
        super(builder.context, HORIZONTAL, false);
        this.itemSpace = builder.itemSpace;
        this.minScale = builder.minScale;
        this.maxVisibleItemCount = builder.maxVisibleItemCount;
    }

    public static class Builder {
        private final Context context;
        private final int itemSpace;
        private float minScale = 0.8f;
        private int maxVisibleItemCount = -1;

        public Builder(Context context, int itemSpace) {
            this.context = context;
            this.itemSpace = itemSpace;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder setMaxVisibleItemCount(int maxVisibleItemCount) {
            this.maxVisibleItemCount = maxVisibleItemCount;
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(this);
        }
    }

    /** The adapter position of the item nearest the centre, or -1 when there is none. */
    public int getCurrentPosition() {
        float center = getWidth() / 2f;
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float d = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - center);
            if (d < bestDistance) {
                bestDistance = d;
                best = getPosition(child);
            }
        }
        return best;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        super.measureChildWithMargins(child, widthUsed + itemSpace, heightUsed);
    }

    private void scaleChildren() {
        float center = getWidth() / 2f;
        int current = getCurrentPosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - center);
            float fraction = getWidth() > 0 ? Math.min(1f, distance / getWidth()) : 0f;
            float scale = 1f - (1f - minScale) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            boolean shown = maxVisibleItemCount < 0 || Math.abs(getPosition(child) - current) <= maxVisibleItemCount / 2;
            child.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
