package photo.imageditor.beautymaker.collage.grid.threecollage.listener;

import android.view.View;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Receives the clicked view, its index and the matching GPUImageFilter instance.
 */
public interface OnFilterSelectListener {
    void onFilterSelected(View view, int position, GPUImageFilter filter);
}
