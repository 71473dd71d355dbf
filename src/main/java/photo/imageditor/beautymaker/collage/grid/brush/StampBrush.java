package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.PointF;

public class StampBrush extends BrushStroke {
    private Bitmap bitmap;
    private LocalImageBrushRes brushRes2;
    private Paint paint;
    private PathMeasure pathMeasure;
    private float[] position = new float[2];
    /**
     * Stamp size as a fraction of canvas width. For example, 0.15 on 1000 px gives 150 px.
     */
    private float sizeRatio = 0.15f;
    private float[] tangent = new float[2];

    public StampBrush(BrushResource brushResource) {
        super(brushResource);
        this.brushRes2 = (LocalImageBrushRes) brushResource;
        // The bitmap is captured once here, so loadBitmap must run before the brush is created.
        this.bitmap = this.brushRes2.getBitmap();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            // The bitmap is scaled by round/width. A 100 px wide bitmap stamped at 150 px gets a
            // factor of 1.5.
            int round = Math.round(this.sizeRatio * ((float) canvas.getWidth()));
            int width = this.bitmap.getWidth();
            this.pathMeasure = new PathMeasure(this.path, false);
            float f = ((float) round) / ((float) width);
            int i = 0;
            int i2 = 0;
            // stamp the bitmap along the path, turning each copy a further 40 degrees
            while (((float) i) < this.pathMeasure.getLength()) {
                this.pathMeasure.getPosTan((float) i, this.position, this.tangent);
                Matrix matrix = new Matrix();
                matrix.postScale(f, f);
                // The offset of round/2 on both axes centres the stamp only for a square bitmap.
                matrix.postTranslate(this.position[0] - (((float) round) / 2.0f), this.position[1] - (((float) round) / 2.0f));
                matrix.postRotate((float) i2, this.position[0], this.position[1]);
                canvas.drawBitmap(this.bitmap, matrix, this.paint);
                i2 += 40;
                // Step is round/5 px, e.g. every 30 px at 150. round must be at least 5 (canvas
                // about 30 px wide or more), or the step is 0 and the loop never advances.
                i += round / 5;
            }
        }
    }

    @Override
    public BrushStroke scaleCopy(float f, float f2, float f3) {
        // Scales every point by f about the origin and replays them, the first as moveTo. The copy
        // shares the same resource and bitmap.
        BrushStroke stampBrush = new StampBrush(this.brushRes);
        boolean z = true;
        for (PointF pointF : getPoints()) {
            float f4 = pointF.x * f;
            float f5 = pointF.y * f;
            if (z) {
                stampBrush.moveTo(f4, f5);
                z = false;
            } else {
                stampBrush.lineTo(f4, f5);
            }
        }
        return stampBrush;
    }
}
