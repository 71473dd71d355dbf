/*
 * Builds the brush screen and keeps the painting as a list of strokes. The size bar, the brush
 * list, the colour wheel and the tool buttons only set the shared fields brushSize, currentBrush
 * and mode. Each touch down asks newStroke for a stroke built from those fields at that moment, so
 * a change affects only later strokes. DrawView repaints every stroke into its transparent layer
 * after each touch. Done hands that layer to finishDrawing, which crops it with paintedBounds and
 * publishes it through the static resultBitmap and the intent extras.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.brush.BlurBrush;
import photo.imageditor.beautymaker.collage.grid.brush.BrushColorAdapter;
import photo.imageditor.beautymaker.collage.grid.brush.BrushResource;
import photo.imageditor.beautymaker.collage.grid.brush.BrushSizeAdjustBar;
import photo.imageditor.beautymaker.collage.grid.brush.BrushStroke;
import photo.imageditor.beautymaker.collage.grid.brush.ColorBrushProvider;
import photo.imageditor.beautymaker.collage.grid.brush.ColorRes;
import photo.imageditor.beautymaker.collage.grid.brush.EraserBrush;
import photo.imageditor.beautymaker.collage.grid.brush.LocalImageBrushRes;
import photo.imageditor.beautymaker.collage.grid.brush.ParticleBrush;
import photo.imageditor.beautymaker.collage.grid.brush.StampBrush;
import photo.imageditor.beautymaker.collage.grid.brush.StickerBrushProvider;
import photo.imageditor.beautymaker.collage.grid.brush.StickerRes;
import photo.imageditor.beautymaker.collage.grid.brush.TextureBrush;
import photo.imageditor.beautymaker.collage.grid.colorpicker.ColorListener;
import photo.imageditor.beautymaker.collage.grid.colorpicker.ColorWheelView;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;

/**
 * The brush screen. It shows FreedCollageImageDrawActivity.brushBitmap and lets the user paint
 * over it. Done returns RESULT_OK with the strokes, cropped to their bounds on a transparent
 * bitmap, in resultBitmap, and the extras topx, topy (where the crop starts in the drawing area)
 * and allx, ally (the size of the drawing area). Nothing painted leaves resultBitmap null.
 */
public class BrushUtilsActivity extends FragmentBlurTemplateBaseActivity {
    /**
     * Read by the caller after RESULT_OK; finishDrawing sets it to null first, so a drawing with
     * no painted pixel never returns a bitmap from an earlier session.
     */
    public static Bitmap resultBitmap;
    /**
     * MODE_BRUSH is the default, and choosing a list item or a wheel colour resets it; the other
     * three modes are set only by their tool buttons.
     */
    private static final int MODE_BRUSH = 0;
    private static final int MODE_ERASER = 1;
    private static final int MODE_STAMP = 2;
    private static final int MODE_TEXTURE = 3;
    private FrameLayout drawArea;
    private DrawView drawView;
    private ColorWheelView colorWheel;
    private BrushColorAdapter adapter;
    private BrushResource currentBrush;
    private int mode = MODE_BRUSH;
    /**
     * Pixel width for new strokes, 10 dp until the size bar reports a value.
     */
    private int brushSize;
    /**
     * 24 dp, the reference size that newStroke turns brushSize into a percentage for particle
     * brushes; with the default 10 dp that gives 10 * 100 / 24 ≈ 41.7.
     */
    private int maxBrushSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brush_utils);
        final Bitmap picture = FreedCollageImageDrawActivity.brushBitmap;
        ((ImageView) findViewById(R.id.brush_image)).setImageBitmap(picture);
        drawArea = (FrameLayout) findViewById(R.id.brush_area);
        drawView = new DrawView(this);
        drawArea.addView(drawView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final View container = findViewById(R.id.brush_container);
        // Posted so that it runs after layout; before that the container reports 0 by 0, and the
        // guard below would skip the sizing.
        container.post(new Runnable() {
            @Override
            public void run() {
                // The drawing area takes the picture's aspect, as large as the container allows.
                if (picture != null && container.getWidth() > 0 && container.getHeight() > 0) {
                    // Example: a container of 1080 x 1500 and a picture of 2000 x 1000 give
                    // min(0.54, 1.5) = 0.54, so the area becomes 1080 x 540, centred.
                    float scale = Math.min((float) container.getWidth() / picture.getWidth(), (float) container.getHeight() / picture.getHeight());
                    drawArea.setLayoutParams(new FrameLayout.LayoutParams(Math.round(picture.getWidth() * scale), Math.round(picture.getHeight() * scale), Gravity.CENTER));
                }
            }
        });

        brushSize = DensityUtil.dpToPx(this, 10.0f);
        maxBrushSize = DensityUtil.dpToPx(this, 24.0f);
        ((BrushSizeAdjustBar) findViewById(R.id.brush_size_bar)).setListener(new BrushSizeAdjustBar.OnSizeChangeListener() {
            @Override
            public void onSizeSelected(int size) {
                // Strokes already drawn keep their width, because newStroke fixes the width ratio
                // when a stroke starts.
                brushSize = size;
            }
        });

        // Colour brushes first, the sticker brushes after the second colour.
        adapter = new BrushColorAdapter(this, ColorBrushProvider.getInstance(getApplicationContext()), StickerBrushProvider.getInstance(getApplicationContext()));
        adapter.setOnItemClickListener(new BrushColorAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, BackgroundRes backgroundRes) {
                currentBrush = (BrushResource) backgroundRes;
                mode = MODE_BRUSH;
            }
        });
        // Takes the adapter's current selection, so the first stroke has a brush even before any
        // item is tapped.
        currentBrush = adapter.getSelectedBrush();
        RecyclerView list = (RecyclerView) findViewById(R.id.brush_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);

        colorWheel = (ColorWheelView) findViewById(R.id.brush_color_wheel);
        colorWheel.addColorListener(new ColorListener() {
            @Override
            public void onColorChanged(int color, boolean isInteracting, boolean isFinal) {
                // Only the final value of a user drag makes a new colour brush; intermediate
                // values and programmatic changes are ignored, and the wheel closes once the
                // colour is chosen.
                if (isInteracting && isFinal) {
                    ColorRes colorRes = new ColorRes();
                    colorRes.setContext(getApplicationContext());
                    colorRes.setColor(color);
                    currentBrush = colorRes;
                    mode = MODE_BRUSH;
                    colorWheel.setVisibility(View.GONE);
                }
            }
        });
        setModeButton(R.id.brush_tool_eraser, MODE_ERASER);
        setModeButton(R.id.brush_tool_stamp, MODE_STAMP);
        setModeButton(R.id.brush_tool_texture, MODE_TEXTURE);
        findViewById(R.id.brush_tool_wheel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the wheel between shown and gone.
                colorWheel.setVisibility(colorWheel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.btn_brush_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.btn_brush_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDrawing();
            }
        });
    }

    /**
     * Changes only the mode and keeps currentBrush; the mode lasts until a list item or a wheel
     * colour sets MODE_BRUSH again.
     */
    private void setModeButton(int id, final int buttonMode) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = buttonMode;
            }
        });
    }

    /**
     * A stroke of the current tool: the eraser, the selected sticker brush's icon stamped or used
     * as a texture, or the selected brush itself (particles of a sticker brush, a glowing line of a
     * colour).
     */
    private BrushStroke newStroke(int width) {
        // The branches are checked in order. In stamp mode with a colour brush, the stamp branch
        // is skipped and the final else gives a BlurBrush.
        BrushStroke stroke;
        if (mode == MODE_ERASER) {
            stroke = new EraserBrush();
        } else if (mode == MODE_STAMP && currentBrush instanceof StickerRes) {
            LocalImageBrushRes stamp = new LocalImageBrushRes();
            stamp.setContext(getApplicationContext());
            stamp.setImageFileName(currentBrush.getIconFileName());
            stamp.setImageType(BackgroundRes.IconType.ASSERT);
            stamp.loadBitmap();
            stroke = new StampBrush(stamp);
        } else if (mode == MODE_TEXTURE) {
            if (currentBrush instanceof StickerRes) {
                // TextureBrush.texture is static and is assigned before the stroke is built. A
                // colour brush gets an 8 x 8 tile filled with its colour.
                TextureBrush.texture = currentBrush.getIconBitmap();
            } else if (currentBrush instanceof ColorRes) {
                TextureBrush.texture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                TextureBrush.texture.eraseColor(((ColorRes) currentBrush).getColor());
            }
            stroke = new TextureBrush(currentBrush);
        } else if (currentBrush instanceof StickerRes) {
            stroke = new ParticleBrush(currentBrush, brushSize * 100f / maxBrushSize);
        } else {
            stroke = new BlurBrush(currentBrush);
        }
        // Width as a fraction of the view width; for example, 30 px on a 1000 px view gives 0.03.
        stroke.setStrokeRatio((float) brushSize / width);
        return stroke;
    }

    private void finishDrawing() {
        Intent intent = new Intent();
        resultBitmap = null;
        // The extras are in layer pixels. Strokes covering x 100 to 299 on an 800 px layer give
        // topx 100, allx 800 and a crop 200 px wide, which the caller can place in proportion.
        Bitmap layer = drawView.layer;
        Rect bounds = layer != null ? paintedBounds(layer) : null;
        if (bounds != null) {
            // The crop is a new bitmap, so resultBitmap stays valid after the DrawView and its
            // layer go away with the activity.
            resultBitmap = Bitmap.createBitmap(layer, bounds.left, bounds.top, bounds.width(), bounds.height());
            intent.putExtra("topx", (float) bounds.left);
            intent.putExtra("topy", (float) bounds.top);
            intent.putExtra("allx", (float) layer.getWidth());
            intent.putExtra("ally", (float) layer.getHeight());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The smallest rectangle holding every pixel that is not fully transparent, or null.
     */
    private static Rect paintedBounds(Bitmap bitmap) {
        // Scans every pixel once. It needs a temporary int array of width * height entries for
        // each call.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The unsigned shift isolates the alpha byte; any alpha above zero counts as
                // painted.
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right stays -1 when no pixel is painted. Otherwise the right and bottom edges are
        // exclusive: a single pixel at (5, 7) gives Rect(5, 7, 6, 8), one pixel wide and high.
        return right < 0 ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    /**
     * Holds the strokes and paints them, in order, into a transparent layer of its own size, so
     * the eraser clears strokes and never the picture under it.
     */
    private class DrawView extends View {
        /**
         * The whole history, in drawing order, replayed on every repaint; strokes are only ever
         * added.
         */
        private List<BrushStroke> strokes = new ArrayList<>();
        private BrushStroke current;
        /**
         * Null until the view first gets a non-zero size; finishDrawing reads it directly.
         */
        Bitmap layer;

        DrawView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // A new bitmap starts empty, so the kept strokes are replayed into it.
            if (w > 0 && h > 0) {
                layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                paintStrokes();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches are declined before the layer exists, so no stroke is recorded without
            // somewhere to paint it.
            if (layer == null) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    current = newStroke(getWidth());
                    current.moveTo(x, y);
                    strokes.add(current);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // current is null after an UP, so a MOVE that arrives without a new DOWN is
                    // consumed and ignored.
                    if (current == null) {
                        return true;
                    }
                    // Particle strokes take a point only once it is far enough from the last.
                    if (current instanceof ParticleBrush) {
                        current.addPointIfFar(x, y, 0);
                    } else {
                        current.lineTo(x, y);
                    }
                    // The UP point is added first, then the stroke is closed; it stays in strokes
                    // for later repaints.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        current = null;
                    }
                    break;
                // Other actions, such as extra pointers, are consumed without a repaint.
                default:
                    return true;
            }
            // A full replay on every event, so the cost of a repaint grows with the number of
            // strokes.
            paintStrokes();
            return true;
        }

        private void paintStrokes() {
            // Strokes are drawn again from scratch, so the layer must be cleared first; without
            // this, each repaint would draw every stroke over its previous copy.
            layer.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(layer);
            for (BrushStroke stroke : strokes) {
                stroke.draw(canvas);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (layer != null) {
                // Only the stroke layer is drawn here; the picture is shown by the separate
                // ImageView underneath.
                canvas.drawBitmap(layer, 0, 0, null);
            }
        }
    }
}
