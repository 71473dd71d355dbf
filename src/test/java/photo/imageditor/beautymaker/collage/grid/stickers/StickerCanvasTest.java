/*
 * Puts solid square layers on a 400x400 sticker canvas, drives them with touch events and checks
 * the canvas's result bitmap pixel by pixel. One test drags a layer, deselects and reselects it,
 * then taps its remove button. The other drags the bottom-right control to scale the layer about
 * its centre. The remove callback is a dynamic proxy that counts onStickerRemove calls and removes
 * the current sticker, as the editors' listeners do. Every other listener method does nothing.
 */
package photo.imageditor.beautymaker.collage.grid.stickers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;
import photo.imageditor.beautymaker.collage.grid.stickers.view.MyStickerCanvasView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sticker canvas moves and deletes a layer through its own touch handling. */
@RunWith(RobolectricTestRunner.class)
public class StickerCanvasTest {
    private MyStickerCanvasView canvas;
    /**
     * Incremented by the proxy each time the canvas asks for a removal.
     */
    private int removeCalls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        canvas = new MyStickerCanvasView(activity);
        // init comes before measure and layout. The exact 400x400 size sets the bounds that the
        // pixel checks rely on.
        canvas.init();
        canvas.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 400, 400);
        // What the editors' listeners do on the remove button.
        canvas.setStickerCallBack((StickerActionListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{StickerActionListener.class}, (proxy, method, args) -> {
                    // The proxy answers every listener method, but only onStickerRemove has an
                    // effect.
                    if (method.getName().equals("onStickerRemove")) {
                        removeCalls++;
                        canvas.removeCurSticker();
                    }
                    return null;
                }));
    }

    /**
     * A square bitmap filled with one opaque colour, so any pixel it covers equals that colour.
     */
    static Bitmap solid(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Builds, dispatches and recycles a single-pointer event at one canvas point.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragMovesTheLayerAndTheRemoveButtonDeletesIt() {
        ImageLayer layer = new ImageLayer(400);
        layer.setBitmap(solid(100, Color.RED));
        Matrix move = new Matrix();
        move.postTranslate(50, 50);
        // The middle matrix carries the placement. A 100x100 layer moved by 50 covers 50 to 150 on
        // both axes, so (100, 100) is red.
        canvas.addSticker(layer, new Matrix(), move, new Matrix());
        assertEquals(Color.RED, canvas.getResultBitmap().getPixel(100, 100));

        // The finger goes down inside the layer, and the moves total (150, 140). The layer ends up
        // covering 200..300 by 190..290, which holds (250, 240).
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 180, 150);
        touch(MotionEvent.ACTION_MOVE, 250, 240);
        touch(MotionEvent.ACTION_UP, 250, 240);
        Bitmap moved = canvas.getResultBitmap();
        assertEquals(Color.RED, moved.getPixel(250, 240));
        // A pixel value of 0 means fully transparent: nothing is left at the old spot.
        assertEquals(0, moved.getPixel(100, 100));
        assertEquals(1, canvas.getStickersCount());

        // A touch outside the sticker keeps it; selecting it shows the buttons again, and the
        // remove button sits on its top-left corner, now at (200, 190).
        touch(MotionEvent.ACTION_DOWN, 20, 380);
        touch(MotionEvent.ACTION_UP, 20, 380);
        assertEquals(1, canvas.getStickersCount());
        touch(MotionEvent.ACTION_DOWN, 250, 240);
        touch(MotionEvent.ACTION_UP, 250, 240);
        // A tap just inside the corner button. The proxy then calls removeCurSticker.
        touch(MotionEvent.ACTION_DOWN, 201, 191);
        touch(MotionEvent.ACTION_UP, 201, 191);
        assertEquals(1, removeCalls);
        assertEquals(0, canvas.getStickersCount());
        // After the removal the moved area is transparent again.
        assertEquals(0, canvas.getResultBitmap().getPixel(250, 240));
    }

    @Test
    public void rotateButtonTurnsAndZoomsAboutTheCentre() {
        ImageLayer layer = new ImageLayer(400);
        layer.setBitmap(solid(100, Color.BLUE));
        Matrix move = new Matrix();
        move.postTranslate(150, 150);
        // A 100x100 layer moved by 150 covers 150..250 and is centred on (200, 200).
        canvas.addSticker(layer, new Matrix(), move, new Matrix());
        // Dragging the bottom-right button from (250, 250) to (300, 300) doubles the size.
        touch(MotionEvent.ACTION_DOWN, 250, 250);
        // The corner moves from 50√2 ≈ 70.7 to 100√2 ≈ 141.4 pixels from the centre along the same
        // diagonal. That is a factor of 2 with no turn, so the layer becomes 200x200 and spans
        // 100..300.
        touch(MotionEvent.ACTION_MOVE, 300, 300);
        touch(MotionEvent.ACTION_UP, 300, 300);
        Bitmap result = canvas.getResultBitmap();
        // (110, 110) and (290, 290) lie inside 100..300, while (80, 80) lies outside.
        assertEquals(Color.BLUE, result.getPixel(110, 110));
        assertEquals(Color.BLUE, result.getPixel(290, 290));
        assertEquals(0, result.getPixel(80, 80));
        // The scaled layer still contains its centre.
        assertTrue(canvas.getStickers().get(0).containsPoint(200, 200));
    }
}
