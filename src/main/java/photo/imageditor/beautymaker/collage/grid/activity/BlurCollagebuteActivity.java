package photo.imageditor.beautymaker.collage.grid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.cropview.CropImageView;
import photo.imageditor.beautymaker.collage.grid.cropview.CropItem;
import photo.imageditor.beautymaker.collage.grid.cropview.CropRec;
import photo.imageditor.beautymaker.collage.grid.lib.cache.BitmapStore;
import photo.imageditor.beautymaker.collage.grid.listener.OnCropItemSelectedListener;

/**
 * Crop screen of the collage editor (request 114) for a grid cell or a free-style photo. It crops
 * FreedCollageImageDrawActivity.cropBitmap to a frame the user sets, with a ratio picked from the
 * strip below. OK stores the crop under FreedCollageImageDrawActivity.adjustTempFileName in the
 * bitmap store, puts its rectangle in CropImageView.cropRect and returns RESULT_OK.
 */
public class BlurCollagebuteActivity extends FragmentBlurTemplateBaseActivity {
    protected CropImageView cropImageView;
    private Bitmap sourceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blurcollage_crop);
        // The editor's hand-off is cleared when this screen returns; the picture is kept in
        // cachedImage so the screen still has it if it is built again.
        sourceBitmap = FreedCollageImageDrawActivity.cropBitmap;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            sourceBitmap = CropImageView.cachedImage;
        }
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        CropImageView.cachedImage = sourceBitmap;
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        cropImageView.setImageBitmap(sourceBitmap);
        addRatioBar((ViewGroup) findViewById(R.id.crop_bar));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    /**
     * The ratio strip: thumbnails of the presets of CropRepository.
     */
    protected void addRatioBar(ViewGroup parent) {
        CropRec cropRec = new CropRec(this, false);
        cropRec.setSettingItem(new OnCropItemSelectedListener() {
            @Override
            public void onCropItemSelected(CropItem item) {
                cropImageView.setRatio(item.getRatioWidth(), item.getRatioHeight());
            }
        });
        parent.addView(cropRec);
    }

    private void saveCrop() {
        Rect rect = cropImageView.getCropRect();
        if (rect == null) {
            finish();
            return;
        }
        CropImageView.cropRect = rect;
        BitmapStore.saveBitmap(FreedCollageImageDrawActivity.adjustTempFileName,
                CropImageView.cropBitmapWithRect(sourceBitmap, this, rect));
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
