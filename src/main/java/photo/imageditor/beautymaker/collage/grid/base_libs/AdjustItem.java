package photo.imageditor.beautymaker.collage.grid.base_libs;

/**
 * Value holder for one adjustable item; only selected, span and offset can change after
 * construction.
 */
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
        // Offset starts at minSize until setOffset overrides it.
        offset = minSize;
        this.count=count;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public void setSpan(int span) {
        this.span=span;
    }

    public int getSpan() {
        return span;
    }

    public int getMinSize() {
        return minSize;
    }

    public void setOffset(int max) {
        this.offset=max;
    }

    public int getOffset() {
        return offset;
    }
}
