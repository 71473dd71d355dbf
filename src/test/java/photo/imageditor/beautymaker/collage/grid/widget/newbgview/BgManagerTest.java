/*
 * One Robolectric test of the BgManager catalogue. It checks that index 0 is bg_blur and that
 * index 1 is the resource found by the localised name in R.string.white; an unknown name gives
 * null. Category lookups count from 0: SCRUB index 3 is named "4" with the icon file
 * newbackgroud/scrub/4.jpg.
 */
package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The background catalogue finds its backgrounds by name, index and category. */
@RunWith(RobolectricTestRunner.class)
public class BgManagerTest {

    @Test
    public void findsByNameAndIndex() {
        Context context = RuntimeEnvironment.getApplication();
        BgManager manager = BgManager.getInstance(context);
        assertEquals("bg_blur", manager.getRes(0).getName());
        assertSame(manager.getRes(1), manager.findByName(context.getString(R.string.white)));
        assertNull(manager.findByName("no such background"));

        BackgroundRes scrub = manager.getCategoryItem(3, BgType.SCRUB);
        assertEquals("4", scrub.getName());
        assertEquals("newbackgroud/scrub/4.jpg", scrub.getIconFileName());
        Bitmap icon = scrub.getIconBitmap();
        Bitmap next = manager.getCategoryItem(4, BgType.SCRUB).getIconBitmap();
        // Neighbouring scrub icons must have different corner pixels, so each index loads its own
        // image.
        assertNotEquals(icon.getPixel(0, 0), next.getPixel(0, 0));
        assertEquals(27, manager.getCategoryCount(BgType.GRADIENT));
    }
}
