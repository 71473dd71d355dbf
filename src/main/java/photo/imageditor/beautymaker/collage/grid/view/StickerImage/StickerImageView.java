package photo.imageditor.beautymaker.collage.grid.view.StickerImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.FreedCollageImageDrawActivity;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.DoodleView;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;
import photo.imageditor.beautymaker.collage.grid.stickers.control.ImageTransformPanel;
import photo.imageditor.beautymaker.collage.grid.stickers.core.ScaleGestureDetector;
import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.view.MyStickerCanvasView;
import photo.imageditor.beautymaker.collage.grid.stickers.view.StickerCanvasView;

/**
 * Layout that stacks a background ImageView under a sticker canvas and forwards the canvas
 * callbacks to a StickerChangeListener. A two-finger gesture scales and drags the whole layout.
 * changeListener is dereferenced without a null check in several callbacks, so setOnstickerchange
 * must be called before any sticker is added, selected or removed.
 */
public class StickerImageView extends RelativeLayout implements StickerActionListener {
    private StickerChangeListener changeListener;

    public interface StickerChangeListener {
        void onStickerAdded();

        void onStickersCleared();
    }

    public StickerImageView(Context context) {
        super(context);
        initView();
    }

    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setOnstickerchange(StickerChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private MyStickerCanvasView stickerCanvas;
    private ImageView backImage;
    private DoodleView.HistoryListener stickerOptions;
    private DoodleView selectedSticker;
    private ImageTransformPanel transformPanel;

    //Touch chạm sticker
    private float pinchScale = 1.0f;       // Scale khi pinch (set directly as the view scale)
    private ScaleGestureDetector scaleDetector;
    float touchStartX = 0;
    float touchStartY = 0;
    private float dragStartX;
    private float dragStartY;
    private boolean brushMode = false;
    boolean touching = false;

    /**
     * The layout is inflated with attachToRoot true, so the ids below resolve straight away.
     * transformPanel is cached here, and loadBitmap refreshes it from the canvas again.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_sticker_image_view, this, true);
        // init view
        stickerCanvas = findViewById(R.id.stickerview);  // stickerView chính
        backImage = findViewById(R.id.myImageview);      // image mặc định
        stickerCanvas.initCanvas();
        stickerCanvas.setVisibility(VISIBLE);
        stickerCanvas.getImageTransformPanel().setTransformEnabled(true);
        stickerCanvas.getImageTransformPanel().setShowButtons(true);
        stickerCanvas.setStickerCallBack(this);
        stickerCanvas.setTouchResult(false);
        stickerCanvas.setLayerType(LAYER_TYPE_SOFTWARE, null);
        transformPanel = stickerCanvas.getImageTransformPanel();
        // Handler cảm ứng khi nhận sự kiện chạm vào sticker đang hiển thị
        stickerCanvas.setStickerTouch(new StickerCanvasView.TouchListener() {
            @Override
            public void onStickerTouch(MotionEvent event) {
                handleTouch(event);
            }
        });
        //Scale khi pinch
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    public void setisbrush(boolean isbrush) {
        if (brushMode != isbrush) {
            brushMode = isbrush;
            stickerCanvas.getImageTransformPanel().setBrushMode(brushMode);
            stickerCanvas.invalidate();
        }
    }

    public void setBtShow(DoodleView.HistoryListener listener) {
        stickerOptions = listener;
    }

    private void clearTransform() {
        StickerItem item = null;
        stickerCanvas.getImageTransformPanel().setSelectedItem(item); //chạy clear
        stickerCanvas.invalidate();
    }

    /**
     * The input is copied into a new ARGB_8888 bitmap, so the sticker owns pixels separate from
     * the caller's bitmap. If this runs before layout, getWidth() and getHeight() are 0, and the
     * sticker is placed at minus half its own size.
     */
    public void loadBitmap(Bitmap ads) {
        try {
            clearTransform();
            DoodleView bl = new DoodleView(getWidth());
            Bitmap back = Bitmap.createBitmap(ads.getWidth(), ads.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(back);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(ads, 0, 0, null);
            bl.setBitmap(back);
            bl.setStrokeSize(50, BeseCollageApplication.unitSize);
            bl.setHistoryListener(stickerOptions);
            float scale = 1;
            // Images narrower than 300 px are enlarged 1.4 times, for example 200 px shown as 280
            // px.
            if (back.getWidth() < 300) {
                scale = 1.4f;
            }
            Matrix matrixForCanvas = new Matrix();
            Matrix matrix = new Matrix();
            Matrix matrixx = new Matrix();
            matrixx.postScale(scale, scale);
            //Ở đây chúng ta tạo ma trận trượt  chúng ta tịnh tiến ảnh đến giữa trung tâm của canvas
            matrix.postTranslate(getWidth() / 2 - ads.getWidth() / 2, getHeight() / 2 - ads.getHeight() / 2);
            selectedSticker = bl;
            //Add Sticker vào stickercanvas.
            stickerCanvas.addSticker(bl, matrixForCanvas, matrix, matrixx);
            if (stickerCanvas.getVisibility() != VISIBLE) {
                stickerCanvas.setVisibility(VISIBLE);
            }
            stickerCanvas.refreshStickers();
            // The refresh and onStickerAdded are posted, so they run on a later pass after the
            // canvas has taken the new sticker.
            post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setSelected(true);
                    stickerCanvas.setTouchResult(true);
                    changeListener.onStickerAdded();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable t) {
            transformPanel = stickerCanvas.getImageTransformPanel();
            transformPanel.setShowButtons(true);
            transformPanel.setFreeMode(false);
        }

        // This runs after the success path and after both catch blocks. After a non-Exception
        // Throwable the same reset simply happens twice.
        transformPanel = stickerCanvas.getImageTransformPanel();
        transformPanel.setShowButtons(true);
        transformPanel.setFreeMode(false);
    }

    // Resize tỉ số chiều cao và rộng lại của anh
    public void fitLayoutToBitmap(Bitmap bit, int wScreen, int hScreen) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams(); // set ti le chieu rong va chieu dai cho
        // cai edit image cho thích hợp
        float ratio = (float) bit.getWidth() / (float) bit.getHeight();
        // A landscape bitmap takes the full width: 2000x1000 with wScreen 1080 gives 1080x540.
        // Square and portrait bitmaps go to the else branch.
        if (bit.getWidth() > bit.getHeight()) {
            layoutParams.width = wScreen;
            layoutParams.height = (int) ((float) wScreen / ratio);
        } else {
            // Portrait fills the height and then shrinks if it is too wide. 1000x2000 with hScreen
            // 1920 gives 960x1920, and if wScreen is 900 it gives 900x1800.
            layoutParams.height = hScreen;
            layoutParams.width = (int) ((float) hScreen * ratio);
            if (layoutParams.width > wScreen) {
                layoutParams.width = wScreen;
                layoutParams.height = (int) ((float) wScreen / ratio);
            }
        }
        setLayoutParams(layoutParams);
        requestLayout();
        backImage.setImageBitmap(bit);
    }

    public void setbackImage(Bitmap res) {
        backImage.setImageBitmap(res);
    }

    public DoodleView getSeletedSticker() {
        return selectedSticker;
    }

    public boolean hasNoSelection() {
        return stickerCanvas.getImageTransformPanel().getSelectedItem() == null;
    }

    public MyStickerCanvasView getSurfaceView() {
        return stickerCanvas;
    }

    /**
     * A null argument falls back to the canvas's current remove sticker. Bitmaps are released
     * before the sticker is removed from the canvas.
     */
    @Override
    public void onStickerDelete(final ImageLayer sticker) { // xóa sticker
        DoodleView del = null;
        if (sticker == null) {
            del = (DoodleView) stickerCanvas.getCurRemoveSticker();
        } else {
            del = (DoodleView) sticker;
        }
        if (del != null) {
            del.releaseBitmaps();
        }
        stickerCanvas.removeCurSticker();
        clearTransform();
        stickerCanvas.invalidate();
        // A null sticker list counts the same as an empty one.
        if (stickerCanvas.getStickers() == null || stickerCanvas.getStickers().size() == 0) {
            changeListener.onStickersCleared();
        }
    }

    @Override
    public void onSelectionCleared() {
        clearTransform();
        changeListener.onStickersCleared();
    }

    @Override
    public void onStickerTouched(ImageLayer sticker) {

    }

    @Override
    public void onStickerSelected(ImageLayer sticker) {
        selectedSticker = (DoodleView) sticker;
        changeListener.onStickerAdded();
    }

    /**
     * setScale replaces everything the returned matrix held. transform therefore receives a pure
     * horizontal mirror (x becomes -x), not the previous matrix combined with a flip.
     */
    @Override
    public void onStickerFlip(ImageLayer sticker) {
        DoodleView fl = null;
        if (sticker == null) {
            fl = (DoodleView) stickerCanvas.getCurRemoveSticker();
        } else {
            fl = (DoodleView) sticker;
        }
        if (fl != null) {
            Matrix matrix = fl.getTransform();
            matrix.setScale(-1, 1);
            fl.transform(matrix);
        }
    }

    @Override
    public void onStickerChanged(ImageLayer sticker) {

    }

    @Override
    public void onStickerEdit(ImageLayer sticker) {

    }

    @Override
    public void onStickerDoubleTap(ImageLayer sticker) {

    }

    @Override
    public void onStickerReleased(ImageLayer sticker) {

    }

    /**
     * Every layer must be a DoodleView and getStickers() must not be null. The stickers stay on
     * the canvas; only their bitmaps are released.
     */
    public void releaseStickers() {
        for (StickerItem item : stickerCanvas.getStickers()) {
            if (item != null) {
                DoodleView sl = (DoodleView) item.getLayer();
                sl.releaseBitmaps();
            }
        }
    }

    @Override
    public void onStickerDuplicate() {
        if (selectedSticker != null) {
            try {
                // The copy keeps the duplicate from sharing pixels with the selected sticker, and
                // loadBitmap then copies it once more.
                Bitmap newDraw = selectedSticker.getBgBitmap().copy(Bitmap.Config.ARGB_8888, true);
                loadBitmap(newDraw);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The result needs the static cropBitmap to be set. Brush mode is switched off before
     * rendering.
     */
    public Bitmap getreslutbitmap() {
        setisbrush(false);
        Bitmap backgroundImage = FreedCollageImageDrawActivity.cropBitmap;
        //createBitmap : Trả về Bitmap có thể thay đổi với kích thước được chỉ định với AlphaType và mô tả màu thống nhất.
        //Config.ARGB_8888: Mỗi pixel được lưu chữ kênh (alpha - hue(mau) r,g,b) trong đó  moi gia tri mỗi byte 8 bit gives 32-bit
        Bitmap newBitmap = Bitmap.createBitmap(backgroundImage.getWidth(), backgroundImage.getHeight(), Bitmap.Config.ARGB_8888);
        //set ảnh nền vẽ vào 1 canvas mới đc tạo "createBitmap"
        Canvas backbitmap = new Canvas(newBitmap);
        backbitmap.drawBitmap(backgroundImage, 0, 0, null);

        //vẽ lớp sticker lên ảnh nền
        Bitmap stickerLayer = stickerCanvas.getResultBitmap();
        // The sticker layer is stretched onto the background size. A 1080x1080 layer drawn over a
        // 3000x3000 background is scaled about 2.78 times.
        backbitmap.drawBitmap(stickerLayer, new Rect(0, 0, stickerLayer.getWidth(), stickerLayer.getHeight()),
                new Rect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight()), null);
        return newBitmap;
    }
    /**
     * This sets an absolute view scale, while the pinch path sets the clamped pinch scale. The panel
     * gets the same value so its touch mapping matches.
     */
    public void setsize(float size) {
        this.scale = size;
        this.setScaleX(this.scale);
        this.setScaleY(this.scale);
        // Cập nhật cho panel cảm ứng
        transformPanel.setViewScale(size);
        stickerCanvas.invalidate();
    }

    /**
     * This is written only by setsize; the pinch path leaves it unchanged.
     */
    float scale = 1.0f;  // tỉ lệ scale của view

    //Pinch Listener
    private class ScaleListener extends ScaleGestureDetector.ScaleGestureListener {
        /**
         * pinchScale is cumulative and clamped to 0.5–2, and it is applied directly as the view
         * scale. A factor of 1.1 followed by 1.0 gives pinchScale 1.1 and a view scale of 1.1.
         */
        @Override
        public boolean onScale(ScaleGestureDetector d) {
            // d.getScaleFactor() trả về tỉ lệ scale thay đổi giữa 2 ngón tay
            // Cập nhật scale layout theo delta của pinch
            pinchScale *= d.getScaleFactor();
            // Clamp scale
            pinchScale = Math.max(0.5f, Math.min(pinchScale,
                    2.0f));
            // Scale chính layout
            setScaleX(pinchScale);
            setScaleY(pinchScale);
            // Cập nhật cho panel cảm ứng
            transformPanel.setViewScale(getScaleX());


            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector d) {
            return super.onScaleBegin(d);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector d) {
            super.onScaleEnd(d);
        }
    }

    /**
     * Touches inside the selected sticker are left to the canvas, so they do not move or scale
     * this layout.
     */
    private void handleTouch(MotionEvent event) {
        if (stickerCanvas.getImageTransformPanel().getSelectedItem() != null) {
            if (stickerCanvas.getImageTransformPanel().getSelectedItem().contains(event.getX(), event.getY()))
                return;
        }
        // Nếu có 2 điểm chạm trở lên -> gọi ScaleDetector
        if (event.getPointerCount() >= 2) {
            scaleDetector.onTouchEvent(event);
            // When one finger lifts, the drag origin is re-based so the remaining finger continues
            // from the current translation.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // Reset khi nhấc 1 tay khỏi pinch
                touchStartX = 0;
                touchStartY = 0;
                dragStartX = getTranslationX();
                dragStartY = getTranslationY();
            }
        }
        // Lấy tọa độ tuyệt đối
        float[] pts = new float[]{event.getX(0), event.getY(0)};
        // The point is mapped through this view's own matrix into parent coordinates. This keeps
        // the drag delta stable while the view itself moves and scales.
        getMatrix().mapPoints(pts);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = pts[0];
            touchStartY = pts[1];
            touching = true;
        }
        // Khi nhấc tay hoàn toàn
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            touchStartX = 0;
            touchStartY = 0;
            dragStartX = getTranslationX();
            dragStartY = getTranslationY();
        }
        // Pinch để kéo view
        if (event.getPointerCount() >= 2 && event.getAction() == MotionEvent.ACTION_MOVE && touching) {
            // (0,0) serves as the "no start point" marker. The first move only records the origin,
            // and a start exactly at the parent origin is captured again.
            if (touchStartX == 0 && touchStartY == 0) {
                touchStartX = pts[0];
                touchStartY = pts[1];
                // Khởi tạo mà k kéo
                return;
            }
            // Tính delta từ điểm bắt đầu
            float deltaX = pts[0] - touchStartX;
            float deltaY = pts[1] - touchStartY;
            // A move is skipped only when the delta is zero on both axes. For example, 30 px right
            // and 0 px down still translates the view.
            if (deltaX != 0 || deltaY != 0) {
                setTranslationX(dragStartX + deltaX);
                setTranslationY(dragStartY + deltaY);
            }
        }
    }

}
