/*
 * Holds one adjustable setting: a selected flag, fixed numbers passed to the constructor, a
 * working value kept in span and changed by setValue, and a confirmed value kept in offset and
 * replaced by setConfirmedValue.
 */
package photo.imageditor.beautymaker.collage.grid.base_libs;

public class AdjustItem {
    private boolean selected;
    private int position;
    private String path;
    private int width;
    private int offset;
    private int minSize;
    private int span;
    private int count;

    public AdjustItem(boolean selected, int position, String path, int width, int minSize, int span,int count) {
        this.selected = selected;
        this.position = position;
        this.path = path;
        this.width = width;
        this.minSize = minSize;
        this.span = span;
        // Offset starts at minSize until setConfirmedValue overrides it.
        offset = minSize;
        this.count=count;
    }

    /**
     * Returns the constructor's count argument.
     */
    public int getIconRes() {
        return count;
    }

    public boolean isChanged() {
        return selected;
    }

    public void setChanged(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the constructor's position argument.
     */
    public int getChangedIconRes() {
        return position;
    }

    public String getName() {
        return path;
    }

    /**
     * Returns the constructor's width argument.
     */
    public int getMaxValue() {
        return width;
    }

    public void setValue(int span) {
        this.span=span;
    }

    public int getValue() {
        return span;
    }

    /**
     * Returns minSize, which also serves as the confirmed value until setConfirmedValue is called.
     */
    public int getDefaultValue() {
        return minSize;
    }

    public void setConfirmedValue(int max) {
        this.offset=max;
    }

    public int getConfirmedValue() {
        return offset;
    }
}
