/*
 * Drives the collage editor through its real screens under Robolectric. open writes solid or
 * two-colour PNG photos to the cache directory, registers them the way the gallery does and waits
 * until the editor has loaded one bitmap per photo. The helpers tap tools by label, send raw
 * touches, advance the main looper and map cell centres onto the rendered result bitmap. Most
 * checks compare result pixels with the photo colours. Screens started for a result are built from
 * the recorded intent, and their answer is fed back through receiveResult.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.bitmapstore.BitmapHolder;
import photo.imageditor.beautymaker.collage.grid.lib.cache.BitmapStore;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit.TextFixedView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.lib.ui.HorizontalListView;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;
import photo.imageditor.beautymaker.collage.grid.view.CollageOperationView;
import photo.imageditor.beautymaker.collage.grid.view.DiySticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collage editor started the way the gallery's Next starts it: the "uris" extra, isMore, the
 * free-style flag, and XZGalleryPicActivity.selectedUris holding photos written by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageEditorTest {
    /**
     * The order must match photoIndex, which maps red to 0, green to 1 and anything else to 2.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final Application app = RuntimeEnvironment.getApplication();
    private FreedCollageImageDrawActivity editor;
    private CollageOperationView collage;

    @Before
    public void setUp() {
        // selectedUris is static and open appends to it, so it is cleared before each test.
        XZGalleryPicActivity.selectedUris.clear();
    }

    private Uri photo(int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file is named by the colour's hex value, so two photos of the same colour share one
        // file.
        File file = new File(app.getCacheDir(), "photo" + Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** A blue 160 x 120 photo whose top-left redWidth x redHeight is red. */
    private Uri blueWithRedCorner(int redWidth, int redHeight) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, redWidth, redHeight, red);
        File file = new File(app.getCacheDir(), "red" + redWidth + "x" + redHeight + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void open(boolean freeStyle, int... colors) throws Exception {
        Uri[] photos = new Uri[colors.length];
        for (int i = 0; i < colors.length; i++) {
            photos[i] = photo(colors[i], 160, 120);
        }
        open(freeStyle, photos);
    }

    private void open(boolean freeStyle, Uri... photoUris) throws Exception {
        int photos = photoUris.length;
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            Uri uri = photoUris[i];
            XZGalleryPicActivity.selectedUris.add(uri);
            uris.add(uri.toString());
        }
        // image_Number is set to the photo count, and the diyKey flag chooses free style over grid
        // mode.
        Intent intent = new Intent(app, FreedCollageImageDrawActivity.class)
                .putStringArrayListExtra("uris", uris).putExtra("isMore", "Yes")
                .putExtra("image_Number", photos).putExtra(BeseCollageApplication.diyKey, freeStyle);
        editor = Robolectric.buildActivity(FreedCollageImageDrawActivity.class, intent).setup().get();
        collage = editor.findViewById(R.id.collage_operation);
        // The editor loads photos asynchronously. The test waits for one bitmap per photo, then
        // idles longer for layout and drawing.
        waitFor(() -> collage.getBitmaps().size() == photos);
        idle(600);
    }

    /**
     * Each step sleeps 5 ms of real time and advances the main looper by 50 ms. For example,
     * idle(600) runs 12 steps, about 60 ms of wall time, to give background loaders a chance.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Tries up to 300 times, one 50 ms step each, and then checks once more so a timeout fails
        // with a message.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle(50);
        }
        assertTrue("timed out", done.call());
    }

    /** Taps the bottom-bar tool whose label is the string titleId. */
    private void tool(int titleId) throws Exception {
        RecyclerView bar = editor.findViewById(R.id.myrec);
        String title = editor.getString(titleId);
        // Only the bar's current children are searched, so the tool must be on screen. The label
        // is the item's second child.
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) bar.getChildAt(i);
            if (title.equals(((TextView) item.getChildAt(1)).getText().toString())) {
                item.performClick();
                idle(600);
                return;
            }
        }
        throw new AssertionError("no tool " + title);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is recycled after dispatch, so the view must not keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private List<ImageLayout> cells() {
        return collage.getPuzzle().getImageLayouts();
    }

    /** The rendered collage's pixel under the middle of cell i. */
    private int cellPixel(Bitmap result, int i) {
        RectF rect = new RectF();
        cells().get(i).getLocationRect(rect);
        // Converts view coordinates to result pixels. For example, a 720-wide view and a 1080-wide
        // result give scale 1.5, so a cell centre at (100, 200) is read at (150, 300).
        float scale = result.getWidth() / (float) collage.getWidth();
        return result.getPixel((int) (rect.centerX() * scale), (int) (rect.centerY() * scale));
    }

    private int photoIndex(ImageLayout cell) {
        // Reads the cell bitmap's top-left pixel, so it only works for the solid COLORS photos.
        return cell.getBitwithuri().getBitmap().getPixel(0, 0) == Color.RED ? 0
                : cell.getBitwithuri().getBitmap().getPixel(0, 0) == Color.GREEN ? 1 : 2;
    }

    @Test
    public void gridModeLaysThePhotosIntoTheFirstTemplate() throws Exception {
        open(false, COLORS);
        assertEquals(3, cells().size());
        Bitmap result = collage.getResultBitmap();
        for (int i = 0; i < 3; i++) {
            // Cells may hold the photos in any order, so each cell's colour is looked up from its
            // own bitmap.
            assertEquals(COLORS[photoIndex(cells().get(i))], cellPixel(result, i));
        }
    }

    @Test
    public void templateRatioBorderAndBackgroundChangeTheResult() throws Exception {
        open(false, COLORS);
        RectF before = new RectF();
        cells().get(0).getLocationRect(before);
        tool(R.string.bottom_1temple);
        RecyclerView templates = editor.findViewById(R.id.icon_list_view);
        waitFor(() -> templates.getChildCount() > 1);
        templates.getChildAt(1).performClick();
        waitFor(() -> collage.getBitmaps().size() == 3);
        idle(600);
        RectF after = new RectF();
        cells().get(0).getLocationRect(after);
        // A different first cell rectangle shows that the second template was applied.
        assertNotEquals(before, after);
        Bitmap result = collage.getResultBitmap();
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[photoIndex(cells().get(i))], cellPixel(result, i));
        }

        // Ratio 3:4 (the sixth ratio).
        editor.findViewById(R.id.bottombt).performClick();
        idle(600);
        tool(R.string.bottom_12scale);
        RecyclerView ratios = editor.findViewById(R.id.secondary_menu).findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for an item that is not bound, so the list
        // is scrolled first.
        ratios.scrollToPosition(5);
        idle(100);
        ratios.findViewHolderForAdapterPosition(5).itemView.performClick();
        waitFor(() -> collage.getBitmaps().size() == 3);
        idle(600);
        result = collage.getResultBitmap();
        // Width over height must be 0.75, within 0.01.
        assertEquals(3f / 4f, result.getWidth() / (float) result.getHeight(), 0.01f);

        // Inner padding: the edge of the canvas shows the background instead of a photo.
        editor.findViewById(R.id.bottombt).performClick();
        idle(600);
        tool(R.string.bottom_2border);
        View padding = editor.findViewById(R.id.adjust_seek_bar_in);
        // Drags the inner-padding slider from its start to 60 % of its width; y 5 keeps the touch
        // inside the bar.
        touch(padding, MotionEvent.ACTION_DOWN, 0, 5);
        touch(padding, MotionEvent.ACTION_MOVE, padding.getWidth() * 0.6f, 5);
        touch(padding, MotionEvent.ACTION_UP, padding.getWidth() * 0.6f, 5);
        assertTrue(collage.getPaddingLayout() > 10);
        editor.findViewById(R.id.bottombt).performClick();
        idle(600);

        // Background colour, then the border shows it.
        tool(R.string.bottom_4background);
        editor.findViewById(R.id.img_background_color).performClick();
        HorizontalListView colours = editor.findViewById(R.id.hrzBackgroundColor);
        // Picks the fourth colour, passing its position and id as 3.
        colours.performItemClick(colours.getChildAt(3), 3, 3);
        idle(300);
        int pink = app.getResources().getColor(R.color.bg_pink2);
        result = collage.getResultBitmap();
        // Two pixels in from the left edge, at mid-height, now falls in the padding, so it must be
        // the chosen background colour. The cell centre must still show its photo.
        assertEquals(pink, result.getPixel(2, result.getHeight() / 2));
        assertEquals(COLORS[photoIndex(cells().get(0))], cellPixel(result, 0));
    }

    @Test
    public void freeStyleModeShowsThePhotosAsMovableStickers() throws Exception {
        open(true, Color.RED, Color.GREEN);
        List<StickerItem> stickers = collage.getSurfaceView().getDiyStickers();
        assertEquals(2, stickers.size());
        StickerItem first = stickers.get(0);
        assertTrue(first.getLayer() instanceof DiySticker);
        // The sticker's centre in its own coordinates, mapped through its matrix to surface
        // coordinates, so the touch lands on it.
        float[] centre = {first.getLayer().getWidth() / 2f, first.getLayer().getHeight() / 2f};
        first.computeMatrix().mapPoints(centre);
        View surface = collage.getSurfaceView();
        touch(surface, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        // Two moves add up to +40, +30. The mapped centre must follow within 2 px, and the result
        // must be red there.
        touch(surface, MotionEvent.ACTION_MOVE, centre[0] + 20, centre[1] + 10);
        touch(surface, MotionEvent.ACTION_MOVE, centre[0] + 40, centre[1] + 30);
        touch(surface, MotionEvent.ACTION_UP, centre[0] + 40, centre[1] + 30);
        float[] moved = {first.getLayer().getWidth() / 2f, first.getLayer().getHeight() / 2f};
        first.computeMatrix().mapPoints(moved);
        assertEquals(centre[0] + 40, moved[0], 2);
        assertEquals(centre[1] + 30, moved[1], 2);
        Bitmap result = collage.getResultBitmap();
        float scale = result.getWidth() / (float) collage.getWidth();
        assertEquals(Color.RED, result.getPixel((int) (moved[0] * scale), (int) (moved[1] * scale)));
    }

    @Test
    public void theCropScreenReturnsACropOfTheChosenRatioThatReplacesTheCellPhoto() throws Exception {
        open(false, Color.RED, Color.GREEN);
        ImageLayout cell = cells().get(0);
        RectF rect = new RectF();
        cell.getLocationRect(rect);
        // The touch goes to the cell itself, so its coordinates are cell-local: the middle of the
        // cell's own rectangle.
        touch(cell, MotionEvent.ACTION_DOWN, rect.width() / 2, rect.height() / 2);
        touch(cell, MotionEvent.ACTION_UP, rect.width() / 2, rect.height() / 2);
        idle(600);
        editor.findViewById(R.id.btn_crop).performClick();
        ShadowActivity shadow = shadowOf(editor);
        // The crop screen may be started by posted work, so the test waits for the request.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(BlurCollagebuteActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(114, started.requestCode);

        BlurCollagebuteActivity crop = Robolectric.buildActivity(BlurCollagebuteActivity.class, started.intent)
                .setup().get();
        idle(300);
        RecyclerView ratios = crop.findViewById(R.id.recycler_view);
        ratios.getChildAt(1).performClick(); // 1:1
        crop.findViewById(R.id.btn_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen writes its result to the file named by adjustTempFileName; for 1:1 the
        // sides may differ by 1 px.
        Bitmap cropped = BitmapStore.readBitmap(FreedCollageImageDrawActivity.adjustTempFileName);
        assertEquals(cropped.getWidth(), cropped.getHeight(), 1);

        // Hands the crop screen's answer to the editor's onActivityResult. Afterwards the cell
        // must show exactly the cropped bitmap and hold a crop rectangle.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(cell.getmBitmap().sameAs(cropped));
        assertNotNull(cell.getBitwithuri().getCropRect());
    }

    @Test
    public void adjustingThroughAdjustBlurActivityChangesThePicture() throws Exception {
        open(true, Color.GRAY);
        DiySticker sticker = (DiySticker) collage.getSurfaceView().getDiyStickers().get(0).getLayer();
        Bitmap before = sticker.getBitmap();
        float[] centre = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        collage.getSurfaceView().getDiyStickers().get(0).computeMatrix().mapPoints(centre);
        View surface = collage.getSurfaceView();
        touch(surface, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(surface, MotionEvent.ACTION_UP, centre[0], centre[1]);
        idle(600);
        editor.findViewById(R.id.btn_adjust).performClick();
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(AdjustBlurActivity.class.getName(), started.intent.getComponent().getClassName());

        AdjustBlurActivity adjust = Robolectric.buildActivity(AdjustBlurActivity.class, started.intent)
                .setup().get();
        adjust.findViewById(R.id.adjust).performClick();
        idle(400);
        RecyclerView items = adjust.findViewById(R.id.recparent).findViewById(R.id.myrec);
        items.getChildAt(0).performClick(); // brightness
        idle(400);
        View slider = adjust.findViewById(R.id.myseekbar);
        // Drags the brightness slider from the middle to 90 %. The long idle afterwards lets the
        // filter finish before OK is pressed.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 5);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() * 0.9f, 5);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * 0.9f, 5);
        idle(1000);
        adjust.findViewById(R.id.btn_sure).performClick();
        idle(800);
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());

        shadow.receiveResult(started.intent, Activity.RESULT_OK, shadowOf(adjust).getResultIntent());
        // Compares the green channel at (5, 5) of the grey photo; after the adjustment it must
        // rise by more than 10.
        int was = Color.green(before.getPixel(5, 5));
        int now = Color.green(sticker.getBitmap().getPixel(5, 5));
        assertTrue("brighter: " + was + " -> " + now, now > was + 10);
    }

    @Test
    public void aVolumeKeyLeavesTheAdjustScreenOpen() throws Exception {
        open(true, Color.GRAY);
        StickerItem item = collage.getSurfaceView().getDiyStickers().get(0);
        float[] centre = {item.getLayer().getWidth() / 2f, item.getLayer().getHeight() / 2f};
        item.computeMatrix().mapPoints(centre);
        View surface = collage.getSurfaceView();
        touch(surface, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(surface, MotionEvent.ACTION_UP, centre[0], centre[1]);
        idle(600);
        editor.findViewById(R.id.btn_adjust).performClick();
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        AdjustBlurActivity adjust = Robolectric.buildActivity(AdjustBlurActivity.class, started).setup().get();
        // The key goes straight to onKeyDown; a volume key must not finish the adjust screen.
        adjust.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(adjust.isFinishing());
    }

    @Test
    public void brushStrokesLandWhereTheyWereDrawn() throws Exception {
        open(false, Color.RED, Color.GREEN);
        // The brush screen's answer: a 20 x 10 stroke whose top-left is (50, 100) in a drawing
        // area half the canvas's size, so its middle (60, 105) is (120, 210) on the canvas.
        BrushUtilsActivity.resultBitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        BrushUtilsActivity.resultBitmap.eraseColor(Color.BLUE);
        // Calls onActivityResult directly with request code 1111, which skips the brush screen.
        // allx and ally at half the canvas size make every brush coordinate double on the canvas.
        editor.onActivityResult(1111, Activity.RESULT_OK, new Intent().putExtra("topx", 50f).putExtra("topy", 100f)
                .putExtra("allx", collage.getWidth() / 2f).putExtra("ally", collage.getHeight() / 2f));
        idle(300);
        Bitmap result = collage.getResultBitmap();
        float scale = result.getWidth() / (float) collage.getWidth();
        assertEquals(Color.BLUE, result.getPixel((int) (120 * scale), (int) (210 * scale)));
    }

    @Test
    public void shareRendersTheCollageIntoBitmapHolderAndStartsTheShareScreen() throws Exception {
        open(false, Color.RED, Color.GREEN);
        editor.findViewById(R.id.btn_share).performClick();
        // The share screen is read without idling, so BitmapHolder.bitmap must already be set by
        // the click itself.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareFXUtilsActivity.class.getName(), share.getComponent().getClassName());
        Bitmap shared = BitmapHolder.bitmap;
        assertEquals(collage.getWidth() / (float) collage.getHeight(),
                shared.getWidth() / (float) shared.getHeight(), 0.01f);
        assertEquals(COLORS[photoIndex(cells().get(1))], cellPixel(shared, 1));
    }

    @Test
    public void addPhotoInFreeStylePutsOneMorePhotoOnTheCanvas() throws Exception {
        open(true, Color.RED, Color.GREEN);
        tool(R.string.bottom_11addimg);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // Replies to the picker request with a blue photo's URI as the intent data. The editor
        // then adds it as a third sticker.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(photo(Color.BLUE, 160, 120)));
        waitFor(() -> collage.getSurfaceView().getDiyStickers().size() == 3);
    }

    @Test
    public void rotatingAMirroredCellKeepsTheMirror() throws Exception {
        // Blue with a red top-left quarter.
        open(false, blueWithRedCorner(80, 60));
        ImageLayout cell = cells().get(0);
        RectF rect = new RectF();
        cell.getLocationRect(rect);
        touch(cell, MotionEvent.ACTION_DOWN, rect.width() / 2, rect.height() / 2);
        touch(cell, MotionEvent.ACTION_UP, rect.width() / 2, rect.height() / 2);
        idle(600);
        editor.findViewById(R.id.btn_mirror).performClick();
        idle(600);
        editor.findViewById(R.id.btn_rotate).performClick();
        idle(600);
        // Turned a quarter clockwise the red quarter is top right; mirrored, it is top left.
        Bitmap result = collage.getResultBitmap();
        float scale = result.getWidth() / (float) collage.getWidth();
        // Samples at 20 % down, and 20 % and 80 % across the cell, which lands inside the expected
        // red quarter and the blue area beside it.
        int y = (int) ((rect.top + rect.height() * 0.2f) * scale);
        assertEquals(Color.RED, result.getPixel((int) ((rect.left + rect.width() * 0.2f) * scale), y));
        assertEquals(Color.BLUE, result.getPixel((int) ((rect.left + rect.width() * 0.8f) * scale), y));
    }

    @Test
    public void mirroringAFreeStylePhotoMirrorsItInPlaceAndASecondTapUndoesIt() throws Exception {
        // Red left half, blue right half.
        open(true, blueWithRedCorner(80, 120));
        StickerItem item = collage.getSurfaceView().getDiyStickers().get(0);
        DiySticker sticker = (DiySticker) item.getLayer();
        // The sticker's middle, and points a quarter in from its left and right edges.
        float[] points = {sticker.getWidth() / 2f, sticker.getHeight() / 2f,
                sticker.getWidth() / 4f, sticker.getHeight() / 2f, sticker.getWidth() * 3 / 4f, sticker.getHeight() / 2f};
        // All three points are mapped to surface coordinates before the mirror is applied. The
        // checks then test that the sticker flips in place, without moving.
        item.computeMatrix().mapPoints(points);
        View surface = collage.getSurfaceView();
        touch(surface, MotionEvent.ACTION_DOWN, points[0], points[1]);
        touch(surface, MotionEvent.ACTION_UP, points[0], points[1]);
        idle(600);

        editor.findViewById(R.id.btn_mirror).performClick();
        idle(300);
        Bitmap result = collage.getResultBitmap();
        float scale = result.getWidth() / (float) collage.getWidth();
        assertEquals(Color.BLUE, result.getPixel((int) (points[2] * scale), (int) (points[3] * scale)));
        assertEquals(Color.RED, result.getPixel((int) (points[4] * scale), (int) (points[5] * scale)));

        editor.findViewById(R.id.btn_mirror).performClick();
        idle(300);
        result = collage.getResultBitmap();
        assertEquals(Color.RED, result.getPixel((int) (points[2] * scale), (int) (points[3] * scale)));
        assertEquals(Color.BLUE, result.getPixel((int) (points[4] * scale), (int) (points[5] * scale)));
    }

    @Test
    public void ratioTwoToThreeKeepsThePhotosAndRefusesTheShapeTemplates() throws Exception {
        open(false, COLORS);
        tool(R.string.bottom_12scale);
        RecyclerView ratios = editor.findViewById(R.id.secondary_menu).findViewById(R.id.recycler_view);
        // Position 3 is the 2:3 ratio; this list is not scrolled, so the item must already be
        // bound.
        ratios.findViewHolderForAdapterPosition(3).itemView.performClick(); // 2:3
        waitFor(() -> collage.getBitmaps().size() == 3);
        idle(600);
        Bitmap result = collage.getResultBitmap();
        assertEquals(2f / 3f, result.getWidth() / (float) result.getHeight(), 0.01f);
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[photoIndex(cells().get(i))], cellPixel(result, i));
        }
        // The sixth template of three photos has drawn shapes for cells: refused at 2:3.
        Object puzzle = collage.getPuzzle();
        editor.findViewById(R.id.bottombt).performClick();
        idle(600);
        tool(R.string.bottom_1temple);
        RecyclerView templates = editor.findViewById(R.id.icon_list_view);
        waitFor(() -> templates.getChildCount() > 1);
        templates.scrollToPosition(5);
        idle(100);
        templates.findViewHolderForAdapterPosition(5).itemView.performClick();
        idle(600);
        // The refusal is reported only by the no_size toast.
        assertEquals(editor.getString(R.string.no_size), ShadowToast.getTextOfLatestToast());
        assertSame(puzzle, collage.getPuzzle());
    }

    /** Types text into the open text editor and finishes it. */
    private void finishText(String text) throws Exception {
        ViewGroup root = editor.findViewById(R.id.root_layout);
        // The text editor is taken to be the last child of root_layout.
        View textEditor = root.getChildAt(root.getChildCount() - 1);
        ((TextFixedView) textEditor.findViewById(R.id.editText1)).setText(text);
        idle(600); // a finish within 500 ms of opening is ignored
        textEditor.findViewById(R.id.bottom_finish).performClick();
        idle(600);
    }

    @Test
    public void backWhileAddingTextClosesTheEditorAndShowsTheCollageAgain() throws Exception {
        open(false, Color.RED, Color.GREEN);
        tool(R.string.bottom_6font);
        ViewGroup root = editor.findViewById(R.id.root_layout);
        // The font tool adds an InstaTextView as root_layout's last child. After back, none may
        // remain and the collage surface must be visible.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof InstaTextView);
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(600);
        for (int i = 0; i < root.getChildCount(); i++) {
            assertFalse(root.getChildAt(i) instanceof InstaTextView);
        }
        assertEquals(View.VISIBLE, collage.getSurfaceView().getVisibility());
    }

    @Test
    public void theEditButtonOfASelectedTextOpensItAndTheEditedTextReplacesIt() throws Exception {
        open(false, Color.RED, Color.GREEN);
        tool(R.string.bottom_6font);
        finishText("Hi");
        StickerItem item = collage.getSurfaceView().getStickers().get(0);
        TextDrawer text = ((TextSticker) item.getLayer()).getTextDrawer();
        // The number of text-coloured pixels in the render before editing, as a baseline for the
        // longer text.
        int before = ImageJXActivityTest.count(collage.getResultBitmap(), text.getTextColor());
        // A tap on the text selects it; the edit button is at its top right corner.
        float[] points = {item.width / 2f, item.height / 2f, item.width - 4, 4};
        item.computeMatrix().mapPoints(points);
        View surface = collage.getSurfaceView();
        // The first tap, at the centre, selects the text. The second, 4 px inside the top-right
        // corner, hits the edit button.
        for (int i = 0; i < 4; i += 2) {
            touch(surface, MotionEvent.ACTION_DOWN, points[i], points[i + 1]);
            touch(surface, MotionEvent.ACTION_UP, points[i], points[i + 1]);
            idle(300);
        }
        ViewGroup root = editor.findViewById(R.id.root_layout);
        assertEquals("Hi", ((TextFixedView) root.findViewById(R.id.editText1)).getText().toString());
        finishText("Hello there");
        assertEquals("Hello there", text.getText());
        // "Hello there" must cover more than twice as many text-coloured pixels as "Hi", which
        // shows the render uses the new text.
        assertTrue(ImageJXActivityTest.count(collage.getResultBitmap(), text.getTextColor()) > 2 * before);
    }
}
