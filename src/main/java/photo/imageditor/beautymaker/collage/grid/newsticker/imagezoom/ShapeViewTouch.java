package photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The touch view under a collage cell. It adds mirroring of the shown image about the view centre.
 */
public class ShapeViewTouch extends ImageViewTouch {

    public ShapeViewTouch(Context context) {
        this(context, null);
    }

    public ShapeViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the display by (scaleX, scaleY) about the view centre: (-1, 1) mirrors left to right,
     * (1, -1) top to bottom.
     */
    public void flip(float scaleX, float scaleY) {
        suppMatrix.postScale(scaleX, scaleY, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }
}
