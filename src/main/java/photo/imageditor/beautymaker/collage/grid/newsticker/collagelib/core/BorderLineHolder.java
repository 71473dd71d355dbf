package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

/**
 * Anything that shows a drag hint along a slanted edge.
 */
public interface BorderLineHolder {
    BorderLine getBorderLine();
}
