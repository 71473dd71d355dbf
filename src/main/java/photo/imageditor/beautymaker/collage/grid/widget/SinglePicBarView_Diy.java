/*
 * Reduced single-picture toolbar that reuses SinglePicBarView's action enum and listener
 * interface, so one listener can serve either bar. Its buttons report only BREAK, FILTER, FLIP,
 * MIRROR and CROP. Setup follows the same order as the full bar: inflate, size the row by screen
 * height, find and style the buttons, then attach click handlers. Unlike the full bar, it has no
 * scroll hint, and its typeface pass doesn't limit text to one line.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;

/**
 * 单张图片处理操作Menu
 *
 */
public class SinglePicBarView_Diy extends RelativeLayout {

    private View hideButton, adjustButton, cropButton;
    private HorizontalScrollView scrollView;
    /**
     * Typed as the full bar's listener. It is null until setSinglePicListener is called, and each
     * handler skips the call while it is null.
     */
    private SinglePicBarView.SinglePicActionListener listener;

    public SinglePicBarView_Diy(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_single_pic_diy, this, true);
        // Same screen-height rule as SinglePicBarView: above 540 the row spans the screen width,
        // otherwise only the scroll view reference is kept.
        if (DensityUtil.getScreenHeight(getContext()) > 540) {
            View singlePicLayout = findViewById(R.id.single_pic_layout);
            singlePicLayout.setLayoutParams(new LayoutParams(DensityUtil.getScreenWidth(getContext()), LayoutParams.FILL_PARENT));
            singlePicLayout.setMinimumWidth(DensityUtil.getScreenWidth(getContext()));
        } else
            scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);
        // The buttons must be found before the click handlers below are attached to them.
        initButtons();
        hideButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicBarView.SinglePicAction.BREAK);
                }
            }
        });
        adjustButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicBarView.SinglePicAction.FILTER);
            }
        });

        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicBarView.SinglePicAction.FLIP);
            }
        });
        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicBarView.SinglePicAction.MIRROR);
            }
        });
        cropButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicBarView.SinglePicAction.CROP);
            }
        });
    }

    public void setSinglePicListener(SinglePicBarView.SinglePicActionListener listener) {
        this.listener = listener;
    }

    private void initButtons() {
        hideButton = findViewById(R.id.btn_hide);
        adjustButton = findViewById(R.id.btn_adjust);
        cropButton = findViewById(R.id.btn_crop);
        // Press alpha goes on the three stored buttons only; flip and mirror are found inline when
        // their listeners are attached.
        TouchEffects.setPressAlpha(adjustButton);
        TouchEffects.setPressAlpha(cropButton);
        TouchEffects.setPressAlpha(hideButton);
        settexttype(this);
    }

    /**
     * 设置字体
     */
    public void settexttype(View v) {
        // Sets the typeface on every text view reached by recursing through nested groups, without
        // the one-line limit and ellipsis that the full bar applies.
        if (v == null)
            return;
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(BeseCollageApplication.appTypeface);
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(BeseCollageApplication.appTypeface);
                    continue;
                }
                if (child instanceof ViewGroup)
                    settexttype(child);
            }
        }
    }

    /**
     * Selection goes on the img_mirror and img_flip icons, while clicks come from btn_mirror and
     * btn_flip.
     */
    public void setMirrorSelected(boolean selected) {
        findViewById(R.id.img_mirror).setSelected(selected);
    }

    public void setFlipSelected(boolean selected) {
        findViewById(R.id.img_flip).setSelected(selected);
    }
}
