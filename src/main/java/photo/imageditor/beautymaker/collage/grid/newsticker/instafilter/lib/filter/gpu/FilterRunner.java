package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu;

import android.graphics.Bitmap;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.a.FilterRenderer;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.b.BaseFilter;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.b.BitmapFilter;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.b.FilterGroup;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.util.FrameBuffer;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.util.GPURotation;

/**
 * Renders a bitmap offscreen through a GPU filter and returns the rendered copy.
 */
public class FilterRunner {


    /**
     * Never throws: any Throwable is swallowed and the input comes back unchanged. When
     * recycleFilterBitmap is true, the filter is destroyed on both the success path and the
     * failure path.
     */
    public static Bitmap applyFilter(final Bitmap input, final BaseFilter filter, final boolean recycleFilterBitmap) {
        if (filter == null || input == null || input.isRecycled()) {
            return input;
        }
        Bitmap output = null;
        FilterRenderer renderer = null;
        FrameBuffer buffer = null;
        try {
            // Rotation is reset on the filter and on each direct member of a group before the
            // renderer is built.
            resetRotation(filter);

            if (filter instanceof FilterGroup) {
                final List<BaseFilter> filters = ((FilterGroup)filter).getFilters();
                for (int i = 0; i < filters.size(); i++) {
                    resetRotation(filters.get(i));
                }
            }

            renderer = new FilterRenderer(filter);
            renderer.setImage(input, false);
            renderer.setRotation(GPURotation.NORMAL, false, true);
            // The output has exactly the input's width and height.
            buffer = new FrameBuffer(input.getWidth(), input.getHeight());
            buffer.render(renderer);
            output = buffer.getBitmap();
            renderer.release();
            buffer.release();
            // both already released, nothing left to clean up on failure
            renderer = null;
            buffer = null;
            if (recycleFilterBitmap) {
                filter.destroy();
            }
            return output;
        } catch(final Throwable e) {
            //NO-OP
        }
        // Failure path: release whatever was created before the error. Renderer and buffer stay
        // null if they were never built.
        try {
            if (recycleFilterBitmap) {
                filter.destroy();
            }

            if (renderer != null) {
                renderer.release();
            }

            if (buffer != null) {
                buffer.release();
            }

        } catch(final Throwable e) {
            //NO-OP
        }
        // Output is non-null only if getBitmap finished before a later step threw.
        if (output != null) {
            return output;
        } else {
            return input;
        }
    }

    /**
     * Always passes true, so the filter is destroyed after this call and each filter instance
     * serves a single render.
     */
    public static Bitmap applyFilter(final Bitmap input, final BaseFilter filter) {
        if (filter == null || input == null || input.isRecycled()) {
            return input;
        }
        return applyFilter(input, filter, true);
    }

    /**
     * Recycles bitmaps held by BitmapFilter instances, either the filter itself or the direct
     * members of a group.
     */
    public static void recycleBitmaps(final BaseFilter filter) {
        if (filter instanceof FilterGroup) {
            final List<BaseFilter> filters = ((FilterGroup) filter).getFilters();
            for (BaseFilter f : filters) {
                if (f instanceof BitmapFilter) {
                    final Bitmap bitmap = ((BitmapFilter) f).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    } else {
                        // Stops at the first member whose bitmap is null or already recycled; the
                        // members after it are left untouched.
                        return;
                    }
                }
            }
        } else if (filter instanceof BitmapFilter) {
            final Bitmap bitmap = ((BitmapFilter) filter).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Filters that are not a BitmapFilter are left as they are.
     */
    public static void resetRotation(final BaseFilter f) {
        if (f instanceof BitmapFilter) {
            ((BitmapFilter) f).setRotation(GPURotation.NORMAL, false, true);
        }
    }
}
