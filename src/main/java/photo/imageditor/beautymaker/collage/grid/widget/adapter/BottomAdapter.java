/*
 * Feeds a RecyclerView of bottom toolbar buttons, each an icon loaded through Glide at a fixed
 * square size above a text label. The adapter runs in one of two layouts fixed at construction:
 * with diyMode set it reads diyIcons and diyLabels, otherwise normalIcons and normalLabels, and
 * getItemCount follows the same choice. A tap stores selectedPosition, forwards the position to
 * the OnBgItemClickListener and rebinds every row, so the tapped item is redrawn with its green
 * icon and highlight color while the rest revert. Setters such as setLastItemEnabled,
 * setFirstItemSelected, markEdited and setSubIndex change one flag and rebind the rows it touches.
 */
package photo.imageditor.beautymaker.collage.grid.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.OnBgItemClickListener;

public class BottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;


    private OnBgItemClickListener selectionListener;
    private int[] normalIcons;
    private int[] normalLabels;
    /**
     * Drawn in place of the last normal icon, but only while lastItemEnabled is true and
     * normalIcons holds exactly 12 entries.
     */
    private int lastItemIcon;

    private int[] diyIcons;
    private int[] diyLabels;
    private boolean diyMode;


    /**
     * Index into subIcons, changed through setSubIndex; it is read only for the item labelled
     * bottom_2border in a debug build.
     */
    private int subIndex = 0;
    private int[] subIcons = new int[]{R.drawable.img_yangshi, R.drawable.img_yangshi01, R.drawable.img_yangshi02, R.drawable.img_yangshi03};
    /**
     * Shown at position 0 in diyMode while firstItemSelected is true.
     */
    private int firstItemIcon;

    private boolean firstItemSelected = false;
    private boolean lastItemEnabled = false;
    /**
     * Icon edge in pixels, passed to Glide's override so every icon is decoded at the same square
     * size.
     */
    int itemSize = 0;
    private String mode;
    private boolean edited = false;

    /**
     * Position of the tapped item; -1 until the first tap, so no row starts highlighted.
     */
    private int selectedPosition = -1;

    /**
     * Green variants for normal mode when mode is not "No", indexed by position; positions past
     * the seventh keep their plain icon when selected.
     */
    private int[] selectedIcons = new int[]{
            R.drawable.image_mb_green,
            R.drawable.image_scale_green,
            R.drawable.image_bl_green,
            R.drawable.image_bg_green,
            R.drawable.image_lvj_green,
            R.drawable.image_tiez_green,
            R.drawable.image_text_green};

    /**
     * Green variants used when mode equals "No"; only the first five positions have one.
     */
    private int[] plainSelectedIcons = new int[]{
            R.drawable.image_bl_green,
            R.drawable.image_bg_green,
            R.drawable.image_lvj_green,
            R.drawable.image_tiez_green,
            R.drawable.image_text_green};

    /**
     * Green variants for diyMode, indexed by position without a bounds check, so a tapped diy
     * position must be below six.
     */
    private int[] selectedDiyIcons = new int[]{
            R.drawable.img_add_green,
            R.drawable.image_bl_green,
            R.drawable.image_scale_green,
            R.drawable.image_bg_green,
            R.drawable.image_tiez_green,
            R.drawable.image_text_green};

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBottomViewHolder(parent, viewType);
    }


    public BottomAdapter(Context context, int[] normalIcons, int[] normalLabels, int lastItemIcon,
                         int[] diyIcons, int[] diyLabels, boolean diyMode, String mode) {
        this.context = context;
        this.normalIcons = normalIcons;
        this.normalLabels = normalLabels;
        this.lastItemIcon = lastItemIcon;
        this.diyIcons = diyIcons;
        this.diyLabels = diyLabels;
        this.diyMode = diyMode;
        this.mode = mode;
        // getDimension returns a float pixel value, truncated here to whole pixels.
        this.itemSize = (int) context.getResources().getDimension(R.dimen.size24);

    }

    /**
     * Replaces the icon and label arrays and rebinds everything; diyMode, mode and
     * selectedPosition are kept, so a stored selection may point at a different item afterwards.
     */
    public void setData(int[] normalIcons, int[] normalLabels, int lastItemIcon,
                        int[] diyIcons, int[] diyLabels) {
        this.normalIcons = normalIcons;
        this.normalLabels = normalLabels;
        this.lastItemIcon = lastItemIcon;
        this.diyIcons = diyIcons;
        this.diyLabels = diyLabels;
        itemSize = (int) context.getResources().getDimension(R.dimen.size24);
        notifyDataSetChanged();
    }

    public void setFirstItemIcon(int icon) {
        this.firstItemIcon = icon;
    }

    public BottomViewHolder createBottomViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout_ attributes of the item's root view;
        // RecyclerView then supplies default layout params.
        BottomViewHolder verticalHolder = new BottomViewHolder(inflater.inflate(R.layout.activity_bottom_item, null));
        return verticalHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BottomViewHolder verticalHolder = (BottomViewHolder) holder;
        // diyMode binding ends with a return, so none of the normal-mode code below runs for it.
        if (diyMode) {
            // Later in this branch a second load, chosen by the selection state, goes into the
            // same ImageView; Glide keeps only the newest request for a target.
            if (diyLabels[position] == R.string.bottom_2border && BeseCollageApplication.isDebugBuild()) {
                Glide.with(context).load(subIcons[subIndex]).override(itemSize, itemSize).into(verticalHolder.image);
            } else {
                if (position == 0 && firstItemSelected) {
                    Glide.with(context).load(firstItemIcon).override(itemSize, itemSize).into(verticalHolder.image);
                } else {
                    Glide.with(context).load(diyIcons[position]).override(itemSize, itemSize).into(verticalHolder.image);
                }
            }
            verticalHolder.label.setTextColor(0xff808080);

            verticalHolder.label.setText(diyLabels[position]);
            // Fades the background button to 20% opacity once markEdited has been called.
            if (diyLabels[position] == R.string.bottom_4background && edited) {
                verticalHolder.image.setAlpha((float) 0.2);
            } else {
                verticalHolder.image.setAlpha((float) 1);
            }

            if (selectedPosition == position) {
                verticalHolder.label.setTextColor(Color.parseColor("#28ccb0"));
                // A selected diy row gets its green icon and highlight color, any other row its
                // plain icon and white text.
                Glide.with(context).load(selectedDiyIcons[position]).override(itemSize, itemSize).into(verticalHolder.image);
            } else {
                verticalHolder.label.setTextColor(Color.parseColor("#ffffff"));
                Glide.with(context).load(diyIcons[position]).override(itemSize, itemSize).into(verticalHolder.image);
            }
            // The click handler is attached only if a listener exists at bind time; a listener set
            // later takes effect once the rows are rebound.
            if (selectionListener != null) {
                verticalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectedPosition is written before the listener runs, so the listener
                        // sees the new selection; the full rebind afterwards repaints old and new
                        // rows.
                        selectedPosition = position;
                        selectionListener.onItemClick(verticalHolder.itemView, position);
                        // Tapping the brush item stores false under ISSHOWDIY, which the red dot
                        // check below reads.
                        if (diyLabels[position] == R.string.bottom_9brush) {
                            AdConfig.putBoolean(BeseCollageApplication.appContext,
                                    AdConfig.AdConfigKey.ISSHOWDIY, false);
                            notifyDataSetChanged();
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            // Every branch here leaves the red dot INVISIBLE; the stored flag and the label only
            // choose which branch sets it.
            if (!AdConfig.getBoolean2(BeseCollageApplication.appContext,
                    AdConfig.AdConfigKey.ISSHOWDIY, true)) {
                verticalHolder.redDot.setVisibility(View.INVISIBLE);
            } else {
                if (diyLabels[position] == R.string.bottom_9brush) {
                    verticalHolder.redDot.setVisibility(View.INVISIBLE);
                } else {
                    verticalHolder.redDot.setVisibility(View.INVISIBLE);
                }
            }
            return;
        }


        // For example, with 12 normal icons, lastItemEnabled true and position 11, lastItemIcon is
        // loaded with white label text; with 11 icons the ordinary icon is used.
        if (position == normalIcons.length - 1 && lastItemEnabled && normalIcons.length == 12) {
            Glide.with(context).load(lastItemIcon).override(itemSize, itemSize).into(verticalHolder.image);
            verticalHolder.label.setTextColor(0xffffffff);
        } else {
            Glide.with(context).load(normalIcons[position]).override(itemSize, itemSize).into(verticalHolder.image);
            verticalHolder.label.setTextColor(0xff808080);
        }
        if (selectedPosition == position) {
            verticalHolder.label.setTextColor(Color.parseColor("#28ccb0"));
            // mode is dereferenced here, so it must be non-null whenever diyMode is false.
            if (mode.equals("No")) {
                if (position < plainSelectedIcons.length) {
                    Glide.with(context).load(plainSelectedIcons[position]).override(itemSize, itemSize).into(verticalHolder.image);
                }
            } else if (position < selectedIcons.length) {
                Glide.with(context).load(selectedIcons[position]).override(itemSize, itemSize).into(verticalHolder.image);
            }
        } else {
            verticalHolder.label.setTextColor(Color.parseColor("#ffffff"));
            // Skips the reload for the special last item so lastItemIcon, loaded above, stays in
            // place.
            if (!(position == normalIcons.length - 1 && lastItemEnabled && normalIcons.length == 12)) {
                Glide.with(context).load(normalIcons[position]).override(itemSize, itemSize).into(verticalHolder.image);
            }
        }
        // normalLabels is read at the same index as normalIcons and must be at least as long.
        verticalHolder.label.setText(normalLabels[position]);

        if (selectionListener != null) {
            verticalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;

                    selectionListener.onItemClick(verticalHolder.itemView, position);
                    if (normalLabels[position] == R.string.bottom_9brush) {
                        AdConfig.putBoolean(BeseCollageApplication.appContext,
                                AdConfig.AdConfigKey.ISSHOWDIY, false);
                        notifyDataSetChanged();
                    }
                    notifyDataSetChanged();
                }
            });
        }

        // Same red dot rule as in diyMode: the dot stays INVISIBLE whatever the flag holds.
        if (!AdConfig.getBoolean2(BeseCollageApplication.appContext,
                AdConfig.AdConfigKey.ISSHOWDIY, true)) {
            verticalHolder.redDot.setVisibility(View.INVISIBLE);
        } else {
            if (normalLabels[position] == R.string.bottom_9brush) {
                verticalHolder.redDot.setVisibility(View.INVISIBLE);
            } else {
                verticalHolder.redDot.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setSelectionListener(OnBgItemClickListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLastItemEnabled(boolean lastItemEnabled) {
        this.lastItemEnabled = lastItemEnabled;
        notifyDataSetChanged();
    }

    public boolean getLastItemEnabled() {
        return lastItemEnabled;
    }

    public void setFirstItemSelected(boolean firstItemSelected) {
        // Rebinds item 0 only when the flag actually changes, which swaps firstItemIcon in or out
        // there.
        if (this.firstItemSelected != firstItemSelected) {
            this.firstItemSelected = firstItemSelected;
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        if (diyMode)
            return diyIcons.length;
        return normalIcons.length;
    }

    public void markEdited() {
        if (!edited) {
            edited = true;
        }
        // Only index 3 is rebound, so the fade shows at once only if the bottom_4background item
        // sits at that index.
        notifyItemChanged(3);
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
        // Only index 2 is rebound, so the new subIcons entry shows at once only if the
        // bottom_2border item sits at that index.
        notifyItemChanged(2);
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView redDot;
        private TextView label;

        public BottomViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.bottomimg);
            this.label = (TextView) view.findViewById(R.id.bottomtv);
            redDot = (ImageView) view.findViewById(R.id.showRed);
            this.label.setTypeface(BeseCollageApplication.appTypeface);
            // The ripple background is set only on API 21 and up; any failure is printed and the
            // view keeps its default background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    view.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
