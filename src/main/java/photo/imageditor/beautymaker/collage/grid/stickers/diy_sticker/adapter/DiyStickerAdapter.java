/*
 * Supplies the sticker grid. Cell 0 is a fixed "add" button, and cell n shows the (n - 1)th image
 * file found under the small-sticker folder on external storage. The list is built by a recursive
 * scan when the adapter is created and rebuilt after each delete. Taps and long presses are passed
 * on with the cell position to listeners the activity sets. A delete-mode flag decides whether
 * each sticker cell shows a delete button that removes both the icon and its full-size file.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.ViewUtil;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.storage.FolderNameUtil;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.DiyConstructActivity;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.shape.ShapeItem;

public class DiyStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ShapeItem> stickerList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class DiyStickerHolder extends RecyclerView.ViewHolder {
        private ImageView selectedView, iconView, deleteView;

        public DiyStickerHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.item_icon);
            selectedView = (ImageView) view.findViewById(R.id.item_selected);
            deleteView = (ImageView) view.findViewById(R.id.item_delete);
        }
    }

    private List<DiyStickerHolder> holders;
    private boolean initialized = true;
    private boolean deleteMode;

    public DiyStickerAdapter(Context context) {
        this.context = context;
        holders = new ArrayList<>();
        // The list is filled here, before the adapter is attached, so getItemCount and
        // getStickerList always have a list to read.
        loadStickers();
    }

    public void loadStickers() {
        // A fresh list replaces the old one, so a rescan after a delete drops removed files; the
        // activity reads the new list through getStickerList.
        stickerList = new ArrayList<>();
        String collageStorageFolderName = FolderNameUtil.getFolderName(context.getPackageName());
        // The folder is external storage + "/" + the FolderNameUtil name + smallStickerDir; if it
        // does not exist, isDirectory is false and length is 0, so the list stays empty.
        String strInternalCollageFolderPath = Environment
                .getExternalStorageDirectory().getPath() + "/"
                + collageStorageFolderName
                + DiyConstructActivity.smallStickerDir;

        collectFiles(new File(strInternalCollageFolderPath), stickerList);
    }

    public List<ShapeItem> getStickerList() {
        return stickerList;
    }

    private void collectFiles(File dir, List<ShapeItem> stickerList) {
        // Directories are walked depth first, so icons in subfolders are listed too; a folder
        // whose listFiles returns null is skipped.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                collectFiles(file, stickerList);
            }
            return;
        }
        // Zero-byte files are deleted and left out, so they never become cells.
        if (dir == null || dir.length() == 0) {
            dir.delete();
            return;
        }
        String path = dir.getAbsolutePath();
        // The name is "diy_" plus the file name, e.g. /x/.diysticker_small/a.png gives diy_a.png.
        String name = "diy_"
                + path.substring(path.lastIndexOf("/") + 1, path.length());
        ShapeItem tagObject = new ShapeItem();
        tagObject.setContext(context);
        tagObject.setName(name);
        tagObject.setIconFileName(path);
        // Icon and image both point at the small file; the activity derives the full-size path
        // from it by removing "_small".
        tagObject.setImageFileName(path);
        tagObject.setIconType(BackgroundRes.IconType.CACHE);
        tagObject.setImageType(BackgroundRes.IconType.CACHE);
        stickerList.add(tagObject);
        // The list is re-sorted after each file with ShapeItem.compareTo, so it is in that order
        // once the scan ends.
        Collections.sort(stickerList, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareItems((ShapeItem) first, (ShapeItem) second);
            }

            public int compareItems(ShapeItem a, ShapeItem b) {
                return a.compareTo(b);
            }
        });
    }

    public DiyStickerHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.activity_layout_diysticker_grid_item, null, true);
        DiyStickerHolder holder = new DiyStickerHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, final int position) {

        final DiyStickerHolder holder = (DiyStickerHolder) holder2;

        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position this cell was bound for; click and long-click
                // listeners are called without a null check, so both must be set before any cell
                // is tapped.
                clickListener.onItemClick(null, null, position, 0);
            }
        });
        holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                longClickListener.onItemLongClick(null, null, position, 0);
                // Returning true consumes the long press, so the release does not also
                // deliver a click.
                return true;
            }
        });
        // the first cell is the "add" button, the stickers follow it
        if (position == 0) {
            // The add cell is fixed at 70 dp square with no padding, while sticker cells are reset
            // to fill their parent, so a recycled holder always takes the size and padding of its
            // new role.
            ViewGroup.LayoutParams lp = holder.iconView.getLayoutParams();
            lp.width = ViewUtil.dpToPx(70, context);
            lp.height = ViewUtil.dpToPx(70, context);

            Glide.with(context).load(Integer.valueOf(R.drawable.pic_collage_add)).into(holder.iconView);
            holder.iconView.setPadding(0, 0, 0, 0);
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.selectedView.setVisibility(View.INVISIBLE);
        } else {
            final ShapeItem shapeItem = stickerList.get(position - 1);

            // -1 is MATCH_PARENT; the padding of 20 is in pixels, not dp.
            holder.iconView.getLayoutParams().width = -1;
            holder.iconView.getLayoutParams().height = -1;
            holder.iconView.setPadding(20, 20, 20, 20);
            Glide.with(context).load(shapeItem.getIconFileNameTest()).into(holder.iconView);
            // The delete listener is set only in delete mode; otherwise the button is INVISIBLE
            // and receives no touches.
            if (deleteMode) {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // removes the small icon and the full-size sticker next to it
                        String path = shapeItem.getIconFileName();
                        (new File(path)).delete();
                        File file = new File(path);
                        if (file.length() == 0) {
                            file.delete();
                        }
                        (new File(path.replace("_small", ""))).delete();
                        File file2 = new File(path.replace("_small", ""));
                        if (file2.length() == 0) {
                            file2.delete();
                        }

                        // Rescanning rebuilds stickerList from disk, and every cell is rebound
                        // because all positions after the deleted one shift down by one.
                        loadStickers();
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.deleteView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // Every cell is rebound because each sticker cell's button visibility depends on this
        // flag.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra for the add cell, so an empty folder still shows one cell.
        return stickerList.size() + 1;
    }

    private OnItemLongClickListener longClickListener;
    private OnItemDeleteListener deleteListener;

    public void setOnItemLongClickListener(OnItemLongClickListener longClick) {
        longClickListener = longClick;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener delete) {
        deleteListener = delete;
    }

    public static interface OnItemDeleteListener {

    }

    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener click) {
        clickListener = click;
    }

    public static interface OnItemClickListener {
        /**
         * Callback method to be invoked when an item has been clicked.
         *
         * @param position The position of the view in the adapter.
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public static interface OnItemLongClickListener {
        /**
         * Callback method to be invoked when an item has been clicked and held.
         *
         * @param position The position of the view in the adapter.
         */
        void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemMessageListener messageListener;

    public void setOnItemMessageListener(OnItemMessageListener message) {
        messageListener = message;
    }

    public static interface OnItemMessageListener {
    }

}
