/*
 * Lists the shapes held by the ShapeManager singleton as fixed-width cells. The selected cell is
 * drawn with its selected icon and the others with their normal icon. A tap first reports the view
 * and position to the listener, then moves the selection so that only the old and new cells are
 * redrawn.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.shape.ShapeManager;

public class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ShapeManager shapes;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private OnShapeClickListener itemClickListener;
    private int selectedPosition = 0;
    BitmapFactory.Options decodeOptions;

    public ShapeAdapter(Context context) {
        this.context = context;
        shapes = ShapeManager.getInstance(context);
        decodeOptions = new BitmapFactory.Options();
        // These options keep every fourth pixel each way in 2-byte RGB_565, so a 4000 x 3000 image
        // decodes to 1000 x 750, about 1.5 MB instead of 48 MB as ARGB_8888.
        decodeOptions.inSampleSize = 4;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public ShapeHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_item_shape, null, true);
        // Each cell is 76 dp wide and as tall as the list.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                DensityUtil.dip2px(context, 76), -1);
        view.setLayoutParams(lp);
        return new ShapeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, final int position) {
        ShapeHolder holder = (ShapeHolder) holder2;
        final BackgroundRes bgRes = shapes.getRes(position);
        if (position == selectedPosition) {
            Glide.with(context).load(Integer.valueOf(bgRes.getSelecticonDraw())).into(holder.iconView);
        } else {
            Glide.with(context).load(Integer.valueOf(bgRes.getIconDraw())).into(holder.iconView);
        }
        // The tag lets code holding the clicked view read that shape's BackgroundRes.
        holder.itemView.setTag(bgRes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must be set before any cell
                // is tapped.
                itemClickListener.onItemClick(holder.itemView, position);

                selectPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapes.getCount();
    }


    // redraws the previously and the newly selected cell
    public void selectPosition(int position) {
        int oldpos = selectedPosition;
        selectedPosition = position;
        // Both cells are notified by position; picking the selected cell again notifies it twice,
        // which only redraws it.
        notifyItemChanged(oldpos);
        notifyItemChanged(selectedPosition);
    }

    class ShapeHolder extends RecyclerView.ViewHolder {
        private ImageView selectView;
        private ImageView iconView;

        public ShapeHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.img_res);
            selectView = (ImageView) view.findViewById(R.id.img_select);
        }
    }


    public void setOnItemClickListener(OnShapeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnShapeClickListener {
        void onItemClick(View view, int position);
    }
}
