/*
 * Places one ImageLayer on screen using six stacked matrices. computeMatrix composes them around
 * the layer's centre; draw stores the result in the layer before drawing it, and containsPoint
 * uses its inverse for hit tests. In "fordiy" mode zoom is clamped to the layer's maxScale, and
 * the layer's queued extra offset is applied once. drawScaled redraws the item on a canvas of a
 * different size by shifting and zooming its own matrices in place.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.layout;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import photo.imageditor.beautymaker.collage.grid.stickers.view.ViewItem;

public class StickerItem extends ViewItem implements Cloneable {
    /**
     * Static screen size shared by all items. ImageLayer.setBitmap reads it to derive zoom limits,
     * so it must be set before bitmaps are assigned.
     */
    public static float screenWidth;
    public static float screenHeight;

    /**
     * Scratch buffer for Matrix.getValues in computeMatrix.
     */
    float[] values = new float[9];
    private ImageLayer layer;

    private MatrixSet matrices;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (StickerItem) copyItem();
    }

    public StickerItem(ImageLayer layer) {
        this.layer = layer;
        // Size is read once here; call syncSize after the layer's bitmap or fixed size changes.
        width = layer.getWidth();
        height = layer.getHeight();
        initMatrices();
    }


    public ImageLayer getLayer() {
        return layer;
    }

    public void syncSize() {
        width = layer.getWidth();
        height = layer.getHeight();
    }

    public StickerItem copyItem() throws CloneNotSupportedException {
        // The clone shares the layer and the values buffer, and gets its own copies of this
        // item's transform matrices.
        StickerItem item = (StickerItem) super.clone();
        item.matrices = new MatrixSet();
        item.matrices.flipMatrix.set(matrices.flipMatrix);
        item.matrices.zoomMatrix.set(matrices.zoomMatrix);
        item.matrices.postRotate.set(matrices.postRotate);
        item.matrices.postTransform.set(matrices.postTransform);
        item.matrices.preRotate.set(matrices.preRotate);
        item.matrices.moveMatrix.set(matrices.moveMatrix);

        return item;
    }

    protected void initMatrices() {
        if (layer != null) {
            matrices = new MatrixSet();
        }
    }

    ////////////////////////////////////////////
    ///////////Transformation Functions////////
    ///////////////////////////////////////////
    public Matrix getFlipMatrix() {
        return matrices.flipMatrix;
    }

    /**
     * Stores the given object rather than copying its values, so later edits to that matrix move
     * this item.
     */
    public void setFlipMatrix(Matrix flipMatrix) {
        this.matrices.flipMatrix = flipMatrix;
    }

    public Matrix getZoomMatrix() {
        return matrices.zoomMatrix;
    }

    public void applyZoom(Matrix m) {
        // Accumulates: applying a 2x zoom twice leaves 4x.
        this.matrices.zoomMatrix.postConcat(m);
    }

    public Matrix getPostRotate() {
        return matrices.postRotate;
    }

    public void setPostRotate(Matrix postRotate) {
        this.matrices.postRotate = postRotate;
    }

    public Matrix getPostTransform() {
        return matrices.postTransform;
    }

    public void applyPostTransform(Matrix postTransform) {
        this.matrices.postTransform.postConcat(postTransform);
    }

    public Matrix getPreRotate() {
        return matrices.preRotate;
    }

    public void setPreRotate(Matrix preRotate) {
        this.matrices.preRotate = preRotate;
    }

    public Matrix getMoveMatrix() {
        return matrices.moveMatrix;
    }

    public void applyMove(Matrix m) {
        this.matrices.moveMatrix.postConcat(m);
    }

    public Matrix computeMatrix() {
        Matrix m = new Matrix();
        // A point is moved to the centre origin, then flipped, zoomed, pre-rotated and moved,
        // shifted back, then put through postTransform and postRotate. With width 100, height 50
        // and a 2x zoom, corner (0,0) maps to (-50,-25) while the centre (50,25) stays put.
        m.setTranslate(width / 2f, height / 2f);
        m.preConcat(getMoveMatrix());
        m.preConcat(getPreRotate());
        m.preConcat(getZoomMatrix());
        m.preConcat(getFlipMatrix());
        m.preTranslate(-width / 2f, -height / 2f);
        m.postConcat(getPostTransform());
        m.postConcat(getPostRotate());
        // Reads the raw MSCALE entries, which equal the scale only when there is no rotation.
        if (layer.mode.equals("fordiy")) {
            m.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            float scale = Math.max(scaleX, scaleY);
            float scaleMin = Math.min(scaleX, scaleY);

            scale = Math.abs(scale);
            if (scale > layer.maxScale) {
                // maxScale 2 and a scale of 3 give a factor of 2 / 3. It is stored in zoomMatrix,
                // so the clamp persists into later calls.
                scale = scale > layer.maxScale ? (layer.maxScale / scale) : 1f;
                Matrix newMatrix = new Matrix();
                newMatrix.postScale(scale, scale);
                applyZoom(newMatrix);

                // Rebuilt with the same steps now that zoomMatrix holds the clamp.
                m.reset();
                m.setTranslate(width / 2f, height / 2f);
                m.preConcat(getMoveMatrix());
                m.preConcat(getPreRotate());
                m.preConcat(getZoomMatrix());
                m.preConcat(getFlipMatrix());
                m.preTranslate(-width / 2f, -height / 2f);
                m.postConcat(getPostTransform());
                m.postConcat(getPostRotate());
            }
        }

        return m;
    }

    ////////////////////////////////////////
    ////////// Drawing Functions///////////
    ///////////////////////////////////////

    public boolean containsPoint(float x, float y) {
        Matrix matrix = computeMatrix();
        Matrix inverseMatrix = new Matrix();

        // A matrix that cannot be inverted, such as one with zero scale, counts as a miss.
        if (!matrix.invert(inverseMatrix))
            return false;
        float pts[] = {x, y};
        inverseMatrix.mapPoints(pts);
        // Tests against the item's own 0..width by 0..height box, so rotated or scaled stickers
        // are hit-tested by their real outline.
        return new RectF(0, 0, width, height).contains(pts[0], pts[1]);
    }

    public void draw(Canvas canvas) {
        if (!visible)
            return;
        if (layer.mode.equals("fordiy")) {
            // The pending offset is added as a post translation and then cleared, so it moves the
            // sticker once.
            if (layer.isExtraFlag()) {
                Matrix translate = new Matrix();
                translate.postTranslate(layer.getExtraX(),
                        layer.getExtraY());
                applyPostTransform(translate);
                layer.clearExtra(false);
            }
        }

        layer.transform = computeMatrix();
        layer.draw(canvas);
    }

    public void drawScaled(Canvas canvas, float ws, float hs, float wm, float hm) {
        if (!visible)
            return;
        // Zoom factor is the square root of the area ratio: a 1000 x 1000 source drawn into 2000 x
        // 2000 gives 2.
        float radio = (float) Math.sqrt((hm * wm) / (hs * ws));

        float pSrc[] = new float[2];
        Matrix srcMatrix = computeMatrix();
        pSrc[0] = width / 2f;
        pSrc[1] = height / 2f;
        srcMatrix.mapPoints(pSrc);

        float px = pSrc[0];
        float py = pSrc[1];

        // Moves the sticker's centre to the same relative spot: x 300 of 1000 becomes 600 of 2000,
        // an offset of 300.
        float ratioPx = px / ws, ratioPy = py / hs;
        float dx = wm * ratioPx;
        float dy = hm * ratioPy;
        float offsetX = dx - px;
        float offsetY = dy - py;

        // Both changes stay in the item's matrices, so later draw calls use the scaled placement.
        getPostTransform().postTranslate(offsetX, offsetY);
        getZoomMatrix().postScale(radio, radio);

        layer.transform = computeMatrix();
        layer.draw(canvas);
    }

}
