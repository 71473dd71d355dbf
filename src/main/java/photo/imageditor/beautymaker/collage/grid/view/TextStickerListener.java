package photo.imageditor.beautymaker.collage.grid.view;

import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;

/**
 * Told when the user asks to edit a text sticker on a canvas.
 */
public interface TextStickerListener {
    void onEditText(TextDrawer textDrawer);
}
