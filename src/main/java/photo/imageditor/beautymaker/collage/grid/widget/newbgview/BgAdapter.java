/*
 * Shows one background category as a row of square thumbnails and reports taps on them. On each
 * bind it asks the shared BgManager for the item at the adapter position within the fixed
 * category, then draws it in one of three ways: a downloaded icon file for online items, a flat
 * color swatch for the COLOR category, or an asset image otherwise. selectedPosition controls the
 * highlight mask and the label color. A tap passes the position to the registered listener and
 * then moves the selection, which rebinds the newly selected cell and the previously selected one.
 */
package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.widget.background.BgImageRes;

public class BgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Joined in front of an asset-relative icon path so Glide loads it from the APK assets instead
     * of from the file system.
     */
    String assetPrefix = "file:///android_asset/";
    private BgManager bgManager;
    private BgType category;
    private Context context;
    /**
     * Gets every holder that inflateViewHolder creates, in creation order.
     */
    private List<BgViewHolder> holders;
    /**
     * Holds -1 until the first bind, which replaces it with 70 dp in pixels. Later binds reuse
     * that value for every Glide override.
     */
    int iconSize;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Holds -1 while no cell is selected. Otherwise it holds the adapter position that gets the
     * mask and the opaque label.
     */
    private int selectedPosition;

    public class BgViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView iconImage;
        private View iconMask;
        private TextView nameText;
        private RelativeLayout topLayout;

        public BgViewHolder(View view) {
            super(view);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.rl);
            this.topLayout = (RelativeLayout) view.findViewById(R.id.bg_item_top_rl);
            this.iconImage = (ImageView) view.findViewById(R.id.bg_icon_image);
            this.iconMask = view.findViewById(R.id.bg_icon_image_mask);
            this.nameText = (TextView) view.findViewById(R.id.bg_itme_name);
            // The typeface is applied once per holder, not on every bind.
            this.nameText.setTypeface(BeseCollageApplication.appTypeface);
        }
    }

    /**
     * The category is fixed here and no setter is shown, so item counts and items always come from
     * this one BgManager category.
     */
    public BgAdapter(Context context, BgType bgType) {
        this.iconSize = -1;
        this.category = BgType.COLOR;
        this.selectedPosition = -1;
        this.context = context;
        this.category = bgType;
        this.bgManager = BgManager.getInstance(this.context);
        this.holders = new ArrayList();
        this.selectedPosition = -1;
    }

    public BgType getCategory() {
        return this.category;
    }

    public BgViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated with a null root, so it is not attached to the RecyclerView
        // at this point.
        View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_view_bg_image_item, null);
        BgViewHolder bgViewHolder = new BgViewHolder(inflate);
        this.holders.add(bgViewHolder);
        return bgViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BgViewHolder holder = (BgViewHolder) viewHolder;
        if (this.iconSize == -1) {
            this.iconSize = DensityUtil.dpToPx(this.context, 70.0f);
        }
        // The position is always below getItemCount because both use the same category. The cast
        // holds for every entry BgManager builds.
        BgImageRes bgImageRes = (BgImageRes) this.bgManager.getCategoryItem(position, this.category);
        if (bgImageRes.isOnline()) {
            // Online items take their thumbnail from the downloaded icon file that DownloadHelper
            // maps the icon name to. They do not load from assets.
            Glide.with(this.context).load(new File(DownloadHelper.getLocalFilePath(bgImageRes.getIconFileName()))).override(this.iconSize, this.iconSize).into(holder.iconImage);
        } else if (BgType.COLOR == this.category) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            // Color swatches are resized to 40 by 65 units of unitSize, so they look narrower than
            // image cells, and their number label is hidden.
            layoutParams.width = (int) (40.0f * BeseCollageApplication.unitSize);
            layoutParams.height = (int) (65.0f * BeseCollageApplication.unitSize);
            holder.itemLayout.setLayoutParams(layoutParams);
            holder.nameText.setVisibility(View.GONE);
            // The first color entry is a placeholder shown with the palette icon.
            if (position == 0) {
                // A background of 0 is transparent, so only the palette drawable shows in this
                // cell.
                holder.iconImage.setBackgroundColor(0);
                holder.iconImage.setImageResource(R.drawable.bgcolorful);
            } else {
                // Clears any drawable left on a recycled cell, such as the palette icon from
                // position 0, so the background color can show. For color entries the icon file
                // name holds a hex string such as "#ffffff".
                holder.iconImage.setImageResource(0);
                holder.iconImage.setBackgroundColor(Color.parseColor(bgImageRes.getIconFileName()));
            }
        } else {
            Glide.with(this.context).load(this.assetPrefix + bgImageRes.getIconFileName()).override(this.iconSize, this.iconSize).into(holder.iconImage);
        }
        TouchEffects.setQuickBounceAnimation(holder.itemView, this.context);
        // The label is 1-based: position 0 shows "1".
        holder.nameText.setText(String.valueOf(position + 1));
        if (position == this.selectedPosition) {
            // -1 is 0xFFFFFFFF, opaque white. Unselected labels use white with alpha 0x4d, so the
            // selected one stands out.
            holder.nameText.setTextColor(-1);
            holder.iconMask.setVisibility(View.VISIBLE);
        } else {
            holder.iconMask.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(Color.parseColor("#4dffffff"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BgAdapter.this.itemClickListener != null) {
                    // The listener gets null for the parent and the view and 0 for the id, so only
                    // the position carries information.
                    BgAdapter.this.itemClickListener.onItemClick(null, null, position, 0);
                    // The selection moves only when a listener is registered. Without one, taps
                    // change nothing visible.
                    BgAdapter.this.setSelectedPosition(position);
                }
            }
        });
    }

    /**
     * Moving the selection from 2 to 5 stores 5, then rebinds cell 5 and cell 2, so the old mask
     * goes away. Passing -1 stores it but notifies no cell, so a visible highlight stays until
     * that cell is bound again.
     */
    public void setSelectedPosition(int position) {
        int previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        if (position != -1) {
            notifyItemChanged(position);
            notifyItemChanged(previousPosition);
        }
    }

    /**
     * Binds every cell again, e.g. once a pack's files are downloaded.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the category list, so it matches the positions that
        // getCategoryItem accepts in onBindViewHolder.
        return this.bgManager.getCategoryCount(this.category);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions and not the item behind them.
        return (long) position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
