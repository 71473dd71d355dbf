/*
 * Stores int, string and boolean settings in one private SharedPreferences file, keyed by each
 * AdConfigKey's enum name. Every getter returns the caller's default when the key is absent. Every
 * setter commits synchronously, so the value is written before the setter returns.
 */
package photo.imageditor.beautymaker.collage.grid.base_libs.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdConfig {

	/**
	 * The stored key is the constant's name, so renaming a constant orphans values saved under the
	 * old name.
	 */
	public enum AdConfigKey {
		PRICE,
		ISUPDATE,
		ISINSTALLGOOGLPLAY,
		STICKORDER,
		DIYSTICKERFIRST,
		STICKER_THANKS_CANUSER,
		STICKER_GOODMORNING_CANUSER,
		STICKER_GOODMORNING_PRICE,
		ISBUY_AD,
		ISBUY_AD_PRICE,
		ISSHOWDIY,
		DIYSAVELOCATION,
		ISUPDATE_DIYSTIKCER,
		OUTSIZE,
		OUTSIZE_INT,
		ISSHOW_SHADOW,
	}

	public static int getInt2(Context mContext, AdConfigKey adname,
                              int defaultInt) {
		// The file is opened by name on each call; the platform returns the same instance for the
		// same name within a process.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
                "lzandroid.dat", Context.MODE_PRIVATE);

		// SharedPreferences throws ClassCastException if this key was stored with another type,
		// for example by putString.
		return mSharedPreferences.getInt(adname.name(), defaultInt);
	}

	public static void putInt(Context mContext, AdConfigKey adname,
                              int value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
                "lzandroid.dat", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(adname.name(), value);
		// commit writes to disk on the calling thread before returning, unlike apply.
		editor.commit();
	}

	public static String getString2(Context mContext,
                                    AdConfigKey adname, String defaultString) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
                "lzandroid.dat", Context.MODE_PRIVATE);
		return mSharedPreferences.getString(adname.name(), defaultString);

	}

	public static void putString(Context mContext, AdConfigKey adname,
                                 String value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
                "lzandroid.dat", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(adname.name(), value);
		editor.commit();
	}

	public static boolean getBoolean2(Context mContext, AdConfigKey adname,
                                      boolean defaultBoolean) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
                "lzandroid.dat", Context.MODE_PRIVATE);

		return mSharedPreferences.getBoolean(adname.name(), defaultBoolean);
	}

	public static void putBoolean(Context mContext, AdConfigKey adname,
                                  boolean value) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
                "lzandroid.dat", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(adname.name(), value);
		editor.commit();
	}
}
