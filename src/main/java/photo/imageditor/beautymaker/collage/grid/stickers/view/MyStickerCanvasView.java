/*
 * Builds the transform panel for a sticker canvas and turns each rotate-or-move callback from that
 * panel into matrix updates on the panel's selected item. createTransformPanel creates,
 * initializes and keeps the panel, then installs a listener that applies rotation and translation
 * separately, tells an optional ShowMaskListener about moves, marks the panel dirty and redraws
 * the view. The panel reference stays null until createTransformPanel has run.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import photo.imageditor.beautymaker.collage.grid.stickers.control.ImageTransformPanel;

public class MyStickerCanvasView extends StickerCanvasView {
    private ShowMaskListener maskListener;
    private ImageTransformPanel imageTransformPanel;

    public MyStickerCanvasView(Context context) {
        this(context, null);
    }

    public MyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ImageTransformPanel createTransformPanel() {
        this.imageTransformPanel = new ImageTransformPanel(getContext());
        this.imageTransformPanel.init(getContext());
        this.imageTransformPanel.setTransformListener(new ImageTransformPanel.TransformListener() {
            @Override
            public void onTransform(float degrees, float dx, float dy) {
                // A callback with no rotation and no move changes nothing, so it
                // neither marks the panel dirty nor redraws.
                if (degrees != 0.0f || dx != 0.0f || dy != 0.0f) {
                    // Each change gets a fresh matrix holding only this callback's delta: rotation
                    // goes through applyMove and translation through applyPostTransform, so a
                    // callback carrying both applies two separate updates.
                    if (degrees != 0.0f) {
                        Matrix m = new Matrix();
                        m.postRotate(degrees);
                        MyStickerCanvasView.this.imageTransformPanel.getSelected().applyMove(m);
                    }
                    if (dx != 0.0f || dy != 0.0f) {
                        Matrix dm = new Matrix();
                        dm.postTranslate(dx, dy);
                        MyStickerCanvasView.this.imageTransformPanel.getSelected().applyPostTransform(dm);
                        // Only a translation notifies the mask listener; for example degrees 15
                        // with dx and dy both 0 rotates the item and redraws without calling
                        // onMaskChanged.
                        if (MyStickerCanvasView.this.maskListener != null) {
                            MyStickerCanvasView.this.maskListener.onMaskChanged();
                        }
                    }
                    MyStickerCanvasView.this.imageTransformPanel.markDirty(true);
                    MyStickerCanvasView.this.invalidate();
                }
            }
        });
        return this.imageTransformPanel;
    }

    /**
     * A null listener is allowed, because moves check for it before notifying.
     */
    public void setShowMask(ShowMaskListener maskListener2) {
        this.maskListener = maskListener2;
    }

    /**
     * Null until createTransformPanel has been called.
     */
    public ImageTransformPanel getImageTransformPanel() {
        return this.imageTransformPanel;
    }

    public interface ShowMaskListener {
        public abstract void onMaskChanged();
    }
}
