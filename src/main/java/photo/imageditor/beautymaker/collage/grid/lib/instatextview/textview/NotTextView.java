/*
 * Draws a source bitmap over white with a fixed sample text cut out by an XOR blend. Setting a new
 * source triggers a redraw.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class NotTextView extends View {

    private Bitmap textBitmap;
    private Bitmap srcBitmap;
    private Paint paint;


    public NotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Rendered once: "abcde" at size 100, baseline (100, 100), on a transparent 500 by 500
        // bitmap.
        textBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Canvas tc = new Canvas(textBitmap);
        paint = new Paint();
        paint.setTextSize(100.0f);
        tc.drawText("abcde", 100.0f, 100.0f, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        canvas.drawColor(Color.WHITE);

        if (srcBitmap != null) {
            int flags = Canvas.ALL_SAVE_FLAG;
            // The layer is limited to the source's size, so text outside the source is clipped.
            int sc = canvas.saveLayer(0, 0, srcBitmap.getWidth() + 0, srcBitmap.getHeight(), null, flags);
            //  XOR
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // XOR clears pixels where both are opaque, so overlapping glyphs show the white fill.
            canvas.drawBitmap(textBitmap, 0, 0, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
        }
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
        invalidate();
    }
}
