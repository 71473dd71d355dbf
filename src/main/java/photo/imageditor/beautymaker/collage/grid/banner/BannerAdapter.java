/*
 * Adapter for a horizontal banner list: it inflates one card per BannerItem at the width and
 * height the host set, loads the item's asset picture with Glide, and reports taps with the bound
 * position and item.
 */
package photo.imageditor.beautymaker.collage.grid.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;

/**
 * Banner carousel adapter: one item per BannerItem, its asset picture shown at the item size the
 * host sets; a tap reports the position and the item.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {

    private Context context;
    private List<BannerItem> items;
    /**
     * The size defaults apply unless the host calls the setters before the holders are created;
     * holders that already exist keep their old size.
     */
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnBannerItemClickListener listener;

    public BannerAdapter(Context context, List<BannerItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_banner_item, parent, false);
        // These layout params come from inflating with the parent and attachToRoot false, so they
        // already have the parent's type, and only the size is overwritten.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        view.setLayoutParams(params);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, final int position) {
        final BannerItem item = items.get(position);
        Glide.with(context).load("file:///android_asset/" + item.getPath()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time; the listener may be set or
                    // changed after binding, because it is read at the moment of the tap.
                    listener.onItemClick(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        ImageView image;

        BannerHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.banner_image);
        }
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int pos, BannerItem item);
    }
}
