/*
 * Supplies the sticker icon grid for one category, sized at four columns. Call setContext first:
 * it stores the Context that loadCategory and getView use and computes the column width.
 * loadCategory then asks a lazily built StickerFactory for a StickerSource and copies its items
 * into the list. getView fills recycled cells from that list. Every ViewHolder it creates is
 * remembered, so release can detach and recycle the bitmaps of all cells. After release the item
 * list is null and getCount reports 0.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.stickers.manager.StickerFactory;
import photo.imageditor.beautymaker.collage.grid.stickers.source.StickerSource;

public class StickerGridAdapter extends BaseAdapter {

    private Context context;
    int columnWidth;
    StickerFactory catalog;
    List<StickerInfo> items = new ArrayList<StickerInfo>();
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();

    /**
     * The extra 3 pixels are taken off before integer division, so a 1080-pixel screen gives (1080
     * - 3) / 4 = 269.
     */
    public void setContext(Context context) {
        this.context = context;

        // Four icons per row
        columnWidth = (DensityUtil.getScreenWidth(context) - 3) / 4;

    }

    /**
     * Appends to the list and never replaces it, so loading a second category, or the same one
     * twice, adds to the items already present. When the factory returns no source for the type,
     * nothing changes.
     */
    public void loadCategory(StickerFactory.StickerType type) {
        if (catalog == null) {
            catalog = new StickerFactory(context);
        }
        StickerSource source = catalog.createStickerSource(type);
        if (source == null) {
            return;
        }
        // The context must be set before loadItems, because createItem stamps that context onto
        // every StickerInfo it builds.
        source.setContext(context);
        source.loadItems();
        final int count = source.getCount();
        for (int i = 0; i < count; i++) {
            StickerInfo item = source.getItem(i);
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        // items becomes null only through release, and this guard keeps the grid reporting empty
        // afterwards.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Detaching each bitmap from its ImageView before recycling it means the view never keeps a
     * reference to a recycled bitmap. The isRecycled check makes it harmless if a bitmap was
     * already recycled elsewhere.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }

        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            holder.iconView.setImageBitmap(null);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }
        holders.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_pcp_sticker_icon_item, parent, false);

            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.FrameLayout1);
            convertView.setTag(holder);
            // Each new holder is recorded here so that release can reach cells that are no longer
            // on screen.
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused cell still holds the previous position's bitmap. That bitmap is detached
            // and recycled before the new icon is bound.
            holder.iconView.setImageBitmap(null);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                holder.bitmap.recycle();
            }
            holder.bitmap = null;
        }

        final StickerInfo item = items.get(position);
        // The frame's height is forced to the column width from setContext, so every row is
        // exactly as tall as one column is wide.
        holder.frameLayout.getLayoutParams().height = columnWidth;
        holder.bitmap = item.getIconBitmap();
        holder.iconView.setImageBitmap(holder.bitmap);
        holder.iconView.invalidate();

        return convertView;
    }

    /**
     * Per-cell state kept in the view's tag. It holds the bitmap currently shown, so that bitmap
     * can be recycled when the cell is reused or released.
     */
    public final class ViewHolder {
        public ImageView iconView;
        public FrameLayout frameLayout;
        public Bitmap bitmap;
    }

}
