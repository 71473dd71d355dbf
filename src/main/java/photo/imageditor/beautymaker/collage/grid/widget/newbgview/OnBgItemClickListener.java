/*
 * Callback for a tap on a background item, giving its view and list position.
 */
package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

import android.view.View;

public interface OnBgItemClickListener {
	void onItemClick(View view, int position);
}
