package photo.imageditor.beautymaker.collage.grid.lib.anim;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Process-wide executor for work that must stay off the main thread (disk and network loads).
 * Tasks run one after another on a single background thread.
 */
public class AppExecutors {

    private static AppExecutors instance;

    private final Executor backgroundExecutor;

    private AppExecutors() {
        backgroundExecutor = Executors.newSingleThreadExecutor();
    }

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
