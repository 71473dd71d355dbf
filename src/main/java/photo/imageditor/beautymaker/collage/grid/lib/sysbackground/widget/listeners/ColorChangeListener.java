/*
 * Callback that receives a new color int from the color gallery or picker.
 */
package photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.listeners;

public interface ColorChangeListener {
	
	public void onColorChanged(int color);
	
}
