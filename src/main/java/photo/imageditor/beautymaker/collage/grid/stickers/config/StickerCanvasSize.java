package photo.imageditor.beautymaker.collage.grid.stickers.config;

/**
 * Half the size of the collage canvas, set by the editor when it lays out the canvas.
 */
public class StickerCanvasSize {
    public static int halfWidth;
    public static int halfHeight;
}
