/*
 * Lists brush colors as a row of swatches: position 0 is a "no color" image and positions 1 to 20
 * are the entries of the colors table shifted by one. A tap reports the adapter position to
 * OnColorSelectedListener and then moves the selection, and setSelectedIndex rebinds just the old
 * and new positions so only those two swatches redraw their outline. Callers turn a position p
 * above 0 into a color with colors[p - 1].
 */
package photo.imageditor.beautymaker.collage.grid.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.debug.log.DebugLog;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.brush.MyRoundView;
import photo.imageditor.beautymaker.collage.grid.newsticker.view.XCRoundRectImageView;

public class BrushColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and static, so it is shared by every instance; its length sets getItemCount through
     * the extra leading item.
     */
    public static int[] colors = new int[]{
            0xff000000,   /* 00 */
            0xfffde372,   /* 01 */
            0xfffee1e5,   /* 02 */
            0xfff8aa9d,   /* 03 */
            0xffd2a6d7,   /* 04 */
            0xff81adea,   /* 05 */
            0xff7be3fe,   /* 06 */
            0xffb2d0c4,   /* 07 */
            0xffaace88,   /* 08 */
            0xffd5c391,   /* 09 */
            0xffffffff,   /* 10 */
            0xffcb3244,  /* 11 */
            0xfffb803d,   /* 12 */
            0xffff68a3,   /* 13 */
            0xffa43b8f,  /* 14 */
            0xff0f2e89,  /* 15 */
            0xff058bc0,   /* 16 */
            0xff20897b,  /* 17 */
            0xff6e822b, /* 18 */
            0xff73472c /* 19 */
    };


    private Context context;
    /**
     * Starts at 1, the first entry of colors, so a color rather than the empty item is outlined at
     * first.
     */
    private int selectedIndex = 1;
    int previousIndex;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }

    private OnColorSelectedListener listener;

    public BrushColorAdapter(Context context) {
        this.context = context;
    }

    public BrushColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_brushcolor, null);
        BrushColorViewHolder viewHolder = new BrushColorViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BrushColorViewHolder viewHolder = (BrushColorViewHolder) holder;
        // Position 0 shows the image item and hides the colored circle; every other position reads
        // colors[position - 1], so position 5 draws colors[4].
        if (position == 0) {
            viewHolder.roundImage.setVisibility(View.VISIBLE);
            viewHolder.roundImage.setImageResource(R.drawable.noframercolor);
            DebugLog.log(selectedIndex == 0);
            viewHolder.roundImage.setChoose(selectedIndex == 0);
            viewHolder.roundView.setVisibility(View.GONE);
            viewHolder.roundView.setIshasside(position == selectedIndex);

        } else {
            viewHolder.roundView.setVisibility(View.VISIBLE);
            viewHolder.roundImage.setVisibility(View.GONE);
            viewHolder.roundView.setColor(colors[position - 1]);
            viewHolder.roundView.setIshasside(position == selectedIndex);
        }

        // The position is read from the holder at tap time rather than captured, so it stays right
        // if the row was reused.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so setListener must run before any
                // swatch can be tapped.
                listener.onColorSelected(viewHolder.getAdapterPosition());
                setSelectedIndex(viewHolder.getAdapterPosition());
            }
        });
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One more than the table: 20 colors give 21 items.
        return colors.length + 1;
    }


    public void setSelectedIndex(int selectedIndex) {
        // Moving from 1 to 5 rebinds items 1 and 5 only; choosing the current index again does
        // nothing.
        if (this.selectedIndex != selectedIndex) {
            previousIndex = this.selectedIndex;
            this.selectedIndex = selectedIndex;
            notifyItemChanged(previousIndex);
            notifyItemChanged(selectedIndex);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int position);
    }

    class BrushColorViewHolder extends RecyclerView.ViewHolder {
        private MyRoundView roundView;
        private XCRoundRectImageView roundImage;

        public BrushColorViewHolder(View v) {
            super(v);
            roundView = ((MyRoundView) v.findViewById(R.id.myroundview));
            roundImage = (XCRoundRectImageView) v.findViewById(R.id.myroundimg);
            // Makes the image item round to match the colored circles.
            roundImage.setCircle(true);
        }
    }
}
