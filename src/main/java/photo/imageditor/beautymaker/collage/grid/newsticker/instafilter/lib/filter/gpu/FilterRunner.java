/*
 * Renders a bitmap through a GPUImage filter offscreen and returns the result as a new bitmap.
 * Helpers handle the filters' own bitmaps and their rotation. applyFilter sets rotation on
 * two-input filters, then draws the input through a GPUImageRenderer into a PixelBuffer the size
 * of the input. It reads the pixels back and releases the renderer and the buffer. Failures are
 * swallowed: the caller gets the output if it was read, otherwise the input unchanged.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu;

import android.graphics.Bitmap;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class FilterRunner {


    public static Bitmap applyFilter(final Bitmap input, final GPUImageFilter filter, final boolean recycleFilterBitmap) {
        // In these cases the input itself comes back, nothing is rendered and the filter is not
        // destroyed.
        if (filter == null || input == null || input.isRecycled()) {
            return input;
        }
        Bitmap output = null;
        GPUImageRenderer renderer = null;
        PixelBuffer buffer = null;
        try {
            resetRotation(filter);

            if (filter instanceof GPUImageFilterGroup) {
                final List<GPUImageFilter> filters = ((GPUImageFilterGroup)filter).getFilters();
                // Only direct members of a group are reset; groups nested inside a group keep
                // their rotation.
                for (int i = 0; i < filters.size(); i++) {
                    resetRotation(filters.get(i));
                }
            }

            renderer = new GPUImageRenderer(filter);
            renderer.setImageBitmap(input, false);
            // Uses the same Rotation.NORMAL and flip flags that resetRotation gives two-input
            // filters.
            renderer.setRotation(Rotation.NORMAL, false, true);
            buffer = new PixelBuffer(input.getWidth(), input.getHeight());
            buffer.setRenderer(renderer);
            output = buffer.getBitmap();
            renderer.deleteImage();
            buffer.destroy();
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
        // Reached only after a throw. It destroys the filter if asked and releases whichever of
        // renderer or buffer was created but not yet released. Example: if the PixelBuffer
        // constructor throws, buffer is still null, the renderer's image is deleted and the input
        // is returned.
        try {
            if (recycleFilterBitmap) {
                filter.destroy();
            }

            if (renderer != null) {
                renderer.deleteImage();
            }

            if (buffer != null) {
                buffer.destroy();
            }

        } catch(final Throwable e) {
            //NO-OP
        }
        // Output is non-null only if getBitmap finished before the throw.
        if (output != null) {
            return output;
        } else {
            return input;
        }
    }

    /**
     * Always passes true, so the filter is destroyed after one render; AsyncFilterTask calls this
     * form.
     */
    public static Bitmap applyFilter(final Bitmap input, final GPUImageFilter filter) {
        if (filter == null || input == null || input.isRecycled()) {
            return input;
        }
        return applyFilter(input, filter, true);
    }

    /**
     * Recycles bitmaps held by GPUImageTwoInputFilter instances, either the filter itself or the direct
     * members of a group.
     */
    public static void recycleBitmaps(final GPUImageFilter filter) {
        // Only recycles bitmaps; the filters themselves are not destroyed.
        if (filter instanceof GPUImageFilterGroup) {
            final List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
            for (GPUImageFilter f : filters) {
                if (f instanceof GPUImageTwoInputFilter) {
                    final Bitmap bitmap = ((GPUImageTwoInputFilter) f).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    } else {
                        // Skips a member whose bitmap is null or already recycled; the
                        // members after it are still checked.
                        continue;
                    }
                }
            }
        } else if (filter instanceof GPUImageTwoInputFilter) {
            final Bitmap bitmap = ((GPUImageTwoInputFilter) filter).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Filters that are not a GPUImageTwoInputFilter are left as they are.
     */
    public static void resetRotation(final GPUImageFilter f) {
        if (f instanceof GPUImageTwoInputFilter) {
            ((GPUImageTwoInputFilter) f).setRotation(Rotation.NORMAL, false, true);
        }
    }
}
