/*
 * Receives the paths of every selected photo after each selection tap in PhotoAdapter.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.listener;

import java.util.ArrayList;

public interface OnSelectionChangeListener {
    void onSelectionChanged(ArrayList<String> selectedPhotoPaths);
}
