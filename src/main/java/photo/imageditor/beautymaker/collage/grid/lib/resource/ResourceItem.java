package photo.imageditor.beautymaker.collage.grid.lib.resource;

/**
 * A list entry of a ResourceManager: name, label and icon of BackgroundRes.
 */
public class ResourceItem extends BackgroundRes {
}
