/*
 * Builds the list of sticker packs shown to the user. The superclass constructor seeds it with two
 * built-in asset packs, and fetchGroups adds the server's packs. parseGroups turns the JSON
 * response into StickerPack objects, sorts them by sort number, and refills allStickers and
 * homeStickers in place. It then swaps the online packs in the shared item list. Each pack gets
 * its own StickerItemLoader, so its stickers are listed as soon as the pack is built.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.loader;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.stickers.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;

public class StickerGroupLoader extends GroupListHolder<StickerPack> {

    /**
     * Online packs in server sort order; the getters return this same instance, which callers may
     * keep.
     */
    private CopyOnWriteArrayList<StickerPack> allStickers;
    /**
     * The subset of online packs flagged is_h_cell, kept in the same order as allStickers.
     */
    private CopyOnWriteArrayList<StickerPack> homeStickers;

    public StickerGroupLoader(Context context) {
        super(context);
    }

    @Override
    protected Collection<StickerPack> provideGroups() {
        // Called from the superclass constructor, so these asset packs are always the first
        // entries in the item list.
        return Arrays.asList(new StickerPack[]{createGroup("Emoji", 24, "emoji", "E"), createGroup("Love", 12, "tag", "E")});
    }

    /**
     * Fires one GET request; the listener receives onReset after a successful parse, or onError if
     * the request or the JSON parse fails.
     */
    public void fetchGroups(final StickerActionListener listener) {
        new Random();
        // The server is the app's one setting, DownloadHelper.serverUrl (default http://stickers.example).
        OkGo.<String>get(DownloadHelper.serverUrl + "/V1/PicCollageMaker/getGroupStickers?statue=2").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Only the IllegalArgumentException that parseGroups throws for malformed JSON
                    // is turned into onError here.
                    StickerGroupLoader.this.parseGroups(response.body());
                } catch (IllegalArgumentException e) {
                    if (listener != null) {
                        listener.onError(new Error(e));
                    }
                    return;
                }
                if (listener != null) {
                    listener.onReset();
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                // A cached response is treated exactly like a fresh one and is parsed the same
                // way.
                onSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (listener != null) {
                    listener.onError(new Error(response.getException()));
                }
            }
        });
    }

    /**
     * A null body or a missing data array yields empty lists, so the lists are cleared and the
     * online packs are removed rather than kept.
     */
    private void parseGroups(String json) {
        JSONArray dataArray;
        JSONObject root;
        ArrayList groups = new ArrayList();
        ArrayList homeGroups = new ArrayList();
        Log.i("=====jsonToArray---", json);
        if (json != null) {
            try {
                root = JSON.parseObject(json);
            } catch (Exception e) {
                // Wrapped so that fetchGroups can tell a malformed body apart and report it
                // through onError.
                throw new IllegalArgumentException(e);
            }
        } else {
            root = null;
        }
        if (root != null) {
            try {
                dataArray = root.getJSONArray("data");
            } catch (Exception e) {
                dataArray = null;
            }
            if (dataArray != null) {
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONArray jSONArray = dataArray.getJSONObject(i).getJSONArray("conf");
                    int i2 = 0;
                    while (i2 < jSONArray.size()) {
                        // Any failure in the required material fields skips this entry only, and
                        // the loop goes on with the next one.
                        try {
                            JSONObject jSONObject = jSONArray.getJSONObject(i2);
                            JSONObject jSONObject2 = jSONObject.getJSONObject("material");
                            StickerPack stickerPack = new StickerPack();
                            stickerPack.setName(jSONObject2.getString("name"));
                            stickerPack.setImage(jSONObject2.getString("image"));
                            // Needs a numeric data_size, because isZipComplete compares it to the
                            // downloaded file length.
                            stickerPack.setData_size(jSONObject2.getLong("data_size"));
                            stickerPack.setData_zip(jSONObject2.getString("data_zip"));
                            stickerPack.setIcon(jSONObject2.getString("icon"));
                            stickerPack.setBanner(jSONObject2.getString("banner"));
                            stickerPack.setThumbs(jSONObject2.getString("thumbs"));
                            stickerPack.setOnline(true);
                            stickerPack.setCount(jSONObject2.getInteger("data_number"));
                            stickerPack.setContext(getContext());
                            // Built now, so the pack's sticker entries exist before anything from
                            // the zip has been downloaded.
                            stickerPack.setManager(new StickerItemLoader(getContext(), stickerPack));
                            stickerPack.setIconType(BackgroundRes.IconType.CACHE);
                            stickerPack.setImageType(BackgroundRes.IconType.CACHE);
                            // The optional store fields share one try block, so fields set before
                            // a failure stay set while the later ones keep their defaults.
                            try {
                                String string = jSONObject.getString("is_h_banner");
                                String string2 = jSONObject.getString("is_paid");
                                String string3 = jSONObject.getString("price");
                                stickerPack.setGoods_id(jSONObject.getString("goods_id"));
                                stickerPack.setPrice(string3);
                                stickerPack.setIs_paid(string2);
                                stickerPack.setHomeBanner("1".equals(string));
                                String string4 = jSONObject.getString("sort_num");
                                stickerPack.setSort(Integer.parseInt(string4));
                                // This line comes after the sort parse, so if sort_num is missing
                                // or not numeric the pack is never marked for the home list.
                                stickerPack.setIs_h_cell("1".equals(jSONObject.getString("is_h_cell")));
                            } catch (Exception e) {
                                // Packs whose sort cannot be read fall back to 1 and sort among
                                // the first packs.
                                stickerPack.setSort(1);
                            }
                            groups.add(stickerPack);
                            if (stickerPack.isIs_h_cell()) {
                                homeGroups.add(stickerPack);
                            }
                        } catch (Exception e) {
                        }
                        i2++;
                    }
                }
            }
        }
        // Sorts ascending by sort number, and Collections.sort is stable, so equal numbers keep
        // server order: sorts 3, 1, 1 give 1, 1, 3 with the two 1s unchanged in order.
        Collections.sort(groups, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareByOrder((StickerPack) first, (StickerPack) second);
            }

            public int compareByOrder(StickerPack first, StickerPack second) {
                int firstSort = first.getSort();
                int secondSort = second.getSort();
                if (firstSort < secondSort) {
                    return -1;
                }
                return firstSort == secondSort ? 0 : 1;
            }
        });
        // The lists are refilled in place rather than replaced, so references callers got earlier
        // from the getters see the new packs.
        if (this.allStickers == null) {
            this.allStickers = new CopyOnWriteArrayList<>(groups);
        } else {
            this.allStickers.clear();
            this.allStickers.addAll(groups);
        }
        if (this.homeStickers == null) {
            this.homeStickers = new CopyOnWriteArrayList<>(homeGroups);
        } else {
            this.homeStickers.clear();
            this.homeStickers.addAll(homeGroups);
        }
        // The online packs of an earlier fetch make way for this one's.
        for (StickerPack pack : getItems()) {
            if (pack.isOnline()) {
                getItems().remove(pack);
            }
        }
        // Online packs go after the built-in asset packs, which are never removed here.
        getItems().addAll(this.allStickers);
    }

    /**
     * Builds a pack whose assets live under stickers/<fileName>, so "emoji" gives the icon
     * stickers/emoji/icon.png.
     */
    private StickerPack createGroup(String name, int count, String fileName, String itemName) {
        StickerPack stickerPack = new StickerPack();
        stickerPack.setName(name);
        stickerPack.setFileName(fileName);
        stickerPack.setCount(count);
        stickerPack.setItemName(itemName);
        stickerPack.setContext(getContext());
        stickerPack.setIconType(BackgroundRes.IconType.ASSERT);
        StringBuilder sb = new StringBuilder();
        sb.append("stickers/");
        sb.append(fileName);
        sb.append("/icon.png");
        stickerPack.setIconFileName(sb.toString());
        stickerPack.setManager(new StickerItemLoader(getContext(), stickerPack));
        // An online pack made here is also registered in allStickers, which is created on first
        // use.
        if (stickerPack.isOnline()) {
            if (this.allStickers == null) {
                this.allStickers = new CopyOnWriteArrayList<>();
            }
            this.allStickers.add(stickerPack);
        }
        return stickerPack;
    }

    /**
     * Created lazily, so this never returns null, even before any fetch has run.
     */
    public CopyOnWriteArrayList<StickerPack> getAllStickers() {
        if (this.allStickers == null) {
            this.allStickers = new CopyOnWriteArrayList<>();
        }
        return this.allStickers;
    }

    /**
     * Created lazily, like getAllStickers, so this never returns null.
     */
    public CopyOnWriteArrayList<StickerPack> getHomeStickers() {
        if (this.homeStickers == null) {
            this.homeStickers = new CopyOnWriteArrayList<>();
        }
        return this.homeStickers;
    }
}
