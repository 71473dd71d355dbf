/*
 * Runs in one of three modes chosen by two flags. In grid mode a template's cells show the photos.
 * In the free-style (isDiyEditor) and one-picture (isOnePic) modes the cell layer is hidden and
 * the photos become DiySticker items on the sticker surface. In grid mode setPuzzle must come
 * before setImages, because setImages fills the cells of the current template. In the other modes
 * setIsonpic and setdiyimgs must come before setIsdiyeditor and initDiyStickers, which read them.
 * Photos load through BitmapLoader callbacks, so the photo list, the DIY stickers and a photo
 * background fill in as each load finishes, not when the call returns; the sticker callbacks at
 * the end keep the selection fields current.
 */
package photo.imageditor.beautymaker.collage.grid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapLoader;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BlurUtil;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.CollageConfig;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.CollageView;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.ImageExtras;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.SelectedLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.CollageContext;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.LayoutPuzzle;
import photo.imageditor.beautymaker.collage.grid.stickers.control.ImageTransformPanel;
import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerCallback;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;
import photo.imageditor.beautymaker.collage.grid.stickers.view.MyStickerCanvasView;
import photo.imageditor.beautymaker.collage.grid.widget.SelectableItem;
import photo.imageditor.beautymaker.collage.grid.widget.background.AssetBackground;
import photo.imageditor.beautymaker.collage.grid.widget.background.BgImageRes;
import photo.imageditor.beautymaker.collage.grid.widget.background.BlurBackground;
import photo.imageditor.beautymaker.collage.grid.widget.frame.FrameItem;

/**
 * The collage editor's canvas (id collage_operation). From the bottom up it stacks the background
 * picture, the cell shadows, the collage of photo cells, the frame and the sticker surface, which
 * also carries the text stickers and, in the free-style and one-picture modes, the photos as
 * DIY stickers. getResultBitmap renders all of it into one picture.
 */
public class CollageOperationView extends RelativeLayout implements StickerCallback, StickerActionListener {

    /**
     * Canvas height over width as a square root, for the sticker code.
     */
    public static float scaleRatio = 1f;

    /**
     * Position of the frame last applied, so the frame list opens on it.
     */
    public int clickPosition = -1;

    /**
     * setImages calls onLoadStart when it begins, and onLoadFinish once the callback for every
     * cell has returned.
     */
    public interface CollageLoadingListener {
        void onLoadStart();

        void onLoadFinish();
    }

    /**
     * Used by the free-style editor. When the selected photo is removed it gets onHideBar and then
     * onUrisChanged; onUrisChanged also follows setUriList, and onBlankClick follows a tap on
     * empty canvas.
     */
    public interface OnDiyEditorClickListener {
        void onStickerClick(DiySticker sticker);

        void onHideBar();

        void onUrisChanged(ArrayList<Uri> uris);

        void onBlankClick();
    }

    public interface LoadingCallback {
        void onLoadingStart();

        void onLoadingFinish();
    }

    /**
     * Catalogue entry name, compared with getName(), that means "blur the first photo" instead of
     * showing the entry's own picture.
     */
    private static final String BLUR_BACKGROUND = "bg_blur";
    /**
     * Blur radius used when no radius is given.
     */
    private static final int DEFAULT_BLUR = 13;

    private final Drawborderimg bgImageView;
    private final ShadowBackgroundView shadowView;
    private final CollageView collageView;
    private final ImageView frameView;
    private final View frameColorView;
    private final MyStickerCanvasView surfaceView;
    /**
     * Created on the thread that builds the view, so posted work runs on that thread's looper.
     * release drops anything still pending.
     */
    private final Handler handler = new Handler();

    private CollageLoadingListener loadingListener;
    private OnDiyEditorClickListener diyEditorListener;
    private TextStickerListener textStickerListener;

    /**
     * Photos of the grid cells. The photo with order 0 is inserted at index 0, so firstPhoto, and
     * with it the blur background, finds it first.
     */
    private final ArrayList<CollageContext> bitmaps = new ArrayList<>();
    /**
     * Photo list of the free-style modes. Position i is the grid slot used to place sticker i.
     */
    private ArrayList<Uri> diyUris = new ArrayList<>();
    /**
     * Set only when photo 0 becomes the background in one-picture mode. Any stored background
     * choice (store true) sets it back to null.
     */
    private Uri bgUri;
    private boolean isDiyEditor;
    private boolean isOnePic;
    private boolean shadowEnabled;
    private boolean menuShowing;
    private boolean paddingAdjusting;
    /**
     * Last padding and rounding set by the user; setPuzzle applies them again to a new template.
     */
    private float paddingLayout;
    private float layoutRound;
    /**
     * Border colour of the plain frame; 0 means no border, in the view and in the rendered picture
     * alike.
     */
    private int frameColor;

    /**
     * Last background picked, of any kind. curBackgroundRes holds the choice only when it is a
     * catalogue BgImageRes, and is null for colours, asset pictures and user photos.
     */
    private BackgroundRes backgroundRes;
    private BgImageRes curBackgroundRes;
    private Bitmap backgroundBitmap;
    private Bitmap frameBitmap;

    private DiySticker selectedDiySticker;
    private SelectableItem selectedBitmapSticker;
    private TextSticker selectedTextSticker;
    private TextSticker editingTextSticker;
    /**
     * Transparent margin in pixels added on every side of each picture sticker. onStickerCopy cuts
     * the same amount off again.
     */
    private int stickerPadding = 5;

    public CollageOperationView(Context context) {
        this(context, null);
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added bottom to top: each addView draws over the ones before it, and that
        // order makes the layer stack.
        bgImageView = new Drawborderimg(context);
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bgImageView, fill());
        shadowView = new ShadowBackgroundView(context);
        shadowView.setVisibility(GONE);
        addView(shadowView, fill());
        collageView = new CollageView(context, null);
        addView(collageView, fill());
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameView.setVisibility(GONE);
        addView(frameView, fill());
        frameColorView = new View(context);
        addView(frameColorView, fill());
        surfaceView = new MyStickerCanvasView(context);
        addView(surfaceView, fill());
        surfaceView.init();
        surfaceView.setVisibility(VISIBLE);
        surfaceView.setStickerCallBack(this);
        surfaceView.getImageTransformPanel().setImageMode(true);
        // A dragged cell photo changes what the shadow layer draws, so the shadows are redrawn on
        // every move.
        collageView.setOnMoveListener(new CollageView.MoveListener() {
            @Override
            public void onMove() {
                shadowView.invalidate();
            }
        });
    }

    private static LayoutParams fill() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // ---- listeners

    public void setTextStickerInterface(TextStickerListener listener) {
        textStickerListener = listener;
    }

    public void setSelectedEditListener(CollageView.SelectedEditListener listener) {
        collageView.setSelectedEditListener(listener);
    }

    public void setCollageLoadingListener(CollageLoadingListener listener) {
        loadingListener = listener;
    }

    public void setClickDiyEditor(OnDiyEditorClickListener listener) {
        diyEditorListener = listener;
    }

    public void sethidesingle(CollageView.HideMenuListener listener) {
        collageView.setHidesingmenu(listener);
    }

    // ---- grid mode: template and photos

    /**
     * Shows a template, laid out at the current canvas size, which the view takes too. The padding
     * and rounding chosen so far carry over to it.
     */
    public void setPuzzle(LayoutPuzzle puzzle) {
        // resetCanvas runs first so the view takes CollageConfig's size before the template is
        // laid out.
        resetCanvas();
        collageView.setLayoutPuzzle(puzzle);
        shadowView.setPuzzle(puzzle);
        // Zero values are not sent to the new template, which keeps its own padding and rounding
        // in that case. The shadow layer is always given the rounding.
        if (paddingLayout != 0) {
            collageView.setLayoutPadding(paddingLayout);
        }
        if (layoutRound != 0) {
            collageView.setLayoutRound(layoutRound);
        }
        shadowView.setLayoutRound(layoutRound);
        shadowView.invalidate();
    }

    public LayoutPuzzle getPuzzle() {
        return collageView.getLayoutPuzzle();
    }

    public SelectedLayout getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    /**
     * Loads the photos into the cells of the current template, each at its cell's size. A cell
     * with a fixed photo number takes that photo; the others take the photos in order.
     */
    public void setImages(ArrayList<Uri> uris) {
        // The template is read once. Each callback compares it with the current template and drops
        // a photo that arrives after the template has changed.
        final LayoutPuzzle puzzle = getPuzzle();
        if (puzzle == null || uris == null || uris.isEmpty()) {
            return;
        }
        bitmaps.clear();
        if (loadingListener != null) {
            loadingListener.onLoadStart();
        }
        // The counter sits in a one-element array so the callbacks can decrement it. It drops on
        // every callback, including those with a null or stale bitmap, so onLoadFinish still fires
        // exactly once after the last cell.
        final int[] pending = {puzzle.getImageLayouts().size()};
        int next = 0;
        for (final ImageLayout layout : puzzle.getImageLayouts()) {
            ImageExtras extras = layout.getImageExtras();
            // The image index in ImageExtras counts from 1; no extras, or a value of 0 or less,
            // means "next free photo". next advances only for such cells. With 3 photos, cells
            // [fixed 2, free, free] get photos 1, 0 and 1.
            int index = extras != null && extras.getImageIndex() > 0 ? extras.getImageIndex() - 1 : next++;
            // The modulo wraps round when there are more cells than photos: 4 free cells with 3
            // photos get orders 0, 1, 2, 0.
            final int order = index % uris.size();
            final Uri uri = uris.get(order);
            final boolean hFlip = extras != null && extras.isHorizontalFlip();
            final boolean vFlip = extras != null && extras.isVerticalFlip();
            // Each photo is loaded at its cell's image size, at least 1, so a large photo is not
            // decoded at full size for a small cell.
            BitmapLoader.loadBitmap(getContext(), uri, Math.max(1, layout.getImageSize()), new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (bitmap != null && puzzle == getPuzzle()) {
                        // Flips from the template are applied to the loaded bitmap itself before
                        // it reaches the cell and the photo list.
                        if (hFlip) {
                            bitmap = BitmapUtils.flipHorizontal(bitmap, false);
                        }
                        if (vFlip) {
                            bitmap = BitmapUtils.flipVertical(bitmap, false);
                        }
                        CollageContext context = new CollageContext(uri, bitmap, order);
                        layout.setBitwithuri(context);
                        layout.setOriImageUri(uri);
                        layout.setOrder(order);
                        layout.setImageBitmap(bitmap);
                        // Photo 0 always goes to the front; the others are appended in the order
                        // their loads finish, which need not be their order.
                        bitmaps.add(order == 0 ? 0 : bitmaps.size(), context);
                        // With the blur background chosen, the blur is done again when photo 0
                        // arrives, so the background uses it even if it loaded after the
                        // background was picked.
                        if (curBackgroundRes != null && BLUR_BACKGROUND.equals(curBackgroundRes.getName()) && order == 0) {
                            applyBlurBackground(DEFAULT_BLUR, false);
                        }
                    }
                    // Runs whether or not this photo was used, so the listener always hears the
                    // end of loading.
                    if (--pending[0] == 0) {
                        shadowView.invalidate();
                        if (loadingListener != null) {
                            loadingListener.onLoadFinish();
                        }
                    }
                }
            });
        }
    }

    /**
     * The photos of the cells, or of the DIY stickers in the free-style modes.
     */
    public ArrayList<CollageContext> getBitmaps() {
        // In the free-style modes a new list is built from the DIY stickers on each call. In grid
        // mode the live list itself is returned, so changes to it show here.
        if (isDiyEditor || isOnePic) {
            ArrayList<CollageContext> list = new ArrayList<>();
            for (DiySticker sticker : diyStickers()) {
                list.add(sticker.getBitmapWithUri());
            }
            return list;
        }
        return bitmaps;
    }

    /**
     * The photo shown as the background in one-picture mode.
     */
    public Uri getBguri() {
        return bgUri;
    }

    public void refreshTemplate() {
        collageView.requestLayout();
        collageView.invalidate();
        shadowView.invalidate();
    }

    // ---- free-style (DIY) and one-picture modes

    public void setIsdiyeditor(boolean isDiyEditor) {
        this.isDiyEditor = isDiyEditor;
        // isOnePic is read here, so setIsonpic has to be called before this for one-picture mode
        // to hide the cells.
        collageView.setVisibility(isDiyEditor || isOnePic ? GONE : VISIBLE);
        if (isDiyEditor || isOnePic) {
            shadowView.setVisibility(GONE);
        }
        for (DiySticker sticker : diyStickers()) {
            // DIY stickers are drawn only in the free-style editor. In one-picture mode they exist
            // but stay hidden, and photo 0 serves as the background.
            sticker.visible = isDiyEditor;
        }
        surfaceView.invalidate();
    }

    public void setIsonpic(boolean isOnePic) {
        this.isOnePic = isOnePic;
    }

    public void setdiyimgs(ArrayList<Uri> uris) {
        // A null list becomes an empty one, so diyUris is never null.
        diyUris = uris != null ? new ArrayList<>(uris) : new ArrayList<Uri>();
    }

    /**
     * Puts each photo on the canvas as a DIY sticker, spread over the canvas. In one-picture mode
     * the photo is also the background.
     */
    public void initDiyStickers() {
        // The old DIY items are taken off the surface first, so calling this again does not double
        // the photos.
        for (DiySticker sticker : diyStickers()) {
            surfaceView.getDiyStickers().remove(findItem(sticker));
        }
        final int count = diyUris.size();
        // Loads are asynchronous, so stickers join the canvas in completion order. Each one is
        // still placed by its own index.
        for (int i = 0; i < count; i++) {
            addDiySticker(diyUris.get(i), i, count);
        }
    }

    private void addDiySticker(final Uri uri, final int index, final int count) {
        int size = Math.max(CollageConfig.width, CollageConfig.height);
        // One-picture mode loads at the full longer canvas side, because the photo also fills the
        // background; otherwise half that side is enough for a sticker.
        BitmapLoader.loadBitmap(getContext(), uri, isOnePic ? size : size / 2, new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // store is false so that bgUri, set on the line above, is kept.
                if (isOnePic && index == 0) {
                    bgUri = uri;
                    setBackgroundBitmap(bitmap, false);
                }
                DiySticker sticker = new DiySticker(CollageConfig.width, new CollageContext(uri, bitmap, index));
                sticker.visible = isDiyEditor;
                // The photos are laid out in a near-square grid. For count 5: columns = ceil(sqrt
                // 5) = 3 and rows = ceil(5 / 3) = 2.
                int columns = (int) Math.ceil(Math.sqrt(count));
                int rows = (int) Math.ceil(count / (float) columns);
                float cellWidth = CollageConfig.width / (float) columns;
                float cellHeight = CollageConfig.height / (float) rows;
                // The scale fits the whole photo inside its cell, and the factor 0.9 leaves a
                // margin. A 1000x800 photo in a 360x540 cell gets min(0.36, 0.675) × 0.9 = 0.324.
                float scale = Math.min(cellWidth / bitmap.getWidth(), cellHeight / bitmap.getHeight()) * 0.9f;
                Matrix matrixScale = new Matrix();
                matrixScale.postScale(scale, scale);
                Matrix matrixMove = new Matrix();
                // Puts the centre of the unscaled bitmap on the centre of cell (index % columns,
                // index / columns). The scale is passed separately, in matrixScale. With 3
                // columns, index 4 lands on column 1, row 1, at (1.5 × cellWidth, 1.5 ×
                // cellHeight).
                matrixMove.postTranslate((index % columns + 0.5f) * cellWidth - bitmap.getWidth() / 2f,
                        (index / columns + 0.5f) * cellHeight - bitmap.getHeight() / 2f);
                surfaceView.addSticker(sticker, new Matrix(), matrixMove, matrixScale);
                surfaceView.invalidate();
            }
        });
    }

    /**
     * Takes a new photo list: the photos not on the canvas yet are added as DIY stickers.
     */
    public void setUriList(ArrayList<Uri> uris) {
        // Only positions from the old list size onward are loaded. They are placed against the new
        // total, so with 2 old photos and 5 new ones, indices 2 to 4 fill slots 2 to 4 of a 3x2
        // grid.
        int old = diyUris.size();
        diyUris = new ArrayList<>(uris);
        for (int i = old; i < uris.size(); i++) {
            addDiySticker(uris.get(i), i, uris.size());
        }
        if (diyEditorListener != null) {
            diyEditorListener.onUrisChanged(uris);
        }
    }

    /**
     * Sizes the view to the current canvas (CollageConfig).
     */
    public void resetCanvas() {
        // Without layout params (view not attached yet) only a layout pass is requested, and the
        // size is not applied.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = CollageConfig.width;
            params.height = CollageConfig.height;
            setLayoutParams(params);
        }
        requestLayout();
        surfaceView.invalidate();
    }

    /**
     * Keeps every sticker at the same place relative to the canvas when the canvas goes from
     * oldWidth by oldHeight to newWidth by newHeight, scaled by the change of the shorter side.
     */
    public void rescaleStickers(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        // A zero or negative old size is skipped, which also avoids dividing by zero below.
        if (oldWidth <= 0 || oldHeight <= 0) {
            return;
        }
        // Sticker sizes follow the shorter side. Going from 1000x1000 to 1000x500 gives 500 / 1000
        // = 0.5.
        float scale = Math.min(newWidth, newHeight) / Math.min(oldWidth, oldHeight);
        // The canvas keeps the DIY photos in a list of their own.
        List<StickerItem> items = new ArrayList<>(surfaceView.getStickers());
        items.addAll(surfaceView.getDiyStickers());
        for (StickerItem item : items) {
            // Mapping the layer's own centre through its current matrix gives the sticker's centre
            // on the canvas.
            Matrix matrix = item.computeMatrix();
            float[] center = {item.getLayer().getWidth() / 2f, item.getLayer().getHeight() / 2f};
            matrix.mapPoints(center);
            Matrix move = new Matrix();
            // Each axis is scaled on its own. In the example above, a centre at (400, 600) moves
            // by (0, -300) to (400, 300), the same relative place.
            move.postTranslate(center[0] * newWidth / oldWidth - center[0], center[1] * newHeight / oldHeight - center[1]);
            item.applyPostTransform(move);
            Matrix zoom = new Matrix();
            zoom.postScale(scale, scale);
            item.applyZoom(zoom);
        }
        surfaceView.invalidate();
    }

    /**
     * After a DIY sticker got a new picture: its item takes the new size and the canvas redraws.
     */
    public void updateDiySticker() {
        for (StickerItem item : surfaceView.getDiyStickers()) {
            // syncSize lets the item take the new picture's dimensions; other layer types in the
            // DIY list are left as they are.
            if (item.getLayer() instanceof DiySticker) {
                item.syncSize();
            }
        }
        surfaceView.invalidate();
    }

    public void onDiyBitmapChanged() {
        if (selectedDiySticker != null) {
            // Stores the sticker's edited bitmap in its CollageContext, so getBitmaps and the blur
            // background see the edited picture.
            selectedDiySticker.getBitmapWithUri().setBitmap(selectedDiySticker.getBitmap());
        }
        updateDiySticker();
    }

    public DiySticker getSelectdiysticker() {
        return selectedDiySticker;
    }

    public void selectFirstDiySticker() {
        List<DiySticker> stickers = diyStickers();
        if (!stickers.isEmpty()) {
            selectedDiySticker = stickers.get(0);
        }
    }

    /**
     * Only DiySticker layers are collected. The list is new on each call, so removing from it does
     * not touch the surface.
     */
    private List<DiySticker> diyStickers() {
        List<DiySticker> list = new ArrayList<>();
        for (StickerItem item : surfaceView.getDiyStickers()) {
            if (item.getLayer() instanceof DiySticker) {
                list.add((DiySticker) item.getLayer());
            }
        }
        return list;
    }

    /**
     * Matches by identity and returns null when the layer is not among the DIY items.
     */
    private StickerItem findItem(ImageLayer layer) {
        for (StickerItem item : surfaceView.getDiyStickers()) {
            if (item.getLayer() == layer) {
                return item;
            }
        }
        return null;
    }

    // ---- stickers and text

    public MyStickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    public TextSticker getselectsticker() {
        return selectedTextSticker;
    }

    public void prepareTextSticker() {
        // Clears every selection before text entry starts, so no sticker stays selected while the
        // user types.
        clearSelection();
        surfaceView.getImageTransformPanel().setTextEditing(true);
    }

    public void onTextEditFinished() {
        surfaceView.setVisibility(VISIBLE);
        surfaceView.getImageTransformPanel().setTextEditing(false);
        surfaceView.invalidate();
    }

    /**
     * Adds a picture sticker centred at (x, y). Type 1 keeps the picture's size; other types
     * bring its longer side to half the canvas.
     */
    public void addSticker(Bitmap bitmap, float x, float y, boolean horizontal, int type) {
        // A null or recycled bitmap is ignored, so nothing is added.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        SelectableItem sticker = new SelectableItem(getWidth());
        sticker.setHorizontal(horizontal);
        sticker.setVisible(true);
        // The margin is added on both sides, so a 300x200 picture becomes 310x210. The source
        // bitmap is left as it is.
        Bitmap padded = Bitmap.createBitmap(bitmap.getWidth() + stickerPadding * 2,
                bitmap.getHeight() + stickerPadding * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, stickerPadding, stickerPadding, null);
        sticker.setBitmap(padded);
        float scale = 1f;
        if (type != 1) {
            // Scale from the unpadded size: on a 1080x1080 canvas a 300x200 picture gets 540 / 300
            // = 1.8, so its longer side becomes half the canvas.
            scale = Math.max(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        }
        Matrix matrixScale = new Matrix();
        matrixScale.postScale(scale, scale);
        Matrix matrixMove = new Matrix();
        // Places the centre of the padded bitmap at (x, y). The scale is passed separately, in
        // matrixScale.
        matrixMove.postTranslate(x - padded.getWidth() / 2f, y - padded.getHeight() / 2f);
        selectedBitmapSticker = sticker;
        surfaceView.addSticker(sticker, new Matrix(), matrixMove, matrixScale);
        surfaceView.setVisibility(VISIBLE);
        surfaceView.refresh();
        // Runs on the next turn of the looper, after the refresh above has been queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.invalidate();
                surfaceView.setTouchResult(true);
            }
        });
    }

    /**
     * Adds a brush drawing where it was drawn: its top-left at (x, y) in a drawing area of
     * areaWidth x areaHeight (the canvas's proportions), fitted onto the canvas.
     */
    public void addBrushSticker(Bitmap bitmap, float x, float y, float areaWidth, float areaHeight) {
        // Fits the drawing area onto the view. For a 1080x1920 view and a 540x960 area the scale
        // is min(2, 2) = 2.
        float scale = Math.min(getWidth() / areaWidth, getHeight() / areaHeight);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // The drawing's centre is mapped with the same scale. A 100x100 drawing at (10, 20)
        // becomes 200x200, centred at (120, 140), and type 1 keeps that size.
        addSticker(scaled, (x + bitmap.getWidth() / 2f) * scale, (y + bitmap.getHeight() / 2f) * scale, false, 1);
    }

    // ---- selection

    public void clearSelection() {
        cancelSelection();
        clearStickerSelection();
    }

    public void clearStickerSelection() {
        surfaceView.cancelSelected();
        // Touch capture on the surface is turned off together with the selection, and both
        // selection fields are cleared.
        surfaceView.setTouchResult(false);
        selectedBitmapSticker = null;
        selectedTextSticker = null;
        surfaceView.invalidate();
    }

    /**
     * Deselects the photo cell. The last tapped free-style photo stays the one the editor's crop
     * and adjust screens hand their result to.
     */
    public void cancelSelection() {
        collageView.hideSelectedLayout();
    }

    /**
     * Clears every selection. The editor calls this while it hides its photo bar, so this does
     * not report onHideBar back to it.
     */
    public void resetSelectedState() {
        clearSelection();
    }

    public void setMenuShowing(boolean menuShowing) {
        this.menuShowing = menuShowing;
    }

    // ---- the selected cell

    public void flipSelected() {
        collageView.fitSelectedImage();
    }

    public void mirrorSelected() {
        collageView.resetSelectedImage();
    }

    public void rotateSelected() {
        collageView.rotateSelectedImage();
    }

    public void circularSelected() {
        collageView.applyShapeDraw();
        shadowView.invalidate();
    }

    public void zoomInSelected() {
        collageView.zoomInSelected();
    }

    public void zoomOutSelected() {
        collageView.zoomOutSelected();
    }

    public void setImageMove(CollageView.MoveDirection direction) {
        collageView.moveSelectedImage(direction);
    }

    /**
     * Puts bitmap (from uri) into the selected cell, keeping the cell's zoom and pan.
     */
    public void replaceSelectedImage(Bitmap bitmap, Uri uri) {
        SelectedLayout selected = collageView.getSelectedLayout();
        // Does nothing when no cell is selected.
        if (selected == null || selected.getSelectedImageLayout() == null) {
            return;
        }
        ImageLayout layout = selected.getSelectedImageLayout();
        CollageContext context = new CollageContext(uri, bitmap, layout.getOrder());
        // The old entry is removed by identity and the new one appended, so the replaced photo
        // moves to the end of the list while its cell keeps its order value.
        bitmaps.remove(layout.getBitwithuri());
        bitmaps.add(context);
        layout.setBitwithuri(context);
        layout.setOriImageUri(uri);
        // The cell's current display matrix is reused, so its zoom and pan stay as they were.
        layout.setBitmapWithMatrix(bitmap, layout.getDisplayMatrix());
        layout.invalidate();
    }

    // ---- padding, rounding, shadow

    public void setAllpadding(float padding) {
        // The value is stored even without a template, so setPuzzle can apply it later.
        paddingLayout = padding;
        if (getPuzzle() != null) {
            collageView.setLayoutPadding(padding);
            collageView.requestLayout();
        }
        shadowView.invalidate();
    }

    public void startPaddingAdjust() {
        paddingAdjusting = true;
    }

    public void endPaddingAdjust() {
        paddingAdjusting = false;
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public void setLayoutRound(float round) {
        layoutRound = round;
        if (getPuzzle() != null) {
            collageView.setLayoutRound(round);
        }
        shadowView.setLayoutRound(round);
        shadowView.invalidate();
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    public void setShadow(boolean enabled) {
        shadowEnabled = enabled;
        // Shadows show only in grid mode. The flag is kept either way and is reported by
        // isShadowEnabled.
        shadowView.setVisibility(enabled && !isDiyEditor && !isOnePic ? VISIBLE : GONE);
        shadowView.invalidate();
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    // ---- background

    public Drawborderimg getBgImageView() {
        return bgImageView;
    }

    public BgImageRes getcurBackgroundRes() {
        return curBackgroundRes;
    }

    public BgImageRes getBackgroundRes() {
        return curBackgroundRes;
    }

    /**
     * Shows a background from the catalogue: the blur entry blurs the first photo, any other
     * entry shows its picture. Null clears the background.
     */
    public void applyBackgroundRes(BgImageRes res) {
        // Both records are set, also for null, before the early return.
        curBackgroundRes = res;
        backgroundRes = res;
        if (res == null) {
            return;
        }
        if (BLUR_BACKGROUND.equals(res.getName())) {
            applyBlurBackground(DEFAULT_BLUR, false);
        } else {
            setImageBackground(res);
        }
    }

    public void setBackground(BgImageRes res) {
        applyBackgroundRes(res);
    }

    /**
     * A photo the user picked as the background.
     */
    public void setBackground(Bitmap bitmap) {
        curBackgroundRes = null;
        backgroundRes = null;
        setBackgroundBitmap(bitmap, true);
    }

    public void restoreBackgroundRes(BgImageRes res, boolean store) {
        if (store) {
            applyBackgroundRes(res);
        } else {
            // With store false the picture is shown, but the previous curBackgroundRes stays
            // recorded as the user's choice. backgroundRes still takes the new value.
            BgImageRes current = curBackgroundRes;
            applyBackgroundRes(res);
            curBackgroundRes = current;
        }
    }

    /**
     * Blurs a photo into the background: the background photo when fromBackground is set (one
     * picture mode), else the first photo of the collage.
     */
    public void applyBlurBackground(int radius, boolean fromBackground) {
        // Without a usable source photo (none loaded yet, or recycled) the background stays as it
        // is.
        Bitmap source = fromBackground ? backgroundBitmap : firstPhoto();
        if (source == null || source.isRecycled()) {
            return;
        }
        setBackgroundBitmap(BlurUtil.blur(source, radius, 300), false);
    }

    public void setBlurBackground(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            setBackgroundBitmap(BlurUtil.blur(bitmap, DEFAULT_BLUR, 300), false);
        }
    }

    private Bitmap firstPhoto() {
        // Goes through getBitmaps, so in the free-style modes this is the first DIY sticker's
        // photo, and in grid mode normally the order-0 photo. The first bitmap that is not null
        // and not recycled wins.
        for (CollageContext context : getBitmaps()) {
            if (context.getBitmap() != null && !context.getBitmap().isRecycled()) {
                return context.getBitmap();
            }
        }
        return null;
    }

    /**
     * A background chosen in the background bar: a colour, a picture, a blur or an asset picture.
     */
    public void setBackGroundRes(BackgroundRes res) {
        backgroundRes = res;
        if (res instanceof BgImageRes) {
            applyBackgroundRes((BgImageRes) res);
        } else if (res instanceof ColorBackgroundRes) {
            curBackgroundRes = null;
            // A colour is turned into a 200x200 bitmap. The CENTER_CROP view and centerCrop in
            // createBrushBitmap scale it to fill the whole canvas.
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(((ColorBackgroundRes) res).getColor());
            setBackgroundBitmap(bitmap, true);
        } else if (res instanceof StickerInfo) {
            curBackgroundRes = null;
            setImageBackground((StickerInfo) res);
        } else if (res instanceof BlurBackground) {
            curBackgroundRes = null;
            setBackgroundBitmap(((BlurBackground) res).getBlurredBitmap(), true);
        } else if (res instanceof AssetBackground) {
            curBackgroundRes = null;
            setBackgroundBitmap(((AssetBackground) res).getBitmap(), true);
        }
    }

    public BackgroundRes getBackGroundRes() {
        return backgroundRes;
    }

    private void setImageBackground(StickerInfo res) {
        Bitmap bitmap = res.getLocalImageBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (res.getFitType() == StickerInfo.FitType.TITLE) {
            // Tiled backgrounds are drawn at canvas size. Other backgrounds are shown as they are
            // and cropped by the view.
            bitmap = tile(bitmap);
        }
        setBackgroundBitmap(bitmap, true);
    }

    private Bitmap tile(Bitmap tile) {
        int width = Math.max(1, CollageConfig.width);
        int height = Math.max(1, CollageConfig.height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Tiles are drawn from the top-left corner; the last column and row are cut at the canvas
        // edge. A 1080-wide canvas with 400-wide tiles draws at x = 0, 400 and 800.
        for (int x = 0; x < width; x += tile.getWidth()) {
            for (int y = 0; y < height; y += tile.getHeight()) {
                canvas.drawBitmap(tile, x, y, null);
            }
        }
        return result;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        setBackgroundBitmap(bitmap, true);
    }

    /**
     * Shows bitmap as the background. With store, the background is the user's choice and the
     * photo-background mark (one-picture mode) is dropped.
     */
    public void setBackgroundBitmap(Bitmap bitmap, boolean store) {
        backgroundBitmap = bitmap;
        if (store) {
            bgUri = null;
        }
        // A transparent view colour lets only the bitmap show; a null bitmap leaves the view
        // empty.
        bgImageView.setBackgroundColor(Color.TRANSPARENT);
        bgImageView.setImageBitmap(bitmap);
    }

    // ---- frames

    /**
     * Lays a frame picture from the frame list (listType 0 free, 1 locked) over the collage; a
     * position outside the list removes the frame.
     */
    public void setFrame(int position, int listType) {
        // The position is kept even when it is out of range, since that is how the frame is
        // removed.
        clickPosition = position;
        // listType 0 picks the free frames; any other value picks the locked ones.
        List<FrameItem> frames = listType == 0 ? FrameItem.getFreeFrames() : FrameItem.getLockedFrames();
        frameBitmap = null;
        if (frames != null && position >= 0 && position < frames.size()) {
            frameBitmap = loadFrame(frames.get(position).getFileName());
        }
        frameView.setImageBitmap(frameBitmap);
        frameView.setVisibility(frameBitmap != null ? VISIBLE : GONE);
    }

    private Bitmap loadFrame(String fileName) {
        // Asset folder first. On any failure it tries the downloaded file of the same name, and
        // returns null if that is missing too.
        try (InputStream in = getContext().getAssets().open("framer/" + fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            File file = new File(DownloadHelper.getLocalFilePath(fileName), fileName);
            return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        }
    }

    /**
     * A plain border of color round the canvas; 0 removes it.
     */
    public void setFrameColor(int color) {
        frameColor = color;
        if (color == 0) {
            frameColorView.setBackground(null);
            return;
        }
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        // Uses the view's current size, so before the first layout getWidth is 0 and the stroke is
        // only 1 pixel.
        border.setStroke(frameColorWidth(Math.min(getWidth(), getHeight())), color);
        frameColorView.setBackground(border);
    }

    private int frameColorWidth(int side) {
        // One thirtieth of the shorter side, at least 1. A 1080-pixel side gives 36.
        return Math.max(1, side / 30);
    }

    // ---- output

    /**
     * The output size: the longer side of the saved picture.
     */
    public int getSize() {
        // The longer output side comes from the AdConfig setting OUTSIZE_INT, with 1024 as the
        // default.
        return AdConfig.getInt2(getContext(), AdConfig.AdConfigKey.OUTSIZE_INT, 1024);
    }

    public Bitmap getResultBitmap() {
        return createBrushBitmap(getSize());
    }

    /**
     * Renders background, shadows, photo cells, frame and stickers into a picture whose longer
     * side is size, in the canvas's proportions.
     */
    public Bitmap createBrushBitmap(int size) {
        // Clamped to 1, so a view not laid out yet does not cause a division by zero.
        int viewWidth = Math.max(1, getWidth());
        int viewHeight = Math.max(1, getHeight());
        // The longer side gets size and the other keeps the view's proportion. A 1080x1350 view at
        // 1024 gives width round(1024 × 1080 / 1350) = 819 and height 1024.
        int width = viewWidth >= viewHeight ? size : Math.round(size * viewWidth / (float) viewHeight);
        int height = viewWidth >= viewHeight ? Math.round(size * viewHeight / (float) viewWidth) : size;
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // White is drawn first, so any part the background does not cover comes out white and not
        // transparent.
        canvas.drawColor(Color.WHITE);
        Rect dst = new Rect(0, 0, width, height);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, centerCrop(backgroundBitmap, width, height), dst, null);
        }
        // Cells are drawn only in grid mode with a template. Shadows are drawn only when their
        // layer is showing, and always under the cells.
        if (collageView.getVisibility() == VISIBLE && getPuzzle() != null) {
            if (shadowView.getVisibility() == VISIBLE) {
                shadowView.drawShadowedLayouts(canvas, 1f, 1f, 0, width, height, viewWidth, viewHeight);
            }
            collageView.drawCollage(canvas, width, height);
        }
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            canvas.drawBitmap(frameBitmap, null, dst, null);
        }
        if (frameColor != 0) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(frameColor);
            // The stroke is worked out again from the output size, so the border keeps its share
            // of the picture. Insetting the rectangle by half the stroke keeps the whole line
            // inside the picture.
            int stroke = frameColorWidth(Math.min(width, height));
            paint.setStrokeWidth(stroke);
            canvas.drawRect(stroke / 2f, stroke / 2f, width - stroke / 2f, height - stroke / 2f, paint);
        }
        if (surfaceView.getStickersCount() > 0 || !surfaceView.getDiyStickers().isEmpty()) {
            Bitmap stickers = surfaceView.getResultBitmap();
            if (stickers != null) {
                // The surface's own rendering is stretched over the whole output, as with the
                // frame.
                canvas.drawBitmap(stickers, null, dst, null);
            }
        }
        return result;
    }

    private static Rect centerCrop(Bitmap bitmap, int width, int height) {
        // Takes the largest centred part of the bitmap that has the output's proportions. A
        // 200x200 bitmap for 819x1024 gives scale max(4.095, 5.12) = 5.12, a 160x200 source and a
        // left offset of 20.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int w = Math.round(width / scale);
        int h = Math.round(height / scale);
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public void release() {
        // Drops references to the pictures and stops pending posts. Stickers on the surface are
        // left in place.
        collageView.setLayoutPuzzle(null);
        bgImageView.setImageBitmap(null);
        frameView.setImageBitmap(null);
        backgroundBitmap = null;
        frameBitmap = null;
        bitmaps.clear();
        handler.removeCallbacksAndMessages(null);
    }

    // ---- sticker surface callbacks

    @Override
    public void onStickerDoubleClick(ImageLayer layer) {
    }

    @Override
    public void onStickerDown(ImageLayer layer) {
    }

    @Override
    public void onTouchBegin() {
        // Deferred to the next turn of the looper, not set during the touch dispatch itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(true);
            }
        });
    }

    @Override
    public void onCancelSelect() {
        surfaceView.cancelSelected();
        // Touch capture ends 200 ms after the deselection, not at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(false);
            }
        }, 200);
        selectedBitmapSticker = null;
        selectedTextSticker = null;
        if (diyEditorListener != null) {
            diyEditorListener.onBlankClick();
        }
    }

    @Override
    public void onStickerUp(ImageLayer layer) {
    }

    @Override
    public void onStickerCopy() {
        if (selectedBitmapSticker != null) {
            Bitmap padded = selectedBitmapSticker.getBitmap();
            // The margin is cut off again, because addSticker pads once more. Without this, each
            // copy would be 10 pixels larger than its source.
            Bitmap unpadded = Bitmap.createBitmap(padded, stickerPadding, stickerPadding,
                    padded.getWidth() - stickerPadding * 2, padded.getHeight() - stickerPadding * 2);
            // The copy is placed 8 pixels right of and below the canvas centre, at its unpadded
            // size (type 1).
            addSticker(unpadded, getWidth() / 2f + 8, getHeight() / 2f + 8, false, 1);
        }
    }

    @Override
    public void onStickerSelected(ImageLayer layer) {
        ImageTransformPanel panel = surfaceView.getImageTransformPanel();
        panel.setEditMode(false);
        if (layer instanceof DiySticker) {
            panel.setImageMode(true);
            // A tap on a photo opens the editor's bar for it.
            onStickerClick(layer);
        } else if (layer instanceof SelectableItem) {
            panel.setImageMode(true);
            selectedBitmapSticker = (SelectableItem) layer;
        } else if (layer instanceof TextSticker) {
            panel.setImageMode(false);
            selectedTextSticker = (TextSticker) layer;
        }
    }

    @Override
    public void onStickerMoved(ImageLayer layer) {
    }

    @Override
    public void onStickerClick(ImageLayer layer) {
        // A DIY photo becomes the selected one and is reported to the editor. A text sticker only
        // becomes the one being edited.
        if (layer instanceof DiySticker) {
            selectedDiySticker = (DiySticker) layer;
            if (diyEditorListener != null) {
                diyEditorListener.onStickerClick(selectedDiySticker);
            }
        } else if (layer instanceof TextSticker) {
            editingTextSticker = (TextSticker) layer;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(true);
            }
        });
    }

    @Override
    public void onStickerRemove(ImageLayer layer) {
        // A null layer means the sticker the surface has marked for removal.
        if (layer == null) {
            layer = surfaceView.getCurRemoveSticker();
        }
        if (layer instanceof TextSticker) {
            ((TextSticker) layer).release();
            editingTextSticker = null;
            selectedTextSticker = null;
        }
        // Only the selected DIY photo is handled here: its uri leaves diyUris and the editor gets
        // the shorter list.
        if (layer == selectedDiySticker) {
            selectedDiySticker = null;
            DiySticker removed = (DiySticker) layer;
            diyUris.remove(removed.getUri());
            if (diyEditorListener != null) {
                diyEditorListener.onHideBar();
                diyEditorListener.onUrisChanged(new ArrayList<>(diyUris));
            }
        }
        selectedBitmapSticker = null;
        surfaceView.removeCurSticker();
        surfaceView.setTouchResult(false);
    }

    @Override
    public void onStickerEdit(ImageLayer layer) {
        // Only text stickers can be edited, and only while a text listener is set. The listener
        // gets the sticker's text drawer.
        if (layer instanceof TextSticker && textStickerListener != null) {
            editingTextSticker = (TextSticker) layer;
            textStickerListener.onEditText(editingTextSticker.getTextDrawer());
        }
    }
}
