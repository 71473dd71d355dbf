package photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer;

/**
 * Callbacks of one download, all on the main thread.
 */
public interface DownloadListener {

    /**
     * The transfer begins.
     */
    default void onStart() {
    }

    /**
     * Bytes received so far and the file's size (-1 when the server does not tell).
     */
    void onProgress(int current, int total);

    /**
     * The file is in place (a pack is unpacked, a font is loaded).
     */
    void onSuccess();

    /**
     * Nothing could be fetched: no connection, or the server answered with an error.
     */
    void onFailure();

    /**
     * The transfer broke off part-way; the partial file is dropped and no success follows.
     */
    default void onCancelled() {
    }
}
