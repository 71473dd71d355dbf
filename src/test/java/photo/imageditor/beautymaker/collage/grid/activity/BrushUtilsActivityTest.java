/*
 * Tests the brush screen. The picture to paint on is placed in
 * FreedCollageImageDrawActivity.brushBitmap before the activity is built. Touch strokes are then
 * sent to the drawing view, and OK is pressed. The result is read from the static
 * BrushUtilsActivity.resultBitmap and from the extras topx, topy, allx and ally. A painted stroke
 * must come back cropped, with its offset and colour, and a fully erased one must come back as no
 * bitmap.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.brush.ColorBrushProvider;
import photo.imageditor.beautymaker.collage.grid.brush.ColorRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Painting on the brush screen and handing the strokes back. */
@RunWith(RobolectricTestRunner.class)
public class BrushUtilsActivityTest {
    private BrushUtilsActivity activity;
    private View drawView;

    @Before
    public void setUp() {
        // Reset because the field is static; a value left over from another test would break the
        // null check in the eraser test.
        BrushUtilsActivity.resultBitmap = null;
        FreedCollageImageDrawActivity.brushBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        FreedCollageImageDrawActivity.brushBitmap.eraseColor(Color.GRAY);
        activity = Robolectric.buildActivity(BrushUtilsActivity.class).setup().get();
        // Runs the main-looper work the setup posted, so the views are laid out before strokes are
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The drawing view is taken as the second child of brush_area.
        drawView = ((ViewGroup) activity.findViewById(R.id.brush_area)).getChildAt(1);
    }

    /**
     * Sends a horizontal stroke at height y, from fromX to toX, with a move at the midpoint in
     * between. All three events share one down time, so they form a single gesture.
     */
    private void stroke(float y, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private Intent done() {
        activity.findViewById(R.id.btn_brush_ok).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertNotNull(shadow.getResultIntent());
        return shadow.getResultIntent();
    }

    @Test
    public void paintedStrokeComesBackCroppedAndLocated() {
        stroke(80, 40, 160);
        Intent data = done();
        Bitmap result = BrushUtilsActivity.resultBitmap;
        assertNotNull(result);
        float topx = data.getFloatExtra("topx", -1);
        float topy = data.getFloatExtra("topy", -1);
        // The stroke starts at (40, 80). The crop's top-left may lie up to 20 px above and to the
        // left of it, allowing room for the brush's own width.
        assertTrue(topx > 20 && topx < 40);
        assertTrue(topy > 60 && topy < 80);
        // allx and ally must equal the drawing view's size exactly (delta 0), so the receiver can
        // scale the offset to its own canvas.
        assertEquals(drawView.getWidth(), data.getFloatExtra("allx", -1), 0);
        assertEquals(drawView.getHeight(), data.getFloatExtra("ally", -1), 0);
        // The first colour brush glows in its colour along the stroke, x 100 of the drawing area.
        int color = ((ColorRes) ColorBrushProvider.getInstance(activity).getBrush(0)).getColor();
        boolean found = false;
        for (int y = 0; y < result.getHeight(); y++) {
            // Drawing-area x 100 becomes column 100 - topx in the crop; for example, topx 30 gives
            // column 70. Every row is scanned, so the glow's exact height does not matter.
            int p = result.getPixel(Math.round(100 - topx), y);
            // A pixel counts if it is clearly opaque (alpha above 100) and each channel is within
            // 12 of the brush colour.
            found |= Color.alpha(p) > 100 && Math.abs(Color.red(p) - Color.red(color)) < 12
                    && Math.abs(Color.green(p) - Color.green(color)) < 12 && Math.abs(Color.blue(p) - Color.blue(color)) < 12;
        }
        assertTrue(found);
    }

    @Test
    public void eraserRemovesTheStroke() {
        stroke(80, 40, 160);
        activity.findViewById(R.id.brush_tool_eraser).performClick();
        // Nine eraser strokes, every 4 px from y 64 to 96 and across x 10 to 190, cover the
        // earlier stroke at y 80 (x 40 to 160) with a margin on all sides.
        for (int y = 64; y <= 96; y += 4) {
            stroke(y, 10, 190);
        }
        done();
        // Once nothing painted is left, the screen hands back no bitmap at all rather than an
        // empty one.
        assertNull(BrushUtilsActivity.resultBitmap);
    }
}
