/*
 * Builds the home screen from a row of tool buttons, an auto-playing banner carousel with a line
 * indicator, and a two-column grid of sticker packs that is filled when a remote message arrives
 * on a message bus. Each button or banner that opens the picture gallery first calls
 * checkStoragePermission, then starts the gallery activity with extras that select its mode.
 * stickerGroupName is shared state: the banner listener, the collage button and handleIntent set
 * it, and openCollageGallery reads it. The activity subscribes to the default bus in onCreate and
 * to the "StickerStoreServer" bus in initRecyclerView, and leaves both in onDestroy.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.leochuan.AutoPlayRecyclerView;
import com.leochuan.ScaleLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.banner.BannerAdapter;
import photo.imageditor.beautymaker.collage.grid.banner.BannerItem;
import photo.imageditor.beautymaker.collage.grid.lib.anim.AppExecutors;
import photo.imageditor.beautymaker.collage.grid.lib.share.ShareHelper;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.remote.RemoteMessage;
import photo.imageditor.beautymaker.collage.grid.stickers.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.MessageBus;
import photo.imageditor.beautymaker.collage.grid.stickers.activity.HotStickerRMActivity;
import photo.imageditor.beautymaker.collage.grid.stickers.activity.StickerTZSDActivity;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerFileUtils;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerGroupLoader;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;
import photo.imageditor.beautymaker.collage.grid.viewpagerindicator.SimpleLineIndicator;

/**
 * One instance acts as the click listener for every home button and as the bus subscriber whose
 * onEvent receives remote messages.
 */
public class BlueCollageHomeActivity extends FragmentBlurTemplateBaseActivity implements View.OnClickListener,
        MessageBus.Subscriber {
    private ImageView collageView;
    private ImageView freestyleView;
    private ImageView materialView;
    private ImageView mirrorView;
    private ImageView editView;
    private ImageView shareView;
    private RelativeLayout moreLayout;

    /**
     * Read once in onCreate; only ACTION_VIEW makes initViews open the gallery at once.
     */
    private String action;

    private Handler handler = new Handler();

    /**
     * Incremented by onKeyDown: the value 1 shows a hint, and any higher value closes the screen.
     */
    private int backPressCount = 0;

    /**
     * Public extra key: openCollageGallery sends false under it and openStickerGallery sends true.
     */
    public static String isDiyExtra = "isdiy?";
    /**
     * Null means no group extra is sent; the "free" banner sets "emoji", while the collage banner
     * and button reset it to null.
     */
    private String stickerGroupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blurcollage_main);
        // Must stay paired with the unregister call on the default bus in onDestroy.
        MessageBus.getDefault().register(this);

        action = getIntent().getAction();
        initViews();

        initRecyclerView();
        initBanner();
    }

    private void initViews() {
        collageView = (ImageView) findViewById(R.id.collageiv);
        freestyleView = (ImageView) findViewById(R.id.freestyleiv);
        materialView = (ImageView) findViewById(R.id.materialiv);
        moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
        mirrorView = (ImageView) findViewById(R.id.mirroriv);
        editView = (ImageView) findViewById(R.id.editiv);
        editView.setOnClickListener(this);
        shareView = findViewById(R.id.shareiv);

        /*Set listeners*/
        collageView.setOnClickListener(this);
        freestyleView.setOnClickListener(this);
        materialView.setOnClickListener(this);
        mirrorView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        findViewById(R.id.btn_home_setting).setOnClickListener(this);

        /*Open gallery for pictures when enter the app by Intent.VIEW*/
        if (checkStoragePermission()) {
            // If the permission is missing, checkStoragePermission has already asked for it and
            // returned false. A later grant does not reopen the gallery, because
            // onRequestPermissionsResult only reacts to denial.
            if (Intent.ACTION_VIEW.equals(action)) {
                Intent intent = new Intent(this, XZGalleryPicActivity.class);
                intent.putExtra("start_activity_key", 1);
                intent.putExtra("isMore", "Yes");
                startActivity(intent);
            }
        }
    }

    /**
     * Banner cards span the screen minus 15 dp on each side. For example, on a 1080-pixel-wide
     * screen where dp2px(15) gives 45, itemWidth is 1080 - 2 * 45 = 990.
     */
    private void initSizes() {
        int screenWidth = DensityUtil.getScreenWidth(this);
        DensityUtil.getScreenHeight(this);
        itemWidth = screenWidth - DensityUtil.dp2px(this, 15f) * 2;
        itemHeight = DensityUtil.dp2px(this, 240f);
    }

    /**
     * itemWidth and itemHeight start at 0 and get their values in initSizes.
     */
    AutoPlayRecyclerView topBanner;
    SimpleLineIndicator indicator;
    int itemWidth;
    int itemHeight;

    private void initBanner() {
        // Must run before the adapter setters below, or the adapter would receive widths and
        // heights of 0.
        initSizes();
        topBanner = findViewById(R.id.home_topbanner);
        // These type strings must match the ones tested in onItemClick, and the order here sets
        // the indicator's page positions 0 to 2.
        banners.add(new BannerItem("collage", "home/banner1.png"));
        banners.add(new BannerItem("sticker", "home/banner2.png"));
        banners.add(new BannerItem("free", "home/banner3.png"));

        final BannerAdapter adapter = new BannerAdapter(this, banners);
        adapter.setItemHeight(itemHeight);
        adapter.setItemWidth(itemWidth);
        topBanner.setAdapter(adapter);
        // Cards away from the centre shrink to no less than 0.95 of full size, and at most three
        // are laid out at once.
        final ScaleLayoutManager layoutManager = new ScaleLayoutManager.Builder(this, 0)
                .setMinScale(0.95f)
                .setMaxVisibleItemCount(3)
                .build();
        topBanner.setLayoutManager(layoutManager);
        adapter.setOnBannerItemClickListener(new BannerAdapter.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int pos, BannerItem item) {
                // Types other than the three listed do nothing. "free" reuses the collage gallery
                // but preselects the "emoji" sticker group.
                String type = item.getType();
                if (type.equals("collage")) {
                    stickerGroupName = null;
                    openCollageGallery();
                } else if (type.equals("sticker")) {
                    openStickerGallery();
                } else if (type.equals("free")) {
                    stickerGroupName = "emoji";
                    openCollageGallery();
                }
            }
        });
        // Auto-play starts only after the adapter and layout manager are attached.
        topBanner.start();


        indicator = findViewById(R.id.indicator);
        indicator.setUnSelectLineColor(Color.parseColor("#D8D8D8"));
        indicator.setSelectLineColor(Color.parseColor("#F50f66"));
        // The page count taken from banners (3 here) is the bound that onScrolled checks positions
        // against.
        indicator.setPageNum(banners.size());
        indicator.setItemWidth(DensityUtil.dp2px(this, 3f));
        indicator.setIntervalSize(DensityUtil.dp2px(this, 25f));

        topBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int current = layoutManager.getCurrentPosition();
                // Positions outside 0 to pageNum - 1 are skipped, so with three banners only 0, 1
                // and 2 move the indicator.
                if (current < 0 || current >= indicator.getPageNum()) {
                    return;
                }
                indicator.onPageScrolled(current, 0, dx);
            }
        });
    }

    /**
     * Like the other open methods, it returns without launching when permission is not yet held,
     * so the user has to tap again after granting.
     */
    private void openCollageGallery() {
        if (checkStoragePermission()) {
            Intent intent = new Intent(this, XZGalleryPicActivity.class);
            intent.putExtra("start_activity_key", 1);
            intent.putExtra("isMore", "Yes");
            intent.putExtra(isDiyExtra, false);
            // The group name is sent only when it is set, so a plain collage launch carries no
            // group.
            if (stickerGroupName != null) {
                intent.putExtra("sticker_group_name", stickerGroupName);
            }
            startActivity(intent);
        }
    }

    /**
     * Unlike the collage launch, it caps the selection at defaultGap - 1 pictures, marks the
     * session with isDiyExtra true and sends no sticker group.
     */
    private void openStickerGallery() {
        if (checkStoragePermission()) {
            Intent intent = new Intent(this, XZGalleryPicActivity.class);
            intent.putExtra("isMore", "Yes");
            intent.putExtra("start_activity_key", 1);
            intent.putExtra("max_select_pic_key", BeseCollageApplication.defaultGap - 1);
            intent.putExtra(isDiyExtra, true);
            startActivity(intent);
        }
    }

    /**
     * This is the only gallery launch that also finishes the home screen.
     */
    private void openMirrorGallery() {
        if (checkStoragePermission()) {
            Intent intent = new Intent(this, XZGalleryPicActivity.class);
            intent.putExtra("start_activity_key", 11);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends "isMore" as "No", where the collage and sticker launches send "Yes".
     */
    private void openEditGallery() {
        if (checkStoragePermission()) {
            Intent intent = new Intent(this, XZGalleryPicActivity.class);
            intent.putExtra("start_activity_key", 12);
            intent.putExtra("isMore", "No");
            startActivity(intent);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Empties the gallery's static selection each time home becomes visible, so pictures
        // picked earlier are not carried into the next session.
        XZGalleryPicActivity.selectedUris.clear();
        // Runs the online-status setup on a new thread each time, off the main thread, using the
        // application context rather than this activity.
        new Thread() {
            public void run() {
                super.run();
                StickerBitmapLoader.initOnlineStatus(BeseCollageApplication.appContext);
            }
        }.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks the VM to collect garbage and run pending finalizers each time the activity comes
        // back from the stopped state.
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getIntent() still returns the launching intent here; handleIntent drops its "collage"
        // extra, so it opens the gallery once.
        handleIntent(getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it requests the
     * permission with code 10, which onRequestPermissionsResult matches, and returns false so
     * callers skip their launch.
     */
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            }
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check lets this block run harmlessly if the handler was already cleared and set
        // to null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Undoes the registration made in initRecyclerView.
        MessageBus.getBus("StickerStoreServer").unregister(this);
        MessageBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first back press only shows a hint, the next one closes the activity.
                backPressCount++;
                if (backPressCount == 1) {
                    Toast.makeText(this, R.string.home_back_first, Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
                // The key is consumed without calling super, so the screen closes only through the
                // finish() call above.
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collageiv:
                stickerGroupName = null;
                openCollageGallery();
                break;
            case R.id.freestyleiv:
                openStickerGallery();
                break;
            case R.id.materialiv:
                // The static field is set before the store activity is started, so it is in place
                // when that screen opens.
                HotStickerRMActivity.sourceType = 3;
                startActivity(new Intent(this, StickerTZSDActivity.class));
                break;
            case R.id.mirroriv:
                openMirrorGallery();
                break;
            case R.id.editiv:
                openEditGallery();
                break;
            case R.id.shareiv:
                ShareHelper.shareApp(this, "share with");
                break;
            case R.id.btn_home_setting:
                startActivity(new Intent(this, HomeSetingActivity.class));
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handles the new intent directly; setIntent is not called, so the handleIntent call in
        // onResume still sees the original launch intent.
        handleIntent(intent);

    }

    /**
     * Acts only when the "new_intent" extra is "collage". Calling equals on the literal also
     * covers a missing extra without a null check.
     */
    private void handleIntent(Intent intent) {
        if ("collage".equals(intent.getStringExtra("new_intent"))) {
            // A missing "sticker_group_name" extra yields null, which clears any group left over
            // from an earlier banner tap.
            stickerGroupName = intent.getStringExtra("sticker_group_name");
            intent.removeExtra("new_intent");
            openCollageGallery();
        }
    }

    /**
     * cellAdapter is replaced each time a sticker fetch calls onReset.
     */
    StickerGridAdapter cellAdapter;
    RecyclerView homeCell;
    View flowTitle;

    List<BannerItem> banners = new ArrayList<>();

    void initRecyclerView() {
        homeCell = (RecyclerView) findViewById(R.id.home_cell);
        flowTitle = findViewById(R.id.flow_title);
        flowTitle.setVisibility(View.GONE);
        // Turning off nested scrolling makes the grid move with the enclosing scrolling parent
        // instead of scrolling on its own.
        homeCell.setHasFixedSize(true);
        homeCell.setNestedScrollingEnabled(false);
        homeCell.setLayoutManager(new GridLayoutManager(this, 2));
        // This subscription is why onDestroy also unregisters from the "StickerStoreServer" bus.
        MessageBus.getBus("StickerStoreServer").register(this);
    }

    /**
     * Replaced by a new loader for each enabled message, so only the latest one is kept here.
     */
    StickerGroupLoader stickerLoader = null;

    @Override
    public void onEvent(Object o) {
        // Objects other than RemoteMessage are ignored.
        if (o instanceof RemoteMessage) {
            RemoteMessage remoteMessage = (RemoteMessage) o;
            Log.e("====fireBaseSetvet----" + remoteMessage.getPage(), remoteMessage.getContent() + "---");
            // Only messages without content or addressed to the home page are handled here.
            if (remoteMessage.getContent() == null || remoteMessage.getPage().equals("Home")) {
                // Messages that pass the page check but are disabled are dropped. Each enabled
                // message starts a fresh loader and fetch.
                if (remoteMessage.isEnabled()) {
                    stickerLoader = new StickerGroupLoader(this);
                    // The fetch runs on the shared background executor, off the main thread.
                    AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            stickerLoader.fetchGroups(new StickerActionListener() {
                                @Override
                                public void onReset() {
                                    // Builds a new adapter from the loader's home sticker list,
                                    // replacing any adapter set by an earlier fetch.
                                    cellAdapter = new StickerGridAdapter(BlueCollageHomeActivity.this, stickerLoader
                                            .getHomeStickers());
                                    homeCell.setAdapter(cellAdapter);

                                }

                                @Override
                                public void onSelect(int position) {

                                }

                                @Override
                                public void onError(Error error) {
                                    // Errors are only logged, so the grid keeps whatever it showed
                                    // before.
                                    Log.e("CollageActivity", "error: ", error);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Looks up the banner image, download button and title of one store item once, when the holder
     * is created.
     */
    static class StoreItemViewHolder extends RecyclerView.ViewHolder {

        public StoreItemViewHolder(View view) {
            super(view);
            banner = view.findViewById(R.id.banner);
            downloadButton = view.findViewById(R.id.download);
            titleView = view.findViewById(R.id.tv_title_store);
        }

        ImageView banner;
        Button downloadButton;
        TextView titleView;
    }

    /**
     * Keeps the list reference it is given and reads its size and items directly, with no copy
     * taken.
     */
    static class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private CopyOnWriteArrayList<StickerPack> stickers;

        public StickerGridAdapter(Context context, CopyOnWriteArrayList<StickerPack> stickers) {
            this.context = context;
            this.stickers = stickers;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StoreItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_layout_sticker_store_item, parent,
                    false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates StoreItemViewHolder
            // instances.
            StoreItemViewHolder storeHolder = (StoreItemViewHolder) holder;
            final StickerPack pack = stickers.get(position);
            // A null entry is skipped, and nothing is bound for that position.
            if (pack != null) {
                // Shows a placeholder until the image loads, caches it on disk and crops it to
                // fill the banner view.
                Glide.with(context)
                        .load(pack.getImage())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.img_sticker_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop())
                        .into(storeHolder.banner);
                storeHolder.titleView.setText(pack.getName());
                // A fully downloaded pack gets the accent-coloured "Apply" style; any other pack
                // gets the white "Download" style.
                if (StickerFileUtils.isZipComplete(pack)) {
                    storeHolder.downloadButton.setText("Apply");
                    storeHolder.downloadButton.setTextColor(context.getResources()
                            .getColor(R.color.colorAccent));
                    storeHolder.downloadButton.setBackgroundResource(R.drawable.btn_downloaded);
                } else {
                    storeHolder.downloadButton.setText("Download");
                    storeHolder.downloadButton.setTextColor(context.getResources().getColor(android.R.color.white));
                    storeHolder.downloadButton.setBackgroundResource(R.drawable.btn_download);
                }
                // The whole item is clickable, not only the button. It opens the pack detail
                // screen with the pack, its name and its count as extras.
                storeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HotStickerRMActivity.sourceType = 3;

                        Intent intent = new Intent(context, HotStickerRMActivity.class);
                        intent.putExtra("GROUP", pack);
                        intent.putExtra("NAME", pack.getName());
                        intent.putExtra("COUNT", pack.getCount());
                        context.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count is read from the current list on every call.
            return stickers.size();
        }


    }
}
