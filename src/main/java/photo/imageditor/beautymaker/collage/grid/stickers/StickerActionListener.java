/*
 * Callback for a sticker reset, selection by index, or error.
 */
package photo.imageditor.beautymaker.collage.grid.stickers;

public interface StickerActionListener {
    void onReset();

    void onSelect(int index);

    void onError(Error error);
}
