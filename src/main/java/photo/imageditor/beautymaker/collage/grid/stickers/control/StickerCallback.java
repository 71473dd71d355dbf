package photo.imageditor.beautymaker.collage.grid.stickers.control;

/**
 * Optional extra of a canvas listener: a down that selects a sticker, and the release over it.
 */
public interface StickerCallback extends DragEndListener {
    void onTouchBegin();
}
