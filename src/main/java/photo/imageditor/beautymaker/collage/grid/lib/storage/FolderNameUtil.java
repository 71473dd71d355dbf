package photo.imageditor.beautymaker.collage.grid.lib.storage;

/**
 * Name of the app's own folder under external storage (DIY stickers and their backup live there).
 * Writers and readers of those files all ask here, so they agree on one folder.
 */
public class FolderNameUtil {

    /**
     * The last segment of the package name, for example "grid" for "a.b.grid". A name without a
     * dot is used as it is.
     */
    public static String getFolderName(String packageName) {
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
