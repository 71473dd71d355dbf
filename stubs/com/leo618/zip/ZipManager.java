package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for Leo618's ZipManager (com.leo618.zip, served by no registry): unzips on a worker
 * thread with java.util.zip and reports on the main thread. A failed unzip removes what it wrote
 * and ends with onFinish(false).
 */
public class ZipManager {
    public static void unzip(final String targetZipFilePath, final String destinationFolderPath, final IZipCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onStart);
        new Thread(() -> {
            File zip = new File(targetZipFilePath);
            File dest = new File(destinationFolderPath);
            boolean existed = dest.exists();
            boolean ok;
            try {
                extract(zip, dest, main, callback);
                ok = true;
            } catch (IOException e) {
                if (!existed) {
                    deleteAll(dest);
                }
                ok = false;
            }
            final boolean success = ok;
            main.post(() -> callback.onFinish(success));
        }, "unzip").start();
    }

    private static void extract(File zip, File dest, Handler main, IZipCallback callback) throws IOException {
        long total = Math.max(1, zip.length());
        int entries = 0;
        byte[] buffer = new byte[8192];
        try (FileInputStream fin = new FileInputStream(zip); ZipInputStream in = new ZipInputStream(fin)) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
                entries++;
                final int percent = (int) Math.min(100, fin.getChannel().position() * 100 / total);
                main.post(() -> callback.onProgress(percent));
            }
        }
        if (entries == 0) {
            throw new IOException("no files in " + zip);
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
