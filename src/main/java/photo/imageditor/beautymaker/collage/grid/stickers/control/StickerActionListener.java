package photo.imageditor.beautymaker.collage.grid.stickers.control;

/**
 * The canvas listener set with setStickerCallBack: the touch events plus the copy button.
 */
public interface StickerActionListener extends StickerEventListener {
    void onStickerCopy();
}
