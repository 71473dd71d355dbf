/*
 * Hosts the per-photo adjust panel in a bare Robolectric activity and feeds it a saved 8x6 PNG of
 * one colour. It then opens the adjust list, picks its fourth entry and drags the slider to 50.
 * The bitmap the panel hands to onFilterApplied is checked against the saturation formula. The
 * main looper is idled and polled between steps because loading and filtering finish through
 * queued work. The result travels from the callback to the test thread through a one-slot array.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.base_libs.AdjustItem;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;
import photo.imageditor.beautymaker.collage.grid.view.AdjustFilterView.AdjustFilterView;
import photo.imageditor.beautymaker.collage.grid.view.AdjustFilterView.FilterCallback;
import photo.imageditor.beautymaker.collage.grid.view.SeekBarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The per-photo adjust panel hosted as the collage editor hosts it: the saturation slider's
 * result must hold the pixels that a saturation matrix gives for the known input colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlHost.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class AdjustPanelTest {
    /**
     * One-element array so the anonymous callback can store the filtered bitmap for the test
     * thread to read; it stays null until onFilterApplied runs.
     */
    private final Bitmap[] result = new Bitmap[1];

    /**
     * Drains the main looper and sleeps 10 ms per round until the condition holds or 500 rounds
     * pass. It returns quietly on timeout, so callers assert afterwards.
     */
    private void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Sends a single-pointer event at the given x and at the vertical middle of the view, with the
     * down time equal to the event time.
     */
    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void saturationSliderChangesPixelsAsItsMatrixSays() throws Exception {
        // setup() takes the activity through create, start and resume, so views added later get
        // attached and laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // A uniform colour lets any pixel of the result be checked against one expected value.
        photo.eraseColor(Color.rgb(100, 150, 200));
        File file = new File(activity.getCacheDir(), "adjust.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded input keeps exactly rgb(100, 150, 200).
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        FrameLayout menu = new FrameLayout(activity);
        activity.setContentView(menu);
        // The panel gets a handler on the main looper, so anything posted through it runs only
        // when the test idles that looper.
        final AdjustFilterView panel = new AdjustFilterView(activity, new Handler(Looper.getMainLooper()));
        panel.setDialog(new FilterCallback() {
            public void onFilterStart() {
            }

            public void onFilterFinished() {
            }

            public void onFilterApplied(Bitmap bitmap, FilterType type, int position, ArrayList<AdjustItem> items) {
                result[0] = bitmap;
            }

            public void onFilterChanged(FilterType type) {
            }

            public void onFilterCancelled() {
            }
        });
        menu.addView(panel);
        // Loads from the file URI with NOFILTER as the starting filter, so the saturation step is
        // the only change to the pixels.
        panel.loadImage(Uri.fromFile(file), FilterType.NOFILTER, 600, null);
        // Polls for the list view as the sign that loading has built the panel's content.
        idleUntil(() -> panel.findViewById(R.id.myrec) != null);

        panel.findViewById(R.id.adjust).performClick();
        // Idling after the tab click lets the list fill before its view holders are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = panel.findViewById(R.id.myrec);
        // Adapter position 3 is the entry the test expects to drive saturation. A holder exists
        // there only once the list has been laid out.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The bar runs from -100 to 100 between the thumb radius at either end; drag to 50.
        SeekBarView bar = panel.findViewById(R.id.myseekbar);
        // The thumb radius is a quarter of the bar's height, and the usable track runs from r to
        // width - r.
        float r = bar.getHeight() / 4f;
        // The value 50 sits 150 of 200 steps above -100, so x lies three quarters of the way along
        // the track. For a bar 400 wide and 40 high, r = 10 and x = 10 + 380 * 0.75 = 295.
        float x = r + (bar.getWidth() - 2 * r) * 150 / 200f;
        // A down and an up at the same x set the value without a drag in between.
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
        assertEquals(50, bar.getProgress());
        // The filtered bitmap arrives later through onFilterApplied.
        idleUntil(() -> result[0] != null);
        assertNotNull(result[0]);

        // Saturation s keeps the luminance and scales each channel's distance from it by s;
        // the panel maps 50 to s = 1 + 50 * 0.006.
        float s = 1.3f;
        // 0.213 * 100 + 0.715 * 150 + 0.072 * 200 = 21.3 + 107.25 + 14.4 = 142.95.
        float lum = 0.213f * 100 + 0.715f * 150 + 0.072f * 200;
        // The pixel in the middle of the 8x6 image.
        int pixel = result[0].getPixel(4, 3);
        // Worked through: red = 142.95 + 1.3 * (100 - 142.95) = 87.115, green = 142.95 + 1.3 *
        // 7.05 = 152.115, and blue = 142.95 + 1.3 * 57.05 = 217.115. One unit of tolerance absorbs
        // rounding to whole bytes.
        assertEquals(lum + s * (100 - lum), Color.red(pixel), 1.0);
        assertEquals(lum + s * (150 - lum), Color.green(pixel), 1.0);
        assertEquals(lum + s * (200 - lum), Color.blue(pixel), 1.0);
        // The result keeps the photo's 8-pixel width.
        assertEquals(8, result[0].getWidth());
    }
}
