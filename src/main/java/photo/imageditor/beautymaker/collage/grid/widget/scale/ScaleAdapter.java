/*
 * Binds the ratio list from RatioProvider into a horizontal RecyclerView, one icon per row, and
 * tracks a single selected position. onBindViewHolder sizes each icon from the item's base size,
 * loads the selected or normal drawable with Glide and wires a click handler. A click asks the
 * registered listener, and only if it returns true does setSelectedIndex move the highlight and
 * rebind the old and new rows.
 */
package photo.imageditor.beautymaker.collage.grid.widget.scale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;

public class ScaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private Context context;
    private RatioProvider ratioProvider;
    /**
     * Position whose selected icon is drawn; the constructor accepts any value without checking it
     * against the list size.
     */
    private int selectedIndex;
    public interface OnItemClickListener{
        /**
         * Returning true accepts the click and moves the highlight to position; false leaves the
         * selection unchanged.
         */
        boolean onItemClick(RatioItem item, int position);
    }
    private OnItemClickListener listener;



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newItemHolder(parent, viewType);
    }

    public ScaleAdapter(Context context, int selectedIndex, boolean showNoRatio) {
        this.context = context;
        this.ratioProvider = new RatioProvider(context, showNoRatio);
        this.selectedIndex = selectedIndex;
    }

    public RatioViewHolder newItemHolder(ViewGroup parent, int viewType) {
        // With a null root the inflated view gets no layout params from a parent, so they are set
        // by hand on the next line.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_collage_scale, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.MATCH_PARENT));
        return new RatioViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RatioViewHolder viewHolder = (RatioViewHolder) holder;
        final RatioItem ratioItem = ratioProvider.getRatio(position);
        ViewGroup.LayoutParams vlp = viewHolder.iconView.getLayoutParams();
        // Base size times unitSize, truncated to int: a 50 base with unitSize 2.5 gives 125
        // pixels, and the 44x60 no-ratio icon gives 110x150.
        int width = (int) (ratioItem.getWidth() * BeseCollageApplication.unitSize);
        int height = (int) (ratioItem.getHeight() * BeseCollageApplication.unitSize);
        vlp.width = width;
        vlp.height = height;
        if (position == selectedIndex) {
            // override makes Glide decode at the same size the view was just given.
            Glide.with(context).load(ratioItem.getSelectedIconId()).override(width, height).into(viewHolder.iconView);
        } else {
            Glide.with(context).load(ratioItem.getIconID()).override(width, height).into(viewHolder.iconView);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time; with no listener set, clicks never
                // change the selection.
                if (listener != null && listener.onItemClick(ratioItem, position)){
                    setSelectedIndex(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ratioProvider.getCount();
    }

    /**
     * Repeating the current index does nothing. The old index is kept before the field is
     * overwritten, so both the old and new positions are rebound.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex != this.selectedIndex) {
            int lastIndex = this.selectedIndex;
            this.selectedIndex = selectedIndex;
            notifyItemChanged(lastIndex);
            notifyItemChanged(selectedIndex);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class RatioViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private View lineView;
        public RatioViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.list_item_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_text_title);
            lineView = itemView.findViewById(R.id.view_line);

        }
    }
}
