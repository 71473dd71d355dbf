/*
 * Drives the mirror editor's filter strip and strength bar through the same listener wiring and
 * checks the filter group that reaches the GPUImage renderer. The GlHost shadow records each
 * renderer together with the width of the buffer it was made for. Each test gives the mirror view
 * a picture whose width grows with the number of renderers already recorded, and rendered() picks
 * out this test's renderer by that width. The first test clicks one lookup filter in the strip.
 * The second sets a two-member group filter to 40 percent strength through the seek bar's
 * stop-tracking callback.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.gpufilters.manager.FilterManager;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.mirror.view.MirrorView;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.c.ImageResource;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.resource.FilterIconItem;
import photo.imageditor.beautymaker.collage.grid.widget.AdjustFilterLayout;
import photo.imageditor.beautymaker.collage.grid.widget.FilterBarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mirror editor's filter strip and strength bar, wired as its activity wires them, down to
 * the GPUImage renderer (GlHost stands in for OpenGL).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlHost.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class FilterChainTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MirrorView mirror;
    /**
     * Width of this test's picture. rendered() matches it against the widths GlHost recorded.
     */
    private int width;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mirror = new MirrorView(activity);
        activity.setContentView(mirror);
        // The width is 40 plus the renderers recorded so far: 40 for the first picture in a run
        // with none, 41 once one exists. A later test's picture therefore differs from earlier
        // ones whenever renderers were recorded in between.
        width = 40 + GlHost.widths.size();
        mirror.setPictureImageBitmap(Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888));
    }

    /**
     * Idles the main looper and polls, up to 500 rounds of 10 ms, for a renderer recorded at this
     * test's width. It reads that renderer's private filter field by reflection and returns null
     * on timeout. It locks the shared list just as GlHost does when adding to it.
     */
    private GPUImageFilterGroup rendered() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (GlHost.renderers) {
                // lastIndexOf picks the newest renderer at this width if several match.
                int index = GlHost.widths.lastIndexOf(width);
                if (index >= 0) {
                    return ReflectionHelpers.getField(GlHost.renderers.get(index), "filter");
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void choosingAFilterHandsTheFactoryGroupToTheRenderer() throws Exception {
        // The bar gets its own blank 200x200 bitmap, separate from the mirror's picture.
        FilterBarView bar = new FilterBarView(context, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Wired as the activity wires it: a selected strip item goes to the mirror view at full
        // strength 1.0.
        bar.setmListener(new FilterBarView.FilterSelectListener() {
            @Override
            public void onFilterSelected(BackgroundRes item, String category, int count, int index) {
                mirror.setFilter((FilterIconItem) item, 1.0f);
            }
        });
        // Takes the lookup filter's index in the manager's list as its adapter position in the
        // strip.
        int position = FilterManager.getInstance(context).getIndex(FilterType.LOOKUP_01);
        RecyclerView list = bar.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Scrolling first, then measuring and laying out at 1080x200, makes the RecyclerView bind
        // a holder at that position. Without the layout pass, findViewHolderForAdapterPosition
        // finds nothing.
        bar.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();

        GPUImageFilterGroup group = rendered();
        assertNotNull(group);
        // A one-member group whose member is a lookup filter that carries its table bitmap.
        assertEquals(1, group.getFilters().size());
        GPUImageLookupFilter lookup = (GPUImageLookupFilter) group.getFilters().get(0);
        assertNotNull(lookup.getBitmap());
        // intensity is private, so it is read by reflection. The expected 1.0 is the strength the
        // listener passed.
        assertEquals(1.0f, (float) ReflectionHelpers.getField(lookup, "intensity"), 1e-6);
    }

    @Test
    public void strengthSliderSetsTheMixOfTheGroupMembers() throws Exception {
        // Fills the manager directly, since no strip is built in this test to do it.
        FilterManager.getInstance(context).initFilters();
        final FilterIconItem item = (FilterIconItem) FilterManager.getInstance(context)
                .getRes(FilterManager.getInstance(context).getIndex(FilterType.PIXEL_P13));
        AdjustFilterLayout layout = new AdjustFilterLayout(context, 100);
        layout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Strength is applied only when tracking stops, as progress / 100, so 40 becomes
                // 0.4.
                mirror.setFilter(item, seekBar.getProgress() / 100f);
            }
        });
        SeekBar seekBar = layout.findViewById(R.id.adjust_seek_bar);
        seekBar.setProgress(40);
        // setProgress alone ends no touch. The listener registered on the seek bar is fetched and
        // its stop-tracking method is called, as a finger lift would do.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        GPUImageFilterGroup group = rendered();
        // The group for PIXEL_P13 holds two ImageResource members, and each one's private mix
        // field is expected to equal the 0.4 strength.
        assertEquals(2, group.getFilters().size());
        for (GPUImageFilter member : group.getFilters()) {
            assertTrue(member instanceof ImageResource);
            assertEquals(0.4f, (float) ReflectionHelpers.getField(member, "mix"), 1e-6);
        }
    }
}
