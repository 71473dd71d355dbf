/*
 * Holds a fixed table of 24 hex color strings without a leading "#" and turns an index into a
 * color int with Color.parseColor. Indexes at or past the end give Color.BLACK.
 */
package photo.imageditor.beautymaker.collage.grid.lib.sysbackground.colorpalette;

import android.graphics.Color;

public class ColorPalette {

	public static String[] hexColors = new String[] { "faf6eb", "cacbd6", "819194" , "424c3e",
							"6c191a", "dfbe7b", "fc98f8" , "0e915b" ,
							"c02df7", "faf688", "6c6969" , "ffffff" ,
							"f9c025", "7233f2", "2b64f4" , "91f9ce" ,
							"fa1153", "f84882", "55edf6" , "12f482" ,
							"c07f0d", "069997", "f95708" , "a698ec" };

	/**
	 * Set once at class load from the array length, here 24. Reassigning hexColors later leaves it
	 * unchanged.
	 */
	public static int count = hexColors.length;

	public static int getColorAt(int index) {
		if (index >= hexColors.length) {
			return Color.BLACK;
		}
		return Color.parseColor("#" + hexColors[index]);
	}
}
