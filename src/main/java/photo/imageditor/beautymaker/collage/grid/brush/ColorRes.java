/*
 * Brush resource carrying one color int, which stays -1 until setColor is called; BlurBrush and
 * the swatch list read it.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

public class ColorRes extends BrushResource {
    int color = -1;

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public ColorRes() {
    }
}
