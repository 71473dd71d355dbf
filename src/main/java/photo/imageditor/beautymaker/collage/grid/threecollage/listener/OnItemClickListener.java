/*
 * Callback for a tapped list row, giving the tapped view and its position.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
