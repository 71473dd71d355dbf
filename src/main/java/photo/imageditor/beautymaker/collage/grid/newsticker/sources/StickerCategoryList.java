/*
 * Turns one BrushType into a numbered list of sticker loaders for a BgSource consumer. The
 * constructor makes stickers 1 through getStickerNumber(). MUSCLE1 is read from bundled assets,
 * and every other brush from the path DownloadHelper gives for its downloaded file, flagged
 * online. getCount and getRes only read the list built there.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.sources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes.IconType;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.BrushType;

public class StickerCategoryList implements BgSource {

	private List<StickerBitmapLoader> stickers;
	private Context context;

	public StickerCategoryList(final Context context, final BrushType brush) {
		this.context = context;

		// A null brush leaves stickers null, so getCount returns 0 and getRes must not be called.
		if (brush != null) {
			stickers = new ArrayList<StickerBitmapLoader>();

			try {

				int size = brush.getStickerNumber();
				String type = brush.getImageType();

				for (int i = 1; i <= size; i++) {
					if (brush.equals(BrushType.MUSCLE1)) {
						// File names are the 1-based index plus the brush's image type; if that
						// type were ".png", sticker 3 would be named <brush>_3.png and loaded from
						// <brush>/3.png.
						String name = i + type;

						StickerBitmapLoader b = createSticker(context, brush.getName() + "_" + name, brush.getName() + "/"
								+ name, brush.getName() + "/" + name,
								IconType.ASSERT);
						stickers.add(b);
					} else {

						String name = i + type;

						String url = DownloadHelper.getLocalFilePath(brush.getName() + "/" + name);
						com.debug.log.DebugLog.log("sticker - " + url);
						StickerBitmapLoader b = createOnlineSticker(context, brush.getName() + "_" + name, url, url, IconType.ASSERT);
						stickers.add(b);
					}
				}

			} catch (Exception e) {
				// Any exception stops the loop but keeps the stickers built before it, so the list
				// can be shorter than getStickerNumber().
				e.printStackTrace();
			}

		}

	}

	private StickerBitmapLoader createSticker(final Context context, final String item,
			final String icon, final String photo, IconType iconType) {
		StickerBitmapLoader sticker = new StickerBitmapLoader();
		sticker.setContext(context);
		sticker.setName(item);
		sticker.setIconType(iconType);
		sticker.setIconFileName(icon);
		sticker.setImageFileName(photo);
		sticker.setImageType(iconType);

		return sticker;
	}

	/**
	 * Same as createSticker except that it marks the loader online.
	 */
	private StickerBitmapLoader createOnlineSticker(final Context context, final String item,
			final String icon, final String photo, IconType iconType) {
		StickerBitmapLoader sticker = new StickerBitmapLoader();
		sticker.setContext(context);
		sticker.setName(item);
		sticker.setIconType(iconType);
		sticker.setIconFileName(icon);
		sticker.setImageFileName(photo);
		sticker.setImageType(iconType);
		sticker.setOnline(true);

		return sticker;
	}

	@Override
	public int getCount() {
		if (stickers == null) {
			return 0;
		} else {
			return stickers.size();
		}
	}

	@Override
	public BackgroundRes getRes(final int position) {
		return stickers.get(position);
	}

}
