/*
 * Exercises sticker packs under Robolectric: the picker activity filling StickerRegistry, pack
 * downloads from a StickerStandInServer whose URL goes into DownloadHelper.serverUrl, the scan
 * that marks packs online or on disk, the purchase lock on picker pages, a failed download, and
 * the saved pack order. Much of this state is static (serverUrl, StickerRegistry,
 * StickerOrder.savedOrder, StickerBitmapLoader.bitmapCache and the enums' online flags), so setUp
 * resets some of it and tests set changed flags back before returning. Downloads finish off the
 * main thread, so tests poll with Thread.sleep plus looper idling for at most 200 rounds.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.CarouselStickerActivity;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.StickerPicUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.IconBitmapSource;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.BrushType;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;
import photo.imageditor.beautymaker.collage.grid.newsticker.setorder.StickerOrder;
import photo.imageditor.beautymaker.collage.grid.newsticker.sources.BannerStickerList;
import photo.imageditor.beautymaker.collage.grid.newsticker.sticker.StickerFragment;
import photo.imageditor.beautymaker.collage.grid.newsticker.sticker.StickerPickerFragment;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.StickerRegistry;

import standin.StickerStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker-pack picker, the pack scan, the purchase gate and the pack order. */
@RunWith(RobolectricTestRunner.class)
public class StickerPacksTest {

    @Before
    public void setUp() throws Exception {
        // The static application context must be in place before any picker code runs.
        StickerPicUtils.appContext = RuntimeEnvironment.getApplication();
        // Clears the cached order so each test reads the order from storage instead of reusing one
        // cached by an earlier test.
        setStatic(StickerOrder.class, "savedOrder", null);
    }

    /**
     * Reflection reaches private static fields; the null receiver works because the fields are
     * static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View show(FragmentActivity activity, Fragment fragment) {
        // commitNow attaches the fragment synchronously, so its view exists once the short idle
        // has run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(10);
        return fragment.getView();
    }

    @Test
    public void stickersChosenInThePickerGoToTheEditorsPendingList() {
        StickerPicUtils picker = Robolectric.buildActivity(StickerPicUtils.class).setup().get();
        idle(600);
        RecyclerView grid = picker.findViewById(R.id.sticker_recycler);
        // The grid is expected to show the FOTO pack, one item per sticker.
        assertEquals(StickerPack.FOTO.getStickerNumber(), grid.getAdapter().getItemCount());
        // getChildAt indexes laid-out children, so positions 0 and 2 must already be on screen
        // after the 600 ms idle.
        grid.getChildAt(0).findViewById(R.id.item_icon).performClick();
        grid.getChildAt(2).findViewById(R.id.item_icon).performClick();
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.item_selected).getVisibility());
        picker.findViewById(R.id.btn_selected).performClick();
        idle(400);
        // Ids keep selection order and use 1-based numbers: child 0 gives "stickers/foto_1.png"
        // and child 2 gives "stickers/foto_3.png", whose image file is "stickers/foto/3.png".
        assertEquals(Arrays.asList("stickers/foto_1.png", "stickers/foto_3.png"), StickerRegistry.stickerIdList);
        assertEquals("stickers/foto/3.png", StickerRegistry.stickerMap.get("stickers/foto_3.png").getImageFileName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void downloadedPackIsMarkedOnDiskAndAMissingFileMarksItOnline() throws Exception {
        StickerStandInServer server = new StickerStandInServer(RuntimeEnvironment.getApplication().getCacheDir());
        // Every later download in this test goes to the URL start returns, until the finally block
        // stops the server.
        DownloadHelper.serverUrl = server.start(0);
        try {
            download("love2");
            download("holiday");
            download("brush_animalface");
        } finally {
            server.stop();
        }
        // Deleting one downloaded holiday file must succeed, which also proves the download wrote
        // it to that local path.
        assertTrue(new File(DownloadHelper.getLocalFilePath("holiday/24.png")).delete());
        // Clearing the static cache makes initOnlineStatus start from nothing instead of reusing
        // earlier state.
        setStatic(StickerBitmapLoader.class, "bitmapCache", null);
        StickerBitmapLoader.initOnlineStatus(RuntimeEnvironment.getApplication());
        // A fully downloaded pack reads as not online; holiday, with 24.png gone, reads online
        // again; the downloaded animal-face brush is not online, while ACCESS, never downloaded,
        // is.
        assertFalse(StickerPack.LOVE2.isOnline());
        assertTrue(StickerPack.HOLIDAY.isOnline());
        assertFalse(BrushType.ANIMAL.isOnline());
        assertTrue(BrushType.ACCESS.isOnline());
        // The flags are static per process, so they are set back to online for later tests.
        StickerPack.LOVE2.setOnline(true);
        BrushType.ANIMAL.setOnline(true);
    }

    @Test
    public void shopPageShowsItsPackPicturesFromTheServer() throws Exception {
        StickerStandInServer server = new StickerStandInServer(RuntimeEnvironment.getApplication().getCacheDir());
        DownloadHelper.serverUrl = server.start(0);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarouselStickerActivity.class);
            CarouselStickerActivity shop = Robolectric.buildActivity(CarouselStickerActivity.class,
                    intent.putExtra("typeEnum", "holiday")).setup().get();
            ImageView preview = shop.findViewById(R.id.showimg);
            // Takes the first laid-out row of the banner list, so that row must exist once setup()
            // returns.
            ImageView banner = ((RecyclerView) shop.findViewById(R.id.rcy)).getChildAt(0).findViewById(R.id.iv);
            // Polls until both images have drawables: at most 200 rounds of 25 ms real sleep plus
            // 50 ms of looper time, about 5 s of waiting and 10 s of looper clock.
            for (int i = 0; i < 200 && (preview.getDrawable() == null || banner.getDrawable() == null); i++) {
                Thread.sleep(25);
                idle(50);
            }
            assertNotNull(preview.getDrawable());
            // The row decodes the downloaded file into its bitmap (a failed decode leaves it empty).
            assertTrue(banner.getDrawable().getIntrinsicWidth() > 0);
        } finally {
            server.stop();
        }
    }

    private static void download(String pack) throws Exception {
        // A one-element array lets the anonymous listener set the flag, since a captured local
        // must be effectively final.
        final boolean[] done = new boolean[1];
        // The helper is obtained with getInstance, and each call replaces its listener before
        // starting the download of the named pack.
        DownloadHelper.getInstance(RuntimeEnvironment.getApplication()).setListener(new DownloadListener() {
            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
            }
        }).download(pack);
        // idle(0) runs only tasks already due, letting a success callback queued on the main
        // looper arrive between sleeps.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(25);
            idle(0);
        }
        // The pack name is the failure message, showing which download did not report success.
        assertTrue(pack, done[0]);
    }

    @Test
    public void paidPackStaysLockedUntilAPurchaseIsRecorded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Marking LIFE not online, that is present on disk, leaves the purchase as the only thing
        // that can lock the page.
        StickerPack.LIFE.setOnline(false);
        StickerPickerFragment page = new StickerPickerFragment();
        page.setSticker(StickerPack.LIFE, 5);
        View view = show(activity, page);
        // A locked page shows the buy layout and hides the sticker grid.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_buy).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.sticker_recycler).getVisibility());

        StickerFragment brushPage = new StickerFragment();
        brushPage.setSticker(BrushType.TATOO, 3);
        View brushView = show(activity, brushPage);
        // TATOO is a paid brush, so its page shows the buy layout too.
        assertTrue(BrushType.TATOO.isIsbuy());
        assertEquals(View.VISIBLE, brushView.findViewById(R.id.rl_buy).getVisibility());

        // A new fragment is built after recording the purchase, since the old page already laid
        // out its locked state.
        assertTrue(PurchaseManager.setPurchased(true, activity, StickerPack.LIFE.getBuykey()));
        page = new StickerPickerFragment();
        page.setSticker(StickerPack.LIFE, 5);
        view = show(activity, page);
        assertEquals(View.GONE, view.findViewById(R.id.sticker_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.sticker_recycler).getVisibility());
        // Restores the static flag changed at the start of this test.
        StickerPack.LIFE.setOnline(true);
    }

    @Test
    public void failedPackDownloadUncoversThePage() throws Exception {
        // Nothing listens on port 1, so the pack download fails at once.
        DownloadHelper.serverUrl = "http://127.0.0.1:1";
        // The helper rereads its network state before the page tries to download from the
        // unreachable address.
        DownloadHelper.refreshNetworkState();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StickerPickerFragment page = new StickerPickerFragment();
        page.setSticker(StickerPack.STICKY, 5);
        View view = show(activity, page);
        // Starting the download shows the loading layout at once, before the failure arrives.
        view.findViewById(R.id.sticker_next).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.load_layout).getVisibility());
        // Waits for the failure toast; exactly one toast and a hidden loading layout are expected
        // after it.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(25);
            idle(0);
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.GONE, view.findViewById(R.id.load_layout).getVisibility());
    }

    @Test
    public void savedPackOrderIsReadBack() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Thirty-five comma-separated pack indices with a trailing comma; index 3 is moved to the
        // front, ahead of 0, 1 and 2.
        String order = "3,0,1,2,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,";
        assertTrue(StickerOrder.saveOrder(activity, order));
        // Clearing the cache forces getSavedOrder to read back from storage, which must return the
        // exact saved string, trailing comma included.
        setStatic(StickerOrder.class, "savedOrder", null);
        assertEquals(order, StickerOrder.getSavedOrder(activity));
        BannerStickerList pages = new BannerStickerList(activity, true, false);
        // One page per index in the saved order, so 35 pages.
        assertEquals(35, pages.getCount());
        // Page 0 follows the saved index 3 and holds LOVE2, while page 1 follows index 0 and holds
        // FOTO.
        assertEquals(StickerPack.LOVE2, ((IconBitmapSource) pages.getRes(0)).getSticker());
        assertEquals(StickerPack.FOTO, ((IconBitmapSource) pages.getRes(1)).getSticker());
    }
}
