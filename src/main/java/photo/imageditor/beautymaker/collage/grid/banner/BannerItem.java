package photo.imageditor.beautymaker.collage.grid.banner;

/**
 * One banner of a carousel: its type (the click listeners open a screen per type) and the path of
 * its picture under assets/.
 */
public class BannerItem {
    private String type;
    private String path;

    public BannerItem(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
