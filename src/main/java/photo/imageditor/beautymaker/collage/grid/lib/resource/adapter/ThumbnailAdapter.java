/*
 * Builds each cell in getView as a vertical LinearLayout holding an ImageView, then a TextView,
 * and reuses a passed LinearLayout by child index 0 and 1. Icons are decoded lazily through
 * getIconBitmap and cached per position in icons, which dispose recycles. Most setters only store
 * a value that shows when cells are next bound. Icon and text sizes are applied only when a cell
 * is first created, so a reused cell keeps its old sizes.
 */
package photo.imageditor.beautymaker.collage.grid.lib.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;

/**
 * Lists resources as icon cells for a horizontal list: each cell shows the icon bitmap, framed
 * with a border when it is the selected position, and optionally the item's label under it.
 * Sizes are given in dp, the border width in pixels.
 */
public class ThumbnailAdapter extends BaseAdapter {
    private final Context context;
    private final BackgroundRes[] items;
    private final Bitmap[] icons;
    private int itemWidth;
    /**
     * The default cell is 70 dp high and the default icon is 60 by 60 dp.
     */
    private int itemHeight = 70;
    private int iconWidth = 60;
    private int iconHeight = 60;
    private boolean showSelectBorder = true;
    private int selectedColor = Color.WHITE;
    /**
     * A value of -1 means unset here and in textWidth: the border falls back to 2 dp and the text
     * width to the icon width.
     */
    private float borderWidth = -1;
    /**
     * -1 matches no position, so no border is drawn until a selection is set.
     */
    private int selectPosition = -1;
    private int textWidth = -1;
    private int textSize = 12;
    private int textColor = Color.WHITE;
    private int textBackgroundColor = Color.TRANSPARENT;
    private boolean textVisible;

    public ThumbnailAdapter(Context context, BackgroundRes[] items) {
        this.context = context;
        // A null array is treated as empty, so getCount returns 0.
        this.items = items == null ? new BackgroundRes[0] : items;
        this.icons = new Bitmap[this.items.length];
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemLayout(int itemHeight, int iconWidth, int iconHeight) {
        this.itemHeight = itemHeight;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    public void setShowSelectBorder(boolean showSelectBorder) {
        this.showSelectBorder = showSelectBorder;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Rebinds the cells at once so the border moves; the other setters wait for the next
        // getView.
        notifyDataSetChanged();
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    public void setTextVisible(boolean textVisible) {
        this.textVisible = textVisible;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell;
        ImageView iconView;
        TextView textView;
        // Any LinearLayout is taken to be a cell built here, with the icon at child 0 and the
        // label at child 1.
        if (convertView instanceof LinearLayout) {
            cell = (LinearLayout) convertView;
            iconView = (ImageView) cell.getChildAt(0);
            textView = (TextView) cell.getChildAt(1);
        } else {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(iconView, new LinearLayout.LayoutParams(dp(iconWidth), dp(iconHeight)));
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            cell.addView(textView, new LinearLayout.LayoutParams(
                    textWidth > 0 ? dp(textWidth) : dp(iconWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Uses itemWidth when it is above 0, otherwise the icon width; with the defaults that is
        // 60 dp, or 120 px at density 2.
        cell.setMinimumWidth(dp(itemWidth > 0 ? itemWidth : iconWidth));
        cell.setMinimumHeight(dp(itemHeight));

        BackgroundRes item = items[position];
        // An icon is decoded again only when its slot is empty or its bitmap was recycled, as
        // after dispose. A null item leaves the slot null and the image blank.
        if (icons[position] == null || icons[position].isRecycled()) {
            icons[position] = item == null ? null : item.getIconBitmap();
        }
        iconView.setImageBitmap(icons[position]);

        // borderWidth is in pixels and is used as is. The border is padding over a background of
        // selectedColor, so the CENTER_CROP picture shrinks inside a frame of that colour.
        int border = borderWidth >= 0 ? (int) borderWidth : dp(2);
        if (showSelectBorder && position == selectPosition) {
            iconView.setPadding(border, border, border, border);
            iconView.setBackgroundColor(selectedColor);
        } else {
            iconView.setPadding(0, 0, 0, 0);
            iconView.setBackgroundColor(Color.TRANSPARENT);
        }

        textView.setVisibility(textVisible ? View.VISIBLE : View.GONE);
        textView.setText(item == null ? null : item.getShowText());
        // The one-argument setTextSize takes scaled pixels.
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(textBackgroundColor);
        return cell;
    }

    /**
     * Recycles the icon bitmaps this adapter decoded; the adapter is not used afterwards.
     */
    public void dispose() {
        // Each slot is set to null even when its bitmap was already recycled, so a later getView
        // decodes it again.
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null && !icons[i].isRecycled()) {
                icons[i].recycle();
            }
            icons[i] = null;
        }
    }

    private int dp(float value) {
        // Rounds dp to the nearest pixel. For example, 60 dp at density 1.5 is 90 px, and 2 dp at
        // density 0.75 is 1.5 + 0.5, truncated to 2 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
