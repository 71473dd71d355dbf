package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle;

import android.app.Application;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.CollageConfig;

/**
 * Builds the small, non-interactive puzzle for the template list: the longer side of the canvas
 * becomes size px and the canvas's proportions are kept.
 */
public class ThumbnailPuzzleHandler extends PuzzleHandler {
    private final int size;

    public ThumbnailPuzzleHandler(Application application, int size) {
        super(application);
        this.size = size;
    }

    @Override
    protected float getTargetWidth() {
        return size * CollageConfig.width / (float) Math.max(CollageConfig.width, CollageConfig.height);
    }

    @Override
    protected float getTargetHeight() {
        return size * CollageConfig.height / (float) Math.max(CollageConfig.width, CollageConfig.height);
    }

    @Override
    protected boolean isInteractive() {
        return false;
    }
}
