/*
 * Runs a local sticker server from a temporary folder for the whole class and points
 * DownloadHelper at it. The tests check the loader's pack list, the download-and-unzip path into
 * the panel, and the failure path for a pack whose zip is gone. Each asynchronous step reports
 * through a StickerActionListener that writes "<name> done" or "<name> failed" into a shared event
 * list. await idles the main looper until the expected entry shows up. fetch runs first in each
 * test because the pack checks need the StickerPack objects the loader builds from the server's
 * list.
 */
package photo.imageditor.beautymaker.collage.grid.stickers;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerFileUtils;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerGroupLoader;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;
import standin.StickerStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loader, the download and the panel against the stand-in sticker server. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {
    /**
     * One temporary folder for the whole class serves as the server's file root.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static StickerStandInServer server;
    private static String serverUrl;
    private Activity activity;
    private StickerGroupLoader loader;
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StickerStandInServer(folder.newFolder("server"));
        // Port 0 lets the server take a free port. The returned URL is the base for every request.
        serverUrl = server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // The URL sits in a static field and is set again before each test, so every loader and
        // download goes to this server.
        DownloadHelper.serverUrl = serverUrl;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loader = new StickerGroupLoader(activity);
    }

    /**
     * Turns a listener's outcome into a named event; onSelect carries no outcome and records
     * nothing.
     */
    private StickerActionListener record(String name) {
        return new StickerActionListener() {
            @Override
            public void onReset() {
                events.add(name + " done");
            }

            @Override
            public void onSelect(int index) {
            }

            @Override
            public void onError(Error error) {
                events.add(name + " failed");
            }
        };
    }

    /**
     * Polls up to 200 rounds of 25 ms, idling the main looper after each sleep. On timeout the
     * assertion fails with the recorded events as its message.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), condition.getAsBoolean());
    }

    /**
     * Pack names in list order, so order checks compare plain strings.
     */
    private List<String> names(List<StickerPack> packs) {
        List<String> names = new ArrayList<>();
        for (StickerPack pack : packs) {
            names.add(pack.getName());
        }
        return names;
    }

    /**
     * Fetches the server's groups, waits for "fetch done", and returns the pack with the given
     * name, or null if none has it. Events are not cleared here, so a second call in one test
     * returns before its fetch ends unless the caller clears them first.
     */
    private StickerPack fetch(String name) throws InterruptedException {
        loader.fetchGroups(record("fetch"));
        await(() -> events.contains("fetch done"));
        for (StickerPack pack : loader.getAllStickers()) {
            if (pack.getName().equals(name)) {
                return pack;
            }
        }
        return null;
    }

    @Test
    public void loaderSortsTheServersPacksBySortNum() throws Exception {
        fetch("Stars");
        // The fetched packs come back ordered by sort number, and exactly Hearts and Stars make
        // the home list, in any order.
        assertEquals(List.of("Hearts", "Stars", "Bubbles"), names(loader.getAllStickers()));
        assertEquals(Set.of("Hearts", "Stars"), new HashSet<>(names(loader.getHomeStickers())));
        // Clearing events makes the second fetch wait for its own completion.
        events.clear();
        fetch("Stars");
        // getItems lists Emoji and Love ahead of the three fetched packs.
        assertEquals(List.of("Emoji", "Love", "Hearts", "Stars", "Bubbles"), names(loader.getItems()));
        // Stars, second in the sorted list, reports six stickers.
        assertEquals(6, loader.getAllStickers().get(1).getCount());
    }

    @Test
    public void downloadedPackShowsItsStickersInThePanel() throws Exception {
        StickerPack stars = fetch("Stars");
        CollageStickerView panel = new CollageStickerView(activity);
        activity.setContentView(panel);
        panel.setAdapterData(loader.getItems());
        panel.loadData();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = panel.findViewById(R.id.stickerIcon);
        // Position 3 is Stars' page, after Emoji, Love and Hearts. Selecting it makes the pager
        // create that page.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup page = null;
        // Pager children need not follow page order, so the Stars page is found by its title.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = pager.getChildAt(i).findViewById(R.id.name);
            if ("Stars".contentEquals(name.getText())) {
                page = (ViewGroup) pager.getChildAt(i);
            }
        }
        RecyclerView grid = page.findViewById(R.id.recycleView);
        View banner = page.findViewById(R.id.banner_root);
        // Before any download the page shows its banner.
        assertEquals(View.VISIBLE, banner.getVisibility());

        // What the pack page does on "Download": download, unzip, tell the panel.
        StickerFileUtils.downloadGroup(stars, new StickerActionListener() {
            @Override
            public void onReset() {
                StickerFileUtils.unzipGroup(stars, record("unzip"));
            }

            @Override
            public void onSelect(int index) {
            }

            @Override
            public void onError(Error error) {
                events.add("download failed");
            }
        });
        await(() -> events.contains("unzip done"));
        // The unzipped data folder holds six files, matching the pack's count.
        assertEquals(6, new File(stars.getCache(), "data").list().length);
        // Posting the pack on the message bus is the signal the test expects the panel to react to
        // by hiding the banner and filling the grid.
        MessageBus.getDefault().post(stars);
        await(() -> grid.getAdapter() != null && banner.getVisibility() == View.GONE);
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void packWithoutZipReportsTheFailure() throws Exception {
        StickerPack bubbles = fetch("Bubbles");
        assertNotNull(bubbles);
        // Removing the zip from the server's folder makes the download of Bubbles fail.
        assertTrue(new File(folder.getRoot(), "server/Bubbles/data.zip").delete());
        StickerFileUtils.downloadGroup(bubbles, record("download"));
        await(() -> events.contains("download failed"));
        // A failed download leaves no complete zip, and the unzip that follows fails as well.
        assertFalse(StickerFileUtils.isZipComplete(bubbles));
        StickerFileUtils.unzipGroup(bubbles, record("unzip"));
        await(() -> events.contains("unzip failed"));
        assertFalse(StickerFileUtils.isUnzipped(bubbles));

        // A zip of the right size that does not unzip is dropped, so the next tap downloads again.
        File zip = new File(bubbles.getCache(), "data.zip");
        // Writes data_size zero bytes, so the size check passes but the content does not unzip.
        java.nio.file.Files.write(zip.toPath(), new byte[(int) bubbles.getData_size()]);
        assertTrue(StickerFileUtils.isZipComplete(bubbles));
        StickerFileUtils.unzipGroup(bubbles, record("broken"));
        await(() -> events.contains("broken failed"));
        assertFalse(StickerFileUtils.isZipComplete(bubbles));
        assertFalse(StickerFileUtils.isUnzipped(bubbles));
    }
}
