/*
 * Shows a large image by decoding only the part currently on screen with BitmapRegionDecoder, and
 * pans it by dragging. visibleRect is that window in image pixels. onMeasure centres it
 * horizontally at the top. onMove shifts it against the finger delta and clamps it to the image,
 * and onDraw decodes the region and draws it at the view's origin. setInputStream swaps in a new
 * decoder, records the image size and closes the stream.
 */
package photo.imageditor.beautymaker.collage.grid.view.LongpicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

import com.debug.log.DebugLog;

public class ShowlongpicView extends View {
    /**
     * Shared by every instance. RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha.
     */
    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private BitmapRegionDecoder regionDecoder;
    private MoveGestureDetector gestureDetector;
    /**
     * Window of the image, in image pixels, that onDraw decodes. Its size is kept equal to the
     * view's size.
     */
    private volatile Rect visibleRect = new Rect();
    private int imageWidth, imageHeight;

    static {
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public ShowlongpicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    public ShowlongpicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public ShowlongpicView(Context context) {
        super(context);
        initGestureDetector();
    }

    public void setInputStream(InputStream is) {
        try {
            BitmapRegionDecoder newDecoder = BitmapRegionDecoder.newInstance(is, false);
            // The old decoder is recycled only after the new one is created, so a failed decode
            // leaves the previous image in place.
            if (regionDecoder != null) regionDecoder.recycle();
            regionDecoder = newDecoder;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            imageWidth = regionDecoder.getWidth();
            imageHeight = regionDecoder.getHeight();
            // The relayout makes onMeasure recompute visibleRect for the new image size.
            requestLayout();
            invalidate();
        }catch (Exception err)
        {
            err.printStackTrace();
        }
        finally {
            if(is!=null) try  {
                is.close();
            }catch (Exception err)
            {
                err.printStackTrace();
            }
        }
    }

    public void initGestureDetector() {
        DebugLog.trace();
        gestureDetector = new MoveGestureDetector(getContext(), new MoveGestureDetector.SimpleMoveListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                int dx = (int) detector.getDeltaX();
                int dy = (int) detector.getDeltaY();

                if (imageWidth > getWidth()) {
                    // The offset is negated so the image follows the finger: dragging right moves
                    // the window left. Panning on an axis happens only when the image is larger
                    // than the view on that axis.
                    visibleRect.offset(-dx, 0);
                    clampHorizontal();
                    invalidate();
                }

                if (imageHeight > getHeight()) {
                    visibleRect.offset(0, -dy);
                    clampVertical();
                    invalidate();
                }

                return true;
            }
        });
    }

    /**
     * Pulls the window back inside the image while keeping its width. With imageWidth 2000, a view
     * width of 1080 and right = 2100, the window becomes 920 to 2000.
     */
    private void clampHorizontal() {
        Rect rect = visibleRect;
        int imageWidth = this.imageWidth;
        int imageHeight = this.imageHeight;
        if (rect.right > imageWidth) {
            rect.right = imageWidth;
            rect.left = imageWidth - getWidth();
        }

        if (rect.left < 0) {
            rect.left = 0;
            rect.right = getWidth();
        }
    }

    /**
     * The vertical counterpart of clampHorizontal, using the bottom edge and the view height.
     */
    private void clampVertical() {
        Rect rect = visibleRect;
        int imageWidth = this.imageWidth;
        int imageHeight = this.imageHeight;
        if (rect.bottom > imageHeight) {
            rect.bottom = imageHeight;
            rect.top = imageHeight - getHeight();
        }

        if (rect.top < 0) {
            rect.top = 0;
            rect.bottom = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event, so the view keeps receiving the whole gesture after ACTION_DOWN.
        gestureDetector.handleEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (regionDecoder == null) return;
        // A fresh region is decoded on each draw and drawn unscaled at 0,0.
        canvas.drawBitmap(regionDecoder.decodeRegion(visibleRect, decodeOptions), 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        final int imageWidth = this.imageWidth;
        final int imageHeight = this.imageHeight;

        // Centres the window horizontally. For example, image width 2000 and view width 1080 give
        // 1000 - 540 = 460, so the window covers 460 to 1540.
        int initialOffsetX = (int) (imageWidth / 2 - width / 2);

        visibleRect.left = initialOffsetX;
        // Starts at the top of the image. Every measure pass resets the window here, discarding
        // any panning done so far.
        visibleRect.top = 0;
        visibleRect.right = visibleRect.left + width;
        visibleRect.bottom = height;
    }
}
