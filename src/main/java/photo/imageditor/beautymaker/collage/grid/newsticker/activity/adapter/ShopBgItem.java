package photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the shop lists (assets json/shop/shop_sticker.json and shop_bg.json), read by Gson
 * by field name. An entry names its pack in icon (the lower-case StickerPack, BrushType or BgType
 * name) and holds its banner rows in list. save is the image's path under external storage
 * (starting with "/"); it is downloaded from online followed by link.
 */
public class ShopBgItem implements Serializable {

    private String icon;
    private String name;
    private String number;
    private String size;
    private String group;
    private boolean buy;
    private boolean ad;
    private String save;
    private String online;
    private String link;
    private String color;
    private List<ShopBgItem> list;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getSize() {
        return size;
    }

    public String getGroup() {
        return group;
    }

    public boolean isBuy() {
        return buy;
    }

    public boolean isAd() {
        return ad;
    }

    public String getSave() {
        return save;
    }

    public String getOnline() {
        return online;
    }

    public String getLink() {
        return link;
    }

    public String getColor() {
        return color;
    }

    public List<ShopBgItem> getList() {
        return list;
    }
}
