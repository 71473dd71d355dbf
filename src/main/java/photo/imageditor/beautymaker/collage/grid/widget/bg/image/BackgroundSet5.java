/*
 * Builds one shared list of bg5 background images on first request. Each entry uses the same asset
 * file as both its thumbnail and its full image, fitted with SCALE.
 */
package photo.imageditor.beautymaker.collage.grid.widget.bg.image;

import android.content.Context;

import photo.imageditor.beautymaker.collage.grid.lib.resource.ImageResource;

/**
 * Background image set 5
 * 
 */
public class BackgroundSet5 extends BackgroundItemList {

	private static BackgroundSet5 instance;

	protected BackgroundSet5(Context context, int items) {
		super(context, items);
	}

	/**
	 * Only the first call builds the list; the count passed on later calls is ignored.
	 */
	public static BackgroundSet5 getInstance(Context context, int items) {
		if (instance == null) {
			instance = new BackgroundSet5(context.getApplicationContext(),
					items);
		}
		return instance;
	}

	@Override
	protected void populate(int items) {
		for (int i = 1; i <= items; i++) {
			ImageResource.FitType type = ImageResource.FitType.SCALE;
			
			// items = 3 gives bg5_1 to bg5_3, the last read from bground/bg5/bg_icon_3.png; a
			// count of zero or less leaves the list empty.
			this.addItem(createItem("bg5_" + String.valueOf(i), type,
					"bground/bg5/bg_icon_" + String.valueOf(i) + ".png",
					"bground/bg5/bg_icon_" + String.valueOf(i) + ".png"));
		}
	}

}
