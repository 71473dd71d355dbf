/*
 * Plain BrushResource subclass that adds no fields or behaviour of its own.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

public class DefaultBrushRes extends BrushResource {
    public DefaultBrushRes() {
    }
}
