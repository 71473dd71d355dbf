package photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer;

import android.app.Activity;

/**
 * State the download screens share. NetworkChange keeps the two connection flags current.
 */
public class DownloadState {

    public static boolean wifiConnected;

    /**
     * Any connection that is not wifi (mobile data, ethernet).
     */
    public static boolean mobileConnected;

    /**
     * The editor on screen; background pages start the pack screen from it for a result.
     */
    public static Activity currentActivity;
}
