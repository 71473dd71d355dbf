/*
 * Lists the crop ratios from CropRepository as rows with an icon, a title and a ratio subtitle,
 * and marks the selected row by its title color. Icons and subtitles are chosen by position rather
 * than read from the item, so they match only the repository's fixed order: free, 1:1, 2:3, 3:4,
 * 4:3, 4:5 and 16:9. A tap first moves the highlight with selectPosition, then passes the title
 * view and the position to the OnItemClickListener. The title view carries its CropItem as a tag.
 */
package photo.imageditor.beautymaker.collage.grid.cropview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;

public class CropItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<CropItem> items;
    /**
     * Defaults to 0, so the free-crop row starts highlighted.
     */
    private int selected;
    private OnItemClickListener listener;

    public CropItemAdapter(Context context) {
        this.context = context;
        // Always takes the main list, the one for multi-select, from the repository.
        items = CropRepository.getInstance(context).getItems(false);
    }

    public CropItemViewHolder onCreateCropItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout_ attributes on the root of the item layout are not
        // applied when it is inflated.
        View itemView = layoutInflater.inflate(R.layout.activity_layout_crop_item, null, true);
        return new CropItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CropItemViewHolder cropItemViewHolder = (CropItemViewHolder) holder;
        CropItem item = items.get(position);
        // Position 0 is the free crop: the title and the subtitle both show the same free-crop
        // string.
        if (position == 0) {
            cropItemViewHolder.titleText.setText(R.string.crop_free);
            cropItemViewHolder.subtitleText.setText(R.string.crop_free);
            cropItemViewHolder.iconView.setImageResource(R.drawable.cropnew1_selected);
        } else {
            // Positions 1 to 6 each map to a fixed icon and ratio label; a position beyond 6 sets
            // neither.
            if (position == 1) {
                cropItemViewHolder.iconView.setImageResource(R.drawable.cropnew2_selected);
                cropItemViewHolder.subtitleText.setText("1:1");
            } else if (position == 2) {
                cropItemViewHolder.iconView.setImageResource(R.drawable.cropnew23_selected);
                cropItemViewHolder.subtitleText.setText("2:3");
            } else if (position == 3) {
                cropItemViewHolder.iconView.setImageResource(R.drawable.cropnew4_selected);
                cropItemViewHolder.subtitleText.setText("3:4");
            } else if (position == 4) {
                cropItemViewHolder.iconView.setImageResource(R.drawable.cropnew3_selected);
                cropItemViewHolder.subtitleText.setText("4:3");
            } else if (position == 5) {
                cropItemViewHolder.iconView.setImageResource(R.drawable.cropnew45_selected);
                cropItemViewHolder.subtitleText.setText("4:5");
            } else if (position == 6) {
                cropItemViewHolder.iconView.setImageResource(R.drawable.cropnew5_selected);
                cropItemViewHolder.subtitleText.setText("16:9");
            }
            // The title comes from the item's show text, which the repository fills with the same
            // ratio string as the subtitle.
            cropItemViewHolder.titleText.setText(item.getShowText());
        }

        cropItemViewHolder.titleText.setTypeface(BeseCollageApplication.appTypeface);
        // White marks the selected row; every other row gets a grey title.
        if (selected == position) {
            cropItemViewHolder.titleText.setTextColor(Color.WHITE);
        } else {
            cropItemViewHolder.titleText.setTextColor(Color.parseColor("#7F7D7D"));
        }
        // The tag lets a click listener get the CropItem back from the view it receives.
        cropItemViewHolder.titleText.setTag(item);

        cropItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition(position);
                if (listener != null)
                    listener.onItemClick(cropItemViewHolder.titleText, position);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateCropItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds the previous and the new row so only the new one is drawn white; callers can also
     * use it to set the highlight from code.
     */
    public void selectPosition(int position) {
        int pre = selected;
        selected = position;

        notifyItemChanged(pre);
        notifyItemChanged(selected);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class CropItemViewHolder extends RecyclerView.ViewHolder {
        private TextView subtitleText;
        private TextView titleText;
        private ImageView iconView;


        public CropItemViewHolder(View itemView) {
            super(itemView);
            subtitleText = (TextView) itemView.findViewById(R.id.crop_item2);
            titleText = (TextView) itemView.findViewById(R.id.crop_item);
            // The typeface is set again on every bind as well.
            titleText.setTypeface(BeseCollageApplication.appTypeface);
            iconView = (ImageView) itemView.findViewById(R.id.iv_image);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
