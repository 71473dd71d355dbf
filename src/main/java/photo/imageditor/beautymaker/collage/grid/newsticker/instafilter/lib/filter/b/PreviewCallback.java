/*
 * Extends ResultCallback with onPreview, which AsyncFilterTask calls on its worker thread.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b;

import android.graphics.Bitmap;

public interface PreviewCallback extends ResultCallback{
	void onPreview(Bitmap bitmap);
}
