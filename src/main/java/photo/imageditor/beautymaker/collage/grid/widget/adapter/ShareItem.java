package photo.imageditor.beautymaker.collage.grid.widget.adapter;

/**
 * One share target of ShareAdapter: its icon and its label.
 */
public class ShareItem {
    private int iconRes;
    private CharSequence text;

    public ShareItem(int iconRes, CharSequence text) {
        this.iconRes = iconRes;
        this.text = text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public CharSequence getText() {
        return text;
    }
}
