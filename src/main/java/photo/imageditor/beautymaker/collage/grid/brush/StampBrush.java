package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.PointF;

public class StampBrush extends BrushStroke {
    private Bitmap bitmap;
    private LocalImageBrushRes imageRes;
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
        this.imageRes = (LocalImageBrushRes) brushResource;
        // The bitmap is captured once here, so loadBitmap must run before the brush is created.
        this.bitmap = this.imageRes.getBitmap();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            // The bitmap is scaled by stampSize/width. A 100 px wide bitmap stamped at 150 px gets a
            // factor of 1.5.
            int stampSize = Math.round(this.sizeRatio * ((float) canvas.getWidth()));
            int width = this.bitmap.getWidth();
            this.pathMeasure = new PathMeasure(this.path, false);
            float scale = ((float) stampSize) / ((float) width);
            int distance = 0;
            int angle = 0;
            // stamp the bitmap along the path, turning each copy a further 40 degrees
            while (((float) distance) < this.pathMeasure.getLength()) {
                this.pathMeasure.getPosTan((float) distance, this.position, this.tangent);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // The offset of stampSize/2 on both axes centres the stamp only for a square bitmap.
                matrix.postTranslate(this.position[0] - (((float) stampSize) / 2.0f), this.position[1] - (((float) stampSize) / 2.0f));
                matrix.postRotate((float) angle, this.position[0], this.position[1]);
                canvas.drawBitmap(this.bitmap, matrix, this.paint);
                angle += 40;
                // Step is stampSize/5 px, e.g. every 30 px at 150. stampSize must be at least 5 (canvas
                // about 30 px wide or more), or the step is 0 and the loop never advances.
                distance += stampSize / 5;
            }
        }
    }

    @Override
    public BrushStroke scaleCopy(float scale, float f2, float f3) {
        // Scales every point by scale about the origin and replays them, the first as moveTo. The copy
        // shares the same resource and bitmap.
        BrushStroke stampBrush = new StampBrush(this.brushRes);
        boolean first = true;
        for (PointF pointF : getPoints()) {
            float x = pointF.x * scale;
            float y = pointF.y * scale;
            if (first) {
                stampBrush.moveTo(x, y);
                first = false;
            } else {
                stampBrush.lineTo(x, y);
            }
        }
        return stampBrush;
    }
}
