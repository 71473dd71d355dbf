/*
 * Shows share targets as icon-and-text tiles built from ShareItem entries, with icons loaded by
 * Glide from drawable resource ids. A touch listener dims the icon while a tile is pressed. A
 * click listener, attached only when a listener was set before binding, reports the tile's current
 * adapter position through OnShareClickListener. The touch listener does not consume events, so
 * pressing still reaches the click handling.
 */
package photo.imageditor.beautymaker.collage.grid.widget.adapter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;

public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ShareItem> shares;
    private Context context;
    private ShareAdapter.OnShareClickListener listener;
    int imageSize;

    public ShareAdapter(Context context, ArrayList<ShareItem> shares) {
        this.context = context;
        this.shares = shares;
    }

    public void setOnShareClickListener(ShareAdapter.OnShareClickListener listener) {
        this.listener = listener;
    }

    public ShareAdapter.ShareViewHolder createHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root does not apply the root element's layout attributes from
        // the item layout.
        View view = View.inflate(this.context, R.layout.activity_share_item, null);
        return new ShareAdapter.ShareViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ShareAdapter.ShareViewHolder holder = (ShareAdapter.ShareViewHolder) viewHolder;
        final ShareItem shareEntity = this.shares.get(position);
        if (imageSize == -1) {
            imageSize = DensityUtil.dip2px(context, 50.0F);
            Log.e("ShareAdapter", "onBindViewHolder: " + imageSize);
        }

        // Integer.valueOf makes Glide treat the value as a resource id.
        Glide.with(this.context).load(Integer.valueOf(shareEntity.getIconRes())).into(holder.shareImage);

        holder.shareText.setText(shareEntity.getText());
        holder.itemView.setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // Dim the icon while it is pressed
                        int action = event.getAction();
                        // Cancel restores the alpha so a drag off the item does not leave it
                        // dimmed.
                        if (action != MotionEvent.ACTION_CANCEL) {
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    // The icon drops to 0.6 alpha while pressed and returns to
                                    // full alpha on release or cancel.
                                    holder.shareImage.setAlpha(0.6F);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    holder.shareImage.setAlpha(1.0F);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            holder.shareImage.setAlpha(1.0F);
                        }
                        // Returning false leaves the event unconsumed, so the click listener still
                        // fires on release.
                        return false;
                    }
                }
        );


        // The listener must be set before rows are bound; one set later takes effect only after a
        // rebind.
        if (listener != null) {
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // The reported value is read from the holder at click time, not taken
                            // from the bound position.
                            listener.onShareClick(holder.getAdapterPosition());
                        }
                    }
            );
        }
    }

    public int getItemCount() {
        return this.shares.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the default view type, so one holder type serves all share items.
        return super.getItemViewType(position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public interface OnShareClickListener {
        void onShareClick(int position);
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView shareImage;
        TextView shareText;

        public ShareViewHolder(View view) {
            super(view);
            this.shareImage = (ImageView) view.findViewById(R.id.shareimg);
            this.shareText = (TextView) view.findViewById(R.id.share_text);
            // The app-wide typeface is applied once per holder, not on each bind.
            shareText.setTypeface(BeseCollageApplication.appTypeface);
        }
    }
}
