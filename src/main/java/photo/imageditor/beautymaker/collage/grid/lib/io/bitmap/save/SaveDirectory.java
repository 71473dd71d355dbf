package photo.imageditor.beautymaker.collage.grid.lib.io.bitmap.save;

/**
 * Where ImageSaver writes. APPDIR: the app's own folder inside the shared Pictures folder.
 */
public enum SaveDirectory {
    APPDIR
}
