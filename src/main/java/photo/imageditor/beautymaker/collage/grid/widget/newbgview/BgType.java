/*
 * Enumerates background categories, each holding a number and a name or asset path, and for online
 * entries a size label, a logo path and optionally a purchase key and price. Three constructors
 * set these: a two-argument form for built-in entries, a five-argument form for downloadable ones,
 * and a seven-argument form that also takes a key and price. getBgRes maps a list position to a
 * constant through a fixed, lazily built order. Because each enum constant is a single shared
 * instance, the setters change the value seen by every user of that constant.
 */
package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

public enum BgType {
    Collage(0, "collage"),
    home(0, "home"),
    IMAGE(0, "image"),
    COLOR(0, "newbackgroud/color"),
    GRADIENT(27, "newbackgroud/gradient"),
    VALENTINE(17, "newbackgroud/valentine"),
    VALENTINE2(10, "newbackgroud/valentine2"),
    SCRUB(15, "newbackgroud/scrub"),
    DARK(14, "newbackgroud/dark"),

    LIGHT(14, "newbackgroud/light"),
    GOLDEN(11, "newbackgroud/golden"),
    GOLDEN2(9, "newbackgroud/golden2"),


    LOVERED(18, "newbackgroud/lovered"),
    MOUTH(15, "newbackgroud/mouth"),

    EMOJI(16, "197KB", "emoji", false, true),
    RIPPLE(12, "1.3M", "ripple", false, true),
    LOVEGREEN(15, "253KB", "lovegreen", false, true),
    COLORFUL(18, "161KB", "colorful", true, true),
    LINE(14, "243KB", "line", true, true),

    TOY(20, "534KB", "toy", true, true),
    YELLOW2(10, "147KB", "yellow2", true, true),
    AUTUMN2(10, "256KB", "autumn2", true, true),
    TRIANGLE(15, "257KB", "triangle", true, true),
    AUTUMN(10, "312KB", "autumn", photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager.autumnBackground, "$ 1.29", false, true),

    YELLOW(16, "406KB", "yellow", photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager.yellowBackground, "$ 0.99", false, true),
    MAKEUPS(16, "586KB", "makeups", photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager.kouhongBackground, "$ 1.29", false, true),
    KIMO(15, "437KB", "kimo", photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager.japanBackground, "$ 1.29", false, true),
    DESSERT(21, "540KB", "dessert", photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager.foodBackground, "$ 1.29", false, true),
    HALLOWEEN(20, "683KB", "halloween", photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager.halloweenBackground, "$ 0.99", false, true),

    XMAS(22, "814KB", "xmas", photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager.christmasBackground, "$ 0.99", false, true),
    ;
    private int number;
    private String name;
    private boolean isad = false;
    private boolean online = false;
    private boolean isBuy = false;
    private String logoPath;
    private String buyKey;
    private String price;
    private String size;

    /**
     * Builds the order on the first call and then indexes it; it holds 27 entries, COLOR at 0 to
     * KIMO at 26, leaves out Collage, home and IMAGE, and differs from declaration order, so
     * ordinal() is not a list position. pos must be 0 to 26 or the array access throws; e.g. pos
     * 11 gives COLORFUL.
     */
    public static BgType getBgRes(int pos) {
        if (bgResList == null) {
            bgResList = new BgType[]{
                    COLOR,
                    GRADIENT,
                    VALENTINE,
                    VALENTINE2,
                    SCRUB,
                    DARK,

                    LIGHT,
                    GOLDEN,
                    GOLDEN2,
                    LOVERED,
                    MOUTH,

                    COLORFUL,
                    LINE,
                    MAKEUPS,
                    RIPPLE,
                    TOY,
                    XMAS,
                    HALLOWEEN,
                    LOVEGREEN,
                    YELLOW,
                    YELLOW2,
                    DESSERT,
                    AUTUMN,
                    AUTUMN2,
                    EMOJI,
                    TRIANGLE,
                    KIMO,
            };
        }
        return bgResList[pos];
    }

    private static BgType[] bgResList = null;

    /**
     * Used for built-in entries: name is stored as given (an asset folder path for the
     * newbackgroud entries), and size, logo path, key and price stay null.
     */
    BgType(int number, String name) {
        this.number = number;
        this.name = name;
    }

    /**
     * Online entries keep a bare name and derive the logo asset path from it, e.g. "ripple" gives
     * newbackgroud/online/ripple.png; size is stored as the given text, such as "1.3M".
     */
    BgType(int number, String size, String name, boolean isad, boolean online) {
        this.number = number;
        this.name = name;
        this.isad = isad;
        this.online = online;
        this.size = size;
        this.logoPath = "newbackgroud/online/" + name + ".png";
    }

    /**
     * Like the five-argument form plus a purchase key and a price, and the isBuy field is set
     * true.
     */
    BgType(int number, String size, String name, String buyKey, String price, boolean isad, boolean online) {
        this.number = number;
        this.name = name;
        this.isad = isad;
        this.online = online;
        this.size = size;
        this.buyKey = buyKey;
        this.price = price;
        this.logoPath = "newbackgroud/online/" + name + ".png";
        isBuy = true;
    }

    public String getSize() {
        return size;
    }

    public boolean isIsad() {
        return false;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public boolean isBuy() {
        return false;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Changes the shared constant for the whole process, not a copy.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public String getBuyKey() {
        return buyKey;
    }

    public void setBuyKey(String buyKey) {
        this.buyKey = buyKey;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
