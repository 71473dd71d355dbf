/*
 * Marks a resource as usable by the brush strokes; getType reports it as "BrushRes".
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import photo.imageditor.beautymaker.collage.grid.lib.resource.ImageResource;

public class BrushResource extends ImageResource {
    public String getType() {
        return "BrushRes";
    }

    public BrushResource() {
    }
}
