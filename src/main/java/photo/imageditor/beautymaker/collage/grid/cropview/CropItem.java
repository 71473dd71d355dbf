/*
 * Holds one crop choice: its aspect ratio as a width and height pair, its normal and selected icon
 * resources, and a thumbnail size that CropAdapter scales into pixels. The name, show text and
 * icon type come from ResourceItem.
 */
package photo.imageditor.beautymaker.collage.grid.cropview;

import photo.imageditor.beautymaker.collage.grid.lib.resource.ResourceItem;

public class CropItem extends ResourceItem {
    private int iconRes, selectedIconRes;
    private int size;
    /**
     * Ratio parts are kept as given, not reduced; the free-crop entry uses 0 and 0.
     */
    private int ratioWidth;
    private int ratioHeight;
    private String label;
    /**
     * Starts at -1; no setter for it appears in this class.
     */
    private int index = -1;

    public int getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public void setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
