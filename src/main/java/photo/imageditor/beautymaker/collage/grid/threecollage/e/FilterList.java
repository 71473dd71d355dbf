package photo.imageditor.beautymaker.collage.grid.threecollage.e;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.c_2;
import jp.co.cyberagent.android.gpuimage.e;
import jp.co.cyberagent.android.gpuimage.f;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.k;
import jp.co.cyberagent.android.gpuimage.m;
import jp.co.cyberagent.android.gpuimage.n;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.threecollage.d.FilterItem;

public class FilterList {
    private static List<FilterItem> filterItems;

    static {
        // List order sets each filter's index, and the first entry pairs with filter_color0. The
        // list is built once, when the class loads.
        filterItems = new ArrayList<>();
        filterItems.add(new FilterItem(new g(), R.color.filter_color0));
        filterItems.add(new FilterItem(new m(), R.color.filter_color1));
        filterItems.add(new FilterItem(new j(), R.color.filter_color2));
        filterItems.add(new FilterItem(new k(), R.color.filter_color3));
        filterItems.add(new FilterItem(new c_2(), R.color.filter_color4));
        filterItems.add(new FilterItem(new i(), R.color.filter_color5));
        filterItems.add(new FilterItem(new e(), R.color.filter_color6));
        filterItems.add(new FilterItem(new f(), R.color.filter_color7));
        filterItems.add(new FilterItem(new n(), R.color.filter_color8));
    }

    /**
     * Returns the shared list itself, so a change made by any caller is seen by every other
     * caller.
     */
    public static List<FilterItem> getFilterItems() {
        return filterItems;
    }
}
