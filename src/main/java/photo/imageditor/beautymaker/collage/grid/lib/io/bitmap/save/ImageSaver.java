package photo.imageditor.beautymaker.collage.grid.lib.io.bitmap.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import photo.imageditor.beautymaker.collage.grid.lib.storage.FolderNameUtil;

/**
 * Writes a finished picture to the device's pictures.
 */
public class ImageSaver {

    /**
     * Writes bitmap on a background thread as a JPEG (quality 100) or PNG file named after the
     * current time, in Pictures/<app folder> for APPDIR, then asks the media scanner to list it.
     * The callback runs on that background thread with the file path and its file Uri, or with
     * the exception when the folder or file can't be written.
     */
    public static void saveBitmap(Context context, final Bitmap bitmap, SaveDirectory directory,
                                  final Bitmap.CompressFormat format, final SaveCallback callback) {
        final Context appContext = context.getApplicationContext();
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                FolderNameUtil.getFolderName(appContext.getPackageName()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean png = format == Bitmap.CompressFormat.PNG;
                File file = new File(dir, System.currentTimeMillis() + (png ? ".png" : ".jpg"));
                OutputStream out = null;
                try {
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("Cannot create " + dir);
                    }
                    out = new FileOutputStream(file);
                    if (!bitmap.compress(format, 100, out)) {
                        throw new IOException("Cannot encode " + file);
                    }
                    out.close();
                    out = null;
                } catch (Exception e) {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    file.delete();
                    callback.onFailed(e);
                    return;
                }
                MediaScannerConnection.scanFile(appContext, new String[]{file.getPath()},
                        new String[]{png ? "image/png" : "image/jpeg"}, null);
                callback.onSaved(file.getPath(), Uri.fromFile(file));
            }
        }, "image-saver").start();
    }
}
