/*
 * Receives a filtered bitmap; AsyncFilterTask calls onResult through its Handler.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b;

import android.graphics.Bitmap;

public interface ResultCallback {
	void onResult(Bitmap bitmap);
}
