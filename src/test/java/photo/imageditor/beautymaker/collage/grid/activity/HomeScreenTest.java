/*
 * Launches the home activity through the launcher intent under Robolectric and checks the screens
 * it starts from its buttons, top banners, back key, store intents and sticker grid, and what its
 * settings screen does. One sticker server runs for the whole class on a temporary folder. Before
 * each launch, the server's URL is written into DownloadHelper.serverUrl. Every test gets a fresh
 * activity from launch(). Each check pops one intent from the activity's queue of started
 * activities, so assertions must follow the order in which clicks were made.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.stickers.activity.HotStickerRMActivity;
import photo.imageditor.beautymaker.collage.grid.stickers.activity.StickerTZSDActivity;
import standin.RemoteMessageService;
import standin.StickerStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as the launcher starts it, and the settings screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * JUnit creates this folder before startServer and deletes it after the class, so it must be
     * static and outlives every test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static StickerStandInServer server;
    private static String serverUrl;
    private Application app;
    /**
     * Kept so a test can drive further lifecycle steps, such as pause, newIntent and resume, on
     * the same activity.
     */
    private ActivityController<BlueCollageHomeActivity> controller;
    private BlueCollageHomeActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StickerStandInServer(folder.newFolder("server"));
        // The returned URL is the base address that launch() hands to DownloadHelper.
        serverUrl = server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() {
        // Set before setup() runs, so any download the screen starts while opening already goes to
        // this server.
        DownloadHelper.serverUrl = serverUrl;
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity starts, so a storage check made during start-up finds the
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The intent is resolved from the manifest rather than built by class, so the next line
        // also checks that this activity is the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(BlueCollageHomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in order, leaving the screen
        // laid out and clickable.
        controller = Robolectric.buildActivity(BlueCollageHomeActivity.class, launch).setup();
        home = controller.get();
    }

    /**
     * Returns null when the click starts nothing. Otherwise it returns the oldest queued intent
     * not yet read.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * getIntExtra defaults to 0, so a missing key fails against any nonzero expected key. An
     * absent isMore reads as null, which mirror mode expects.
     */
    private static void assertGallery(Intent intent, int key, String isMore) {
        assertEquals(XZGalleryPicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getIntExtra("start_activity_key", 0));
        assertEquals(isMore, intent.getStringExtra("isMore"));
    }

    @Test
    public void buttonsStartTheirScreens() {
        Intent collage = click(home, R.id.collageiv);
        assertGallery(collage, 1, "Yes");
        // The default is true, so a missing isdiy? extra also fails this check.
        assertFalse(collage.getBooleanExtra("isdiy?", true));
        Intent free = click(home, R.id.freestyleiv);
        assertGallery(free, 1, "Yes");
        assertTrue(free.getBooleanExtra("isdiy?", false));
        // Freestyle caps the selection at 15 photos.
        assertEquals(15, free.getIntExtra("max_select_pic_key", 0));
        assertEquals(StickerTZSDActivity.class.getName(), click(home, R.id.materialiv).getComponent().getClassName());
        // The material button writes the static sourceType before starting the sticker store. The
        // check reads that shared field directly.
        assertEquals(3, HotStickerRMActivity.sourceType);
        assertGallery(click(home, R.id.editiv), 12, "No");
        Intent share = click(home, R.id.shareiv);
        // Share starts a chooser whose EXTRA_INTENT carries the real ACTION_SEND intent.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        assertEquals(HomeSetingActivity.class.getName(), click(home, R.id.btn_home_setting).getComponent().getClassName());
        // Mirror is clicked last because it also finishes the home activity, as the next line
        // checks.
        assertGallery(click(home, R.id.mirroriv), 11, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannersOpenTheGalleryByType() {
        RecyclerView banner = home.findViewById(R.id.home_topbanner);
        RecyclerView.Adapter adapter = banner.getAdapter();
        // Three banners: only position 1 marks the gallery as DIY, and only position 2 carries a
        // sticker group ("emoji").
        assertEquals(3, adapter.getItemCount());
        String[] groups = {null, null, "emoji"};
        for (int i = 0; i < 3; i++) {
            // Each holder is built and bound straight from the adapter, so every position is
            // tested whether or not it is laid out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(banner, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            holder.itemView.performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertGallery(intent, 1, "Yes");
            assertEquals(i == 1, intent.getBooleanExtra("isdiy?", false));
            assertEquals(groups[i], intent.getStringExtra("sticker_group_name"));
        }
    }

    @Test
    public void backTwiceFinishes() {
        // The first back press only shows the home_back_first toast. The second one finishes.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.home_back_first), ShadowToast.getTextOfLatestToast());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void storeApplyOpensTheCollageGalleryWithTheGroupOnce() {
        Intent apply = new Intent(app, BlueCollageHomeActivity.class)
                .putExtra("new_intent", "collage").putExtra("sticker_group_name", "Stars");
        // pause, newIntent, resume is the path a running activity takes when the store sends it
        // back with "new_intent" set to "collage".
        controller.pause().newIntent(apply).resume();
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertGallery(gallery, 1, "Yes");
        assertEquals("Stars", gallery.getStringExtra("sticker_group_name"));
        // Null proves that the one intent opened the gallery only once.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Started afresh by the store: the gallery opens once, not on every return.
        apply.putExtra("new_intent", "collage");
        // A new controller on the same intent covers the case where the store starts the screen
        // cold instead of reusing it.
        ActivityController<BlueCollageHomeActivity> again = Robolectric.buildActivity(BlueCollageHomeActivity.class, apply);
        BlueCollageHomeActivity fresh = again.setup().get();
        assertEquals("Stars", shadowOf(fresh).getNextStartedActivity().getStringExtra("sticker_group_name"));
        // Returning to the fresh activity must not reopen the gallery.
        again.pause().resume();
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    /**
     * Posts the "stickers" remote message, then polls up to 200 rounds, about 5 s, until the grid
     * shows two rows. Each round sleeps 25 ms of real time so the background fetch can progress,
     * and advances the main looper 25 ms so its posted result is applied. The grid is returned
     * even on timeout; the callers' assertions then fail.
     */
    private RecyclerView stickerGrid() throws Exception {
        RecyclerView grid = home.findViewById(R.id.home_cell);
        RemoteMessageService.send("Home", "stickers", true);
        for (int i = 0; i < 200 && grid.getChildCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
        return grid;
    }

    @Test
    public void remoteMessageFillsTheGridFromTheServer() throws Exception {
        RecyclerView grid = stickerGrid();
        // The server lists two packs; the first is "Stars", with 6 stickers.
        assertEquals(2, grid.getAdapter().getItemCount());
        TextView title = grid.getChildAt(0).findViewById(R.id.tv_title_store);
        assertEquals("Stars", title.getText().toString());
        grid.getChildAt(0).performClick();
        Intent pack = shadowOf(home).getNextStartedActivity();
        assertEquals(HotStickerRMActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals("Stars", pack.getStringExtra("NAME"));
        assertEquals(6, pack.getIntExtra("COUNT", 0));
    }

    @Test
    public void tappingAPacksDownloadButtonOpensThePackPage() throws Exception {
        View row = stickerGrid().getChildAt(1);
        // Window positions are turned into row-local coordinates, 5 px inside the download button.
        // For example, row at (0,300) and button at (250,320) give a touch at (255,25).
        int[] rowAt = new int[2], buttonAt = new int[2];
        row.getLocationInWindow(rowAt);
        row.findViewById(R.id.download).getLocationInWindow(buttonAt);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The touch goes through the row rather than a direct performClick, so it checks that
            // the button receives taps inside its row.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, buttonAt[0] - rowAt[0] + 5, buttonAt[1] - rowAt[1] + 5, 0));
        }
        // View runs performClick as a posted task on ACTION_UP, so the looper must idle before the
        // started intent appears.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pack = shadowOf(home).getNextStartedActivity();
        assertEquals(HotStickerRMActivity.class.getName(), pack.getComponent().getClassName());
        // The pack page is named after the tapped row's title.
        assertEquals(((TextView) row.findViewById(R.id.tv_title_store)).getText().toString(), pack.getStringExtra("NAME"));
    }

    @Test
    public void settingsRowsStartTheirIntents() {
        Intent open = click(home, R.id.btn_home_setting);
        // The settings screen is built from the intent that the home button actually started.
        HomeSetingActivity settings = Robolectric.buildActivity(HomeSetingActivity.class, open).setup().get();
        // Registers one handler for a mailto SENDTO, so a lookup for a mail app finds one and the
        // feedback row goes on to start its chooser.
        Intent mail = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"));
        ResolveInfo mailer = new ResolveInfo();
        mailer.activityInfo = new android.content.pm.ActivityInfo();
        mailer.activityInfo.packageName = "mail.app";
        mailer.activityInfo.name = "mail.app.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, mailer);
        RecyclerView rows = settings.findViewById(R.id.setting_rcy);
        // The three rows are, in order, feedback, privacy policy and version.
        assertEquals(3, rows.getChildCount());

        rows.getChildAt(0).performClick();
        // The feedback row starts a chooser that wraps the email intent.
        Intent email = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject is the app name, two spaces, then "feedback".
        assertEquals(settings.getString(R.string.app_name) + "  feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));

        rows.getChildAt(1).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(HomeSetingActivity.privacyPolicyUrl, privacy.getDataString());

        TextView version = rows.getChildAt(2).findViewById(R.id.tv_version);
        // The version row shows "V 1.0" and starts nothing when tapped.
        assertEquals("V 1.0", version.getText().toString());
        rows.getChildAt(2).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        // The back arrow finishes the settings screen.
        settings.findViewById(R.id.setting_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
