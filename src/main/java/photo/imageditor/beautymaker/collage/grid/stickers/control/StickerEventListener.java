package photo.imageditor.beautymaker.collage.grid.stickers.control;

import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;

/**
 * Touch events of the sticker canvas. A null layer means the canvas's current sticker.
 */
public interface StickerEventListener {
    /** A long press on a sticker. */
    void onStickerMoved(ImageLayer layer);

    void onStickerDown(ImageLayer layer);

    /** A touch that hit no sticker. */
    void onCancelSelect();

    void onStickerDoubleClick(ImageLayer layer);

    /** A single tap on a sticker. */
    void onStickerSelected(ImageLayer layer);

    /** The confirm button. */
    void onStickerClick(ImageLayer layer);

    void onStickerRemove(ImageLayer layer);

    void onStickerEdit(ImageLayer layer);
}
