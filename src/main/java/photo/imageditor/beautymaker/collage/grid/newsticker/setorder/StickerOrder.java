/*
 * Keeps a static, lazily built registry of 35 sticker packs and the user's display order for them,
 * stored as a comma-separated index string in a private preferences file. initLists fills two
 * parallel lists, banner drawable ids and IconBitmapSource items, which SetOrderActivity reads by
 * index. getSavedOrder loads the string once into a static cache, inserts indices of packs added
 * since it was saved, resets it to the default when it lists more entries than packs, and stores
 * adjustments. saveOrder commits a new string and refreshes the cache only on success.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.setorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.debug.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.IconBitmapSource;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;

public class StickerOrder {

    /**
     * Serves as both the preferences file name and the key of the order string; SetOrderActivity
     * also keeps its first-in flag in this file.
     */
    public static String PREFS_NAME = "stcker";
    /**
     * Cache of the order string; once non-null it is not reread from preferences, so changes must
     * go through saveOrder.
     */
    private static String savedOrder;
    private static List<StickerInfo> items;
    private static List<Integer> ids;
    /**
     * Every pack index in registration order, ending with a comma; split drops the final empty
     * token, leaving 35 entries, equal to the pack count.
     */
    private static String DEFAULT_ORDER
            = "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,";

    /**
     * One entry per pack of StickerPack except DIY and HISTORY. The call order fixes the indices
     * 0 to 34 used in saved order strings.
     */
    public static void initLists(Context context) {
        items = new ArrayList<>();
        ids = new ArrayList<>();
        addSticker(context, StickerPack.FOTO, R.drawable.sticker_banner_foto);
        addSticker(context, StickerPack.EMOJI, R.drawable.sticker_banner_emoji);
        addSticker(context, StickerPack.EMOJI2, R.drawable.sticker_banner_emoji2);
        addSticker(context, StickerPack.LOVE2, R.drawable.sticker_banner_love2);
        addSticker(context, StickerPack.HOLIDAY, R.drawable.sticker_banner_holiday);
        addSticker(context, StickerPack.STICKY, R.drawable.sticker_banner_sticky);
        addSticker(context, StickerPack.ROUNDSTICKER, R.drawable.sticker_banner_roundsticker);
        addSticker(context, StickerPack.SNAP, R.drawable.sticker_banner_snap);
        addSticker(context, StickerPack.QUEEN, R.drawable.sticker_banner_queen);
        addSticker(context, StickerPack.PRETTYNUMBER, R.drawable.sticker_banner_prettynumber);
        addSticker(context, StickerPack.CARTOON, R.drawable.sticker_banner_cartoon);
        addSticker(context, StickerPack.GIDDY, R.drawable.sticker_banner_giddy);
        addSticker(context, StickerPack.MOTHRESDAY, R.drawable.sticker_banner_mothresday);
        addSticker(context, StickerPack.EASTEREGG, R.drawable.sticker_banner_easteregg);
        addSticker(context, StickerPack.THUG, R.drawable.sticker_banner_thug);
        addSticker(context, StickerPack.HEADWEAR, R.drawable.sticker_banner_headwear);
        addSticker(context, StickerPack.WARMAUTUMN, R.drawable.sticker_banner_warmautumn);
        addSticker(context, StickerPack.XMASPIC, R.drawable.sticker_banner_xmaspic);
        addSticker(context, StickerPack.THANKSGIVING, R.drawable.sticker_banner_thanksgiving);
        addSticker(context, StickerPack.NEWYEAR, R.drawable.sticker_banner_newyear);
        addSticker(context, StickerPack.GIRL, R.drawable.sticker_banner_girl);
        addSticker(context, StickerPack.DOODLES, R.drawable.sticker_banner_doodles);
        addSticker(context, StickerPack.GOLDEN, R.drawable.sticker_banner_golden);
        addSticker(context, StickerPack.GIRLBOSS, R.drawable.sticker_banner_girlboss);
        addSticker(context, StickerPack.FANTASYNEON, R.drawable.sticker_banner_fantasyneon);
        addSticker(context, StickerPack.LIFE, R.drawable.sticker_banner_life);
        addSticker(context, StickerPack.EASTER, R.drawable.sticker_banner_easter);
        addSticker(context, StickerPack.FLOWERS, R.drawable.sticker_banner_flowers);
        addSticker(context, StickerPack.LOVE, R.drawable.sticker_banner_love);
        addSticker(context, StickerPack.HALLOWEEN, R.drawable.sticker_banner_halloween);
        addSticker(context, StickerPack.FUNNYFACE, R.drawable.sticker_banner_funnyface);
        addSticker(context, StickerPack.YUMMY, R.drawable.sticker_banner_yummy);
        addSticker(context, StickerPack.LOVE3, R.drawable.sticker_banner_love3);
        addSticker(context, StickerPack.STRANGE, R.drawable.sticker_banner_strange);
        addSticker(context, StickerPack.XMASFONT, R.drawable.sticker_banner_xmasfont);
    }

    /**
     * ids and items are appended together, so an index names the same pack in both lists.
     */
    private static void addSticker(Context context, StickerPack pack, int resBanner) {
        ids.add(resBanner);
        IconBitmapSource item = new IconBitmapSource();
        item.setContext(context);
        item.setImageType(BackgroundRes.IconType.ASSERT);
        item.setIconType(BackgroundRes.IconType.ASSERT);
        item.setImageFileName("");
        item.setIconFileName("");
        item.setName("");
        item.setSticker(pack);
        items.add(item);
    }

    /**
     * Both getters build the lists on first use through initLists, so either call fills both.
     */
    public static List<StickerInfo> getItems(Context context) {
        if (items == null)
            initLists(context);
        return items;
    }

    public static List<Integer> getIds(Context context) {
        if (ids == null)
            initLists(context);
        return ids;
    }

    public static String getSavedOrder(Context context) {
        // Read from preferences only while the cache is null; the default applies when no string
        // was stored.
        if (savedOrder == null)
            savedOrder = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString(PREFS_NAME, DEFAULT_ORDER);


        if (ids == null)
            getIds(context);

        if (!TextUtils.isEmpty(savedOrder) &&
                ids != null) {
            String[] sArr = savedOrder.split(",");
            // The anchor is the second saved token wrapped in commas, so padding needs at least
            // two entries and lands before that token. E.g. 33 entries "0,1,...,32," with 35
            // packs: chk is ",1," and the result is "0,34,33,1,2,...,32,".
            if (sArr.length < ids.size()) {
                // new items: insert their indices right after the first entry
                String chk = "," + sArr[1] + ",";

                StringBuilder sb = new StringBuilder();
                sb.append(",");
                // Counts down, so the newest pack comes first in the inserted run.
                for (int i = ids.size() - 1; i >= sArr.length; i--) {
                    sb.append(i);
                    sb.append(",");
                }
                // No trailing comma is appended first, so the anchor matches only when the second
                // token is followed by a comma, as it is in DEFAULT_ORDER and in strings built by
                // SetOrderActivity.
                savedOrder = savedOrder.replace(
                        chk,
                        sb.toString() + sArr[1] + ",");
                // The padded string is stored and returned at once, skipping the empty check
                // below.
                saveOrder(context, savedOrder);
                return savedOrder;
            } else if(sArr.length > ids.size()) {
                // More entries than packs: reset to the default. The recursive call checks it
                // against ids, its result is discarded, and the default is not saved here.
                savedOrder = DEFAULT_ORDER;
                getSavedOrder(context);
            }
        }

        // fall back to the default order when empty
        if (TextUtils.isEmpty(savedOrder)) {
            // An empty stored string is replaced by the default and written back.
            savedOrder = DEFAULT_ORDER;
            saveOrder(context, savedOrder);
        }

        return savedOrder;
    }

    /**
     * commit writes synchronously; on failure the cache keeps its previous value, a toast shows
     * the error text and the string is logged.
     */
    public static boolean saveOrder(Context context, String order) {
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        editor.putString(PREFS_NAME, order);

        if (editor.commit()) {
            savedOrder = order;
            return true;
        }

        Toast.makeText(context, context.getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
        DebugLog.log(order);
        return false;
    }



}
