/*
 * Adapts a list of color backgrounds to RecyclerView rows that show either a tinted swatch or a
 * "none" icon, plus a selection mark. selectedIndex is the single shared state: row clicks and
 * setSelectedIndex both change it and then redraw every row with notifyDataSetChanged, and bind
 * reads it to decide which row is marked. The list is held by reference, so changes the owner
 * makes to it show up on the next redraw.
 */
package photo.imageditor.beautymaker.collage.grid.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;

public class BgItemAdapter extends RecyclerView.Adapter {
    private List<BackgroundRes> items;
    private Context context;
    private ItemClickListener listener;
    /**
     * Starts at 0, so the first row is marked before any click or setSelectedIndex call.
     */
    private int selectedIndex = 0;
    private boolean enabled = true;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        ImageView noneImage;
        ImageView selectImage;
        View whiteBox;
        public ItemHolder(View view) {
            super(view);
            mainImage = (ImageView) view.findViewById(R.id.img_main);
            selectImage = (ImageView) view.findViewById(R.id.img_select);
            noneImage = (ImageView) view.findViewById(R.id.img_main_color_none);
            whiteBox = view.findViewById(R.id.white_color_box);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 when the row has no current position, for
                    // example while a change is pending, so the bounds check drops such clicks.
                    int item = ItemHolder.this.getAdapterPosition();
                    if (item < 0 || item >= BgItemAdapter.this.items.size()) { return; }
                    // The index is stored before the listener runs and the redraw comes after, so
                    // a listener that calls setSelectedIndex with the same index causes no second
                    // redraw.
                    BgItemAdapter.this.selectedIndex = item;
                    if (BgItemAdapter.this.listener != null) {
                        BgItemAdapter.this.listener.onItemClick(item,BgItemAdapter.this.items.get(item),false);
                    }
                    BgItemAdapter.this.notifyDataSetChanged();
                }
            });
        }

        public void bind(List<BackgroundRes> items, int index) {
            // Every item must be a ColorBackgroundRes, otherwise this cast throws.
            ColorBackgroundRes item = (ColorBackgroundRes) items.get(index);
            // getName must not be null here. For the "none" entry the tinted swatch is hidden with
            // INVISIBLE, which keeps its space, and the icon asset is shown only when an icon file
            // name is set.
            if (item.getName().equals("none")) {
                String fileName = item.getIconFileName();
                if(fileName != null && !fileName.equals(""))
                {
                    Bitmap bitmap = null;
                    bitmap = BitmapUtils.loadAssetBitmap(context.getResources(), item.getIconFileName());
                    noneImage.setVisibility(View.VISIBLE);
                    noneImage.setImageBitmap(bitmap);
                }
                mainImage.setVisibility(View.INVISIBLE);
            } else {
                noneImage.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                // The swatch image is tinted with the item's ARGB color through setColorFilter.
                mainImage.setColorFilter(item.getColor());
            }

            if (index == BgItemAdapter.this.selectedIndex) {
                selectImage.setVisibility(View.VISIBLE);
            }
            else {
                selectImage.setVisibility(View.INVISIBLE);
            }

            // A white item gets a visible box unless it is the selected one
            if(item.getColor() == -1)
            {
                // The check above compares against -1, which as an ARGB int is 0xFFFFFFFF, opaque
                // white.
                if(index != BgItemAdapter.this.selectedIndex)
                whiteBox.setVisibility(View.VISIBLE);
                else
                whiteBox.setVisibility(View.INVISIBLE);
            }
            else
                whiteBox.setVisibility(View.INVISIBLE);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int index, BackgroundRes item, boolean showSelector);
    }

    public BgItemAdapter(Context context, List<BackgroundRes> list) {
        this.context = context;
        this.items = list;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(this.context).inflate(R.layout.pp_view_square_bgeffect_recycler_adapter_item_pro, parent, false));
    }

    public void bindItem(ItemHolder holder, int position) {
        holder.bind(this.items, position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setItemClickListener(ItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public void setSelectedIndex(int index) {
        // Returning early on an equal index avoids redrawing the whole list when nothing changed;
        // an out-of-range value is stored as given, and then no row is marked.
        if (this.selectedIndex == index) { return; }
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

}
