/*
 * Callback that passes the selected palette color together with the view that reported it.
 */
package photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.listeners;

import android.view.View;

public interface ColorItemListener {

	public void onItemColorSelected(int colorItem, View colorItemView);
	
}
