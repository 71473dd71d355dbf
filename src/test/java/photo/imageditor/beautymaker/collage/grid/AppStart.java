package photo.imageditor.beautymaker.collage.grid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadState;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine: Robolectric is its host. Boots the Application that the manifest
 * names, sends the system's sticky connectivity broadcast, grants the storage and camera permissions as
 * a user would in the system dialog, launches the manifest's LAUNCHER activity, prints the network state
 * the app read and the visible view tree and writes a PNG of the window to target/start.png. Run with
 * the README's start command; not a test (surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // The app's server is the stand-in server (stubs/standin) unless told another address.
        if (System.getProperty("collage.download.server") == null) {
            try {
                System.setProperty("collage.download.server", new standin.StickerStandInServer(new File("target/sticker-server")).start(0));
            } catch (java.io.IOException e) {
                System.out.println("Sticker stand-in server not started: " + e);
            }
        }
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            Throwable cause = failure.getException();
            while (cause.getCause() != null && !(cause instanceof ClassNotFoundException)) {
                cause = cause.getCause();
            }
            System.out.println(cause instanceof ClassNotFoundException
                    ? "Not built yet: " + cause.getMessage() : failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The system's sticky connectivity broadcast: a device holds it before the app starts and hands
        // it to each receiver registered for it, so the app's NetworkChange reads the network state.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Application " + app.getClass().getName() + " started; the launcher activity "
                    + name + " is not built yet.");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        System.out.println("Launched " + name + " in " + app.getClass().getName());
        System.out.println("Network: " + (DownloadState.wifiConnected ? "online (wifi)"
                : DownloadState.mobileConnected ? "online (mobile)" : "offline"));
        // The push-message stand-in (stubs/standin) tells home to fill its sticker grid from the server.
        standin.RemoteMessageService.send("Home", "stickers", true);
        View grid = activity.findViewById(app.getResources().getIdentifier("home_cell", "id", app.getPackageName()));
        // Waits for the grid, then a little longer for its pictures.
        for (int i = 0, left = 20; i < 200 && left > 0; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (!(grid instanceof androidx.recyclerview.widget.RecyclerView)
                    || ((androidx.recyclerview.widget.RecyclerView) grid).getChildCount() > 0) {
                left--;
            }
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window picture: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
