package photo.imageditor.beautymaker.collage.grid.stickers.control;

/**
 * Optional extra of a canvas listener: the copy button was pressed.
 */
public interface DragListener {
    void onDragStart();
}
