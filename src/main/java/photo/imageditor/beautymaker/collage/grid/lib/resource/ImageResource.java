package photo.imageditor.beautymaker.collage.grid.lib.resource;

/**
 * An image resource of the background sets and brushes. It is a StickerInfo, so the editors that
 * take image backgrounds and brush images as StickerInfo accept it.
 */
public class ImageResource extends StickerInfo {
}
