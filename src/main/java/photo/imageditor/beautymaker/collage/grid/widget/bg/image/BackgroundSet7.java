/*
 * Builds one shared list of bg7 background images on first request. Each entry uses the same asset
 * file as both its thumbnail and its full image, fitted with SCALE.
 */
package photo.imageditor.beautymaker.collage.grid.widget.bg.image;

import android.content.Context;

import photo.imageditor.beautymaker.collage.grid.lib.resource.ImageResource;

/**
 * Background image set 7
 * 
 */
public class BackgroundSet7 extends BackgroundItemList {

	private static BackgroundSet7 instance;

	protected BackgroundSet7(Context context, int items) {
		super(context, items);
	}

	/**
	 * Only the first call builds the list; the count passed on later calls is ignored.
	 */
	public static BackgroundSet7 getInstance(Context context, int items) {
		if (instance == null) {
			instance = new BackgroundSet7(context.getApplicationContext(),
					items);
		}
		return instance;
	}

	@Override
	protected void populate(int items) {
		for (int i = 1; i <= items; i++) {
			ImageResource.FitType type = ImageResource.FitType.SCALE;
			
			// This set reads .jpg files: items = 3 gives bg7_1 to bg7_3, the last from
			// bground/bg7/bg_icon_3.jpg; a count of zero or less leaves the list empty.
			this.addItem(createItem("bg7_" + String.valueOf(i), type,
					"bground/bg7/bg_icon_" + String.valueOf(i) + ".jpg",
					"bground/bg7/bg_icon_" + String.valueOf(i) + ".jpg"));
		}
	}

}
