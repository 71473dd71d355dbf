/*
 * Builds a strip of crop thumbnails. It inflates its own layout, finds the RecyclerView in it,
 * sets a horizontal layout with spacing between items, and attaches a CropAdapter in the requested
 * selection mode. Callers then pass a selection listener through setSettingItem.
 */
package photo.imageditor.beautymaker.collage.grid.cropview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.listener.OnCropItemSelectedListener;
import photo.imageditor.beautymaker.collage.grid.widget.SpacingItemDecoration;

public class CropRec extends RelativeLayout {

    private CropAdapter adapter;
    private Context context;
    private RecyclerView recyclerView;
    private boolean singleSelect;

    public CropRec(Context context, boolean singleSelect) {
        super(context);
        this.singleSelect = singleSelect;
        // Runs during construction, so the adapter exists before any call to setSettingItem.
        setupView();
    }

    private void setupView() {
        context = getContext();
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.activity_view_crop_bar, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The item spacing comes from the size20 dimension resource, cut to whole pixels.
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) context
                .getResources().getDimension(R.dimen.size20), 0));
        adapter = new CropAdapter(context, singleSelect);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter attaches the listener only to cells it binds afterwards, so cells already on
     * screen get no click handler until they are rebound.
     */
    public void setSettingItem(OnCropItemSelectedListener settingItem) {
        if (adapter != null) {
            adapter.setListener(settingItem);
        }
    }
}
