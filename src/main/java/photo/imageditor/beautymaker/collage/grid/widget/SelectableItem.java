package photo.imageditor.beautymaker.collage.grid.widget;

import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;

public class SelectableItem extends ImageLayer {
    private boolean selected2;
    private boolean visible2;

    public void setSelected2(boolean selected2) {
        this.selected2 = selected2;
    }

    public SelectableItem(int width) {
        super(width);
    }

    /**
     * visible2 starts false, so a new item reports not visible until setVisible(true).
     */
    public boolean isVisible() {
        return visible2;
    }

    public void setVisible(boolean visible2) {
        this.visible2 = visible2;
    }
}
