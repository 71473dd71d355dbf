package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;

/**
 * Gives a 4 dp left offset only to the view for which recyclerView.getChildAdapterPosition returns 0. Every other item
 * gets no offset.
 */
public class FirstItemPaddingDecoration extends RecyclerView.ItemDecoration {
    private int index;

    public FirstItemPaddingDecoration() {
        this.index = -1;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (recyclerView.getChildAdapterPosition(view) == 0) {
            // Converted with the application context, so the pixel value follows the device
            // density.
            rect.left = DensityUtil.dpToPx(BeseCollageApplication.appContext, 4.0f);
        }
    }
}
