package photo.imageditor.beautymaker.collage.grid.mirror.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The mirror view on a 400 x 400 canvas with a photo whose quadrants are red, blue, green, yellow. */
@RunWith(RobolectricTestRunner.class)
public class MirrorViewTest {
    private static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN, YELLOW = Color.YELLOW, WHITE = Color.WHITE;
    private MirrorView mirror;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        mirror = new MirrorView(activity);
        root.addView(mirror, new FrameLayout.LayoutParams(400, 400));
        idle();
        // MirrorView_ViewBinding filled the bound background views.
        assertNotNull(mirror.bgImageView);
    }

    private void show(MirrorView.LayoutType type) {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                photo.setPixel(x, y, y < 20 ? (x < 20 ? RED : BLUE) : (x < 20 ? GREEN : YELLOW));
            }
        }
        mirror.setLayoutType(type);
        mirror.setPictureImageBitmap(photo);
        mirror.setViewSize(400, 400);
        mirror.setPictureImageBitmap(type);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Bitmap screen() {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        mirror.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertColors(Bitmap bitmap, int[][] expected) {
        for (int[] e : expected) {
            assertEquals("pixel " + e[0] + "," + e[1], Integer.toHexString(e[2]), Integer.toHexString(bitmap.getPixel(e[0], e[1])));
        }
    }

    @Test
    public void twoTilesShowThePhotoAndItsMirror() {
        show(MirrorView.LayoutType.LEFTRIGHT);
        // The photo fits the left half at 200 x 200 (y 100..300); the right half mirrors it.
        int[][] expected = {{50, 150, RED}, {150, 150, BLUE}, {250, 150, BLUE}, {350, 150, RED}, {350, 250, GREEN}};
        assertColors(screen(), expected);
        assertColors(mirror.getResultBitmap(400, 1f), expected);
    }

    @Test
    public void fourTilesMirrorAcrossBothAxes() {
        show(MirrorView.LayoutType.FOURLEFTRIGHT);
        int[][] expected = {{50, 50, RED}, {150, 50, BLUE}, {250, 50, BLUE}, {350, 50, RED},
                {50, 250, GREEN}, {150, 350, BLUE}, {250, 250, YELLOW}, {350, 350, RED}};
        assertColors(screen(), expected);
        assertColors(mirror.getResultBitmap(400, 1f), expected);
    }

    @Test
    public void draggingATileMovesEveryCopy() {
        show(MirrorView.LayoutType.FOURLEFTRIGHT);
        mirror.mainTouchView.scaleBy(2f);
        // Zoomed about the tile centre, the red|blue edge is at x 100 of the source tile.
        assertColors(screen(), new int[][]{{120, 50, BLUE}, {280, 50, BLUE}, {120, 250, YELLOW}, {280, 250, YELLOW}});
        // The finger moves 40 px left on the horizontally mirrored tile: the picture follows it there
        // and moves right in the source tile.
        View tile = mirror.firstImageView;
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 100, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 100, 0));
        idle();
        assertColors(screen(), new int[][]{{120, 50, RED}, {280, 50, RED}, {120, 250, GREEN}, {280, 250, GREEN}});
    }

    @Test
    public void shapeTemplateKeepsOnlyTheMaskedArea() {
        show(MirrorView.LayoutType.THREE_CIRCLE);
        Bitmap result = mirror.getResultBitmap(400, 1f);
        // Inside the circle the photo and its mirror; outside it the mask covers the photo.
        assertColors(result, new int[][]{{150, 180, BLUE}, {250, 180, BLUE}, {80, 250, GREEN}, {5, 200, WHITE}, {395, 200, WHITE}, {5, 5, WHITE}});
    }
}
