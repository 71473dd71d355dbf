/*
 * Sticker item for the shape list that chooses how to load its bitmaps from where the image lives:
 * an online source, a cached file path, app resources or the assets folder. getIconBitmap and
 * getNativeBitmap read the icon path, getLocalImageBitmap reads the full image, and compareTo
 * sorts items by image file name. Asset names containing "key" go through a static per-folder
 * bitmap map and a byte-transforming reader instead of a plain decode.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;

public class ShapeItem extends StickerInfo implements Serializable, Comparable<ShapeItem> {

    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns null for anything but a cached file. The file is decoded at full size, because the
     * sample size is 1 and inJustDecodeBounds ends false.
     */
    public Bitmap getNativeBitmap() {
        if (getImageType() != IconType.CACHE) {
            return null;
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            int maxNumOfPixels = 1;
            opts.inSampleSize = maxNumOfPixels;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(getIconFileName(), opts);
        }
    }


    public String getIconFileNameTest(){
        return getIconFileName();
    }

    @Override
    public Bitmap getIconBitmap() {
        if (getImageType() == IconType.ONLINE) {
            return super.getIconBitmap();
        } else if (getImageType() == IconType.CACHE) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            int maxNumOfPixels = 1;
            opts.inSampleSize = maxNumOfPixels;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(getIconFileName(), opts);
        } else {
            // Asset icons load at sample size 2, so a 200x200 asset decodes as 100x100.
            return getImageFromAssetsFile(this.getResources(),
                    getIconFileName(), 2);
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        if (imageType == null) {
            return null;
        }
        if (imageType == IconType.RES) {
            return BitmapUtils.loadResourceBitmap(getResources(), iconID);

        } else if (imageType == IconType.ASSERT) {
            return BitmapUtils.loadAssetBitmap(getResources(),
                    imageFileName, 1);
        } else if (imageType == IconType.CACHE) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            // Cached images decode from the icon file path, the same file getIconBitmap uses.
            return BitmapFactory.decodeFile(getIconFileName(),
                    opts);
        }
        // Any other type, such as ONLINE, falls back to the parent loader.
        return super.getLocalImageBitmap();
    }

    /**
     * After this call, getImageFromAssetsFile returns null for every name containing "key".
     */
    public static void clearmap() {
        if (bitmapCache != null) {
            bitmapCache.clear();
            bitmapCache = null;
        }

    }

    /**
     * Maps a folder path to a map from full asset name to its decoded bitmap; only asset names
     * containing "key" use it.
     */
    private static HashMap<String, Map> bitmapCache;

    // Reads an asset whose bytes are XOR-encoded and decodes it.
    private static Bitmap loadAssetBitmap(Resources res, String fileName,
                                          BitmapFactory.Options opts) {
        try {
            InputStream ins = res.getAssets().open(fileName);
            ArrayList<Byte> result = new ArrayList<Byte>();
            while (true) {
                int b = ins.read();
                if (b > -1) {
                    // Each byte is XORed with one fixed character before it is kept, so the
                    // decoder receives the restored image bytes.
                    result.add((byte) (b ^ (byte) 'c'));
                } else {
                    break;
                }
            }
            // The boxed list is copied into a plain array because decodeByteArray needs one.
            byte[] data = new byte[result.size()];
            int i = 0;
            for (Iterator iterator = result.iterator(); iterator.hasNext(); i++) {
                byte var = ((Byte) iterator.next()).byteValue();
                data[i] = var;
            }

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                    opts);
            try {
                ins.close();
                result.clear();
            } catch (Exception e) {

            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any open or read failure is printed and yields null.
        return null;
    }

    public Bitmap getImageFromAssetsFile(Resources res, String fileName,
                                         int scale) {
        Bitmap image = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inSampleSize = scale;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inJustDecodeBounds = false;
        // "key" names are served only while the cache map exists; otherwise the method returns
        // null without opening the asset.
        if (fileName.contains("key")) {
            if (bitmapCache != null) {
                // The folder is everything before the last slash, so stickers/key/3.png gives
                // stickers/key; a name with no slash makes substring throw.
                String type = fileName.substring(0, fileName.lastIndexOf("/"));
                Map imageMap = bitmapCache.get(type);

                Bitmap cache = (Bitmap) imageMap.get(fileName);
                // A recycled bitmap counts as missing, so it is reloaded and stored back under the
                // same name.
                if (cache != null && !cache.isRecycled()) {
                    return cache;

                } else {
                    cache = loadAssetBitmap(res, fileName, opts);
                    imageMap.put(fileName, cache);
                    return cache;
                }
            }
            return null;
        } else {
            // Other assets are decoded straight from the stream; on failure the error is printed
            // and null is returned.
            try {
                InputStream is = res.getAssets().open(fileName);
                image = BitmapFactory.decodeStream(is, null, opts);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    @Override
    public int compareTo(ShapeItem another) {
        // Compares image file names as plain strings, so shape/res/02.png sorts before
        // shape/res/10.png.
        return this.getImageFileName().compareTo(another.getImageFileName());
    }

}
