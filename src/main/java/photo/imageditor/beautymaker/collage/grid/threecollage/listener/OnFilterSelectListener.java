package photo.imageditor.beautymaker.collage.grid.threecollage.listener;

import android.view.View;

import jp.co.cyberagent.android.gpuimage.g;

/**
 * Receives the clicked view, its index and the matching g instance.
 */
public interface OnFilterSelectListener {
    void onFilterSelected(View view, int position, g filter);
}
