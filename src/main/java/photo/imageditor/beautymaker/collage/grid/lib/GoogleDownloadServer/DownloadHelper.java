package photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.CollageContext;

/**
 * Downloads the online packs (stickers, brushes, backgrounds, frames), single preview files and
 * fonts over http into a folder on external storage, where the callers read them back.
 * <p>
 * Server layout: a pack NAME is the archive SERVER/NAME.zip, unpacked into getLocalFilePath(NAME)
 * (entries such as "01.png" become NAME/01.png); any other file NAME is SERVER/NAME.
 */
public class DownloadHelper {

    /**
     * The server all relative names are fetched from. Runs and tests point it at another server
     * with the system property "collage.download.server" (read once, when this class loads) or by
     * assigning this field before the first download.
     */
    public static String serverUrl = System.getProperty("collage.download.server", "http://stickers.example");

    /**
     * Folder under external storage that holds every download.
     */
    private static final String LOCAL_FOLDER = "/PicCollageMaker/.download/";

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadListener listener;

    private DownloadHelper() {
    }

    /**
     * Each call gives a new helper, so downloads running at the same time keep their own listener.
     */
    public static DownloadHelper getInstance(Context context) {
        return new DownloadHelper();
    }

    public DownloadHelper setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Reads the current connection into DownloadState's flags (through the application context
     * that the Application hands to CollageContext at start).
     */
    public static void refreshNetworkState() {
        NetworkChange.update(CollageContext.appContext);
    }

    /**
     * URL of a file on the server, e.g. "love2.webp" or "shop/love2.png"; an absolute address
     * ("http://...") is kept as it is.
     */
    public static String getOnlinePath(String name) {
        return name.contains("://") ? name : serverUrl + "/" + name;
    }

    /**
     * Where a downloaded file is kept, relative to external storage and starting with "/".
     */
    public static String getLocalPath(String name) {
        return LOCAL_FOLDER + name;
    }

    /**
     * Absolute path of a downloaded file ("love2/01.png") or of an unpacked pack folder ("love2").
     */
    public static String getLocalFilePath(String name) {
        return Environment.getExternalStorageDirectory().getPath() + getLocalPath(name);
    }

    /**
     * Downloads the pack archive NAME.zip and unpacks it into getLocalFilePath(name).
     */
    public void download(final String name) {
        final File archive = new File(getLocalFilePath(name + ".zip"));
        fetch(getOnlinePath(name + ".zip"), archive, new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                unzip(archive, new File(getLocalFilePath(name)));
                archive.delete();
                return null;
            }
        });
    }

    /**
     * Downloads one file to dest; its address is online followed by link (link may be null),
     * taken on the server when relative (the shop lists give "shop/" and "NAME.png").
     */
    public void downloadFile(String online, String link, File dest) {
        fetch(getOnlinePath(link == null ? online : online + link), dest, null);
    }

    /**
     * Downloads a font (from the server under fileName when url is null) and puts its Typeface
     * into typefaces at position.
     */
    public void download(String url, String fileName, final List<Typeface> typefaces, final int position) {
        final File file = new File(getLocalFilePath(fileName));
        fetch(url != null ? url : getOnlinePath(fileName), file, new Callable<Void>() {
            @Override
            public Void call() {
                typefaces.set(position, Typeface.createFromFile(file));
                return null;
            }
        });
    }

    /**
     * Fetches url into dest on a background thread, then runs afterSaved there; reports to the
     * listener on the main thread.
     */
    private void fetch(final String url, final File dest, final Callable<Void> afterSaved) {
        final DownloadListener target = listener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean receiving = false;
                File part = new File(dest.getPath() + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (connection.getResponseCode() / 100 != 2) {
                        connection.disconnect();
                        post(target, 0, 0, 0);
                        return;
                    }
                    int total = connection.getContentLength();
                    dest.getParentFile().mkdirs();
                    receiving = true;
                    post(target, 1, 0, 0);
                    InputStream in = connection.getInputStream();
                    OutputStream out;
                    try {
                        out = new FileOutputStream(part);
                    } catch (IOException e) {
                        in.close();
                        connection.disconnect();
                        throw e;
                    }
                    byte[] buffer = new byte[16384];
                    int current = 0;
                    int reported = 0;
                    int count;
                    try {
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            current += count;
                            if (current - reported >= 65536 || current == total) {
                                reported = current;
                                post(target, 2, current, total);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                        connection.disconnect();
                    }
                    if ((total >= 0 && current != total) || !part.renameTo(dest)) {
                        throw new IOException("incomplete download of " + url);
                    }
                    receiving = false;
                    if (afterSaved != null) {
                        afterSaved.call();
                    }
                    post(target, 3, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    part.delete();
                    post(target, receiving ? 4 : 0, 0, 0);
                }
            }
        });
    }

    /**
     * what: 0 failure, 1 start, 2 progress, 3 success, 4 cancelled.
     */
    private static void post(final DownloadListener target, final int what, final int current, final int total) {
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    target.onFailure();
                } else if (what == 1) {
                    target.onStart();
                } else if (what == 2) {
                    target.onProgress(current, total);
                } else if (what == 3) {
                    target.onSuccess();
                } else {
                    target.onCancelled();
                }
            }
        });
    }

    private static void unzip(File archive, File folder) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(archive));
        try {
            byte[] buffer = new byte[16384];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside pack folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
