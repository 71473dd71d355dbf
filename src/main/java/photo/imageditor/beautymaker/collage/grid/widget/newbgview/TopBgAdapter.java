/*
 * Shows a row of circular image items from a list of drawable resource ids and marks one as
 * selected. Binding sets the image and shows the marker only at the selected position. A tap, when
 * a listener is set, moves the selection, reports the tap, then redraws all items.
 */
package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.newsticker.view.XCRoundRectImageView;

public class TopBgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Integer> items = null;
    /**
     * Starts at 0, so the first item shows the marker before any tap.
     */
    private Integer selected = 0;
    private OnBgItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TopBgAdapter(Context context, ArrayList<Integer> items) {
        this.context = context;
        this.items = items;
    }

    public TopBgHolder createHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_list_top_bg_item, null);
        return new TopBgHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        TopBgHolder holder = (TopBgHolder) holder1;
        // Each entry is a drawable resource id passed straight to setImageResource.
        holder.image.setImageResource(items.get(position));
        if (position == selected) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, not even move the marker.
                if (listener != null) {
                    setSelected(Integer.valueOf(position));
                    listener.onItemClick(v, position);
                    // This full refresh redraws every item again after setSelected's two
                    // single-item updates.
                    notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Redraws the previously and newly selected items; the Integer is unboxed for
     * notifyItemChanged, so it must not be null.
     */
    public void setSelected(Integer select) {
        Integer lastSelect = selected;
        selected = select;
        notifyItemChanged(lastSelect);
        notifyItemChanged(select);
    }

    @Override
    public int getItemCount() {
        // items is set only by the constructor and must not be null.
        return items.size();
    }

    public void setOnItemClickListener(OnBgItemClickListener listener) {
        this.listener = listener;
    }

    public class TopBgHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView image;
        ImageView selectedMark;

        public TopBgHolder(View view) {
            super(view);
            this.image = (XCRoundRectImageView) view.findViewById(R.id.top_bg_img);
            this.image.setCircle(true);
            this.selectedMark = (ImageView) view.findViewById(R.id.bottomshow);
        }
    }
}
