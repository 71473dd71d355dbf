/*
 * Loads sticker icons and images from assets, resources or downloaded files, and decides once per
 * process which sticker packs and brush types still count as online. initOnlineStatus scans the
 * local download folder for each pack flagged online and flips the pack's flag to false when all
 * of its numbered files are present. The icon getters choose a sample size from the icon file name
 * and a shared selection count, then hand off to decodeBitmap. decodeBitmap reads either an asset
 * stream or a file and returns null whenever reading fails. Each loader instance also keeps its
 * own online flag, which getOnlineIcon uses to pick between a file and an asset.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.StickerPicUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.BrushType;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;

public class StickerBitmapLoader extends StickerInfo {

    /**
     * Shared, mutable starting sample size for getSampledIcon, getOnlineIcon and the options built
     * in initOnlineStatus; changing it affects every instance.
     */
    public static int defaultSampleSize = 3;
    /**
     * bitmapCache is a process-wide guard: initOnlineStatus creates it on the first call, and a
     * non-null value makes later calls skip the file scan.
     */
    private static HashMap<String, HashMap> keyedCache, bitmapCache;
    /**
     * Per-instance flag behind isOnline and setOnline; getOnlineIcon passes it to decodeBitmap as
     * fromFile, so true reads a file path and false reads an asset.
     */
    private boolean onlineFlag;

    /**
     * ONLINE icons defer to the parent, CACHE icons are decoded from a file at sample size 3, and
     * every other type is read from assets at sample size 2 through decodeBitmap.
     */
    @Override
    public Bitmap getIconBitmap() {

        Bitmap iconBitmap = null;

        if (getImageType() == BackgroundRes.IconType.ONLINE) {
            return super.getIconBitmap();
        } else if (getImageType() == BackgroundRes.IconType.CACHE) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;

            bitmapOptions.inSampleSize = 3;
            bitmapOptions.inPurgeable = true;
            bitmapOptions.inInputShareable = true;
            bitmapOptions.inJustDecodeBounds = false;
            iconBitmap = BitmapFactory.decodeFile(getIconFileName(),
                    bitmapOptions);
            return iconBitmap;
        } else {
            iconBitmap = decodeBitmap(getResources(), getIconFileName(), false, 2);
            return iconBitmap;
        }
    }

    /**
     * The sample size and the source both come from substrings of the icon name. For example,
     * "emoji/03.png" contains "moji", so it gets ratio 2, and it contains "emoji", so it is read
     * from assets. A name like "heart/03.png" keeps defaultSampleSize and is treated as a file
     * path. decodeBitmap returns null when that file is missing.
     */
    public Bitmap getSampledIcon() {

        int shrinkRatio = defaultSampleSize;
        Bitmap iconBitmap = null;

        if (getIconFileName().contains("moji")
                || getIconFileName().contains("fresh")) {
            shrinkRatio = 2;
        }

        boolean fromFile;

        if (getIconFileName().contains("foto")
                || getIconFileName().contains("emoji")
                || getIconFileName().contains("emoji2")) {
            fromFile = false;
        } else {
            fromFile = true;
        }

        iconBitmap = decodeBitmap(getResources(), getIconFileName(), fromFile, shrinkRatio);
        return iconBitmap;

    }

    /**
     * Starts at defaultSampleSize, drops to 2 for "moji" or "fresh" names, and is then forced to 4
     * whenever StickerPicUtils.selectedCount is below 100. So ratio 2 survives only once the count
     * reaches 100; at a count of 5 even "emoji" names decode at 4.
     */
    public Bitmap getOnlineIcon() {

        int shrinkRatio = defaultSampleSize;
        Bitmap iconBitmap = null;

        if (getIconFileName().contains("moji")
                || getIconFileName().contains("fresh")) {
            shrinkRatio = 2;
        }


        if (StickerPicUtils.selectedCount < 100) {
            shrinkRatio = 4;
        }

        iconBitmap = decodeBitmap(getResources(), getIconFileName(), isOnline(), shrinkRatio);
        return iconBitmap;

    }

    /**
     * A null imageType returns null before any branch. RES decodes iconID, and ASSERT decodes
     * imageFileName at full size. The third branch is chosen by iconType rather than imageType and
     * decodes the icon file at sample size 1. Anything else defers to the parent.
     */
    @Override
    public Bitmap getLocalImageBitmap() {
        if (null == imageType) {
            return null;
        }
        Bitmap bitmap = null;
        if (imageType == BackgroundRes.IconType.RES) {
            bitmap = BitmapUtils.loadResourceBitmap(getResources(),
                    iconID);
        } else if (imageType == BackgroundRes.IconType.ASSERT) {
            bitmap = BitmapUtils.loadAssetBitmap(getResources(), imageFileName, 1);
        } else if (iconType == BackgroundRes.IconType.CACHE) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;

            bitmapOptions.inSampleSize = 1;
            bitmapOptions.inPurgeable = true;
            bitmapOptions.inInputShareable = true;
            bitmapOptions.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getIconFileName(),
                    bitmapOptions);

        } else {
            return super.getLocalImageBitmap();
        }
        return bitmap;
    }

    /**
     * Stores the context in StickerPicUtils.appContext on every call, but the scan below runs only
     * while bitmapCache is still null, so it happens once per process.
     */
    public static void initOnlineStatus(Context context) {
        StickerPicUtils.appContext = context;
        if (null == bitmapCache) {
            if (bitmapCache == null) {
                bitmapCache = new HashMap<String, HashMap>();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = defaultSampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;

            StickerPack pack = null;
            int maxSticker;
            String type;
            String fileName;
            File file = null;

            // A pack stays online while any of its files is missing locally
            for (int i = 0; i < StickerPack.values().length; i++) {
                pack = StickerPack.values()[i];

                if (!pack.isOnline()) {
                    continue;
                }

                try {
                    maxSticker = pack.getStickerNumber();
                    type = pack.getImageType();


                    for (int j = 1; j <= maxSticker; j++) {

                        if (pack.equals(StickerPack.YUMMY) || pack.equals(StickerPack.CARTOON)) {
                            fileName = j + type;
                        } else {
                            if (j < 10) {
                                fileName = "0" + j + type;
                            } else {
                                fileName = j + type;
                            }
                        }

                        fileName = pack.getName() + "/" + fileName;
                        file = new File(DownloadHelper.getLocalFilePath(fileName));

                        // The first missing file sets the flag back to true and stops the pack's
                        // scan. If every file exists, the last iteration leaves the flag false. A
                        // sticker count of 0 skips the loop and leaves the pack online.
                        if (!file.exists()) {
                            pack.setOnline(true);
                            break;
                        } else {
                            pack.setOnline(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            BrushType type3;
            // Brush types use the same rule with unpadded names "1.webp", "2.webp" and so on under
            // the brush type's name folder.
            for (int i = 0; i < BrushType.values().length; i++) {
                type3 = BrushType.values()[i];
                if (!type3.isOnline()) {
                    continue;
                }

                int j = 1;
                while (j <= type3.getStickerNumber()) {
                    try {
                        fileName = j + ".webp";
                        fileName = type3.getName() + "/" + fileName;
                        file = new File(DownloadHelper.getLocalFilePath(fileName));

                        if (!file.exists()) {
                            type3.setOnline(true);
                            break;
                        } else {
                            type3.setOnline(false);
                        }
                        j++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * fromFile false opens path inside the app assets, and true reads it from the file system.
     * RGB_565 keeps 2 bytes per pixel instead of 4. shrinkRatio is passed straight to
     * inSampleSize, so a ratio of 2 decodes about half the width and height. Callers must handle
     * null, which is returned for an IOException on an asset, a missing file, or any Exception or
     * OutOfMemoryError while decoding a file.
     */
    public Bitmap decodeBitmap(Resources resource, String path, boolean fromFile, int shrinkRatio) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = shrinkRatio;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        if (!fromFile) {
            InputStream inputStream = null;
            try {
                // The stream is closed in the finally block even when decoding fails, and a failed
                // close is only printed.
                inputStream = resource.getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            File file = new File(path);

            if (file.exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(path, options);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }

        }
        return bitmap;
    }

    @Override
    public boolean isOnline() {
        return onlineFlag;
    }

    @Override
    public void setOnline(boolean onlineFlag) {
        this.onlineFlag = onlineFlag;
    }
}
