/*
 * Builds the editing toolbar for one selected picture: each button in the inflated layout reports
 * a fixed SinglePicAction to a single listener, which does the actual work. On screens taller than
 * 540 the button row is stretched to the screen width. Otherwise the horizontal scroll view is
 * kept, so onSizeChanged can play a one-off scroll hint. After the buttons are found, settexttype
 * applies the app typeface to the bar's text views. Owners call setMirrorSelected and
 * setFlipSelected to show the picture's state on the matching icons.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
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
public class SinglePicBarView extends RelativeLayout {

    /**
     * Actions the bar can report; the listener decides what each one does. SinglePicBarView_Diy
     * emits only BREAK, FILTER, FLIP, MIRROR and CROP from this set.
     */
    public enum SinglePicAction {
        BREAK, REPLACE, FLIP, MIRROR, ROTATE, CIRCULAR, ZOOM_IN, ZOOM_OUT, TOP, BOTTOM, LEFT, RIGHT, FILTER, CROP, EFFECT_TX;
    }

    /**
     * Created on the constructing thread, so the delayed scrolls in onSizeChanged run on that
     * thread's looper, the UI thread for a view built there.
     */
    private Handler handler = new Handler();
    private View hideButton, replaceButton, rotateButton, zoomInButton, zoomOutButton, leftButton, rightButton;
    private View topButton, bottomButton, adjustButton, cropButton, imageTextButton;
    private HorizontalScrollView scrollView;
    /**
     * Static, so one flag is shared by every bar instance. onSizeChanged clears it, so the hint
     * plays at most once until it is set to true again.
     */
    private static boolean autoScroll = false;
    /**
     * Only one listener is held. Each click handler checks it for null, so taps before
     * setSinglePicListener are ignored.
     */
    private SinglePicActionListener listener;
    int state = 0;

    public SinglePicBarView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_single_image_bar, this, true);
        // On tall screens the row is forced to the screen width and no scroll view reference is
        // kept. Shorter screens keep scrollView, and that is the only case in which the scroll
        // hint can run.
        if (DensityUtil.getScreenHeight(getContext()) > 540) {
            View singlePicLayout = findViewById(R.id.single_pic_layout);
            singlePicLayout.setLayoutParams(new LayoutParams(DensityUtil.getScreenWidth(getContext()), LayoutParams.FILL_PARENT));
            singlePicLayout.setMinimumWidth(DensityUtil.getScreenWidth(getContext()));
        } else
            scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);
        // The buttons must be looked up before the listeners below are attached, or those calls
        // would hit null fields.
        initButtons();
        hideButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicAction.BREAK);
                }
            }
        });
        adjustButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.FILTER);
            }
        });
        replaceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.REPLACE);
            }
        });
        // Flip and mirror are looked up inline instead of stored, and their selected state is
        // shown on the separate img_flip and img_mirror views.
        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.FLIP);
            }
        });
        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.MIRROR);
            }
        });
        imageTextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.EFFECT_TX);
            }
        });
        rotateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.ROTATE);
            }
        });
        zoomInButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.ZOOM_IN);
            }
        });
        zoomOutButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.ZOOM_OUT);
            }
        });
        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.LEFT);
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.RIGHT);
            }
        });
        topButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.TOP);
            }
        });
        bottomButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.BOTTOM);
            }
        });
        cropButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(SinglePicAction.CROP);
            }
        });
    }

    private void initButtons() {
        hideButton = findViewById(R.id.btn_hide);
        replaceButton = findViewById(R.id.btn_replace);
        rotateButton = findViewById(R.id.btn_rotate);
        zoomInButton = findViewById(R.id.btn_zoom_in);
        zoomOutButton = findViewById(R.id.btn_zoom_out);
        topButton = findViewById(R.id.btn_shang);
        bottomButton = findViewById(R.id.btn_xia);
        leftButton = findViewById(R.id.btn_zuo);
        rightButton = findViewById(R.id.btn_you);
        adjustButton = findViewById(R.id.btn_adjust);
        cropButton = findViewById(R.id.btn_crop);
        imageTextButton = findViewById(R.id.btn_image_tx);

        TouchEffects.setPressAlpha(hideButton);
        TouchEffects.setPressAlpha(replaceButton);
        TouchEffects.setPressAlpha(rotateButton);
        TouchEffects.setPressAlpha(zoomInButton);
        TouchEffects.setPressAlpha(zoomOutButton);
        TouchEffects.setPressAlpha(topButton);
        TouchEffects.setPressAlpha(bottomButton);
        TouchEffects.setPressAlpha(leftButton);
        TouchEffects.setPressAlpha(rightButton);
        TouchEffects.setPressAlpha(adjustButton);
        TouchEffects.setPressAlpha(cropButton);
        TouchEffects.setPressAlpha(imageTextButton);
        // Runs after the inflate, so every text view in the bar exists when the typeface is
        // applied.
        settexttype(this);
    }

    /**
     * 设置字体
     */
    public void settexttype(View v) {
        // When called on a text view directly, it only sets the typeface. Inside a group, every
        // text view at any depth also gets one line with an ellipsis at the end, because nested
        // groups are walked by recursion.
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
                    TextView view = (TextView) child;
                    view.setTypeface(BeseCollageApplication.appTypeface);
                    view.setMaxLines(1);
                    view.setEllipsize(TextUtils.TruncateAt.END);
                    continue;
                }
                if (child instanceof ViewGroup)
                    settexttype(child);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The hint scrolls the row right by 388 dp after one second, then back by the same amount
        // 1.3 seconds later, which reveals buttons that start off screen. The flag is cleared
        // first, so later size changes don't repeat the hint.
        if (autoScroll && scrollView != null) {
            autoScroll = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(DensityUtil.dpToPx(getContext(), 388.0F), 0);
                }
            }, 1000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(-DensityUtil.dpToPx(getContext(), 388.0F), 0);
                }
            }, 2300);
        }
    }

    /**
     * Replaces any previous listener; passing null silences every button.
     */
    public void setSinglePicListener(SinglePicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the mirror icon, not the btn_mirror button, so the icon can show the current mirrored
     * state.
     */
    public void setMirrorSelected(boolean selected) {
        findViewById(R.id.img_mirror).setSelected(selected);
    }

    public void setFlipSelected(boolean selected) {
        findViewById(R.id.img_flip).setSelected(selected);
    }

    public interface SinglePicActionListener {
        public void onAction(SinglePicAction action);
    }
}
