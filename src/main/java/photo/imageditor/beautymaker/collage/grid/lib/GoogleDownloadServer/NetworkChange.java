package photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity receiver that the Application registers once; each change (and the sticky state
 * delivered at registration) updates DownloadState's wifi and mobile flags.
 */
public class NetworkChange extends BroadcastReceiver {

    private static NetworkChange instance;

    public static synchronized NetworkChange getInstance() {
        if (instance == null) {
            instance = new NetworkChange();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        update(context);
    }

    /**
     * Reads the active network: wifi sets wifiConnected, any other connected type mobileConnected.
     */
    public static void update(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        DownloadState.wifiConnected = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        DownloadState.mobileConnected = connected && info.getType() != ConnectivityManager.TYPE_WIFI;
    }
}
