package photo.imageditor.beautymaker.collage.grid.stickers.control;

import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;

/**
 * Optional extra of a canvas listener: the finger was lifted over a sticker.
 */
public interface DragEndListener {
    void onStickerUp(ImageLayer layer);
}
