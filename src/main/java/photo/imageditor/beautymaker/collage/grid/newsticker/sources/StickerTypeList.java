/*
 * Builds the sticker loaders of one StickerPack for a BgSource consumer, choosing the source by
 * pack. HISTORY reuses the list from the shared StickerHistory, and DIY scans a folder on external
 * storage. EMOJI, EMOJI2 and FOTO load numbered files from bundled assets, and other packs point
 * at numbered files on the local download path and are flagged online. The list is built once in
 * the constructor, and getCount and getRes only read it.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.sources;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.storage.FolderNameUtil;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes.IconType;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.StickerHistory;

public class StickerTypeList implements BgSource {

	private List<StickerBitmapLoader> stickers;
	private Context context;

	public StickerTypeList(final Context context, final StickerPack actions) {
		this.context = context;

		// A null pack leaves stickers null, which getCount reports as 0.
		if (actions != null) {
			stickers = new ArrayList<StickerBitmapLoader>();
			
			if (actions == StickerPack.HISTORY) {
				if (StickerHistory.getInstance(context).isEmpty()) {
					// An empty history is stored as null rather than an empty list, so getCount
					// returns 0.
					stickers = null;
					return;
				}
				// The field takes the list getHistory returns in place of the empty one made
				// above.
				stickers = StickerHistory.getInstance(context).getHistory();
				return;

			} else if (actions == StickerPack.DIY) {
				String appName = FolderNameUtil.getFolderName(context.getPackageName());
				String folderPath = Environment.getExternalStorageDirectory().getPath();
				// The folder is <external storage root>/<folder name for this package>/diy.
				File root = new File(folderPath + "/" + appName + "/" + "diy");
				scanDiyFolder(root, stickers);

			} else {
				try {
						
					String name = actions.getName();
					// Packs named DIY or HISTORY that reach this branch return with an empty list
					// instead of being numbered.
					if(name.equals("DIY") || name.equals("HISTORY"))
						return;

					int size = actions.getStickerNumber();
					String type = actions.getImageType();

					for (int i = 1; i <= size; i++) {
						if (actions.equals(StickerPack.EMOJI)
								|| actions.equals(StickerPack.EMOJI2)
								|| actions.equals(StickerPack.FOTO)) {

							String name_i = i + type;

							StickerBitmapLoader b = createSticker(
									context,
									actions.getName() + "_" + name_i,
									actions.getName() + "/" + name_i,
									actions.getName() + "/" + name_i,
									IconType.ASSERT);
							stickers.add(b);
						} else {

							String name_i = "";

							// Online packs use two-digit file numbers, except YUMMY and CARTOON
							if (actions.equals(StickerPack.YUMMY) || actions.equals(StickerPack.CARTOON)) {
								name_i = i + type;
							} else {
								// Indices below 10 get a leading zero: with i = 7 the name is "07"
								// plus the image type, and with i = 12 it is "12" plus the type.
								if (i < 10) {
									name_i = "0" + i + type;
								} else {
									name_i = i + type;
								}
							}
							
							// The same local path serves as icon and image, so both are read from
							// the downloaded file.
							String url = DownloadHelper.getLocalFilePath(actions.getName() + "/" + name_i);

							StickerBitmapLoader b = createOnlineSticker(context, actions.getName() + "_" + name_i, url, url, IconType.ASSERT);
							stickers.add(b);
							
						}
					}

				} catch (Exception e) {
					// On an exception the stickers built so far stay in the list.
					e.printStackTrace();
				}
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

	// Recursively adds the entries under root as cached DIY stickers
	private void scanDiyFolder(File root, List<StickerBitmapLoader> stickers) {

		if (root.isDirectory()) {

			File[] files = root.listFiles();
			if(files == null){
				return;
			}
			for (File f : files) {
				scanDiyFolder(f, stickers);
			}
		}
		// Entries whose length() is zero are deleted from disk and not listed.
		if (root == null || root.length() == 0) {
			root.delete();
			return;
		}
		String path = root.getAbsolutePath();
		// The sticker name is diy_ plus the last path segment, so .../diy/star.png becomes
		// diy_star.png; icon and image both read that path as a CACHE file.
		String s = path.substring(path.lastIndexOf("/") + 1);
		String name = "diy_" + s;
		StickerBitmapLoader sticker = new StickerBitmapLoader();
		sticker.setContext(context);
		sticker.setName(name);
		sticker.setIconFileName(path);
		sticker.setImageFileName(path);
		sticker.setIconType(IconType.CACHE);
		sticker.setImageType(IconType.CACHE);

		stickers.add(sticker);
	}

}
