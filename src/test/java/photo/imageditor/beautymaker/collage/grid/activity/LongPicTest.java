/*
 * Fills the gallery's static selectedUris with three single-colour PNGs of different sizes and
 * starts ImageGDDrawActivity. It checks that sharing yields one picture at the view's width, with
 * each photo scaled to that width and stacked in order. It also checks that the share screen is
 * started and the tall-image flag is left false. The test pumps the main looper until LongPicView
 * holds all three bitmaps, then reads the result from BitmapHolder.bitmap.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.bitmapstore.BitmapHolder;
import photo.imageditor.beautymaker.collage.grid.view.LongpicView.LongPicView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The long-picture maker stacks the chosen photos at one width and hands the result to sharing. */
@RunWith(RobolectricTestRunner.class)
public class LongPicTest {

    /**
     * Writes a width×height picture in one colour to the cache as a lossless PNG and returns its
     * file URI.
     */
    private static Uri photo(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void stacksThreePhotosIntoOneTallPicture() throws Exception {
        int[] widths = {100, 200, 50}, heights = {200, 100, 150}, colors = {Color.RED, Color.GREEN, Color.BLUE};
        // The list is static and outlives a single test, so it is cleared before adding.
        XZGalleryPicActivity.selectedUris.clear();
        for (int i = 0; i < 3; i++) {
            XZGalleryPicActivity.selectedUris.add(photo("p" + i, widths[i], heights[i], colors[i]));
        }
        ImageGDDrawActivity activity = Robolectric.buildActivity(ImageGDDrawActivity.class).setup().get();
        LongPicView view = activity.findViewById(R.id.longpic);
        // Waits up to 300 rounds of a 10 ms real sleep plus a 10 ms looper advance for the
        // background decode of all three photos.
        for (int i = 0; i < 300 && (view.getBitmaps() == null || view.getBitmaps().size() < 3); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        activity.findViewById(R.id.btn_share).performClick();
        Bitmap result = BitmapHolder.bitmap;
        int width = view.getWidth();
        float sum = 0;
        for (int i = 0; i < 3; i++) {
            // Each photo keeps its aspect ratio at the view's width. With width 400 the bands are
            // 800, 200 and 1200 px high, a total of 2000.
            sum += heights[i] * width / (float) widths[i];
        }
        assertEquals(width, result.getWidth());
        // 3 px of slack covers rounding in each band's height.
        assertEquals(sum, result.getHeight(), 3);
        float top = 0;
        for (int i = 0; i < 3; i++) {
            float h = heights[i] * width / (float) widths[i];
            // Samples the centre of each band, so edge rounding cannot pick up a neighbouring
            // colour.
            assertEquals(colors[i], result.getPixel(width / 2, (int) (top + h / 2)));
            top += h;
        }
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareFXUtilsActivity.class.getName(), share.getComponent().getClassName());
        // The static flag read by the share screen must stay false after this flow.
        assertFalse(ImageGDDrawActivity.isTallImage);
    }
}
