package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.gpufilters.manager.FilterManager;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b.ResultCallback;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterFactory;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.c.ImageResource;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.resource.FilterIconItem;
import photo.imageditor.beautymaker.collage.grid.widget.AdjustFilterLayout;
import photo.imageditor.beautymaker.collage.grid.widget.FilterBarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlHost.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class FilterChainTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Bitmap[] result = new Bitmap[1];

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
    }

    private GPUImageFilter rendered(int width) {
        synchronized (GlHost.renderers) {
            GPUImageRenderer renderer = GlHost.renderers.get(GlHost.widths.lastIndexOf(width));
            return ReflectionHelpers.getField(renderer, "filter");
        }
    }

    @Test
    public void choosingAFilterHandsTheFactoryGroupToTheRenderer() throws Exception {
        final Bitmap photo = Bitmap.createBitmap(41, 30, Bitmap.Config.ARGB_8888);
        FilterBarView bar = new FilterBarView(context, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        bar.setmListener(new FilterBarView.FilterSelectListener() {
            @Override
            public void onFilterSelected(BackgroundRes item, String category, int count, int index) {
                FilterUtils.applyFilter(context, photo, ((FilterIconItem) item).getFilterType(), new ResultCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        result[0] = bitmap;
                    }
                });
            }
        });
        int position = FilterManager.getInstance(context).getIndex(FilterType.LOOKUP_01);
        RecyclerView list = bar.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        awaitResult();

        GPUImageFilterGroup group = (GPUImageFilterGroup) rendered(41);
        assertEquals(1, group.getFilters().size());
        assertTrue(group.getFilters().get(0) instanceof GPUImageLookupFilter);
        assertTrue(((GPUImageLookupFilter) group.getFilters().get(0)).getBitmap() != null);
        assertEquals(41, result[0].getWidth());
    }

    @Test
    public void strengthSliderSetsTheMixOfTheGroupMembers() throws Exception {
        final Bitmap photo = Bitmap.createBitmap(43, 30, Bitmap.Config.ARGB_8888);
        final GPUImageFilterGroup group = new GPUImageFilterGroup();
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
                List<GPUImageFilter> members = ((GPUImageFilterGroup) FilterFactory.createFilter(context,
                        FilterType.PIXEL_P13)).getFilters();
                for (GPUImageFilter filter : members) {
                    FilterUtils.setIntensity(filter, seekBar.getProgress() / 100f);
                    group.addFilter(filter);
                }
                FilterUtils.applyGpuFilter(photo, group, new ResultCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        result[0] = bitmap;
                    }
                });
            }
        });
        SeekBar seekBar = layout.findViewById(R.id.adjust_seek_bar);
        seekBar.setProgress(40);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        awaitResult();

        assertSame(group, rendered(43));
        assertEquals(2, group.getFilters().size());
        for (GPUImageFilter member : group.getFilters()) {
            assertTrue(member instanceof ImageResource);
            assertEquals(0.4f, (float) ReflectionHelpers.getField(member, "mix"), 1e-6);
        }
    }
}
