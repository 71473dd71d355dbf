/*
 * Shows a list of frame thumbnails taken from either the free or the locked frame list of the
 * shared FrameItem instance, chosen once in the constructor by listType. Binding loads each
 * thumbnail from the asset logo folder with Glide, highlights the selected item and shows a
 * lock-coloured round badge on frames that are still locked. A tap either passes the frame to the
 * FrameSelectListener or, when the frame still needs downloading, runs the download button's
 * handler, which downloads through DownloadHelper and selects the frame on success unless the
 * download was cancelled. Selection is kept per adapter as an index, plus the static
 * lastSelectedIndex, so only the adapter whose listType matches highlights its item.
 */
package photo.imageditor.beautymaker.collage.grid.widget.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.brush.MyRoundView;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadState;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;

public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    String logoBaseUrl = "file:///android_asset/framer/logo/";
    /**
     * Cleared when a download starts and set by onCancelled; onSuccess only selects the frame
     * while it is false.
     */
    private boolean downloadCancelled = false;
    /**
     * Pixel size that Glide scales thumbnails to; -1 means not yet computed, and it is filled from
     * 70 dp on the first bind.
     */
    int itemSize = -1;
    private FrameSelectListener listener;
    public Context context;
    private List<FrameItem> frames;
    /**
     * 0 uses the free frame list and any other value the locked list; it is also reported to the
     * listener and compared with lastSelectedIndex.
     */
    private int listType;
    /**
     * Position highlighted in this adapter; it only shows when listType also equals
     * lastSelectedIndex.
     */
    private int selectedIndex;
    // List type the current selection belongs to, shared across adapters
    public static int lastSelectedIndex;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int inViewType) {
        return createFrameViewHolder(parent, inViewType);
    }


    /**
     * index is the position highlighted at first.
     */
    public FrameAdapter(Context ctx, int index, int listType) {
        context = ctx;
        this.listType = listType;
        selectedIndex = index;

        if (listType == 0)
            frames = FrameItem.getInstance().getFreeFrames();
        else
            frames = FrameItem.getInstance().getLockedFrames();

    }

    public void setListener(FrameSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The layout is inflated without a parent, so the width is set explicitly to the size68
     * dimension with full height; the view type argument is ignored.
     */
    public FrameViewHolder createFrameViewHolder(ViewGroup parent, int aInt) {
        FrameViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_frame_pic_item, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size68), RecyclerView.LayoutParams.MATCH_PARENT));
        holder = new FrameViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {

        final FrameViewHolder frameHolder = (FrameViewHolder) viewHolder;
        if (itemSize == -1) {
            itemSize = DensityUtil.dp2px(context, 70);
        }
        // override keeps Glide from decoding thumbnails larger than the item.
        Glide.with(context).load(logoBaseUrl + frames.get(position).getFileName()).override(itemSize, itemSize).into(frameHolder.iconImage);

        // Labels are one-based: position 0 shows "1".
        frameHolder.nameText.setText(String.valueOf(position + 1));

        // Both checks are needed so that two adapters with equal selectedIndex but different list
        // types don't both show the mask.
        if ((position == selectedIndex) && (listType == lastSelectedIndex)) {
            frameHolder.nameText.setTextColor(Color.WHITE);
            frameHolder.iconMask.setVisibility(View.VISIBLE);
        } else {
            frameHolder.iconMask.setVisibility(View.GONE);
            frameHolder.nameText.setTextColor(Color.parseColor("#ffffff"));
        }
        TouchEffects.setQuickBounceAnimation(frameHolder.itemView, context);
        // Without a listener set before binding, items get no click handler.
        if (listener != null) {
            frameHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Frames that still need downloading go through the download button
                    if (frames.get(position).needsDownload()) {
                        frameHolder.downloadLayout.performClick();
                        return;
                    }
                    listener.onFrameSelected(position, listType);
                    listener.onFrameClick(frames.get(position));
                    updateSelection(position);
                    // The rebind requested by notifyItemChanged happens on a later layout pass, so
                    // setting lastSelectedIndex after updateSelection still decides the highlight.
                    FrameAdapter.lastSelectedIndex = listType;
                }
            });
        }
        frameHolder.textBgLayout.setBackgroundColor(Color.parseColor("#141414"));
        // Ad-locked frames get the badge only while their preference entry is true (true when
        // absent) and ad removal has not been bought.
        if (frames.get(position).isAdLocked() && isFrameAvailable(frames.get(position))&&!AdConfig.getBoolean2(context, AdConfig.AdConfigKey.ISBUY_AD,false)) {
            frameHolder.adLayout.setVisibility(View.GONE);
            frameHolder.roundView.setColor(Color.parseColor(frames.get(position).getLockColor()));
            frameHolder.roundView.setVisibility(View.VISIBLE);
        } else if (frames.get(position).isPaidLocked() && !isFrameAdUnlocked(frames.get(position))) {
            frameHolder.adLayout.setVisibility(View.GONE);
            frameHolder.roundView.setColor(Color.parseColor(frames.get(position).getLockColor()));
            frameHolder.roundView.setVisibility(View.VISIBLE);
        } else {
            frameHolder.roundView.setColor(Color.TRANSPARENT);
            frameHolder.downloadLayout.setVisibility(View.GONE);
            frameHolder.adLayout.setVisibility(View.GONE);
            frames.get(position).setAdLocked(false);
            frames.get(position).setPaidLocked(false);
        }

        // Tapping the ad overlay runs the same download flow.
        frameHolder.adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameHolder.downloadLayout.performClick();
            }
        });
        frameHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no connection the network state is refreshed and a message shown, so a
                // later tap can retry.
                if (DownloadState.wifiConnected || DownloadState.mobileConnected) {
                    downloadCancelled = false;
                    // Each tap installs a new listener on the helper from getInstance and then
                    // starts downloading this frame's file name.
                    DownloadHelper.getInstance(context).setListener(new DownloadListener() {
                        @Override
                        public void onCancelled() {

                            Log.e("=====点击---","4444---");
                            downloadCancelled = true;
                        }

                        @Override
                        public void onProgress(int progress, int total) {

                        }

                        @Override
                        public void onSuccess() {
                            // A finished download marks the frame as no longer needing download
                            // and selects it the same way as a direct tap.
                            if (!downloadCancelled) {

                                frames.get(position).setNeedsDownload(false);
                                listener.onFrameSelected(position, listType);
                                listener.onFrameClick(frames.get(position));
                                updateSelection(position);
                                lastSelectedIndex = listType;
                                Log.e("=====点击---","1111---");
                            }

                            Log.e("=====点击---","2222---");
                        }

                        @Override
                        public void onFailure() {
                            Log.e("=====点击---","3333---");
                            // A failed download only shows the network message; the frame stays as
                            // it was.
                            Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
                        }
                    }).download(frames.get(position).getFileName());
                }else {
                    DownloadHelper.refreshNetworkState();
                    Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }



    /**
     * Looks up the item's child views once, so binding doesn't search the tree again.
     */
    class FrameViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adLayout, downloadLayout;
        private FrameLayout rootLayout;
        private TextView nameText;
        private View iconMask;
        private MyRoundView roundView;
        private ImageView iconImage;
        private RelativeLayout textBgLayout;

        public FrameViewHolder(View v) {
            super(v);
            this.iconImage = (ImageView) v.findViewById(R.id.bg_icon_image);
            // The dark background shows until the thumbnail loads.
            this.iconImage.setBackgroundColor(Color.parseColor("#1e1e1e"));
            this.iconMask = v.findViewById(R.id.bg_icon_image_mask);
            this.nameText = (TextView) v.findViewById(R.id.bg_itme_name);
            this.downloadLayout = (RelativeLayout) v.findViewById(R.id.bg_frame_down);
            this.adLayout = (RelativeLayout) v.findViewById(R.id.bg_frame_ad);
            this.roundView = (MyRoundView) v.findViewById(R.id.bg_round);
            this.textBgLayout = (RelativeLayout) v.findViewById(R.id.bg_tv);
            this.rootLayout = (FrameLayout) v.findViewById(R.id.root_layout);
            nameText.setTypeface(BeseCollageApplication.appTypeface);
        }
    }

    /**
     * Purchase state is looked up by the frame's product id.
     */
    private boolean isFrameAdUnlocked(FrameItem frameItem) {
        return PurchaseManager.isPurchased(context, frameItem.getProductId());
    }

    /**
     * Reads the boolean stored under the frame's key in FrameItem's preferences file, giving true
     * when no entry exists.
     */
    public boolean isFrameAvailable(FrameItem item) {
        SharedPreferences prefs = context.getSharedPreferences(FrameItem.prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(item.getKey(), true);
    }

    /**
     * With 2 selected and 5 tapped, selectedIndex becomes 5 and items 5 and 2 rebind; passing -1
     * clears the selection without refreshing any item.
     */
    public void updateSelection(int newSelect) {
        int preSelected = selectedIndex;
        selectedIndex = newSelect;
        if (newSelect != -1) {
            notifyItemChanged(newSelect);
            notifyItemChanged(preSelected);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        if (frames == null) {
            return 0;
        }
        return frames.size();
    }

    /**
     * Of these callbacks, this adapter only calls onFrameSelected and onFrameClick.
     */
    public interface FrameSelectListener {
        void onClose();

        void onFrameSelected(int position, int listType);

        void onLog(final String path);

        void onFrameDownload(final FrameItem item);

        void onFrameClick(FrameItem item);
    }

}
