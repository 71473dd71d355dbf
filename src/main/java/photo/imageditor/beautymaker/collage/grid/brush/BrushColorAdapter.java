/*
 * Shows brush and background swatches in a RecyclerView and tracks which one is chosen. The item
 * list is built once in the constructor from one or two BgSource providers. Binding shows a round
 * color view or an image view depending on the item's type. A click stores the item as
 * selectedBrush, reports it to the listener and then moves the highlight through
 * setSelectedPosition. selectedBrush and selectedPosition are separate state, and a click is the
 * only path in this class that updates both together.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;
import photo.imageditor.beautymaker.collage.grid.newsticker.view.XCRoundRectImageView;

public class BrushColorAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flat list of the items shown, in adapter order; built by initItems and not changed elsewhere
     * in this class.
     */
    private ArrayList<BackgroundRes> brushes;
    private ItemClickListener clickListener;
    private BgSource primaryProvider;
    private BgSource secondaryProvider;
    /**
     * Item returned by getSelectedBrush; it starts as the first item and only a click changes it.
     */
    private BackgroundRes selectedBrush;
    /**
     * Chosen per constructor.
     */
    private boolean useAltLayout = false;
    private int lastIndex = 0;
    /**
     * Adapter position drawn with the highlight border or choose state; it starts at 0, which
     * matches the initial selectedBrush.
     */
    private int selectedPosition = 0;
    private Context context;

    public interface ItemClickListener {
        void onItemClick(int position, BackgroundRes backgroundRes);
    }

    /**
     * Holds both a round color view and a rounded image view; binding shows one and hides the
     * other.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private XCRoundRectImageView imageView;
        private MyRoundView roundView;

        public ColorViewHolder(View view) {
            super(view);
            // Both layouts use the same view ids; only the default layout turns off the circle
            // shape of the image view.
            if (useAltLayout) {
                this.roundView = (MyRoundView) view.findViewById(R.id.myroundview);
                this.imageView = (XCRoundRectImageView) view.findViewById(R.id.myroundimg);
                return;
            }
            this.roundView = (MyRoundView) view.findViewById(R.id.myroundview);
            this.imageView = (XCRoundRectImageView) view.findViewById(R.id.myroundimg);
            this.imageView.setCircle(false);
        }
    }

    /**
     * Uses a single source and the default item layout.
     */
    public BrushColorAdapter(Context context, BgSource colorSource) {
        this.context = context;
        this.primaryProvider = colorSource;
        initItems();
    }

    /**
     * Mixes a second source into the list; initItems decides where its items go.
     */
    public BrushColorAdapter(Context context, BgSource primaryBgSource, BgSource secondaryBgSource) {
        this.context = context;
        this.primaryProvider = primaryBgSource;
        this.secondaryProvider = secondaryBgSource;
        initItems();
    }

    /**
     * Uses a single source, with useAltLayout choosing the alternate item layout.
     */
    public BrushColorAdapter(Context context, BgSource colorSource, boolean useAltLayout) {
        this.context = context;
        this.primaryProvider = colorSource;
        this.useAltLayout = useAltLayout;
        initItems();
    }

    /**
     * The listener must be set before rows are bound: onBindViewHolder attaches a click handler
     * only when a listener is present, so rows bound earlier stay unclickable until they are
     * rebound.
     */
    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initItems() {
        this.brushes = new ArrayList();
        // Example: primary A, B, C and secondary X, Y give A, B, X, Y, C. With fewer than two
        // primary items, the secondary items are never added.
        for (int i = 0; i < this.primaryProvider.getCount(); i++) {
            this.brushes.add(this.primaryProvider.getRes(i));
            // items of the secondary source follow the second primary item
            if (i == 1 && this.secondaryProvider != null) {
                for (int j = 0; j < this.secondaryProvider.getCount(); j++) {
                    this.brushes.add(this.secondaryProvider.getRes(j));
                }
            }
        }
        // The primary source must hold at least one item, or get(0) throws
        // IndexOutOfBoundsException.
        this.selectedBrush = this.brushes.get(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ColorViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // The item view is inflated without a parent, so the inflater does not apply layout params
        // from the XML root.
        View itemView = this.useAltLayout ? LayoutInflater.from(this.context).inflate(R.layout.activity_item_brushcolor, null) : LayoutInflater.from(this.context).inflate(R.layout.activity_brushcolor, null);
        return new ColorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ColorViewHolder holder = (ColorViewHolder) viewHolder;
        final BackgroundRes backgroundRes = this.brushes.get(position);
        // The branches are tested in this order and only the first matching one runs; an item that
        // matches none keeps whatever the recycled holder last showed.
        if (backgroundRes instanceof GradientRes) {
            holder.roundView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.roundView.setColor(((GradientRes) backgroundRes).getColor());
            if (position == this.selectedPosition) {
                holder.roundView.setIshasside(true);
                // The border is set only on the selected row; the unselected branch just turns the
                // side flag off.
                holder.roundView.setBorder(1, Color.parseColor("#FB187C"));
            } else {
                holder.roundView.setIshasside(false);
            }
        } else if (backgroundRes instanceof PatternRes) {
            holder.roundView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.roundView.setColor(((PatternRes) backgroundRes).getColor());
            if (position == this.selectedPosition) {
                holder.roundView.setIshasside(true);
                holder.roundView.setBorder(1, Color.parseColor("#FB187C"));
            } else {
                holder.roundView.setIshasside(false);
            }
        } else if (backgroundRes instanceof ColorRes) {
            holder.roundView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.roundView.setColor(((ColorRes) backgroundRes).getColor());
            if (position == this.selectedPosition) {
                holder.roundView.setIshasside(true);
                holder.roundView.setBorder(1, Color.parseColor("#FB187C"));
            } else {
                holder.roundView.setIshasside(false);
            }
        } else if (backgroundRes instanceof StickerInfo) {
            holder.roundView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(backgroundRes.getIconBitmap());
            if (position == this.selectedPosition) {
                holder.imageView.setChoose(true);
            } else {
                holder.imageView.setChoose(false);
            }
        } else if (backgroundRes instanceof StickerRes) {
            if (holder.roundView != null) {
                holder.roundView.setVisibility(View.GONE);
            }
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(backgroundRes.getIconBitmap());
            if (position == this.selectedPosition) {
                holder.imageView.setChoose(true);
            } else {
                holder.imageView.setChoose(false);
            }
        }
        if (this.clickListener != null) {
            // The handler captures this row's position and item at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new StringBuilder().append("brush - ").append(BrushColorAdapter.this.selectedBrush.getName()).append(" ").append(position);
                    // The listener already sees the new selectedBrush, but the highlight moves
                    // only after the listener returns, in setSelectedPosition.
                    BrushColorAdapter.this.selectedBrush = backgroundRes;
                    BrushColorAdapter.this.clickListener.onItemClick(position, BrushColorAdapter.this.selectedBrush);
                    BrushColorAdapter.this.setSelectedPosition(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.brushes.size();
    }

    public BrushResource getSelectedBrush() {
        // The selected item must be a BrushResource, or this cast throws ClassCastException.
        return (BrushResource) this.selectedBrush;
    }

    /**
     * Does nothing when position is already selected. It changes only the position, never selectedBrush.
     */
    public void setSelectedPosition(int position) {
        if (this.selectedPosition != position) {
            int previousPosition = this.selectedPosition;
            this.selectedPosition = position;
            // Both rows are rebound so the new one gains the highlight and the old one loses it;
            // moving from 2 to 5 notifies 5, then 2.
            notifyItemChanged(this.selectedPosition);
            notifyItemChanged(previousPosition);
        }
    }
}
