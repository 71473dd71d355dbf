/*
 * Puts a bitmap in BitmapHolder.bitmap, starts ShareFXUtilsActivity, and checks the saved file,
 * the share intent, and which viewer opens for tall and normal pictures. openWithPicture pumps the
 * main looper until save_rl_2 is shown, and savedFile reads the saved path back out of the latest
 * toast. The static flags on FreedCollageImageDrawActivity and ImageGDDrawActivity are set before
 * each launch, because the share screen reads them.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.bitmapstore.BitmapHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share screen saves the editor's picture, shares the file and opens it full screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    /**
     * Polls up to 200 rounds, about 4 s. The activity is returned even if save_rl_2 never shows;
     * savedFile's assertion then fails.
     */
    private static ShareFXUtilsActivity openWithPicture(Bitmap picture) throws InterruptedException {
        BitmapHolder.bitmap = picture;
        ShareFXUtilsActivity activity = Robolectric.buildActivity(ShareFXUtilsActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.findViewById(R.id.save_rl_2).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return activity;
    }

    private static File savedFile(ShareFXUtilsActivity activity) {
        // The toast reads "<save label>:<path>", so the path is everything after the prefix. On
        // failure, the toast itself is the assertion message.
        String toast = ShadowToast.getTextOfLatestToast();
        String prefix = activity.getString(R.string.save) + ":";
        assertTrue(toast, toast != null && toast.startsWith(prefix));
        return new File(toast.substring(prefix.length()));
    }

    @Test
    public void savesThePictureAndSharesTheFile() throws Exception {
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // A single red pixel at a known spot makes the sameAs check sensitive to position, not
        // just to colour.
        picture.setPixel(3, 4, Color.RED);
        FreedCollageImageDrawActivity.isShareSingleBg = true; // PNG: pixels kept exactly
        ShareFXUtilsActivity activity = openWithPicture(picture);

        File file = savedFile(activity);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // sameAs compares size, pixel format and every pixel.
        assertTrue("saved pixels differ", saved.sameAs(picture));

        activity.findViewById(R.id.tv_share_bt).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The URI is rebuilt with the package's ".utilcode.fileprovider" authority; the sent
        // stream must equal it exactly.
        Uri expected = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".utilcode.fileprovider", file);
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tallPictureOpensSharePicActivity() throws Exception {
        // Both flag values are tried on fresh activities. The static flags are reassigned each
        // round because they persist between launches.
        for (boolean tall : new boolean[]{true, false}) {
            ImageGDDrawActivity.isTallImage = tall;
            FreedCollageImageDrawActivity.isShareSingleBg = false;
            Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            ShareFXUtilsActivity activity = openWithPicture(picture);
            String path = savedFile(activity).getPath();
            activity.findViewById(R.id.save_image).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            // A tall picture opens SharePicActivity, and any other opens ShareImagePicActivity.
            // Both receive the saved path as "shareUri".
            assertEquals((tall ? SharePicActivity.class : ShareImagePicActivity.class).getName(),
                    view.getComponent().getClassName());
            assertEquals(path, view.getStringExtra("shareUri"));
        }
    }
}
