/*
 * One page of the background picker, showing either the home list of layout URIs or the
 * backgrounds of a single BgType. setType stores the type and at once picks the page's gate: an ad
 * or purchase overlay, a download prompt when image files are missing locally, or the plain list.
 * setupList must follow setType, since it builds the adapter that matches the type. Downloads run
 * through DownloadHelper, whose callbacks either swap the overlay for the list or restore the
 * download button. Taps reach the owner through the BgViewNew.BgClickListener set with setBgClick.
 */
package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.FreedCollageImageDrawActivity;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.brush.ItemSpaceDecoration;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadState;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.newsticker.view.ButtonProgressBar;
import photo.imageditor.beautymaker.collage.grid.widget.background.BgImageRes;

public class BgpagerItem extends RelativeLayout {
    /**
     * Asset URL prefix that lets Glide load a type's logo from the app's assets folder.
     */
    String  assetBaseUrl = "file:///android_asset/";
    public static int bannerRequestCode = 1002;
    private Context context;
    private RecyclerView listView;
    private BgType bgType;
    private View iconView;
    private View downloadLayout;
    private View shopView;
    private View adView;
    private View downloadView;
    private View rewardImage;
    private TextView rewardLabel;
    private View bottomLeftImage;
    private ButtonProgressBar progressBar;
    private TextView rewardSubLabel;
    private TextView freeDownloadText;
    private ImageView iconImage;
    private TextView numberText;
    private TextView sizeText;
    private View downloadOverlay;
    private BgViewNew.BgClickListener bgClickListener;
    private BgViewNew.BuyClickListener buyClickListener;
    /**
     * layoutUris backs the home adapter. pendingLayoutUris holds a list that arrives through
     * setLayoutList, so setupList can merge it in if the list comes before the adapter exists.
     */
    private List<Uri> layoutUris;
    private List<Uri> pendingLayoutUris;
    private BgImageAdapter homeAdapter;
    private BgAdapter bgListAdapter;
    public BgpagerItem(Context context) {
        super(context);
        initViews();
    }

    public BgpagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BgpagerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        context = getContext();
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.activity_bg_pageritem, this, true);
        listView = (RecyclerView) findViewById(R.id.list_second);
        iconView = findViewById(R.id.iv_icon);
        // rewardSubLabel and rewardLabel are both found by R.id.rewarde_tv, so they are the same
        // TextView. Likewise, iconView and iconImage share R.id.iv_icon.
        rewardSubLabel = (TextView) findViewById(R.id.rewarde_tv);
        freeDownloadText = (TextView) findViewById(R.id.freedownload_tv);
        freeDownloadText.setText(
                FreedCollageImageDrawActivity.stickerDirName);
        rewardSubLabel.setText(
                FreedCollageImageDrawActivity.stickerDirName );
        rewardSubLabel.setTypeface(BeseCollageApplication.appTypeface);
        freeDownloadText.setTypeface(BeseCollageApplication.appTypeface);
        TextView bgText = (TextView)findViewById(R.id.bg_tv);
        bgText.setText(FreedCollageImageDrawActivity.stickerBackupDirName);
        downloadOverlay = findViewById(R.id.downview);
        downloadLayout = findViewById(R.id.ll_down);
        rewardImage = findViewById(R.id.rewarde_img);
        TouchEffects.setPressAlpha(rewardImage);
        progressBar = (ButtonProgressBar)findViewById(R.id.button_progressbar);
        shopView = findViewById(R.id.iv_shop);
        adView = findViewById(R.id.bg_ad);
        downloadView = findViewById(R.id.bg_down);

        bottomLeftImage = findViewById(R.id.bottom_left_img);
        rewardLabel = (TextView) findViewById(R.id.rewarde_tv);
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        numberText = (TextView) findViewById(R.id.tv_number);
        sizeText = (TextView)findViewById(R.id.tv_size);
    }

    public void setType(BgType type) {
        this.bgType = type;
        setadvisable(bgType);
    }

    public void setBgClick(BgViewNew.BgClickListener bgClickListener) {
        this.bgClickListener = bgClickListener;
    }

    public void setupList() {
        if (bgType == BgType.home) {
            if (layoutUris == null) {
                layoutUris = new ArrayList<>();
            }
            // A list given earlier through setLayoutList is appended here, because homeAdapter did
            // not yet exist to receive it.
            if (pendingLayoutUris != null) {
                layoutUris.addAll(pendingLayoutUris);
            }
            homeAdapter = new BgImageAdapter(context, layoutUris, null);
            homeAdapter.setSelectListener(new BgImageAdapter.OnBgSelectListener() {
                @Override
                public void onSelect(Uri uri, int pos) {
                   // The first home item goes to onHomeFirstItemClick, and every other item is
                   // reported as a chosen layout with its position. The listener is called without
                   // a null check, so setBgClick must run before the user can tap.
                   if (pos == 0) {
                        bgClickListener.onHomeFirstItemClick();
                    } else {
                        bgClickListener.onLayoutSelected(uri, pos, null);
                    }

                }
            });
            homeAdapter.setChangeListener(new BgImageAdapter.OnBgChangeListener() {
                @Override
                public void onChange() {
                    bgClickListener.onHomeListChange();
                }
            });
            listView.setAdapter(homeAdapter);
        } else {
            bgListAdapter = new BgAdapter(context, bgType);
            bgListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // The tapped position is resolved through BgManager for this adapter's
                        // category. Any failure, including a failed cast, is printed and the tap
                        // is ignored.
                        bgClickListener.onBgImageSelected((BgImageRes) BgManager.getInstance(context)
                                .getCategoryItem(position, bgListAdapter.getCategory()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            listView.setAdapter(bgListAdapter);
        }

        // Both branches share the horizontal layout manager that tolerates index errors during
        // layout. Each call adds another ItemSpaceDecoration, and createPage calls this once per
        // page.
        listView.setLayoutManager(new WrapContentLinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        listView.addItemDecoration(new ItemSpaceDecoration());
    }


    public boolean isAdShown(BgType bgType) {
        // Reads a per-type flag from the bgadshow preferences. A type that was never written
        // defaults to true, so its ad gate stays on until false is stored under its name.
        SharedPreferences preferences = context.getSharedPreferences("bgadshow", Context.MODE_PRIVATE);
        return preferences.getBoolean(bgType.getName(), true);
    }

    /**
     * 检查是否还有未下载的图片
     */
    private boolean hasMissingFiles(BgType bgType) {
        if (!bgType.isOnline()) {
            return false;
        }
        // Expects files 1.jpg to N.jpg in a folder named after the type. For N = 3 it checks
        // name/1.jpg, name/2.jpg and name/3.jpg and returns true at the first absent one. A count
        // of 0 or less returns false.
        int i = 1;
        while (i <= bgType.getNumber()) {
            try {
                String path = bgType.getName()+"/"+i+".jpg";
                boolean exists = new File(DownloadHelper.getLocalFilePath(path)).exists();
                if (! exists) {
                    return true;
                }
            } catch (Exception e) {
                // A path that throws is logged and skipped, so it counts as present.
                e.printStackTrace();
            }
            i++;
        }
        return false;
    }

    // 控制下载逻辑
    public void setadvisable(BgType bgType) {
        downloadView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            // When both connection flags are false, the flags are refreshed and the user is asked
            // to retry, and no download starts.
            if (!DownloadState.wifiConnected &&
                    !DownloadState.mobileConnected) {
                //无网络
                DownloadHelper.refreshNetworkState();
                Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
                return;
            }
            //有网络
            adView.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
            downloadView.setVisibility(View.VISIBLE);
            // The button stays visible but stops taking clicks, so repeated taps cannot start
            // parallel downloads. onFailure and onCancelled make it clickable again.
            downloadView.setClickable(false);
            TouchEffects.setTouchConsume(downloadView);
            startDownload(bgType.getName(), false);
        }
        });

        // Both gates are read once, when the type is set. A later purchase or preference change
        // does not reach this page until setType runs again.
        boolean buy = getBuy();
        boolean showAD = getShowAD();
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.debug.log.DebugLog.log("name:" + bgType.getName());
                // The result goes to DownloadState.currentActivity, which must be an Activity.
                // 1002 equals bannerRequestCode.
                Intent intent1 = new Intent(context, BannerPicAllActivity.class);
                intent1.putExtra("typeEnum", bgType.name().toLowerCase());
                intent1.putExtra("isBg", true);
                ((Activity) DownloadState.currentActivity).startActivityForResult(intent1, 1002);
                ( (Activity)DownloadState.currentActivity).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // Gate priority: a purchase or ad requirement shows the ad overlay; otherwise missing
        // files show the download button; otherwise the list shows with no overlay.
        if (buy || showAD) {
            // 需要购买或需要看广告时显示遮罩
            adView.setVisibility(View.VISIBLE);
            downloadView.setVisibility(View.GONE);
            refreshPreview();
            adView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens without a listener. With one, the owner is told first, and
                    // then the type's files are downloaded with the ad flag set.
                    if (bgClickListener != null) {
                        bgClickListener.onAdClick(bgType);
                        startDownload(bgType.getName(), true);
                    }
                }
            });
        } else {
            boolean x = hasMissingFiles(bgType);
            if (x) {
                adView.setVisibility(View.GONE);
                downloadView.setVisibility(View.VISIBLE);
                refreshPreview();
            } else {
                hideDownloadOverlay();
            }
        }
    }


    // 预览页面的显示情况
    private void refreshPreview() {
        // Hides the list and shows the preview overlay with the type's logo, image count and size.
        listView.setVisibility(View.GONE);
        downloadOverlay.setVisibility(View.VISIBLE);
        Glide.with(context).load(assetBaseUrl + bgType.getLogoPath()).into(iconImage);
        numberText.setText(String.valueOf(bgType.getNumber()));
        sizeText.setText(bgType.getSize());
    }

    private boolean getShowAD() {
        // True only when ad removal has not been bought, the type is ad-gated and its bgadshow
        // flag is still on.
        return !AdConfig.getBoolean2(getContext(),
                AdConfig.AdConfigKey.ISBUY_AD, false)
                && bgType.isIsad()
                && isAdShown(bgType);
    }

    private boolean getBuy() {
        // True when the type needs a purchase that PurchaseManager does not record under the
        // type's buy key.
        return bgType.isBuy() && !PurchaseManager.isPurchased(
                getContext(), bgType.getBuyKey()
        );
    }

    private void startDownload(String name, boolean b) {
        // Resets the bar before the download starts, so it does not keep the progress of an
        // earlier download.
        progressBar.setMax(1.0F);
        progressBar.setMin(1);
        progressBar.setProgress(0);

        DownloadHelper.getInstance(context)
                .setListener(new DownloadListener() {
                    @Override
                    public void onSuccess() {
                        // Reloads the category list so the newly downloaded files appear.
                        bgListAdapter.refreshData();
                        // A plain download (b false) reveals the list at once. A download started
                        // from the ad overlay keeps the overlay while the ad gate still holds, and
                        // reveals the list only once the gate no longer applies.
                        if (!b) {
                            listView.setVisibility(View.VISIBLE);
                            downloadOverlay.setVisibility(View.GONE);
                        } else if (!AdConfig.getBoolean2(getContext(), AdConfig.AdConfigKey.ISBUY_AD, false)
                                && (bgType.isIsad())
                                && isAdShown(bgType)) {

                        } else {
                            listView.setVisibility(View.VISIBLE);
                            downloadOverlay.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Failure and cancel both restore the tappable button and its info row, so
                        // the user can retry.
                        downloadView.setClickable(true);
                        downloadLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled() {
                        downloadView.setClickable(true);
                        downloadLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(int curSize, int totalSize) {
                        // Both values are offset by 100000, so the bar starts partly filled. For
                        // example, 50000 of 200000 becomes 150000 of 300000, which shows 50%
                        // instead of 25%.
                        progressBar.setMax(totalSize + 100000);
                        progressBar.setProgress(curSize + 100000);
                    }
                })
                .download(name);
    }

    public void hideDownloadOverlay() {
        downloadOverlay.setVisibility(View.GONE);
    }


    public void setLayoutList(List<Uri> layoutUris) {
        // The list is kept for setupList in case the home adapter is not built yet, and once the
        // adapter exists it is also handed straight to it, so a call made before setupList is not
        // lost.
        this.pendingLayoutUris = layoutUris;
        if (homeAdapter != null) {
            homeAdapter.setUris(layoutUris);
        }
    }

    public void setClickBuy(BgViewNew.BuyClickListener listener) {
        this.buyClickListener = listener;
    }

    public void setFirsturi(Uri uri) {

    }
}
