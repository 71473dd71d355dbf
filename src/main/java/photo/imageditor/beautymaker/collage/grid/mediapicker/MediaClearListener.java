package photo.imageditor.beautymaker.collage.grid.mediapicker;

/**
 * Told when the selection may have become empty.
 */
public interface MediaClearListener {
    void onSelectionEmpty();
}
