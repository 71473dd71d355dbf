package photo.imageditor.beautymaker.collage.grid.threecollage.listener;

import photo.imageditor.beautymaker.collage.grid.threecollage.d.PhotoPath;

/**
 * PhotoAdapter calls this before toggling. isChecked and the count describe the state before the
 * click.
 */
public interface OnItemCheckListener {
    /**
     * @return whether the selection of the photo may be toggled
     */
    boolean onCheckRequested(int position, PhotoPath path, boolean isChecked, int selectedItemCount);
}
