/*
 * Hosts the mirror editing screen: a MirrorView showing the photo, a background image view with a
 * tint overlay, and a sticker canvas on top, all inflated from one layout and bound by
 * ButterKnife. The view is the canvas's StickerCallback, so selection, click, copy, remove and
 * edit events from the canvas flow into the methods here. Those methods track the selected bitmap
 * and text stickers and switch the canvas's touch result, often through a Handler post. Background
 * resources become backgroundBitmap and are shown in bgImageView. renderBitmap later scales that
 * bitmap and the canvas's sticker bitmap into one output image whose width comes from AdConfig.
 */
package photo.imageditor.beautymaker.collage.grid.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.imageditor.beautymaker.collage.grid.mirror.view.MirrorView;
import photo.imageditor.beautymaker.collage.grid.stickers.control.ImageTransformPanel;
import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.control.StickerCallback;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;
import photo.imageditor.beautymaker.collage.grid.stickers.view.MyStickerCanvasView;
import photo.imageditor.beautymaker.collage.grid.view.Drawborderimg;
import photo.imageditor.beautymaker.collage.grid.view.TextStickerListener;
import photo.imageditor.beautymaker.collage.grid.widget.SelectableItem;
import photo.imageditor.beautymaker.collage.grid.widget.background.AssetBackground;
import photo.imageditor.beautymaker.collage.grid.widget.background.BlurBackground;

public class MirrorOperationView extends RelativeLayout implements StickerCallback, StickerActionListener {

    /**
     * offsetX, offsetY, horizontal and mode hold the arguments of the last addBitmapSticker call,
     * with 8 already added to both offsets, so that onStickerCopy can repeat the call.
     */
    float offsetX;
    float offsetY;
    boolean horizontal;
    int mode;
    @BindView(R.id.mirror_view)
    MirrorView mirror_view;
    @BindView(R.id.surface_view)
    MyStickerCanvasView surfaceView;
    private BackgroundRes background;
    @BindView(R.id.bg_image)
    Drawborderimg bgImageView;
    @BindView(R.id.img_bg_filter)
    ImageView img_bg_filter;
    private int backgroundColor;

    private ImageTransformPanel transformPanel;

    /**
     * The bitmap sticker last added, selected or clicked. It is cleared on cancel and on removal.
     */
    private SelectableItem selectedBitmapSticker;

    private TextSticker selectedTextSticker;

    private TextSticker editingTextSticker;

    private Bitmap backgroundBitmap;

    private TextStickerListener textStickerListener;

    /**
     * Width in pixels of the transparent border that addBitmapSticker draws around each sticker
     * bitmap; onStickerCopy crops the same amount back off.
     */
    private int padding = 5;

    /**
     * Created with no Looper argument, so it posts to the thread that built the view.
     */
    private Handler handler = new Handler();

    /**
     * Set only to -1 in this class; resetBackgroundBitmap clears backgroundBitmap only while it is
     * -1.
     */
    private int bgSourceId = -1;

    public MirrorOperationView(Context context) {
        this(context,null);
    }

    public MirrorOperationView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MirrorOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_jingx_operation,this,true);
        ButterKnife.bind(this);
        surfaceView.init();
        surfaceView.setVisibility(VISIBLE);
        surfaceView.setStickerCallBack(this);

        transformPanel = surfaceView.getImageTransformPanel();
        transformPanel.setImageMode(true);

    }

    public void setPictureImageBitmap(Bitmap bitmap) {
        mirror_view.setPictureImageBitmap(bitmap);
    }

    @Override
    public void onStickerDoubleClick(ImageLayer layer) {

    }

    @Override
    public void onStickerDown(ImageLayer layer) {

    }

    public MyStickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    public TextSticker getselectsticker(){
        return selectedTextSticker;
    }

    @Override
    public void onTouchBegin() {
        // The touch-result flag is set on a later pass of the message loop rather than inside the
        // touch callback itself.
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
        // The flag stays as it was for 200 ms after the selection is cancelled and is then
        // cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.setTouchResult(false);
            }
        }, 200);
        selectedBitmapSticker = null;
        selectedTextSticker = null;
        // Hides the selection frame of every bitmap sticker.
        resetStickerStates();
    }

    @Override
    public void onStickerUp(ImageLayer layer) {

    }

    // Adds the selected bitmap sticker once more, offset from the last one
    @Override
    public void onStickerCopy() {
        if(selectedBitmapSticker!=null){
            Bitmap padded = selectedBitmapSticker.getBitmap();
            // The stored bitmap carries the padding border on every side. For a 110x90 padded
            // bitmap with padding 5, this crops a 100x80 region starting at (5,5). Re-adding it
            // then pads it again. Because addBitmapSticker stores x+8 and y+8, each further copy
            // lands 8 px right of and 8 px below the one before.
            Bitmap unpadded = Bitmap.createBitmap(padded, padding, padding, padded.getWidth() - padding * 2, padded.getHeight() - padding * 2);
            addBitmapSticker(unpadded,offsetX,offsetY,horizontal,mode);
        }
    }

    @Override
    public void onStickerSelected(ImageLayer layer) {
        // The panel is fetched again, so it always reflects the canvas's current panel. Bitmap
        // stickers switch it to image mode, text stickers switch it out of image mode, and edit
        // mode is turned off in both cases.
        transformPanel = surfaceView.getImageTransformPanel();
        transformPanel.setEditMode(false);
        if (layer instanceof SelectableItem) {
            transformPanel.setImageMode(true);
            selectedBitmapSticker = (SelectableItem) layer;
        } else if (layer instanceof TextSticker) {
            transformPanel.setImageMode(false);
            selectedTextSticker = (TextSticker) layer;
        }
    }

    @Override
    public void onStickerMoved(ImageLayer layer) {

    }

    @Override
    public void onStickerClick(ImageLayer layer) {
        // Clicking a bitmap sticker toggles its frame. All frames are hidden first; if the clicked
        // one was visible beforehand it stays hidden and the selection is cancelled, otherwise it
        // alone is shown. The touch flag follows that choice on the next message-loop pass.
        if(layer instanceof SelectableItem){
            selectedBitmapSticker = (SelectableItem) layer;
            boolean beSelect = selectedBitmapSticker.isVisible();
            List<StickerItem> items = surfaceView.getStickers();
            for (StickerItem item : items) {
                ImageLayer layer1 = item.getLayer();
                if (layer1 instanceof SelectableItem) {
                    ((SelectableItem) layer1).setVisible(false);
                }

            }
            if(beSelect){
                surfaceView.cancelSelected();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setTouchResult(false);
                    }
                });

            }else{
                selectedBitmapSticker.setVisible(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setTouchResult(true);
                    }
                });

            }
        }else if(layer instanceof TextSticker){
            // A clicked text sticker only becomes the editing target; selectedTextSticker is set
            // by onStickerSelected instead.
            editingTextSticker = (TextSticker) layer;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setTouchResult(true);
                }
            });
        }


    }

    @Override
    public void onStickerRemove(ImageLayer layer) {
        // A null layer means the canvas is removing its current sticker, so that sticker is looked
        // up to decide which references to clear.
        if (layer == null) {
            layer = surfaceView.getCurRemoveSticker();
        }
        if (layer instanceof SelectableItem) {
            selectedBitmapSticker = (SelectableItem) layer;
            selectedBitmapSticker.getBitmap();
            selectedBitmapSticker = null;
        } else if (layer instanceof TextSticker) {
           ((TextSticker)layer).release();
            editingTextSticker = null;
            if (selectedTextSticker == layer) {
                selectedTextSticker = null;
            }

        }
        // Removal, clearing the touch flag and hiding all frames happen for every layer type,
        // including one that is neither kind.
        surfaceView.removeCurSticker();
        surfaceView.setTouchResult(false);
        resetStickerStates();
    }

    @Override
    public void onStickerEdit(ImageLayer layer) {
        // Editing is forwarded only for text stickers, and only when a TextStickerListener is set;
        // otherwise the event is ignored.
        if (layer instanceof TextSticker && textStickerListener != null) {
            editingTextSticker = (TextSticker) layer;
            textStickerListener.onEditText(editingTextSticker.getTextDrawer());
        }
    }


    /**
     * Adds a bitmap as a new selected sticker centred near (x, y). Any exception is printed and
     * swallowed, and the finally block still puts the transform panel into image mode with edit
     * mode off.
     */
    public void addBitmapSticker(Bitmap bitmap,float x,float y,boolean horizontal,int mode) {
        this.offsetX = x+8;
        this.offsetY = y+8;
        this.horizontal = horizontal;
        this.mode = mode;

        try {
            resetStickerStates();
            SelectableItem sticker = new SelectableItem(getWidth());
            sticker.setHorizontal(horizontal);
            sticker.setVisible(true);
            // shrink the bitmap when the padded size exceeds the sticker's base size
            double scaleX = 1;
            double scaleY = 1;
            // Each axis is tested with the padding included. Example: base width 500 and bitmap
            // width 600 give 610 > 500, so scaleX becomes 0.8; then 488 ≤ 500, so it stays 0.8.
            // Only 1, 0.8 or 0.6 are possible per axis.
            if ((bitmap.getWidth() + padding * 2) * scaleX > sticker.getBaseWidth()) {
                scaleX = 0.8;
                if ((bitmap.getWidth() + padding * 2) * scaleX > sticker.getBaseWidth()) {
                    scaleX = 0.6;
                }
            }

            if ((bitmap.getHeight() + padding * 2) * scaleY > sticker.getBaseHeight()) {
                scaleY = 0.8;
                if ((bitmap.getHeight() + padding * 2) * scaleY > sticker.getBaseHeight()) {
                    scaleY = 0.6;
                }
            }

            // The two axis factors are multiplied into one factor passed to scaleBitmap, so a 0.8
            // on width alone still scales by 0.8. The double is converted to float through its
            // string form.
            if (Float.valueOf("" + scaleX * scaleY) < 1.0) {
                bitmap = BitmapUtils.scaleBitmap(bitmap, Float.valueOf("" + scaleX * scaleY));
            }
            // The copy is a larger transparent ARGB_8888 bitmap with the image drawn at (padding,
            // padding), giving the border onStickerCopy relies on.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth() + padding * 2, bitmap.getHeight() + padding * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bitmap, padding, padding, null);
            sticker.setBitmap(newBitmap);

            float scale = 1;
            // Outside mode 1, the longer side is scaled to half the sticker's base size. Example:
            // width 480 against base width 500 gives 500 / 2 / 480 ≈ 0.52.
            if (mode != 1) {
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    scale = sticker.getBaseWidth() / 2f / bitmap.getWidth();
                } else {
                    scale = sticker.getBaseHeight() / 2f / bitmap.getHeight();
                }
            }
            // A padded bitmap narrower than 300 px always gets 1.4, overriding the mode-based
            // scale.
            if (newBitmap.getWidth() < 300) {
                scale = 1.4f;
            }

            Matrix matrixInit = new Matrix();
            Matrix matrixMove = new Matrix();
            Matrix matrixScale = new Matrix();
             matrixScale.postScale(scale, scale);
            // Moves the bitmap so its centre sits on (x, y); the halves use integer division of
            // the scaled bitmap's size.
            matrixMove.postTranslate(x - bitmap.getWidth()/2, y - bitmap.getHeight()/2);

            // The new sticker becomes the selected bitmap sticker before it is added, so an
            // immediate copy event duplicates it.
            selectedBitmapSticker = sticker;
            surfaceView.addSticker(sticker, matrixInit, matrixMove, matrixScale);
            if (surfaceView.getVisibility() != VISIBLE) {
                surfaceView.setVisibility(VISIBLE);
            }
            surfaceView.refresh();
            // Redraw, focus, selection and the touch flag are applied on a later pass of the
            // message loop, after refresh has run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }finally {
            transformPanel = surfaceView.getImageTransformPanel();
            transformPanel.setImageMode(true);
            transformPanel.setEditMode(false);
        }
    }

    private void resetStickerStates() {
        List<StickerItem> items = surfaceView.getStickers();
        for (StickerItem item : items) {
            ImageLayer layer = item.getLayer();
            if (layer instanceof SelectableItem) {
                ((SelectableItem) layer).setVisible(false);
            }

        }

    }

    public int getStickerCount() {
        // Returns 0 once the binding has nulled surfaceView.
        return surfaceView != null ? surfaceView.getStickersCount() : 0;
    }

    public void setBackGroundRes(BackgroundRes res) {

        // The field is assigned before setBackground runs, because every branch there also
        // requires this.background to be non-null.
        this.background = res;
        setBackground(background);
    }

    public BackgroundRes getBackGroundRes() {
        return background;
    }

    public void setBackground(BackgroundRes background) {
        // The tint overlay is hidden for every resource type; only the blur branch shows it again.
        if (img_bg_filter != null) {
            img_bg_filter.setVisibility(GONE);
        }
        // Each branch also checks the stored field, so a direct call before setBackGroundRes only
        // hides the tint overlay.
        if (this.background != null && background instanceof ColorBackgroundRes) {
            setBackgroundColor((ColorBackgroundRes) background);
        } else if (this.background != null && background instanceof StickerInfo) {
            setImageBackground((StickerInfo) background, true);
        } else if (this.background != null && background instanceof BlurBackground) {
            BlurBackground blurBackground = (BlurBackground) background;
            backgroundBitmap = blurBackground.getBlurredBitmap();
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                bgImageView.setBackgroundColor(Color.TRANSPARENT);
                bgImageView.setImageBitmap(backgroundBitmap);
            }
            if (blurBackground.getColorItem() != null) {
                int color = blurBackground.getColorItem().getColor();
                // Keeps the RGB bits and ANDs the alpha byte with 0x55, so an opaque colour such
                // as 0xFF336699 becomes 0x55336699, a translucent tint over the blurred image.
                color = color & (0x55ffffff);
                img_bg_filter.setBackgroundColor(color);
                img_bg_filter.setVisibility(VISIBLE);
            }
        } else if (this.background != null && background instanceof AssetBackground) {
            AssetBackground assetBackground = (AssetBackground) background;
            backgroundBitmap = assetBackground.getBitmap();
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                bgImageView.setBackgroundColor(Color.TRANSPARENT);
                bgImageView.setImageBitmap(backgroundBitmap);
            }
        }
    }

    /**
     * Fills a 200x200 bitmap with the item's colour and shows it through setBackgroundBitmap with
     * store set, which releases the previous image. If ARGB_8888 allocation runs out of memory,
     * the smaller RGB_565 format is tried instead.
     */
    public void setBackgroundColor(ColorBackgroundRes item) {
        try {
            backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            backgroundBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
        }
        if (backgroundBitmap != null) {
            backgroundColor = item.getColor();
        }
        backgroundBitmap.eraseColor(backgroundColor);
        setBackgroundBitmap(backgroundBitmap, true);
    }

    private Bitmap tileBitmap(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Ceiling division gives enough tiles to cover the view. A 1080-wide view with 200-wide
        // tiles gives (1080 + 199) / 200 = 6 columns, and the last column is clipped.
        int xCount = (getWidth() + bitmapWidth - 1) / bitmapWidth;
        int yCount = (getHeight() + bitmapHeight - 1) / bitmapHeight;
        Bitmap tempBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        for (int i = 0; i < xCount; i++) {
            int x = i * bitmapWidth;
            // Draws row 0 of each column; the inner loop starts at row 1 to fill the rest of that
            // column.
            canvas.drawBitmap(bitmap, x, 0f, null);
            for (int j = 1; j < yCount; j++) {
                canvas.drawBitmap(bitmap, x, j * bitmapHeight, null);
            }
        }
        return tempBitmap;
    }

    public void setImageBackground(StickerInfo item, boolean store) {
        Bitmap bitmap = item.getLocalImageBitmap();
        // TITLE fit tiles the image across the whole view size; every other fit type shows the
        // bitmap as it is. Recycled or null bitmaps leave the view unchanged.
        if (item.getFitType() == StickerInfo.FitType.TITLE) {
            if (bitmap != null && !bitmap.isRecycled()) {
                backgroundBitmap = tileBitmap(bitmap);
                bgImageView.setImageBitmap(backgroundBitmap);
            }
        } else {
            backgroundBitmap = bitmap;
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                bgImageView.setBackgroundColor(Color.TRANSPARENT);
                bgImageView.setImageBitmap(backgroundBitmap);
            }
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap, boolean store) {
        // bgSourceId is reset first, so the resetBackgroundBitmap call below always drops the old
        // reference. The old image is released only when the bitmap differs and store is true.
        bgSourceId = -1;
        if (backgroundBitmap != bitmap) {
            if (store) {
                resetBackgroundBitmap();
            }
            backgroundBitmap = bitmap;
        }
        // Clears any drawable background and resource image before showing the bitmap, so the grey
        // set by resetBackgroundBitmap does not remain.
        bgImageView.setBackground(null);
        bgImageView.setImageResource(0);
        bgImageView.setImageBitmap(backgroundBitmap);
    }

    private void resetBackgroundBitmap() {
        // Hands the view's current image to BitmapUtils.recycleImageView, then detaches it and
        // shows grey while no bitmap is set.
        BitmapUtils.recycleImageView(bgImageView);
        bgImageView.setImageBitmap(null);
        bgImageView.setImageResource(0);
        bgImageView.setBackgroundColor(getContext().getResources().getColor(R.color.grey));
        if (bgSourceId == -1) {
            backgroundBitmap = null;
        }
    }

    /**
     * The argument is the output width, and the height keeps bgImageView's aspect ratio. Example:
     * width 1024 with a 1080x1440 view gives 1440 * 1024 / 1080 = 1365. If memory runs out, half
     * the width is tried, then a quarter width in ARGB_4444, and null is returned after the third
     * failure.
     */
    public Bitmap renderBitmap(int orientation) {
        int width = orientation;
        int height = (int) ((float) (bgImageView.getHeight() * width) / bgImageView.getWidth());
        Bitmap bitmap = null;
        try {

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            width = orientation / 2;
            height = (int) ((float) (bgImageView.getHeight() * width) / bgImageView.getWidth());
            try {
                bitmap = Bitmap.createBitmap(orientation / 2, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                width = orientation / 4;
                height = (int) ((float) (bgImageView.getHeight() * width) / bgImageView.getWidth());
                try {
                    bitmap = Bitmap.createBitmap(orientation / 4, height, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    e3.printStackTrace();
                    return null;
                }
            }
        }
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The background is stretched to fill the whole output bitmap, whatever its own size.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            Rect newRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(backgroundBitmap, null, newRect, null);
        }
        canvas.save();
        float bitmapwidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float scaleX = 1;
        float scaleY = 1;
        canvas.scale(scaleX, scaleY, bitmapwidth / 2, bitmapHeight / 2);
        canvas.restore();
        // With no stickers, the output is the background alone.
        if (getStickerCount() == 0) {
            return bitmap;
        }

        Bitmap src = surfaceView.getResultBitmap();
        // The canvas's sticker bitmap is scaled into the top-left width-by-height area, with the
        // height recomputed from the current width and the view's aspect ratio.
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, width, (int)((float) (bgImageView.getHeight() * width) / bgImageView.getWidth())), null);
        return bitmap;
    }

    public Bitmap getResultBitmap() {
        // The output width is read from AdConfig's OUTSIZE_INT key, with 1024 passed in as the
        // default.
        return renderBitmap(Integer.valueOf(AdConfig.getInt2(getContext(), AdConfig.AdConfigKey.OUTSIZE_INT, 1024)));
    }
}
