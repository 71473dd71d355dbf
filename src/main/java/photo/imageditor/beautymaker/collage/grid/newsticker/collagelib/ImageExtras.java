package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

/**
 * What a template says about the photo of one cell: a fixed 1-based photo number (0 takes the
 * photos in order) and whether the photo is shown mirrored.
 */
public class ImageExtras {
    private final int imageIndex;
    private final boolean horizontalFlip;
    private final boolean verticalFlip;

    public ImageExtras(int imageIndex, boolean horizontalFlip, boolean verticalFlip) {
        this.imageIndex = imageIndex;
        this.horizontalFlip = horizontalFlip;
        this.verticalFlip = verticalFlip;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public boolean isHorizontalFlip() {
        return horizontalFlip;
    }

    public boolean isVerticalFlip() {
        return verticalFlip;
    }
}
