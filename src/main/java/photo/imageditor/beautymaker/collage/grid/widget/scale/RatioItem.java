/*
 * Holds one aspect-ratio choice for the ratio picker: the ratioX:ratioY pair, a second icon
 * drawable shown while the item is selected, and a base icon width and height.
 */
package photo.imageditor.beautymaker.collage.grid.widget.scale;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;

public class RatioItem extends BackgroundRes {
    private int ratioX;
    private int ratioY;
    private int selectedIconId;
    /**
     * Base icon size in units; ScaleAdapter multiplies width and height by the application
     * unitSize to get pixels.
     */
    private int width;
    private int height;

    public void setRatioX(int ratioX) {
        this.ratioX = ratioX;
    }

    public void setRatioY(int ratioY) {
        this.ratioY = ratioY;
    }

    public int getRatioX() {
        return ratioX;
    }

    public int getRatioY() {
        return ratioY;
    }

    public void setSelectedIconId(int selectedIconId) {
        this.selectedIconId = selectedIconId;
    }

    public int getSelectedIconId() {
        return selectedIconId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
