/*
 * Keeps a persisted count of how often each sticker is used and turns the most-used ones back into
 * StickerBitmapLoader objects. Each map key is a JSON string describing one sticker, and each
 * value is its use count as decimal text. The map is stored in preferences under a fixed key. The
 * single instance is built on the first getInstance call, which prunes entries whose image file or
 * asset is gone and writes the result back. addToHistory changes only the in-memory map, so save
 * must be called afterwards for counts to persist.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import photo.imageditor.beautymaker.collage.grid.lib.preference.PreferenceUtil;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;

public class StickerHistory {

    private static String historyKey = "new_sticker_history";
    private static StickerHistory instance;
    /**
     * Replaced on every getInstance call and read by the constructor, getHistory and save, so the
     * context passed most recently is the one used.
     */
    private static Context appContext;
    // 记录各项贴纸出现次数
    private HashMap<String, String> historyCounts;
    // 长度
    private int maxSize = 30;
    // 是否空
    private boolean isEmpty;

    private StickerHistory() {
        List<String> removeList = new ArrayList<>();
        // The stored object is cast straight to HashMap; a null result starts an empty map.
        historyCounts = (HashMap<String, String>) PreferenceUtil.getObject(appContext, historyKey);
        if (historyCounts == null) {
            historyCounts = new HashMap<>();
        }
        if (historyCounts.size() > 0) {
            // A key that is not valid JSON or lacks a field throws out of the whole loop, so no
            // entries are removed in that pass.
            try {
                // Keys to drop are gathered first and removed after the loop, because removing
                // from the map while iterating its key set would make the iterator fail.
                Iterator<String> iterator = historyCounts.keySet().iterator();
                while (iterator.hasNext()) {
                    String keyStr = iterator.next();
                    JSONObject jsonObject = new JSONObject(keyStr);
                    String fileName = jsonObject.getString("imagePath");
                    String locationType = jsonObject.getString("locationType");
                    // CACHE entries point at a file on disk and are kept only if that file exists;
                    // any other location type is treated as an app asset and is kept only if it
                    // opens.
                    if (locationType.equals("CACHE")) {
                        File file = new File(fileName);
                        if (!file.exists()) {
                            removeList.add(keyStr);
                        }
                    } else {
                        try {
                            appContext.getResources().getAssets().open(fileName).close();
                        } catch (Exception e) {
                            removeList.add(keyStr);
                        }
                    }
                }
                for (String deleteStickerKey : removeList) {
                    historyCounts.remove(deleteStickerKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // isEmpty is set true only here; a non-empty map leaves it false.
        if (historyCounts.size() == 0) {// 判空
            isEmpty = true;
        }
        // Writes the pruned map back so removed entries stay gone on the next launch.
        save();
    }

    /**
     * The instance is created once, and later calls only swap the stored context. The context has
     * to be set before the constructor runs, because the constructor reads it.
     */
    public static StickerHistory getInstance(Context applicationContext) {
        appContext = applicationContext;
        if (instance == null) {
            instance = new StickerHistory();
        }
        return instance;
    }

    /**
     * Get Sticker History.
     */
    public List<StickerBitmapLoader> getHistory() {
        // Sort.
        List<Map.Entry<String, String>> list = new ArrayList<>();
        Iterator entries = historyCounts.entrySet().iterator();
        while (entries.hasNext()) {
            Object entity = entries.next();
            list.add((Map.Entry<String, String>) entity);
        }
        // Sorts entries by use count, highest first; equal counts compare as 0 and keep their map
        // iteration order because the sort is stable. Example: counts 2, 7, 5 become 7, 5, 2.
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
                int a1 = Integer.parseInt(a.getValue());
                int b1 = Integer.parseInt(b.getValue());
                return a1 > b1 ? -1 : (a1 < b1) ? 1 : 0;
            }
        });
        // Return A List.
        List<StickerBitmapLoader> srcList = new ArrayList<>();
        int count = 0;
        for (Map.Entry<String, String> entity : list) {
            // Takes at most maxSize (30) parsed entries. An entry whose cached image is missing is
            // left out of the result but still counted, so fewer than 30 may come back even when
            // more exist. An entry that fails to parse is not counted.
            if (count != maxSize) {
                try {
                    JSONObject data = new JSONObject(entity.getKey());
                    String stickerName = data.getString("name");
                    String iconFileName = data.getString("iconPath");
                    String iconFileImage = data.getString("imagePath");
                    String iconLocation = data.getString("locationType");
                    // Any location other than CACHE maps to ASSERT, and the same location is used
                    // for both the icon and the image.
                    BackgroundRes.IconType location = BackgroundRes.IconType.ASSERT;
                    if (iconLocation != null && iconLocation.equals("CACHE")) {
                        location = BackgroundRes.IconType.CACHE;
                    }
                    StickerBitmapLoader bitmapLoader = new StickerBitmapLoader();
                    bitmapLoader.setContext(appContext);
                    bitmapLoader.setName(stickerName);
                    bitmapLoader.setIconFileName(iconFileName);
                    bitmapLoader.setIconType(location);
                    bitmapLoader.setImageFileName(iconFileImage);
                    bitmapLoader.setImageType(location);
                    // 显示已下载
                    if (!iconLocation.equals("CACHE") || (iconLocation.equals("CACHE") && new File(iconFileImage).exists())) {
                        srcList.add(bitmapLoader);
                    }
                    count++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        return srcList;
    }

    /**
     * 记录贴纸使用次数
     */
    public void addToHistory(StickerBitmapLoader sticker) {
        // These two foto stickers are never recorded.
        if ("stickers/foto_1.png".equals(sticker.getName()) || "stickers/foto_2.png".equals(sticker.getName())) {
            return;
        }
        // Stickers built by getHistory carry names starting with history_, so recording them is
        // skipped and no key gets a doubled prefix.
        if (sticker.getName() != null && sticker.getName().startsWith("history")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", "history_" + sticker.getName());
        params.put("iconPath", sticker.getIconFileName());
        params.put("imagePath", sticker.getImageFileName());
        params.put("locationType", sticker.getIconType().name());
        JSONObject jsonObject = new JSONObject(params);
        String paramJson = jsonObject.toString();
        // The whole JSON string is the map key, so a sticker with the same name but a different
        // path or location is counted separately. Example: a stored "3" becomes "4", and a new key
        // starts at "1".
        String value = historyCounts.get(paramJson);
        if (value == null) {
            historyCounts.put(paramJson, "1");
        } else {
            int newCount = Integer.parseInt(value) + 1;
            historyCounts.put(paramJson, "" + newCount);
        }
        // Marks the history as non-empty without saving.
        this.isEmpty = false;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Persists the whole map under historyKey; call it after addToHistory to keep new counts.
     */
    public void save() {
        PreferenceUtil.putObject(appContext, historyKey, historyCounts);
    }
}
