/*
 * Defines the fixed catalogue of sticker packs, each constant carrying a name, a sticker count and
 * an image file extension. Four constructors split the packs into kinds: bundled packs with no
 * download data, free downloadable packs, packs flagged with an ad key, and packs with a purchase
 * key and a price. Every downloadable kind derives both its remote and its local path from one
 * archive file name through DownloadHelper. Enum constants are single shared instances, so every
 * setter changes that pack for all code that reads the constant, for the rest of the process.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.brush;

import java.io.Serializable;

import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;
import photo.imageditor.beautymaker.collage.grid.newsticker.sources.StickerTypeList;

public enum StickerPack implements Serializable {
    /**
     * DIY and HISTORY use the three-argument constructor with a zero count and an empty extension,
     * so they are not online and have no paths and no info array.
     */
    DIY("DIY", 0, ""),
    HISTORY("HISTORY", 0, ""),
    /**
     * Bundled packs: the name holds a path prefix such as stickers/foto, which matches sticker
     * names like stickers/foto_1.png seen in StickerHistory, followed by the number of stickers
     * and their image extension.
     */
    FOTO("stickers/foto",67, ".png"),
    EMOJI("stickers/emoji",89,".webp"),
    EMOJI2("stickers/emoji2",108,".webp"),
    /**
     * Free online packs pass an archive file name and an info array of title, sticker count as
     * text and size; an optional fourth element holds a #RRGGBB colour string. In every constant
     * here the count inside info equals the int count argument, so change both together.
     */
    LOVE2("love2", "love2.webp", new String[]{"Valentine's Day II", "32", "159KB"}, 32, ".png"),
    HOLIDAY("holiday", "holiday.webp", new String[]{"Happy Holiday", "24", "240KB", "#ffffff"},24, ".png"),
    STICKY("sticky", "sticky.webp", new String[]{"Sticky", "28", "211KB"},28, ".webp"),
    ROUNDSTICKER("roundsticker", "roundsticker.webp", new String[]{"Social Media", "28", "188KB"},28, ".webp"),
    SNAP("snap", "snap.webp", new String[]{"Popular", "34", "385KB"},34, ".png"),
    QUEEN("queen", "queen.webp", new String[]{"Queen", "25", "329KB"},25, ".webp"),
    PRETTYNUMBER("prettynumber", "prettynumber.webp", new String[]{"Pretty Number", "30", "452KB"},30, ".webp"),
    /**
     * Constants with a true flag and a sticker_ key use the ad constructor, which sets isad and
     * adkey; GIDDY, which comes between these constants, is a free online pack again.
     */
    CARTOON("cartoon", true, "sticker_cartoon", "cartoon.webp", new String[]{"Boom", "23", "347KB"},23, ".png"),
    GIDDY("giddy", "giddy.webp", new String[]{"Labels", "36", "127KB"},36, ".png"),
    MOTHRESDAY("mothersday", true, "sticker_mothersday", "mothersday.webp", new String[]{"Mother's Day", "24", "446KB"},24, ".png"),
    EASTEREGG("easteregg", true, "sticker_easteregg", "easteregg.webp", new String[]{"Easter Egg", "12", "336KB"},12, ".png"),
    THUG("thug", true,  "sticker_thug", "thug.webp", new String[]{"Thug Life", "24", "426KB", "#E0E0E0"},24, ".png"),
    HEADWEAR("headwear", true,  "sticker_headwear", "headwear.webp", new String[]{"Headwear", "30", "192KB"},30, ".png"),
    WARMAUTUMN("warmautumn", true,  "sticker_autumn", "warmautumn.webp", new String[]{"Warm Autumn", "28", "294KB"},28, ".webp"),
    XMASPIC("xmaspic", true, "sticker_xmaspic", "xmaspic.webp", new String[]{"Merry Christmas", "24", "187KB"},24, ".webp"),
    THANKSGIVING("thanksgiving", true, "sticker_thanks", "thanksgiving.webp", new String[]{"Thanksgiving", "24", "250KB"},24, ".webp"),
    NEWYEAR("newyear", true, "sticker_newyear", "newyear.webp", new String[]{"Happy 2019", "32", "193KB"},32, ".png"),
    GIRL("girl", true,  "sticker_girl", "girl.webp", new String[]{"GirlsPower", "39", "349KB"},39, ".webp"),
    DOODLES("doodles", true, "sticker_doodles", "doodles.webp", new String[]{"Doodles", "32", "184KB"},32, ".png"),
    GOLDEN("golden", true, "sticker_golden", "golden.webp", new String[]{"Golden Love", "32", "478KB", "#ffffff"},32, ".webp"),
    GIRLBOSS("girlboss", true, "sticker_girlboss", "girlboss.webp", new String[]{"Girlboss", "24", "237KB", "#FFECEC"},24, ".webp"),
    // 内购付费
    FANTASYNEON(true, "fantasyneon", PurchaseManager.fantasyNeonSticker, "$ 0.99", "fantasyneon.webp", new String[]{"Fantasy Neon", "28", "528KB"},28, ".png"),
    /**
     * LIFE and the constants after it, like FANTASYNEON above, use the purchase constructor: the
     * leading true sets isbuy, the PurchaseManager field becomes the buy key and the string is the
     * price text.
     */
    LIFE(true, "life", PurchaseManager.artFontSticker, "$ 0.99", "life.webp", new String[]{"Life", "20", "215KB"},20, ".png"),
    EASTER(true, "easter", PurchaseManager.easterSticker, "$ 0.99", "easter.webp", new String[]{"Happy Easter", "24", "204KB"},24, ".png"),
    FLOWERS(true, "flowers", PurchaseManager.flowerSticker,  "$ 1.29", "flowers.webp", new String[]{"Flowers", "32", "777KB"},32, ".png"),
    LOVE(true, "love", PurchaseManager.valentineSticker,  "$ 1.69", "love.webp", new String[]{"Valentine's Day I", "32", "506KB"},32, ".png"),
    HALLOWEEN(true, "halloween", PurchaseManager.halloweenSticker,  "$ 0.99", "halloween.webp", new String[]{"Halloween", "28", "278KB", "#3A3E45"},28, ".webp"),
    FUNNYFACE(true, "funnyface", PurchaseManager.funnyFaceSticker,  "$ 0.99", "funnyface.webp", new String[]{"Funny Face", "28", "190KB", "#E0E0E0"},28, ".png"),
    YUMMY(true, "yummy", PurchaseManager.yummySticker,  "$ 0.99", "yummy.webp", new String[]{"Yummy", "24", "330KB"},24, ".png"),
    LOVE3(true, "love3", PurchaseManager.valentine2Sticker,  "$ 1.29", "love3.webp", new String[]{"Valentine's Day", "24", "423KB", "#FFECEC"},24, ".png"),
    STRANGE(true, "strange", PurchaseManager.strangeStorySticker,  "$ 1.29", "strange.webp", new String[]{"Strange story", "20", "204KB", "#868585"},20, ".webp"),
    XMASFONT(true, "xmasfont", PurchaseManager.merryChristmas1Sticker,  "$ 0.99", "xmasfont.webp", new String[]{"Merry Christmas I", "22", "371KB"},22, ".webp");

    /**
     * Set by every constructor; for each online pack it matches the archive file name without its
     * .webp extension.
     */
    private String name;

    /**
     * isad, isbuy and isOnline default to false, and each constructor sets at most the flag of its
     * own kind, so no pack is both ad-flagged and paid when it is built.
     */
    private boolean isad = false;

    private boolean isbuy = false;

    private boolean isOnline = false;

    /**
     * Remote and local archive locations; both stay null for bundled packs built by the
     * three-argument constructor.
     */
    private String onlinePath = null;

    private String localPath = null;

    private int[] shows;

    /**
     * adkey, buykey and price default to the empty string rather than null for packs whose
     * constructor does not set them.
     */
    private String adkey = "";

    private String buykey = "";

    private String price = "";

    private String[] info;

    private String imageType;

    private int stickerNumber;

    /**
     * Null until setStickerAssetsManager is called; no constructor sets it.
     */
    private StickerTypeList stickerAssetsManager = null;

    public String getName() {
        return this.name;
    }

    /**
     * Bundled-pack constructor: it leaves isOnline false and leaves info, onlinePath and localPath
     * null.
     */
    StickerPack(String name, int stickerCount, String type) {
        this.name = name;
        this.stickerNumber = stickerCount;
        this.imageType = type;
    }

    /**
     * Used for free online packs. fileName is the archive file name, and both download paths are
     * derived from it.
     */
    StickerPack(String name, String fileName, String[] info, int stickerCount, String type) {

        // Of the three flags, only isOnline is set here; isad and isbuy keep their false defaults.
        this.name = name;
        this.isOnline = true;
        this.info = info;
        this.onlinePath = DownloadHelper.getOnlinePath(fileName);
        this.localPath = DownloadHelper.getLocalPath(fileName);
        this.stickerNumber = stickerCount;
        this.imageType = type;
    }

    /**
     * The isbuy argument is stored as given, buykey and price come from the caller, and the
     * download paths are derived from fileName exactly as for free packs.
     */
    StickerPack(boolean isbuy, String name, String buykey, String price, String fileName, String[] info, int stickerCount, String type) {
        this.isbuy = isbuy;
        this.name = name;
        this.buykey = buykey;
        this.price = price;
        this.isOnline = true;
        this.info = info;
        this.onlinePath = DownloadHelper.getOnlinePath(fileName);
        this.localPath = DownloadHelper.getLocalPath(fileName);
        this.stickerNumber = stickerCount;
        this.imageType = type;
    }

    /**
     * The name comes first and the flag second here, the reverse of the paid constructor's order.
     * Path derivation is the same as in the other online constructors.
     */
    StickerPack(String name, boolean isad, String adkey, String fileName, String[] info, int stickerCount, String type) {
        this.isad = isad;
        this.name = name;
        this.adkey = adkey;
        this.isOnline = true;
        this.info = info;
        this.onlinePath = DownloadHelper.getOnlinePath(fileName);
        this.localPath = DownloadHelper.getLocalPath(fileName);
        this.stickerNumber = stickerCount;
        this.imageType = type;
    }

    /**
     * Setters mutate the shared enum constant, so a change is seen by every caller that uses this
     * pack.
     */
    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsad() {
        return isad;
    }

    public void setIsad(boolean isad) {
        this.isad = isad;
    }

    public boolean isIsbuy() {
        return isbuy;
    }

    public void setIsbuy(boolean isbuy) {
        this.isbuy = isbuy;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getOnlinePath() {
        return onlinePath;
    }

    public void setOnlinePath(String onlinePath) {
        this.onlinePath = onlinePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAdkey() {
        return adkey;
    }

    public void setAdkey(String adkey) {
        this.adkey = adkey;
    }

    public int[] getShows() {
        return shows;
    }

    public String getBuykey() {
        return buykey;
    }

    public void setBuykey(String buykey) {
        this.buykey = buykey;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    /**
     * Returns the stored array itself, so writing to its elements also changes the pack's info.
     */
    public String[] getInfo() {
        return info;
    }

    public void setInfo(String[] info) {
        this.info = info;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public int getStickerNumber() {
        return stickerNumber;
    }

    public void setStickerNumber(int stickerNumber) {
        this.stickerNumber = stickerNumber;
    }

    public StickerTypeList getStickerAssetsManager() {
        return stickerAssetsManager;
    }

    public void setStickerAssetsManager(StickerTypeList stickerAssetsManager) {
        this.stickerAssetsManager = stickerAssetsManager;
    }
}
