/*
 * Callback for a tapped ModelAdapter row, giving the tapped view and its position.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.listener;

import android.view.View;

public interface OnModelClickListener {
    void onModelClick(View view, int position);
}
