package photo.imageditor.beautymaker.collage.grid.activity;

import android.os.Bundle;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.view.LongpicView.ShowlongpicView;

/**
 * Shows a saved tall picture (the file path in the "shareUri" extra) full screen. The picture is
 * read by region as the user drags it, so a long picture is never decoded whole.
 */
public class SharePicActivity extends FragmentBlurTemplateBaseActivity {
    ShowlongpicView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_longpic);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.photoView = (ShowlongpicView) findViewById(R.id.ShareLongPhoto);
        try {
            photoView.setInputStream(new FileInputStream(getIntent().getStringExtra("shareUri")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
