/*
 * Horizontal slider for choosing a brush size in pixels between 2dp and 24dp. A touch that begins
 * on the thumb drags it. Each move places a size preview under the thumb, maps the preview's left
 * margin to a size and reports it to the listener. onSizeChanged posts the first placement for the
 * starting brushSize. The preview shows size through padding, which grows as the size shrinks.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;

public class BrushSizeAdjustBar extends FrameLayout {
    private OnSizeChangeListener listener;
    private ImageView showSize;
    /**
     * Starting size, given in dp and turned into pixels in initViews; it is read only for the
     * first placement.
     */
    private int brushSize = 10;
    /**
     * Bound to the constructing thread's looper; posting to it delays placement until after the
     * current layout pass.
     */
    private Handler handler = new Handler();
    private int maxSize;
    private int minSize;
    private ImageView thumb;
    private boolean isDragging;
    /**
     * Finger x and thumb margin at touch-down; moves are measured against these.
     */
    private float touchStartX;
    private float thumbStartMargin;
    private float sizeLabelStartMargin;
    private View seekbarRoot;
    private View seekbarBg;
    private int currentSize;

    public BrushSizeAdjustBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.activity_view_brush_size_adjust, this, true);

        thumb = (ImageView) findViewById(R.id.thumb);
        seekbarRoot = findViewById(R.id.seekbar_root);
        seekbarBg = findViewById(R.id.brush_seekbar_bg);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DensityUtil.dpToPx(getContext(), 24.0f));
        thumb.setImageDrawable(bg);

        showSize = (ImageView) findViewById(R.id.show_size);
        // Converts the 10dp start value to pixels so it shares units with minSize and maxSize.
        brushSize = DensityUtil.dpToPx(getContext(), brushSize);
        GradientDrawable showSizeBg = new GradientDrawable();
        showSizeBg.setColor(Color.argb(0, 255, 255, 255));
        showSizeBg.setCornerRadius(DensityUtil.dpToPx(getContext(), 50.0f));
        showSize.setImageDrawable(showSizeBg);

        seekbarRoot.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (isDragging) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumb
                                    .getLayoutParams();

                            float x = thumbStartMargin + event.getX() - touchStartX;
                            // Centers the thumb over the preview at its leftmost spot; the upper
                            // bound below centers it over the preview's rightmost spot.
                            int leftMin = (showSize.getWidth() - thumb.getWidth()) / 2;// 左边最小距离

                            // Outside this range the thumb stays put, but updateBrushSize still
                            // runs with the unclamped travel and applies its own bounds.
                            if (x <= seekbarRoot.getWidth() - (showSize.getWidth() + thumb.getWidth()) / 2 && x >= leftMin) {
                                layoutParams.leftMargin = Math.round(x);
                                thumb.setLayoutParams(layoutParams);
                            }
                            updateBrushSize(event.getX() - touchStartX);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // A press away from the thumb starts no drag, so moves are ignored until a
                        // new press lands on it.
                        if (!isInsideThumb(thumb, event)) {
                            isDragging = false;
                            break;
                        }
                        touchStartX = event.getX();
                        thumbStartMargin = ((RelativeLayout.LayoutParams) thumb.getLayoutParams()).leftMargin;
                        sizeLabelStartMargin = ((RelativeLayout.LayoutParams) showSize.getLayoutParams()).leftMargin;
                        isDragging = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        isDragging = false;
                        break;
                    default:
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, keeps the move and up
                // events of the gesture coming to this listener.
                return true;
            }
        });

        minSize = DensityUtil.dpToPx(getContext(), 2.0f);
        maxSize = DensityUtil.dpToPx(getContext(), 24.0f);
    }

    private void updateBrushSize(float delta) {
        RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) showSize.getLayoutParams();
        // Centers the preview under where the thumb would be, by subtracting half the width
        // difference between them.
        int leftMargin = Math.round(thumbStartMargin + delta - (showSize.getWidth() - thumb.getWidth()) / 2.0f);

        int rightMargin = seekbarRoot.getWidth() - showSize.getWidth();
        if (leftMargin <= rightMargin && leftMargin >= 0) {
            //根据滑块位置来计算缩放值
            int slidePro = Math.round((float) (maxSize - minSize) - (float) (maxSize - minSize) * ((float) leftMargin / rightMargin));
            // Halving truncates, so an odd slidePro such as 21 gives padding 10 and size 28; sizes
            // move in steps of two pixels.
            int padding = slidePro / 2;
            currentSize = maxSize - padding * 2;
            if (listener != null)
                listener.onSizeSelected(currentSize);
            showSize.setPadding(padding, padding, padding, padding);
            Params.leftMargin = leftMargin;
        }
    }

    private boolean isInsideThumb(View v, MotionEvent event) {
        // The hit area is the thumb's bounds widened by 10dp per side; event coordinates are
        // relative to seekbarRoot, so it lines up when seekbarRoot is the thumb's parent.
        int left = v.getLeft();
        int top = v.getTop();
        int dp10 = DensityUtil.dpToPx(getContext(), 10.0f);
        RectF area = new RectF(left - dp10, top - dp10, left + thumb.getWidth() + dp10, top + thumb.getHeight() + dp10);
        return area.contains(event.getX(), event.getY());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //等待startlayout后再调用
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example, ignoring rounding: with the 10dp start the fraction is (10-2)/(24-2),
                // about 0.36, so a 300px root gives a location near 109px.
                int px = seekbarRoot.getWidth();
                float location = px * ((float) (brushSize - minSize) / (float) (maxSize - minSize));//根据数值换算手指的位置
                RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) showSize
                        .getLayoutParams();
                Params.leftMargin = Math.round(location - showSize.getWidth() / 2);
                showSize.setLayoutParams(Params);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumb
                        .getLayoutParams();
                layoutParams.leftMargin = Math.round(location - thumb.getWidth() / 2);// 让滑块中点
                thumb.setLayoutParams(layoutParams);
                int padding = (maxSize - brushSize) / 2;
                showSize.setPadding(padding, padding, padding, padding);
            }
        });
    }

    public void setListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSizeChangeListener {
        /**
         * 尺寸选择
         */
        void onSizeSelected(int size);
    }
}
