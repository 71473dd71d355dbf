package photo.imageditor.beautymaker.collage.grid.lib.sysbackground.colorpalette;

import android.graphics.Color;

public class HexColorUtil {

	/**
	 * Converts a color to its hexadecimal "#AARRGGBB" text.
	 *
	 * @param color
	 *            color that contains A, R, G and B values
	 * @return color hex text
	 */
	public static String argbToHex(int color) {
		// toHexString drops leading zeros, so each single-digit channel is padded to two digits.
		// For example, alpha 0x0A gives "a", which becomes "0a".
		String alpha = Integer.toHexString(Color.alpha(color));
		String red = Integer.toHexString(Color.red(color));
		String green = Integer.toHexString(Color.green(color));
		String blue = Integer.toHexString(Color.blue(color));

		if (alpha.length() == 1) {
			alpha = "0" + alpha;
		}
		if (red.length() == 1) {
			red = "0" + red;
		}
		if (green.length() == 1) {
			green = "0" + green;
		}
		if (blue.length() == 1) {
			blue = "0" + blue;
		}

		// The result is lowercase and always nine characters. For example, 0xFF00FF80 gives
		// "#ff00ff80".
		return "#" + alpha + red + green + blue;
	}

	/**
	 * Converts a color to its hexadecimal "#RRGGBB" text.
	 *
	 * @param color
	 *            color that contains R, G and B values
	 * @return color hex text
	 */
	public static String rgbToHex(int color) {
		// Alpha is ignored here, so the result is always seven characters, such as "#336699".
		String red = Integer.toHexString(Color.red(color));
		String green = Integer.toHexString(Color.green(color));
		String blue = Integer.toHexString(Color.blue(color));
		if (red.length() == 1) {
			red = "0" + red;
		}
		if (green.length() == 1) {
			green = "0" + green;
		}
		if (blue.length() == 1) {
			blue = "0" + blue;
		}
		return "#" + red + green + blue;
	}

	/**
	 * @param argb
	 *            a string representing a color in the RGB or ARGB
	 *            hexadecimal format, with or without a leading "#"
	 * @return the parsed color
	 * @throws IllegalArgumentException
	 *             if the argument could not be parsed
	 */
	public static int hexToColor(String argb) {
		// A "#" is added only when missing, so "ff0000" and "#ff0000" parse alike. A null argument
		// throws before any parsing.
		if (!argb.startsWith("#")) {
			argb = "#" + argb;
		}
		return Color.parseColor(argb);
	}
}
