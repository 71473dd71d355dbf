/*
 * Shows the detail screen for one shop item, either a sticker pack or a brush theme, and lets the
 * user download or unlock it. onCreate takes the item from the intent, or else looks it up by its
 * icon in a list parsed from a JSON asset. It then calls bindViews, setupRecyclerView and
 * bindClickListeners, in that order. bindViews resolves the item's enum constant and keys, picks
 * which button to show and loads the preview image. The buttons start a DownloadHelper download or
 * open PicStickerActivity for result 1001. The back key and the back view return position and a
 * refresh flag with result 1004.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity;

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
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.FragmentBlurTemplateBaseActivity;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadState;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter.BannerAdapter;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter.ShopBgItem;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.BrushType;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.newsticker.view.ButtonProgressBar;

public class CarouselStickerActivity
        extends FragmentBlurTemplateBaseActivity
{
    /**
     * Static and shared by every instance of this screen; onDestroy nulls it only while it still
     * holds this instance's view.
     */
    public static RelativeLayout freeButtonLayout;
    public static String savePath = "";
    /**
     * Parsed shop list that loadStickerList fills lazily; it stays null if the asset can't be read
     * and becomes an empty list if the JSON fails to parse.
     */
    public static ArrayList<ShopBgItem> shopItems;
    /**
     * Computed once at class load; the prefix for every shopItem.getSave() path that the preview
     * image is read from and downloaded to.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    private ButtonProgressBar downloadProgressBar;
    private LinearLayout downloadLayout;
    private ImageView freeIcon;
    private View noNetworkView;
    private RelativeLayout progressLayout;
    private View progressView;
    private TextView freeTextView;
    /**
     * Set true after a download succeeds or after an unlock result from PicStickerActivity;
     * finishWithResult returns it as the "refresh" extra.
     */
    public boolean needsRefresh;
    private BannerAdapter adapter;
    private Context activityContext;
    private ShopBgItem shopItem;
    private StickerPack stickerItem;
    private BrushType themeItem;
    private ImageView previewImage;
    private RelativeLayout downloadButton;
    /**
     * Key passed to PurchaseManager.canBuy; taken from the resolved enum constant in bindViews.
     */
    private String buyKey;
    private String stickerType;
    /**
     * The enum constant's name; used both as the SharedPreferences file name and as the key of the
     * ad flag, and sent as the "shop" extra.
     */
    private String shopKey;
    private RecyclerView recyclerView;
    /**
     * Name passed to DownloadHelper.download when the download button is pressed.
     */
    private String itemName;
    private String price;
    
    /**
     * Index the caller passed in; returned unchanged by finishWithResult.
     */
    private int position;
    private RequestOptions requestOptions;
    private boolean isBuy;
    private ImageView completeIcon;
    private boolean isAd;
    /**
     * True only when bindViews finds the package file already on disk; a tap on the free button
     * then just shows a toast.
     */
    private Boolean isDownloaded = Boolean.valueOf(false);
    
    /**
     * Read once when the instance is created; the preview is sized to 320x128 times this value, so
     * a scale of 2.0 gives 640x256 pixels.
     */
    float scale = StickerPicUtils.scale;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blurcollage_activity_tjbanner);
        this.activityContext = this;
        Intent intent = getIntent();
        // A serialized item in the extras takes priority; the typeEnum lookup below is only a
        // fallback.
        this.shopItem = ((ShopBgItem)intent.getSerializableExtra("list"));
        this.position = intent.getIntExtra("position", 0);
        this.stickerType = intent.getStringExtra("typeEnum");
        if (this.shopItem == null)
        {
            if (shopItems == null) {
                loadStickerList();
            }
            if (shopItems != null)
            {
                // Compares typeEnum with each item's icon, and the first match wins.
                Iterator<ShopBgItem> iterator = shopItems.iterator();
                while (iterator.hasNext())
                {
                    ShopBgItem item = iterator.next();
                    if (this.stickerType.equals(item.getIcon()))
                    {
                        this.shopItem = item;
                        break;
                    }
                }
            }
        }
        // bindViews dereferences shopItem throughout, so the screen closes if no item was
        // resolved.
        if (this.shopItem == null)
        {
            finish();
            return;
        }
        // bindViews must run first, because it assigns progressLayout, which the adapter listener
        // uses, and both buttons that bindClickListeners wires up.
        bindViews();
        setupRecyclerView();
        bindClickListeners();
    }
    
    private void bindClickListeners()
    {
        this.downloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Connectivity comes from the static DownloadState flags; with neither set, a tap
                // only shows a toast.
                if ((DownloadState.wifiConnected) || (DownloadState.mobileConnected))
                {
                    CarouselStickerActivity.this.downloadProgressBar.setMax(1.0F);
                    CarouselStickerActivity.this.downloadProgressBar.setMin(1);
                    CarouselStickerActivity.this.downloadProgressBar.setProgress(0);
                    // The button is locked during the download to stop repeated taps; onFailure
                    // makes it clickable again and restores the bounce effect.
                    CarouselStickerActivity.this.downloadButton.setClickable(false);
                    TouchEffects.setTouchConsume(CarouselStickerActivity.this.downloadButton);
                    
                    // The download label stays hidden while the progress bar fills; onFailure
                    // shows it again.
                    CarouselStickerActivity.this.downloadLayout.setVisibility(View.GONE);
                    DownloadHelper.getInstance(StickerPicUtils.appContext).setListener(new DownloadListener()
                    {
                        @Override
                        public void onSuccess()
                        {
                            // Non-null only if the item is paid and PurchaseManager still reports
                            // it as buyable, meaning not purchased and not pending.
                            Integer buyPending = CarouselStickerActivity.this.isBuy
                                    && PurchaseManager.canBuy(CarouselStickerActivity.this, CarouselStickerActivity.this.buyKey)
                                    ? Integer.valueOf(1) : null;
                            // Non-null only if the item is ad-gated, its ad flag is still set and
                            // StickerPicUtils.autoSelect is on. For example, with isAd true, the
                            // flag true and autoSelect false, this is null.
                            Integer adPending = CarouselStickerActivity.this.isAd
                                    && CarouselStickerActivity.this.isAdRequired(CarouselStickerActivity.this.shopKey)
                                    && StickerPicUtils.autoSelect
                                    ? Integer.valueOf(1) : null;
                            // The item is shown as downloaded only when neither a purchase nor an
                            // ad unlock is still pending.
                            if ((buyPending == null) && (adPending == null))
                            {
                                CarouselStickerActivity.this.downloadButton.setVisibility(View.GONE);
                                AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
                                animation.setDuration(500L);
                                animation.setFillAfter(false);
                                CarouselStickerActivity.this.downloadButton.startAnimation(animation);
                                // bindViews always assigns exactly one of stickerItem or
                                // themeItem, depending on the group, so the else branch has a
                                // non-null themeItem.
                                if (CarouselStickerActivity.this.stickerItem != null) {
                                    CarouselStickerActivity.this.stickerItem.setOnline(false);
                                } else {
                                    CarouselStickerActivity.this.themeItem.setOnline(false);
                                }
                                CarouselStickerActivity.this.needsRefresh = true;
                            }
                        }
                        
                        @Override
                        public void onStart() {}
                        
                        @Override
                        public void onFailure()
                        {
                            CarouselStickerActivity.this.downloadButton.setClickable(true);
                            TouchEffects.setBounceAnimation(CarouselStickerActivity.this.downloadButton, CarouselStickerActivity.this);
                            CarouselStickerActivity.this.downloadLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(StickerPicUtils.appContext, R.string.check_net, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled()
                        {
                            // A cancelled download is handled exactly like a failure, so the
                            // button becomes usable again.
                            onFailure();
                        }
                        
                        @Override
                        public void onProgress(int current, int total)
                        {
                            // Both values are offset by 100000. For example, current 500 of total
                            // 1000 becomes 100500 of 101000.
                            CarouselStickerActivity.this.downloadProgressBar.setMax(100000 + total);
                            CarouselStickerActivity.this.downloadProgressBar.setProgress(100000 + current);
                        }
                    }).download(CarouselStickerActivity.this.itemName);
                }
                else
                {
                    Toast.makeText(CarouselStickerActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        // Three cases: an item already on disk only shows a toast; a paid item that is still
        // buyable only logs a message after 200 ms; any other item is downloaded and then
        // unlocked.
        freeButtonLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (CarouselStickerActivity.this.isDownloaded.booleanValue()) {
                    Toast.makeText(CarouselStickerActivity.this, R.string.downloaded, Toast.LENGTH_SHORT).show();
                } else if ((CarouselStickerActivity.this.shopItem.isBuy()) && (PurchaseManager.canBuy(CarouselStickerActivity.this, CarouselStickerActivity.this.buyKey)))
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            com.debug.log.DebugLog.log("购买广告------");
                        }
                    }, 200L);
                }
                else
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The network is checked again when the delayed task runs, not when
                            // the button was tapped.
                            if ((!DownloadState.mobileConnected) && (!DownloadState.wifiConnected))
                            {
                                Toast.makeText(CarouselStickerActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // The download button is hidden in this state, but performClick
                                // still runs its listener, so the download starts while
                                // PicStickerActivity opens.
                                CarouselStickerActivity.this.downloadButton.performClick();
                                Intent intent = new Intent(CarouselStickerActivity.this, PicStickerActivity.class);
                                intent.putExtra("shop", CarouselStickerActivity.this.shopKey);
                                // onActivityResult acts only on request code 1001 combined with
                                // result 1002.
                                CarouselStickerActivity.this.startActivityForResult(intent, 1001);
                            }
                        }
                    }, 200L);
                }
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back returns the result through finishWithResult and consumes the event; every other key
        // gets the default handling.
        switch (keyCode)
        {
            default:
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Short-circuit order matters: resetPurchase runs only for request 1001 with result 1002.
        // It always returns false, so it never causes the early return, but it does clear the ad
        // flag for shopKey.
        if ((requestCode != 1001) || (resultCode != 1002) || (resetPurchase())) {
            return;
        }
        this.needsRefresh = true;
        // Hides the free button with a half-second fade, because the item is now unlocked.
        freeButtonLayout.setVisibility(View.GONE);
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(500L);
        animation.setFillAfter(false);
        freeButtonLayout.startAnimation(animation);
        if (this.stickerItem != null) {
            this.stickerItem.setOnline(false);
        } else {
            this.themeItem.setOnline(false);
        }
        if (!TextUtils.isEmpty(this.stickerType)) {
            if (this.stickerItem != null) {
                this.stickerItem.setOnline(false);
            } else {
                this.themeItem.setOnline(false);
            }
        }
    }
    
    private void setupRecyclerView()
    {
        this.recyclerView = ((RecyclerView)findViewById(R.id.rcy));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(false);
        // Vertical scrolling is turned off in the layout manager, so this list never scrolls by
        // itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        };
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new BannerAdapter(this, this.shopItem.getList());
        // The adapter reports how many banner images have loaded. For example, 3 of 5 shows the
        // progress layout, and 5 of 5 fades it out and hides it.
        this.adapter.setListener(new BannerAdapter.ProgressListener()
        {
            @Override
            public void onProgress(int total, int loaded)
            {
                // When both counts are 0 this branch is taken too, so an empty list hides the
                // progress layout.
                if (loaded == total)
                {
                    AnimationSet animationSet = new AnimationSet(true);
                    AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
                    animation.setDuration(1000L);
                    animationSet.addAnimation(animation);
                    CarouselStickerActivity.this.progressLayout.startAnimation(animationSet);
                    CarouselStickerActivity.this.progressLayout.setVisibility(View.GONE);
                }
                else if ((CarouselStickerActivity.this.progressLayout.getVisibility() != View.VISIBLE) && (total != loaded))
                {
                    CarouselStickerActivity.this.progressLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        this.recyclerView.setAdapter(this.adapter);
    }
    
    private void bindViews()
    {
        ((TextView)findViewById(R.id.title_name)).setTypeface(StickerPicUtils.secondaryTypeface);
        ((TextView)findViewById(R.id.freedownload_tv)).setTypeface(StickerPicUtils.secondaryTypeface);
        ((TextView)findViewById(R.id.tv_free)).setTypeface(StickerPicUtils.secondaryTypeface);
        View backView = findViewById(R.id.banner_back);
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CarouselStickerActivity.this.finishWithResult();
            }
        });
        TouchEffects.setPressAlphaWithTarget(backView, findViewById(R.id.btn_banner_back));
        this.previewImage = ((ImageView)findViewById(R.id.showimg));
        String title = getResources().getString(R.string.title);
        ((TextView)findViewById(R.id.number)).setText(this.shopItem.getNumber() + " " + title);
        ((TextView)findViewById(R.id.size)).setText(this.shopItem.getSize());
        ((TextView)findViewById(R.id.title_name)).setText(this.shopItem.getName());
        this.downloadProgressBar = ((ButtonProgressBar)findViewById(R.id.button_progressbar));
        this.downloadLayout = ((LinearLayout)findViewById(R.id.ll_down));
        this.downloadButton = ((RelativeLayout)findViewById(R.id.bt_down));
        freeButtonLayout = ((RelativeLayout)findViewById(R.id.bt_free));
        this.completeIcon = ((ImageView)findViewById(R.id.iv_complete));
        TouchEffects.setBounceAnimation(this.downloadButton, this);
        TouchEffects.setBounceAnimation(freeButtonLayout, this);
        this.freeIcon = ((ImageView)findViewById(R.id.iv_free));
        this.freeIcon.setImageResource(R.drawable.btn_unlock);
        this.freeTextView = ((TextView)findViewById(R.id.tv_free));
        // The group decides which enum is used. The icon is upper-cased to match a constant name,
        // so "cartoon" resolves to CARTOON.
        if (this.shopItem.getGroup().equals("sticker")) {
            try
            {
                // valueOf throws for an unknown name, and getIcon returning null also throws; both
                // are caught below.
                this.stickerItem = StickerPack.valueOf(this.shopItem.getIcon().toUpperCase());
                this.buyKey = this.stickerItem.getBuykey();
                this.itemName = this.stickerItem.getName();
                this.shopKey = this.stickerItem.name();
                this.price = this.stickerItem.getPrice();
                this.isBuy = this.stickerItem.isIsbuy();
                this.isAd = this.stickerItem.isIsad();
            }
            catch (Exception e)
            {
                // Fallback for an icon with no matching StickerPack constant; every derived key
                // then comes from CARTOON.
                this.stickerItem = StickerPack.CARTOON;
                this.buyKey = this.stickerItem.getBuykey();
                this.itemName = this.stickerItem.getName();
                this.shopKey = this.stickerItem.name();
                this.price = this.stickerItem.getPrice();
                this.isBuy = this.stickerItem.isIsbuy();
                this.isAd = this.stickerItem.isIsad();
            }
        } else
        {
        try {
            this.themeItem = BrushType.valueOf(this.shopItem.getIcon().toUpperCase());
            this.buyKey = this.themeItem.getBuykey();
            this.itemName = this.themeItem.getName();
            this.shopKey = this.themeItem.name();
            this.price = this.themeItem.getPrice();
            this.isBuy = this.themeItem.isIsbuy();
            this.isAd = this.themeItem.isIsad();
        }
        catch (Exception e) {
            e.printStackTrace();
            // Fallback for an icon with no matching BrushType constant; every derived key then
            // comes from TATOO.
            this.themeItem = BrushType.TATOO;
            this.buyKey = this.themeItem.getBuykey();
            this.itemName = this.themeItem.getName();
            this.shopKey = this.themeItem.name();
            this.price = this.themeItem.getPrice();
            this.isBuy = this.themeItem.isIsbuy();
            this.isAd = this.themeItem.isIsad();
        }
        }
        this.progressLayout = ((RelativeLayout)findViewById(R.id.rl_progress));
        this.progressView = findViewById(R.id.progress);
        this.noNetworkView = findViewById(R.id.nonetwork);
        // Which button shows is decided in this order: paid and still buyable shows the price;
        // otherwise ad-gated with the ad flag still set and the ISBUY_AD setting off shows the
        // ad-unlock text; otherwise an existing package file shows the downloaded state; otherwise
        // the download button shows.
        if ((this.shopItem.isBuy()) && (PurchaseManager.canBuy(this, this.buyKey)))
        {
            this.downloadButton.setVisibility(View.GONE);
            freeButtonLayout.setVisibility(View.VISIBLE);
            this.freeIcon.setVisibility(View.GONE);
            try
            {
                this.freeIcon.setVisibility(View.GONE);
                this.freeTextView.setText(this.price);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // If setting the price text throws, a fixed price string is shown instead.
                this.freeTextView.setText("$0.99");
            }
        }
        else if ((this.shopItem.isAd()) && (isAdRequired(this.shopKey))
                && (!AdConfig.getBoolean2(this, AdConfig.AdConfigKey.ISBUY_AD, false)))
        {
            this.downloadButton.setVisibility(View.GONE);
            freeButtonLayout.setVisibility(View.VISIBLE);
            this.freeIcon.setVisibility(View.VISIBLE);
            this.freeTextView.setText(getResources().getText(R.string.ad_messenge_top));
        }
        else  {
            // The local file path is derived from the item's icon by
            // DownloadHelper.getLocalFilePath.
            File packageFile =  new File(DownloadHelper.getLocalFilePath(this.shopItem.getIcon()));
            if (packageFile.exists()) {
                this.downloadButton.setVisibility(View.GONE);
                freeButtonLayout.setVisibility(View.VISIBLE);
                this.freeIcon.setVisibility(View.GONE);
                this.completeIcon.setVisibility(View.VISIBLE);
                this.isDownloaded = Boolean.valueOf(true);
                this.freeTextView.setText(getResources().getString(R.string.downloaded));
            } else {
                this.downloadButton.setVisibility(View.VISIBLE);
                freeButtonLayout.setVisibility(View.GONE);
            }
        }
        if (this.requestOptions == null) {
            // Built once, with the corner radius taken from the size4 dimension.
            this.requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int)getResources().getDimension(R.dimen.size4)));
        }
        // The preview is kept on external storage at getSave(). If the file exists it loads
        // directly; otherwise it is fetched from getOnline() and getLink() into that same file and
        // loaded on success.
        String previewPath = externalStoragePath + this.shopItem.getSave();
        if (new File(previewPath).exists()) {
            // Glide's disk cache is skipped because the image already sits in a local file.
            Glide.with(this.activityContext).load(externalStoragePath + this.shopItem.getSave()).diskCacheStrategy(DiskCacheStrategy.NONE).override((int)(320.0F * this.scale), (int)(128.0F * this.scale)).apply(this.requestOptions).into(this.previewImage);
        } else {
            DownloadHelper previewDownloader = DownloadHelper.getInstance(this.activityContext).setListener(new DownloadListener()
            {
                @Override
                public void onStart() {}
                
                @Override
                public void onSuccess()
                {
                    // The download can finish after the screen has closed, and Glide refuses to
                    // start a load for a destroyed activity, hence this guard.
                    if ((((Activity)CarouselStickerActivity.this.activityContext).isDestroyed()) || (((Activity)CarouselStickerActivity.this.activityContext).isFinishing())) {
                        return;
                    }
                    Glide.with(CarouselStickerActivity.this.activityContext).load(CarouselStickerActivity.externalStoragePath + CarouselStickerActivity.this.shopItem.getSave()).diskCacheStrategy(DiskCacheStrategy.NONE).override((int)(320.0F * CarouselStickerActivity.this.scale), (int)(128.0F * CarouselStickerActivity.this.scale)).apply(CarouselStickerActivity.this.requestOptions).into(CarouselStickerActivity.this.previewImage);
                }
                
                @Override
                public void onFailure() {}
                
                @Override
                public void onProgress(int current, int total) {}
            });
            previewDownloader.downloadFile(this.shopItem.getOnline(), this.shopItem.getLink(), new File(externalStoragePath + this.shopItem.getSave()));
        }
    }
    
    public void finishWithResult()
    {
        Intent intent = new Intent();
        intent.putExtra("position", this.position);
        intent.putExtra("refresh", this.needsRefresh);
        // Result code 1004 carries the position and the refresh flag back to the caller; a fade
        // transition replaces the default animation.
        setResult(1004, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    
    // Marks the ad unlock as done for this item; always reports false
    private boolean resetPurchase()
    {
        // The same string serves as the preferences file name and the key. commit writes
        // synchronously, so isAdRequired sees false at once.
        SharedPreferences.Editor editor = getSharedPreferences(this.shopKey, 0).edit();
        editor.putBoolean(this.shopKey, false);
        editor.commit();
        return false;
    }
    
    private boolean isAdRequired(String key)
    {
        // Defaults to true, so an ad unlock is required until resetPurchase has written false for
        // this key.
        return getSharedPreferences(key, 0).getBoolean(key, true);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.adapter != null) {
            // Lets the adapter free its banner images and detaches it from the list before both
            // references are dropped.
            this.adapter.releaseImages();
        }
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
        }
        this.adapter = null;
        this.recyclerView = null;
        // The static button is cleared only if it still holds this activity's view, so a newer
        // instance's button is left in place.
        if (freeButtonLayout == findViewById(R.id.bt_free)) {
            freeButtonLayout = null;
        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs each time the screen becomes visible, switching between the no-network view and the
        // progress view.
        if ((!DownloadState.mobileConnected) && (!DownloadState.wifiConnected))
        {
            this.noNetworkView.setVisibility(View.VISIBLE);
            this.progressView.setVisibility(View.INVISIBLE);
        }
        else
        {
            this.noNetworkView.setVisibility(View.INVISIBLE);
            this.progressView.setVisibility(View.VISIBLE);
        }
    }
    
    public static void loadStickerList()
    {
        StringBuilder builder = new StringBuilder();
        // Reads the asset line by line; the newlines are dropped, which doesn't change the JSON.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(StickerPicUtils.appContext.getAssets().open("json/shop/shop_sticker.json"))))
        {
            String line;
            for (;;)
            {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            String json = builder.toString();
            try
            {
                shopItems = (ArrayList)new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<ShopBgItem>>()
                {
                }.getType());
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // If the JSON doesn't parse, shopItems becomes an empty list, so the onCreate
                // lookup finds nothing and the screen closes.
                shopItems = new ArrayList();
                return;
            }
        }
        catch (Exception e)
        {
            // If the asset can't be read, shopItems is left as it was, possibly still null.
            e.printStackTrace();
        }
    }
}
