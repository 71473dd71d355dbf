/*
 * Binds a list of OrderItem rows into a RecyclerView, each row showing a banner bitmap, three
 * thumbnails and a drag handle icon. The adapter stores the caller's list object rather than a
 * copy, so when that list is reordered elsewhere and the adapter is notified, the new order is
 * what gets bound. Bitmaps come from each OrderItem on demand, and releaseItems asks every item to
 * drop them when the screen closes.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.setorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OrderItem> items;
    private Context context;
    /**
     * Pixel sizes read from dimension resources on the first bind; -1 marks them as not loaded
     * yet.
     */
    int sizeSmall = -1, sizeMedium = -1, sizeLarge = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OrderAdapter(Context context, List<OrderItem> items) {
        this.context = context;
        this.items = items;
    }

    public OrderViewHolder createHolder(ViewGroup parent, final int viewType) {
        OrderViewHolder holder = new OrderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.activity_item_order, parent, false));

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder only builds OrderViewHolder instances.
        OrderAdapter.OrderViewHolder h = (OrderAdapter.OrderViewHolder) holder;

        if (sizeLarge == -1) {
            sizeLarge = (int) (context.getResources().getDimension(R.dimen.size110));
            sizeSmall = (int) (context.getResources().getDimension(R.dimen.size57));

            sizeMedium = (int) (context.getResources().getDimension(R.dimen.size40));

        }
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(Integer.valueOf(R.drawable.sort)).dontAnimate())
                .override(sizeLarge, sizeSmall)).into(h.menuView);

        // Decodes the banner on this item's first bind and reuses the cached bitmap afterwards;
        // this runs on the UI thread.
        h.bannerView.setImageBitmap(items.get(position).getBitmap(context));

        // Each row asks for three thumbnails; getThumb yields null when the item has no thumbnail
        // array, which leaves the view without a bitmap.
        h.image1View.setImageBitmap(items.get(position).getThumb(0));
        h.image2View.setImageBitmap(items.get(position).getThumb(1));
        h.image3View.setImageBitmap(items.get(position).getThumb(2));

    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerView;
        ImageView image1View, image2View, image3View;
        ImageView menuView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            bannerView = (ImageView) itemView.findViewById(R.id.banner);
            image1View = (ImageView) itemView.findViewById(R.id.img1);
            image2View = (ImageView) itemView.findViewById(R.id.img2);
            image3View = (ImageView) itemView.findViewById(R.id.img3);
            menuView = (ImageView) itemView.findViewById(R.id.menu);
        }
    }

    /**
     * Drops each item's bitmap reference, so a later bind would decode the banner again.
     */
    public void releaseItems() {
        if (items == null || items.size() <= 0) return;
        for (OrderItem item : items) {
            item.recycle();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
