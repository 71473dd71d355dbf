/*
 * Lists the collage's current images as thumbnails, followed by one extra tile for adding more, so
 * the adapter always reports one more item than the data list holds. Each image tile shows its
 * CollageContext bitmap with a delete icon, while the trailing tile shows an add drawable instead.
 * Both kinds of tap go through OnCollageImageListener: onAddClick for the trailing tile, and
 * onItemClick with the CollageContext for a delete icon. The list is kept by reference, so the
 * caller edits it and then calls onItemInserted or the usual notify methods.
 */
package photo.imageditor.beautymaker.collage.grid.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.view.image.IgnoreRecycleImageView;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.CollageContext;

public class CollageImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Assigned, not copied, so changes made by the caller show on the next bind; position
     * items.size() is the add tile, not an element of this list.
     */
    private ArrayList<CollageContext> items;
    private CollageImageAdapter.OnCollageImageListener listener;

    public CollageImageAdapter(ArrayList<CollageContext> data, Context context) {
        this.items = data;
        this.context = context;
    }

    public CollageImageAdapter.CollageImageViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.activity_gallery_selected_item, null);
        // Explicit wrap-content params stand in for the ones lost by inflating with a null parent.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CollageImageAdapter.CollageImageViewHolder(view);
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        CollageImageAdapter.CollageImageViewHolder holder = (CollageImageAdapter.CollageImageViewHolder) viewHolder;
        // The extra last item is the "add" button
        if (position == this.items.size()) {
            // Holders are reused between the add tile and image tiles, so each branch sets every
            // view it touches: the delete icon is hidden here and shown again below.
            holder.deleteImage.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            if (CollageImageAdapter.this.listener != null) {
                                CollageImageAdapter.this.listener.onAddClick();
                            }

                        }
                    }
            );
            holder.centerImage.setImageResource(R.drawable.pic_collage_addlong);
            // Clears a thumbnail left over from an image tile this holder showed earlier.
            holder.bgIconImage.setImageBitmap(null);
        } else {
            holder.deleteImage.setVisibility(View.VISIBLE);
            final CollageContext context = items.get(position);
            // Clears the add drawable in case this holder last showed the add tile.
            holder.centerImage.setImageBitmap(null);
            holder.bgIconImage.setImageBitmap(context.getBitmap());
            // On image tiles only the delete icon reacts to taps, and its callback receives the
            // CollageContext captured at bind time rather than a position, so later shifts in the
            // list do not change which item is reported.
            holder.deleteImage.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            if (CollageImageAdapter.this.listener != null) {
                                CollageImageAdapter.this.listener.onItemClick(context);
                            }

                        }
                    }
            );
            // Removes an add handler a reused holder may still carry, so tapping the body of an
            // image tile does nothing.
            holder.itemView.setOnClickListener(null);
        }

    }

    public int getItemCount() {
        // The extra slot is the add tile, so an empty list still yields one item.
        return this.items.size() + 1;
    }

    public void setOnCollageImageListener(CollageImageAdapter.OnCollageImageListener listener) {
        this.listener = listener;
    }

    public void onItemInserted(int postion) {
        // oldSize is read before notifyItemInserted is called and is then passed to
        // notifyItemRangeChanged with the same position.
        int oldSize = this.items.size();
        notifyItemInserted(postion);
        notifyItemRangeChanged(postion, oldSize);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    /**
     * The listener may be null; taps are then ignored in both branches.
     */
    public interface OnCollageImageListener {
        void onAddClick();

        void onItemClick(CollageContext item);
    }

    class CollageImageViewHolder extends RecyclerView.ViewHolder {
        private IgnoreRecycleImageView bgIconImage;
        private ImageView deleteImage;
        private ImageView centerImage;

        public CollageImageViewHolder(View view) {
            super(view);
            this.bgIconImage = (IgnoreRecycleImageView) view.findViewById(R.id.bg_icon_image);
            this.deleteImage = (ImageView) view.findViewById(R.id.item_delete);
            this.centerImage = (ImageView) view.findViewById(R.id.centeriv);
        }
    }
}
