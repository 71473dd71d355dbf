/*
 * Lays out a 400x400 sticker canvas above a sticker panel in one activity and fills the panel from
 * StickerGroupLoader's groups. It then taps the fifth cell on the first page. The click listener
 * does the editor's part: it loads the tapped sticker's asset into a layer shifted by 100 and adds
 * that layer to the canvas. The canvas result is then compared pixel for pixel with the asset the
 * test expects.
 */
package photo.imageditor.beautymaker.collage.grid.stickers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerGroupLoader;
import photo.imageditor.beautymaker.collage.grid.stickers.view.MyStickerCanvasView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tapping a sticker in the panel puts it on the canvas. */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {
    @Test
    public void tappedStickerIsDrawnOnTheCanvas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        MyStickerCanvasView canvas = new MyStickerCanvasView(activity);
        canvas.init();
        // A fixed 400x400 size, because the canvas width is later handed to ImageLayer.
        root.addView(canvas, new FrameLayout.LayoutParams(400, 400));
        CollageStickerView panel = new CollageStickerView(activity);
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(480, 300);
        // A top margin of 420 places the panel below the canvas's 400 pixels, so the two don't
        // overlap.
        below.topMargin = 420;
        root.addView(panel, below);
        panel.setAdapterData(new StickerGroupLoader(activity).getItems());
        // What the editors' listener does with a built-in sticker.
        panel.setOnBarViewItemClickListener(sticker -> {
            // getWidth() is read at tap time, after layout, so it returns 400.
            ImageLayer layer = new ImageLayer(canvas.getWidth());
            layer.setBitmap(BitmapUtils.loadAssetBitmap(activity.getResources(), sticker.getImageFileName()));
            Matrix move = new Matrix();
            move.postTranslate(100, 100);
            canvas.addSticker(layer, new Matrix(), move, new Matrix());
        });
        panel.loadData();
        // Idling runs queued main-thread work before the pager's children are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = panel.findViewById(R.id.stickerIcon);
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.recycleView);
        // The first page's grid is expected to hold 24 stickers.
        assertEquals(24, grid.getAdapter().getItemCount());
        // Child 4 is the fifth cell; the test expects it to be stickers/emoji/5.png.
        grid.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, canvas.getStickersCount());
        Bitmap sticker = BitmapUtils.loadAssetBitmap(activity.getResources(), "stickers/emoji/5.png");
        Bitmap drawn = canvas.getResultBitmap();
        // The asset pixel (48, 48) must be non-transparent, so the comparison below means
        // something.
        assertNotEquals(0, sticker.getPixel(48, 48));
        // That pixel appears at (148, 148) on the canvas: the layer's translation of 100 on each
        // axis, drawn at the asset's own size.
        assertEquals(sticker.getPixel(48, 48), drawn.getPixel(148, 148));
        // No sticker pixels are expected at (300, 300).
        assertEquals(0, drawn.getPixel(300, 300));
    }
}
