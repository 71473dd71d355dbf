package photo.imageditor.beautymaker.collage.grid.newsticker.setorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.debug.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;

/**
 * Keeps the display order as comma-separated indices into ids and items. The order is cached
 * statically and persisted under PREFS_NAME.
 */
public class StickerOrder {

    public static String PREFS_NAME = "stcker";
    private static String savedOrder;
    private static List<StickerInfo> items;
    private static List<Integer> ids;
    /**
     * The trailing comma is dropped by split, so this gives 35 entries.
     */
    private static String DEFAULT_ORDER
            = "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,";

    /**
     * Both lists start empty here.
     */
    public static void initLists(Context context) {
        items = new ArrayList<>();
        ids = new ArrayList<>();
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

    /**
     * The cached value starts as DEFAULT_ORDER. saveOrder replaces it only after a successful
     * commit.
     */
    public static String getSavedOrder(Context context) {
        if (savedOrder == null)
            savedOrder = DEFAULT_ORDER;


        if (ids == null)
            getIds(context);

        if (!TextUtils.isEmpty(savedOrder) &&
                ids != null) {
            String[] sArr = savedOrder.split(",");
            // Inserts the missing indices, highest first, after the first entry. For example,
            // "0,1,2," with 5 ids gives "0,4,3,1,2,". At least two entries are needed for sArr[1].
            if (sArr.length < ids.size()) {
                // new items: insert their indices right after the first entry
                String chk = "," + sArr[1] + ",";

                StringBuilder sb = new StringBuilder();
                sb.append(",");
                for (int i = ids.size() - 1; i >= sArr.length; i--) {
                    sb.append(i);
                    sb.append(",");
                }
                savedOrder = savedOrder.replace(
                        chk,
                        sb.toString() + sArr[1] + ",");
                saveOrder(context, savedOrder);
                return savedOrder;
            } else if(sArr.length > ids.size()) {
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
     * The key equals the preference file name. On a failed commit the cache is left as is, a toast
     * is shown and false is returned.
     */
    public static boolean saveOrder(Context context, String s) {
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        editor.putString(PREFS_NAME, s);

        if (editor.commit()) {
            savedOrder = s;
            return true;
        }

        Toast.makeText(context, context.getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
        DebugLog.log(s);
        return false;
    }



}
