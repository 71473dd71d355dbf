/*
 * Describes one downloadable sticker pack whose group loader is a StickerBitmapLoader. It holds
 * asset paths (icon, image, banner, thumbs, data zip), the data size, sort order, online and
 * home-banner flags, and payment fields. It is Serializable under a fixed serialVersionUID, so
 * instances can be passed in a Bundle or Intent. The only method with logic is getCache, which
 * derives the pack's local cache folder.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.model;

import java.io.File;
import java.io.Serializable;

import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;

public class StickerPack extends StickerItem<StickerBitmapLoader> implements Serializable {

    /**
     * This value is fixed, so serialized packs still read back after fields change, as long as the
     * change is compatible.
     */
    public static final long serialVersionUID = 21939L;
    private boolean isHomeBanner;
    private boolean is_h_cell;
    private String icon;
    private String image;
    private String banner;
    private String thumbs;
    private String data_zip;
    private long data_size;
    private boolean isOnline;
    private int sort;
    private String cache;
    /**
     * The paid flag is kept as a String, not a boolean, so callers must compare its text.
     */
    private String is_paid;
    private String goods_id;

    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }

    /**
     * These override the inherited online accessors, so the flag lives in this class's own field.
     */
    @Override
    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public void setOnline(boolean online) {
        isOnline = online;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public String getData_zip() {
        return data_zip;
    }

    public void setData_zip(String data_zip) {
        this.data_zip = data_zip;
    }

    public long getData_size() {
        return data_size;
    }

    public void setData_size(long data_size) {
        this.data_size = data_size;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * The path is computed once and then memoized, so a later name change does not move it. For a
     * pack named "abc" it is the files directory followed by /StickerCache/abc/, ending with a
     * separator. The first call needs a context already set on the item.
     */
    public String getCache() {
        // Built lazily under the app's files directory
        if (cache == null) {
            cache = getContext().getFilesDir() + File.separator + "StickerCache" + File.separator + getName() + File.separator;
        }
        return this.cache;
    }

    public boolean isHomeBanner() {
        return isHomeBanner;
    }

    public void setHomeBanner(boolean homeBanner) {
        isHomeBanner = homeBanner;
    }

    public boolean isIs_h_cell() {
        return is_h_cell;
    }

    public void setIs_h_cell(boolean is_h_cell) {
        this.is_h_cell = is_h_cell;
    }
}
