/*
 * Extends ImageLayer with a horizontal flag and its own visibility flag, which stays false until
 * setVisible is called; the width goes straight to the ImageLayer constructor.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;

public class SelectableItem extends ImageLayer {
    private boolean horizontal;
    private boolean visible2;

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public SelectableItem(int width) {
        super(width);
    }

    public boolean isVisible() {
        return visible2;
    }

    public void setVisible(boolean visible2) {
        this.visible2 = visible2;
    }
}
