/*
 * Defines the brush categories, each with a name, a sticker count and an image file extension.
 * Constants built with the three-argument constructor stay local, with no online or local icon
 * path. The other two constructors mark a category as online and derive both icon paths from one
 * logo file name through DownloadHelper. One of them records an ad key, the other a purchase key
 * and a price. Every field has a setter, and enum constants are single instances, so a change made
 * anywhere is seen by every user of that constant.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.brush;

import java.io.Serializable;

import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;
import photo.imageditor.beautymaker.collage.grid.newsticker.sources.StickerCategoryList;

/**
 * 涂抹类型的枚举.
 *
 */
public enum BrushType implements Serializable {
	/**
	 * Local category: isOnline stays false and both icon paths stay null.
	 */
	MUSCLE1("brushsticker/brush_muscle1", 20, ".webp"),

	/**
	 * Ad-unlocked online category; the info array is stored exactly as given.
	 */
	ANIMAL("brush_animalface", true, "brush_sticker_animalface", "brush_animalface.webp", new String[]{"animalface","24","333KB"}, 24, ".webp"),

	ACCESS("brush_accessories", true, "ad_id_xxx", "brush_accessories.webp", new String[]{"accessories","27","215KB"},27, ".webp"),

	/**
	 * Paid category: the leading boolean selects the purchase constructor rather than the ad one.
	 */
	TATOO(true, "brush_tatoo", PurchaseManager.wenshenSticker, "$ 0.99", "brush_tatoo.webp", new String[]{"tatoo","28","467KB"},28, ".webp"),

	;

	private String name;
	private boolean isad = false;//是广告
	private boolean isbuy = false;//是收费的
	private boolean isOnline = false;//是否是onlie的brush
	private String onlinePath = null;//线上brush icon的url
	private String localPath = null;//存放brush icon 的file的path
	private String adkey = "";//广告奖励的key
	private String buykey = "";//收费分类奖励的key
	private String price = "";//收费分类的价格
	private String[] info;//brush分类的info
	private String imageType;



	private int[] shows ;

	private int stickerNumber;
	/**
	 * Null until setStickerAssetsManager is called; nothing in this enum fills it.
	 */
	private StickerCategoryList stickerAssetsManager = null;


	BrushType(String name, int number,String type) {
		this.name = name;
		stickerNumber = number;
		imageType = type;

	}

	/**
	 * Sets isbuy, the purchase key and the price; isad stays false and adkey stays empty.
	 */
	BrushType(boolean isbuy, String name,String buyKey,String price,String logo, String[] info, int number, String type) {

		this.isbuy = isbuy;
		this.name = name;
		this.buykey = buyKey;
		this.price = price;
		isOnline = true;
		this.info = info;
		onlinePath = DownloadHelper.getOnlinePath(logo);
		localPath = DownloadHelper.getLocalPath(logo);
		stickerNumber = number;
		imageType = type;

	}
	/**
	 * Sets isad and the ad key; isbuy stays false and buykey and price stay empty.
	 */
	BrushType(String name, boolean isad, String adKey, String logo, String[] info, int number, String type) {
		this.isad = isad;
		this.name = name;
		this.adkey = adKey;
		isOnline = true;
		this.info = info;
		onlinePath = DownloadHelper.getOnlinePath(logo);
		localPath = DownloadHelper.getLocalPath(logo);
		stickerNumber = number;
		imageType = type;
	}

	/**
	 * This setter changes the shared enum constant itself, not a copy, so the new name is seen
	 * everywhere.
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

	/**
	 * Changing this flag leaves onlinePath and localPath as they are.
	 */
	public void setOnline(boolean online) {
		isOnline = online;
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

	public StickerCategoryList getStickerAssetsManager() {
		return stickerAssetsManager;
	}

	public void setStickerAssetsManager(StickerCategoryList stickerAssetsManager) {
		this.stickerAssetsManager = stickerAssetsManager;
	}

	public String getName() {
        return name;
    }


}
