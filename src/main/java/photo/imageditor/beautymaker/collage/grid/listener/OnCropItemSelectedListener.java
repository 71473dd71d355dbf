package photo.imageditor.beautymaker.collage.grid.listener;

import photo.imageditor.beautymaker.collage.grid.cropview.CropItem;

/**
 * Told which crop ratio the user tapped in a CropRec strip.
 */
public interface OnCropItemSelectedListener {
    void onCropItemSelected(CropItem item);
}
