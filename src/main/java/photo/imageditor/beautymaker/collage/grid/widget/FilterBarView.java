/*
 * Shows a horizontal strip of filter previews. setupViews initialises the shared FilterManager and
 * makes a 150-pixel square centre crop from a copy of the supplied bitmap. It then hands that
 * single thumbnail to every filter item as its preview and builds the adapter, whose clicks are
 * forwarded to FilterSelectListener with the clicked resource and position. applyFilter moves the
 * adapter's selection to a given filter type, and release recycles the thumbnail and releases the
 * adapter.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.brush.FirstItemPaddingDecoration;
import photo.imageditor.beautymaker.collage.grid.gpufilters.manager.FilterManager;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.resource.FilterIconItem;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;
import photo.imageditor.beautymaker.collage.grid.widget.adapter.FilterAdapter;

public class FilterBarView extends FrameLayout {

    private FilterSelectListener listener;
    /**
     * After setupViews this holds the cropped thumbnail rather than the caller's bitmap; every
     * filter item shares this one instance.
     */
    private Bitmap sourceBitmap;
    private RecyclerView recyclerView;
    private FilterAdapter filterAdapter;
    private LinearLayoutManager layoutManager;

    public interface FilterSelectListener {
        void onFilterSelected(BackgroundRes filterItem, String category, int filterCount, int itemIndex);
    }

    public FilterBarView(Context context) {
        super(context);
        setupViews();
    }

    /**
     * Only this constructor supplies a bitmap; the others leave it null, so the previews receive
     * null.
     */
    public FilterBarView(Context context, Bitmap sourceBitmap) {
        super(context);
        this.sourceBitmap = sourceBitmap;
        setupViews();
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public void setupViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_view_filter_bar, this, true);

        //初始化过滤器
        FilterManager filterManager=FilterManager.getInstance(getContext());
        // Filters are initialised before getCount and getRes are used below.
        filterManager.initFilters();
        //将中间的ICON图片传入
        Bitmap iconBitmap = sourceBitmap == null ? null : sourceBitmap.copy(sourceBitmap.getConfig(), true);
        // This may return the copy itself when either side is already at most 150, or null if
        // cropping fails.
        iconBitmap = scaleCenterCrop(iconBitmap, 150);
        sourceBitmap = null;
        sourceBitmap = iconBitmap;
        // Every item receives the same bitmap instance, not a copy of its own.
        for (int i = 0; i < filterManager.getCount(); ++i) {
            ((FilterIconItem)filterManager.getRes(i)).setFilteredBitmap(sourceBitmap);
        }
        //加载filterAdapter
        filterAdapter = new FilterAdapter(getContext());
        // The click position serves both as the FilterManager index and as itemIndex, and the
        // category is always null. The listener is read at click time, so it may be set after
        // setupViews.
        filterAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    FilterManager filterManager=FilterManager.getInstance(getContext());
                    listener.onFilterSelected(filterManager.getRes(position), null, filterManager.getCount(), position);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Rows scroll horizontally.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(filterAdapter);
        recyclerView.addItemDecoration(new FirstItemPaddingDecoration());
    }

    /**
     * Returns null for a null source or a non-positive size, and returns the source untouched if
     * either side is at most newSize. Otherwise it scales the shorter side to newSize and crops
     * the centre square. Example: 600x400 with newSize 150 gives scale 600*150/400 = 225, so the
     * image is scaled to 225x150 and cropped 150x150 at x = 37, y = 0.
     */
    private Bitmap scaleCenterCrop(Bitmap source, int newSize) {
        if (null == source) {
            return null;
        }
        if (newSize <= 0) {
            return null;
        }
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        if (sourceWidth <= newSize || sourceHeight <= newSize) {
            // 原图尺寸小于剪切尺寸
            return source;
        }
        // Compute the scaled size so that the shorter side equals newSize.
        int maxSide = Math.max(sourceWidth, sourceHeight);
        int minSide = Math.min(sourceWidth, sourceHeight);
        // The multiplication happens before the division, so the integer truncation applies only
        // once.
        int scale = maxSide * newSize / minSide;
        int width = newSize;
        int height = scale;
        if (sourceWidth > sourceHeight) {
            width = scale;
            height = newSize;
        }
        // Any exception while scaling or cropping ends in the null return below.
        try {
            // Scale the image
            Bitmap scaled = Bitmap.createScaledBitmap(source,width,height,true);

            // cut the center into the target size
            int x = (width - newSize) / 2;
            int y = (height - newSize) / 2;
            return Bitmap.createBitmap(scaled, x, y, newSize, newSize);
        }catch (Exception e) {
            //do nothing
        }
        return null;
    }


    /**
     * Maps the filter type to its FilterManager index and selects that row; it does nothing before
     * the adapter exists.
     */
    public void applyFilter(FilterType filterType) {
        FilterManager filterManager=FilterManager.getInstance(getContext());
        if (filterAdapter != null){
            filterAdapter.setSelectedPosition(filterManager.getIndex(filterType));
        }
    }

    /**
     * The recycled bitmap is the same instance every filter item holds, so no preview may draw it
     * after this call.
     */
    public void release(){
        sourceBitmap.recycle();
        sourceBitmap = null;
        if (filterAdapter != null){
            filterAdapter.release();
        }
    }

    public FilterAdapter getAdapter() {
        return filterAdapter;
    }

    public FilterSelectListener getmListener() {
        return listener;
    }

    public void setmListener(FilterSelectListener mListener) {
        this.listener = mListener;
    }
}
