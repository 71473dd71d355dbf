/*
 * Empty interface; the bar views only store and return an instance.
 */
package photo.imageditor.beautymaker.collage.grid.mirror;

public interface OnMaskListener {
}
