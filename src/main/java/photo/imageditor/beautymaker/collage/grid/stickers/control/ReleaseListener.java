package photo.imageditor.beautymaker.collage.grid.stickers.control;

/**
 * Optional extra of a canvas listener: any finger lift on the canvas.
 */
public interface ReleaseListener {
    void onRelease();
}
