/*
 * Feeds a horizontal list of adjust options, drawing each row's icon and label from an AdjustItem
 * and reporting taps through an optional listener. The owner hands over the list with setItems,
 * which redraws every row. Rows show the changed icon for items whose isChanged is true. Labels
 * take the typeface held in AdjustFonts at the moment each holder is created, so that typeface
 * must be set before the list first lays out.
 */
package photo.imageditor.beautymaker.collage.grid.adjustmodle.adjust;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.adjustmodle.AdjustFonts;
import photo.imageditor.beautymaker.collage.grid.base_libs.AdjustItem;

public class AdjustAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AdjustItem> items;
    private OnItemClickListener clickListener;

    public AdjustAdapter(Context ctx) {
        context = ctx;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, AdjustItem item);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setItems(List<AdjustItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class AdjustViewHolder extends RecyclerView.ViewHolder {
        // 图标和标签

        ImageView icon;
        TextView label;

        public AdjustViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.adjustsrc);
            label = (TextView) view.findViewById(R.id.adjusttv);
            label.setTypeface(AdjustFonts.typeface);
        }
    }

    /**
     * Inflates without a parent, so the layout params on the row layout's root are not applied
     * against the RecyclerView.
     */
    public AdjustViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new AdjustViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_item_myadjust, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final AdjustViewHolder holder = (AdjustViewHolder) viewHolder;
        final AdjustItem item = items.get(position);
        if (item.isChanged()) {
            holder.icon.setBackgroundResource(item.getChangedIconRes());
            holder.label.setTextColor(Color.parseColor("#7F7D7D"));
        } else {
            holder.icon.setBackgroundResource(item.getIconRes());
            holder.label.setTextColor(Color.parseColor("#7F7D7D"));
        }
        holder.label.setText(items.get(position).getName());
        // The listener is read at bind time, so one set after rows are bound only reaches rows
        // bound later. The click reports getAdapterPosition, the row's current position, which can
        // differ from the bound position after list changes, while item stays the one that was
        // bound.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(holder.getAdapterPosition(), item);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // The last three entries of the list never become rows: with 11 items, 8 are shown. The
        // list must therefore hold at least three items.
        return items.size() - 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);

    }

    public List<AdjustItem> getItems() {
        return items;
    }

}
