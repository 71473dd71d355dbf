/*
 * Full-screen viewer for a saved image: it reads the file path from the "shareUri" extra and loads
 * it with Glide into a zoomable view, and the back button closes it.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.ScreenUtils;
import photo.imageditor.beautymaker.collage.grid.view.ZoomImageView;

public class ShareImagePicActivity extends FragmentBlurTemplateBaseActivity {
    ZoomImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_photo);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.photoView = (ZoomImageView) findViewById(R.id.SharePhoto);
        this.photoView.setMaxHeight(ScreenUtils.getScreenHeight(ShareImagePicActivity.this));
        // This replaces the previous cap, leaving the maximum height at screen height minus the
        // size45 dimension.
        photoView.setMaxHeight(ScreenUtils.getScreenHeight(ShareImagePicActivity.this) - (int)getResources().getDimension(R.dimen.size45));

        // Glide's request size is screen height by screen height minus size45; for example, a
        // 1920px screen with size45 at 135px gives 1920×1785.
        Glide.with(ShareImagePicActivity.this).load(getIntent().getStringExtra("shareUri")).override(ScreenUtils.getScreenHeight(ShareImagePicActivity.this), ScreenUtils.getScreenHeight(ShareImagePicActivity.this) - (int)getResources().getDimension(R.dimen.size45)).into(this.photoView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
