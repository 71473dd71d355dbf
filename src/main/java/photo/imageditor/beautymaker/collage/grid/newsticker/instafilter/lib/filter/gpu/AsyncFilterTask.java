/*
 * Runs a GPU filter over a bitmap on a new background thread and hands the result back through a
 * callback. execute builds a task, stores the inputs with init and calls start2, which starts the
 * thread. If the callback is a PreviewCallback, the result goes first to onPreview on the worker
 * thread. onResult is then posted through the task's Handler. Each call starts its own thread, so
 * overlapping calls run in parallel and nothing cancels them.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;

import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b.PreviewCallback;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b.ResultCallback;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class AsyncFilterTask {

    private GPUImageFilter filter;

    private Bitmap bitmap;

    private ResultCallback callback;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the task; that thread needs a Looper, and onResult runs on it.
     */
    private final Handler handler = new Handler();


    public static void execute(final Bitmap bitmap, final GPUImageFilter filter, final ResultCallback callback) {
        final AsyncFilterTask task = new AsyncFilterTask();
        task.init(bitmap, filter, callback);
        task.start2();
    }

    public void init(final Bitmap bitmap, final GPUImageFilter filter, final ResultCallback callback) {
        this.bitmap = bitmap;
        this.filter = filter;
        this.callback = callback;
    }

    public void start2() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The two-argument applyFilter destroys the filter afterwards, so a filter passed
                // here cannot be rendered again. On null input or failure, the input bitmap itself
                // comes back as the result.
                final Bitmap result = FilterRunner.applyFilter(bitmap, filter);
                if (callback instanceof PreviewCallback) {
                    ((PreviewCallback)callback).onPreview(result);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // Drops the task's reference to the input before the result is
                            // delivered.
                            bitmap = null;
                            callback.onResult(result);
                        }

                    }
                });
            }
        });
        thread.start();
    }
}
