/*
 * Shows a sticker store screen: a vertical list of sticker groups fed by StickerGroupLoader, under
 * an auto-playing banner of three images with a line indicator. onCreate binds the views and wires
 * the adapter to the loader's data. If a StickerPack arrives under "GROUP", onCreate forwards it
 * to HotStickerRMActivity; it then subscribes to the "StickerStoreServer" message bus and builds
 * the banner. The list is fetched again on every onResume and whenever an enabled RemoteMessage
 * arrives on the bus. Both paths notify the adapter and hide the progress bar when the loader
 * reports back, and the bus subscription lasts from onCreate to onDestroy.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.leochuan.AutoPlayRecyclerView;
import com.leochuan.ScaleLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.banner.BannerAdapter;
import photo.imageditor.beautymaker.collage.grid.banner.BannerItem;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.anim.AppExecutors;
import photo.imageditor.beautymaker.collage.grid.lib.share.ShareHelper;
import photo.imageditor.beautymaker.collage.grid.remote.RemoteMessage;
import photo.imageditor.beautymaker.collage.grid.stickers.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.MessageBus;
import photo.imageditor.beautymaker.collage.grid.stickers.adapter.StickerStoreAdapter;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerGroupLoader;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;
import photo.imageditor.beautymaker.collage.grid.viewpagerindicator.SimpleLineIndicator;

public class StickerTZSDActivity extends BaseFragmentActivity implements MessageBus.Subscriber {
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressbar;

    /**
     * Built from stickerManager.getAllStickers(); it shows fresh data only after a fetch reaches
     * onReset and calls notifyDataSetChanged.
     */
    private StickerStoreAdapter stickerAdapter;
    private StickerGroupLoader stickerManager;

    @BindView(R.id.stickr_topbanner)
    AutoPlayRecyclerView stickr_topbanner;
    @BindView(R.id.stickr_indicator)
    SimpleLineIndicator stickr_indicator;
    /**
     * Banner item size in pixels, computed by initSizes and read by initBanner when it sizes the
     * adapter.
     */
    int bannerHeight;
    int contentWidth;

    @OnClick(R.id.btn_back)
    void backBtnClick() {
        finish();
    }

    @OnClick(R.id.btn_share)
    void shareBtnClick() {
        ShareHelper.shareApp(this, "share with");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_layout_sticker_store_activity);
        // Must run after setContentView, so the views exist, and before any use of the @BindView
        // fields.
        ButterKnife.bind(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        stickerManager = new StickerGroupLoader(this);

        stickerAdapter = new StickerStoreAdapter(this, stickerManager.getAllStickers());
        stickerManager.getAllStickers();
        recyclerView.setAdapter(stickerAdapter);

        // A StickerPack under "GROUP" opens that group directly in HotStickerRMActivity, passing
        // NAME and COUNT on (COUNT falls back to 0). This activity still finishes its own setup
        // and stays below the new one.
        Serializable obj = getIntent().getSerializableExtra("GROUP");
        if (obj instanceof StickerPack) {
            StickerPack group = (StickerPack) obj;
            Intent intent = new Intent(this, HotStickerRMActivity.class);
            intent.putExtra("GROUP", group);
            intent.putExtra("NAME", getIntent().getStringExtra("NAME"));
            intent.putExtra("COUNT", getIntent().getIntExtra("COUNT", 0));
            this.startActivity(intent);
        }
        // Paired with unregister in onDestroy, so onEvent can be called for as long as the
        // activity exists.
        MessageBus.getBus("StickerStoreServer").register(this);
        initExtras();
        initBanner();
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof RemoteMessage) {
            RemoteMessage remoteMessage = (RemoteMessage) event;
            Log.e("====fireBaseSetvet----" + remoteMessage.getPage(), remoteMessage.getContent() + "---");
            String hotType = remoteMessage.getContent();
            // A message with content goes on only when its page is "Shopping"; a message with null
            // content goes on for any page.
            if (hotType != null && !remoteMessage.getPage().equals("Shopping"))
                return;

            // Only enabled messages trigger a fetch, and the fetch is started from the shared
            // background executor.
            boolean isShow = remoteMessage.isEnabled();
            if (isShow) {
                AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        stickerManager.fetchGroups(new StickerActionListener() {
                            @Override
                            public void onSelect(int position) {
                            }

                            @Override
                            public void onReset() {
                                // Refreshes the list from the loader's current data and hides the
                                // spinner; onError only hides the spinner.
                                StickerTZSDActivity.this.stickerAdapter.notifyDataSetChanged();
                                progressbar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Error error) {
                                progressbar.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        }
    }


    private void initExtras() {
    }

    private void initSizes() {
        int screenWidth = DensityUtil.getScreenWidth(this);
        int screenHeight = DensityUtil.getScreenHeight(this);
        // Leaves a 15 dp margin on each side: a 1080 px wide screen at density 3 gives 1080 - 2 *
        // 45 = 990 px.
        contentWidth = screenWidth - 2 * DensityUtil.dp2px(this, 15);

        float rate = 1.7368421052631578947368421052632f;
        // Height follows from the width by a fixed ratio: a content width of 660 px gives 660 /
        // 1.7368... = 380 px after truncation.
        bannerHeight = (int) (contentWidth / rate);

    }

    private void initBanner() {
        // Must come first, because the adapter sizes set below read bannerHeight and contentWidth.
        initSizes();
        List<BannerItem> list = new ArrayList<>();
        list.add(new BannerItem("collage", "home/banner1.png"));
        list.add(new BannerItem("sticker", "home/banner2.png"));
        list.add(new BannerItem("free", "home/banner3.png"));
        BannerAdapter bannerAdapter = new BannerAdapter(this, list);
        bannerAdapter.setItemHeight(bannerHeight);
        bannerAdapter.setItemWidth(contentWidth);

        stickr_topbanner.setAdapter(bannerAdapter);

        // Items beside the centred one shrink to 95%, and at most three are laid out at once.
        ScaleLayoutManager layoutManager = new ScaleLayoutManager.Builder(this, 0)
                .setMinScale(0.95f)
                .setMaxVisibleItemCount(3).build();
        stickr_topbanner.setLayoutManager(layoutManager);
        stickr_topbanner.start();

        stickr_indicator.setUnSelectLineColor(Color.parseColor("#D8D8D8"));
        stickr_indicator.setSelectLineColor(Color.parseColor("#F50f66"));
        // One indicator segment per banner image, which keeps the range check in onScrolled in
        // line with the adapter's item count.
        stickr_indicator.setPageNum(list.size());
        stickr_indicator.setItemWidth(DensityUtil.dp2px(this, 3));
        stickr_indicator.setIntervalSize(DensityUtil.dp2px(this, 25));
        stickr_topbanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemIndex = layoutManager.getCurrentPosition();
                // Skips any position outside 0..pageNum-1, for example a negative value from
                // getCurrentPosition.
                if (itemIndex < 0 || itemIndex >= stickr_indicator.getPageNum())
                    return;
                stickr_indicator.onPageScrolled(itemIndex, 0, dx);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the list is
        // reloaded whenever the screen returns to the foreground, e.g. from HotStickerRMActivity.
        stickerManager.fetchGroups(new StickerActionListener() {
            @Override
            public void onSelect(int position) {
            }

            @Override
            public void onReset() {
                StickerTZSDActivity.this.stickerAdapter.notifyDataSetChanged();
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Error error) {
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, ending event delivery to this activity.
        MessageBus.getBus("StickerStoreServer").unregister(this);
    }
}
