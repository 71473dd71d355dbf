package photo.imageditor.beautymaker.collage.grid.stickers.loader;

import android.util.Log;

import java.io.File;

import photo.imageditor.beautymaker.collage.grid.stickers.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;

public class StickerFileUtils {
    public static boolean isZipComplete(StickerPack stickerPack) {
        return stickerPack != null && new File(stickerPack.getCache(), "data.zip").exists() && new File(stickerPack.getCache(), "data.zip").length() == stickerPack.getData_size();
    }

    public static boolean isUnzipped(StickerPack stickerPack) {
        return stickerPack != null && new File(stickerPack.getCache(), "data").exists();
    }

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
        final File file = new File(stickerPack.getCache());
        if (!file.exists()) {
            file.mkdirs();
        }
        logFiles(file.getParentFile());
        final String str = "data.zip";
        ((com.b.a.j.a_2) com.b.a.a_2.a(stickerPack.getData_zip()).cacheMode(com.b.a.b.b_2.NO_CACHE)).execute(new com.b.a.c.c_2(stickerPack.getCache(), str) {
            @Override
            public void c(com.b.a.i.e<File> response) {
                if (listener != null) {
                    listener.onReset();
                }
            }

            @Override
            public void a(com.b.a.i.e<File> response) {
                super.a(response);
                if (listener != null) {
                    listener.onReset();
                }
            }

            @Override
            public void b(com.b.a.i.d progress) {
                super.b(progress);
                if (listener != null) {
                    listener.onSelect((int) (progress.fraction * 100.0f));
                }
                StringBuilder sb = new StringBuilder();
                sb.append("downloadProgress: ");
                sb.append(progress.currentSize);
                Log.i("downloadProgress", sb.toString());
            }

            @Override
            public void b(com.b.a.i.e<File> response) {
                super.b(response);
                if (listener != null) {
                    listener.onError(new Error(response.b()));
                }
            }
        });
    }

    public static void unzipGroup(StickerPack stickerPack, final StickerActionListener listener) {
        if (stickerPack == null) {
            return;
        }
        final File zipFile = new File(stickerPack.getCache(), "data.zip");
        final File dataDir = new File(stickerPack.getCache(), "data");
        if (zipFile.exists()) {
            com.leo618.zip.c_2.a(zipFile.getAbsolutePath(), dataDir.getAbsolutePath(), new com.leo618.zip.a_2() {
                @Override
                public void a(boolean z) {
                    if (!z) {
                        dataDir.deleteOnExit();
                    }
                    if (listener != null) {
                        if (z) {
                            listener.onReset();
                        } else {
                            listener.onError(new Error(String.valueOf(zipFile) + "unzip failed"));
                            zipFile.deleteOnExit();
                        }
                    }
                }

                @Override
                public void a() {
                }

                @Override
                public void a(int i) {
                }
            });
        } else if (listener != null) {
            listener.onError(new Error(zipFile + "don`t exit"));
        }
    }
}
