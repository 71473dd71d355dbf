/*
 * Exercises the DIY sticker flow end to end with a two-colour photo written to the cache. It
 * traces an outline, picks a shape mask and pinches on a photo that failed to load. It also opens
 * the DIY list, shares a photo into the cutout screen, and switches panels in quick succession.
 * Trace points are given in photo coordinates and mapped to the screen through the edit view's
 * base matrix, so the checks do not depend on where the photo lands. Helpers alternate short
 * sleeps with advancing the main looper, then check result codes, result intents and the saved
 * PNGs.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.preference.PreferenceUtil;
import photo.imageditor.beautymaker.collage.grid.lib.storage.FolderNameUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.ConstructStickerActivity;
import photo.imageditor.beautymaker.collage.grid.newsticker.cutout.widget.CutoutShapeLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.StickerRegistry;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.view.BaseMatrixImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The DIY maker cuts a traced outline or a shape mask out of a photo; the DIY list shows it and returns it. */
@RunWith(RobolectricTestRunner.class)
public class DiyStickerTest {
    private File photoFile;
    private ConstructNewActivity maker;
    private BaseMatrixImageView image;

    /** A 200x200 photo, red on the left half and blue on the right. */
    @Before
    public void setUp() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Canvas right = new Canvas(photo);
        // Clipping to the right half before drawColor paints only x 100..199 blue.
        right.clipRect(100, 0, 200, 200);
        right.drawColor(Color.BLUE);
        photoFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Empties both DIY sticker folders under the app's external folder, so the list and the
        // saved file start from nothing.
        File root = new File(Environment.getExternalStorageDirectory(),
                FolderNameUtil.getFolderName(RuntimeEnvironment.getApplication().getPackageName()));
        for (String dir : new String[] {DiyConstructActivity.stickerDir, DiyConstructActivity.smallStickerDir}) {
            File[] old = new File(root.getPath() + dir).listFiles();
            // listFiles gives null for an absent folder, and the loop condition covers that case.
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
        }
        // Sets "1" under diy/first before the maker is built.
        PreferenceUtil.putValue(RuntimeEnvironment.getApplication(), "diy", "first", "1");
        // The photo's URI goes in as the "uri" string extra.
        maker = Robolectric.buildActivity(ConstructNewActivity.class,
                new Intent().putExtra("uri", Uri.fromFile(photoFile).toString())).setup().get();
        image = loaded(maker);
    }

    /** Waits for the photo to be loaded and drawn, which places it; returns the edit image view. */
    private static BaseMatrixImageView loaded(Activity activity) throws InterruptedException {
        BaseMatrixImageView view = (BaseMatrixImageView) activity.findViewById(R.id.img_edit);
        // Up to 100 rounds of a 5 ms sleep plus 20 ms of looper time, stopping once the bitmap is
        // set.
        for (int i = 0; i < 100 && view.getMbitmap() == null; i++) {
            Thread.sleep(5);
            idle(20);
        }
        idle(400);
        View decor = activity.getWindow().getDecorView();
        // Draws one frame of the whole decor into an off-screen bitmap of its size; the base
        // matrix is read only after this.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return view;
    }

    /** A diamond around the photo's centre. */
    private static final float[] DIAMOND = {100, 20, 180, 100, 100, 180, 20, 100};

    private static void idle(long ms) {
        // Moves the looper clock forward by ms and runs whatever falls due in that span, so
        // delayed posts run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Traces the closed outline through the given photo points with one finger. */
    private static void trace(View layout, BaseMatrixImageView image, float... photoPoints) {
        // The points are copied before mapping, so the shared DIAMOND array stays in photo
        // coordinates.
        float[] p = photoPoints.clone();
        image.getBaseMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        // A down at the first point, one move per further point with rising times, and an up back
        // at the first point, which closes the outline.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        for (int i = 2; i < p.length; i += 2) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, p[i], p[i + 1], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + p.length, MotionEvent.ACTION_UP, p[0], p[1], 0));
    }

    /** Taps the cut button and waits for the saved sticker; returns the full-size PNG's path. */
    private String cut() throws InterruptedException {
        maker.findViewById(R.id.btn_cutout).performClick();
        ShadowActivity shadow = shadowOf(maker);
        // Polls up to 200 rounds for the result intent the maker sets when it saves.
        for (int i = 0; i < 200 && shadow.getResultIntent() == null; i++) {
            Thread.sleep(10);
            idle(20);
        }
        // The maker is expected to finish with result code 4132, and the "data" extra is expected
        // to hold the full-size PNG path.
        assertEquals(4132, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("data");
        assertNotNull(path);
        // The small copy sits at the same path with /.diysticker/ swapped for /.diysticker_small/.
        assertTrue(new File(path.replace("/.diysticker/", "/.diysticker_small/")).isFile());
        return path;
    }

    /**
     * The diamond spans x and y from 20 to 180, a 160x160 box, and the crop to it is checked
     * within 3 pixels. Its corners lie outside the diamond and are transparent. At mid height, w/4
     * maps back to photo x ≈ 60 (red) and 3w/4 to photo x ≈ 140 (blue).
     */
    private static void assertDiamond(Bitmap sticker) {
        assertEquals(160, sticker.getWidth(), 3);
        assertEquals(160, sticker.getHeight(), 3);
        int w = sticker.getWidth(), h = sticker.getHeight();
        assertEquals(0, Color.alpha(sticker.getPixel(2, 2)));
        assertEquals(0, Color.alpha(sticker.getPixel(w - 3, h - 3)));
        assertColor(Color.RED, sticker.getPixel(w / 4, h / 2));
        assertColor(Color.BLUE, sticker.getPixel(3 * w / 4, h / 2));
    }

    /**
     * Opaque, with red and blue each within 8 of the expected colour; green is not checked.
     */
    private static void assertColor(int expected, int pixel) {
        assertEquals(255, Color.alpha(pixel));
        assertEquals(Color.red(expected), Color.red(pixel), 8);
        assertEquals(Color.blue(expected), Color.blue(pixel), 8);
    }

    @Test
    public void tracedOutlineKeepsThePhotoInsideOnly() throws Exception {
        // The trace goes to the cutout layout rather than to the image view.
        trace(maker.findViewById(R.id.layout_cutout_new), image, DIAMOND);
        assertDiamond(BitmapFactory.decodeFile(cut()));
    }

    @Test
    public void shapeMaskKeepsThePhotoInItsShape() throws Exception {
        maker.findViewById(R.id.btn_shape).performClick();
        idle(100);
        // strip position 3 is the triangle mask (apex top centre, base along the bottom)
        RecyclerView strip = (RecyclerView) ((ViewGroup) ((ViewGroup) maker.findViewById(R.id.temptype_ll))
                .getChildAt(0)).getChildAt(0);
        // The strip sits two getChildAt(0) levels inside temptype_ll.
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(100);
        Bitmap sticker = BitmapFactory.decodeFile(cut());
        int w = sticker.getWidth(), h = sticker.getHeight();
        // The triangle sticker is expected to come out about square.
        assertEquals(w, h, 3);
        // High points near the left and right edges fall outside a triangle with its apex at the
        // top and are transparent.
        assertEquals(0, Color.alpha(sticker.getPixel(w / 8, h / 4)));
        assertEquals(0, Color.alpha(sticker.getPixel(7 * w / 8, h / 4)));
        // Low points either side of the centre lie inside the triangle and keep the photo's red
        // and blue halves.
        assertColor(Color.RED, sticker.getPixel(3 * w / 8, 3 * h / 4));
        assertColor(Color.BLUE, sticker.getPixel(5 * w / 8, 3 * h / 4));
    }

    /** One touch event with a finger at each of the given points. */
    private static MotionEvent fingers(long t, int action, float... points) {
        // Two floats per finger; pointer ids follow the order of the arguments.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        // Meta and button state 0, x and y precision 1, and device id, edge flags, source and
        // flags all 0.
        return MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchOnAPhotoThatDidNotLoadKeepsTheScreen() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Text bytes under a .png name, so decoding the photo fails.
            out.write("not a picture".getBytes("UTF-8"));
        }
        ConstructNewActivity activity = Robolectric.buildActivity(ConstructNewActivity.class,
                new Intent().putExtra("uri", Uri.fromFile(broken).toString())).setup().get();
        // A fixed 20 rounds, since no bitmap ever arrives to poll for.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            idle(20);
        }
        View layout = activity.findViewById(R.id.layout_cutout_new);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger goes down; its pointer index 1 is packed into the action with
        // ACTION_POINTER_INDEX_SHIFT.
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 200));
        // Both fingers move apart and sideways, a pinch and turn over a screen with no photo.
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 90, 90, 210, 210));
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 80, 90, 230, 220));
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 90, 230, 220));
        layout.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, 80, 90));
        // The screen is expected to stay open after the pinch.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void listShowsTheSavedStickerAndReturnsItsPath() throws Exception {
        trace(maker.findViewById(R.id.layout_cutout_new), image, DIAMOND);
        String path = cut();
        // Opened only after cut() has saved a sticker.
        ActivityController<DiyConstructActivity> list = Robolectric.buildActivity(DiyConstructActivity.class).setup();
        idle(100);
        RecyclerView grid = (RecyclerView) list.get().findViewById(R.id.diysicker_grid);
        // Two items, with the saved sticker at position 1.
        assertEquals(2, grid.getAdapter().getItemCount());
        // The empty-state view is expected to be hidden once a sticker exists.
        assertEquals(View.INVISIBLE, list.get().findViewById(R.id.diysticker_init).getVisibility());
        // Tapping that item's icon is expected to finish the list.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_icon).performClick();
        ShadowActivity shadow = shadowOf(list.get());
        assertTrue(list.get().isFinishing());
        // The result code stays RESULT_CANCELED even though the intent carries a one-element path
        // list under "data".
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        ArrayList<String> paths = shadow.getResultIntent().getStringArrayListExtra("data");
        assertEquals(1, paths.size());
        assertEquals(path, paths.get(0));
    }

    @Test
    public void sharedPhotoBecomesASticker() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photoFile));
        boolean offered = false;
        // Resolves an image share against the manifest and requires the cutout activity among the
        // handlers.
        for (ResolveInfo target : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0)) {
            offered |= ConstructStickerActivity.class.getName().equals(target.activityInfo.name);
        }
        assertTrue(offered);
        ConstructStickerActivity activity = Robolectric.buildActivity(ConstructStickerActivity.class, send).setup().get();
        trace(activity.findViewById(R.id.cutout_view), loaded(activity), DIAMOND);
        activity.findViewById(R.id.btn_cutout).performClick();
        // Polls until the cutout activity's result code becomes 4098, the code the test expects
        // after a cut.
        for (int i = 0; i < 200 && shadowOf(activity).getResultCode() != 4098; i++) {
            Thread.sleep(10);
            idle(20);
        }
        assertEquals(4098, shadowOf(activity).getResultCode());
        // The new sticker is under the first registered id, and its file lies in a /diy/ folder.
        String path = StickerRegistry.stickerMap.get(StickerRegistry.stickerIdList.get(0)).getImageFileName();
        assertTrue(path.contains("/diy/"));
        assertDiamond(BitmapFactory.decodeFile(path));
    }

    @Test
    public void cutoutScreenIsFreeOnceLoadedAndDrawRightAfterShapeClosesThePanel() throws Exception {
        // Opened with a "uri" extra rather than through a share.
        ConstructStickerActivity activity = Robolectric.buildActivity(ConstructStickerActivity.class,
                new Intent().putExtra("uri", Uri.fromFile(photoFile).toString())).setup().get();
        loaded(activity);
        // the loading dialog cannot be cancelled, so it has to close by itself once the photo is in
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Shape and then draw are clicked back to back. After 200 ms of looper time, no
        // CutoutShapeLayout may remain in the cutout container.
        activity.findViewById(R.id.btn_shape).performClick();
        activity.findViewById(R.id.btn_draw).performClick();
        idle(200);
        ViewGroup cutout = (ViewGroup) activity.findViewById(R.id.layout_cutout);
        for (int i = 0; i < cutout.getChildCount(); i++) {
            assertFalse(cutout.getChildAt(i) instanceof CutoutShapeLayout);
        }
    }
}
