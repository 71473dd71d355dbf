/*
 * Builds the list of sticker-pack banners that a BgSource consumer shows, in the user's saved
 * order. When showLastestInUsed is set and the shared StickerHistory holds at least one entry, a
 * recent-stickers banner tagged StickerPack.HISTORY goes first. The rest come from
 * StickerOrder.getItems, picked by each comma-separated index in StickerOrder.getSavedOrder. The
 * list is fixed once the constructor returns, and getCount and getRes only read it.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.sources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes.IconType;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.IconBitmapSource;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.StickerHistory;
import photo.imageditor.beautymaker.collage.grid.newsticker.setorder.StickerOrder;

public class BannerStickerList implements BgSource {

	private List<StickerInfo> orderedStickers = new ArrayList<StickerInfo>();
	private List<StickerInfo> items;

	public BannerStickerList(final Context context, final boolean setDefaulSticker, final boolean showLastestInUsed) {

		StickerHistory stickerHistory = StickerHistory.getInstance(context);
		List<StickerBitmapLoader> historys = stickerHistory.getHistory();

		if (showLastestInUsed && historys != null && historys.size() > 0) {
			IconBitmapSource iconSticker = createBannerItem(context, "banner_history", "banner/img_recent.jpg",
					StickerPack.HISTORY);

			orderedStickers.add(0, iconSticker);
		}

		items = StickerOrder.getItems(context);
		String saved_order = StickerOrder.getSavedOrder(context);
		// Each token is parsed as an int index, and a token that is not an integer makes
		// Integer.valueOf throw out of the constructor. With saved order "2,0,5" and three items,
		// items 2 and 0 are added and 5 is skipped; a repeated index adds the same item twice.
		String[] order = saved_order.split(",");
		for (String string : order) {
			if (Integer.valueOf(string) < items.size())
				orderedStickers.add(items.get(Integer.valueOf(string)));
		}

	}

	private IconBitmapSource createBannerItem(final Context context, String item_name,
			String imgPart, StickerPack s) {
		IconBitmapSource banner = new IconBitmapSource();
		banner.setContext(context);
		banner.setImageType(IconType.ASSERT);
		banner.setIconType(IconType.ASSERT);
		banner.setImageFileName(imgPart);
		banner.setIconFileName(imgPart);
		banner.setName(item_name);
		banner.setSticker(s);

		return banner;
	}

	@Override
	public int getCount() {

		return orderedStickers.size();
	}

	@Override
	public BackgroundRes getRes(final int position) {
		return orderedStickers.get(position);
	}
}
