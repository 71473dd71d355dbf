/*
 * Manages a sticker pack's files under its cache directory. downloadGroup fetches the pack's zip
 * into cache/data.zip with OkGo, and unzipGroup expands it into cache/data. isZipComplete and
 * isUnzipped let callers check which stage a pack has reached. Results go back through one
 * StickerActionListener: onReset on success, onSelect for download percent, and onError on
 * failure.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.loader;

import android.util.Log;

import com.leo618.zip.IZipCallback;
import com.leo618.zip.ZipManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

import photo.imageditor.beautymaker.collage.grid.stickers.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;

public class StickerFileUtils {
    public static boolean isZipComplete(StickerPack stickerPack) {
        // A file counts as complete only if its byte length equals the size the server reported,
        // so a partial download reads as not complete.
        return stickerPack != null && new File(stickerPack.getCache(), "data.zip").exists() && new File(stickerPack.getCache(), "data.zip").length() == stickerPack.getData_size();
    }

    public static boolean isUnzipped(StickerPack stickerPack) {
        // Checks only that the folder exists, not what is inside it, which is why unzipGroup
        // removes the folder when extraction fails.
        return stickerPack != null && new File(stickerPack.getCache(), "data").exists();
    }

    /**
     * Recursive walk that logs each directory child; listFiles returning null on an unreadable
     * directory is not handled here.
     */
    public static void logFiles(File file) {
        if (file.isDirectory()) {
            for (File file2 : file.listFiles()) {
                Log.i("downloadProgress", "downloadRes: " + file2);
                logFiles(file2);
            }
            return;
        }
        Log.i("listFile", "listFile: " + file);
    }

    public static void downloadGroup(final StickerPack stickerPack, final StickerActionListener listener) {
        if (stickerPack == null) {
            if (listener != null) {
                listener.onError(new Error("starStickerGroupRes == null"));
            }
            return;
        }
        // The cache directory must exist before the download callback writes data.zip into it.
        final File file = new File(stickerPack.getCache());
        if (!file.exists()) {
            file.mkdirs();
        }
        logFiles(file.getParentFile());
        // OkGo's own cache is turned off with NO_CACHE, so each call downloads the file again into
        // cache/data.zip.
        final String str = "data.zip";
        ((GetRequest<File>) OkGo.<File>get(stickerPack.getData_zip()).cacheMode(CacheMode.NO_CACHE)).execute(new FileCallback(stickerPack.getCache(), str) {
            @Override
            public void onSuccess(Response<File> response) {
                if (listener != null) {
                    listener.onReset();
                }
            }

            @Override
            public void onCacheSuccess(Response<File> response) {
                super.onCacheSuccess(response);
                if (listener != null) {
                    listener.onReset();
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                if (listener != null) {
                    // The fraction in the range 0 to 1 becomes a whole percent, so 0.427 becomes
                    // 42 after truncation.
                    listener.onSelect((int) (progress.fraction * 100.0f));
                }
                StringBuilder sb = new StringBuilder();
                sb.append("downloadProgress: ");
                sb.append(progress.currentSize);
                Log.i("downloadProgress", sb.toString());
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                if (listener != null) {
                    listener.onError(new Error(response.getException()));
                }
            }
        });
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory, and files report no
     * children, which ends the recursion.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    public static void unzipGroup(StickerPack stickerPack, final StickerActionListener listener) {
        if (stickerPack == null) {
            return;
        }
        // Both paths come from the same cache root used by downloadGroup and by the two status
        // checks.
        final File zipFile = new File(stickerPack.getCache(), "data.zip");
        final File dataDir = new File(stickerPack.getCache(), "data");
        if (zipFile.exists()) {
            ZipManager.unzip(zipFile.getAbsolutePath(), dataDir.getAbsolutePath(), new IZipCallback() {
                @Override
                public void onFinish(boolean z) {
                    if (!z) {
                        // On failure the partly written data folder is removed so that isUnzipped
                        // does not report a broken extraction as done.
                        deleteDir(dataDir);
                    }
                    if (listener != null) {
                        if (z) {
                            listener.onReset();
                        } else {
                            listener.onError(new Error(String.valueOf(zipFile) + "unzip failed"));
                            zipFile.delete();
                        }
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int i) {
                }
            });
        } else if (listener != null) {
            listener.onError(new Error(zipFile + "don`t exit"));
        }
    }
}
