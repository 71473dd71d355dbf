/*
 * Shows a picture from the app assets, stretched over a view whose size and place come from the
 * rect given to the constructor, set as RelativeLayout params with margins. prepare decodes the
 * bitmap once, release recycles it and drops the reference, and onDraw draws only a loaded,
 * unrecycled bitmap, so prepare must run again after release for the picture to come back.
 * getLocationRect copies out the rect given at construction.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * A decoration picture a template lays over the photos, read from the assets.
 */
public class StickerImageLayout extends View {
    private final RectF locationRect = new RectF();
    private final String assetPath;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    public StickerImageLayout(Context context, String assetPath, RectF rect) {
        super(context);
        this.assetPath = assetPath;
        locationRect.set(rect);
        // Size and margins are rounded to whole px: a rect 10.4,20.6 to 110.5,80 gives a 100 by 59
        // view at left margin 10 and top margin 21.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Math.round(rect.width()), Math.round(rect.height()));
        params.leftMargin = Math.round(rect.left);
        params.topMargin = Math.round(rect.top);
        setLayoutParams(params);
    }

    /**
     * Loads the picture; nothing is shown when it cannot be read.
     */
    public void prepare() {
        // A live bitmap is kept, so repeated calls do not decode the asset again.
        if (bitmap != null && !bitmap.isRecycled()) {
            return;
        }
        try (InputStream in = getContext().getAssets().open(assetPath)) {
            // decodeStream returns null for data it cannot decode, which leaves onDraw drawing
            // nothing; the stream is closed by the try block either way.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        invalidate();
    }

    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Cleared so the next prepare loads anew and onDraw skips drawing.
        bitmap = null;
    }

    public void getLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rect takes the whole bitmap and scales it to the view's bounds,
            // without keeping its aspect ratio.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
