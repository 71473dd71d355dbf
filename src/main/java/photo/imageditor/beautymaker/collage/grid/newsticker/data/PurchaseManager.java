/*
 * Holds the purchase key strings for each product and tracks local purchase state in the
 * "local_buy" preferences, keeping each flag next to a timestamp stored under key + "_time".
 * canBuy reports false while a key is pending or purchased. isPurchased treats a purchase past its
 * validity window as expired: it clears the flag and reports false. setPurchased only stores keys
 * that contain "buy".
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PurchaseManager
{
  /**
   * Each key contains "buy", so setPurchased stores it; the static block below assigns the rest.
   */
  public static String artFontSticker = "buy_artfont_sticker";
  public static String autumnBackground = "buy_autumn_background";
  public static String birthdayFrame = "buy_birthday_frame";
  public static String christmasBackground = "buy_christmas_background";
  public static String easterSticker;
  public static String fantasyNeonSticker;
  public static String flowerSticker = "buy_flower_sticker";
  public static String foodBackground;
  public static String funnyFaceSticker = "buy_funnyface_sticker";
  public static String girlBossSticker = "buy_girlboss_sticker";
  public static String goldenLoveSticker = "buy_goldenlove_sticker";
  public static String goodMorningFrame;
  public static String greenLoveBackground;
  public static String halloweenBackground;
  public static String halloweenSticker = "buy_halloween_sticker";
  public static String japanBackground;
  public static String kouhongBackground;
  public static String merryChristmas1Sticker;
  public static String merryChristmasFrame;
  public static String newYearFrame;
  /**
   * The presence of a key alone, whatever its Boolean value, makes canBuy return false.
   */
  public static Map<String, Boolean> pendingPurchases;
  public static String strangeStorySticker;
  public static String valentine2Sticker = "buy_valentine2_sticker";
  public static String valentineSticker = "buy_valentine_sticker";
  public static String wenshenSticker = "buy_wenshen_sticker";
  public static String yellowBackground;
  public static String yummySticker = "buy_yummy_sticker";
  
  static
  {
    halloweenBackground = "buy_halloween_background";
    greenLoveBackground = "buy_greenlove_background";
    kouhongBackground = "buy_kouhong_background";
    foodBackground = "buy_food_background";
    yellowBackground = "buy_yellow_background";
    japanBackground = "buy_japan_background";
    easterSticker = "buy_easter_sticker";
    goodMorningFrame = "buy_goodmorning_frame";
    merryChristmasFrame = "buy_merrychristmas_frame";
    newYearFrame = "buy_newyear_frame";
    fantasyNeonSticker = "buy_fantasy_neon_sticker";
    strangeStorySticker = "buy_strangestory_sticker";
    merryChristmas1Sticker = "buy_merrychristmas1_sticker";
    pendingPurchases = new HashMap();
  }
  
  public static boolean canBuy(Context context, String key)
  {
    if (pendingPurchases.containsKey(key)) {
      return false;
    }
    return !isPurchased(context, key);
  }
  
  public static long getPurchaseTime(Context context, String key)
  {
    // Returns -1 when nothing is stored; isPurchased calls it with key + "_time".
    return context.getSharedPreferences("local_buy", 0).getLong(key, -1L);
  }
  
  public static boolean isPurchased(Context context, String key)
  {
    boolean purchased = context.getSharedPreferences("local_buy", 0).getBoolean(key, false);
    if (!purchased) {
      return false;
    }
    // A flag set without a stored time counts as not purchased.
    long purchaseTime = getPurchaseTime(context, key + "_time");
    if (purchaseTime == -1L) {
      return false;
    }
    // A purchase stays valid for 30 days
    if (System.currentTimeMillis() - purchaseTime <= 2592000000L) {
      return true;
    }
    // An expired purchase clears its flag; for example, 31 days is 2678400000 ms, which is past
    // the limit. The stored time is left as it was.
    setPurchased(false, context, key);
    return false;
  }
  
  public static boolean setPurchased(boolean purchased, Context context, String key)
  {
    // A key without "buy" is never stored, and the call reports true.
    if (!key.contains("buy")) {
      return true;
    }
    SharedPreferences.Editor editor = context.getSharedPreferences("local_buy", 0).edit();
    editor.putBoolean(key, purchased);
    // The time is written only when marking an item purchased; unmarking clears just the flag.
    if (purchased) {
      editor.putLong(key + "_time", System.currentTimeMillis());
    }
    // Returns whether the synchronous write succeeded.
    return editor.commit();
  }
}
