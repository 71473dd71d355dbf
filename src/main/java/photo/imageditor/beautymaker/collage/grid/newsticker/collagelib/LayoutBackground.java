package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

/**
 * The background a template asks for: none, a blur of one of the photos (1-based photo number),
 * or one of the background pictures, given by its index and name in the background catalogue.
 */
public class LayoutBackground {
    public static final String TYPE_BLUR = "blur";
    public static final String TYPE_IMAGE = "image";

    private final String type;
    private final int blurImageIndex;
    private final int backgroundIndex;
    private final String bgName;

    public LayoutBackground(String type, int blurImageIndex, int backgroundIndex, String bgName) {
        this.type = type;
        this.blurImageIndex = blurImageIndex;
        this.backgroundIndex = backgroundIndex;
        this.bgName = bgName;
    }

    public boolean isBlurBackground() {
        return TYPE_BLUR.equals(type);
    }

    public int getBlurImageIndex() {
        return blurImageIndex;
    }

    public boolean isImageBackground() {
        return TYPE_IMAGE.equals(type);
    }

    public String getBgName() {
        return bgName;
    }

    /**
     * True when the template names a background picture of its own.
     */
    public boolean hasBackground() {
        return isImageBackground();
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }
}
