/*
 * Lets the user refine a cropped image handed over through a static field of
 * FreedCollageImageDrawActivity, either by choosing a filter preset or by tuning eleven adjust
 * items, and previews each result. On entry the crop is stored in BitmapStore under imagePath.
 * Filters always restart from that stored copy and their output becomes sourceBitmap.
 * ApplyAdjustTask renders the adjust items on top of sourceBitmap off the main thread and keeps
 * its output in resultBitmap. Confirming overwrites the stored copy with resultBitmap and finishes
 * with RESULT_OK. The adjustItems list, addressed by fixed positions, and the lazily built
 * adjustBar are shared by every handler, and the animating flag blocks slider buttons while the
 * bar slides away.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.debug.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.adjustmodle.adjust.AdjustAdapter;
import photo.imageditor.beautymaker.collage.grid.adjustmodle.adjust.AdjustBarLayoutFor200;
import photo.imageditor.beautymaker.collage.grid.adjustmodle.adjust.Adjustview;
import photo.imageditor.beautymaker.collage.grid.base_libs.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import photo.imageditor.beautymaker.collage.grid.lib.anim.ViewAnimationHelper;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.cache.BitmapStore;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.FilterUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b.ResultCallback;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterFactory;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.resource.FilterIconItem;
import photo.imageditor.beautymaker.collage.grid.view.SeekBarView;
import photo.imageditor.beautymaker.collage.grid.widget.FilterBarView;

/**
 * The progress dialog helpers showDialogsSafely and dismissDialogAndFragment are inherited from
 * the base activity and wrap every render.
 */
public class AdjustBlurActivity extends FragmentBlurTemplateBaseActivity {

    /**
     * BitmapStore key that holds the unfiltered crop; filter renders reread it, and a confirmed
     * result overwrites it.
     */
    private String imagePath;
    private View backButton;
    private ImageView imageView;
    private View sureButton;
    private View sureColorButton;
    /**
     * Taken from adjustView in initBars, so it stays null if the source bitmap was missing;
     * onKeyDown checks for that.
     */
    private View chooseColorView;
    private ArrayList<AdjustItem> adjustItems;
    private Adjustview adjustView;
    private ImageView adjustButton;
    private ImageView filterButton;
    private LinearLayout adjustOkLayout;
    private LinearLayout adjustCancelLayout;

    /**
     * Stays null until a filter or adjust render finishes; applyAndExit treats null as nothing to
     * save.
     */
    private Bitmap resultBitmap;
    /**
     * Base image for adjust renders; a filter result replaces it, so adjustments stack on top of
     * the chosen filter.
     */
    private Bitmap sourceBitmap;
    private RelativeLayout recParent;

    /**
     * -1 marks that no size has been recorded yet; the first loaded bitmap's size is kept as a
     * fallback for buildAdjustedBitmap.
     */
    private int sourceHeight = -1, sourceWidth = -1;
    private Handler handler = new Handler();
    /**
     * Built on demand by openAdjustItem or showFilterSeekBar and set back to null when hidden, so
     * at most one slider exists and each opening attaches fresh listeners.
     */
    private AdjustBarLayoutFor200 adjustBar;
    public RelativeLayout menuParent;
    private View topBar;
    private RelativeLayout toolBar;
    /**
     * True while hideAdjustBar's slide-out runs; the adjust item confirm and cancel handlers
     * ignore clicks meanwhile.
     */
    private boolean animating = false;
    /**
     * Starts equal to filterTab, so the filter tab is active first and tapping the filter button
     * before anything else does nothing.
     */
    private int currentTab = 0;
    private int adjustTab = 1;
    private int filterTab = 0;
    private FilterBarView filterBar;
    /**
     * Filter strength on a 0 to 100 scale; each new filter resets it to 100, and the filter slider
     * writes it while dragging.
     */
    private int currentProgress;
    private int maxSize;
    /**
     * Remembered so applyFilterStrength can rebuild the same filter at a new intensity.
     */
    private FilterIconItem currentFilter;
    /**
     * Position of the previously tapped filter, compared in FilterClickHandler to tell a repeat
     * tap from a new choice.
     */
    private int lastFilterIndex;
    /**
     * Temperature lookup tables loaded lazily by temperatureMatrix and cleared after every adjust
     * render.
     */
    public static int[] redTable, greenTable, blueTable;
    /**
     * Vignette colour passed to the GPU filter; all-zero channels give a black edge.
     */
    public static float[] rgbOffset = {.0f, .0f, .0f};
    /**
     * Vignette centre in normalised image coordinates, here the middle of the image.
     */
    public static PointF center = new PointF(.5f, .5f);
    public static Typeface typeface;

    /**
     * setContentView must run first because loadSourceBitmap, called from initData, looks up views
     * and adds the bars into recParent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blurcollage_activity_tjad);
        initData();
        initViews();
    }

    private void initData() {
        // Read before loadSourceBitmap so the crop can be saved under this key.
        this.imagePath = FreedCollageImageDrawActivity.adjustTempFileName;
        maxSize = 2000;
        loadSourceBitmap();
    }

    /**
     * Looks up the toolbar controls and attaches their listeners; it runs after initData, so it
     * also runs when loading failed and finish has been requested.
     */
    private void initViews() {
        adjustButton = (ImageView) findViewById(R.id.adjust);
        filterButton = (ImageView) findViewById(R.id.filter);
        sureButton = findViewById(R.id.btn_sure);
        adjustOkLayout = (LinearLayout) findViewById(R.id.adjustok);
        backButton = findViewById(R.id.btn_back);
        adjustCancelLayout = (LinearLayout) findViewById(R.id.adjust_cancel);
        menuParent = (RelativeLayout) findViewById(R.id.menuparent);
        toolBar = (RelativeLayout) findViewById(R.id.toorBar);
        sureColorButton = findViewById(R.id.btn_surecolor);
        topBar = findViewById(R.id.topbar);
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Adds the filter bar and the adjust panel into recParent, both filling it; the adjust panel
     * starts hidden, so the filter bar is what shows first.
     */
    private void initBars() {
        Bitmap icon = BitmapUtils.loadAssetBitmap(getResources(), "filter/picfilterimage.png");
        filterBar = new FilterBarView(getApplicationContext(), icon);
        filterBar.setmListener(new FilterClickHandler());
        filterBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recParent.addView(filterBar);

        initAdjustItems();
        adjustView = new Adjustview(getApplicationContext());
        // The adapter receives the shared list, so flag and value changes made here show once
        // refreshAdapter runs.
        adjustView.bindAdapter(new AdjustItemListener(), this.adjustItems);

        // The colour picker's three channels map to list positions 8, 9 and 10, and open the same
        // slider as a normal adjust item.
        adjustView.setChoosecolor(new Adjustview.ColorPickListener() {
            @Override
            public void onRedClick() {
                openAdjustItem(8, adjustItems.get(8));
            }

            @Override
            public void onGreenClick() {
                openAdjustItem(9, adjustItems.get(9));
            }

            @Override
            public void onBlueClick() {
                openAdjustItem(10, adjustItems.get(10));
            }
        });

        adjustView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adjustView.setVisibility(View.GONE);
        chooseColorView = adjustView.getChoosecolorview();
        recParent.addView(adjustView);

    }

    /**
     * Three controls confirm through applyAndExit and two leave through finish without saving;
     * sureColorButton only closes the colour picker.
     */
    private void bindListeners() {
        TouchEffects.setPressAlpha(sureButton);
        TouchEffects.setPressAlpha(backButton);
        TouchEffects.setPressAlpha(adjustOkLayout);
        TouchEffects.setPressAlpha(adjustCancelLayout);

        //关闭
        adjustCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        //提交
        findViewById(R.id.rl_zyp_Filter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyAndExit();

            }
        });

        adjustOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAndExit();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyAndExit();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adjustButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab(adjustTab);
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchTab(filterTab);
            }
        });
        sureColorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                restoreBars();
            }
        });
    }

    /**
     * Closes the colour picker opened for item 4 and brings the top bar back if it was hidden.
     */
    public void restoreBars() {
        ViewAnimationHelper.hideDownDefault(toolBar, handler);
        ViewAnimationHelper.hideDownDefault(chooseColorView, handler);
        if (topBar.getVisibility() != View.VISIBLE) {
            ViewAnimationHelper.showDown(topBar, handler);
        }
    }

    /**
     * Uses the crop only if it exists and is not recycled; otherwise it shows an error toast and
     * finishes before any bar is built.
     */
    private void loadSourceBitmap() {
        imageView = (ImageView) findViewById(R.id.img);
        recParent = (RelativeLayout) findViewById(R.id.recparent);
        Bitmap bitmap = FreedCollageImageDrawActivity.cropBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            sourceBitmap = bitmap;
            // The size is recorded only the first time, because sourceWidth starts at -1.
            if (sourceWidth == -1) {
                sourceWidth = sourceBitmap.getWidth();
                sourceHeight = sourceBitmap.getHeight();
            }
            imageView.setImageBitmap(sourceBitmap);
            initBars();
        } else {
            Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
        // Stores the incoming crop under imagePath so every later filter render can start from the
        // unfiltered image.
        BitmapStore.saveBitmap(imagePath, bitmap);

    }

    /**
     * Saves the preview and waits 500 ms before closing the dialog and finishing with RESULT_OK;
     * with no render yet it finishes without setting a result, which leaves Android's default of
     * RESULT_CANCELED.
     */
    private void applyAndExit() {
        if (resultBitmap != null) {
            showDialogsSafely();
            BitmapStore.saveBitmap(imagePath, resultBitmap);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissDialogAndFragment();
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }, 500);

        } else {
            finish();
        }
    }

    /**
     * Repeat taps on the active tab are ignored; otherwise the button icons swap and the adjust
     * panel, which sits above the filter bar, slides in or out.
     */
    private void switchTab(int tabIndex) {
        DebugLog.log(tabIndex);
        if (tabIndex != currentTab) {
            if (tabIndex == filterTab) {
                Glide.with(getApplicationContext()).load(R.drawable.pic_collage_edit_filter_sel)
                        .into(filterButton);
                Glide.with(getApplicationContext()).load(R.drawable.pic_collage_edit_adjust)
                        .into(adjustButton);
                ViewAnimationHelper.hideDownDefault(adjustView, handler);
            } else {
                // Made visible before the slide-in so the animation has something to show.
                adjustView.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(R.drawable.pic_collage_edit_filter)
                        .into(filterButton);
                Glide.with(getApplicationContext()).load(R.drawable.pic_collage_edit_ad_sel)
                        .into(adjustButton);
                ViewAnimationHelper.showUp(adjustView, handler);
            }
            currentTab = tabIndex;
        }
    }


    /**
     * 显示调节栏
     */
    public void openAdjustItem(final int index, final AdjustItem item) {
        // Any slider or picker replaces the top bar, and hideAdjustBar or restoreBars shows it
        // again.
        if (topBar.getVisibility() == View.VISIBLE) {
            ViewAnimationHelper.hideUp(topBar, handler);
        }
        // Position 4 is the colour group: it opens the toolbar and channel picker instead of a
        // slider.
        if (index == 4) {
            ViewAnimationHelper.showUp(toolBar, handler);
            ViewAnimationHelper.showUp(chooseColorView, handler);
        } else {
            // A new slider is built only when none exists, so tapping another item while one is
            // open has no effect.
            if (adjustBar == null) {
                adjustBar = new AdjustBarLayoutFor200(getApplicationContext());
                adjustBar.setVisibility(View.INVISIBLE);
                menuParent.addView(adjustBar);
                // Posted 10 ms later so the bar has been laid out and getHeight gives the distance
                // for the slide-in from below.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (adjustBar != null) {
                            adjustBar.setVisibility(View.VISIBLE);
                            adjustBar.clearAnimation();
                            Animation animation = new TranslateAnimation(0, 0, adjustBar.getHeight(), 0);
                            animation.setDuration(300);
                            adjustBar.startAnimation(animation);
                        }
                    }
                }, 10);
                if (item.getMaxValue() == 200) {
                    adjustBar.setRightdian(true);
                } else {
                    adjustBar.setRightdian(false);
                }
                // A value of -1 means the item was never touched, so the slider sits at the
                // default and the label reads 0.
                if (item.getValue() == -1) {
                    adjustBar.setProgress(item.getDefaultValue());
                    adjustBar.showProgressText(0);
                } else {
                    if (item.getMaxValue() == 200) {
                        adjustBar.showProgressText(item.getValue());
                        adjustBar.setProgress(item.getValue());
                    } else {
                        adjustBar.showProgressText(item.getValue());
                        adjustBar.setProgress(item.getValue());
                    }

                }
                adjustBar.setCentertv(item.getName());

                adjustBar.setAdjust_seek_bar(new SeekBarView.OnSeekBarValueListener() {

                    @Override
                    public void onTrackingStopped(int result) {
                        applyAdjustments();

                    }

                    @Override
                    public void onProgressChanged(int result) {
                        // For items with a 200 range, values within 2 of zero snap to 0; for
                        // example 2 becomes 0 while 3 stays 3.
                        if (item.getMaxValue() == 200) {
                            // snap values near zero to zero
                            if ((-3) < result && result < 3) {
                                adjustBar.setProgress(0);
                                result = 0;
                            }
                            adjustBar.showProgressText(result);
                        } else {
                            adjustBar.showProgressText(result);

                        }
                        // The changed flag follows whether the live value differs from the
                        // default, and any change to a red, green or blue channel also marks the
                        // colour group at position 4.
                        if (result != item.getDefaultValue()) {
                            item.setChanged(true);
                            if (index == 8 || index == 9 || index == 10) {
                                adjustItems.get(4).setChanged(true);
                            }
                        } else {
                            item.setChanged(false);
                        }

                        // Only the live value is stored here; the image is re-rendered when the
                        // finger lifts, through onTrackingStopped.
                        item.setValue(result);
                    }
                });
                // Confirming copies the live value into the confirmed value and recomputes the
                // flags without re-rendering, since the last release already rendered it.
                adjustBar.setBtn_adjust_enter(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!animating) {
                            if (index == 8 || index == 9 || index == 10) {
                                adjustView.updateColorIcons();
                            }
                            item.setConfirmedValue(item.getValue());
                            // Position 4 is cleared only when none of the three channels is still
                            // marked changed.
                            if (item.getValue() == item.getDefaultValue()) {
                                item.setChanged(false);
                                if (!adjustItems.get(8).isChanged() && !adjustItems.get(10).isChanged() && !adjustItems.get(9).isChanged()) {
                                    adjustItems.get(4).setChanged(false);
                                }
                                try {
                                    adjustView.refreshAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (item.getValue() != -1) {
                                item.setChanged(true);
                                if (index == 8 || index == 9 || index == 10) {
                                    adjustItems.get(4).setChanged(true);
                                }
                                try {
                                    adjustView.refreshAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            hideAdjustBar();
                        }
                    }
                });
                // This second confirm control repeats the logic of the first exactly.
                adjustBar.setzyp_adjust_enter(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!animating) {
                            if (index == 8 || index == 9 || index == 10) {
                                adjustView.updateColorIcons();
                            }
                            item.setConfirmedValue(item.getValue());

                            if (item.getValue() == item.getDefaultValue()) {
                                item.setChanged(false);
                                if (!adjustItems.get(8).isChanged() && !adjustItems.get(10).isChanged() && !adjustItems.get(9).isChanged()) {
                                    adjustItems.get(4).setChanged(false);
                                }
                                try {
                                    adjustView.refreshAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (item.getValue() != -1) {
                                item.setChanged(true);
                                if (index == 8 || index == 9 || index == 10) {
                                    adjustItems.get(4).setChanged(true);
                                }
                                try {
                                    adjustView.refreshAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            hideAdjustBar();
                        }
                    }
                });

                // Cancelling restores the last confirmed value; for example, confirmed 0, dragged
                // to 40 and released (rendered at 40), then cancelled sets the value back to 0 and
                // renders again.
                adjustBar.setBtn_adjust_cancel(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!animating) {
                            if (index == 8 || index == 9 || index == 10) {
                                adjustView.updateColorIcons();
                            }
                            // The flags are rebuilt from the confirmed value rather than the live
                            // one, because the live value is being discarded.
                            if (item.getConfirmedValue() == item.getDefaultValue()) {
                                adjustItems.get(index).setChanged(false);
                                if (!adjustItems.get(8).isChanged() && !adjustItems.get(10).isChanged() && !adjustItems.get(9).isChanged()) {
                                    adjustItems.get(4).setChanged(false);
                                }
                                try {
                                    adjustView.refreshAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (item.getConfirmedValue() != -1) {
                                adjustItems.get(index).setChanged(true);
                                if (index == 8 || index == 9 || index == 10) {
                                    adjustItems.get(4).setChanged(true);
                                }
                                try {
                                    adjustView.refreshAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // A re-render is started only when the live value differs from the
                            // confirmed one, so cancelling without dragging costs nothing.
                            if (item.getValue() != item.getConfirmedValue()) {
                                adjustItems.get(index).setValue(item.getConfirmedValue());
                                applyAdjustments();
                            } else {
                                adjustItems.get(index).setValue(item.getConfirmedValue());
                            }

                            hideAdjustBar();
                        }
                    }
                });
            }
        }

    }

    /**
     * Forwards adapter taps with the item's list position, which openAdjustItem uses to pick the
     * special positions 4 and 8 to 10.
     */
    private class AdjustItemListener implements AdjustAdapter.OnItemClickListener {

        @Override
        public void onItemClick(int index, AdjustItem item) {
            openAdjustItem(index, item);
        }
    }

    /**
     * Builds the list once; its positions are fixed and used throughout: 0 brightness, 1 contrast,
     * 2 warmth, 3 saturation, 4 colour group, 5 highlights, 6 sharpen, 7 vignette, 8 to 10 red,
     * green and blue.
     */
    private List<AdjustItem> initAdjustItems() {
        if (this.adjustItems == null) {
            // Sliders with a maximum of 200 are the ones whose near-zero values snap to 0; the
            // others use a maximum of 100.
            this.adjustItems = new ArrayList<>();
            //亮度
            this.adjustItems.add(new AdjustItem(false, R.drawable.btn_brightness_pressed, getString(R.string.adjust_brightness), 200, 0, -1,
                    R.drawable.btn_brightness));
            //对比度
            this.adjustItems.add(new AdjustItem(false, R.drawable.btn_contrast_pressed, getString(R.string.adjust_contrast), 200, 0, -1,
                    R.drawable.btn_contrast));
            //暖色
            this.adjustItems.add(new AdjustItem(false, R.drawable.btn_warmth_pressed, getString(R.string.adjust_warmth), 200, 0, -1,
                    R.drawable.btn_warmth));
            //饱和度
            this.adjustItems.add(new AdjustItem(false, R.drawable.btn_saturation_pressed, getString(R.string.adjust_saturation), 200, 0, -1,
                    R.drawable.btn_saturation));
            //颜色
            this.adjustItems.add(new AdjustItem(false, R.drawable.btn_adjust_color_selected, getString(R.string.adjust_color), 100, 0, -1,
                    R.drawable.btn_adjust_color));
            //亮光
            this.adjustItems.add(new AdjustItem(false, R.drawable.btn_highlights_pressed, getString(R.string.adjust_highlights), 200, 0, -1,
                    R.drawable.btn_highlights));
            //Sharpen
            this.adjustItems.add(new AdjustItem(false, R.drawable.btn_sharpen_pressed, getString(R.string.adjust_sharpen), 100, 0, -1,
                    R.drawable.btn_sharpen));
            //Vignette
            this.adjustItems.add(new AdjustItem(false, R.drawable.btn_vignette_pressed, getString(R.string.adjust_vignette), 100, 0, -1,
                    R.drawable.btn_vignette));
            //颜色红
            this.adjustItems.add(new AdjustItem(false, R.drawable.adjust_red, getString(R.string.adjust_color), 100, 0, -1,
                    R.drawable.adjust_redchange));
            //颜色绿
            this.adjustItems.add(new AdjustItem(false, R.drawable.adjust_green, getString(R.string.adjust_color), 100, 0, -1,
                    R.drawable.adjust_greenchange));
            //颜色蓝
            this.adjustItems.add(new AdjustItem(false, R.drawable.adjust_blue, getString(R.string.adjust_color), 100, 0, -1,
                    R.drawable.adjust_bluechange));

        } else {
            // When the list already exists nothing is rebuilt; the current values are rendered
            // again instead.
            applyAdjustments();
        }
        return this.adjustItems;
    }

    /**
     * Reuses the shared slider for filter strength, so it opens only when no adjust slider is
     * showing; confirm and cancel both just hide it without restoring an earlier strength.
     */
    private void showFilterSeekBar() {
        if (topBar.getVisibility() == View.VISIBLE) {
            ViewAnimationHelper.hideUp(topBar, handler);
        }
        if (adjustBar == null) {
                adjustBar = new AdjustBarLayoutFor200(getApplicationContext());
                adjustBar.setVisibility(View.INVISIBLE);
                menuParent.addView(adjustBar);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (adjustBar != null) {
                            adjustBar.setVisibility(View.VISIBLE);
                            adjustBar.clearAnimation();
                            Animation animation = new TranslateAnimation(0, 0, adjustBar.getHeight(), 0);
                            animation.setDuration(300);
                            adjustBar.startAnimation(animation);
                        }
                    }
                }, 10);
                // Shows the strength kept from the last drag, or 100 right after a new filter was
                // chosen.
                adjustBar.showProgressText(currentProgress);
                adjustBar.setProgress(currentProgress);
                adjustBar.setCentertv(getResources().getString(R.string.bottom_8filter));
                adjustBar.setAdjust_seek_bar(new SeekBarView.OnSeekBarValueListener() {

                    @Override
                    public void onTrackingStopped(int result) {
                        // Renders with the last value stored by onProgressChanged.
                        applyFilterStrength(currentProgress);

                    }

                    @Override
                    public void onProgressChanged(int value) {
                        // The value is only stored while dragging; rendering waits until release.
                        currentProgress = value;
                        adjustBar.showProgressText(value);
                    }
                });
                adjustBar.setBtn_adjust_cancel(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideAdjustBar();
                    }
                });

                adjustBar.setBtn_adjust_enter(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideAdjustBar();
                    }
                });
            }
        }

    /**
     * Slides the slider down over 300 ms, then removes it and drops the reference so the next
     * opening builds a new one; if starting the animation throws, it is removed at once.
     */
    public void hideAdjustBar() {
        if (topBar.getVisibility() != View.VISIBLE) {
            ViewAnimationHelper.showDown(topBar, handler);
        }
        if (adjustBar != null) {
            try {
                Animation animation = new TranslateAnimation(0, 0, 0, adjustBar.getHeight());
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        animating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        animating = false;
                        adjustBar.setVisibility(View.GONE);
                        menuParent.removeView(adjustBar);
                        adjustBar = null;

                    }
                });
                adjustBar.startAnimation(animation);

            } catch (Exception e) {
                e.printStackTrace();
                animating = false;
                if (adjustBar != null) {
                    adjustBar.setVisibility(View.GONE);
                    menuParent.removeView(adjustBar);
                    adjustBar = null;
                }

            }

        }
    }


    /**
     * Tapping the same non-zero position twice opens the strength slider, except for filters whose
     * name contains an uppercase S; any other tap applies the tapped filter.
     */
    protected class FilterClickHandler implements FilterBarView.FilterSelectListener {

        @Override
        public void onFilterSelected(BackgroundRes item, String category, int filterCount, int position) {
            FilterIconItem filterItem = (FilterIconItem) item;
            currentFilter = filterItem;
            int lastIndex = lastFilterIndex;
            lastFilterIndex = position;
            // selecting the same filter again opens its strength bar
            if (position != 0 && lastFilterIndex == lastIndex) {
                if (!item.getName().contains("S")) {
                    showFilterSeekBar();
                }
            } else {
                // Setting the list to null makes initAdjustItems build fresh defaults without
                // rendering, so a new filter starts with no adjustments.
                adjustItems = null;
                initAdjustItems();
                adjustView.setList(adjustItems);
                currentProgress = 100;

                showDialogsSafely();
                // The filter always starts from the stored crop, and the result becomes both the
                // base for adjustments and the image to save.
                FilterUtils.applyFilter(getApplicationContext(), BitmapStore.readBitmap(imagePath), filterItem.getFilterType(),
                        new ResultCallback() {

                            @Override
                            public void onResult(Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                                sourceBitmap = bitmap;
                                dismissDialogAndFragment();
                                resultBitmap = bitmap;
                            }
                        });
            }

        }

    }

    /**
     * Renders the adjust items on a background thread and shows the result on the main thread; the
     * progress dialog is closed even when the result is null.
     */
    class ApplyAdjustTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            return buildResult(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showResult(result);
        }


        /**
         * Returns null when no usable bitmap was produced, and asks the VM for garbage collection
         * first.
         */
        protected Bitmap buildResult(Void... params) {
            Bitmap bitmap = buildAdjustedBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            System.gc();
            return null;
        }

        protected void showResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                resultBitmap = bitmap;
            }
            dismissDialogAndFragment();
        }

        /**
         * Renders sourceBitmap through one combined colour matrix into a new ARGB_8888 bitmap,
         * then runs the GPU sharpen and vignette passes on that copy when those items are changed.
         */
        public Bitmap buildAdjustedBitmap() {
            // Reads the activity's list from the worker thread, so it uses whatever values the
            // handlers last stored.
            final ArrayList<AdjustItem> adjustItems = AdjustBlurActivity.this.adjustItems;
            if (adjustItems == null || adjustItems.size() == 0) {
                return null;
            } else {
                Bitmap bitmap = sourceBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap result = null;
                    try {
                        result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                                Bitmap.Config.ARGB_8888);
                    } catch (Exception e) {
                        // If allocation at the source size throws, the size recorded when the
                        // activity loaded is tried instead.
                        result = Bitmap.createBitmap(sourceWidth,
                                sourceHeight, Bitmap.Config.ARGB_8888);
                        if (bitmap == null) {
                            bitmap = sourceBitmap;
                        }
                        e.printStackTrace();
                    }

                    // postConcat applies each added matrix after the ones before it, so the order
                    // is saturation, brightness, contrast, warmth, highlights, then colour
                    // balance.
                    ColorMatrix cm = new ColorMatrix();
                    if (adjustItems.get(3).isChanged()) {
                        cm.postConcat(saturationMatrix(
                                adjustItems.get(3).getValue()));
                    }

                    if (adjustItems.get(0).isChanged()) {
                        cm.postConcat(brightnessMatrix(adjustItems.get(0).getValue()));
                    }

                    if (adjustItems.get(1).isChanged()) {
                        cm.postConcat(contrastMatrix(
                                adjustItems.get(1).getValue()));
                    }
                    // Warmth is skipped when its value equals the default even if it is flagged as
                    // changed.
                    if (adjustItems.get(2).isChanged() && adjustItems.get(2).getValue() != adjustItems.get(2).getDefaultValue()) {
                        cm.postConcat(temperatureMatrix(adjustItems.get(2).getValue(), getApplicationContext()));
                    }
                    if (adjustItems.get(5).isChanged()) {
                        cm.postConcat(lightnessMatrix(
                                adjustItems.get(5).getValue()));
                    }
                    // Any changed channel adds one matrix that carries all three channel offsets.
                    if (adjustItems.get(8).isChanged() || adjustItems.get(9).isChanged() || adjustItems.get(10).isChanged()) {
                        cm.postConcat(ColorBalanceMatrix(
                                adjustItems));
                    }

                    Paint paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    Canvas canvas = new Canvas(result);
                    canvas.drawBitmap(bitmap, 0, 0, paint);

                    // In both branches sharpen runs before vignette; when both are on, they share
                    // one filter group and one GPU pass.
                    if (adjustItems.get(6).isChanged() && adjustItems.get(7).isChanged()) {
                        GPUImage gpuCanvas = new GPUImage(getApplicationContext());
                        GPUImageFilterGroup list = new GPUImageFilterGroup();
                        gpuCanvas.setImage(result);
                        list.addFilter(sharpenFilter(adjustItems.get(6).getValue()));
                        list.addFilter(vignetteFilter(adjustItems.get(7).getValue()));
                        gpuCanvas.setFilter(list);
                        result = gpuCanvas.getBitmapWithFilterApplied();
                    } else {
                        if (adjustItems.get(6).isChanged()) {
                            GPUImage gpuCanvas = new GPUImage(getApplicationContext());
                            gpuCanvas.setImage(result);
                            gpuCanvas.setFilter(sharpenFilter(adjustItems.get(6).getValue()));
                            result = gpuCanvas.getBitmapWithFilterApplied();
                        }
                        if (adjustItems.get(7).isChanged()) {
                            GPUImage gpuCanvas = new GPUImage(getApplicationContext());
                            gpuCanvas.setImage(result);
                            gpuCanvas.setFilter(vignetteFilter(adjustItems.get(7).getValue()));
                            result = gpuCanvas.getBitmapWithFilterApplied();
                        }
                    }
                    // Dropping the tables makes the next temperature render reload them from
                    // resources.
                    if (redTable != null) {
                        redTable = null;
                        blueTable = null;
                        greenTable = null;
                    }

                    if (result != bitmap && bitmap != null) {
                        bitmap.isRecycled();
                    }
                    return result;
                } else {
                    // The error toast is posted through the handler because this code runs off the
                    // main thread.
                    if (handler != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    return null;
                }

            }
        }


    }

    /**
     * Rebuilds the current filter, sets each of its sub-filters to progress / 100 intensity (75
     * gives 0.75), applies it to the stored crop, then renders the adjust items again on top.
     */
    private void applyFilterStrength(int progress) {
        showDialogsSafely();
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        // The cast requires FilterFactory to return a GPUImageFilterGroup for this filter type;
        // any other filter type would throw here.
        List<GPUImageFilter> groupList = ((GPUImageFilterGroup) FilterFactory.createFilter(AdjustBlurActivity.this, currentFilter.getFilterType())).getFilters();
        for (GPUImageFilter filter : groupList) {
            FilterUtils.setIntensity(filter, interpolate(progress, 0, 1));
            group.addFilter(filter);
        }
        FilterUtils.applyGpuFilter(BitmapStore.readBitmap(imagePath), group,
                new ResultCallback() {

                    @Override
                    public void onResult(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                        sourceBitmap = bitmap;
                        resultBitmap = bitmap;
                        dismissDialogAndFragment();
                        applyAdjustments();
                    }

                });
    }

    /**
     * Does nothing once the list is gone, for example after onDestroy.
     */
    private void applyAdjustments() {

        if (adjustItems != null) {
            showDialogsSafely();
            new ApplyAdjustTask().execute();
        }
    }


    /**
     * The try block covers the case where loading failed, initBars never ran and filterBar is
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            sourceBitmap = null;
            resultBitmap = null;
            adjustItems = null;
            filterBar.release();
            filterBar = null;
            adjustBar = null;
            adjustView = null;
            BitmapUtils.recycleImageView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scale is value * 0.006 + 1, so 0 leaves colours unchanged, 100 gives 1.6 and -100 gives
     * 0.4.
     */
    public static ColorMatrix saturationMatrix(int value) {
        float saturation = value * 0.006f + 1;
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(saturation);
        return cm;

    }

    /**
     * Adds value * 0.4 to each colour channel on the 0 to 255 scale, so 100 adds 40 and -50
     * subtracts 20, while alpha is left alone.
     */
    public static ColorMatrix brightnessMatrix(int brightness) {
        float value = brightness * 0.40f;
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0
        });
        return cm;
    }

    /**
     * Multiplies each colour channel by value * 0.003 + 1 with no offset, so 100 gives 1.3 and
     * dark pixels change less than bright ones.
     */
    public static ColorMatrix contrastMatrix(int value) {

        float contrast = value * 0.003f + 1;
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{
                contrast, 0, 0, 0, 0,
                0, contrast, 0, 0, 0,
                0, 0, contrast, 0, 0,
                0, 0, 0, 1, 0
        });
        return cm;
    }

    /**
     * Adds each channel's slider value directly as a 0 to 255 offset, so red at 50 adds 50 to red;
     * the untouched marker -1 counts as 0.
     */
    public static ColorMatrix ColorBalanceMatrix(ArrayList<AdjustItem> items) {

        return new ColorMatrix(new float[]{
                1, 0, 0, 0, items.get(8).getValue() == -1 ? 0 : items.get(8).getValue(),
                0, 1, 0, 0, items.get(9).getValue() == -1 ? 0 : items.get(9).getValue(),
                0, 0, 1, 0, items.get(10).getValue() == -1 ? 0 : items.get(10).getValue(),
                0, 0, 0, 1, 0
        });
    }

    /**
     * Scales each colour channel by value * 0.002 + 1, so 100 gives 1.2 and -100 gives 0.8.
     */
    public static ColorMatrix lightnessMatrix(int value) {

        float contrast = value * 0.002f + 1;
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, 0,
                0, contrast, 0, 0, 0,
                0, 0, contrast, 0, 0,
                0, 0, 0, 1, 0
        });

    }

    /**
     * Maps the warmth value to a table index with integer maths and scales each channel by its
     * table entry divided by 255.
     */
    public static ColorMatrix temperatureMatrix(int value, Context context) {
        // Integer division truncates toward zero: 0 gives 100, 100 gives 40, 15 gives 91 and -15
        // gives 109.
        int degree = 100 - value * 6 / 10;

        // The tables are loaded once and stay cached until buildAdjustedBitmap clears them after a
        // render.
        if (redTable == null) {
            redTable = context.getResources().getIntArray(R.array.sewen_red);
            greenTable = context.getResources().getIntArray(R.array.sewen_green);
            blueTable = context.getResources().getIntArray(R.array.sewen_blue);
        }
        int r = redTable[degree];
        int g = greenTable[degree];
        int b = blueTable[degree];
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{
                r * 1.0f / 255, 0, 0, 0, 0,
                0, g * 1.0f / 255, 0, 0, 0,
                0, 0, b * 1.0f / 255, 0, 0,
                0, 0, 0, 1, 0
        });
        return cm;
    }

    /**
     * 边缘暗度滤镜
     */
    public static GPUImageFilter vignetteFilter(int strength) {
        Float vignetteStart = 0.68f;// 起始位置 数值越大越集中中间
        Float vignetteSpan = 4.5f;// 衰减值 数值越大起点越小
        // The start radius shrinks as strength grows while the end stays at 0.80; for example 0
        // gives 0.68 and 100 gives 0.68 - 0.45 = 0.23.
        Float start = vignetteStart - Float.valueOf(strength) / 1000f * vignetteSpan;
        Float end = 0.80f;
        DebugLog.log(strength);
        GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
        vignetteFilter.setVignetteCenter(center);
        vignetteFilter.setVignetteColor(rgbOffset);
        vignetteFilter.setVignetteStart(start);
        vignetteFilter.setVignetteEnd(end);
        return vignetteFilter;
    }

    /**
     * 锐化滤镜
     */
    public static GPUImageFilter sharpenFilter(int strength) {
        DebugLog.log(strength);
        // Intensity is strength / 200, so 100 gives 0.5 and 0 gives 0.
        return new GPUImageSharpenFilter(strength / 200f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps out one layer at a time: the slider first, then the colour picker, then the
        // activity. The back key is always consumed; other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (adjustBar != null && adjustBar.getVisibility() == View.VISIBLE) {
            hideAdjustBar();
        } else if (chooseColorView != null && chooseColorView.getVisibility() == View.VISIBLE) {
            restoreBars();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Maps a 0 to 100 position linearly onto start..end, so 75 over 0..1 gives 0.75; positions
     * outside 0 to 100 fall outside the range.
     */
    public static float interpolate(int pos, float start, float end) {
        return start + ((end - start) * pos / 100.0f);
    }

}
