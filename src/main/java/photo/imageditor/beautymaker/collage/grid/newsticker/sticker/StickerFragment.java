/*
 * Shows one sticker pack either as a grid of selectable stickers or as a preview card with a next
 * button for packs that are paid, ad-gated or still online. onResume picks the state from the
 * pack's flags in that order. The paid, ad and online states lead through the next button to
 * downloadSticker. When that download succeeds and neither the paid nor the ad condition holds,
 * playFadeAnimation swaps the card for the grid. Grid taps edit a shared selection list of sticker
 * names capped at 20. A static isIdle flag, kept by the scroll callbacks, decides whether
 * touch-end events are passed on.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import com.debug.log.DebugLog;
import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadState;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.PicStickerActivity;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.StickerPicBrush;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.StickerPicUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter.StickerSelectAdapter;
import photo.imageditor.beautymaker.collage.grid.newsticker.anim.ButtonAnimator;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.BrushType;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.view.RecyclerItemTouchListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.view.RecyclerScrollListener;

public class StickerFragment extends Fragment {

    /**
     * Mirrors the per-pack stored hide flag: loadVisible refreshes it from preferences and dismiss
     * sets it false.
     */
    public boolean visible = true;
    private Bitmap previewBitmap = null;
    private StickerCallback callback;
    private View adLayout;
    private ImageView stickerImage;
    private View nextButton;
    private View noNetworkLayout;
    private OnTouchEndListener touchEndListener;
    private OnItemClickListener itemClickListener;
    /**
     * Static, so shared by every instance. Any scroll movement sets it false, and it turns true
     * again 100 ms after the list reports idle if it is still idle then.
     */
    public static boolean isIdle = true;
    private RecyclerView recyclerView;
    private View loadLayout;
    private ImageView backgroundImage;
    /**
     * Static, with -1 meaning not read yet; bindViews fills it once from the display metrics and
     * later instances reuse it.
     */
    public static int screenWidth = -1;
    /**
     * Decoded preview reused so the file is decoded once per display. onPause, onDestroyView and
     * the fade end clear it, so the next showLocalImage or download success decodes the file
     * again.
     */
    private Bitmap cachedBitmap;
    private View adIconView;
    private View downIconView;
    private View progressLayout;
    /**
     * Defaults to ACCESS, the only pack that onResume gives the asset background image.
     */
    private BrushType sticker = BrushType.ACCESS;
    private StickerSelectAdapter adapter;
    /**
     * Handed to the adapter as the pack's group index; when toggling a cell, -1 is mapped to group
     * 0.
     */
    private int position;
    private View buyLayout;
    private TextView numberText;
    private TextView sizeText;
    private TextView titleText;
    private OnStickerActionListener actionListener;
    private View stickerLayout;
    private View rootView;
    private TextView buyNameText;
    /**
     * The enum constant's name, used as both the preferences file name and the boolean key inside
     * it.
     */
    public String stickerKey;
    private boolean loading = false;

    public interface OnStickerActionListener {
        void onStickerAction(String key, BrushType sticker);
    }

    public interface StickerCallback {
    }

    public void setCallback(StickerCallback callback) {
        this.callback = callback;
    }

    /**
     * The pack's ad and buy flags stay as they are, so the buy and ad checks below still apply.
     */
    public void setSticker(BrushType sticker, int position) {
        this.sticker = sticker;
        this.position = position;
        // For ACCESS the hide flag is stored in a preferences file named ACCESS under the key
        // ACCESS, so each pack keeps its own flag.
        this.stickerKey = this.sticker.name();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the attachToRoot argument has no effect, and the inflated root is
        // returned unattached for the fragment manager to add.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_fragment_new, null, true);
        // Views must be bound before setupListeners, which attaches its touch and scroll listeners
        // to the recyclerView found here.
        bindViews();
        setupListeners();
        return rootView;
    }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.sticker_recycler);
        backgroundImage = (ImageView) rootView.findViewById(R.id.bcimg);
        loadLayout = rootView.findViewById(R.id.load_layout);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        noNetworkLayout = rootView.findViewById(R.id.nonetwork_layout);
        stickerLayout = rootView.findViewById(R.id.sticker_layout);
        stickerImage = (ImageView) rootView.findViewById(R.id.sticker_img);
        titleText = (TextView) rootView.findViewById(R.id.sticker_title);
        numberText = (TextView) rootView.findViewById(R.id.sticker_number);
        sizeText = (TextView) rootView.findViewById(R.id.sticker_size);
        buyNameText = (TextView) rootView.findViewById(R.id.sticker_buy_name);

        // The four card texts share the secondary typeface held in StickerPicUtils.
        titleText.setTypeface(StickerPicUtils.secondaryTypeface);
        numberText.setTypeface(StickerPicUtils.secondaryTypeface);
        sizeText.setTypeface(StickerPicUtils.secondaryTypeface);
        buyNameText.setTypeface(StickerPicUtils.secondaryTypeface);

        nextButton = rootView.findViewById(R.id.sticker_next);
        buyLayout = rootView.findViewById(R.id.rl_buy);
        adLayout = rootView.findViewById(R.id.rl_ad);
        downIconView = rootView.findViewById(R.id.rl_down_icon);
        adIconView = rootView.findViewById(R.id.rl_ad_icon);

        // Reads the width only on the first instance; the static value then serves all later
        // fragments.
        if (screenWidth == -1) {
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Builds the grid only when there is no adapter yet or the list has lost its adapter, so
     * repeated calls from onResume and playFadeAnimation keep the current one.
     */
    private void setupAdapter() {
        if (adapter == null || recyclerView.getAdapter() == null) {
            // Three columns, matching the span count passed to the adapter on the next line.
            recyclerView.setLayoutManager(new GridLayoutManager(StickerPicUtils.appContext, 3, GridLayoutManager.VERTICAL, false));
            adapter = new StickerSelectAdapter(getContext(), sticker, position, 3);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new StickerSelectAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int x, int itemPosition) {
                    if (adapter != null) {
                        // The loader for the tapped cell, fetched from the adapter's asset list by
                        // index.
                        StickerBitmapLoader asset = (StickerBitmapLoader) adapter
                                .getStickerAssets()
                                .getRes(itemPosition);

                        // remove returns true when the name was already selected, so a tap on a
                        // selected sticker deselects it. Otherwise the name is added while fewer
                        // than 20 are selected: with 19 selected a tap adds the 20th, and with 20
                        // the toast shows and nothing changes.
                        if (StickerPicUtils.selectedStickers
                                .remove(asset
                                        .getName())) {
                            // A position of -1 is toggled as group 0.
                            if (position == -1) {
                                adapter.toggleSelection(0, itemPosition, view);
                            } else {
                                adapter.toggleSelection(position, itemPosition, view);
                            }
                        } else if (StickerPicUtils.selectedStickers.size() < 20) {
                            if (position == -1) {
                                adapter.toggleSelection(0, itemPosition, view);
                            } else {
                                adapter.toggleSelection(position, itemPosition, view);
                            }
                            StickerPicUtils.selectedStickers.add(asset.getName());
                            // Caches the loader under the same name as its selection entry;
                            // deselecting removes the name but not this cache entry.
                            StickerPicUtils.stickerCache.put(asset.getName(), asset);
                        } else {
                            Toast.makeText(
                                    getContext(),
                                    getResources()
                                            .getString(
                                                    R.string.sticker_dialog_choose),
                                    Toast.LENGTH_LONG).show();
                        }
                        // Called after every tap, including one turned away at the cap.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClicked();
                        }
                    }

                }
            });
        }
    }

    public interface OnItemClickListener {

        void onItemClicked();
    }

    /**
     * Stores false under the pack key; commit writes synchronously, so a loadVisible right after
     * reads false.
     */
    public void saveHidden() {
        SharedPreferences share = getContext().getSharedPreferences(stickerKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean(stickerKey, false);
        editor.commit();
    }

    public boolean loadVisible() {
        // Defaults to true, so a pack that was never dismissed counts as visible.
        visible = getContext().getSharedPreferences(stickerKey, Context.MODE_PRIVATE).getBoolean(stickerKey, true);
        return visible;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the decoded preview so the next display decodes the file afresh.
        cachedBitmap = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid starts hidden on every resume; only the plain branch here, or a later fade,
        // makes it visible.
        recyclerView.setVisibility(View.INVISIBLE);
        if (sticker != null) {
            if (sticker == BrushType.ACCESS) {
                backgroundImage.setImageBitmap(BitmapUtils.loadAssetBitmap(getResources(), "bg/brushbc1.jpg", 2));
            }

            // Index 0 is the title, 1 a count shown with the title string appended, and 2 the
            // size. An optional index 3 is a color string for Color.parseColor, such as "#FFFFFF",
            // used as the grid background.
            String[] info = sticker.getInfo();
            if (info != null && info.length > 0) {
                titleText.setText(info[0]);
                numberText.setText(info[1] + " " + getString(R.string.title));
                sizeText.setText(info[2]);
                if (info.length > 3) {
                    recyclerView.setBackgroundColor(Color.parseColor(info[3]));
                }
            }

            // Branch order sets priority: paid over ad over online over plain. The paid card needs
            // both the buy flag and PurchaseManager.canBuy for the pack's buy key.
            if (sticker.isIsbuy() && PurchaseManager.canBuy(getContext(), sticker.getBuykey())) {
                stickerLayout.setVisibility(View.VISIBLE);
                buyLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);
                buyNameText.setText(sticker.getPrice());
                showLocalImage(sticker.getLocalPath());
                // Reports the buy key with the pack to the action listener. It then starts the
                // pack download only when no file exists at the local path for the pack name.
                nextButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            DebugLog.log("sticker - 点击了购买：" + sticker.getBuykey());
                            notifyAction(sticker.getBuykey());
                            if (!new File(DownloadHelper.getLocalFilePath(sticker.getName())).exists()) {
                                downloadSticker();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (sticker.isIsad() && loadVisible() && StickerPicUtils.autoSelect) {
                stickerLayout.setVisibility(View.VISIBLE);
                buyLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                downIconView.setVisibility(View.GONE);
                adIconView.setVisibility(View.VISIBLE);
                showLocalImage(sticker.getLocalPath());
                nextButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Either network flag is enough. The download starts and
                        // PicStickerActivity opens at once, with the pack key under
                        // "brush_stickerkey", without waiting for the download to finish.
                        if (DownloadState.mobileConnected || DownloadState.wifiConnected) {
                            downloadSticker();
                            Intent intent = new Intent(getContext(), PicStickerActivity.class);
                            intent.putExtra("brush_stickerkey", stickerKey);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (sticker.isOnline()) {
                // The online branch sets only the inner layouts, because showLocalImage below
                // makes the card visible. The ad layout shows the download icon instead of the ad
                // icon.
                buyLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                downIconView.setVisibility(View.VISIBLE);
                adIconView.setVisibility(View.GONE);
                showLocalImage(sticker.getLocalPath());
                ButtonAnimator.start(nextButton);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against the fade end, which sets stickerLayout to null; after
                        // that a click does nothing.
                        if (stickerLayout != null) {
                            stickerLayout.setVisibility(View.VISIBLE);
                            loadLayout.setVisibility(View.VISIBLE);
                            noNetworkLayout.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.VISIBLE);
                            downloadSticker();
                        }
                    }
                });
            } else {
                // An installed pack with no gate: show the grid, hide the card, and release the
                // preview image.
                setupAdapter();
                if (loadLayout != null) {
                    loadLayout.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (stickerLayout != null) {
                    stickerLayout.setVisibility(View.GONE);
                }
                BitmapUtils.recycleImageView(stickerImage);
            }
        }
    }

    /**
     * Shows the sticker preview, downloading it first when it is not stored locally.
     */
    private void showLocalImage(String path) {
        // The card is shown first and is swapped for the load layout only when the preview file is
        // missing.
        stickerLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
        try {
            // The path is appended to the external storage root with no separator added, so it
            // must begin with one.
            String sdPath = Environment.getExternalStorageDirectory().getPath();
            // 如果已经下载，直接解压放入cache
            File f = new File(sdPath + path);
            if (f.exists()) {
                // The path argument is used for the existence check and the pack's own local path
                // for the decode. Every caller passes that same value, so both refer to one file.
                if (cachedBitmap == null) {
                    cachedBitmap = decodeBitmap(sticker.getLocalPath());
                }
                stickerImage.setImageBitmap(cachedBitmap);
            } else {
                stickerLayout.setVisibility(View.GONE);
                loadLayout.setVisibility(View.VISIBLE);
                // Offline, only the no-network layout shows and nothing is downloaded.
                if (DownloadState.wifiConnected || DownloadState.mobileConnected) {
                    noNetworkLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    // Fetches the preview from the pack's online path into f. On success it
                    // decodes the file and swaps the load layout for the card; the progress, start
                    // and failure callbacks do nothing.
                    DownloadHelper.getInstance(getContext()).setListener(new DownloadListener() {
                        @Override
                        public void onProgress(int progress, int code) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            if (cachedBitmap == null) {
                                cachedBitmap = decodeBitmap(sticker.getLocalPath());
                            }
                            stickerImage.setImageBitmap(cachedBitmap);
                            loadLayout.setVisibility(View.GONE);
                            stickerLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure() {
                        }
                    }).downloadFile(sticker.getOnlinePath(), null, f);
                } else {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Decodes with RGB_565, two bytes per pixel. The sample size follows
     * StickerPicUtils.selectedCount: below 94 it is 3, from 94 to 191 it is 2, and from 192 up it
     * is left at the default, giving a full-size decode.
     */
    private Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        if (StickerPicUtils.selectedCount < 94) {
            options.inSampleSize = 3;
        } else if (StickerPicUtils.selectedCount < 192) {
            options.inSampleSize = 2;
        }
        try {
            return BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            System.runFinalization();
            // Retries after an OutOfMemoryError with a larger step: 3 becomes 4, 2 becomes 3, and
            // the unset default becomes 2.
            if (options.inSampleSize >= 2) {
                options.inSampleSize = options.inSampleSize + 1;
            } else {
                options.inSampleSize = 2;
            }
            try {
                return BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + path, options);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // A null result reaches setImageBitmap, which leaves the preview empty.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards the key with the current pack; does nothing when no action listener is set.
     */
    private void notifyAction(String key) {
        if (actionListener != null) {
            actionListener.onStickerAction(key, sticker);
        }
    }


    /**
     * Storing the hide flag makes the ad condition fail from now on, in both onResume and the
     * download success check. refreshVisibility then decides between downloading and fading.
     */
    public void dismiss() {
        visible = false;
        saveHidden();
        refreshVisibility();
    }

    private void refreshVisibility() {
        DebugLog.log("sticker - hideshow " + sticker.isOnline());
        // An online pack still needs its download, and the fade follows on success. Any other pack
        // fades to the grid straight away.
        if (sticker.isOnline()) {
            stickerLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.VISIBLE);
            downloadSticker();
        } else {
            playFadeAnimation();
        }
    }

    public void setActionListener(OnStickerActionListener listener) {
        actionListener = listener;
    }

    public void setTouchEndListener(OnTouchEndListener listener) {
        touchEndListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnTouchEndListener {
        void onTouchEnd();
    }

    @Override
    public void onDestroyView() {
        // Drops the bitmap references and the callback; the view fields keep their last values.
        previewBitmap = null;
        cachedBitmap = null;
        callback = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    public void downloadSticker() {
        // Offline: hide the loader, ask the helper to refresh its network state, tell the user,
        // and stop.
        if (!DownloadState.wifiConnected && !DownloadState.mobileConnected) {
            loadLayout.setVisibility(View.GONE);
            DownloadHelper.refreshNetworkState();
            Toast.makeText(getContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if (stickerLayout != null) {
            stickerLayout.setVisibility(View.VISIBLE);
        }
        // The listener is registered on the helper obtained with the application context, not the
        // fragment's own context.
        DownloadHelper.getInstance(StickerPicUtils.appContext).setListener(new DownloadListener() {
            @Override
            public void onProgress(int progress, int code) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // Marked when the pack is still in the paid or ad state. In that case the card
                // stays up after the download, and otherwise the fade reveals the grid.
                Integer shouldNotify = null;
                if (sticker.isIsbuy() && PurchaseManager.canBuy(getContext(), sticker.getBuykey())) {
                    shouldNotify = 1;
                }
                if (sticker.isIsad() && loadVisible() && StickerPicUtils.autoSelect) {
                    shouldNotify = 1;
                }
                // Clearing the online flag stops the next onResume from taking the online branch.
                sticker.setOnline(false);
                if (shouldNotify == null) {
                    playFadeAnimation();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(StickerPicUtils.appContext, R.string.check_net, Toast.LENGTH_SHORT).show();
                // The result may arrive after the fragment has been detached. The toast therefore
                // uses the app context, and the view is touched only while the fragment is added.
                if (isAdded()) {
                    loadLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled() {
                // A cancelled download is handled exactly like a failed one.
                onFailure();
            }
        }).download(sticker.getName());
    }

    /**
     * 隐藏贴纸type 启用type 播放动画
     */
    private void playFadeAnimation() {
        // Both card layouts are set to GONE and given a 500 ms alpha animation from 1 to 0; the
        // preview bitmap is then released.
        loadLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        Animation hideAnim = new AlphaAnimation(1.0f, 0.0f);
        hideAnim.setDuration(500);
        hideAnim.setFillAfter(false);
        stickerLayout.startAnimation(hideAnim);
        loadLayout.startAnimation(hideAnim);
        BitmapUtils.recycleImageView(stickerImage);

        // Builds the grid here if onResume did not, then fades it in over 1000 ms.
        setupAdapter();
        recyclerView.setVisibility(View.VISIBLE);
        Animation showAnim = new AlphaAnimation(0.0f, 1.0f);
        showAnim.setDuration(1000);
        showAnim.setFillAfter(false);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade, the card's drawing cache and preview are dropped and
                // stickerLayout is nulled. From then on, the null-checked paths skip the card.
                stickerLayout.destroyDrawingCache();
                cachedBitmap = null;
                stickerLayout = null;
            }
        });
        recyclerView.startAnimation(showAnim);
        // Redraws every cell so selection marks match the shared selection list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Installs the touch listener that reports touch-end and the scroll listener that maintains
     * isIdle; both need recyclerView, so bindViews must run first.
     */
    private void setupListeners() {
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(StickerPicBrush.appContext,
                new RecyclerItemTouchListener.OnItemTouchCallback() {

                    @Override
                    public void onItemTouchEnd(View view, int position) {
                        // A touch-end is passed on only while the list is idle, so lifting a
                        // finger after a scroll or fling is not reported.
                        if (isIdle) {
                            DebugLog.log("结束了吗1");
                            if (touchEndListener != null) {
                                DebugLog.log("结束了吗2");
                                touchEndListener.onTouchEnd();
                            }
                        }
                    }

                    @Override
                    public void onItemClick(View view, int position) {

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));
        recyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrollUp() {
                super.onScrollUp();
                DebugLog.log(1);

                // Every scroll direction and drag clears the idle flag at once.
                isIdle = false;
            }

            @Override
            public void onScrollDown() {
                super.onScrollDown();
                DebugLog.log(2);

                isIdle = false;
            }

            @Override
            public void onScrollIdle() {
                super.onScrollIdle();
                // mark idle only after a short delay so a fling end is not taken as a tap
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            // Checks the scroll state again after the pause; if a new scroll
                            // started, the flag stays false.
                            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                isIdle = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                DebugLog.log(3);
            }

            @Override
            public void onScrollDrag() {
                super.onScrollDrag();
                DebugLog.log(4);
                isIdle = false;
            }
        });
    }

}
