/*
 * Collects seventeen view ids from the app's R class into one ordered array, so code can index or
 * loop over them together.
 */
package photo.imageditor.beautymaker.collage.grid.base_libs;

import photo.imageditor.beautymaker.collage.grid.R;

public class ResourceIds {
    /**
     * Array order fixes each id's index.
     */
    public static final int[] ids = new int[]{
            R.id.s_hexagon, R.id.s_square, R.id.s_source1,
            R.id.s_source2, R.id.s_source3, R.id.s_source4,
            R.id.s_source5, R.id.s_source6, R.id.s_source7,
            R.id.s_source8, R.id.s_vertical1, R.id.s_vertical2, R.id.s_vertical3,
            R.id.horizontal3,
            R.id.horizontal4,
            R.id.horizontal5,
            R.id.horizontal6
    };
}
