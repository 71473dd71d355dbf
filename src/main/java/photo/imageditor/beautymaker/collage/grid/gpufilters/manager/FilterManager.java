/*
 * Keeps one process-wide list of filter icon items for the filter strip, built once and then read
 * by position. getInstance creates the single manager with the application context. initFilters
 * fills the list on its first call and returns at once on later ones, so it must run before
 * getCount, getRes or getIndex return anything useful. getIndex maps a filter type back to its
 * position, and release frees each item's icon while keeping the items.
 */
package photo.imageditor.beautymaker.collage.grid.gpufilters.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.resource.FilterIconItem;

/**
 * The filters the strip offers, in strip order, "Original" (NOFILTER) first. Only types that
 * FilterFactory builds are listed.
 */
public class FilterManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FilterManager instance;
    private Context context;
    private List<FilterIconItem> items = new ArrayList<>();

    private FilterManager(Context context) {
        this.context = context;
    }

    public static FilterManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the singleton does
            // not hold on to an activity.
            instance = new FilterManager(context.getApplicationContext());
        }
        return instance;
    }

    public void initFilters() {
        // The non-empty check keeps repeated calls from adding every filter a second time.
        if (!items.isEmpty()) {
            return;
        }
        add(FilterType.NOFILTER, "Original");
        add(FilterType.TONE_YOUNG, "Young");
        add(FilterType.TONE_WARM, "Warm");
        add(FilterType.TONE_NATURAL, "Natural");
        add(FilterType.TONE_ROMANCE, "Romance");
        add(FilterType.TONE_PURE, "Pure");
        add(FilterType.TONE_TIME, "Time");
        add(FilterType.TONE_ONCE, "Once");
        add(FilterType.TONE_CUPCAKE, "Cupcake");
        add(FilterType.TONE_FROYO, "Froyo");
        add(FilterType.TONE_ECLAIR, "Eclair");
        add(FilterType.TONE_APPLE, "Apple");
        add(FilterType.TONE_CHERRY, "Cherry");
        add(FilterType.TONE_COCONUT, "Coconut");
        add(FilterType.TONE_PINK, "Pink");
        add(FilterType.TONE_YELLOW, "Yellow");
        add(FilterType.TONE_HULK, "Hulk");
        add(FilterType.TONE_BLUE, "Blue");
        // Labels follow strip position, not the type's number: LOOKUP_03 is shown as L2 and
        // PIXEL_P13 as T1.
        add(FilterType.LOOKUP_01, "L1");
        add(FilterType.LOOKUP_03, "L2");
        add(FilterType.LOOKUP_05, "L3");
        add(FilterType.LOOKUP_12, "L4");
        add(FilterType.LOOKUP_14, "L5");
        add(FilterType.PIXEL_P1, "C1");
        add(FilterType.PIXEL_P2, "C2");
        add(FilterType.PIXEL_P3, "C3");
        add(FilterType.PIXEL_P4, "C4");
        add(FilterType.PIXEL_P5, "C5");
        add(FilterType.PIXEL_P6, "C6");
        add(FilterType.PIXEL_P13, "T1");
        add(FilterType.PIXEL_P14, "T2");
        add(FilterType.PIXEL_P15, "T3");
        add(FilterType.PIXEL_P16, "T4");
        add(FilterType.PIXEL_P17, "T5");
        add(FilterType.PIXEL_P18, "T6");
    }

    private void add(FilterType type, String label) {
        FilterIconItem item = new FilterIconItem();
        item.setContext(context);
        // The enum constant's name becomes the item's name, while label is the text set to be
        // shown with its icon.
        item.setName(type.name());
        item.setFilterType(type);
        item.setShowText(label);
        item.setIsShowText(true);
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    public BackgroundRes getRes(int index) {
        // Items are handed out as BackgroundRes; an index outside 0 to getCount() - 1 throws from
        // the list.
        return items.get(index);
    }

    /**
     * Strip position of the type; 0 ("Original") when it is not offered.
     */
    public int getIndex(FilterType type) {
        // Linear scan that returns the first match, e.g. TONE_WARM gives 2; a type that is not
        // listed, or any type before initFilters has run, falls back to 0.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFilterType() == type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Drops the rendered icons; the next bind renders them again.
     */
    public void release() {
        // The items stay in the list, so getCount and getIndex give the same results after
        // release.
        for (FilterIconItem item : items) {
            item.releaseIcon();
        }
    }
}
