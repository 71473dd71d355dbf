/*
 * Groups the six matrices that StickerItem composes into a sticker's transform. copy makes a deep
 * clone, duplicating each matrix so edits to the copy leave the original untouched, and clone
 * returns the same result.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.layout;

import android.graphics.Matrix;

public class MatrixSet implements Cloneable {
    public Matrix postTransform = new Matrix();
    public Matrix moveMatrix = new Matrix();
    public Matrix zoomMatrix = new Matrix();
    public Matrix postRotate = new Matrix();
    public Matrix preRotate = new Matrix();
    public Matrix flipMatrix = new Matrix();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (MatrixSet) copy();
    }

    public MatrixSet copy() throws CloneNotSupportedException {
        // super.clone alone would share every Matrix; the lines below replace each one.
        MatrixSet matrixSet = (MatrixSet) super.clone();
        matrixSet.flipMatrix = new Matrix(flipMatrix);
        matrixSet.zoomMatrix = new Matrix(zoomMatrix);
        matrixSet.postRotate = new Matrix(postRotate);
        matrixSet.postTransform = new Matrix(postTransform);
        matrixSet.preRotate = new Matrix(preRotate);
        matrixSet.moveMatrix = new Matrix(moveMatrix);

        return matrixSet;
    }
}
