/*
 * Shows the detail screen for one background pack from a shop. The pack arrives as a serialized
 * item in the intent or, failing that, is looked up by type name in a bundled JSON list. The
 * screen then fills in the title, count, size, a rounded preview and a list of sample pictures.
 * The item's buy and ad flags, a stored per-shop preference flag and whether the pack's file
 * already exists locally decide whether the download button or the free button is shown. The
 * download button passes the pack name to the shared DownloadHelper, whose listener drives the
 * progress bar and hides the button on success. The free button either reports the pack as
 * downloaded, logs the buy key, or starts a download and opens PicStickerActivity for a result;
 * leaving returns the position and a refreshed flag.
 */
package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.debug.log.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.activity.FragmentBlurTemplateBaseActivity;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadState;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.PicStickerActivity;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.StickerPicUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter.BannerAdapter;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter.ShopBgItem;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.BrushType;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.newsticker.view.ButtonProgressBar;

public class BannerPicAllActivity extends FragmentBlurTemplateBaseActivity {
    /**
     * Passed to setResult in finishWithResult; inside onActivityResult the parameter of the same
     * name hides this field.
     */
    public static int resultCode = 1005;
    public static String label = "";
    /**
     * Static, so it refers to the button of the most recently created screen until that screen is destroyed.
     */
    public static RelativeLayout freeButton;
    /**
     * item.getSave() is appended to this path with no separator in between, so the saved path must
     * carry its own leading slash to land inside this directory.
     */
    public static String storagePath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Filled by loadBgList: it stays as it was if the asset cannot be read, and becomes an empty
     * list if the JSON cannot be parsed.
     */
    public static ArrayList<ShopBgItem> bgList;
    private RecyclerView recyclerView;
    private BannerAdapter adapter;
    private ShopBgItem item;
    private ImageView picView;

    private String buyKey;
    private String itemName;
    private String itemPrice;
    private boolean isBuyItem;
    private boolean isAdItem;
    private TextView freeText;
    private ImageView freeIcon;
    private String typeEnum;
    private BgType bgType;
    private ButtonProgressBar downloadProgress;
    private LinearLayout downLayout;
    private RelativeLayout downButton;
    /**
     * Set true after a download succeeds with neither gate active, or after PicStickerActivity
     * returns 1002; sent back to the caller as the "refresh" extra.
     */
    public boolean refreshed;
    private Context context;
    /**
     * True only when initViews finds the pack's local file; the free button then just shows a
     * "downloaded" toast.
     */
    private Boolean isDownloaded = false;

    private View progressView;
    private View noNetworkView;
    private RequestOptions requestOptions;
    private BrushType onlineHolder;
    /**
     * Read once when the activity is constructed; it scales the 320x128 preview size, so a scale
     * of 2.0 loads the preview at 640x256.
     */
    float scale = StickerPicUtils.scale;
    private boolean isBg;

    private String shopKey;
    private RelativeLayout progressLayout;

    /**
     * Not used on this screen; it is only echoed back to the caller in finishWithResult.
     */
    private int position;
    private ImageView completeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blurcollage_activity_tjbanner);
        context = this;
        Intent intent = getIntent();
        item = (ShopBgItem) intent.getSerializableExtra("list");
        position = intent.getIntExtra("position", 0);
        typeEnum = intent.getStringExtra("typeEnum");
        isBg = intent.getBooleanExtra("isBg", false);
        // Fallback when no item was passed: the bundled list is loaded and the first entry whose
        // icon equals typeEnum exactly (case-sensitive) is used.
        if (item == null) {
            loadBgList();
            DebugLog.log("list:" + bgList);
            if (bgList != null) {
                for (ShopBgItem shopBgItem : bgList) {
                    DebugLog.log("icon:" + shopBgItem.getIcon());
                    DebugLog.log("type:" + typeEnum);
                    if (typeEnum.equals(shopBgItem.getIcon())) {
                        item = shopBgItem;
                        break;
                    }
                }
            }
        }
        // With no item there is nothing to show, so the screen closes before initViews reads from
        // it.
        if (item == null) {
            finish();
            return;
        }
        // Order matters: initViews assigns progressLayout, downButton and freeButton, which
        // initRecycler and setClickListeners then use.
        initViews();
        initRecycler();
        setClickListeners();
    }

    private void setClickListeners() {//按钮监听
        downButton.setOnClickListener(new View.OnClickListener() {//下载
            @Override
            public void onClick(View v) {
                // Connectivity comes from the static flags in DownloadState, not from a fresh
                // system query.
                if (!(DownloadState.wifiConnected || DownloadState.mobileConnected)) {
                    Toast.makeText(BannerPicAllActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bar is reset to zero before the listener starts reporting progress.
                downloadProgress.setMax(1.0f);
                downloadProgress.setMin(1);
                downloadProgress.setProgress(0);
                // Blocks a second tap while downloading; onFailure makes the button clickable
                // again and shows the layout.
                downButton.setClickable(false);
                TouchEffects.setTouchConsume(downButton);//按钮点击动画
                downLayout.setVisibility(View.GONE);
                // The listener is set on the shared DownloadHelper instance before
                // download(itemName) starts.
                DownloadHelper
                        .getInstance(StickerPicUtils.appContext)
                        .setListener(new DownloadListener() {
                            @Override
                            public void onFailure() {
                                Toast.makeText(StickerPicUtils.appContext, R.string.check_net, Toast.LENGTH_SHORT).show();
                                downButton.setClickable(true);
                                downLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onCancelled() {
                                // A cancelled download is handled exactly like a failure: toast,
                                // button re-enabled, layout shown.
                                onFailure();
                            }

                            @Override
                            public void onProgress(int current, int total) {
                                // Both counts are shifted by 100000, so the maximum is never zero.
                                // For current=500 of total=1000 the bar shows 100500 of 101000.
                                downloadProgress.setMax(total + 100000);
                                downloadProgress.setProgress(current + 100000);
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess() {
                                // Null means that gate does not hold back the result; 1 means the
                                // item is still gated and the download button stays visible.
                                Integer isbuySuc = null;
                                Integer isadSuc = null;
                                if (isBuyItem) {
                                    // canBuy is read the same way as in initViews, where a true
                                    // result shows the price instead of a download.
                                    boolean canBuyItem = PurchaseManager.canBuy(BannerPicAllActivity.this, buyKey);
                                    if (canBuyItem) {
                                        isbuySuc = 1;
                                    }
                                }
                                if (isAdItem) {
                                    // readFlag returns true when nothing has been stored for
                                    // shopKey, so an ad item counts as gated until the flag is
                                    // written false.
                                    boolean canBuyItem = readFlag(shopKey);
                                    if (canBuyItem) {
                                        if (StickerPicUtils.autoSelect) {
                                            isadSuc = 1;
                                        }
                                    }
                                }

                                // Only when neither gate applies is the button hidden and the type
                                // marked not online.
                                if (isbuySuc == null && isadSuc == null) {
                                    downButton.setVisibility(View.GONE);
                                    // setFillAfter(false) keeps the fade from leaving a lasting
                                    // transparency on the view.
                                    Animation alpha = new AlphaAnimation(1.0f, 0.0f);
                                    alpha.setDuration(500);
                                    alpha.setFillAfter(false);
                                    downButton.startAnimation(alpha);
                                    if (!TextUtils.isEmpty(typeEnum)) {
                                        // The type name is uppercased to match an enum constant;
                                        // valueOf throws if no constant has that name.
                                        BgType.valueOf(typeEnum.toUpperCase()).setOnline(false);
                                    }
                                    refreshed = true;
                                }
                            }
                        }).download(itemName);
            }
        });
        // freeButton is the static field assigned in initViews.
        freeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases in order: already downloaded, still for sale, otherwise download and
                // open the sticker screen.
                if (isDownloaded) {
                    Toast.makeText(BannerPicAllActivity.this, R.string.downloaded, Toast.LENGTH_SHORT).show();
                } else if (item.isBuy() && PurchaseManager.canBuy(BannerPicAllActivity.this, buyKey)) {
                    // new Handler() binds to the main looper here, so the runnable runs on the UI
                    // thread 200 ms after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.log("购买广告");
                            logMessage(buyKey);
                        }
                    }, 200);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DownloadState.mobileConnected
                                    || DownloadState.wifiConnected) {
                                // performClick runs the download handler above, which repeats the
                                // network check, and then the sticker screen opens with request
                                // code 1001, which onActivityResult checks.
                                downButton.performClick();

                                Intent intent = new Intent(BannerPicAllActivity.this,
                                        PicStickerActivity.class);
                                intent.putExtra("shop", shopKey);
                                startActivityForResult(intent, 1001);
                            } else {
                                Toast.makeText(BannerPicAllActivity.this, R.string.check_net,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishWithResult so the caller still gets the position and refresh
        // extras.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only reacts to the sticker screen's request 1001 when it returns result 1002.
        if (requestCode == 1001 && resultCode == 1002) {
            // Writes false under shopKey, so later readFlag calls return false and the ad branch
            // in initViews no longer applies.
            boolean canBuyItem = resetPurchase();
            if (!canBuyItem) {
                refreshed = true;
                freeButton.setVisibility(View.GONE);
                Animation alpha = new AlphaAnimation(1.0f, 0.0f);
                alpha.setDuration(500);
                alpha.setFillAfter(false);
                freeButton.startAnimation(alpha);
                if (bgType != null) {
                    bgType.setOnline(false);
                } else {
                    onlineHolder.setOnline(false);
                }
                if (!TextUtils.isEmpty(typeEnum)) {
                    if (bgType != null) {
                        bgType.setOnline(false);
                    } else {
                        onlineHolder.setOnline(false);
                    }
                }
            }
        }
    }

    /**
     * Scrolling is turned off in both the RecyclerView and its layout manager, so the enclosing
     * layout scrolls and every row of item.getList() is laid out.
     */
    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.rcy);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BannerAdapter(this, item.getList());
        adapter.setListener(new BannerAdapter.ProgressListener() {

            // Called by BannerAdapter as pictures load; when loaded equals total the overlay fades
            // and is hidden.
            @Override
            public void onProgress(int total, int loaded) {
                // When every picture has loaded, the overlay fades out over one second. It is
                // shown again whenever some are still loading.
                if (loaded == total) {
                    AnimationSet animationSet = new AnimationSet(true);
                    Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(1000);
                    animationSet.addAnimation(alphaAnimation);
                    progressLayout.startAnimation(animationSet);
                    progressLayout.setVisibility(View.GONE);
                } else if (progressLayout.getVisibility() != View.VISIBLE && total != loaded) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds the views, resolves the BgType and its keys from item.getIcon(), chooses which button
     * to show, and loads the preview from the local cache or from the network.
     */
    private void initViews() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setTypeface(StickerPicUtils.secondaryTypeface);
        TextView price = (TextView) findViewById(R.id.freedownload_tv);
        price.setTypeface(StickerPicUtils.secondaryTypeface);

        TextView browser = (TextView) findViewById(R.id.tv_free);
        browser.setTypeface(StickerPicUtils.secondaryTypeface);

        View back = findViewById(R.id.banner_back);
        back.setOnClickListener(new View.OnClickListener() {//返回键
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        TouchEffects.setPressAlphaWithTarget(back, findViewById(R.id.btn_banner_back));
        picView = (ImageView) findViewById(R.id.showimg);
        // With a number of 12 the count line reads "12 " followed by the resource text.
        String background_Num = getResources().getString(R.string.bottom_4background);
        ((TextView) findViewById(R.id.number)).setText(item.getNumber() + " " + background_Num);
        ((TextView) findViewById(R.id.size)).setText(item.getSize());
        ((TextView) findViewById(R.id.title_name)).setText(item.getName());

        downloadProgress = (ButtonProgressBar) findViewById(R.id.button_progressbar);
        downLayout = (LinearLayout) findViewById(R.id.ll_down);
        downButton = (RelativeLayout) findViewById(R.id.bt_down);
        freeButton = (RelativeLayout) findViewById(R.id.bt_free);
        completeIcon = (ImageView) findViewById(R.id.iv_complete);

        TouchEffects.setBounceAnimation(downButton, this);//按钮按下动画
        TouchEffects.setBounceAnimation(freeButton, this);

        freeIcon = (ImageView) findViewById(R.id.iv_free);
        freeIcon.setImageResource(R.drawable.btn_unlock);

        freeText = (TextView) findViewById(R.id.tv_free);

        // The icon name is uppercased to find the BgType; any exception, such as a null icon or an
        // unknown name, falls back to DESSERT so the keys and flags are never left unset.
        try {
            bgType = BgType.valueOf(item.getIcon().toUpperCase());
            buyKey = bgType.getBuyKey();
            itemName = bgType.getName();
            shopKey = bgType.name();
            itemPrice = bgType.getPrice();
            isBuyItem = bgType.isBuy();
            isAdItem = bgType.isIsad();
        } catch (Exception e) {
            bgType = BgType.DESSERT;
            buyKey = bgType.getBuyKey();
            itemName = bgType.getName();
            shopKey = bgType.name();
            itemPrice = bgType.getPrice();
            isBuyItem = bgType.isBuy();
            isAdItem = bgType.isIsad();
        }

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressView = findViewById(R.id.progress);
        noNetworkView = findViewById(R.id.nonetwork);

        //MARK:显示下载 还是显示 购买 还是 广告 或者 看广告下载
        if (item.isBuy() && PurchaseManager.canBuy(this, buyKey)) {
            downButton.setVisibility(View.GONE);
            freeButton.setVisibility(View.VISIBLE);
            freeIcon.setVisibility(View.GONE);
            try {
                freeIcon.setVisibility(View.GONE);
                freeText.setText(itemPrice);
            } catch (Exception e) {
                e.printStackTrace();
                // Shown only if setting the price text throws.
                freeText.setText("$0.99");
            }
        } else if (item.isAd() && readFlag(shopKey) && !AdConfig.getBoolean2(this, AdConfig.AdConfigKey.ISBUY_AD, false)) {
            downButton.setVisibility(View.GONE);
            freeButton.setVisibility(View.VISIBLE);
            freeIcon.setVisibility(View.VISIBLE);
            freeText.setText(getResources().getText(R.string.ad_messenge_top));
        } else {
            // An existing file at the helper's local path for this icon means the pack is already
            // downloaded.
            File file = new File(DownloadHelper.getLocalFilePath(item.getIcon()));
            if (file.exists()) {
                downButton.setVisibility(View.GONE);
                freeButton.setVisibility(View.VISIBLE);
                freeIcon.setVisibility(View.GONE);
                completeIcon.setVisibility(View.VISIBLE);
                isDownloaded = true;
                freeText.setText(getResources().getString(R.string.downloaded));
            } else {
                downButton.setVisibility(View.VISIBLE);
                freeButton.setVisibility(View.GONE);
            }
        }
        // Built once per activity; the corner radius comes from the size4 dimension.
        if (requestOptions == null) {
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) getResources().getDimension(R.dimen.size4)));
        }
        // If the preview image is already on disk it is loaded directly, and Glide's disk cache is
        // skipped because the file is local.
        if (new File(storagePath + item.getSave()).exists()) {//有没有缓存缩略图表
            RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(context)//从缓存中加载缩略图
                    .load(storagePath + item.getSave())
                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .override((int) (scale * 320.0f), (int) (scale * 128.0f));
            request.apply(requestOptions).
                    into(picView);
        } else {//else从网络加载
            // Otherwise the preview is downloaded to the same path with its own listener on the
            // shared DownloadHelper; only onSuccess does any work.
            DownloadHelper
                    .getInstance(context)
                    .setListener(new DownloadListener() {
                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onProgress(int current, int total) {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess() {
                            // Glide.with throws for a destroyed activity, and the download may
                            // finish after the screen has closed.
                            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                                RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(context)
                                        .load(storagePath + item.getSave())
                                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                                        .override((int) (scale * 320.0f), (int) (scale * 128.0f));
                                request.apply(requestOptions).
                                        into(picView);
                            }
                        }
                    })
                    .downloadFile(item.getOnline(), item.getLink(), new File(storagePath + item.getSave()));
        }
    }

    /**
     * Returns the position and refreshed flag under resultCode, then finishes with a fade instead
     * of the default transition.
     */
    public void finishWithResult() {
        Intent back = new Intent();
        back.putExtra("position", position);
        back.putExtra("refresh", refreshed);
        setResult(resultCode, back);
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    // Clears the stored flag of this shop item; always reports false.
    private boolean resetPurchase() {
        SharedPreferences shared = getSharedPreferences(shopKey, 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(shopKey, false);
        editor.commit();
        return false;
    }

    /**
     * Each key has its own preferences file, named after the key; an absent value reads as true.
     */
    private boolean readFlag(String keyUrl) {
        SharedPreferences shared = getSharedPreferences(keyUrl, 0);
        boolean result = shared.getBoolean(keyUrl, true);
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's images and detaches it so the RecyclerView no longer holds it.
        if (adapter != null) {
            adapter.releaseImages();
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        recyclerView = null;
        // The static button is cleared only if it belongs to this activity, so a newer instance's
        // button is left alone.
        if (freeButton != null && freeButton.getContext() == this) {
            freeButton = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DownloadState.mobileConnected || DownloadState.wifiConnected) {
            noNetworkView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    private void logMessage(String message) {
        DebugLog.log(message);
    }

    /**
     * Reads the bundled shop JSON line by line and parses it with Gson into a list of ShopBgItem;
     * line breaks are dropped, which JSON parsing does not need.
     */
    public static void loadBgList() {
        StringBuilder contentBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    StickerPicUtils.appContext.getAssets().open("json/shop/shop_bg.json")
            ));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                contentBuilder.append(line);
            }
            String json = contentBuilder.toString();
            try {
                bgList = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<ShopBgItem>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure leaves an empty list, so callers iterating bgList find no match
                // rather than a null.
                bgList = new ArrayList<ShopBgItem>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed whether reading succeeded or failed; a failure while closing is
            // only printed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
