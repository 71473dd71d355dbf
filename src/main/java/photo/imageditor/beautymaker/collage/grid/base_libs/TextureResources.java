package photo.imageditor.beautymaker.collage.grid.base_libs;

import photo.imageditor.beautymaker.collage.grid.R;

/**
 * Texture overlays offered by the editor's texture popup, in list order. Each is a bitmap drawable
 * that is stretched over the selected photo. Position 0 is the blank entry (a fully transparent
 * picture, so laying it over a photo leaves the photo as it was).
 */
public class TextureResources {
    public static int[] images = new int[]{
            R.drawable.tx_none,
            R.drawable.tx_warm,
            R.drawable.tx_cool,
            R.drawable.tx_rose,
            R.drawable.tx_film,
            R.drawable.tx_shade
    };
}
