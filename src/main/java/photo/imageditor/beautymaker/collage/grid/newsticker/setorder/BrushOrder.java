/*
 * Keeps a static, lazily built registry of four brush entries and a user-chosen display order for
 * them, stored as a comma-separated index string in a private preferences file. initLists fills
 * two parallel lists, banner drawable ids and IconBitmapSource items, so an index names the same
 * brush in both. getSavedOrder reads the string once into a static cache, pads it with indices of
 * brushes added since it was saved, and resets it to the default when it has more entries than
 * brushes. saveOrder commits a string and refreshes the cache only on success.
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
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.BrushType;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.IconBitmapSource;

public class BrushOrder {

    /**
     * Used both as the preferences file name and as the key of the order string inside it.
     */
    public static String PREFS_NAME = "stckerbrush";
    /**
     * Cached order string; null until first read, then replaced by getSavedOrder and by each
     * successful saveOrder.
     */
    private static String savedOrder;
    private static List<StickerInfo> items;
    private static List<Integer> ids;
    /**
     * Four indices with no trailing comma; split gives four entries, matching the four brushes, so
     * the padding branch is skipped.
     */
    private static String DEFAULT_ORDER = "0,1,2,3";

    public static void initLists(Context context) {
        items = new ArrayList<>();
        ids = new ArrayList<>();
        addBrush(context, BrushType.MUSCLE1, R.drawable.brush_banner_muscle1);
        addBrush(context,BrushType.ANIMAL, R.drawable.brush_banner_animal);
        addBrush(context,BrushType.ACCESS, R.drawable.brush_banner_access);
        addBrush(context,BrushType.TATOO, R.drawable.brush_banner_tattoo);

    }

    /**
     * Appends to ids and items together, so initLists must create both lists first; name and file
     * name are passed as empty strings.
     */
    private static void addBrush(Context context, BrushType type , int resBanner){
        ids.add(resBanner);
        items.add(createBrush(context, "", "", type));
    }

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
        if (savedOrder == null)
            savedOrder = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .getString(PREFS_NAME, DEFAULT_ORDER);


        if (ids == null)
            getIds(context);

        if (!TextUtils.isEmpty(savedOrder) &&
                ids != null) {
            String[] sArr = savedOrder.split(",");
            // For example, "0,1," with 4 ids gives "0,3,2,1,". A missing trailing comma is
            // added first so that the second entry is always followed by one.
            if (sArr.length < ids.size()) {
                // new items: insert their indices right after the first entry
                String chk = "," + sArr[1] + ",";

                StringBuilder sb = new StringBuilder();
                sb.append(",");
                for (int i = ids.size() - 1; i >= sArr.length; i--) {
                    sb.append(i);
                    sb.append(",");
                }
                savedOrder = (savedOrder.endsWith(",") ? savedOrder : savedOrder + ",").replace(
                        chk,
                        sb.toString() + sArr[1] + ",");
                saveOrder(context, savedOrder);
                return savedOrder;
            } else if(sArr.length > ids.size()) {
                // More saved entries than brushes: fall back to the default. The recursive call
                // rechecks it against ids and its return value is discarded, since savedOrder
                // already holds the default.
                savedOrder = DEFAULT_ORDER;
                getSavedOrder(context);
            }
        }

        // fall back to the default order when empty
        if (TextUtils.isEmpty(savedOrder)) {
            savedOrder = DEFAULT_ORDER;
            saveOrder(context, savedOrder);
        }

        return savedOrder;
    }

    /**
     * commit writes synchronously; on failure the cache keeps its old value, an error toast is
     * shown, the string is logged and false is returned.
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

        Toast.makeText(context, R.string.errortoast, Toast.LENGTH_SHORT).show();
        DebugLog.log(order);
        return false;
    }

    /**
     * Builds an asset-typed icon source whose pack is the brush type.
     */
    private static IconBitmapSource createBrush(Context context, String name, String fileName, BrushType type){
        IconBitmapSource bitmap  = new IconBitmapSource();
        bitmap.setContext(context);
        bitmap.setImageType(BackgroundRes.IconType.ASSERT);
        bitmap.setIconType(BackgroundRes.IconType.ASSERT);
        bitmap.setImageFileName(fileName);
        bitmap.setIconFileName(fileName);
        bitmap.setName(name);
        bitmap.setPack(type);
        return bitmap;
    }



}
