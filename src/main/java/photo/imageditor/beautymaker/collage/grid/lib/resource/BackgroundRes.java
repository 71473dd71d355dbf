package photo.imageditor.beautymaker.collage.grid.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource with an icon that lives in the app resources (RES, iconID), in the assets (ASSERT),
 * or in a file (CACHE, ONLINE: iconFileName is a path).
 */
public class BackgroundRes extends BaseResource {

    public enum IconType {
        RES, ASSERT, CACHE, ONLINE
    }

    protected String iconFileName;
    protected int iconID;
    protected IconType iconType;
    protected boolean asyncIcon;
    private int iconDraw;
    private int selecticonDraw;

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconType(IconType iconType) {
        this.iconType = iconType;
    }

    public IconType getIconType() {
        return iconType;
    }

    public void setIconDraw(int iconDraw) {
        this.iconDraw = iconDraw;
    }

    public int getIconDraw() {
        return iconDraw;
    }

    public void setSelecticonDraw(int selecticonDraw) {
        this.selecticonDraw = selecticonDraw;
    }

    public int getSelecticonDraw() {
        return selecticonDraw;
    }

    /**
     * Decodes the icon from where iconType says it is (a file path unless RES or ASSERT); null
     * when it cannot be read.
     */
    public Bitmap getIconBitmap() {
        if (iconType == IconType.RES) {
            return BitmapFactory.decodeResource(getResources(), iconID);
        } else if (iconType == IconType.ASSERT) {
            return decodeAsset(iconFileName);
        }
        return BitmapFactory.decodeFile(iconFileName);
    }

    protected Bitmap decodeAsset(String fileName) {
        InputStream is = null;
        try {
            is = getResources().getAssets().open(fileName);
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
