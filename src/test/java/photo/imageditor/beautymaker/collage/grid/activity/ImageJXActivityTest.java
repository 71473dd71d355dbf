/*
 * Starts the mirror editor the way the gallery does, with a saved 40×40 photo made of four
 * coloured quadrants. It checks the rendered result after template, 3D-shape, sticker, text and
 * filter actions, and what the back key does. setUp writes the PNG and launches ImageJXActivity
 * with its file URI. It then pumps the main looper until the MirrorView becomes visible. Tests act
 * through the activity's public fields and read the output by drawing the view or calling
 * getResultBitmap. They sample colours with at() and count(), and use idle() to let delayed UI
 * work run between steps.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.bitmapstore.BitmapHolder;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit.TextFixedView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.colorpalette.ColorPalette;
import photo.imageditor.beautymaker.collage.grid.lib.ui.dialog.ConfirmDialog;
import photo.imageditor.beautymaker.collage.grid.mirror.Mirror3dTemplateManager;
import photo.imageditor.beautymaker.collage.grid.mirror.view.MirrorView;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;
import photo.imageditor.beautymaker.collage.grid.widget.AdjustFilterLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The mirror screen started as the gallery starts it, with a photo whose quadrants are red, blue, green, yellow. */
@RunWith(RobolectricTestRunner.class)
public class ImageJXActivityTest {
    /**
     * A fresh activity is built in setUp for every test.
     */
    private ImageJXActivity activity;
    private MirrorView mirror;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Quadrants: y<20 and x<20 is red, top-right is blue, bottom-left is green, bottom-right
        // is yellow.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                photo.setPixel(x, y, y < 20 ? (x < 20 ? Color.RED : Color.BLUE) : (x < 20 ? Color.GREEN : Color.YELLOW));
            }
        }
        File file = new File(context.getCacheDir(), "mirror_photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the decoded photo keeps these exact colours for
            // the pixel checks.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // What the gallery does in mode 11 with the picked photo.
        Intent intent = new Intent(context, ImageJXActivity.class)
                .putExtra("select_single_result_key", Uri.fromFile(file).toString());
        activity = Robolectric.buildActivity(ImageJXActivity.class, intent).setup().get();
        mirror = activity.mMirrorOperationView;
        // The photo is decoded off the main thread; the view shows once it is in.
        for (int i = 0; i < 100 && mirror.getVisibility() != View.VISIBLE; i++) {
            idle(50);
            Thread.sleep(20);
        }
        idle(100);
    }

    /**
     * Advances only the main looper's clock and runs tasks due within ms; no real time passes.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the bottom bar item with this label. */
    private void tapMenu(int label) {
        // Every position is bound to a view-type-0 holder and matched by its label text. The first
        // match is clicked, then 400 ms pass for the menu to open; no match fails the test.
        RecyclerView list = activity.bottom_bar.findViewById(R.id.bottom_key);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            if (((TextView) holder.itemView.findViewById(R.id.bottomtv)).getText().toString().equals(activity.getString(label))) {
                holder.itemView.performClick();
                idle(400);
                return;
            }
        }
        fail("no menu item " + activity.getString(label));
    }

    /** Colour at a point given in 400ths of the bitmap's side. */
    private static String at(Bitmap bitmap, int x, int y) {
        // Scales 0–399 onto the bitmap with integer division; for example, x=350 on a 1200-wide
        // bitmap reads column 1050. Hex output makes failure messages show readable colours.
        return Integer.toHexString(bitmap.getPixel(x * bitmap.getWidth() / 400, y * bitmap.getHeight() / 400));
    }

    private static void assertColors(Bitmap bitmap, int[][] expected) {
        for (int[] e : expected) {
            assertEquals("pixel " + e[0] + "," + e[1], Integer.toHexString(e[2]), at(bitmap, e[0], e[1]));
        }
    }

    /** How many of the bitmap's pixels are exactly color. */
    static int count(Bitmap bitmap, int color) {
        // Counts exact ARGB matches only, so blended edge pixels are not included.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int p : pixels) {
            if (p == color) n++;
        }
        return n;
    }

    @Test
    public void firstTemplateShowsThePhotoMirrored() {
        // The bitmap matches the view's laid-out size, so at() samples the view as it appears on
        // screen.
        Bitmap screen = Bitmap.createBitmap(mirror.getWidth(), mirror.getHeight(), Bitmap.Config.ARGB_8888);
        mirror.draw(new Canvas(screen));
        // The photo in the left half, its mirror image in the right half.
        assertColors(screen, new int[][]{{50, 150, Color.RED}, {150, 150, Color.BLUE}, {250, 150, Color.BLUE},
                {350, 150, Color.RED}, {350, 250, Color.GREEN}});
    }

    @Test
    public void anotherTemplateAndAShapeChangeTheResult() {
        // Captured before any change, to prove that the template switch alters the output.
        Bitmap first = mirror.getResultBitmap(400, 1f);
        tapMenu(R.string.bottom_14mirror);
        activity.templateBar.onItemClick(null, null, 3, 3); // M-4: four tiles
        idle(100);
        Bitmap four = mirror.getResultBitmap(400, 1f);
        assertFalse(four.sameAs(first));
        // The tiles are flipped so red lands at each outer corner and yellow near the centre.
        assertColors(four, new int[][]{{50, 50, Color.RED}, {350, 50, Color.RED}, {250, 250, Color.YELLOW}, {350, 350, Color.RED}});
        // Confirming closes the template menu before the next one is opened.
        activity.findViewById(R.id.btn_sure).performClick();
        idle(400);

        tapMenu(R.string.bottom_15Shape);
        // The circle shape is found by name rather than by a fixed position.
        Mirror3dTemplateManager shapes = new Mirror3dTemplateManager(activity);
        int circle = 0;
        while (!shapes.getItem(circle).getName().equals("3d_circle")) circle++;
        activity.templateBar3d.onItemClick(null, null, circle, circle);
        idle(100);
        Bitmap shape = mirror.getResultBitmap(400, 1f);
        assertFalse(shape.sameAs(four));
        // Outside the circle the mask covers the photo.
        assertColors(shape, new int[][]{{150, 180, Color.BLUE}, {250, 180, Color.BLUE}, {5, 200, Color.WHITE}, {5, 5, Color.WHITE}});
    }

    @Test
    public void stickerAndTextAddedThroughTheBarAreShared() {
        // Taken at 1200 px, the width the shared picture must have, so pixel counts compare like
        // with like.
        Bitmap before = mirror.getResultBitmap(1200, 1f);
        tapMenu(R.string.bottom_5sticker);
        ViewPager pager = activity.stickerView.findViewById(R.id.stickerIcon);
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.recycleView);
        // Picks the fifth sticker on the first page of the sticker pager.
        grid.getChildAt(4).performClick();
        idle(100);
        assertEquals(1, mirror.getSurfaceView().getStickersCount());
        Bitmap sticker = mirror.getSurfaceView().getStickers().get(0).getLayer().getBitmap();
        // The sticker's centre colour acts as a marker, counted later in the shared picture.
        int stickerColor = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        activity.findViewById(R.id.btn_sure).performClick();
        idle(400);

        tapMenu(R.string.bottom_6font);
        // Scans rootLayout for the text editor; the last InstaTextView found wins.
        InstaTextView editor = null;
        for (int i = 0; i < activity.rootLayout.getChildCount(); i++) {
            if (activity.rootLayout.getChildAt(i) instanceof InstaTextView) editor = (InstaTextView) activity.rootLayout.getChildAt(i);
        }
        ((TextFixedView) editor.findViewById(R.id.editText1)).setText("Hi");
        editor.findViewById(R.id.bottom_color).performClick();
        idle(100); // the colour panel lays out (its strip reports its first colour) before the tap
        RecyclerView colors = editor.findViewById(R.id.recycler_view_textcolor);
        RecyclerView.ViewHolder holder = colors.getAdapter().createViewHolder(colors, 0);
        // Binds palette index 14 so the chosen colour equals ColorPalette.getColorAt(14), which is
        // checked below.
        colors.getAdapter().bindViewHolder(holder, 14);
        holder.itemView.findViewById(R.id.tv_text_item).performClick();
        idle(600); // a finish within 500 ms of opening is ignored
        editor.findViewById(R.id.bottom_finish).performClick();
        idle(400);
        // The finished text joins the sticker as a second item on the surface.
        assertEquals(2, mirror.getSurfaceView().getStickersCount());

        // Sharing stores the rendered picture in the static BitmapHolder.bitmap and starts
        // ShareFXUtilsActivity.
        activity.findViewById(R.id.fg_share_btn).performClick();
        Bitmap shared = BitmapHolder.bitmap;
        assertEquals(1200, shared.getWidth());
        assertEquals(ShareFXUtilsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Requiring more than 20 extra pixels keeps photo pixels that happen to match the marker
        // colour from passing the check on their own.
        assertTrue(count(shared, stickerColor) > count(before, stickerColor) + 20);
        int textColor = ColorPalette.getColorAt(14);
        assertTrue(count(shared, textColor) > count(before, textColor) + 20);
    }

    /** Whether the filter strength slider is on screen. */
    private boolean sliderShown() {
        for (int i = 0; i < activity.bottom_parent.getChildCount(); i++) {
            if (activity.bottom_parent.getChildAt(i) instanceof AdjustFilterLayout) {
                return activity.bottom_parent.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    @Test
    public void backFromTheFilterStrengthSliderClosesTheMenuAndTheSliderOpensAgain() {
        // A second round proves that the slider can be opened again after back has closed it.
        for (int round = 0; round < 2; round++) {
            tapMenu(R.string.bottom_8filter);
            RecyclerView filters = activity.menu_parent.findViewById(R.id.recycler_view);
            // A second tap on the chosen filter opens its strength slider.
            filters.getChildAt(2).performClick();
            idle(400);
            filters.getChildAt(2).performClick();
            idle(400);
            assertTrue("round " + round, sliderShown());
            // Back is sent while the slider is open. It must remove the slider and also hide the
            // whole bottom menu.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            idle(400);
            assertFalse(sliderShown());
            assertEquals(View.GONE, activity.bottom_menu.getVisibility());
        }
    }

    @Test
    public void backOpensTheExitDialog() {
        // Back on the editor shows a ConfirmDialog rather than leaving straight away.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());
        // Confirming returns to the gallery and finishes the editor.
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertEquals(XZGalleryPicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Types text into the open text editor and finishes it. */
    private void finishText(String text) {
        // The editor just opened is the last child added to rootLayout.
        View textEditor = activity.rootLayout.getChildAt(activity.rootLayout.getChildCount() - 1);
        ((TextFixedView) textEditor.findViewById(R.id.editText1)).setText(text);
        idle(600); // a finish within 500 ms of opening is ignored
        textEditor.findViewById(R.id.bottom_finish).performClick();
        idle(400);
    }

    @Test
    public void theEditButtonOfASelectedTextOpensItAndTheEditedTextReplacesIt() {
        tapMenu(R.string.bottom_6font);
        finishText("Hi");
        // The only item on the surface is the text just finished.
        StickerItem item = mirror.getSurfaceView().getStickers().get(0);
        TextDrawer text = ((TextSticker) item.getLayer()).getTextDrawer();
        // The baseline pixel count of the text's own colour, taken with the short text.
        int before = count(mirror.getResultBitmap(400, 1f), text.getTextColor());
        // A tap on the text selects it; the edit button is at its top right corner.
        float[] points = {item.width / 2f, item.height / 2f, item.width - 4, 4};
        item.computeMatrix().mapPoints(points);
        View surface = mirror.getSurfaceView();
        // i=0 taps the centre to select the text; i=2 taps the edit button. 300 ms pass after each
        // tap.
        for (int i = 0; i < 4; i += 2) {
            surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[i], points[i + 1], 0));
            surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[i], points[i + 1], 0));
            idle(300);
        }
        // The editor reopens holding the current text.
        assertEquals("Hi", ((TextFixedView) activity.rootLayout.findViewById(R.id.editText1)).getText().toString());
        finishText("Hello there");
        // The same TextDrawer is updated, so the edit replaces the text rather than adding a new
        // sticker.
        assertEquals("Hello there", text.getText());
        // "Hello there" has far more glyphs than "Hi", so the coloured pixels more than double.
        assertTrue(count(mirror.getResultBitmap(400, 1f), text.getTextColor()) > 2 * before);
    }
}
