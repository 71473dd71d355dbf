package photo.imageditor.beautymaker.collage.grid.lib.bitmap.batch;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapLoader;

/**
 * Loads a list of images, each at most size pixels on its longer side, on a background thread.
 * All callbacks come on the main thread.
 */
public class BatchBitmapTask {

    public interface BitmapBatchCallback {
        void onStart();

        /** The bitmaps in the order of the uris; an image that can't be decoded gives null. */
        void onLoaded(List<Bitmap> bitmaps);

        void onFailed();
    }

    public static void load(Context context, final List<Uri> uris, final int size, final BitmapBatchCallback callback) {
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                try {
                    for (Uri uri : uris) {
                        bitmaps.add(BitmapLoader.loadBitmap(appContext, uri, size));
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(bitmaps);
                    }
                });
            }
        }, "bitmap-batch").start();
    }
}
