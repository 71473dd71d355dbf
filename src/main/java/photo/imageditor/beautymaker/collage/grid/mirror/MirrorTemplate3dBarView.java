/*
 * Horizontal strip of 3D mirror template thumbnails. Construction inflates the layout into this
 * view, creates a Mirror3dTemplateManager and loads its items into a ThumbnailAdapter on the list.
 * A tap looks up the same position in the manager, hands the item's icon bitmap to the listener
 * and moves the selection border. setManager swaps the source and rebuilds the adapter.
 */
package photo.imageditor.beautymaker.collage.grid.mirror;

import android.content.Context;
import android.graphics.Bitmap;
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

public class MirrorTemplate3dBarView extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface OnTemplate3dClickListener {
        void onTemplateClick(Bitmap b, BackgroundRes res);
    }

    String tag = "CollageTemplate3dBarView";

    public OnTemplate3dClickListener listener;
    Mirror3dTemplateManager manager;
    private HorizontalListView listView;
    private ThumbnailAdapter adapter;
    /**
     * Stays -1 until the first tap, then records the last tapped position.
     */
    private int lastClickPos = -1;
    private int selectPos = 0;

    View pagerLayout;
    private OnMaskListener mask;

    public MirrorTemplate3dBarView(Context context) {
        super(context);
        initView(context);
    }

    public MirrorTemplate3dBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find the list and the pager layout.
        inflater.inflate(R.layout.activity_jx_template3d, this, true);
        // The manager must exist before loadItems runs, because loadItems reads its count and
        // items.
        manager = new Mirror3dTemplateManager(context);

        listView = (HorizontalListView) findViewById(R.id.horizontalListView22);

        loadItems();

        pagerLayout = findViewById(R.id.layout_pager);

        DensityUtil.screenHeightDp(getContext());
    }

    public void setManager(Mirror3dTemplateManager m) {
        manager = m;
        loadItems();
    }

    /**
     * Copies the manager's entries into an array in list order and builds a new adapter over it.
     * This keeps each tapped position mapped to the same manager index.
     */
    private void loadItems() {
        int n = manager.getCount();
        BackgroundRes[] items = new BackgroundRes[n];
        for (int i = 0; i < n; ++i) {
            BackgroundRes item = manager.getItem(i);
            items[i] = item;
        }
        adapter = new ThumbnailAdapter(this.getContext(), items);
        adapter.setItemWidth(80);
        adapter.setItemLayout(80, 60, 60);
        adapter.setShowSelectBorder(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectPos = position;
        StickerInfo s = (StickerInfo) manager.getItem(position);
        lastClickPos = position;

        if (s != null) {
            if (s.getIconBitmap() != null && !s.getIconBitmap().isRecycled()) {
                listener.onTemplateClick(s.getIconBitmap(), s);
            }
        }

        adapter.setSelectPosition(position);
    }

    /**
     * Only moves the highlighted border. selectPos keeps its value and no listener is notified.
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

    public void setSelectItem(int pos) {
        if (adapter != null) {
            adapter.setSelectPosition(pos);
        }
    }
}
