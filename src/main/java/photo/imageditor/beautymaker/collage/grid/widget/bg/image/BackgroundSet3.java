/*
 * Builds one shared list of bg3 background images on first request. Each entry uses the same asset
 * file as both its thumbnail and its full image, fitted with SCALE.
 */
package photo.imageditor.beautymaker.collage.grid.widget.bg.image;

import android.content.Context;

import photo.imageditor.beautymaker.collage.grid.lib.resource.ImageResource;

/**
 * Background image set 3
 * 
 */
public class BackgroundSet3 extends BackgroundItemList {

	private static BackgroundSet3 instance;

	protected BackgroundSet3(Context context, int items) {
		super(context, items);
	}

	/**
	 * Only the first call builds the list; the count passed on later calls is ignored.
	 */
	public static BackgroundSet3 getInstance(Context context, int items) {
		if (instance == null) {
			instance = new BackgroundSet3(context.getApplicationContext(),
					items);
		}
		return instance;
	}

	@Override
	protected void populate(int items) {
		for (int i = 1; i <= items; i++) {
			ImageResource.FitType type = ImageResource.FitType.SCALE;
			
			// items = 3 gives bg3_1 to bg3_3, the last read from bground/bg3/bg_icon_3.png; a
			// count of zero or less leaves the list empty.
			this.addItem(createItem("bg3_" + String.valueOf(i), type,
					"bground/bg3/bg_icon_" + String.valueOf(i) + ".png",
					"bground/bg3/bg_icon_" + String.valueOf(i) + ".png"));
		}
	}

}
