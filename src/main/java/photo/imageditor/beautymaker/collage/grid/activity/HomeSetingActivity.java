/*
 * Settings screen that lists feedback, privacy and version rows in a RecyclerView and turns a row
 * tap into an action chosen by the row's numeric type. That action is an email intent, an
 * app-share intent, or a browser view of the privacy policy. The back button and the back key both
 * just finish the activity. The base class forces fullscreen portrait and applies the saved locale
 * in onStart, before this class sets its title text.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.storage.FolderNameUtil;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.share.ShareHelper;
import photo.imageditor.beautymaker.collage.grid.listener.SettingClickListener;
import photo.imageditor.beautymaker.collage.grid.remote.SettingItem;
import photo.imageditor.beautymaker.collage.grid.widget.adapter.SettingAdapter;

public class HomeSetingActivity
        extends
        FragmentBlurTemplateBaseActivity {

    /**
     * 外部存储下的目录路径
     */
    private String cacheDirPath;
    /**
     * Opened with ACTION_VIEW when the type 3 row is tapped.
     */
    public static String privacyPolicyUrl = "https://docs.example/privacy-policy";// 隐私协议url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blurcollage_setting);
        setupBackButton();
        setupSettingList();
        // On low-resolution devices the text panel is resized; a failure there is logged and the
        // screen still opens.
        if (GridConfig.isLowResDevice()) {
            try {
                adjustTextLayoutSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupSettingList() {
        RecyclerView settingList = (RecyclerView) findViewById(R.id.setting_rcy);
        String folderName = FolderNameUtil.getFolderName(HomeSetingActivity.this
                .getPackageName());
        // Built from the external storage root plus a folder name derived from the package name.
        cacheDirPath = Environment.getExternalStorageDirectory().getPath() + "/" + folderName;
        // The first argument of each SettingItem is the type later handed to onSettingClick.
        SettingAdapter adapter = new SettingAdapter(this, buildSettingItems());
        settingList.setLayoutManager(new LinearLayoutManager(this));
        settingList.setItemAnimator(new DefaultItemAnimator());
        settingList.setAdapter(adapter);

        adapter.setOnSettingClickListener(new SettingClickListener() {
            @Override
            public void onSettingClick(View v, int type) {
                // Types are matched by value against the ids given in buildSettingItems; type 7
                // (version) has no case, so tapping that row does nothing here.
                switch (type) {
                    case 1:// 意见反馈
                        ShareHelper.sendEmail(HomeSetingActivity.this,
                                new String[]{"feedback@mail.example"},
                                getResources().getString(R.string.app_name) + "  feedback",
                                "open with", null);
                        break;
                    case 2:// 分享app
                        ShareHelper.shareApp(HomeSetingActivity.this, "Share With");
                        break;
                    case 3:// 隐私页面
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HomeSetingActivity.privacyPolicyUrl));
                        // Asks the browser to reuse a window tied to this package rather than
                        // opening a new one on every tap.
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                        try {
                            // Throws ActivityNotFoundException when no installed app can view the
                            // URL; a toast is shown instead of crashing.
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // We don't have Any Browsers, oh My God!!!
                            Toast.makeText(HomeSetingActivity.this,
                                    "please install any browser !",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        TextView titleView = (TextView) findViewById(R.id.title_setting);
        // Done after super.onStart has applied the saved locale, so the title resolves in the
        // chosen language each time the screen returns.
        titleView.setTypeface(BeseCollageApplication.appTypeface);
        titleView.setText(R.string.settingtext);
    }

    int defaultMode = -111;
    Handler mainHandler = new Handler();

    @SuppressLint("HandlerLeak")
    private Handler tickHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tickHandler.sendEmptyMessageDelayed(msg.what + 1, 100);
        }
    };

    /**
     * Display order is list order; the types 1, 3 and 7 are not contiguous and are only matched by
     * value in the click switch.
     */
    private List<SettingItem> buildSettingItems() {
        List<SettingItem> items = new ArrayList<SettingItem>();

        items.add(new SettingItem(1,
                R.string.settingfeebback,
                R.drawable.img_setting_facebook,
                false));

        items.add(new SettingItem(3,
                R.string.settingprivatep,
                R.drawable.img_setting_privatep,
                false));

        items.add(new SettingItem(7,
                R.string.settingversion,
                R.drawable.img_setting_version,
                true));

        return items;
    }

    private void setupBackButton() {
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    private void adjustTextLayoutSize() {
        View txtLayout = findViewById(R.id.txt_layout);
        // The cast assumes the parent is a FrameLayout; any other parent throws
        // ClassCastException, which onCreate catches. The 270 x 380 dp size is converted to pixels
        // for this display.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) txtLayout.getLayoutParams();
        params.width = DensityUtil.dp2px(this, 270f);
        params.height = DensityUtil.dp2px(this, 380f);
        txtLayout.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and returns false; other keys go to the base class, which
        // finishes only on back and also returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
