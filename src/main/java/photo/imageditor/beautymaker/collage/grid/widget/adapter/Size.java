/*
 * Holds a width and a height, each readable through its own getter.
 */
package photo.imageditor.beautymaker.collage.grid.widget.adapter;

public class Size {
    private int width;

    public int getWidth() {
        return width;
    }

    private int height;

    public int getHeight() {
        return height;
    }
}
