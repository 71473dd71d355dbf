package photo.imageditor.beautymaker.collage.grid.loader;

import android.app.Application;

/**
 * The process-wide collage loader; the gallery obtains it early so it exists before an editor
 * starts.
 */
public class CollageLoader {

    private static CollageLoader instance;

    private final Application application;

    private CollageLoader(Application application) {
        this.application = application;
    }

    public static synchronized CollageLoader getInstance(Application application) {
        if (instance == null) {
            instance = new CollageLoader(application);
        }
        return instance;
    }
}
