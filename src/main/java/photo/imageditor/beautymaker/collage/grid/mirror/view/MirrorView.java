/*
 * Lays out a mirror-effect editor inside a RelativeLayout: mainTouchView holds the photo with its
 * pan and zoom, and up to five plain ImageViews show copies of the bitmap it reports, flipped or
 * rotated by per-layout matrices. The current LayoutType drives four places that must agree:
 * layoutViews positions the tiles, setMirrorImageBitmap picks each tile's matrix,
 * MirrorTouchListener turns drags on a copy into moves on mainTouchView with the flipped axes
 * negated, and getResultBitmap redraws the same arrangement at export size. Callers set the type
 * with setLayoutType and then call setViewSize, which lays out the tiles, reloads the photo and
 * shows a shape overlay for THREE_ types. getResultBitmap then stacks an optional blend layer from
 * drawBackground and the sticker canvas on top; sticker add, copy, select and remove flow through
 * the StickerCallback methods, and backgrounds go to bgImageView.
 */
package photo.imageditor.beautymaker.collage.grid.mirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.mirror.MirrorBlendItem;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.FilterUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.resource.FilterIconItem;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterFactory;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b.ResultCallback;
import photo.imageditor.beautymaker.collage.grid.stickers.control.ImageTransformPanel;
import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerCallback;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;
import photo.imageditor.beautymaker.collage.grid.stickers.view.MyStickerCanvasView;
import photo.imageditor.beautymaker.collage.grid.view.TextStickerListener;
import photo.imageditor.beautymaker.collage.grid.widget.SelectableItem;
import photo.imageditor.beautymaker.collage.grid.widget.background.AssetBackground;
import photo.imageditor.beautymaker.collage.grid.widget.background.BlurBackground;

public class MirrorView extends RelativeLayout implements StickerCallback, StickerActionListener {
    /**
     * Static, so one value is shared by every MirrorView in the process. setShapeAlpha writes it
     * and getResultBitmap uses it as the paint alpha for the blend overlay; 255 is fully opaque.
     */
    private static int shapeAlpha = 255;
    public Boolean enabled = false;
    FrameLayout imageContainer;
    ImageView shapeMaskView;
    /**
     * firstImageView to fifthImageView are passive tiles. They show mirrorBitmap under a
     * per-layout matrix and forward drags to mainTouchView through MirrorTouchListener; only the
     * tiles a layout uses are made visible.
     */
    ImageView firstImageView;
    ImageView secondImageView;
    ImageView thirdImageView;
    ImageView fourthImageView;
    ImageView fifthImageView;
    /**
     * The only tile that holds the real photo and its pan and zoom state. Every other tile only
     * shows a copy of what this view reports through mirrorBitmapListener.
     */
    MaskMirrorImageViewTouch mainTouchView;
    /**
     * Receives true whenever any tile is touched or the main view reports a selection change; this
     * class never passes false.
     */
    public ToolVisibilityListener toolVisibilityListener;
    /**
     * Read by layoutViews, setMirrorImageBitmap, updateShapeImage, the touch listener and
     * getResultBitmap, so it must be set before setViewSize for all of them to agree.
     */
    LayoutType layoutType = LayoutType.LEFTRIGHT;
    /**
     * Only returned by getRadius; nothing here changes it from -1.
     */
    private float radius = -1;
    /**
     * Side length of the destination square used when drawBackground draws the centre-cropped
     * photo.
     */
    private int defaultSize = 960;
    /**
     * Chooses tileBitmap over a plain stretch in getBitmapForSize.
     */
    private boolean useTiling = true;
    /**
     * Selects the base layer in drawBackground: 1 is solidColor alone, 2 is the tiled
     * localBackground, and any other value is the centre-cropped photoBitmap.
     */
    private int backgroundType = 1;
    public int solidColor = Color.WHITE;
    /**
     * The unfiltered source photo. This view recycles it when setPictureImageBitmap replaces it
     * with a different bitmap.
     */
    Bitmap pictureBitmap;
    /**
     * Last bitmap reported by mainTouchView and shared by every mirror tile; recycled when a
     * different one arrives.
     */
    Bitmap mirrorBitmap;
    /**
     * Asset path of the current shape overlay, kept so getResultBitmap can load the overlay again
     * at export time.
     */
    String forwardImagePath;
    /**
     * Shape overlay scaled to the view width and shown in shapeMaskView; replaced and recycled on
     * each setForwardImage call.
     */
    Bitmap forwardBitmap;
    /**
     * When non-null, getResultBitmap draws a blended background layer over the mirror composition.
     */
    private MirrorBlendItem blendItem;
    /**
     * When present and not recycled, getResultBitmap draws this directly instead of building a
     * layer through drawBackground.
     */
    private Bitmap cachedBitmap;
    private Bitmap backgroundBitmap;
    private BackgroundRes backgroundRes;
    /**
     * Color of the last ColorBackgroundRes, used to fill the 200 x 200 background bitmap.
     */
    private int fillColor;
    private FilterIconItem currentFilter;
    /**
     * Result of the last GPU filter. Whenever non-null it replaces pictureBitmap as the displayed
     * source in applyLayout and setViewSize.
     */
    private Bitmap filteredBitmap;
    private MyStickerCanvasView stickerCanvasView;
    private ImageTransformPanel transformPanel;
    /**
     * Image sticker last added, selected or clicked; onStickerCopy duplicates it.
     */
    private SelectableItem selectedItem;
    private TextSticker selectedTextSticker;
    /**
     * Text sticker currently open in the text editor; reapplyEditingSticker refreshes it after
     * edits.
     */
    private TextSticker editingSticker;
    private TextStickerListener textStickerListener;
    final float baseScale = 0.0f;
    float lastRotation;
    float startRotation = 0;
    public boolean hasChanged = false;
    /**
     * Gesture state for the mirror tiles: 1 is a one-finger drag, 2 means a pointer just lifted
     * and the next move must re-anchor, 3 is a two-finger pinch.
     */
    int touchMode;
    PointF lastPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * posX, posY, flag and mode are remembered from the last addSticker (posX and posY also from
     * addBrushSticker) so onStickerCopy can add a duplicate.
     */
    float posX;
    float posY;
    int mode;
    boolean flag;
    /**
     * Starts at 1 so the first pinch ratio never divides by zero before a real spacing is stored.
     */
    float lastDistance = 1;
    @BindView(R.id.img_bg_filter)
    ImageView img_bg_filter;
    @BindView(R.id.bg_img_sticker)
    ImageView bgImageView;
    /**
     * Transparent border, in pixels, that addSticker draws around each image sticker bitmap on
     * every side.
     */
    private int padding = 5;
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper; it is used to
     * post sticker touch-state changes after the current event finishes.
     */
    private Handler handler = new Handler();
    private SizeChangedListener sizeChangedListener;
    /**
     * Read only when backgroundType is 2 and cast to StickerInfo there.
     */
    private BackgroundRes localBackground;
    /**
     * Source for the centre-cropped square background when backgroundType is neither 1 nor 2.
     */
    private Bitmap photoBitmap;
    /**
     * -1 lets clearBackground drop the backgroundBitmap reference; setBackgroundBitmap resets it
     * to -1 each time.
     */
    private int backgroundMode = -1;
    Context context;

    /**
     * Each constructor stores the context and calls init, so the child views exist before any
     * setter runs.
     */
    public MirrorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MirrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Replaces the source photo. The old picture is recycled only when it is a different, live
     * bitmap, and any previous filter result is dropped because it was derived from the old photo.
     */
    public void setPictureImageBitmap(final Bitmap bitmap) {
        if (bitmap != pictureBitmap && pictureBitmap != null && !pictureBitmap.isRecycled()) {
            // Detaching first keeps the touch view from drawing a bitmap that is about to be
            // recycled.
            mainTouchView.setImageBitmap(null);
            pictureBitmap.recycle();
            pictureBitmap = null;
        }
        // The identity check keeps the filtered result from being recycled when it is the same
        // object as pictureBitmap.
        if (filteredBitmap != null && filteredBitmap != pictureBitmap && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
        filteredBitmap = null;
        pictureBitmap = bitmap;
        // The mirror tiles change only when the touch view reports a new bitmap through
        // mirrorBitmapListener.
        mainTouchView.setImageBitmap(bitmap, true, null, 2.5f);
    }

    /**
     * Hands the bitmap to the touch view without touching pictureBitmap or filteredBitmap;
     * setViewSize uses it after a layout change.
     */
    private void setPictureWithMirrStyleChange(Bitmap bitmap) {
        mainTouchView.setImageBitmap(bitmap, true, null, 2.5f);
    }


    /**
     * Empties the touch view while keeping its state, then lets applyLayout reload it. Because
     * filteredBitmap was just assigned, applyLayout picks that result.
     */
    private void setFilterBitmapNoReset(Bitmap bitmap) {
        mainTouchView.setImageBitmapWithStatKeep(null);
        applyLayout(layoutType, true);
        mainTouchView.invalidate();
    }

    /**
     * Passes the given type to applyLayout only; the layoutType field is left unchanged.
     */
    public void setPictureImageBitmap(LayoutType layoutType) {
        applyLayout(layoutType, false);
    }

    private void applyLayout(LayoutType layoutType2, boolean flipVerticalOnly) {
        // The filtered result wins over the original whenever one exists.
        Bitmap bitmap = this.pictureBitmap;
        if (filteredBitmap != null) {
            bitmap = filteredBitmap;
        }
        // With no usable bitmap the mirror flags are left as they were and nothing is loaded.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Both flags are cleared first so a type with no flags, such as LEFTRIGHT or any THREE_
        // type, does not keep flags from the previous type.
        mainTouchView.setIsHorizontalMirror(false);
        mainTouchView.setIsVerticalMirror(false);
        Matrix matrix = new Matrix();
        if (layoutType2 == LayoutType.FOURRIGHTLEFT || layoutType2 == LayoutType.FOURBOTTOMBOTTOM) {
            mainTouchView.setIsHorizontalMirror(true);
        } else if (layoutType2 == LayoutType.FOURTOPBOTTOM) {
            mainTouchView.setIsVerticalMirror(true);
        } else if (layoutType2 == LayoutType.FOURBOTTOMTOP) {
            mainTouchView.setIsHorizontalMirror(true);
            mainTouchView.setIsVerticalMirror(true);
        } else if (layoutType2 == LayoutType.SIXRIGHTLEFT) {
            mainTouchView.setIsHorizontalMirror(true);
        }
        // The bitmap is reloaded after the flags are set, so the touch view renders with the new
        // mirror flags.
        mainTouchView.setImageBitmap(bitmap, true, null, 2.5f);
    }

    /**
     * The 17 non-reversed shape types. They share LEFTRIGHT geometry: main tile on the left,
     * mirrored copy on the right.
     */
    private boolean isThreeLayout() {
        return layoutType == LayoutType.THREE_HEART ||
                layoutType == LayoutType.THREE_CIRCLE ||
                layoutType == LayoutType.THREE_DOUBLE_CIRCLE ||
                layoutType == LayoutType.THREE_TRIANGLE ||
                layoutType == LayoutType.THREE_SCREEN ||
                layoutType == LayoutType.THREE_SHIELD ||
                layoutType == LayoutType.THREE_APPLE ||
                layoutType == LayoutType.THREE_PAGES ||
                layoutType == LayoutType.THREE_COVER ||
                layoutType == LayoutType.THREE_WINDOW ||
                layoutType == LayoutType.THREE_SIYE ||
                layoutType == LayoutType.THREE_CLOCK ||
                layoutType == LayoutType.THREE_FLY ||
                layoutType == LayoutType.THREE_BOOK ||
                layoutType == LayoutType.THREE_HEART2 ||
                layoutType == LayoutType.THREE_DOUBLE_HEART ||
                layoutType == LayoutType.THREE_YEZI;
    }

    /**
     * The 16 reversed shape types; they use RIGHTLEFT geometry. THREE_SIYE has no reversed twin,
     * so it appears only in isThreeLayout.
     */
    private boolean isThreeReversedLayout() {
        return layoutType == LayoutType.THREE_HEART_R ||
                layoutType == LayoutType.THREE_CIRCLE_R ||
                layoutType == LayoutType.THREE_DOUBLE_CIRCLE_R ||
                layoutType == LayoutType.THREE_TRIANGLE_R ||
                layoutType == LayoutType.THREE_SCREEN_R ||
                layoutType == LayoutType.THREE_SHIELD_R ||
                layoutType == LayoutType.THREE_APPLE_R ||
                layoutType == LayoutType.THREE_PAGES_R ||
                layoutType == LayoutType.THREE_COVER_R ||
                layoutType == LayoutType.THREE_WINDOW_R ||
                layoutType == LayoutType.THREE_CLOCK_R ||
                layoutType == LayoutType.THREE_FLY_R ||
                layoutType == LayoutType.THREE_BOOK_R ||
                layoutType == LayoutType.THREE_HEART2_R ||
                layoutType == LayoutType.THREE_DOUBLE_HEART_R ||
                layoutType == LayoutType.THREE_YEZI_R;
    }

    /**
     * Called through mirrorBitmapListener with the touch view's latest rendering. It clears all
     * five tiles before recycling the previous mirror bitmap, then sets each used tile's matrix
     * about the bitmap centre. A null bitmap leaves every tile empty.
     */
    public void setMirrorImageBitmap(Bitmap bitmap) {
        // An identical bitmap passed again is not recycled, since the tiles would still be showing
        // it.
        if (mirrorBitmap != bitmap && mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
            firstImageView.setImageBitmap(null);
            secondImageView.setImageBitmap(null);
            thirdImageView.setImageBitmap(null);
            fourthImageView.setImageBitmap(null);
            fifthImageView.setImageBitmap(null);
            mirrorBitmap.recycle();
        }
        // Reset even when the same bitmap arrives, then reassigned below if it is non-null.
        mirrorBitmap = null;
        if (bitmap != null) {
            mirrorBitmap = bitmap;
            int ww = bitmap.getWidth();
            int hh = bitmap.getHeight();
            if (layoutType == LayoutType.LEFTRIGHT || isThreeLayout()) {
                Matrix matrix = new Matrix();
                // Scaling y by -1 and then rotating 180 degrees about the centre is a horizontal
                // flip. For a 400 px wide bitmap the centre is 200, x = 100 maps to 300 and y is
                // unchanged.
                float px = ((float) ww) / 2.0f;
                float py = ((float) hh) / 2.0f;
                matrix.postScale(1.0f, -1.0f, px, py);
                matrix.postRotate(180, px, py);
                // With ScaleType.MATRIX the ImageView applies only this matrix and does no
                // fitting, so the copy lines up with its tile only when the bitmap has the tile's
                // pixel size.
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(bitmap);
            } else if (layoutType == LayoutType.RIGHTLEFT || isThreeReversedLayout()) {
                // Same matrix as LEFTRIGHT; only layoutViews puts the copy on the other side.
                Matrix matrix = new Matrix();
                float px = ((float) ww) / 2.0f;
                float py = ((float) hh) / 2.0f;
                matrix.postScale(1.0f, -1.0f, px, py);
                matrix.postRotate(180, px, py);
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(bitmap);
            } else if (layoutType == LayoutType.TOPBOTTOM) {
                // A plain vertical flip about the centre line, for the copy below the main tile.
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, -1.0f, ((float) ww) / 2.0f, ((float) hh) / 2.0f);
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(bitmap);
            } else if (layoutType == LayoutType.BOTTOMTOP) {
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, -1.0f, ((float) ww) / 2.0f, ((float) hh) / 2.0f);
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(bitmap);
            } else if (layoutType == LayoutType.LEFTBOTTOM) {
                // A 180 degree turn about the centre mirrors both axes at once.
                Matrix matrix = new Matrix();
                matrix.postRotate(180, ((float) ww) / 2.0f, ((float) hh) / 2.0f);
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(bitmap);
            } else if (layoutType == LayoutType.TOPRIGHT) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180, ((float) ww) / 2.0f, ((float) hh) / 2.0f);
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                firstImageView.setImageMatrix(matrix);
                firstImageView.setImageBitmap(bitmap);
            } else if (layoutType == LayoutType.FOURLEFTRIGHT || layoutType == LayoutType.FOURRIGHTLEFT || layoutType == LayoutType.FOURTOPBOTTOM || layoutType == LayoutType.FOURBOTTOMTOP) {
                // Quadrants: first (top-right) is a horizontal flip, second (bottom-left) a
                // vertical flip, third (bottom-right) a 180 degree turn. These match the drag
                // signs in MirrorTouchListener and the export in getResultBitmap.
                Matrix firstMatrix = new Matrix();
                float px = ((float) ww) / 2.0f;
                float py = ((float) hh) / 2.0f;
                firstMatrix.postScale(1.0f, -1.0f, px, py);
                firstMatrix.postRotate(180, px, py);
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                firstImageView.setImageMatrix(firstMatrix);
                firstImageView.setImageBitmap(bitmap);
                Matrix secondMatrix = new Matrix();
                secondMatrix.postScale(1.0f, -1.0f, px, py);
                secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                secondImageView.setImageMatrix(secondMatrix);
                secondImageView.setImageBitmap(bitmap);
                Matrix thirdMatrix = new Matrix();
                thirdMatrix.postRotate(180, px, py);
                thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                thirdImageView.setImageMatrix(thirdMatrix);
                thirdImageView.setImageBitmap(bitmap);
            } else if (layoutType == LayoutType.FOURTOPTOP || layoutType == LayoutType.FOURBOTTOMBOTTOM) {
                // First and second tiles share one horizontal-flip matrix object; the third shows
                // the bitmap unchanged with an identity matrix.
                Matrix mirrorMatrix = new Matrix();
                float px = ((float) ww) / 2.0f;
                float py = ((float) hh) / 2.0f;
                mirrorMatrix.postScale(1.0f, -1.0f, px, py);
                mirrorMatrix.postRotate(180, px, py);
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                firstImageView.setImageMatrix(mirrorMatrix);
                firstImageView.setImageBitmap(bitmap);
                secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                secondImageView.setImageMatrix(mirrorMatrix);
                secondImageView.setImageBitmap(bitmap);
                Matrix thirdMatrix = new Matrix();
                // An empty Matrix is the identity, so this tile shows the rendering unchanged.
                thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                thirdImageView.setImageMatrix(thirdMatrix);
                thirdImageView.setImageBitmap(bitmap);
            } else if (layoutType == LayoutType.SIXLEFTRIGHT) {
                // Right column (first, third and fifth tiles) shows horizontal flips; the left
                // column's lower rows (second and fourth tiles) show the rendering unchanged.
                Matrix firstMatrix = new Matrix();
                float px = ((float) ww) / 2.0f;
                float py = ((float) hh) / 2.0f;
                firstMatrix.postScale(1.0f, -1.0f, px, py);
                firstMatrix.postRotate(180, px, py);
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                firstImageView.setImageMatrix(firstMatrix);
                firstImageView.setImageBitmap(bitmap);
                Matrix secondMatrix = new Matrix();
                secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                secondImageView.setImageMatrix(secondMatrix);
                secondImageView.setImageBitmap(bitmap);
                Matrix thirdMatrix = new Matrix();
                thirdMatrix.postScale(1.0f, -1.0f, px, py);
                thirdMatrix.postRotate(180, px, py);
                thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                thirdImageView.setImageMatrix(thirdMatrix);
                thirdImageView.setImageBitmap(bitmap);
                Matrix fourthMatrix = new Matrix();
                fourthImageView.setScaleType(ImageView.ScaleType.MATRIX);
                fourthImageView.setImageMatrix(fourthMatrix);
                fourthImageView.setImageBitmap(bitmap);
                Matrix fifthMatrix = new Matrix();
                fifthMatrix.postScale(1.0f, -1.0f, px, py);
                fifthMatrix.postRotate(180, px, py);
                fifthImageView.setScaleType(ImageView.ScaleType.MATRIX);
                fifthImageView.setImageMatrix(fifthMatrix);
                fifthImageView.setImageBitmap(bitmap);
            } else if (layoutType == LayoutType.SIXRIGHTLEFT) {
                // SIXRIGHTLEFT builds the same matrices as SIXLEFTRIGHT; the two differ only in
                // the mirror flag set by applyLayout.
                Matrix firstMatrix = new Matrix();
                float px = ((float) ww) / 2.0f;
                float py = ((float) hh) / 2.0f;
                firstMatrix.postScale(1.0f, -1.0f, px, py);
                firstMatrix.postRotate(180, px, py);
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                firstImageView.setImageMatrix(firstMatrix);
                firstImageView.setImageBitmap(bitmap);
                Matrix secondMatrix = new Matrix();
                secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                secondImageView.setImageMatrix(secondMatrix);
                secondImageView.setImageBitmap(bitmap);
                Matrix thirdMatrix = new Matrix();
                thirdMatrix.postScale(1.0f, -1.0f, px, py);
                thirdMatrix.postRotate(180, px, py);
                thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                thirdImageView.setImageMatrix(thirdMatrix);
                thirdImageView.setImageBitmap(bitmap);
                Matrix fourthMatrix = new Matrix();
                fourthImageView.setScaleType(ImageView.ScaleType.MATRIX);
                fourthImageView.setImageMatrix(fourthMatrix);
                fourthImageView.setImageBitmap(bitmap);
                Matrix fifthMatrix = new Matrix();
                fifthMatrix.postScale(1.0f, -1.0f, px, py);
                fifthMatrix.postRotate(180, px, py);
                fifthImageView.setScaleType(ImageView.ScaleType.MATRIX);
                fifthImageView.setImageMatrix(fifthMatrix);
                fifthImageView.setImageBitmap(bitmap);
            }
        } else {
            // Clearing every tile keeps no view pointing at the recycled previous bitmap.
            firstImageView.setImageBitmap(null);
            secondImageView.setImageBitmap(null);
            thirdImageView.setImageBitmap(null);
            fourthImageView.setImageBitmap(null);
            fifthImageView.setImageBitmap(null);
        }
    }

    /**
     * Only stores the type. Nothing is relaid or reloaded until setViewSize runs.
     */
    public void setLayoutType(LayoutType layoutType2) {
        layoutType = layoutType2;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * Inflates the layout into this view, binds the ButterKnife fields img_bg_filter and
     * bgImageView, and wires the tiles. Each tile gets its own MirrorTouchListener, but all of
     * them share the outer gesture fields.
     */
    private void init() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_layout_view_jingx, this, true);
        ButterKnife.bind(this);
        imageContainer = (FrameLayout) findViewById(R.id.imgvwlayout);
        shapeMaskView = (ImageView) findViewById(R.id.imgShapeMask);
        firstImageView = (ImageView) findViewById(R.id.img_try_use);
        firstImageView.setOnTouchListener(new MirrorTouchListener());
        secondImageView = (ImageView) findViewById(R.id.imageView2);
        secondImageView.setOnTouchListener(new MirrorTouchListener());
        thirdImageView = (ImageView) findViewById(R.id.imageView3);
        thirdImageView.setOnTouchListener(new MirrorTouchListener());
        fourthImageView = (ImageView) findViewById(R.id.imageView4);
        fourthImageView.setOnTouchListener(new MirrorTouchListener());
        fifthImageView = (ImageView) findViewById(R.id.imageView5);
        fifthImageView.setOnTouchListener(new MirrorTouchListener());
        mainTouchView = (MaskMirrorImageViewTouch) findViewById(R.id.mainTouchView);
        // Any selection change, whatever nSelectedState is, tells the listener to show tools.
        mainTouchView.selectStateListener = new MaskMirrorImageViewTouch.OnSelectStateListener() {
            @Override
            public void onSelectStateChanged(int nSelectedState) {
                if (MirrorView.this.toolVisibilityListener != null) {
                    MirrorView.this.toolVisibilityListener.onToolVisibilityChanged(true);
                }
            }
        };
        // This link keeps the tiles in sync: every bitmap the touch view reports goes straight
        // into setMirrorImageBitmap.
        mainTouchView.mirrorBitmapListener = new MaskMirrorImageViewTouch.OnMirrorBitmapListener() {
            @Override
            public void onMirrorBitmap(Bitmap bitmap) {
                MirrorView.this.setMirrorImageBitmap(bitmap);
            }
        };
        // Double tap is turned off so only the gestures handled here and in the touch view change
        // the zoom.
        mainTouchView.setDoubleTapToZoomEnabled(false);
        // The sticker canvas is initialised and given this view as its StickerCallback, so the
        // selection, copy and remove callbacks below arrive here.
        stickerCanvasView = (MyStickerCanvasView) findViewById(R.id.sticker_canvas_view);
        stickerCanvasView.init();
        stickerCanvasView.setVisibility(VISIBLE);
        stickerCanvasView.setStickerCallBack(this);
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The last size passed to setViewSize.
     */
    int viewWidth, viewHeight;

    /**
     * Main entry after a layout or size change. Order matters: clear the touch state, place the
     * tiles for the current layoutType, reset the display for the new tile size, reload the photo,
     * then show the shape overlay for THREE_ types.
     */
    public void setViewSize(int width, int height) {
        startRotation = 0;
        mainTouchView.resetState();
        viewHeight = height;
        viewWidth = width;
        layoutViews(viewWidth, viewHeight);
        requestLayout();
        mainTouchView.resetDisplay();
        mainTouchView.setFitToScreen(true);
        mainTouchView.setVisibility(View.VISIBLE);
        // Hidden here so non-shape layouts show no stale overlay; updateShapeImage makes it
        // visible again only for THREE_ types.
        shapeMaskView.setVisibility(View.INVISIBLE);
        invalidate();
        Bitmap bitmap = pictureBitmap;
        if (filteredBitmap != null) {
            bitmap = filteredBitmap;
        }
        // If neither bitmap exists, null is passed to the touch view.
        setPictureWithMirrStyleChange(bitmap);
        updateShapeImage();
    }

    /**
     * Maps each THREE_ type and its _R twin to the same asset. Other types make no call, so the
     * mask stays hidden from setViewSize. The overlay is sized from getWidth(), so this needs a
     * laid-out view.
     */
    public void updateShapeImage() {
        if (layoutType == LayoutType.THREE_HEART || layoutType == LayoutType.THREE_HEART_R) {
            setForwardImage("mirror/s/img_3d_heart.png");
        } else if (layoutType == LayoutType.THREE_APPLE) {
            setForwardImage("mirror/s/img_3d_apple.png");
        } else if (layoutType == LayoutType.THREE_APPLE_R) {
            setForwardImage("mirror/s/img_3d_apple.png");
        } else if (layoutType == LayoutType.THREE_PAGES) {
            setForwardImage("mirror/s/img_3d_pages.png");
        } else if (layoutType == LayoutType.THREE_PAGES_R) {
            setForwardImage("mirror/s/img_3d_pages.png");
        } else if (layoutType == LayoutType.THREE_COVER) {
            setForwardImage("mirror/s/img_3d_cover.png");
        } else if (layoutType == LayoutType.THREE_COVER_R) {
            setForwardImage("mirror/s/img_3d_cover.png");
        } else if (layoutType == LayoutType.THREE_WINDOW) {
            setForwardImage("mirror/s/img_3d_window.png");
        } else if (layoutType == LayoutType.THREE_WINDOW_R) {
            setForwardImage("mirror/s/img_3d_window.png");
        } else if (layoutType == LayoutType.THREE_SIYE) {
            setForwardImage("mirror/s/img_3d_siye.png");
        } else if (layoutType == LayoutType.THREE_CLOCK) {
            setForwardImage("mirror/s/img_3d_clock.png");
        } else if (layoutType == LayoutType.THREE_CLOCK_R) {
            setForwardImage("mirror/s/img_3d_clock.png");
        } else if (layoutType == LayoutType.THREE_FLY) {
            setForwardImage("mirror/s/img_3d_fly.png");
        } else if (layoutType == LayoutType.THREE_FLY_R) {
            setForwardImage("mirror/s/img_3d_fly.png");
        } else if (layoutType == LayoutType.THREE_BOOK) {
            setForwardImage("mirror/s/img_3d_book.png");
        } else if (layoutType == LayoutType.THREE_BOOK_R) {
            setForwardImage("mirror/s/img_3d_book.png");
        } else if (layoutType == LayoutType.THREE_HEART2) {
            setForwardImage("mirror/s/img_3d_heart2.png");
        } else if (layoutType == LayoutType.THREE_HEART2_R) {
            setForwardImage("mirror/s/img_3d_heart2.png");
        } else if (layoutType == LayoutType.THREE_DOUBLE_HEART || layoutType == LayoutType.THREE_DOUBLE_HEART_R) {
            setForwardImage("mirror/s/img_3d_double_heart.png");
        } else if (layoutType == LayoutType.THREE_YEZI || layoutType == LayoutType.THREE_YEZI_R) {
            setForwardImage("mirror/s/img_3d_yezi.png");
        } else if (layoutType == LayoutType.THREE_CIRCLE || layoutType == LayoutType.THREE_CIRCLE_R) {
            setForwardImage("mirror/s/img_3d_circle.png");
        } else if (layoutType == LayoutType.THREE_DOUBLE_CIRCLE || layoutType == LayoutType.THREE_DOUBLE_CIRCLE_R) {
            setForwardImage("mirror/s/img_3d_double_circle.png");
        } else if (layoutType == LayoutType.THREE_TRIANGLE || layoutType == LayoutType.THREE_TRIANGLE_R) {
            setForwardImage("mirror/s/img_3d_triangle.png");
        } else if (layoutType == LayoutType.THREE_SCREEN || layoutType == LayoutType.THREE_SCREEN_R) {
            setForwardImage("mirror/s/img_3d_screen.png");
        } else if (layoutType == LayoutType.THREE_SHIELD || layoutType == LayoutType.THREE_SHIELD_R) {
            setForwardImage("mirror/s/img_3d_shield.png");
        }
    }

    /**
     * Loads an asset overlay, makes a mutable ARGB_8888 copy, scales it to the current view width
     * and shows it. Each intermediate bitmap is recycled only when it is not the one kept.
     */
    private void setForwardImage(String string) {
        forwardImagePath = string;
        // The mask view lets go of the old overlay before that overlay is recycled.
        shapeMaskView.setImageBitmap(null);
        if (!(forwardBitmap == null || forwardBitmap.isRecycled())) {
            forwardBitmap.recycle();
            forwardBitmap = null;
        }
        Bitmap imageBitmap = BitmapUtils.loadAssetBitmap(getResources(), string);
        // copy returns a new bitmap, so the loaded original is recycled once it is no longer
        // needed.
        Bitmap mutableCopy = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (mutableCopy != imageBitmap) {
            imageBitmap.recycle();
        }
        // resizeToWidth may return its input, and the identity check below then keeps the
        // displayed bitmap alive.
        forwardBitmap = BitmapUtils.resizeToWidth(mutableCopy, getWidth());
        if (!(mutableCopy == forwardBitmap || mutableCopy == null || mutableCopy.isRecycled())) {
            mutableCopy.recycle();
        }
        shapeMaskView.setImageBitmap(forwardBitmap);
        shapeMaskView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a fresh filter group from the factory's sub-filters, each with the given intensity.
     * It always filters pictureBitmap, never the last result, so filters replace each other
     * instead of stacking. The cast needs createFilter to return a GPUImageFilterGroup; a null
     * item leaves the current result as it is.
     */
    public void setFilter(FilterIconItem iconItem, float intensity) {
        currentFilter = iconItem;
        if (currentFilter != null) {
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            for (GPUImageFilter baseFilter : ((GPUImageFilterGroup) FilterFactory.createFilter(getContext(), currentFilter.getFilterType())).getFilters()) {
                FilterUtils.setIntensity(baseFilter, intensity);
                filterGroup.addFilter(baseFilter);
            }
            FilterUtils.applyGpuFilter(pictureBitmap, filterGroup, new ResultCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    // The old result is recycled unless it is the source photo itself.
                    if (!(filteredBitmap == null || filteredBitmap == pictureBitmap || filteredBitmap.isRecycled())) {
                        filteredBitmap.recycle();
                    }
                    filteredBitmap = null;
                    filteredBitmap = bitmap;
                    setFilterBitmapNoReset(filteredBitmap);
                }
            });
        }
    }

    public FilterIconItem getCurrentFilterRes() {
        return currentFilter;
    }

    /**
     * Builds the export bitmap. For each layout it asks the touch view to render the main tile at
     * export size, draws that rendering and its mirrored copies where layoutViews puts the tiles,
     * then adds the shape overlay, the blend layer and the sticker layer in that order.
     */
    public Bitmap getResultBitmap(int boothWidth, float aspectRatio) {
        final Paint paint = new Paint();
        // Height is width times aspect ratio, rounded. For 1080 and 1.25 it gives 1350.5,
        // truncated to 1350.
        final int pictureViewHeight = (int) (((double) (((float) boothWidth) * aspectRatio)) + 0.5d);
        final Bitmap bitmap = Bitmap.createBitmap(boothWidth, pictureViewHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        if (layoutType == LayoutType.LEFTRIGHT || isThreeLayout()) {
            // Half the width, rounded. 1080 gives 540; an odd 1081 gives 541, and the right copy's
            // last column falls outside the canvas and is clipped.
            int sourceWidth = (int) ((((float) boothWidth) / 2.0f) + 0.5f);
            Bitmap bmpImage = mainTouchView.createDisplayBitmap(sourceWidth, pictureViewHeight);
            if (bmpImage != null) {
                canvas.drawBitmap(bmpImage, 0.0f, 0.0f, paint);
                // No pivot is needed: createBitmap moves the transformed bounds back to the
                // origin, so scaling y by -1 then rotating 180 degrees yields a horizontal mirror.
                Matrix rotMatrix = new Matrix();
                rotMatrix.postScale(1.0f, -1.0f);
                rotMatrix.postRotate(180.0f);
                int width = bmpImage.getWidth();
                int height = bmpImage.getHeight();
                Bitmap bMirrorImage = null;
                // Each retry takes a smaller top-left region of bmpImage (half, then a quarter of
                // each side), not a scaled copy.
                try {
                    bMirrorImage = Bitmap.createBitmap(bmpImage, 0, 0, width, height, rotMatrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        bMirrorImage = Bitmap.createBitmap(bmpImage, 0, 0, width / 2, height / 2, rotMatrix, true);
                    } catch (Exception e2) {
                        try {
                            bMirrorImage = Bitmap.createBitmap(bmpImage, 0, 0, width / 4, height / 4, rotMatrix, true);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                }
                if (bMirrorImage != null) {
                    canvas.drawBitmap(bMirrorImage, (float) width, 0.0f, paint);
                    bmpImage.recycle();
                    bMirrorImage.recycle();
                }
            }
            // setForwardImage reloads the overlay at the view width. The overlay is then stretched
            // over the whole export, so shapeMaskView also gets the reloaded bitmap and becomes
            // visible.
            if (isThreeLayout()) {
                setForwardImage(forwardImagePath);
                // The stretched copy is recycled below only when resizeBitmap made a new bitmap.
                Bitmap maskBitmap = BitmapUtils.resizeBitmap(forwardBitmap, boothWidth, pictureViewHeight, false, 0);
                canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
                if (!(forwardBitmap == maskBitmap || maskBitmap == null || maskBitmap.isRecycled())) {
                    maskBitmap.recycle();
                }
            }
        } else if (layoutType == LayoutType.RIGHTLEFT || isThreeReversedLayout()) {
            // Mirror image of the branch above: the rendering is drawn on the right half at
            // sourceWidth and its flip on the left at 0.
            int sourceWidth = (int) ((((float) boothWidth) / 2.0f) + 0.5f);
            Bitmap bmpImage = mainTouchView.createDisplayBitmap(sourceWidth, pictureViewHeight);
            if (bmpImage != null) {
                canvas.drawBitmap(bmpImage, (float) sourceWidth, 0.0f, paint);
                Matrix rotMatrix = new Matrix();
                rotMatrix.postScale(1.0f, -1.0f);
                rotMatrix.postRotate(180.0f);
                int width = bmpImage.getWidth();
                int height = bmpImage.getHeight();
                Bitmap bMirrorImage = null;
                try {
                    bMirrorImage = Bitmap.createBitmap(bmpImage, 0, 0, width, height, rotMatrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        bMirrorImage = Bitmap.createBitmap(bmpImage, 0, 0, width / 2, height / 2, rotMatrix, true);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        try {
                            bMirrorImage = Bitmap.createBitmap(bmpImage, 0, 0, width / 4, height / 4, rotMatrix, true);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            // Last fallback: a fixed 100 x 100 top-left region.
                            try {
                                bMirrorImage = Bitmap.createBitmap(bmpImage, 0, 0, 100, 100, rotMatrix, true);
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                    }
                }
                if (bMirrorImage != null) {
                    canvas.drawBitmap(bMirrorImage, 0.0f, 0.0f, paint);
                }
                bmpImage.recycle();
                if (bMirrorImage != null) {
                    bMirrorImage.recycle();
                }
            }
            if (isThreeReversedLayout()) {
                setForwardImage(forwardImagePath);
                Bitmap maskBitmap = BitmapUtils.resizeBitmap(forwardBitmap, boothWidth, pictureViewHeight, false, 0);
                canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
                if (!(forwardBitmap == maskBitmap || maskBitmap == null || maskBitmap.isRecycled())) {
                    maskBitmap.recycle();
                }
            }
        } else if (layoutType == LayoutType.TOPBOTTOM) {
            // Top half holds the rendering and the vertical flip sits under it at y = height; for
            // 1350 px the split is at 675.
            Bitmap bmpImage = mainTouchView.createDisplayBitmap(boothWidth, (int) ((((float) pictureViewHeight) / 2.0f) + 0.5f));
            if (bmpImage != null) {
                canvas.drawBitmap(bmpImage, 0.0f, 0.0f, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, -1.0f);
                int width = bmpImage.getWidth();
                int height = bmpImage.getHeight();
                Bitmap mirrored = Bitmap.createBitmap(bmpImage, 0, 0, width, height, matrix, true);
                canvas.drawBitmap(mirrored, 0.0f, (float) height, paint);
                bmpImage.recycle();
                mirrored.recycle();
            }
        } else if (layoutType == LayoutType.BOTTOMTOP) {
            // The main tile is in the lower half at h1 and its vertical flip fills the top half.
            int h1 = (int) ((((float) pictureViewHeight) / 2.0f) + 0.5f);
            Bitmap bmpImage = mainTouchView.createDisplayBitmap(boothWidth, h1);
            if (bmpImage != null) {
                canvas.drawBitmap(bmpImage, 0.0f, (float) h1, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, -1.0f);
                Bitmap mirrored = Bitmap.createBitmap(bmpImage, 0, 0, bmpImage.getWidth(), bmpImage.getHeight(), matrix, true);
                canvas.drawBitmap(mirrored, 0.0f, 0.0f, paint);
                bmpImage.recycle();
                mirrored.recycle();
            }
        } else if (layoutType == LayoutType.LEFTBOTTOM) {
            // Left half holds the rendering; a 180 degree copy fills the right half.
            Bitmap bmpImage = mainTouchView.createDisplayBitmap((int) ((((float) boothWidth) / 2.0f) + 0.5f), pictureViewHeight);
            if (bmpImage != null) {
                canvas.drawBitmap(bmpImage, 0.0f, 0.0f, paint);
                Matrix matrix = new Matrix();
                matrix.postRotate(180.0f);
                int width = bmpImage.getWidth();
                Bitmap rotated = Bitmap.createBitmap(bmpImage, 0, 0, width, bmpImage.getHeight(), matrix, true);
                canvas.drawBitmap(rotated, (float) width, 0.0f, paint);
                bmpImage.recycle();
                rotated.recycle();
            }
        } else if (layoutType == LayoutType.TOPRIGHT) {
            // Top half holds the rendering; a 180 degree copy fills the bottom half.
            Bitmap bmpImage = mainTouchView.createDisplayBitmap(boothWidth, (int) ((((float) pictureViewHeight) / 2.0f) + 0.5f));
            if (bmpImage != null) {
                canvas.drawBitmap(bmpImage, 0.0f, 0.0f, paint);
                Matrix matrix = new Matrix();
                matrix.postRotate(180.0f);
                int width = bmpImage.getWidth();
                int height = bmpImage.getHeight();
                Bitmap rotated = Bitmap.createBitmap(bmpImage, 0, 0, width, height, matrix, true);
                canvas.drawBitmap(rotated, 0.0f, (float) height, paint);
                bmpImage.recycle();
                rotated.recycle();
            }
        } else if (layoutType == LayoutType.FOURLEFTRIGHT || layoutType == LayoutType.FOURRIGHTLEFT || layoutType == LayoutType.FOURTOPBOTTOM || layoutType == LayoutType.FOURBOTTOMTOP) {
            // Quarters of the export: 1080 x 1350 gives 540 x 675 tiles, filled in the same
            // pattern as setMirrorImageBitmap.
            int w1 = (int) ((((float) boothWidth) / 2.0f) + 0.5f);
            int h1 = (int) ((((float) pictureViewHeight) / 2.0f) + 0.5f);
            Bitmap bmpImage = mainTouchView.createDisplayBitmap(w1, h1);
            if (bmpImage != null) {
                canvas.drawBitmap(bmpImage, 0.0f, 0.0f, paint);
                Matrix horizontalMatrix = new Matrix();
                horizontalMatrix.postScale(1.0f, -1.0f);
                horizontalMatrix.postRotate(180.0f);
                int width = bmpImage.getWidth();
                int height = bmpImage.getHeight();
                Bitmap horizontalMirror = Bitmap.createBitmap(bmpImage, 0, 0, width, height, horizontalMatrix, true);
                // Horizontal mirror, top-right.
                canvas.drawBitmap(horizontalMirror, (float) width, 0.0f, paint);
                horizontalMirror.recycle();
                Matrix verticalMatrix = new Matrix();
                verticalMatrix.postScale(1.0f, -1.0f);
                Bitmap verticalMirror = Bitmap.createBitmap(bmpImage, 0, 0, width, height, verticalMatrix, true);
                // Vertical flip, bottom-left.
                canvas.drawBitmap(verticalMirror, 0.0f, (float) height, paint);
                verticalMirror.recycle();
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.postRotate(180.0f);
                Bitmap rotated = Bitmap.createBitmap(bmpImage, 0, 0, width, height, rotateMatrix, true);
                // 180 degree turn, bottom-right.
                canvas.drawBitmap(rotated, (float) width, (float) height, paint);
                rotated.recycle();
                bmpImage.recycle();
            }
        } else if (layoutType == LayoutType.FOURTOPTOP || layoutType == LayoutType.FOURBOTTOMBOTTOM) {
            // One horizontal mirror fills both the top-right and bottom-left quarters, and the
            // unchanged rendering repeats in the bottom-right, as the identity matrix on the third
            // tile shows on screen.
            int w1 = (int) ((((float) boothWidth) / 2.0f) + 0.5f);
            int h1 = (int) ((((float) pictureViewHeight) / 2.0f) + 0.5f);
            Bitmap bmpImage = mainTouchView.createDisplayBitmap(w1, h1);
            if (bmpImage != null) {
                canvas.drawBitmap(bmpImage, 0.0f, 0.0f, paint);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, -1.0f);
                matrix.postRotate(180.0f);
                int width = bmpImage.getWidth();
                int height = bmpImage.getHeight();
                Bitmap mirrored = Bitmap.createBitmap(bmpImage, 0, 0, width, height, matrix, true);
                canvas.drawBitmap(mirrored, (float) width, 0.0f, paint);
                canvas.drawBitmap(mirrored, 0.0f, (float) height, paint);
                mirrored.recycle();
                canvas.drawBitmap(bmpImage, (float) width, (float) height, paint);
                bmpImage.recycle();
            }
        } else if (layoutType == LayoutType.SIXLEFTRIGHT || layoutType == LayoutType.SIXRIGHTLEFT) {
            // Two columns by three rows. For 1080 x 1350 each cell is 540 x 450, with rows
            // starting at 0, 450 and 900.
            int widthFirstHalf = (int) ((((float) boothWidth) / 2.0f) + 0.5f);
            int heightFirstThird = (int) ((((float) pictureViewHeight) / 3.0f) + 0.5f);
            Bitmap bmpImage = mainTouchView.createDisplayBitmap(widthFirstHalf, heightFirstThird);
            if (bmpImage != null) {
                canvas.drawBitmap(bmpImage, 0.0f, 0.0f, paint);
                Matrix matrix = new Matrix();
                // A direct horizontal flip; createBitmap moves the result back to the origin, so
                // it equals the scale-then-rotate used in the other branches.
                matrix.postScale(-1.0f, 1.0f);
                int width = bmpImage.getWidth();
                int height = bmpImage.getHeight();
                Bitmap mirrored = Bitmap.createBitmap(bmpImage, 0, 0, width, height, matrix, true);
                canvas.drawBitmap(mirrored, (float) width, 0.0f, paint);
                canvas.drawBitmap(bmpImage, 0.0f, (float) heightFirstThird, paint);
                canvas.drawBitmap(mirrored, (float) width, (float) heightFirstThird, paint);
                canvas.drawBitmap(bmpImage, 0.0f, (float) (heightFirstThird * 2), paint);
                canvas.drawBitmap(mirrored, (float) width, (float) (heightFirstThird * 2), paint);
                mirrored.recycle();
                bmpImage.recycle();
            }
        }

        // The blend layer is drawn at shapeAlpha over the whole export.
        if (blendItem != null) {
            paint.setAlpha(shapeAlpha);
            // drawBackground returns through a callback, so its layer lands in the returned bitmap
            // only if the callback runs before this method returns.
            if (this.cachedBitmap == null || this.cachedBitmap.isRecycled()) {
                drawBackground(boothWidth, new BitmapCallback() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        // The layer is stretched into the export rectangle and recycled after
                        // drawing.
                        canvas.drawBitmap(bitmap, null, new Rect(0, 0, boothWidth, pictureViewHeight), paint);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                });
            } else {
                canvas.drawBitmap(this.cachedBitmap, null, new Rect(0, 0, boothWidth, pictureViewHeight), paint);
            }
        }

        Bitmap stickerCanvasResult = stickerCanvasView.getResultBitmap();
        // The sticker layer is scaled into a boothWidth square anchored at the top-left corner,
        // with no paint.
        canvas.drawBitmap(stickerCanvasResult, new Rect(0, 0, stickerCanvasResult.getWidth(), stickerCanvasResult.getHeight()), new Rect(0, 0, boothWidth, boothWidth), null);
        return bitmap;
    }

    /**
     * Sizes and places the tiles with fixed-size FrameLayout parameters. Tiles two to five are
     * hidden first, and only the layouts that need them show them again. For 1080 x 1350 in a
     * four-tile layout the tiles are 540 x 675 at (0,0), (540,0), (0,675) and (540,675).
     */
    private void layoutViews(int width, int height) {
        secondImageView.setVisibility(View.INVISIBLE);
        thirdImageView.setVisibility(View.INVISIBLE);
        fourthImageView.setVisibility(View.INVISIBLE);
        fifthImageView.setVisibility(View.INVISIBLE);
        if (layoutType == LayoutType.LEFTRIGHT || isThreeLayout()) {
            int halfWidth = (int) ((((float) width) / 2.0f) + 0.5f);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(halfWidth, height);
            mainParams.setMargins(0, 0, 0, 0);
            // The left and top margins place each tile.
            mainParams.gravity = Gravity.LEFT;
            mainTouchView.setLayoutParams(mainParams);
            // The touch view's display is reset each time its tile gets new parameters, so it fits
            // the new tile size.
            mainTouchView.resetDisplay();
            mainTouchView.setFitToScreen(true);
            FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(halfWidth, height);
            firstParams.setMargins(halfWidth, 0, 0, 0);
            firstParams.gravity = Gravity.LEFT;
            firstImageView.setLayoutParams(firstParams);
        } else if (layoutType == LayoutType.RIGHTLEFT || isThreeReversedLayout()) {
            // The main tile takes the right half at halfWidth and the copy the left half, matching
            // the RIGHTLEFT export.
            int halfWidth = (int) ((((float) width) / 2.0f) + 0.5f);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(halfWidth, height);
            mainParams.setMargins(halfWidth, 0, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mainTouchView.setLayoutParams(mainParams);
            mainTouchView.resetDisplay();
            mainTouchView.setFitToScreen(true);
            FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(halfWidth, height);
            firstParams.setMargins(0, 0, 0, 0);
            firstParams.gravity = Gravity.LEFT;
            firstImageView.setLayoutParams(firstParams);
        } else if (layoutType == LayoutType.TOPBOTTOM) {
            // The main tile is the top half and the copy sits below it at halfHeight.
            int halfHeight = (int) ((((float) height) / 2.0f) + 0.5f);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(width, halfHeight);
            mainParams.setMargins(0, 0, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mainTouchView.setLayoutParams(mainParams);
            mainTouchView.resetDisplay();
            mainTouchView.setFitToScreen(true);
            FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(width, halfHeight);
            firstParams.setMargins(0, halfHeight, 0, 0);
            firstParams.gravity = Gravity.LEFT;
            firstImageView.setLayoutParams(firstParams);
        } else if (layoutType == LayoutType.BOTTOMTOP) {
            // The main tile moves to the lower half and the copy takes the top.
            int halfHeight = (int) ((((float) height) / 2.0f) + 0.5f);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(width, halfHeight);
            mainParams.setMargins(0, halfHeight, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mainTouchView.setLayoutParams(mainParams);
            mainTouchView.resetDisplay();
            mainTouchView.setFitToScreen(true);
            FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(width, halfHeight);
            firstParams.setMargins(0, 0, 0, 0);
            firstParams.gravity = Gravity.LEFT;
            firstImageView.setLayoutParams(firstParams);
        } else if (layoutType == LayoutType.LEFTBOTTOM) {
            // Same placement as LEFTRIGHT; the copy differs only by its 180 degree matrix.
            int halfWidth = (int) ((((float) width) / 2.0f) + 0.5f);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(halfWidth, height);
            mainParams.setMargins(0, 0, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mainTouchView.setLayoutParams(mainParams);
            mainTouchView.resetDisplay();
            mainTouchView.setFitToScreen(true);
            FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(halfWidth, height);
            firstParams.setMargins(halfWidth, 0, 0, 0);
            firstParams.gravity = Gravity.LEFT;
            firstImageView.setLayoutParams(firstParams);
        } else if (layoutType == LayoutType.TOPRIGHT) {
            // Same placement as TOPBOTTOM; the copy differs only by its 180 degree matrix.
            int halfHeight = (int) ((((float) height) / 2.0f) + 0.5f);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(width, halfHeight);
            mainParams.setMargins(0, 0, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mainTouchView.setLayoutParams(mainParams);
            mainTouchView.resetDisplay();
            mainTouchView.setFitToScreen(true);
            FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(width, halfHeight);
            firstParams.setMargins(0, halfHeight, 0, 0);
            firstParams.gravity = Gravity.LEFT;
            firstImageView.setLayoutParams(firstParams);
        } else if (layoutType == LayoutType.FOURLEFTRIGHT || layoutType == LayoutType.FOURRIGHTLEFT || layoutType == LayoutType.FOURTOPBOTTOM || layoutType == LayoutType.FOURBOTTOMTOP || layoutType == LayoutType.FOURTOPTOP || layoutType == LayoutType.FOURBOTTOMBOTTOM) {
            // Four-tile layouts use only the second and third extra tiles; the fourth and fifth
            // stay hidden from the start of this method.
            secondImageView.setVisibility(View.VISIBLE);
            thirdImageView.setVisibility(View.VISIBLE);
            int halfWidth = (int) ((((float) width) / 2.0f) + 0.5f);
            int halfHeight = (int) ((((float) height) / 2.0f) + 0.5f);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            mainParams.setMargins(0, 0, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mainTouchView.setLayoutParams(mainParams);
            mainTouchView.resetDisplay();
            mainTouchView.setFitToScreen(true);
            FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            firstParams.setMargins(halfWidth, 0, 0, 0);
            firstParams.gravity = Gravity.LEFT;
            firstImageView.setLayoutParams(firstParams);
            FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            secondParams.setMargins(0, halfHeight, 0, 0);
            secondParams.gravity = Gravity.LEFT;
            secondImageView.setLayoutParams(secondParams);
            FrameLayout.LayoutParams thirdParams = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            thirdParams.setMargins(halfWidth, halfHeight, 0, 0);
            thirdParams.gravity = Gravity.LEFT;
            thirdImageView.setLayoutParams(thirdParams);
        } else if (layoutType == LayoutType.SIXLEFTRIGHT || layoutType == LayoutType.SIXRIGHTLEFT) {
            // Six-tile layouts use all five extra tiles.
            secondImageView.setVisibility(View.VISIBLE);
            thirdImageView.setVisibility(View.VISIBLE);
            fourthImageView.setVisibility(View.VISIBLE);
            fifthImageView.setVisibility(View.VISIBLE);
            int halfWidth = (int) ((((float) width) / 2.0f) + 0.5f);
            // Six-tile layouts use two columns of three rows, starting at 0, rowHeight and 2 × rowHeight.
            int rowHeight = (int) ((((float) height) / 3.0f) + 0.5f);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(halfWidth, rowHeight);
            mainParams.setMargins(0, 0, 0, 0);
            mainParams.gravity = Gravity.LEFT;
            mainTouchView.setLayoutParams(mainParams);
            mainTouchView.resetDisplay();
            mainTouchView.setFitToScreen(true);
            FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(halfWidth, rowHeight);
            firstParams.setMargins(halfWidth, 0, 0, 0);
            firstParams.gravity = Gravity.LEFT;
            firstImageView.setLayoutParams(firstParams);
            FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(halfWidth, rowHeight);
            secondParams.setMargins(0, rowHeight, 0, 0);
            secondParams.gravity = Gravity.LEFT;
            secondImageView.setLayoutParams(secondParams);
            FrameLayout.LayoutParams thirdParams = new FrameLayout.LayoutParams(halfWidth, rowHeight);
            thirdParams.setMargins(halfWidth, rowHeight, 0, 0);
            thirdParams.gravity = Gravity.LEFT;
            thirdImageView.setLayoutParams(thirdParams);
            FrameLayout.LayoutParams fourthParams = new FrameLayout.LayoutParams(halfWidth, rowHeight);
            fourthParams.setMargins(0, rowHeight * 2, 0, 0);
            fourthParams.gravity = Gravity.LEFT;
            fourthImageView.setLayoutParams(fourthParams);
            FrameLayout.LayoutParams fifthParams = new FrameLayout.LayoutParams(halfWidth, rowHeight);
            fifthParams.setMargins(halfWidth, rowHeight * 2, 0, 0);
            fifthParams.gravity = Gravity.LEFT;
            fifthImageView.setLayoutParams(fifthParams);
        }
    }

    /**
     * Euclidean distance between the first two pointers; pointers at (0,0) and (30,40) give 50. It
     * needs at least two pointers.
     */
    private float getSpacing(MotionEvent event) {
        return (float) Math.sqrt((double) ((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1))));
    }

    /**
     * Midpoint of the first two pointers, written into pointf.
     */
    private void calcMidPoint(PointF pointf, MotionEvent event) {
        pointf.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from the second pointer to the first.
     */
    private float getRotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2((double) (event.getY(0) - event.getY(1)), (double) (event.getX(0) - event.getX(1))));
    }

    /**
     * Turns touches on a mirrored tile into moves of the main tile. Because a tile shows a flipped
     * copy, the delta on each flipped axis is negated so the picture follows the finger: on a
     * horizontal mirror, a finger moving 10 px right gives moveBy(-10, dy). Pinches scale the main
     * tile directly.
     */
    private class MirrorTouchListener implements View.OnTouchListener {
        private MirrorTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Called on every event, moves included.
            if (toolVisibilityListener != null) {
                toolVisibilityListener.onToolVisibilityChanged(true);
            }
            try {
                // Masking drops the pointer index bits and leaves the action.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // A first finger starts a drag anchored at its position.
                    case MotionEvent.ACTION_DOWN:
                        touchMode = 1;
                        lastPoint.set(event.getX(), event.getY());
                        break;
                    // Mode 2 makes the next move re-anchor on the remaining finger instead of
                    // jumping by the gap between the fingers.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 2;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            if (layoutType == LayoutType.LEFTRIGHT || isThreeLayout()) {
                                // Horizontal mirror: x is negated and y passes through.
                                mainTouchView.moveBy(lastPoint.x - event.getX(), event.getY() - lastPoint.y);
                            } else if (layoutType == LayoutType.RIGHTLEFT || isThreeReversedLayout()) {
                                mainTouchView.moveBy(lastPoint.x - event.getX(), event.getY() - lastPoint.y);
                            } else if (layoutType == LayoutType.TOPBOTTOM) {
                                // Vertical flip: y is negated and x passes through.
                                mainTouchView.moveBy(event.getX() - lastPoint.x, lastPoint.y - event.getY());
                            } else if (layoutType == LayoutType.BOTTOMTOP) {
                                mainTouchView.moveBy(event.getX() - lastPoint.x, lastPoint.y - event.getY());
                            } else if (layoutType == LayoutType.LEFTBOTTOM) {
                                // 180 degree copy: both axes are negated.
                                mainTouchView.moveBy(lastPoint.x - event.getX(), lastPoint.y - event.getY());
                            } else if (layoutType == LayoutType.TOPRIGHT) {
                                mainTouchView.moveBy(lastPoint.x - event.getX(), lastPoint.y - event.getY());
                            } else if (layoutType == LayoutType.FOURLEFTRIGHT || layoutType == LayoutType.FOURRIGHTLEFT || layoutType == LayoutType.FOURTOPBOTTOM || layoutType == LayoutType.FOURBOTTOMTOP) {
                                // Each tile's sign pattern matches the matrix set for it in
                                // setMirrorImageBitmap.
                                if (v == firstImageView) {
                                    mainTouchView.moveBy(lastPoint.x - event.getX(), event.getY() - lastPoint.y);
                                } else if (v == secondImageView) {
                                    mainTouchView.moveBy(event.getX() - lastPoint.x, lastPoint.y - event.getY());
                                } else if (v == thirdImageView) {
                                    mainTouchView.moveBy(lastPoint.x - event.getX(), lastPoint.y - event.getY());
                                }
                            } else if (layoutType == LayoutType.FOURTOPTOP || layoutType == LayoutType.FOURBOTTOMBOTTOM) {
                                if (v == firstImageView) {
                                    mainTouchView.moveBy(lastPoint.x - event.getX(), event.getY() - lastPoint.y);
                                } else if (v == secondImageView) {
                                    mainTouchView.moveBy(lastPoint.x - event.getX(), event.getY() - lastPoint.y);
                                } else if (v == thirdImageView) {
                                    // This tile shows the unchanged rendering, so neither axis is
                                    // negated.
                                    mainTouchView.moveBy(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                                }
                            } else if (layoutType == LayoutType.SIXLEFTRIGHT || layoutType == LayoutType.SIXRIGHTLEFT) {
                                if (v == firstImageView) {
                                    mainTouchView.moveBy(lastPoint.x - event.getX(), event.getY() - lastPoint.y);
                                } else if (v == secondImageView) {
                                    mainTouchView.moveBy(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                                } else if (v == thirdImageView) {
                                    mainTouchView.moveBy(lastPoint.x - event.getX(), event.getY() - lastPoint.y);
                                } else if (v == thirdImageView) {
                                    mainTouchView.moveBy(lastPoint.x - event.getX(), event.getY() - lastPoint.y);
                                } else if (v == fourthImageView) {
                                    mainTouchView.moveBy(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                                } else if (v == fifthImageView) {
                                    mainTouchView.moveBy(lastPoint.x - event.getX(), event.getY() - lastPoint.y);
                                }
                            }
                            // Re-anchor after each move so the next delta is relative to this
                            // event.
                            lastPoint.set(event.getX(), event.getY());
                        }
                        // The first move after a lift only re-anchors, with no movement.
                        if (touchMode == 2) {
                            touchMode = 1;
                            lastPoint.set(event.getX(), event.getY());
                        }
                        // Pinch: scale by the new spacing over the old. 200 px growing to 220 px
                        // gives scaleBy(1.1). If only one finger remains, the gesture drops back
                        // to dragging.
                        if (touchMode == 3) {
                            float newDist = getSpacing(event);
                            if (event.getPointerCount() > 1) {
                                mainTouchView.scaleBy(newDist / lastDistance);
                            } else {
                                touchMode = 1;
                            }
                            lastDistance = newDist;
                            return true;
                        }
                        // a move outside zoom mode falls through to the pointer-down handling
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Reached both on pointer down and by fall-through from a move. With a
                        // single pointer, getSpacing throws on getX(1) and the catch below
                        // swallows it, so touchMode stays as set above. With two pointers, a move
                        // switches into pinch mode 3 here.
                        lastDistance = getSpacing(event);
                        // Stored but not used by any branch of this listener.
                        lastRotation = getRotation(event);
                        touchMode = 3;
                        calcMidPoint(midPoint, event);
                        break;
                }
            } catch (Exception ex) {
                // Errors are printed and the event is still consumed.
                System.out.println("error:" + ex.getMessage());
            }
            // Returning true on the down event keeps this tile receiving the rest of the gesture.
            return true;
        }
    }

    /**
     * This class always passes true.
     */
    public interface ToolVisibilityListener {
        void onToolVisibilityChanged(boolean visible);
    }

    /**
     * Receives the new and old sizes forwarded from onSizeChanged.
     */
    public interface SizeChangedListener {
        void onChanged(int width, int height, int oldWidth, int oldHeight);
    }

    /**
     * drawBackground passes null when the blend image cannot be loaded.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * Two-tile, four-tile, six-tile and shape types. Every THREE_ type except THREE_SIYE has an _R
     * twin that swaps the main tile to the right.
     */
    public enum LayoutType {
        LEFTRIGHT,
        RIGHTLEFT,
        TOPBOTTOM,
        BOTTOMTOP,
        LEFTBOTTOM,
        TOPRIGHT,
        FOURLEFTRIGHT,
        FOURRIGHTLEFT,
        FOURTOPBOTTOM,
        FOURBOTTOMTOP,
        FOURTOPTOP,
        FOURBOTTOMBOTTOM,
        SIXLEFTRIGHT,
        SIXRIGHTLEFT,
        THREE_HEART,
        THREE_HEART_R,
        THREE_CIRCLE,
        THREE_CIRCLE_R,
        THREE_DOUBLE_CIRCLE,
        THREE_DOUBLE_CIRCLE_R,
        THREE_TRIANGLE,
        THREE_TRIANGLE_R,
        THREE_SCREEN,
        THREE_SCREEN_R,
        THREE_SHIELD,
        THREE_SHIELD_R,
        THREE_APPLE,
        THREE_APPLE_R,
        THREE_PAGES,
        THREE_PAGES_R,
        THREE_COVER,
        THREE_COVER_R,
        THREE_WINDOW,
        THREE_WINDOW_R,
        THREE_SIYE,
        THREE_CLOCK,
        THREE_CLOCK_R,
        THREE_FLY,
        THREE_FLY_R,
        THREE_BOOK,
        THREE_BOOK_R,
        THREE_HEART2,
        THREE_HEART2_R,
        THREE_DOUBLE_HEART,
        THREE_DOUBLE_HEART_R,
        THREE_YEZI,
        THREE_YEZI_R
    }

    /**
     * Returns a sizePixels square, either tiled from the top-left corner or stretched without
     * filtering.
     */
    public Bitmap getBitmapForSize(Bitmap bitmap, int sizePixels) {
        if (useTiling) {
            return tileBitmap(bitmap, sizePixels);
        }
        return Bitmap.createScaledBitmap(bitmap, sizePixels, sizePixels, false);
    }

    /**
     * Repeats the bitmap from the top-left corner and lets the canvas clip the last row and
     * column.
     */
    private Bitmap tileBitmap(Bitmap bitmap, int sizePixels) {
        int x;
        int y;

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Ceiling division: a 960 px square with a 400 px bitmap needs (960 + 399) / 400 = 3
        // columns, the last one clipped at 960.
        int countX = (sizePixels + bitmapWidth - 1) / bitmapWidth;
        int countY = (sizePixels + bitmapHeight - 1) / bitmapHeight;

        Bitmap result = Bitmap.createBitmap(sizePixels, sizePixels, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        for (x = 0; x < countX; x++) {
            for (y = 0; y < countY; y++) {
                if (y == 0) {
                    canvas.drawBitmap(bitmap, (float) (x * bitmapWidth), 0.0f, null);
                } else {
                    canvas.drawBitmap(bitmap, (float) (x * bitmapWidth), (float) (y * bitmapHeight), null);
                }
            }
        }
        return result;
    }

    /**
     * ImageView.setAlpha(int) takes 0–255. The same value is used for the blend overlay in
     * getResultBitmap.
     */
    public void setShapeAlpha(int alpha) {
        shapeAlpha = alpha;
        // Only the on-screen mask changes here; the stored alpha is applied to the blend layer
        // only at export.
        shapeMaskView.setAlpha(shapeAlpha);
    }

    /**
     * Builds a size x size layer: a solidColor fill, then the base chosen by backgroundType, then
     * the blend image combined by XOR for OPAQUE and DST_IN otherwise. blendItem must be non-null,
     * since it is dereferenced at once. The caller owns the bitmap passed to the callback.
     */
    public void drawBackground(final int size, final BitmapCallback callback) {
        blendItem.getImageBitmap(getContext(), new StickerInfo.ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                // Made before the null check and recycled at once if the load failed.
                Bitmap imageBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                if (bitmap == null) {
                    imageBitmap.recycle();
                    if (callback != null) {
                        callback.onBitmap(null);
                    }
                    return;
                }
                Paint paint = new Paint();
                paint.setDither(false);
                paint.setAntiAlias(true);
                Canvas canvas = new Canvas(imageBitmap);
                // Filled before the branch, so types 2 and 3 show solidColor wherever their layer
                // is transparent.
                canvas.drawColor(solidColor);
                if (backgroundType == 1) {
                    canvas.drawColor(solidColor);
                } else if (backgroundType == 2) {
                    if (localBackground != null) {
                        // localBackground must be a StickerInfo for this cast to succeed.
                        Bitmap localImageBitmap = ((StickerInfo) localBackground).getLocalImageBitmap();
                        Bitmap sizedBitmap = getBitmapForSize(localImageBitmap, size);
                        localImageBitmap.recycle();
                        canvas.drawBitmap(sizedBitmap, 0.0f, 0.0f, paint);
                        sizedBitmap.recycle();
                    }
                } else {
                    // centre-crop the photo to a square
                    int width = photoBitmap.getWidth();
                    // A 1200 x 800 photo gives the source square left 200, right 1000, top 0,
                    // bottom 800.
                    int hh = photoBitmap.getHeight();
                    Rect rect = new Rect();
                    if (width >= hh) {
                        rect.left = (width - hh) / 2;
                        rect.right = rect.left + hh;
                        rect.top = 0;
                        rect.bottom = rect.top + hh;
                    } else {
                        rect.top = (hh - width) / 2;
                        rect.bottom = rect.top + width;
                        rect.left = 0;
                        rect.right = rect.left + width;
                    }
                    canvas.drawBitmap(photoBitmap, rect, new Rect(0, 0, defaultSize, defaultSize), paint);
                }
                if (blendItem != null && bitmap != null) {
                    // The blend image is stretched to the layer size, and the loaded one is
                    // recycled when a new bitmap was made.
                    Bitmap imageBitmap2 = Bitmap.createScaledBitmap(bitmap, size, size, false);
                    if (imageBitmap2 != bitmap) {
                        bitmap.recycle();
                    }
                    // With XOR, the background stays only where the blend image is transparent and
                    // the image shows only where the background is not covered.
                    if (blendItem.getMode() == MirrorBlendItem.BlendMode.OPAQUE) {
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                    } else {
                        // With DST_IN, the background stays only where the blend image is opaque,
                        // weighted by its alpha; the image's own colour is not drawn.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    }
                    canvas.drawBitmap(imageBitmap2, 0.0f, 0.0f, paint);
                    imageBitmap2.recycle();
                }
                if (callback != null) {
                    // getResultBitmap draws this layer and then recycles it.
                    callback.onBitmap(imageBitmap);
                }
            }

            @Override
            public void onImageLoadFailed() {
                // getResultBitmap's callback skips the overlay on null.
                if (callback != null) {
                    // The caller's null check skips the layer.
                    callback.onBitmap(null);
                }
            }
        });
    }


    public SizeChangedListener getSizeChanged() {
        return sizeChangedListener;
    }

    public void setSizeChanged(SizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    /**
     * Forwards both the new and the old size to the registered listener.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (sizeChangedListener != null) {
            sizeChangedListener.onChanged(width, height, oldWidth, oldHeight);
        }
    }

    public MyStickerCanvasView getSurfaceView() {
        return stickerCanvasView;
    }

    /**
     * Only swaps the reference; unlike init, it does not call init or setStickerCallBack on the
     * new view.
     */
    public void setStickerCanvasView(MyStickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    public void setTextStickerListener(TextStickerListener listener) {
        textStickerListener = listener;
    }

    /**
     * Before the text editor opens: no image sticker stays selected and the panel holds the text
     * sticker being edited.
     */
    public void startTextEdit() {
        clearStickerSelection();
        stickerCanvasView.getImageTransformPanel().setTextEditing(true);
    }

    /**
     * After the text editor closes: the canvas the host hid shows again with its stickers.
     */
    public void finishTextEdit() {
        stickerCanvasView.setVisibility(View.VISIBLE);
        stickerCanvasView.getImageTransformPanel().setTextEditing(false);
        stickerCanvasView.invalidate();
    }

    /**
     * Changes the panel's edit mode and redraws the canvas.
     */
    public void setEditMode(boolean editMode) {
        stickerCanvasView.getImageTransformPanel().setEditMode(editMode);
        stickerCanvasView.invalidate();
    }

    /**
     * Sets the border from show and always turns edit mode off.
     */
    private void updateTransformPanel(boolean show) {
        ImageTransformPanel transformPanel = stickerCanvasView.getImageTransformPanel();
        transformPanel.setShowBorder(show);
        transformPanel.setEditMode(false);
        stickerCanvasView.invalidate();
    }

    /**
     * outside set to true hides the border; false shows it.
     */
    public void setCanTransform(boolean outside) {
        updateTransformPanel(!outside);
    }

    public TextSticker getselectsticker() {
        return selectedTextSticker;
    }

    /**
     * Puts the panel back in text mode with editing off.
     */
    public void resetTransformPanel() {
        transformPanel = stickerCanvasView.getImageTransformPanel();
        transformPanel.setImageMode(false);
        transformPanel.setEditMode(false);
    }

    @Override
    public void onTouchBegin() {
        // Posted so the flag is set after the current touch event is dispatched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvasView.setTouchResult(true);
            }
        });
    }

    @Override
    public void onStickerCopy() {
        if (selectedItem != null) {
            // posX and posY already hold the last position plus 8, and addSticker adds 8
            // again, so each copy lands 8 px further on. An original at 100 is stored as 108; its
            // copy is centred at 108 and stored as 116.
            Bitmap bitmap = selectedItem.getBitmap();
            // addSticker pads the picture it is given; brush stickers hold theirs unpadded.
            if (!"brush".equals(selectedItem.mode)) {
                // Crops the padding from every side. A 210 x 110 padded bitmap with padding 5
                // gives 200 x 100 taken from (5,5).
                bitmap = Bitmap.createBitmap(bitmap, padding, padding, bitmap.getWidth() - padding * 2, bitmap.getHeight() - padding * 2);
            }
            // flag and mode come from the fields set by the most recent addSticker call.
            addSticker(bitmap, posX, posY, flag, mode);
        }
    }

    @Override
    public void onStickerRemove(ImageLayer imageItem) {
        // A null argument falls back to the sticker the canvas has marked for removal.
        if (imageItem == null) {
            imageItem = stickerCanvasView.getCurRemoveSticker();
        }
        if (imageItem instanceof SelectableItem) {
            selectedItem = (SelectableItem) imageItem;
            selectedItem.getBitmap();
            selectedItem = null;
        } else if (imageItem instanceof TextSticker) {
            ((TextSticker) imageItem).release();
            // Both text references are cleared so a later edit or copy does not reach a released
            // sticker.
            editingSticker = null;
            selectedTextSticker = null;
        }
        // Removes the canvas's current sticker, whatever imageItem was.
        stickerCanvasView.removeCurSticker();
        stickerCanvasView.setTouchResult(false);
        clearStickerSelection();
    }

    @Override
    public void onCancelSelect() {
        stickerCanvasView.cancelSelected();
        // The touch flag drops 200 ms later, not at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerCanvasView.setTouchResult(false);
            }
        }, 200);
        selectedItem = null;
        selectedTextSticker = null;
        clearStickerSelection();
    }

    /**
     * Only text stickers open the editor, and only when a listener is set; the sticker is kept for
     * reapplyEditingSticker.
     */
    @Override
    public void onStickerEdit(ImageLayer imageItem) {
        if ((imageItem instanceof TextSticker) && textStickerListener != null) {
            editingSticker = (TextSticker) imageItem;
            textStickerListener.onEditText(editingSticker.getTextDrawer());
        }
    }

    /**
     * After the editor changes the text, refreshes the sticker and resizes the canvas's current
     * sticker to the new content size. That resize hits the current sticker, so editingSticker
     * must still be the current one. Errors are printed and otherwise ignored.
     */
    public void reapplyEditingSticker() {
        try {
            if (editingSticker != null) {
                editingSticker.refresh();
                stickerCanvasView.resizeCurSticker(editingSticker.getContentWidth(), editingSticker.getContentHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image stickers put the panel in image mode and text stickers take it out; both turn edit
     * mode off.
     */
    @Override
    public void onStickerSelected(ImageLayer stickerItem) {
        transformPanel = stickerCanvasView.getImageTransformPanel();
        transformPanel.setEditMode(false);
        if (stickerItem instanceof SelectableItem) {
            transformPanel.setImageMode(true);
            selectedItem = (SelectableItem) stickerItem;
        } else if (stickerItem instanceof TextSticker) {
            transformPanel.setImageMode(false);
            selectedTextSticker = (TextSticker) stickerItem;
        }
    }

    /**
     * onStickerDown, onStickerUp, onStickerDoubleClick and onStickerMoved take no action here.
     */
    @Override
    public void onStickerDown(ImageLayer stickerItem) {

    }

    @Override
    public void onStickerUp(ImageLayer stickerItem) {

    }

    @Override
    public void onStickerDoubleClick(ImageLayer stickerItem) {

    }

    @Override
    public void onStickerMoved(ImageLayer stickerItem) {

    }

    /**
     * Toggles image stickers. Every image sticker is deselected first; a sticker that was already
     * selected stays off and the canvas selection is cancelled, otherwise it alone is selected. A
     * text sticker becomes the editing sticker.
     */
    @Override
    public void onStickerClick(ImageLayer imageItem) {
        if (imageItem instanceof SelectableItem) {
            selectedItem = (SelectableItem) imageItem;
            // Read before the loop below clears every flag, this one included.
            boolean selected = selectedItem.isSelected();
            for (StickerItem item : stickerCanvasView.getStickers()) {
                ImageLayer sc = item.getLayer();
                if (sc instanceof SelectableItem) {
                    SelectableItem si = (SelectableItem) sc;
                    si.setSelected(false);
                }
            }
            // Clicking an already selected sticker ends with nothing selected.
            if (selected) {
                stickerCanvasView.cancelSelected();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvasView.setTouchResult(false);
                    }
                });
                return;
            }
            selectedItem.setSelected(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvasView.setTouchResult(true);
                }
            });
        } else if (imageItem instanceof TextSticker) {
            // Clicking a text sticker marks it as the one an edit will refresh, without opening
            // the editor.
            editingSticker = (TextSticker) imageItem;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvasView.setTouchResult(true);
                }
            });
        }
    }

    /**
     * Adds bitmap as a selected image sticker centred at (x, y). The position plus 8, flag
     * and mode are kept so onStickerCopy can add an offset duplicate.
     */
    public void addSticker(Bitmap bitmap, float x, float y, boolean flag, int mode) {
        // Stored 8 px on so onStickerCopy can place its duplicate offset from this one.
        posX = x + 8.0f;
        posY = y + 8.0f;
        this.flag = flag;
        this.mode = mode;
        Bitmap thumbnail;
        try {
            // Only one image sticker may be selected; the new one is selected below.
            clearStickerSelection();
            SelectableItem stickerItem = new SelectableItem(getWidth());
            stickerItem.setHorizontal(flag);
            stickerItem.setSelected(true);
            // shrink the bitmap step by step while it does not fit the canvas
            double available = 1.0;
            // Width factor: 1.0 if the padded width fits, 0.8 if it does not, 0.6 if even 0.8 of
            // it is too wide. With a base width of 1000 and a bitmap 1190 wide, padded 1200
            // exceeds 1000 but 960 fits, so the factor is 0.8.
            if (((double) ((bitmap.getWidth() + (padding * 2)))) * 1.0d > ((double) stickerItem.getBaseWidth())) {
                available = 0.8d;
                if (((double) ((bitmap.getWidth() + (padding * 2)))) * 0.8d > ((double) stickerItem.getBaseWidth())) {
                    available = 0.6d;
                }
            }
            double ratio = 1.0d;
            // The height factor uses the same steps against the base height.
            if (((double) ((bitmap.getHeight() + (padding * 2)))) * 1.0d > ((double) stickerItem.getBaseHeight())) {
                ratio = 0.8d;
                if (((double) ((bitmap.getHeight() + (padding * 2)))) * 0.8d > ((double) stickerItem.getBaseHeight())) {
                    ratio = 0.6d;
                }
            }
            // The product goes through a String to become a float; 0.8 x 1.0 gives 0.8f and
            // shrinks the bitmap.
            if (Float.valueOf("" + (available * ratio)).floatValue() < 1.0f) {
                thumbnail = BitmapUtils.scaleBitmap(bitmap, Float.valueOf("" + (available * ratio)).floatValue());
            } else {
                thumbnail = bitmap;
            }
            // The canvas is larger by the padding on every side, which leaves a transparent
            // border.
            Bitmap bmpSticker = Bitmap.createBitmap(thumbnail.getWidth() + (padding * 2), thumbnail.getHeight() + (padding * 2), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpSticker);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // The draw filter turns on anti-aliasing and bitmap filtering for this copy.
            canvas.drawBitmap(thumbnail, (float) padding, (float) padding, null);
            stickerItem.setBitmap(bmpSticker);
            float scale = 1.0f;
            // Mode 1 keeps scale 1.0. Otherwise the longer side is scaled to half the base
            // dimension: base width 1000 and a 400 x 300 thumbnail give 500 / 400 = 1.25.
            if (this.mode != 1) {
                if (thumbnail.getWidth() > thumbnail.getHeight()) {
                    scale = (((float) stickerItem.getBaseWidth()) / 2.0f) / ((float) thumbnail.getWidth());
                } else {
                    scale = (((float) stickerItem.getBaseHeight()) / 2.0f) / ((float) thumbnail.getHeight());
                }
            }
            // A padded width under 300 px forces 1.4, overriding the scale above.
            if (bmpSticker.getWidth() < 300) {
                scale = 1.4f;
            }
            Matrix matrix = new Matrix();
            Matrix moveMatrix = new Matrix();
            Matrix flipMatrix = new Matrix();
            flipMatrix.postScale(scale, scale);
            // The offset is half the unscaled thumbnail, integer-divided, so (x, y) marks the
            // thumbnail centre before scaling.
            moveMatrix.postTranslate(x - ((float) (thumbnail.getWidth() / 2)), y - ((float) (thumbnail.getHeight() / 2)));
            selectedItem = stickerItem;
            // The base matrix is the identity; position and scale travel in moveMatrix and
            // flipMatrix.
            stickerCanvasView.addSticker(stickerItem, matrix, moveMatrix, flipMatrix);
            if (stickerCanvasView.getVisibility() != View.VISIBLE) {
                stickerCanvasView.setVisibility(View.VISIBLE);
            }
            stickerCanvasView.refresh();
            // Posted so the canvas gets focus and the touch flag after the add has been processed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvasView.invalidate();
                    stickerCanvasView.findFocus();
                    stickerCanvasView.setSelected(true);
                    stickerCanvasView.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            // Other throwables, such as OutOfMemoryError, are not rethrown; the panel is reset
            // here and again below.
            transformPanel = stickerCanvasView.getImageTransformPanel();
            transformPanel.setImageMode(true);
            transformPanel.setEditMode(false);
        }
        // Runs on every path, so the panel always ends in image mode with editing off.
        transformPanel = stickerCanvasView.getImageTransformPanel();
        transformPanel.setImageMode(true);
        transformPanel.setEditMode(false);
    }

    /**
     * Adds a brush bitmap as a selected image sticker. scale fits the original canvas size into
     * this view; an originalWidth of -1 means no fitting. A 1080 x 1350 view with a 720 x 900
     * original gives min(1.5, 1.5) = 1.5.
     */
    public void addBrushSticker(Bitmap brushBitmap, float x, float y, float originalWidth, float originalHeight) {
        try {
            posX = x + 8.0f;
            posY = y + 8.0f;
            clearStickerSelection();
            SelectableItem stickerItem = new SelectableItem(getWidth());
            stickerItem.setHorizontal(false);
            stickerItem.setSelected(true);
            float scale = 1.0f;
            if (originalWidth != -1.0f) {
                scale = Math.min(((float) getWidth()) / originalWidth, ((float) getHeight()) / originalHeight);
            }
            // large brush bitmaps are stored at half size and scaled back up by the matrix
            float stickerScale = scale;
            // Large means over one million pixels, or both sides over 240 units of
            // BeseCollageApplication.unitSize.
            if (((long) (brushBitmap.getWidth() * brushBitmap.getHeight())) > 1000000 || (((float) brushBitmap.getWidth()) > 240.0f * BeseCollageApplication.unitSize && ((float) brushBitmap.getHeight()) > 240.0f * BeseCollageApplication.unitSize)) {
                stickerScale = scale / 2.0f;
            }
            Bitmap thumbnail;
            // Unchanged scale keeps a mutable copy at the source size, so the sticker holds its
            // own bitmap.
            if (stickerScale == scale) {
                thumbnail = brushBitmap.copy(brushBitmap.getConfig(), true);
            } else {
                // Halved path: with scale 1.5 a 2000 x 1000 bitmap is redrawn at 0.75 into 1500 x
                // 750.
                thumbnail = Bitmap.createBitmap((int) (((float) brushBitmap.getWidth()) * stickerScale), (int) (((float) brushBitmap.getHeight()) * stickerScale), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(thumbnail);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                Matrix matrixSticker = new Matrix();
                matrixSticker.postScale(stickerScale, stickerScale);
                canvas.drawBitmap(brushBitmap, matrixSticker, null);
            }
            if (thumbnail != null) {
                stickerItem.setBitmap(thumbnail);
                // Marks the bitmap as unpadded, so onStickerCopy does not crop it.
                stickerItem.mode = "brush";
                Matrix matrix = new Matrix();
                Matrix moveMatrix = new Matrix();
                Matrix flipMatrix = new Matrix();
                if (stickerScale == scale / 2.0f) {
                    // With a scale of 1.5, the bitmap is stored at 0.75 and flipMatrix scales by
                    // 2.0.
                    flipMatrix.postScale(2.0f, 2.0f);
                    // The halved path offsets by half the stored thumbnail size instead of
                    // multiplying the position.
                    moveMatrix.postTranslate(x + ((float) (thumbnail.getWidth() / 2)), y + ((float) (thumbnail.getHeight() / 2)));
                } else {
                    // The full-size path scales the position by the fit factor: x = 100 at scale
                    // 1.5 moves to 150.
                    moveMatrix.postTranslate(x * scale, y * scale);
                }

                selectedItem = stickerItem;
                stickerCanvasView.addSticker(stickerItem, matrix, moveMatrix, flipMatrix);
                if (stickerCanvasView.getVisibility() != View.VISIBLE) {
                    stickerCanvasView.setVisibility(View.VISIBLE);
                }
                stickerCanvasView.refresh();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvasView.invalidate();
                        stickerCanvasView.findFocus();
                        stickerCanvasView.setSelected(true);
                        stickerCanvasView.setTouchResult(true);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only image stickers are deselected; text stickers are left as they are.
     */
    public void clearStickerSelection() {
        for (StickerItem item : stickerCanvasView.getStickers()) {
            ImageLayer sc = item.getLayer();
            if (sc instanceof SelectableItem) {
                SelectableItem si = (SelectableItem) sc;
                si.setSelected(false);
            }
        }
    }


    /**
     * Stores the resource first, because setBackground checks the stored field before applying the
     * argument.
     */
    public void setBackGroundRes(BackgroundRes bg) {
        backgroundRes = bg;
        setBackground(backgroundRes);
    }

    public BackgroundRes getBackGroundRes() {
        return backgroundRes;
    }

    /**
     * Hides the tint view, then dispatches on the argument's type. Every branch also needs
     * backgroundRes to be non-null; with it null the call only hides the tint view.
     * ColorBackgroundRes is checked before StickerInfo.
     */
    public void setBackground(BackgroundRes background) {
        if (img_bg_filter != null) {
            img_bg_filter.setVisibility(View.GONE);
        }
        if (backgroundRes != null && (background instanceof ColorBackgroundRes)) {
            setBackgroundColor((ColorBackgroundRes) background);
        } else if (backgroundRes == null || !(background instanceof StickerInfo)) {
            // A blurred background shows its bitmap, and the tint view is shown again only when
            // the background carries a color item.
            if (backgroundRes != null && (background instanceof BlurBackground)) {
                BlurBackground bg = (BlurBackground) background;
                backgroundBitmap = bg.getBlurredBitmap();
                if (!(backgroundBitmap == null || backgroundBitmap.isRecycled())) {
                    bgImageView.setBackgroundColor(0);
                    bgImageView.setImageBitmap(backgroundBitmap);
                }
                if (bg.getColorItem() != null) {
                    int filterColor = bg.getColorItem().getColor() & 1442840575;
                    img_bg_filter.setBackgroundColor(filterColor);
                    img_bg_filter.setVisibility(View.VISIBLE);
                }
            } else if (backgroundRes != null && (background instanceof AssetBackground)) {
                backgroundBitmap = ((AssetBackground) background).getBitmap();
                if (!(backgroundBitmap == null || backgroundBitmap.isRecycled())) {
                    bgImageView.setBackgroundColor(0);
                    bgImageView.setImageBitmap(backgroundBitmap);
                }
            }
        } else {
            setBackgroundInfo((StickerInfo) background, true);
        }
    }

    /**
     * Fills a 200 x 200 bitmap with the color and shows it, clearing the previous background
     * first. On OutOfMemoryError it retries in RGB_565, which uses half the memory per pixel.
     */
    public void setBackgroundColor(ColorBackgroundRes color) {
        try {
            backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
        }
        if (backgroundBitmap != null) {
            fillColor = color.getColor();
        }
        backgroundBitmap.eraseColor(fillColor);
        setBackgroundBitmap(backgroundBitmap, true);
    }

    /**
     * Like tileBitmap, but fills the current view size, so the view must be laid out: createBitmap
     * rejects a zero width or height.
     */
    private Bitmap tileToView(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int countX = ((getWidth() + bitmapWidth) - 1) / bitmapWidth;
        int countY = ((getHeight() + bitmapHeight) - 1) / bitmapHeight;
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int x = 0; x < countX; x++) {
            for (int y = 0; y < countY; y++) {
                if (y == 0) {
                    canvas.drawBitmap(bitmap, (float) (x * bitmapWidth), 0.0f, null);
                } else {
                    canvas.drawBitmap(bitmap, (float) (x * bitmapWidth), (float) (y * bitmapHeight), null);
                }
            }
        }
        return result;
    }

    /**
     * Tiled fit repeats the bitmap over the view; any other fit shows it as is on a transparent
     * background.
     */
    public void setBackgroundInfo(StickerInfo info, boolean adjust) {
        Bitmap bitmap = info.getLocalImageBitmap();
        if (info.getFitType() == StickerInfo.FitType.TITLE) {
            if (!(bitmap == null || bitmap.isRecycled())) {
                backgroundBitmap = tileToView(bitmap);
                bgImageView.setImageBitmap(backgroundBitmap);
            }
        } else {
            backgroundBitmap = bitmap;
            if (!(backgroundBitmap == null || backgroundBitmap.isRecycled())) {
                bgImageView.setBackgroundColor(0);
                bgImageView.setImageBitmap(backgroundBitmap);
            }
        }
    }

    /**
     * Clears the old background only when the bitmap is a different one and clear is true, then
     * shows the new one.
     */
    public void setBackgroundBitmap(Bitmap bitmap, boolean clear) {
        backgroundMode = -1;
        if (backgroundBitmap != bitmap) {
            if (clear) {
                clearBackground();
            }
            backgroundBitmap = bitmap;
        }
        // Removes the grey colour that clearBackground sets, so it does not stay behind the new
        // image.
        bgImageView.setBackground(null);
        bgImageView.setImageResource(0);
        bgImageView.setImageBitmap(backgroundBitmap);
    }

    /**
     * Hands the image view to BitmapUtils.recycleImageView before detaching its image and setting
     * the grey colour resource.
     */
    private void clearBackground() {
        BitmapUtils.recycleImageView(bgImageView);
        bgImageView.setImageBitmap(null);
        bgImageView.setImageResource(0);
        bgImageView.setBackgroundColor(getContext().getResources().getColor(R.color.grey));
        // backgroundBitmap is dropped only while backgroundMode is -1, which setBackgroundBitmap
        // sets before calling here.
        if (backgroundMode == -1) {
            backgroundBitmap = null;
        }
    }

}
