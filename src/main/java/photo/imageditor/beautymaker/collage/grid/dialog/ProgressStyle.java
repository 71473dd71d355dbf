package photo.imageditor.beautymaker.collage.grid.dialog;

/**
 * Look of the LoadingDialog's progress indicator.
 */
public enum ProgressStyle {
    CIRCLE,
    HORIZONTAL
}
