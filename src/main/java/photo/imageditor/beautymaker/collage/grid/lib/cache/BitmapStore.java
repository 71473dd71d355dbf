package photo.imageditor.beautymaker.collage.grid.lib.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapLoader;

/**
 * Bitmaps kept as PNG files under a key, so one screen can hand a picture to another (the adjust
 * and crop screens write FreedCollageImageDrawActivity.adjustTempFileName, the editor reads it).
 * A key is a file name (it may contain folders) inside the app's temporary-file folder, which
 * Android points java.io.tmpdir at (the app cache). Every read decodes a new bitmap, so a caller
 * may recycle what it read.
 */
public class BitmapStore {
    private static final int SMALL_SIZE = 200;

    private static File fileFor(String key) {
        return new File(new File(System.getProperty("java.io.tmpdir"), "bitmap_store"), key);
    }

    /**
     * Stores bitmap under key, replacing what was there. A null or recycled bitmap removes the key.
     */
    public static synchronized void saveBitmap(String key, Bitmap bitmap) {
        File file = fileFor(key);
        if (bitmap == null || bitmap.isRecycled()) {
            file.delete();
            return;
        }
        writePng(bitmap, file);
    }

    /**
     * The bitmap stored under key, or null when there is none.
     */
    public static synchronized Bitmap readBitmap(String key) {
        File file = fileFor(key);
        return file.exists() ? BitmapLoader.loadBitmap(file.getPath()) : null;
    }

    /**
     * Writes bitmap as a PNG at full size to fullPath and as a PNG at most 200 px on its longer
     * side to smallPath.
     */
    public static void saveBitmap(String smallPath, String fullPath, Bitmap bitmap) {
        writePng(bitmap, new File(fullPath));
        float scale = Math.min(1.0f, (float) SMALL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        writePng(small, new File(smallPath));
        if (small != bitmap) {
            small.recycle();
        }
    }

    /**
     * Copies the file at path into the folder beside its own whose name ends in "_backup"
     * (".../.diysticker/a.png" goes to ".../.diysticker_backup/a.png").
     */
    public static void backupFile(String path) {
        File source = new File(path);
        File backupDir = new File(source.getParentFile().getPath() + "_backup");
        backupDir.mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(new File(backupDir, source.getName()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
    }

    private static void writePng(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(file);
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
            if (!written) {
                file.delete();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
