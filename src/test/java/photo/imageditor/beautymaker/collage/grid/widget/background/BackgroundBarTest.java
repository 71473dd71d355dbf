/*
 * Robolectric tests that work a CollageBackgroundBar through its own child views and check two
 * things: what reaches the listener and what the attached CollageOperationView then draws. setUp
 * builds a fresh activity, collage and bar for each test. Its listener stores each pick in chosen,
 * counts onPickImage in pickCalls and passes the pick on to the collage. Assertions therefore read
 * a result both from chosen and from the centre pixel of the collage's background bitmap. Steps
 * must run in order: a tab button is clicked first, then tapItem lays the bar out and clicks an
 * item of its list.
 */
package photo.imageditor.beautymaker.collage.grid.widget.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ImageResource;
import photo.imageditor.beautymaker.collage.grid.lib.ui.HorizontalListView;
import photo.imageditor.beautymaker.collage.grid.view.CollageOperationView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collage background bar: colour, image and blur picked through its own controls. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundBarTest {
    private Activity activity;
    private CollageBackgroundBar bar;
    private CollageOperationView collage;
    /**
     * Last resource given to onBackgroundSelected; stays null until the bar reports a pick.
     */
    private BackgroundRes chosen;
    /**
     * Starts at 0 in each test, because JUnit makes a new instance for every test method.
     */
    private int pickCalls;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        collage = new CollageOperationView(activity);
        bar = new CollageBackgroundBar(activity);
        bar.setCollageView(collage);
        bar.setCollageBgBarClickListener(new CollageBackgroundBar.OnBgBarClickListener() {
            @Override
            public void onPickImage() {
                pickCalls++;
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onBackgroundSelected(BackgroundRes res) {
                // What the editor does with the pick.
                chosen = res;
                // Passing the pick on is what lets backgroundPixel see it; without this line the
                // collage would keep its earlier background.
                collage.setBackGroundRes(res);
            }
        });
    }

    private void layout() {
        // The width is fixed at 480 and the height may grow up to 800; layout then uses the
        // measured height, so the list has real bounds before its children are counted.
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 480, bar.getMeasuredHeight());
    }

    private void tapItem(int listId, int position) {
        layout();
        HorizontalListView list = bar.findViewById(listId);
        // Fails with a clear assertion instead of a null child; for example, position 3 needs at
        // least four laid-out children.
        assertTrue(list.getChildCount() > position);
        // The position is passed again as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private int backgroundPixel() {
        Bitmap shown = collage.getBackgroundBitmap();
        // Samples the centre; a 200x100 bitmap would give pixel (100, 50).
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void colourFromThePanel() {
        bar.findViewById(R.id.img_background_color).performClick();
        // The fourth colour item is expected to be bg_pink2; the cast below throws if the pick is
        // not a colour resource.
        tapItem(R.id.hrzBackgroundColor, 3);
        int expected = activity.getResources().getColor(R.color.bg_pink2);
        assertEquals(expected, ((ColorBackgroundRes) chosen).getColor());
        assertEquals(expected, backgroundPixel());
    }

    @Test
    public void imageFromTheSecondSet() {
        bar.findViewById(R.id.img_background_image2).performClick();
        tapItem(R.id.hrzBackgroundImage, 4);
        assertEquals("bg2_5", chosen.getName());
        // Compares the image's own pixel at (8, 8) with the collage centre, so the test expects
        // the shown background to be that image.
        int expected = ((ImageResource) chosen).getLocalImageBitmap().getPixel(8, 8);
        assertEquals(expected, backgroundPixel());
        // The second set differs from the first in colour.
        ImageResource other = (ImageResource) chosen;
        // Opens the first set and taps the same index, which must give another resource with a
        // different pixel at (8, 8).
        bar.findViewById(R.id.img_background_image1).performClick();
        tapItem(R.id.hrzBackgroundImage, 4);
        assertNotEquals(expected, ((ImageResource) chosen).getLocalImageBitmap().getPixel(8, 8));
        assertTrue(other != chosen);
    }

    @Test
    public void blurOfThePhotoAndAddPhoto() throws Exception {
        // Left half red, right half blue: a blur mixes them in the middle.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Columns 100 to 199 turn blue, so the unblurred photo is red at x 0..99 and blue from x
        // 100 on.
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapped before the photo has arrived, the blur opens no slider that would blur nothing.
        bar.findViewById(R.id.img_background_blur).performClick();
        // No seek bar exists before setblurUri has delivered a bitmap.
        assertNull(bar.findViewById(R.id.seekbar_main));
        bar.setblurUri(Uri.fromFile(file));
        // Polls at most 200 times, 20 ms apart (about 4 s). Each round idles the main looper so
        // work posted back by the loading can run. The loop stops once blurBitmap is set; if it
        // never is, the seek bar lookup below finds nothing.
        for (int i = 0; i < 200 && bar.blurBitmap == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        bar.findViewById(R.id.img_background_blur).performClick();
        SeekBar seekBar = bar.findViewById(R.id.seekbar_main);
        seekBar.setProgress(80);
        // The test expects progress 80 to give a blur level of 0.8.
        assertEquals(0.8f, ((BlurBackground) chosen).getBlurLevel(), 0.001f);
        int middle = backgroundPixel();
        // Both channels must be above 40. Unblurred, the centre column x = 100 is pure blue with
        // red 0, so the check only passes if red and blue have mixed.
        assertTrue(Color.red(middle) > 40 && Color.blue(middle) > 40);

        // The blur bar's photo selector asks the editor for a photo.
        bar.findViewById(R.id.ly_photoselector).performClick();
        bar.findViewById(R.id.bg_cancel).performClick();
        // The count of exactly 2 means the photo selector and the add button each ask once, and
        // bg_cancel between them asks nothing.
        bar.findViewById(R.id.img_background_add).performClick();
        assertEquals(2, pickCalls);
    }
}
