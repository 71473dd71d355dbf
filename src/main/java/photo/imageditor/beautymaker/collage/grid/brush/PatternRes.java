package photo.imageditor.beautymaker.collage.grid.brush;

/**
 * A pattern brush item; lists show it as a swatch of its main colour.
 */
public class PatternRes extends BrushResource {
    int color = -1;

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
