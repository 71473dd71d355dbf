package photo.imageditor.beautymaker.collage.grid.lib.resource;

/**
 * A plain color item. The color is an ARGB value, set directly or read from a color resource.
 */
public class ColorBackgroundRes extends BackgroundRes {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColorRes(int colorResId) {
        this.color = getResources().getColor(colorResId);
    }
}
