/*
 * Full-screen sticker picker. A ViewPager of sticker pages, with a tab strip bound to it, lets the
 * user pick a sticker, and the pick goes back to the caller as an activity result holding the
 * sticker's name and a type code. Back, the top back area and a pick all finish the screen, and
 * onDestroy releases the pager adapter before the activity is torn down.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.stickers.manager.StickerFactory;
import photo.imageditor.beautymaker.collage.grid.stickers.fragment.StickerGridFragment;
import photo.imageditor.beautymaker.collage.grid.stickers.adapter2.StickerPagerAdapter;
import photo.imageditor.beautymaker.collage.grid.widget.PagerSlidingTabStrip;

public class StickerMainActivity extends FragmentActivity implements
        StickerGridFragment.OnStickerClickListener {

    StickerPagerAdapter adapter;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_st_main_sticker);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adapter = new StickerPagerAdapter(getSupportFragmentManager(), this);
        adapter.setOnStickerIconItemClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) this
                .findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        FrameLayout vTopBack = (FrameLayout) this.findViewById(R.id.vTopBack);
        vTopBack.setOnClickListener(new BackClickListener());
    }

    @Override
    public void onStickerClick(StickerInfo sticker, StickerFactory.StickerType type) {

        Intent intent = new Intent();
        // Type codes: EMOJI gives "1", HEART gives "2", and every other type, null included, keeps
        // the default "3".
        String stickerTypeStr = "3";
        if (type == StickerFactory.StickerType.EMOJI) {
            stickerTypeStr = "1";
        } else if (type == StickerFactory.StickerType.HEART) {
            stickerTypeStr = "2";
        }
        intent.putExtra("stickerResName", sticker.getName());
        intent.putExtra("stickerType", stickerTypeStr);

        // Only a pick sets RESULT_OK. Leaving by back sets no result, so the caller receives the
        // default canceled result.
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    protected void onDestroy() {
        releaseAdapter();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    protected class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            StickerMainActivity.this.finish();
        }

    }
}
