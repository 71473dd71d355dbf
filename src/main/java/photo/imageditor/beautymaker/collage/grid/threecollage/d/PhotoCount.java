/*
 * Lists the four photo counts that collage templates are grouped by.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.d;

public enum PhotoCount {
    ONE_PHOTO,
    TWO_PHOTO,
    THREE_PHOTO,
    FOUR_PHOTO
}
