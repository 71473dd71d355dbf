/*
 * Shows a row of bottom menu entries, each an icon loaded by Glide and a text label, taken from
 * two parallel resource-id arrays indexed by adapter position. Taps go to an OnBgItemClickListener
 * with the tapped position. The entry whose label is R.string.bottom_9brush also carries a red dot
 * until that entry is first tapped. The dot's state is the AdConfig ISSHOWDIY flag, read on every
 * bind and cleared by that tap, so it is stored outside the adapter rather than in one of its
 * fields.
 */
package photo.imageditor.beautymaker.collage.grid.widget.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.OnBgItemClickListener;

public class BottomMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnBgItemClickListener listener;
    private Context context;
    /**
     * Must be at least as long as iconIds, because the item count comes from iconIds and binding
     * reads this array at the same position.
     */
    private int[] iconIds;
    private int[] labelIds;

    public BottomMenuAdapter(Context context, int[] iconIds, int[] labelIds,int panelHeight, boolean complete) {
        this.context = context;
        this.iconIds = iconIds;
        this.labelIds = labelIds;
    }

    public BottomMenuAdapter.BottomMenuViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the XML root element's layout attributes are not applied to the
        // inflated item.
        View view = inflater.inflate(R.layout.activity_bottom_item, null);
        BottomMenuAdapter.BottomMenuViewHolder holder = new BottomMenuAdapter.BottomMenuViewHolder(view);
        return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final BottomMenuAdapter.BottomMenuViewHolder holder = (BottomMenuAdapter.BottomMenuViewHolder) viewHolder;
        Glide.with(this.context).load(Integer.valueOf(iconIds[position])).into(holder.iconView);

        // The label colour is set as a fixed ARGB int on every bind, so a recycled holder never
        // keeps a different colour.
        holder.labelView.setTextColor(-8355712);

        holder.labelView.setText(this.labelIds[position]);
        // The click handler is attached only if a listener was set before this bind; a listener
        // set later takes effect only when rows are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            listener.onItemClick(holder.itemView, position);
                            // Tapping the brush entry stores false and rebinds every row, which
                            // sends each one through the first branch below and hides the dot.
                            if (labelIds[position] == R.string.bottom_9brush) {
                                AdConfig.putBoolean(BeseCollageApplication.appContext, AdConfig.AdConfigKey.ISSHOWDIY,false);
                                notifyDataSetChanged();
                            }
                        }
                    }
            );

        }

        // With no stored value the default true applies, so the dot starts visible on the brush
        // entry and on no other entry.
        if (! AdConfig.getBoolean2(BeseCollageApplication.appContext, AdConfig.AdConfigKey.ISSHOWDIY, true)) {
            holder.redDot.setVisibility(View.INVISIBLE);
        } else {
            if (labelIds[position] == R.string.bottom_9brush) {
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                holder.redDot.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOnMenuClickListener(OnBgItemClickListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        // Only iconIds sets the count; an empty icon array gives an empty menu.
        return this.iconIds.length;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    /**
     * Views are looked up once per holder, and the typeface and ripple background are applied here
     * rather than on each bind.
     */
    class BottomMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView labelView;
        private ImageView redDot;
        private ImageView iconView;

        public BottomMenuViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.bottomimg);
            this.labelView = (TextView) view.findViewById(R.id.bottomtv);
            this.redDot = (ImageView) view.findViewById(R.id.showRed);
            labelView.setTypeface(BeseCollageApplication.appTypeface);

            // Ripple drawables need API 21, so older devices keep the layout's own background; a
            // failure while setting it is printed and otherwise ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    view.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
