package photo.imageditor.beautymaker.collage.grid.brush;

import photo.imageditor.beautymaker.collage.grid.lib.resource.ImageRes;

/**
 * Base type for brush items. Subclasses that don't override getType report "BrushRes".
 */
public class BrushResource extends ImageRes {
    @Override
    public String getType() {
        return "BrushRes";
    }

    public BrushResource() {
    }
}
