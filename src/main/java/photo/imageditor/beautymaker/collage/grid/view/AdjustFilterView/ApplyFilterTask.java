/*
 * Applies a user's image adjustments to a source bitmap on a background thread and returns the
 * result through a FilterCallback. applyFilters combines the colour matrices for the changed
 * adjust items into one ColorMatrix. It draws the source through that matrix onto a new ARGB_8888
 * bitmap, then runs optional sharpen and vignette passes with GPUImage. On the main thread, a
 * non-null result goes to onFilterApplied and then onFilterFinished, together with the filter
 * type, position and item list given at construction. The item list must hold at least 11 entries,
 * because indexes 0 to 10 are read.
 */
package photo.imageditor.beautymaker.collage.grid.view.AdjustFilterView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.AdjustBlurActivity;
import photo.imageditor.beautymaker.collage.grid.base_libs.AdjustItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;

public class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {
    /**
     * Not used for rendering; it is only handed back to the callback with the result.
     */
    private FilterType gpuFilter;
    private Context context;
    private Bitmap sourceBitmap;
    private Handler handler;
    private FilterCallback callback;
    private ArrayList<AdjustItem> adjustItems;
    /**
     * Returned unchanged in onFilterApplied, so the caller can tell which request a result belongs
     * to.
     */
    private int position;

    public ApplyFilterTask(FilterType filter, ArrayList<AdjustItem> adjustItems, Context context, Handler handler, Bitmap sourcebm, FilterCallback callback, int position) {
        this.gpuFilter = filter;
        this.adjustItems = adjustItems;
        this.context = context;
        this.handler = handler;
        this.sourceBitmap = sourcebm;
        this.callback = callback;
        this.position = position;
    }

    @Override
    protected Bitmap doInBackground(Void... args) {
        return renderInBackground(args);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverResult(result);
    }

    /**
     * Turns a null or already recycled bitmap into null, and requests a garbage collection in that
     * case.
     */
    protected Bitmap renderInBackground(Void... args) {
        Bitmap renderedBitmap = applyFilters();
        if (renderedBitmap != null && !renderedBitmap.isRecycled())
            return renderedBitmap;
        else {
            System.gc();
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the main thread through onPostExecute.
     */
    protected void deliverResult(Bitmap result) {
        super.onPostExecute(result);

        // A null result fires neither callback, so an empty list or a missing source ends with no
        // notification at all.
        if (result != null) {
            callback.onFilterApplied(result, gpuFilter, position, adjustItems);
            callback.onFilterFinished();
        }
    }

    public Bitmap applyFilters() {
        Bitmap result = null;

        // An empty or null list returns null without showing the error toast.
        if (adjustItems == null || adjustItems.size() == 0) {
            return null;
        }
        if(sourceBitmap == null || sourceBitmap.isRecycled())
        {
            // The toast is posted through the handler because this method runs on the AsyncTask
            // worker thread. With no handler, the failure is silent.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }
        else {
            try {
                // The target has the same size as the source, so the canvas draw below at 0,0
                // covers it exactly.
                result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Starts as the identity matrix. Each postConcat applies its matrix after the ones
            // already added, so the order saturation, brightness, contrast, temperature,
            // lightness, colour balance is the order the pixels see.
            ColorMatrix cm = new ColorMatrix();
            if (adjustItems.get(3).isChanged()) {  //Saturation
                // set saturation
                cm.postConcat(AdjustBlurActivity.saturationMatrix(adjustItems.get(3).getValue()));
            }

            if (adjustItems.get(0).isChanged()) {  //Brightness
                // set brightness
                cm.postConcat(AdjustBlurActivity.brightnessMatrix(adjustItems.get(0).getValue()));
            }

            if (adjustItems.get(1).isChanged()) {  //Contrast
                // set contrast
                cm.postConcat(AdjustBlurActivity.contrastMatrix(adjustItems.get(1).getValue()));
            }

            if (adjustItems.get(2).isChanged()) {  //Temperature
                // Temperature needs both the changed flag and a value that differs from its
                // default. Being marked changed but reset to the default adds nothing.
                if (adjustItems.get(2).getValue() != adjustItems.get(2).getDefaultValue()) {
                    // set temperature
                    cm.postConcat(AdjustBlurActivity.temperatureMatrix(adjustItems.get(2).getValue(), context));
                }
            }

            if (adjustItems.get(5).isChanged()) {  //Lightness
                // set lightness
                cm.postConcat(AdjustBlurActivity.lightnessMatrix(adjustItems.get(5).getValue()));
            }

            // A change to any one of items 8, 9 or 10 triggers a single colour-balance matrix
            // built from the whole list.
            if (adjustItems.get(8).isChanged() || adjustItems.get(9).isChanged() || adjustItems.get(10).isChanged()) {
                // set colorbalance
                cm.postConcat(AdjustBlurActivity.ColorBalanceMatrix(adjustItems));
            }

            // apply color adjustment
            Paint p = new Paint();
            // All the matrix steps above are applied in one draw through this paint's filter.
            p.setColorFilter(new ColorMatrixColorFilter(cm));

            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(sourceBitmap, 0, 0, p);

            // When both are changed, one GPUImage render runs a filter group, sharpen first and
            // then vignette.
            if (adjustItems.get(6).isChanged() && adjustItems.get(7).isChanged()) {    //Sharpen + vignette
                GPUImage filterRunner = new GPUImage(context);
                GPUImageFilterGroup list = new GPUImageFilterGroup();
                filterRunner.setImage(result);
                list.addFilter(AdjustBlurActivity.sharpenFilter(adjustItems.get(6).getValue()));
                list.addFilter(AdjustBlurActivity.vignetteFilter(adjustItems.get(7).getValue()));
                filterRunner.setFilter(list);
                result = filterRunner.getBitmapWithFilterApplied();
            } else {
                // Otherwise each changed effect gets its own GPUImage render on the previous
                // result. If neither is changed, the canvas result is returned as is.
                if (adjustItems.get(6).isChanged()) {
                    GPUImage filterRunner = new GPUImage(context);
                    filterRunner.setImage(result);
                    filterRunner.setFilter(AdjustBlurActivity.sharpenFilter(adjustItems.get(6).getValue()));
                    result = filterRunner.getBitmapWithFilterApplied();
                }
                if (adjustItems.get(7).isChanged()) {
                    GPUImage filterRunner = new GPUImage(context);
                    filterRunner.setImage(result);
                    filterRunner.setFilter(AdjustBlurActivity.vignetteFilter(adjustItems.get(7).getValue()));
                    result = filterRunner.getBitmapWithFilterApplied();
                }
            }

            // Resets the three static colour tables on AdjustBlurActivity. Only redTable is
            // checked, and all three are cleared together.
            if (AdjustBlurActivity.redTable != null) {
                AdjustBlurActivity.redTable = null;
                AdjustBlurActivity.blueTable = null;
                AdjustBlurActivity.greenTable = null;
            }
            if (result != sourceBitmap) {
                if (sourceBitmap != null)
                    sourceBitmap.isRecycled();
            }
            return result;
        }
    }
}
