/*
 * Horizontal strip of labelled mirror template thumbnails backed by a MirrorTemplateManager.
 * Construction inflates the layout into this view, shrinks the bottom area on screens shorter than
 * 640 dp, then loads the manager's items into a ThumbnailAdapter. A tap reads the item at the same
 * position from the manager, reports its icon bitmap to the select listener and moves the
 * selection border. setManager swaps the source and reloads.
 */
package photo.imageditor.beautymaker.collage.grid.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.resource.adapter.ThumbnailAdapter;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.ui.HorizontalListView;

public class MirrorTemplateBarView extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface OnTemplateSelectListener {
        void onTemplateSelect(Bitmap b, BackgroundRes res);
    }

    public interface OnTemplateBarViewEventListener {
    }

    String tag = "CollageTemplateBarView";

    public OnTemplateSelectListener listener;
    MirrorTemplateManager manager;
    /**
     * Only stored by its setter; the interface declares no methods.
     */
    private OnTemplateBarViewEventListener eventListener;
    private HorizontalListView listView;

    private ThumbnailAdapter adapter;
    private int selectPos = 0;
    View pagerLayout;
    private OnMaskListener mask;

    public MirrorTemplateBarView(Context context) {
        super(context);
        initView(context);
    }

    public MirrorTemplateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.activity_view_jx_template, this, true);
        pagerLayout = findViewById(R.id.layout_pager);

        int height = DensityUtil.screenHeightDp(getContext());
        // On screens under 640 dp tall, the container is set to 110 dp high and the function
        // area's bottom margin to 0. The params objects are edited in place during construction,
        // before the first layout pass reads them. The casts require both views to sit in
        // FrameLayout parents, or they throw ClassCastException.
        if (height < 640){
            View bottomLayout = findViewById(R.id.container);
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();
            layoutParam.height = DensityUtil.dip2px(getContext(), 110);

            bottomLayout = findViewById(R.id.bg_function_area);
            layoutParam = (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();
            layoutParam.bottomMargin = DensityUtil.dip2px(getContext(), 0);
        }

        // Created after inflation and before loadItems, which reads its items.
        manager = new MirrorTemplateManager(context);

        listView = (HorizontalListView) findViewById(R.id.horizontalListView22);

        loadItems();
    }

    public void setOnTemplateBarViewEventListener(OnTemplateBarViewEventListener listener) {
        this.eventListener = listener;
    }

    public void setManager(MirrorTemplateManager m) {
        manager = m;
        loadItems();
    }

    private void loadItems() {

        int n = manager.getCount();
        BackgroundRes[] items = new BackgroundRes[n];
        for (int i = 0; i < n; ++i) {
            BackgroundRes item = manager.getItem(i);
            items[i] = item;
        }
        adapter = new ThumbnailAdapter(this.getContext(), items);
        int height = DensityUtil.screenHeightDp(getContext());
        // Both branches set 80-wide items with layout values of 80, 65 and 65, so screen height
        // does not change thumbnail size here.
        if (height < 640) {
            adapter.setItemWidth(80);
            adapter.setItemLayout(80, 65, 65);
        }
        else {
            adapter.setItemWidth(80);
            adapter.setItemLayout(80, 65, 65);
        }
        adapter.setShowSelectBorder(true);
        // Each thumbnail shows the item's label in white on dark gray, 65 wide at size 20. The
        // manager sets that label for each item.
        adapter.setTextWidth(65);
        adapter.setTextSize(20);
        adapter.setTextColor(Color.WHITE);
        adapter.setTextBackgroundColor(Color.DKGRAY);
        adapter.setTextVisible(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectPos is updated before the bitmap check, so it follows every tap even when the
        // listener is skipped. The listener must be set before a tap on an item with a loaded,
        // unrecycled icon.
        StickerInfo s = (StickerInfo) manager.getItem(position);
        selectPos = position;
        if (s != null) {
            if (s.getIconBitmap() != null && !s.getIconBitmap().isRecycled()) {
                listener.onTemplateSelect(s.getIconBitmap(), s);
            }
        }

        adapter.setSelectPosition(position);
    }

    /**
     * Only moves the border; selectPos and the listeners are untouched.
     */
    public void setSelectPos(int pos) {
        if (adapter != null) {
            adapter.setSelectPosition(pos);
        }
    }

    public int getSelectPos() {
        return selectPos;
    }

    public OnMaskListener getOnMask() {
        return mask;
    }

    public void setOnMask(OnMaskListener mask) {
        this.mask = mask;
    }

}
