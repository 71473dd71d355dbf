package photo.imageditor.beautymaker.collage.grid.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.imageditor.beautymaker.collage.grid.cropview.CropItem;
import photo.imageditor.beautymaker.collage.grid.cropview.CropItemAdapter;

/**
 * Crop screen of the editor's one-picture mode: the same crop as BlurCollagebuteActivity, with
 * the ratios listed by name (CropItemAdapter). The editor gives the picture the crop's
 * proportions, and reapplies CropImageView.cropRect to the picture after each filter.
 */
public class BlurForImageActivity extends BlurCollagebuteActivity {

    @Override
    protected void addRatioBar(ViewGroup parent) {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        CropItemAdapter adapter = new CropItemAdapter(this);
        adapter.setOnItemClickListener(new CropItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CropItem item = (CropItem) view.getTag();
                cropImageView.setRatio(item.getRatioWidth(), item.getRatioHeight());
            }
        });
        list.setAdapter(adapter);
        parent.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
