/*
 * Builds a text-style panel whose controls edit a TextFixedView: three alignment buttons, six
 * shadow-direction buttons, a ShadowSeekBar with eight directions, a row of palette swatches and a
 * colour gallery that both set the stroke colour, and a switch that turns the stroke on and off.
 * Both constructors run initView, which inflates the layout, sets the button images and attaches
 * the click, seek-bar and swatch listeners. setTextFixedView then supplies the view those
 * listeners write to, so it has to be called before the user touches any control. Alignment and
 * colour changes reach the TextFixedView at once, while shadow changes and button highlights run
 * in Runnables posted 100 ms later on one shared Handler. syncAlignmentState reads the drawer's
 * colour index, shadow position and alignment back into the controls, and onSizeChanged resizes
 * the rows and the colour gallery.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.base_libs.BaseRecyclerAdapter;
import photo.imageditor.beautymaker.collage.grid.base_libs.BaseViewHolder;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit.TextFixedView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer.ShadowPosition;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer.TextAlign;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.utils.SelectorImageView;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.colorpalette.ColorPalette;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.colorgallery.ColorGalleryView;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.listeners.ColorChangeListener;

/**
 * 阴影类型区域
 */
public class SettingView extends FrameLayout {
    private SelectorImageView leftAlignImg;//左对齐
    private SelectorImageView centreAlignImg;//中间对齐
    private SelectorImageView rightAlignImg;//右对齐
    private SelectorImageView rightImg;//右阴影
    private SelectorImageView rightBottomImg;//右下阴影
    private SelectorImageView bottomImg;//底部阴影
    private SelectorImageView leftBottomImg;//左下
    private SelectorImageView topImg;//顶部阴影
    private SelectorImageView leftTopImg;//左上
    private SelectorImageView[] shadowImgs; //阴影类型列表
    /**
     * Parallel to shadowImgs: the button at index i applies the direction at the same index, so
     * both arrays must keep the same order and length.
     */
    private ShadowPosition[] shadowPositions;

    private FrameLayout leftAlignFl;//左对齐
    private FrameLayout centreAlignFl;//中间对齐
    private FrameLayout rightAlignFl;//右对齐
    /**
     * Looked up in initStrokeSwitch and given its colour listener in setTextFixedView, which is
     * why initView must run first.
     */
    ColorGalleryView strokeColorGallery;
    ImageView strokeSwitch;
    private TextFixedView textFixedView;
    private ShadowSeekBar shadowSeekBar;//阴影区域seekBar
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that built the
     * view; every delayed highlight and shadow update below goes through it.
     */
    private Handler handler;
    /**
     * Index into shadowImgs. 1 is rightBottomImg, which initView marks selected at start.
     */
    private int selectedShadowIndex = 1;
    /**
     * Position of the swatch in the colour recycler whose marker is shown; -1 means no swatch is
     * marked, which is the case until the first swatch click.
     */
    private int selectedColorIndex=-1;

    public SettingView(Context context) {
        super(context);
        handler = new Handler();
        this.context=context;
        initView();
    }

    /**
     * Declared below the constructors but still assigned before initView runs, which needs it for
     * the GridLayoutManager and the colour adapter.
     */
    private Context context;

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        this.context=context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (true) is what lets the findViewById calls below find the
        // inflated children.
        mInflater.inflate(R.layout.activity_edit_setting_view, this, true);
        shadowSeekBar = (ShadowSeekBar) findViewById(R.id.shadow_seek_bar);
        leftAlignFl = (FrameLayout) findViewById(R.id.alignment_left_fl);
        centreAlignFl = (FrameLayout) findViewById(R.id.alignment_centre_fl);
        rightAlignFl = (FrameLayout) findViewById(R.id.alignment_right_fl);
        leftAlignImg = (SelectorImageView) findViewById(R.id.alignment_left_img);
        centreAlignImg = (SelectorImageView) findViewById(R.id.alignment_centre_img);
        rightAlignImg = (SelectorImageView) findViewById(R.id.alignment_right_img);
        rightImg = (SelectorImageView) findViewById(R.id.imgr);
        rightBottomImg = (SelectorImageView) findViewById(R.id.imgrb);
        bottomImg = (SelectorImageView) findViewById(R.id.imgb);
        leftBottomImg = (SelectorImageView) findViewById(R.id.imglb);
        topImg = (SelectorImageView) findViewById(R.id.imgt);
        leftTopImg = (SelectorImageView) findViewById(R.id.imglt);
       RecyclerView colorRecycler= (RecyclerView) findViewById(R.id.recycler_view_textcolor3);
        // One span in horizontal orientation lays the swatches out as a single scrolling row.
        colorRecycler.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        // The listener fields are set by field initializers, which run after super() and before
        // the constructor body, so they are not null here. Both the frame and the image inside it
        // get the same listener so either one can be tapped.
        leftAlignFl.setOnClickListener(leftClickListener);
        leftAlignImg.setOnClickListener(leftClickListener);
        centreAlignFl.setOnClickListener(centreClickListener);
        centreAlignImg.setOnClickListener(centreClickListener);
        rightAlignFl.setOnClickListener(rightClickListener);
        rightAlignImg.setOnClickListener(rightClickListener);

        leftAlignImg.setImgPath("text/text_ui/img_alignment_left.png");
        leftAlignImg.setImgPressedPath("text/text_ui/img_alignment_left_pressed.png");
        centreAlignImg.setImgPath("text/text_ui/img_alignment_center.png");
        centreAlignImg.setImgPressedPath("text/text_ui/img_alignment_center_pressed.png");
        rightAlignImg.setImgPath("text/text_ui/img_alignment_right.png");
        rightAlignImg.setImgPressedPath("text/text_ui/img_alignment_right_pressed.png");

        rightImg.setImgID(R.drawable.imgr1);
        rightImg.setImgPressedID(R.drawable.imgr);
        rightBottomImg.setImgID(R.drawable.imgrb1);
        rightBottomImg.setImgPressedID(R.drawable.imgrb);
        bottomImg.setImgID(R.drawable.imgb1);
        bottomImg.setImgPressedID(R.drawable.imgb);
        leftBottomImg.setImgID(R.drawable.imglb1);
        leftBottomImg.setImgPressedID(R.drawable.imglb);
        topImg.setImgPressedID(R.drawable.imgt);
        topImg.setImgID(R.drawable.imgt1);
        leftTopImg.setImgPressedID(R.drawable.imglt);
        leftTopImg.setImgID(R.drawable.imglt1);
        // Index order here fixes the numbers passed to setimgshow below, e.g. topImg is index 4
        // and leftTopImg index 5, matching TOP and LEFT_TOP in shadowPositions.
        shadowImgs = new SelectorImageView[]{rightImg, rightBottomImg, bottomImg, leftBottomImg, topImg, leftTopImg};
        shadowPositions = new ShadowPosition[]{ShadowPosition.RIGHT, ShadowPosition.RIGHT_BOTTOM, ShadowPosition.BOTTOM, ShadowPosition.LEFT_BOTTOM, ShadowPosition.TOP, ShadowPosition.LEFT_TOP};
        // Applied only after every path or resource ID above is set, so each button shows its
        // normal and pressed images.
        leftAlignImg.applyImages();
        centreAlignImg.applyImages();
        rightAlignImg.applyImages();
        rightImg.applyImages();
        rightBottomImg.applyImages();
        bottomImg.applyImages();
        leftBottomImg.applyImages();
        topImg.applyImages();
        leftTopImg.applyImages();
        shadowImgs[selectedShadowIndex].setSelected(true);
        // Left alignment starts highlighted; syncAlignmentState later replaces this with the
        // drawer's real alignment.
        leftAlignImg.setSelected(true);
        rightImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setimgshow(0);
            }
        });
        rightBottomImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setimgshow(1);
            }
        });
        bottomImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setimgshow(2);
            }
        });
        leftBottomImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setimgshow(3);
            }
        });
        leftTopImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setimgshow(5);
            }
        });
        topImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setimgshow(4);
            }
        });
        // Seek-bar positions 0 to 7 walk the eight directions clockwise from TOP, e.g. position 3
        // gives RIGHT_BOTTOM; any other position leaves the shadow unchanged. The callback writes
        // to textFixedView, so setTextFixedView must have run first.
        shadowSeekBar.setListener(new ShadowSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(int position) {
                switch (position) {
                    case 0:
                        textFixedView.setPaintShadowLayer(ShadowPosition.TOP);
                        break;
                    case 1:
                        textFixedView.setPaintShadowLayer(ShadowPosition.RIGHT_TOP);
                        break;
                    case 2:
                        textFixedView.setPaintShadowLayer(ShadowPosition.RIGHT);
                        break;
                    case 3:
                        textFixedView.setPaintShadowLayer(ShadowPosition.RIGHT_BOTTOM);
                        break;
                    case 4:
                        textFixedView.setPaintShadowLayer(ShadowPosition.BOTTOM);
                        break;
                    case 5:
                        textFixedView.setPaintShadowLayer(ShadowPosition.LEFT_BOTTOM);
                        break;
                    case 6:
                        textFixedView.setPaintShadowLayer(ShadowPosition.LEFT);
                        break;
                    case 7:
                        textFixedView.setPaintShadowLayer(ShadowPosition.LEFT_TOP);
                        break;
                }
            }
        });
        // Palette entries are hex digits without the leading '#', which is added before each
        // Color.parseColor call; a malformed entry would make parseColor throw.
        final List<String> colorHexes = Arrays.asList(ColorPalette.hexColors);
        initStrokeSwitch();
colorRecycler.setAdapter(new BaseRecyclerAdapter(context,colorHexes) {
    @Override
    @SuppressLint("WrongConstant")
    public void bindItem(final BaseViewHolder holder, final int position) {
        // Each swatch is a filled rectangle with a 100 px corner radius, so its ends are rounded,
        // in the palette colour for this position.
        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(100);
        gradientDrawable.setColor(Color.parseColor("#"+colorHexes.get(position)));
        TextView tv_text_item=(TextView) holder.findView(R.id.tv_text_item);
        tv_text_item.setBackground(gradientDrawable);
        ImageView iv_xz_itemLine=holder.findImageView(R.id.iv_xz_itemLine);
        // Only the swatch matching selectedColorIndex shows its marker line; every other bound
        // item hides it so recycled holders do not keep an old marker.
        if(selectedColorIndex==position){
            iv_xz_itemLine.setVisibility(VISIBLE);
        }else {
            iv_xz_itemLine.setVisibility(GONE);
        }
        holder.findView(R.id.tv_text_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the choice, sets it as the stroke colour, stores the palette index in
                // the drawer so syncAlignmentState can restore it, and redraws.
                // notifyDataSetChanged rebinds every item so the marker moves to the new swatch.
                selectedColorIndex = position;
                textFixedView.setSideTracesColor(Color.parseColor("#" + (String) colorHexes.get(position)));
                textFixedView.getTextDrawer().setColorIndex(position);
                textFixedView.invalidate();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getLayoutId(int position) {
        // Every swatch uses the same item layout, whatever its position.
        return R.layout.recy_textcolor_two_layout;
    }
});



    }

    /**
     * Clicking the direction that is already selected turns its shadow off if the drawer shows
     * that direction when the check runs 100 ms later, and on again otherwise. Any other index
     * moves the selection and the shadow after the same delay.
     */
    private void setimgshow(final int index) {
        if (index == selectedShadowIndex) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (textFixedView.getPaintShadowLayer() == shadowPositions[index]) {
                        textFixedView.setPaintShadowLayer(ShadowPosition.NONE);
                        shadowImgs[index].setSelected(false);
                    } else {
                        textFixedView.setPaintShadowLayer(shadowPositions[index]);
                        shadowImgs[index].setSelected(true);
                    }
                }
            }, 100);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shadowImgs[selectedShadowIndex].setSelected(false);
                    shadowImgs[index].setSelected(true);
                    textFixedView.setPaintShadowLayer(shadowPositions[index]);
                    selectedShadowIndex = index;
                }
            }, 100);
        }

    }

    /**
     * Must be called before any control is used, since the click, seek-bar and swatch listeners
     * use this field without checking it for null.
     */
    public void setTextFixedView(TextFixedView textFixedView) {
        this.textFixedView = textFixedView;
        strokeColorGallery.setListener(new ColorChangeListener() {

            private boolean enabled = true;

            @Override
            public void onColorChanged(int color) {
                // Looks the picked colour up in the palette and acts only on an exact match, e.g.
                // a colour equal to getColorAt(3) sets the stroke colour and stores index 3. A
                // colour not in the palette, or a missing drawer, changes nothing.
                for (int i = 0; textFixedView.getTextDrawer() != null && enabled && i < ColorPalette
                        .count; i++) {
                    if (color == ColorPalette.getColorAt(i)) {
                        textFixedView.setSideTracesColor(color);
                        textFixedView.getTextDrawer().setColorIndex(i);
                        textFixedView.invalidate();
                        break;
                    }
                }
                if (!enabled) {
                    enabled = true;
                }
            }
        });
    }

    /**
     * Matches by enum name; for example "BOTTOM" gives index 2. A name not in shadowPositions does
     * nothing, and so does the position already selected, which must not go through the toggle
     * path in setimgshow.
     */
    public void setpos(String pos) {
        // Enum names are unique and each entry appears once in shadowPositions, so at most one
        // index matches and setimgshow runs at most once.
        for (int i = 0; i < shadowPositions.length; i++) {
            if (shadowPositions[i].name().equals(pos) && i != selectedShadowIndex) {
                setimgshow(i);
            }
        }
    }

    /**
     * Alignment is applied immediately; only the highlight waits 100 ms. The three alignment
     * buttons are kept mutually exclusive, with exactly one selected after each click.
     */
    private OnClickListener centreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            textFixedView.setTextAlign(TextAlign.CENTER);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    leftAlignImg.setSelected(false);
                    centreAlignImg.setSelected(true);
                    rightAlignImg.setSelected(false);
                }
            }, 100);
        }
    };
    private OnClickListener leftClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            textFixedView.setTextAlign(TextAlign.LEFT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    leftAlignImg.setSelected(true);
                    centreAlignImg.setSelected(false);
                    rightAlignImg.setSelected(false);
                }
            }, 100);

        }
    };
    private OnClickListener rightClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            textFixedView.setTextAlign(TextAlign.RIGHT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    leftAlignImg.setSelected(false);
                    centreAlignImg.setSelected(false);
                    rightAlignImg.setSelected(true);
                }
            }, 100);
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        TextView text_1 = (TextView) findViewById(R.id.text_1);
        TextView text_2 = (TextView) findViewById(R.id.text_2);

        try {
            // Screens no wider than 480 get fixed compact heights of 70, 30, 40 and 30 dp, and
            // both labels take typeface 16, the last of InstaTextView's list.
            if (DensityUtil.getScreenWidth(getContext()) <= 480) {
                View ll_1 = findViewById(R.id.ll_1);

                LayoutParams llp1 = (LayoutParams) ll_1.getLayoutParams();
                llp1.height = DensityUtil.dip2px(getContext(), 70);
                ll_1.setLayoutParams(llp1);

                LayoutParams llp2 = (LayoutParams) text_1.getLayoutParams();
                llp2.height = DensityUtil.dip2px(getContext(), 30);
                text_1.setLayoutParams(llp2);

                text_1.setTypeface(InstaTextView.getTfList().get(16));

                View ll_3 = findViewById(R.id.ll_3);
                LayoutParams llp4 = (LayoutParams) ll_3.getLayoutParams();
                llp4.height = DensityUtil.dip2px(getContext(), 40);
                ll_3.setLayoutParams(llp4);

                LayoutParams llp5 = (LayoutParams) text_2.getLayoutParams();
                llp5.height = DensityUtil.dip2px(getContext(), 30);
                text_2.setLayoutParams(llp5);

                text_2.setTypeface(InstaTextView.getTfList().get(16));
            }
            text_1.setText(firstText);
            text_2.setText(secondText);

            // 颜色选择条的尺寸
            int height = DensityUtil.px2dp(getContext(), getResources().getDimension(R.dimen
                    .basic_color_gallery_h));
            LinearLayout.LayoutParams galleryParam = new LinearLayout.LayoutParams(w, DensityUtil.dip2px(getContext(), height), 48);
            strokeColorGallery.setLayoutParams(galleryParam);
            strokeColorGallery.updateLayout(20, height / 5 * 4, 0, true);

        } catch (Exception e) {
            // Any failure while resizing, such as a missing view or a layout-params cast that does
            // not match, is only logged, and the rest of the resize is skipped.
            e.printStackTrace();
        }
    }

    /**
     * 初始化移动到上次滑动到位置
     */
    public void syncAlignmentState() {
        // A negative colour index means no palette colour was stored, so the gallery pointer is
        // left where it is.
        if (textFixedView != null) {
            if (textFixedView.getTextDrawer() != null) {
                int index = textFixedView.getTextDrawer().getColorIndex();
                if (index >= 0) {
                    strokeColorGallery.setPointTo(index);
                }
            }
        }

        // The shadow and alignment steps below need the drawer, so without it only the colour step
        // above can run.
        if (textFixedView == null || textFixedView.getTextDrawer() == null) {
            return;
        }
        ShadowPosition shadowPosition = textFixedView.getTextDrawer().getShadowPosition();
        // The seek bar is moved to the shadow position's index in ShadowPosition.values(); if no
        // value matches, the seek bar keeps its position.
        for (int i = 0; i < ShadowPosition.values().length; i++) {
            if (shadowPosition == ShadowPosition.values()[i]) {
                shadowSeekBar.setNowPosition(i);
                break;
            }

        }
        // Copies the drawer's alignment into the three buttons directly, without the 100 ms delay
        // the click listeners use.
        switch (textFixedView.getTextDrawer().getTextAlign()) {
            case LEFT:
                leftAlignImg.setSelected(true);
                centreAlignImg.setSelected(false);
                rightAlignImg.setSelected(false);
                break;
            case CENTER:
                leftAlignImg.setSelected(false);
                centreAlignImg.setSelected(true);
                rightAlignImg.setSelected(false);
                break;
            case RIGHT:
                leftAlignImg.setSelected(false);
                centreAlignImg.setSelected(false);
                rightAlignImg.setSelected(true);
                break;
        }
    }

    /**
     * 刷新阴影栏列表
     */
    public void refreshShadowSeekBar() {
        // Asks the seek bar to reload its direction images, e.g. after the text being previewed
        // has changed.
        shadowSeekBar.loadShadowBitmaps();
    }

    /**
     * Must run before setTextFixedView, which attaches a listener to the gallery looked up here;
     * initView calls it during construction.
     */
    void initStrokeSwitch() {
        strokeColorGallery = (ColorGalleryView) findViewById(R.id.stoke_color_gallery_view);
        strokeSwitch = (ImageView) findViewById(R.id.button_basic_stroke_switch);
        strokeColorGallery.setFocusable(true);
        strokeColorGallery.setPointerColor(getResources().getColor(R.color.edit_color_text_color));
        strokeSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stroke: the switch highlight and the gallery's focusability follow
                // the new on/off state, then the text view is redrawn to show or hide the stroke.
                if (textFixedView.isShowSideTraces()) {
                    textFixedView.setShowSideTraces(false);
                    strokeSwitch.setSelected(false);
                    strokeColorGallery.setFocusable(false);
                } else {
                    textFixedView.setShowSideTraces(true);
                    strokeSwitch.setSelected(true);
                    strokeColorGallery.setFocusable(true);
                }

                if (textFixedView != null) {
                    textFixedView.invalidate();
                }
            }
        });
    }

    /**
     * Static, so every SettingView shows the same two label texts; onSizeChanged copies them into
     * text_1 and text_2.
     */
    public static String firstText;
    public static String secondText;
}
