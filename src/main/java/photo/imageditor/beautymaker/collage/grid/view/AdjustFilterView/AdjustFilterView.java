/*
 * Shows a bottom panel that lets the user pick a preset filter and tune per-item adjustments for
 * one image. loadImage crops and rotates the input with BitmapCropper, saves the result in
 * BitmapStore under imagePath, then builds a FilterBarView and an Adjustview inside recParent.
 * Picking a filter reruns it on that stored bitmap and resets the adjustment list. Seek-bar moves
 * on the single adjustBar in menuParent update AdjustItem values, and refreshPreview hands the
 * current resultBitmap and items to ApplyFilterTask. Work is reported through the FilterCallback
 * given to setDialog, which must be set before loading or tapping, because the handlers call it
 * directly.
 */
package photo.imageditor.beautymaker.collage.grid.view.AdjustFilterView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.AdjustBlurActivity;
import photo.imageditor.beautymaker.collage.grid.activity.FreedCollageImageDrawActivity;
import photo.imageditor.beautymaker.collage.grid.adjustmodle.adjust.AdjustAdapter;
import photo.imageditor.beautymaker.collage.grid.adjustmodle.adjust.AdjustBarLayoutFor200;
import photo.imageditor.beautymaker.collage.grid.adjustmodle.adjust.Adjustview;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.base_libs.AdjustItem;
import photo.imageditor.beautymaker.collage.grid.lib.anim.ViewAnimationHelper;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropper;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.cache.BitmapStore;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.FilterUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.resource.FilterIconItem;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b.ResultCallback;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterFactory;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import photo.imageditor.beautymaker.collage.grid.view.SeekBarView;
import photo.imageditor.beautymaker.collage.grid.widget.FilterBarView;

public class AdjustFilterView extends RelativeLayout {
    /**
     * Receives start, change, applied, finished and cancel events. The click, filter and preview
     * paths call it without a null check; release clears it.
     */
    private FilterCallback listener;
    /**
     * Shared adjustment list, indexed by position: 4 is the colour group and 8, 9 and 10 are its
     * red, green and blue channels. A new filter selection replaces the whole list.
     */
    private ArrayList<AdjustItem> adjustItems;
    /**
     * BitmapStore key of the cropped source image. Filters and strength changes always restart
     * from it, so repeated filters do not compound.
     */
    private String imagePath;
    private Bitmap filteredBitmap;
    private Context context;
    private FilterType filter;
    /**
     * Base bitmap that refreshPreview passes to ApplyFilterTask. It starts as the cropped image
     * and is replaced by each filter or strength result.
     */
    private Bitmap resultBitmap;
    private FilterBarView filterBar;
    private Adjustview adjustView;
    private View toolBar;
    private View sureColorButton;
    private View filterButton, adjustButton, sureButton;
    /**
     * Position of the last selected filter, used to tell a new selection from a second tap on the
     * same one. It starts at 0.
     */
    private int lastFilterIndex;
    private FilterIconItem currentFilter;
    private View chooseColorView;
    private AdjustBarLayoutFor200 adjustBar;
    private RelativeLayout menuParent;
    private RelativeLayout recParent;
    /**
     * True while the adjust bar slides out. Enter and cancel ignore taps until the slide ends and
     * the bar is removed.
     */
    private boolean isAnimating = false;
    /**
     * Starts at 0, equal to filterType, so the panel begins in filter mode and a first tap on the
     * filter tab does nothing.
     */
    private int currentType = 0;
    private int adjustType = 1;
    private int filterType = 0;
    /**
     * Filter strength shown and edited in the strength bar. It is reset to 100 on each new filter
     * and also passed to ApplyFilterTask.
     */
    private int progress;
    /**
     * Host handler, passed to ViewAnimationHelper and ApplyFilterTask. It is nulled by release.
     */
    private Handler handler;

    public AdjustFilterView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true places the layout's children inside this view, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.blurcollage_adjustfilter, this, true);
        // Child views and strings are built from the application context rather than from the
        // view's own context.
        context = BeseCollageApplication.appContext;
        this.filterButton = findViewById(R.id.filter);
        this.adjustButton = findViewById(R.id.adjust);
        this.sureButton = findViewById(R.id.btn_sure);
        this.toolBar = findViewById(R.id.toorBar);
        this.menuParent = (RelativeLayout) findViewById(R.id.menuparent);
        this.sureColorButton = findViewById(R.id.btn_surecolor);
        this.recParent = (RelativeLayout) findViewById(R.id.recparent);
        // Read once from a static field, so it must be set before this view is constructed.
        imagePath = FreedCollageImageDrawActivity.adjustTempFileName;
        sureColorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closes the colour picker and its toolbar, reversing the position-4 branch of
                // showAdjustBar.
                hideTools();
            }
        });
        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setshowtype(filterType);
            }
        });
        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setshowtype(adjustType);
            }
        });
        // The confirm button and the rl_Draw_Filter area both end the session through
        // onFilterCancelled.
        sureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.onFilterCancelled();
            }
        });

        findViewById(R.id.rl_Draw_Filter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listener.onFilterCancelled();
            }
        });
    }

    /**
     * Switches between the filter tab and the adjust tab, marking the active one at full alpha and
     * the other at 0.2. Adjust mode makes adjustView visible before sliding it up; filter mode
     * slides it down. It needs adjustView, which loadImage creates.
     */
    private void setshowtype(int type) {
        if (type != currentType) {

            if (type == filterType) {
                filterButton.setAlpha(1.0f);
                adjustButton.setAlpha(0.2f);
                ViewAnimationHelper.hideDownDefault(adjustView, handler);
            } else {
                filterButton.setAlpha(0.2f);
                adjustButton.setAlpha(1.0f);
                adjustView.setVisibility(VISIBLE);
                ViewAnimationHelper.showUp(adjustView, handler);
            }
            currentType = type;
        }
    }

    /**
     * Slides both the toolbar and the colour picker down. chooseColorView exists only after
     * loadImage has finished.
     */
    public void hideTools() {
        ViewAnimationHelper.hideDownDefault(toolBar, handler);
        ViewAnimationHelper.hideDownDefault(chooseColorView, handler);
    }

    public void setDialog(FilterCallback l) {
        this.listener = l;
    }

    /**
     * Starts an asynchronous crop and rotation of inputPath. The rest of the setup happens in the
     * crop callback after execute. A null list gets the default eleven items.
     */
    public void loadImage(Uri inputPath, final FilterType filter, int degree, ArrayList<AdjustItem> adjustItems) {
        this.adjustItems = adjustItems;
        if (this.adjustItems == null) {
            initAdjustItems();
        }
        this.filter = filter;
        BitmapCropper bcp = new BitmapCropper();
        bcp.init(context, inputPath, degree);
        bcp.setOnBitmapCropListener(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bcpBitmap) {
                // A missing or recycled crop result leaves the panel unbuilt.
                if (bcpBitmap == null || bcpBitmap.isRecycled()) {
                    return;
                }
                Bitmap bcpResultBitmap = bcpBitmap;
                resultBitmap = bcpResultBitmap;
                // Saving the crop lets later filter selections and strength changes reread the
                // untouched source.
                BitmapStore.saveBitmap(imagePath, bcpResultBitmap);
                Bitmap filterBitmap = BitmapUtils.loadAssetBitmap(getResources(), "filter/picfilterimage.png");
                // Each load rebuilds the filter bar, removing and releasing any old one so only
                // one bar stays in recParent.
                if (filterBar != null) {
                    recParent.removeView(filterBar);
                    filterBar.release();
                }
                filterBar = new FilterBarView(context, filterBitmap);
                filterBar.setmListener(new FilterBarCallback());
                filterBar.applyFilter(filter);
                filterBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                recParent.addView(filterBar);
                // The adjust list view is created once and reused on later loads.
                if (adjustView == null) {
                    adjustView = new Adjustview(context);
                    adjustView.bindAdapter(new AdjustCallbackAdapter(), AdjustFilterView.this.adjustItems);
                }

                // Reads the adjustItems field at click time, so channel taps keep using the
                // current list even after a filter selection replaces it.
                adjustView.setChoosecolor(new Adjustview.ColorPickListener() {
                    @Override
                    public void onRedClick() {
                        showAdjustBar(8, AdjustFilterView.this.adjustItems.get(8));
                    }

                    @Override
                    public void onGreenClick() {
                        showAdjustBar(9, AdjustFilterView.this.adjustItems.get(9));
                    }

                    @Override
                    public void onBlueClick() {
                        showAdjustBar(10, AdjustFilterView.this.adjustItems.get(10));
                    }
                });
                adjustView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                // Stays hidden until the adjust tab is chosen.
                adjustView.setVisibility(View.GONE);
                chooseColorView = adjustView.getChoosecolorview();
                // Android rejects adding a view that already has a parent, so on a repeat load it
                // is removed first. Adding it last puts it above the filter bar.
                recParent.removeView(adjustView);
                recParent.addView(adjustView);
            }
        });
        bcp.execute();
    }

    /**
     * Forwards list taps. The position is the item's index in adjustItems.
     */
    private class AdjustCallbackAdapter implements AdjustAdapter.OnItemClickListener {


        @Override
        public void onItemClick(int position, AdjustItem item) {
            showAdjustBar(position, item);
        }
    }

    /**
     * Opens the editor for one adjustment. A new bar is built only when none exists, so taps are
     * ignored while a bar is open or still sliding out, since adjustBar stays set until the slide
     * ends.
     */
    public void showAdjustBar(final int position, final AdjustItem item) {
        // Index 4 is the colour entry; it opens the red/green/blue picker instead of a seek bar.
        if (position == 4) {
            ViewAnimationHelper.showUp(toolBar, handler);
            ViewAnimationHelper.showUp(chooseColorView, handler);
        } else {
            if (adjustBar == null) {
                adjustBar = new AdjustBarLayoutFor200(context);
                adjustBar.setVisibility(View.INVISIBLE);
                menuParent.addView(adjustBar);
                // The bar is added invisible and revealed 10 ms later. By then it has normally
                // been laid out, so getHeight gives the distance it slides up from.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adjustBar != null) {
                            adjustBar.setVisibility(View.VISIBLE);
                            adjustBar.clearAnimation();
                            Animation slideAnimation = new TranslateAnimation(0, 0, adjustBar.getHeight(), 0);
                            slideAnimation.setDuration(300);
                            adjustBar.startAnimation(slideAnimation);
                        }
                    }
                }, 10);
                // The bar layout gets a flag for items whose range is 200.
                if (item.getMaxValue() == 200) {
                    adjustBar.setRightdian(true);
                } else {
                    adjustBar.setRightdian(false);
                }
                // A value of -1 means the item was never set. The bar is placed at the default
                // value and the text shows 0. Otherwise the stored value is shown as is for either
                // range.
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

                // Drag moves write into the item at once. The preview is recomputed only when
                // tracking stops.
                adjustBar.setAdjust_seek_bar(new SeekBarView.OnSeekBarValueListener() {
                    @Override
                    public void onTrackingStopped(int progress) {
                        refreshPreview();
                    }

                    @Override
                    public void onProgressChanged(int progress) {
                        if (item.getMaxValue() == 200) {

                            // Snap values near the centre to zero.
                            if (-3 < progress && progress < 3) {
                                adjustBar.setProgress(0);
                                progress = 0;
                            }
                            adjustBar.showProgressText(progress);
                        } else {
                            adjustBar.showProgressText(progress);
                        }

                        // A value different from the default marks the item changed. For channels
                        // 8 to 10 it also marks colour entry 4. Returning to the default clears
                        // only the channel's own flag here.
                        if (progress != item.getDefaultValue()) {
                            item.setChanged(true);
                            if (position == 8 || position == 9 || position == 10) {
                                adjustItems.get(4).setChanged(true);
                            }
                        } else {
                            item.setChanged(false);
                        }

                        item.setValue(progress);
                    }
                });

                // Enter keeps the current value as the confirmed value. If it equals the default,
                // the item's flag is cleared, and entry 4's flag only when all three channels are
                // unchanged. refreshAdapter failures are printed so the bar still closes.
                adjustBar.setBtn_adjust_enter(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (!isAnimating) {
                            if (position == 8 || position == 9 || position == 10) {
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
                                if (position == 8 || position == 9 || position == 10) {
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

                // Cancel reverts to the last confirmed value and recomputes the changed flags from
                // it. For example, confirmed 20 dragged to 35 sets the value back to 20 and reruns
                // the preview; an untouched value skips the rerun.
                adjustBar.setBtn_adjust_cancel(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (!isAnimating) {

                            if (position == 8 || position == 9 || position == 10) {
                                adjustView.updateColorIcons();

                            }
                            if (item.getConfirmedValue() == item.getDefaultValue()) {
                                adjustItems.get(position).setChanged(false);
                                if (!adjustItems.get(8).isChanged() && !adjustItems.get(10).isChanged() && !adjustItems.get(9).isChanged()) {
                                    adjustItems.get(4).setChanged(false);
                                }
                                try {
                                    adjustView.refreshAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (item.getConfirmedValue() != -1) {
                                adjustItems.get(position).setChanged(true);
                                if (position == 8 || position == 9 || position == 10) {
                                    adjustItems.get(4).setChanged(true);
                                }
                                try {
                                    adjustView.refreshAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (item.getValue() != item.getConfirmedValue()) {
                                adjustItems.get(position).setValue(item.getConfirmedValue());
                                refreshPreview();
                            } else {
                                adjustItems.get(position).setValue(item.getConfirmedValue());
                            }
                            hideAdjustBar();
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the eleven default items when the list is null and returns it. If a list already
     * exists it only reruns the preview. The order fixes the indices used elsewhere. Items 0 to 3
     * and 5 have range 200 and get the centre snap; the rest have range 100.
     */
    private List<AdjustItem> initAdjustItems() {
        if (adjustItems == null) {
            adjustItems = new ArrayList<AdjustItem>();
            adjustItems.add(new AdjustItem(false, R.drawable.btn_brightness_pressed, context.getString(R.string.adjust_brightness), 200, 0, -1, R.drawable.btn_brightness));
            adjustItems.add(new AdjustItem(false, R.drawable.btn_contrast_pressed, context.getString(R.string.adjust_contrast), 200, 0, -1, R.drawable.btn_contrast));
            adjustItems.add(new AdjustItem(false, R.drawable.btn_warmth_pressed, context.getString(R.string.adjust_warmth), 200, 0, -1, R.drawable.btn_warmth));
            adjustItems.add(new AdjustItem(false, R.drawable.btn_saturation_pressed, context.getString(R.string.adjust_saturation), 200, 0, -1, R.drawable.btn_saturation));
            adjustItems.add(new AdjustItem(false, R.drawable.btn_adjust_color_selected, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.btn_adjust_color));
            adjustItems.add(new AdjustItem(false, R.drawable.btn_highlights_pressed, context.getString(R.string.adjust_highlights), 200, 0, -1, R.drawable.btn_highlights));
            adjustItems.add(new AdjustItem(false, R.drawable.btn_sharpen_pressed, context.getString(R.string.adjust_sharpen), 100, 0, -1, R.drawable.btn_sharpen));
            adjustItems.add(new AdjustItem(false, R.drawable.btn_vignette_pressed, context.getString(R.string.adjust_vignette), 100, 0, -1, R.drawable.btn_vignette));
            adjustItems.add(new AdjustItem(false, R.drawable.adjust_red, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.adjust_redchange));
            adjustItems.add(new AdjustItem(false, R.drawable.adjust_green, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.adjust_greenchange));
            adjustItems.add(new AdjustItem(false, R.drawable.adjust_blue, context.getString(R.string.adjust_color), 100, 0, -1, R.drawable.adjust_bluechange));
        } else {
            refreshPreview();
        }

        return adjustItems;
    }

    /**
     * Handles taps on the filter bar. A tap on position 0, or on a position different from the
     * previous one, applies a new filter; a second tap on the same non-zero position goes to the
     * strength bar.
     */
    protected class FilterBarCallback implements FilterBarView.FilterSelectListener {

        @Override
        public void onFilterSelected(BackgroundRes res, String assetPath, int width, int position) {
            FilterIconItem filterIconItem = (FilterIconItem) res;
            AdjustFilterView.this.currentFilter = filterIconItem;
            int lastIndex = lastFilterIndex;
            lastFilterIndex = position;
            // Example: last 0, tap 3 applies filter 3; tap 3 again opens strength; tap 0 applies
            // again, because lastFilterIndex starts at 0 and position 0 is always treated as new.
            if (position == 0 || lastFilterIndex != lastIndex) {
                // A new filter discards all adjustments by building a fresh default list, and
                // resets strength to 100.
                adjustItems = null;
                initAdjustItems();
                adjustView.setList(adjustItems);
                progress = 100;
                AdjustFilterView.this.filter = filterIconItem.getFilterType();
                listener.onFilterStart();
                listener.onFilterChanged(filterIconItem.getFilterType());
                // Filters the stored crop rather than the current result. The output becomes
                // resultBitmap, so later adjustments apply on top of the filtered image.
                FilterUtils.applyFilter(context, BitmapStore.readBitmap(imagePath), filterIconItem.getFilterType(), new ResultCallback() {
                    @Override
                    public void onResult(Bitmap result) {
                        listener.onFilterApplied(result, currentFilter.getFilterType(), 100, adjustItems);
                        resultBitmap = result;
                        listener.onFilterFinished();
                        filteredBitmap = result;
                    }
                });
            } else if (!res.getName().contains("S")) {
                // Selecting the current filter again opens its strength seek bar.
                showFilterSeekBar();
            }
        }
    }

    /**
     * Shows the filter-strength editor in the same adjustBar slot as showAdjustBar, and does
     * nothing if a bar already exists. Dragging only stores progress. Releasing applies it, so
     * enter and cancel both just close the bar without reverting.
     */
    private void showFilterSeekBar() {

        if (adjustBar == null) {
            adjustBar = new AdjustBarLayoutFor200(context);
            adjustBar.setVisibility(View.INVISIBLE);
            menuParent.addView(adjustBar);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBar != null) {
                        adjustBar.setVisibility(View.VISIBLE);
                        adjustBar.clearAnimation();
                        Animation slideAnimation = new TranslateAnimation(0, 0, adjustBar.getHeight(), 0);
                        slideAnimation.setDuration(300);
                        adjustBar.startAnimation(slideAnimation);
                    }
                }
            }, 10);
            adjustBar.showProgressText(progress);
            adjustBar.setProgress(progress);
            adjustBar.setCentertv(getResources().getString(R.string.bottom_8filter));

            adjustBar.setAdjust_seek_bar(new SeekBarView.OnSeekBarValueListener() {
                @Override
                public void onTrackingStopped(int progress) {
                    applyEffect(AdjustFilterView.this.progress);
                }

                @Override
                public void onProgressChanged(int progress) {
                    AdjustFilterView.this.progress = progress;
                    adjustBar.showProgressText(progress);
                }
            });

            adjustBar.setBtn_adjust_cancel(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    hideAdjustBar();
                }
            });

            adjustBar.setBtn_adjust_enter(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    hideAdjustBar();
                }
            });
        }
    }

    /**
     * Rebuilds the current filter from FilterFactory, which must return a filter group. Each
     * member's intensity is set from progress through AdjustBlurActivity.interpolate with bounds 0
     * and 1. The group then runs on the stored crop.
     */
    private void applyEffect(final int progress) {
        listener.onFilterStart();
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        GPUImageFilterGroup filter = (GPUImageFilterGroup) FilterFactory.createFilter(context, currentFilter.getFilterType());

        for (GPUImageFilter filterBase : filter.getFilters()) {
            FilterUtils.setIntensity(filterBase, AdjustBlurActivity.interpolate(progress, 0, 1));
            filterGroup.addFilter(filterBase);
        }

        FilterUtils.applyGpuFilter(BitmapStore.readBitmap(imagePath), filterGroup, new ResultCallback() {
            @Override
            public void onResult(Bitmap result) {
                listener.onFilterApplied(result, currentFilter.getFilterType(), progress, adjustItems);
                // resultBitmap is replaced before refreshPreview runs, so the adjustments are
                // reapplied on top of the new strength result.
                resultBitmap = result;
                filteredBitmap = result;
                listener.onFilterFinished();
                refreshPreview();
            }
        });
    }

    /**
     * Slides the bar down by its height over 300 ms. On end it removes the bar and nulls adjustBar
     * so the next show builds a fresh one. If starting the animation throws, the same cleanup
     * happens at once.
     */
    public void hideAdjustBar() {
        if (adjustBar != null) {
            try {
                Animation slideAnimation = new TranslateAnimation(0, 0, 0, adjustBar.getHeight());
                slideAnimation.setDuration(300);
                slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        isAnimating = false;
                        adjustBar.setVisibility(View.GONE);
                        menuParent.removeView(adjustBar);
                        adjustBar = null;
                    }
                });
                adjustBar.startAnimation(slideAnimation);
            } catch (Exception exception) {
                exception.printStackTrace();
                isAnimating = false;
                if (adjustBar != null) {
                    adjustBar.setVisibility(View.GONE);
                    menuParent.removeView(adjustBar);
                    adjustBar = null;
                }
            }
        }
    }

    /**
     * Does nothing while no list exists. Otherwise it signals start and runs ApplyFilterTask with
     * the current filter type, items, base bitmap, strength and listener.
     */
    private void refreshPreview() {
        if (adjustItems != null) {
            listener.onFilterStart();
            ApplyFilterTask applyFilterTask = new ApplyFilterTask(filter, adjustItems, context, handler, resultBitmap, listener, progress);
            applyFilterTask.execute();
        }
    }

    /**
     * Drops the listener and handler and releases the filter bar. Other children and bitmaps are
     * left as they are.
     */
    public void release() {
        listener = null;
        handler = null;
        if (filterBar != null) {
            filterBar.release();
        }

        filterBar = null;
    }
}
