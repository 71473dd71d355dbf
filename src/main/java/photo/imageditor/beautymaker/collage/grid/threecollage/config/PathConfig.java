package photo.imageditor.beautymaker.collage.grid.threecollage.config;

import android.os.Environment;

/**
 * The path is resolved once, when the class is first loaded.
 */
public class PathConfig {
    /**
     * Jigsaw folder under the public Pictures directory.
     */
    public final static String jigsawDirectory=
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/Jigsaw";

}
