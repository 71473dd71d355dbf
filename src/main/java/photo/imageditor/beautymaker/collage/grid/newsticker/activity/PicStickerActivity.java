/*
 * Picks one of three modes from intent extras and shows a loading view with its text. A non-empty
 * "stickerkey" selects sticker mode. Otherwise a non-empty "brush_stickerkey" selects brush mode.
 * With neither, "bgkey" is read into stickerKey and background mode is set. finishWithResult
 * routes by mode: background returns RESULT_OK, sticker opens StickerPicUtils, and brush opens
 * StickerPicBrush, each with the key as "type". With no mode set, it returns code 1002. The back
 * key runs this routing only while tipPopup is non-null.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import photo.imageditor.beautymaker.collage.grid.R;

public class PicStickerActivity extends Activity {

    private View progressView;
    private TextView loadingText;
    String stickerKey;
    String brushStickerKey;
    String shopKey;

    boolean brushMode = false;
    boolean stickerMode = false;
    boolean backgroundMode = false;
    private boolean loaded = false;
    PopupWindow tipPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blurcollage_rewarded);

        progressView = findViewById(R.id.proll);

        stickerKey = getIntent().getStringExtra("stickerkey");

        loadingText = (TextView) findViewById(R.id.loading_ad_tv);
        loadingText.setText(R.string.loading_ad);
        brushStickerKey = getIntent().getStringExtra("brush_stickerkey");
        shopKey = getIntent().getStringExtra("shop");

        // Sticker mode wins whenever its key is present, even if a brush key is also supplied.
        if (!TextUtils.isEmpty(stickerKey)) {
            stickerMode = true;
        } else if (TextUtils.isEmpty(brushStickerKey)) {
            stickerKey = getIntent().getStringExtra("bgkey");
            backgroundMode = true;
        } else {
            brushMode = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void finishWithResult() {
        if (backgroundMode) {
            // -1 is Activity.RESULT_OK; no data intent is attached.
            setResult(-1);
        } else if (stickerMode) {
            Intent i = new Intent(this, StickerPicUtils.class);
            i.putExtra("type", stickerKey);
            startActivity(i);
        } else if (brushMode) {
            Intent i = new Intent(this, StickerPicBrush.class);
            i.putExtra("type", brushStickerKey);
            startActivity(i);
        } else {
            setResult(1002, new Intent());
        }
        finish();
        // Applies a fade to the closing transition; it is called after finish() so it affects this
        // activity leaving.
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no popup, back falls through to the default handling, which closes the activity
        // without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK && tipPopup != null) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
