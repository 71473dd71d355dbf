package photo.imageditor.beautymaker.collage.grid.remote;

/**
 * One settings row: its id (what a tap does), label and icon resources, and whether it shows a
 * status text (the version) instead of an arrow.
 */
public class SettingItem {
    private int id;
    private int itemName;
    private int imageResource;
    private boolean status;
    private CharSequence showText;

    public SettingItem(int id, int itemName, int imageResource, boolean status) {
        this.id = id;
        this.itemName = itemName;
        this.imageResource = imageResource;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public int getItemName() {
        return itemName;
    }

    public int getImageResource() {
        return imageResource;
    }

    public boolean isStatus() {
        return status;
    }

    public CharSequence getShowText() {
        return showText;
    }
}
