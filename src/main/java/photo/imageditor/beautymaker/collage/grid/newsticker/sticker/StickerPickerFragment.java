/*
 * setSticker must run before the fragment resumes, since onResume reads the pack. onCreateView
 * binds the views, and each onResume picks one state: buy, ad, download or grid. The ad state ends
 * when hideHint writes the per-pack flag. The download state ends when downloadSticker succeeds
 * and marks the pack as not online, after which the grid shows unless a buy or ad gate still
 * holds. Picks are kept in the static collections of StickerPicUtils, so every fragment that uses
 * them sees the same picks and the same limit.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadListener;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadState;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.PicStickerActivity;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.StickerPicUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter.StickerPreviewAdapter;
import photo.imageditor.beautymaker.collage.grid.newsticker.anim.ButtonAnimator;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;

/**
 * One sticker pack of StickerPicUtils (the StickerPack twin of StickerFragment): a preview with a
 * buy, ad or download action while the pack is not usable, and a three-column grid for picking
 * stickers once it is. Picks go into StickerPicUtils.selectedStickers and stickerCache (at most 20).
 */
public class StickerPickerFragment extends Fragment {

    /**
     * Defaults to FOTO so onResume always has a pack, but stickerKey is only set by setSticker.
     */
    private StickerPack sticker = StickerPack.FOTO;
    /**
     * Passed to the adapter and to toggleSelection together with the item position.
     */
    private int position;
    /**
     * The pack's enum name. It names both the per-pack preferences file and the one boolean key in
     * it, and it is sent to PicStickerActivity as the stickerkey extra.
     */
    public String stickerKey;
    private ItemClickListener itemClickListener;
    private StateListener selectionListener;
    private PurchaseListener purchaseListener;
    private StickerPreviewAdapter adapter;
    /**
     * Decoded preview, reused by showLocalImage until onPause drops it, so the next resume decodes
     * it again.
     */
    private Bitmap cachedBitmap;

    private View rootView;
    private RecyclerView recyclerView;
    private ImageView backgroundImage;
    private View loadLayout;
    private View progressLayout;
    private View noNetworkLayout;
    private View stickerLayout;
    private ImageView stickerImage;
    private TextView titleText;
    private TextView numberText;
    private TextView sizeText;
    private TextView buyNameText;
    private View nextButton;
    private View buyLayout;
    private View adLayout;
    private View downIconView;
    private View adIconView;

    public interface ItemClickListener {
        void onSelectionChanged();
    }

    public interface PurchaseListener {
        void onBuyRequested(String id, StickerPack pack);
    }

    public interface StateListener {
    }

    /**
     * stickerKey follows the enum name, so two fragments for the same pack share one ad flag.
     */
    public void setSticker(StickerPack sticker, int position) {
        this.sticker = sticker;
        this.position = position;
        this.stickerKey = sticker.name();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectionListener(StateListener listener) {
        selectionListener = listener;
    }

    public void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_fragment_new, container, false);
        recyclerView = rootView.findViewById(R.id.sticker_recycler);
        backgroundImage = rootView.findViewById(R.id.bcimg);
        loadLayout = rootView.findViewById(R.id.load_layout);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        noNetworkLayout = rootView.findViewById(R.id.nonetwork_layout);
        stickerLayout = rootView.findViewById(R.id.sticker_layout);
        stickerImage = rootView.findViewById(R.id.sticker_img);
        titleText = rootView.findViewById(R.id.sticker_title);
        numberText = rootView.findViewById(R.id.sticker_number);
        sizeText = rootView.findViewById(R.id.sticker_size);
        buyNameText = rootView.findViewById(R.id.sticker_buy_name);
        titleText.setTypeface(StickerPicUtils.secondaryTypeface);
        numberText.setTypeface(StickerPicUtils.secondaryTypeface);
        sizeText.setTypeface(StickerPicUtils.secondaryTypeface);
        buyNameText.setTypeface(StickerPicUtils.secondaryTypeface);
        nextButton = rootView.findViewById(R.id.sticker_next);
        buyLayout = rootView.findViewById(R.id.rl_buy);
        adLayout = rootView.findViewById(R.id.rl_ad);
        downIconView = rootView.findViewById(R.id.rl_down_icon);
        adIconView = rootView.findViewById(R.id.rl_ad_icon);
        return rootView;
    }

    /**
     * The checks run in order: buy, then ad, then download, and only otherwise the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The grid stays hidden until showGrid makes it visible, so a gated pack never shows its
        // stickers.
        recyclerView.setVisibility(View.INVISIBLE);
        // A non-empty info is read at indexes 1 and 2, so it needs at least three entries; a
        // fourth, when present, must be a colour string that Color.parseColor accepts.
        String[] info = sticker.getInfo();
        if (info != null && info.length > 0) {
            titleText.setText(info[0]);
            numberText.setText(info[1] + " " + getString(R.string.title));
            sizeText.setText(info[2]);
            if (info.length > 3) {
                recyclerView.setBackgroundColor(Color.parseColor(info[3]));
            }
        }
        // Buy gate: the pack is for sale and PurchaseManager still reports it as buyable. The
        // click only forwards the buy key and pack to purchaseListener and does nothing when none
        // is set.
        if (sticker.isIsbuy() && PurchaseManager.canBuy(getContext(), sticker.getBuykey())) {
            buyLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
            buyNameText.setText(sticker.getPrice());
            showLocalImage(sticker.getLocalPath());
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (purchaseListener != null) {
                        purchaseListener.onBuyRequested(sticker.getBuykey(), sticker);
                    }
                }
            });
        } else if (sticker.isIsad() && loadVisible() && StickerPicUtils.autoSelect) {
            buyLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            downIconView.setVisibility(View.GONE);
            adIconView.setVisibility(View.VISIBLE);
            showLocalImage(sticker.getLocalPath());
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a connection the pack download starts and PicStickerActivity opens at
                    // once, without waiting for the download to end; without one only a toast
                    // shows.
                    if (DownloadState.wifiConnected || DownloadState.mobileConnected) {
                        downloadSticker();
                        Intent intent = new Intent(getContext(), PicStickerActivity.class);
                        intent.putExtra("stickerkey", stickerKey);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (sticker.isOnline()) {
            buyLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            downIconView.setVisibility(View.VISIBLE);
            adIconView.setVisibility(View.GONE);
            showLocalImage(sticker.getLocalPath());
            ButtonAnimator.start(nextButton);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadLayout.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    downloadSticker();
                }
            });
        } else {
            // No gate holds, so the stickers are shown.
            showGrid();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the reference lets the preview be freed; showLocalImage decodes it again on the
        // next resume.
        cachedBitmap = null;
    }

    /**
     * The ad of this pack counts as watched: the hint stays hidden from now on (per-pack
     * preferences, as in StickerFragment) and the pack is fetched or shown.
     */
    public void hideHint() {
        // Writing false makes loadVisible return false, so the ad gate in onResume and in
        // downloadSticker no longer holds; commit writes before the next check reads it.
        SharedPreferences.Editor editor = getContext().getSharedPreferences(stickerKey, Context.MODE_PRIVATE).edit();
        editor.putBoolean(stickerKey, false);
        editor.commit();
        // A pack still online is downloaded, and the grid appears when that download succeeds;
        // otherwise the grid shows now.
        if (sticker.isOnline()) {
            stickerLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.VISIBLE);
            downloadSticker();
        } else {
            showGrid();
        }
    }

    private boolean loadVisible() {
        // The default of true covers a pack whose flag was never written.
        return getContext().getSharedPreferences(stickerKey, Context.MODE_PRIVATE).getBoolean(stickerKey, true);
    }

    private void showGrid() {
        stickerLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
        stickerImage.setImageBitmap(null);
        // The adapter is built once per fragment instance, and later calls only refresh it, so the
        // layout manager and the click listener are not set twice.
        if (adapter == null) {
            // Three columns, matching the span count given to the adapter.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
            adapter = new StickerPreviewAdapter(getContext(), sticker, position, 3);
            adapter.setListener(new StickerPreviewAdapter.PreviewClickListener() {
                @Override
                public void onItemClick(View view, int state, int itemPosition) {
                    toggle(view, itemPosition);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * A chosen sticker is unchosen; another is added while fewer than 20 are chosen.
     */
    private void toggle(View selectedMark, int itemPosition) {
        // Sticker names key both selectedStickers and stickerCache, and every branch below updates
        // the two together, so they stay in step.
        StickerBitmapLoader asset = (StickerBitmapLoader) adapter.getStickerAssets().getRes(itemPosition);
        // remove returns true only when the name was present, so one call both tests and unpicks.
        // A sticker already picked leaves both collections and its mark is toggled off.
        if (StickerPicUtils.selectedStickers.remove(asset.getName())) {
            StickerPicUtils.stickerCache.remove(asset.getName());
            adapter.toggleSelection(position, itemPosition, selectedMark);
        } else if (StickerPicUtils.selectedStickers.size() < 20) {
            adapter.toggleSelection(position, itemPosition, selectedMark);
            StickerPicUtils.selectedStickers.add(asset.getName());
            StickerPicUtils.stickerCache.put(asset.getName(), asset);
        } else {
            Toast.makeText(getContext(), R.string.sticker_dialog_choose, Toast.LENGTH_LONG).show();
        }
        // Fires after every tap, including a refused one.
        if (itemClickListener != null) {
            itemClickListener.onSelectionChanged();
        }
    }

    /**
     * Shows the pack's preview (a path under external storage), downloading it first when needed.
     */
    private void showLocalImage(final String path) {
        // The preview area shows and the overlay hides first; the branches below turn the overlay
        // back on while downloading or when offline.
        stickerLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
        // path is appended to the external storage root as a plain string, so it needs a leading
        // separator to name a file under that root.
        final File file = new File(Environment.getExternalStorageDirectory().getPath() + path);
        if (file.exists()) {
            // Decoded only when no bitmap has been cached since the last onPause.
            if (cachedBitmap == null) {
                cachedBitmap = BitmapFactory.decodeFile(file.getPath());
            }
            stickerImage.setImageBitmap(cachedBitmap);
        } else if (DownloadState.wifiConnected || DownloadState.mobileConnected) {
            loadLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            DownloadHelper.getInstance(getContext()).setListener(new DownloadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int current, int total) {
                }

                @Override
                public void onSuccess() {
                    // The fragment may have been detached during the download; in that case views
                    // and getContext are left alone.
                    if (!isAdded()) {
                        return;
                    }
                    cachedBitmap = BitmapFactory.decodeFile(file.getPath());
                    stickerImage.setImageBitmap(cachedBitmap);
                    loadLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {
                }
            }).downloadFile(sticker.getOnlinePath(), null, file);
        } else {
            // No file and no connection: the overlay shows the no-network view in place of the
            // progress view.
            loadLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the pack; afterwards it is no longer online and the grid shows, unless a buy or
     * ad gate still holds.
     */
    public void downloadSticker() {
        // Without a connection this hides the overlay, refreshes the shared network state, shows a
        // toast and stops.
        if (!DownloadState.wifiConnected && !DownloadState.mobileConnected) {
            loadLayout.setVisibility(View.GONE);
            DownloadHelper.refreshNetworkState();
            Toast.makeText(getContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // The helper is obtained with StickerPicUtils.appContext, not getContext, and the failure
        // toast uses the same context, so both still work after the fragment is detached.
        DownloadHelper.getInstance(StickerPicUtils.appContext).setListener(new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onSuccess() {
                // The pack is marked as on the device before the isAdded check, so the mark holds
                // even if the fragment is gone, and the next onResume skips the download gate.
                sticker.setOnline(false);
                if (!isAdded()) {
                    return;
                }
                // These are the same buy and ad tests as in onResume: when either holds the gate
                // view stays, and otherwise the grid replaces it.
                boolean gated = (sticker.isIsbuy() && PurchaseManager.canBuy(getContext(), sticker.getBuykey()))
                        || (sticker.isIsad() && loadVisible() && StickerPicUtils.autoSelect);
                if (!gated) {
                    showGrid();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(StickerPicUtils.appContext, R.string.check_net, Toast.LENGTH_SHORT).show();
                // Views are touched only while the fragment is added; the toast above shows either
                // way.
                if (isAdded()) {
                    loadLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled() {
                // A cancelled download is handled exactly like a failure.
                onFailure();
            }
        }).download(sticker.getName());
    }
}
