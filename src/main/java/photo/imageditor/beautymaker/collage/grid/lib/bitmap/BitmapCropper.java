package photo.imageditor.beautymaker.collage.grid.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Brings an image Uri (decoded with its EXIF rotation) or a bitmap down to at most maxSize pixels
 * on its longer side, off the main thread, and hands the result to the listener on the main
 * thread. Loads run one at a time in the order they were started.
 */
public class BitmapCropper {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "bitmap-cropper");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Context context;
    private Uri uri;
    private Bitmap source;
    private int maxSize;
    private BitmapCropListener listener;

    public void init(Context context, Uri uri, int maxSize) {
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.source = null;
        this.maxSize = maxSize;
    }

    /**
     * The source bitmap is left as it is; the result is always a new bitmap.
     */
    public void init(Context context, Bitmap bitmap, int maxSize) {
        this.context = context.getApplicationContext();
        this.uri = null;
        this.source = bitmap;
        this.maxSize = maxSize;
    }

    public void setOnBitmapCropListener(BitmapCropListener listener) {
        this.listener = listener;
    }

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    if (uri != null) {
                        result = BitmapLoader.loadBitmap(context, uri, maxSize);
                    } else if (source != null && !source.isRecycled()) {
                        result = scaleDown(source, maxSize);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                final Bitmap bitmap = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * A copy of bitmap whose longer side is at most maxSize (no limit when maxSize is not positive).
     */
    static Bitmap scaleDown(Bitmap bitmap, int maxSize) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longer = Math.max(w, h);
        if (maxSize <= 0 || longer <= maxSize) {
            return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        }
        float scale = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }
}
