/*
 * Hosts the horizontal ratio picker. The programmatic constructor inflates the bar layout into
 * this view, creates a ScaleAdapter with the starting selection and the no-ratio flag, adds
 * spacing decorations and attaches the adapter. Callers receive clicks by passing a listener
 * through setClick.
 */
package photo.imageditor.beautymaker.collage.grid.widget.scale;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.brush.FirstItemPaddingDecoration;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.widget.SpacingItemDecoration;

/**
 * 比例切换layout
 */

public class ScaleLayout extends RelativeLayout {

    private Context context;
    private RecyclerView recyclerView;
    ScaleAdapter adapter;
    private boolean showNoRatio;

    /**
     * showNoRatio must be stored before initViews runs, because initViews passes it to the
     * adapter.
     */
    public ScaleLayout(Context context, int selectPos, boolean showNoRatio) {
        super(context);
        this.context = context;
        this.showNoRatio = showNoRatio;
        initViews(selectPos);
    }

    /**
     * Only calls the superclass; it does not inflate the bar or create an adapter.
     */
    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews(int selectPos) {
        LayoutInflater lf = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        lf.inflate(R.layout.activity_view_filter_bar, this,
                true);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        adapter = new ScaleAdapter(getContext(), selectPos, showNoRatio);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL,
                false));
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) context.getResources().getDimension(R.dimen.size5), 0));
        // context is refreshed from getContext() here and read by the decoration below each time
        // offsets are computed.
        context = getContext();
        recyclerView.addItemDecoration(new FirstItemPaddingDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // first and last items get a wider outer margin
                final int itemPosition = parent.getChildAdapterPosition(view);
                // Edge items get 16dp on the outer side and 8dp inside, and middle items get 8dp
                // on both sides, so neighbours sit 16dp apart plus the SpacingItemDecoration gap.
                // With a single item the first branch wins.
                if (itemPosition == 0) {
                    outRect.left = DensityUtil.dpToPx(context, 16.0f);
                    outRect.right = DensityUtil.dpToPx(context, 8.0f);
                } else if (itemPosition == parent.getAdapter().getItemCount()-1){
                    outRect.left = DensityUtil.dpToPx(context, 8.0f);
                    outRect.right = DensityUtil.dpToPx(context, 16.0f);
                } else {
                    outRect.left = DensityUtil.dpToPx(context, 8.0f);
                    outRect.right = DensityUtil.dpToPx(context, 8.0f);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Forwards to the adapter, replacing any earlier listener.
     */
    public void setClick(ScaleAdapter.OnItemClickListener click){
        adapter.setOnItemClickListener(click);
    }
}
