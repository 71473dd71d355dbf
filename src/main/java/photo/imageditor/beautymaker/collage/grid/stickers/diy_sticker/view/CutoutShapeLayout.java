/*
 * Horizontal strip of cut-out shapes. It inflates its layout, gives the inner RecyclerView a
 * horizontal LinearLayoutManager and a ShapeAdapter, and lets the owner listen for shape taps.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.adapter.ShapeAdapter;

public class CutoutShapeLayout extends FrameLayout {

    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;

    private ShapeAdapter adapter;

    public CutoutShapeLayout(Context context) {
        this(context, null);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the list is ready however the view is created.
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_layout_shape, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.shape_list);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ShapeAdapter(this.getContext());
        recyclerView.setAdapter(adapter);

    }

    /**
     * Passes the listener to the adapter; the constructor creates the adapter, so it is already
     * set whenever this can be called.
     */
    public void OnItemClickListner(ShapeAdapter.OnShapeClickListener clickListener) {

        if (adapter != null) {
            adapter.setOnItemClickListener(clickListener);
        }
    }

}
