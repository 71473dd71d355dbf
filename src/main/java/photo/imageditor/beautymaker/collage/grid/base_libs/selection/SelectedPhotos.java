/*
 * Static lists of chosen photo URIs and their integer indexes, shared across the whole process.
 */
package photo.imageditor.beautymaker.collage.grid.base_libs.selection;

import android.net.Uri;

import java.util.ArrayList;

public final class SelectedPhotos {

    public static ArrayList<Uri> uris = new ArrayList<Uri>();
    public static ArrayList<Integer> indexes = new ArrayList<Integer>();
}
