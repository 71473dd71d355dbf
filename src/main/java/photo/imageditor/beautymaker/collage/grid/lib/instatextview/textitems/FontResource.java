/*
 * Describes one selectable font: where its font file and preview image live, whether it comes from
 * bundled assets or a downloaded file, and how to turn that into a Typeface. loadTypeface picks
 * the loading route from fontType, and getIconBitmap falls back to a placeholder when no icon has
 * been set.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;

public class FontResource extends BackgroundRes {
    private String filePath;
    private String previewPath;
    private IconType fontType;
    private Bitmap iconBitmap;
    private String url;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFontType(IconType fontType) {
        this.fontType = fontType;
    }

    @Override
    public Bitmap getIconBitmap() {
        // With no icon set, a new blank 100x100 RGB_565 bitmap is created on every call rather
        // than returning null.
        if (iconBitmap == null) {
            return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
        }
        return iconBitmap;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public Typeface loadTypeface(Context context) {
        // Without a type the source is unknown, so null is returned.
        if (fontType == null)
            return null;

        if (fontType.equals(IconType.ASSERT)) {
            try {
                if ("Default".equals(this.getName())) {
                    return Typeface.DEFAULT;
                }
                return Typeface.createFromAsset(context.getAssets(), filePath);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else if (fontType.equals(IconType.ONLINE)) {
            // Online fonts need a local file path; a missing path, or a file that cannot be
            // parsed, gives null.
            if (this.getFilePath() == null)
                return null;

            try {
                return Typeface.createFromFile(this.getFilePath());
            } catch (Throwable eb) {
                return null;
            }
        }
        return null;
    }

    public String getType() {
        return "FontRes";
    }



}
