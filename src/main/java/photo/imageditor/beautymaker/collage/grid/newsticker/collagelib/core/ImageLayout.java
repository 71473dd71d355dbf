/*
 * A collage cell view that shows one zoomable photo inside its own rectangle of a puzzle layout,
 * placed through RelativeLayout params taken from a copy of that rectangle shrunk by a padding.
 * setLocationRect must run first: it creates locationRect and paddedRect and installs the
 * RelativeLayout params that the adjust methods, setPaddingLayout and touch handling later read.
 * Each edge adjustment moves both rectangles, updates the params and is passed on to a chained
 * LayoutChangeListener. Touches are hit-tested against the cell, or against a HitTestLayoutDraw
 * shape, and a move that leaves the cell is handed to the LayoutPuzzle as a drag. The bitmap,
 * flips and rotation are mirrored into an optional CollageContext, and drawing is delegated to a
 * LayoutDraw when one is set.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.DisplayUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.HitTestLayoutDraw;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.ImageExtras;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.LayoutDraw;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.PaddedLayoutDraw;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.SwitchLedsLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.LayoutPuzzle;
import photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.ImageViewTouch;
import photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.ImageViewTouchBase;
import photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.ShapeViewTouch;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;

public class ImageLayout extends ShapeViewTouch implements LayoutChangeListener, ImageViewTouch.SingleTapListener {
    /**
     * Full cell rectangle in parent coordinates; paddedRect is the same rectangle shrunk by
     * paddingLayout on each side, and it is paddedRect that the view's margins and size follow.
     */
    protected RectF locationRect;
    protected RectF paddedRect;
    private LayoutChangeListener layoutListener;
    /**
     * Set only by the first setLocationRect call and never changed by later ones.
     */
    private RectF originalRect;
    private int order = 0;
    /**
     * Checked when a move leaves the cell: above 1 it is reset to 0 and no drag starts.
     */
    private int point = 0;
    private String name = null;
    private float paddingLayout;
    private MotionEvent lastTouchEvent;
    private float maxDisplaySize;
    private float minDisplaySize;
    private SelectedListener selectedListener;
    private LayoutPuzzle layoutPuzzle;

    private LayoutDraw layoutDraw;

    private ImageExtras imageExtras;

    private Bitmap bitmap;
    private CollageContext bitWithUri;
    /**
     * When on, and no LayoutDraw is set, onDraw paints translucent black over the image.
     */
    private boolean avoidEnabled = false;
    private boolean maskColorEnabled;
    private int maskColor;
    private Uri oriImageUri;
    private int imageSize;
    private FilterType gpuFilterType = FilterType.NOFILTER;
    /**
     * When on, the minimum zoom drops to 0.1 and scrollBy translates directly instead of calling
     * the base scrollBy.
     */
    private boolean freeMove = false;
    /**
     * False while the editor's filter pass over all layouts is working on this layout, true once
     * it has moved on to the next one.
     */
    public boolean filtering;

    /**
     * Display size limits are read before initView runs; both constructors do the same work.
     */
    public ImageLayout(Context context) {
        super(context, null);
        minDisplaySize = DisplayUtils.getMinDisplaySize(getContext());
        maxDisplaySize = DisplayUtils.getMaxDisplaySize(getContext());
        initView();
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        minDisplaySize = DisplayUtils.getMinDisplaySize(getContext());
        maxDisplaySize = DisplayUtils.getMaxDisplaySize(getContext());
        initView();
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    private void initView() {
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Single taps arrive in onSingleTap, which reports this cell to the SelectedListener.
        this.setSingleTapListener(this);
    }

    public CollageContext getBitwithuri() {
        return bitWithUri;
    }

    public void setBitwithuri(CollageContext b) {
        bitWithUri = b;
    }

    /**
     * The bitmap is stored and mirrored into the CollageContext before the base class receives it,
     * and the display type is set to NONE before that hand-over.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap, Matrix initial_matrix, float min_zoom, float max_zoom) {
        this.bitmap = bitmap;
        if (bitWithUri != null)
            bitWithUri.setBitmap(bitmap);
        this.setDisplayType(ImageViewTouchBase.DisplayType.NONE);
        super.setImageBitmap(bitmap, initial_matrix, min_zoom, max_zoom);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {

        // Free-move cells may zoom out to 0.1x, others stop at 1x; both allow up to 4x.
        if (freeMove) {
            setImageBitmap(bitmap, null, 0.1f, 4f);

        } else {
            setImageBitmap(bitmap, null, 1f, 4f);
        }
    }

    public void setBitmapWithMatrix(Bitmap bitmap, Matrix initial_matrix) {
        if (freeMove) {
            setImageBitmap(bitmap, initial_matrix, 0.1f, 4f);

        } else {
            setImageBitmap(bitmap, initial_matrix, 1f, 4f);
        }
    }

    public void setRotatedBitmap(Bitmap bitmap, Matrix initial_matrix) {
        // The rotation is reduced modulo 360, so 450 becomes 90 and 360 skips the copy; a negative
        // value such as -90 stays -90 and still rotates.
        if (bitWithUri != null && bitWithUri.getRotation() % 360 != 0) {
            int rotate = bitWithUri.getRotation() % 360;
            Matrix mtx = new Matrix();
            mtx.postRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            // The rotation is about the bitmap centre, and filtering is on, so the new bitmap for
            // 90 degrees has width and height swapped.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
        }

        setBitmapWithMatrix(bitmap, initial_matrix);
    }

    /**
     * Builds a floating copy of this cell centred on offset, which is given relative to this
     * cell's top-left corner; if there is no bitmap rect it returns a bare layout and leaves
     * offset untouched.
     */
    public SwitchLedsLayout copyLayoutAt(PointF offset) {
        SwitchLedsLayout layout = new SwitchLedsLayout(getContext());
        RectF targetRect = new RectF();
        getLocationRect(targetRect);
        if (getBitmapRect() == null) return layout;
        float height = getBitmapRect().bottom - getBitmapRect().top;
        float width = getBitmapRect().right - getBitmapRect().left;
        // limit the copy to 500 on its longer side, keeping the aspect ratio
        if (height > 500) {
            width = width * 500 / height;
            height = 500;
        }
        if (width > 500) {
            height = height * 500 / width;
            width = 500;
        }
        // offset is changed in place, so the caller sees it in parent coordinates afterwards.
        offset.x += targetRect.left;
        offset.y += targetRect.top;

        //move target to offset
        targetRect.set(offset.x - width / 2,
                offset.y - height / 2,
                offset.x + width / 2,
                offset.y + height / 2);

        layout.layoutWidth = width;
        layout.layoutHeight = height;

        layout.setLocationRect(targetRect);
        layout.setName(getName());
        // The copy gets this view's display matrix, so it shows the same crop, with a zoom range
        // of 1x to 4x.
        layout.setImageBitmap(bitmap, getDisplayMatrix(), 1, 4);
        layout.setImageLayout(this);
        layout.setIsMaskColor(maskColorEnabled);
        layout.setMaskColor(maskColor);
        layout.setOriImageUri(oriImageUri);
        layout.setImageSize(imageSize);
        layout.setGpuFilterType(gpuFilterType);
        layout.setBitwithuri(bitWithUri);
        return layout;
    }

    @Override
    public void setLocationRect(RectF rc) {
        // Both rectangles are fresh copies, so the caller may reuse rc afterwards.
        if (originalRect == null)
            originalRect = new RectF(rc);

        locationRect = new RectF(rc);
        // Example: rc (0,0,200,100) with padding 5 gives a padded rect (5,5,195,95), so the view
        // gets margins 5,5 and a size of 190x90.
        paddedRect = new RectF();
        paddedRect.left = locationRect.left + paddingLayout;
        paddedRect.right = locationRect.right - paddingLayout;
        paddedRect.top = locationRect.top + paddingLayout;
        paddedRect.bottom = locationRect.bottom - paddingLayout;
        // The params are replaced entirely with new RelativeLayout params, which the adjust
        // methods later cast back.
        applyPaddedLayoutParams();
        if (layoutListener != null) layoutListener.setLocationRect(rc);
    }

    @Override
    public void getLocationRect(RectF rc) {
        rc.set(locationRect);
    }

    /**
     * Moves one edge by a signed delta; both rects always move, but the params change only while
     * the padded rect stays non-empty.
     */
    @Override
    public void adjustTop(float top) {
        locationRect.top += top;
        paddedRect.top += top;
        if (paddedRect.top < paddedRect.bottom) {
            RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) getLayoutParams();
            // Top margin and height change together, so the bottom edge stays in place; the +1
            // makes the size one pixel more than truncation gives.
            parmas.topMargin = (int) paddedRect.top;
            parmas.height = (int) (paddedRect.height() + 1);
        }
        if (layoutListener != null) layoutListener.adjustTop(top);
    }

    @Override
    public void adjustLeft(float left) {
        locationRect.left += left;
        paddedRect.left += left;
        if (paddedRect.left < paddedRect.right) {
            RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) getLayoutParams();
            parmas.leftMargin = (int) paddedRect.left;
            parmas.width = (int) (paddedRect.width() + 1);
        }
        if (layoutListener != null) layoutListener.adjustLeft(left);
    }

    @Override
    public void adjustRight(float right) {
        // Only the width changes, because the left margin already fixes where the right edge
        // starts from.
        locationRect.right += right;
        paddedRect.right += right;
        if (paddedRect.left < paddedRect.right) {
            RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) getLayoutParams();
            parmas.width = (int) (paddedRect.width() + 1);
        }
        if (layoutListener != null) layoutListener.adjustRight(right);
    }

    @Override
    public void adjustBottom(float bottom) {
        locationRect.bottom += bottom;
        paddedRect.bottom += bottom;
        if (paddedRect.top < paddedRect.bottom) {
            RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) getLayoutParams();
            parmas.height = (int) (paddedRect.height() + 1);
        }
        if (layoutListener != null) layoutListener.adjustBottom(bottom);
    }

    /**
     * Neighbour registration is only forwarded; this cell keeps no neighbour list of its own.
     */
    @Override
    public void addLeftLayout(LayoutChangeListener layout) {
        if (layoutListener != null) layoutListener.addLeftLayout(layout);
    }

    @Override
    public void addBottomLayout(LayoutChangeListener layout) {
        if (layoutListener != null) layoutListener.addBottomLayout(layout);
    }

    @Override
    public void addRightLayout(LayoutChangeListener layout) {
        if (layoutListener != null) layoutListener.addRightLayout(layout);
    }

    @Override
    public void addTopLayout(LayoutChangeListener layout) {
        if (layoutListener != null) layoutListener.addTopLayout(layout);
    }

    /**
     * x and y are parent coordinates; a HitTestLayoutDraw is asked in coordinates relative to the
     * cell's top-left corner.
     */
    public boolean containsPoint(float x, float y) {
        if (getLayoutDraw() instanceof HitTestLayoutDraw) {
            return ((HitTestLayoutDraw) getLayoutDraw()).contains(x - locationRect.left, y - locationRect.top);
        } else {
            RectF rectF = new RectF();
            getLocationRect(rectF);
            // Without a shape, the unpadded locationRect is tested, so the padding gap counts as
            // inside.
            return rectF.contains(x, y);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Two listeners with the same non-null name are equal even when they are different objects;
     * with no name only identity counts.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEquals = true;
        if (o instanceof LayoutChangeListener) {
            isEquals = name != null ? name.equals(((LayoutChangeListener) o).getName()) : this == o;
        } else
            isEquals = this == o;
        return isEquals;
    }

    @Override
    public int hashCode() {
        // Matches equals: the name hash when named, otherwise the identity hash.
        return name != null ? name.hashCode() : System.identityHashCode(this);
    }

    @Override
    protected void scrollBy(double deltaX, double deltaY) {
        if (freeMove) {
            // The deltas are packed into the left and top of scrollRect and applied as a plain
            // translation of the image.
            scrollRect.set((float) deltaX, (float) deltaY, 0, 0);
            postTranslate(scrollRect.left, scrollRect.top);
        } else {
            super.scrollBy(deltaX, deltaY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is recorded even when touch is disabled; layoutPuzzle must be set before any
        // touch, since it is read here without a null check.
        lastTouchEvent = event;
        if (!layoutPuzzle.isTouchEnabled()) {
            return false;
        }
        boolean flag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Event coordinates are local to the view; adding locationRect's corner turns them
            // into parent coordinates for containsPoint.
            flag = containsPoint(event.getX() + locationRect.left, event.getY() + locationRect.top);
            if (flag) {
                // A down outside the cell returns false, and by Android's rules the view then gets
                // no further events of that gesture.
                super.onTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            flag = containsPoint(event.getX() + locationRect.left, event.getY() + locationRect.top);
            if (!flag) {
                // the finger left this cell: hand the drag over to the puzzle
                if (point > 1) {
                    point = 0;
                } else if (layoutPuzzle != null) {
                    layoutPuzzle.setInterceptTouch(true);
                    // The drag starts at the view-local touch point, and interception lets the
                    // puzzle take over the rest of the gesture.
                    layoutPuzzle.startDrag(ImageLayout.this, new PointF(event.getX(), event.getY()));
                }
                return false;
            } else {
                super.onTouchEvent(event);
                // While the finger stays inside, the zoom and pan handling gets the move and the
                // puzzle stops intercepting.
                if (layoutPuzzle != null) layoutPuzzle.setInterceptTouch(false);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (layoutPuzzle != null) {
                // Interception is turned back on before the zoom handling sees the up event; flag
                // stays false here, and any other action returns false untouched.
                layoutPuzzle.setInterceptTouch(true);
            }
            super.onTouchEvent(event);
        }

        return flag;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // A LayoutDraw replaces all drawing, including the avoid and mask overlays.
            if (layoutDraw != null) {
                layoutDraw.draw(canvas);
            } else {
                super.onDraw(canvas);
                if (avoidEnabled)
                    canvas.drawColor(Color.parseColor("#99000000"));
                if (maskColorEnabled)
                    canvas.drawColor(maskColor);
            }
        } catch (Exception e) {
            // Exceptions are swallowed, so a failing draw leaves the frame incomplete instead of
            // ending the app.
            e.printStackTrace();
        }
    }

    public void setLayoutPuzzle(LayoutPuzzle layoutPuzzle) {
        this.layoutPuzzle = layoutPuzzle;
    }

    public Bitmap getmBitmap() {
        return bitmap;
    }

    /**
     * Stores a bitmap and mirrors it into the CollageContext without passing it to the view, so
     * the shown image stays the same until setImageBitmap is called.
     */
    public void setmBitmap(Bitmap mBitmap) {
        if (bitmap != null && bitmap != mBitmap && !bitmap.isRecycled()) {
            bitmap = null;
        }
        if (bitWithUri != null)
            bitWithUri.setBitmap(mBitmap);
        this.bitmap = mBitmap;
    }

    public void setLayoutListener(LayoutChangeListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onSingleTap() {
        if (selectedListener != null)
            selectedListener.onSelected(this);
    }


    public void getPaddedRect(RectF rect) {
        rect.set(paddedRect);
    }

    public void setSelectedLayoutListener(SelectedListener layoutListenner) {
        selectedListener = layoutListenner;
    }


    /**
     * zoomTo with the current scale reapplies the zoom after the flip; only this variant and
     * flipHorizontal record the flip in the CollageContext.
     */
    public void flipVertical() {
        flip(1.0f, -1.0f);
        zoomTo(getScale());
        invalidate();
        if (bitWithUri != null)
            bitWithUri.flipVertical();
    }

    public void flipHorizontal() {
        flip(-1.0f, 1.0f);
        zoomTo(getScale());
        invalidate();
        if (bitWithUri != null)
            bitWithUri.flipHorizontal();
    }

    /**
     * Flips the view alone and leaves the CollageContext unchanged.
     */
    public void flipVerticalOnly() {
        flip(1.0f, -1.0f);
        zoomTo(getScale());
        invalidate();
    }

    public void flipHorizontalOnly() {
        flip(-1.0f, 1.0f);
        zoomTo(getScale());
        invalidate();
    }

    /**
     * true shifts the image along y, false along x, by half the size difference, using integer
     * division; for example, a bitmap 1000 high in a view 600 high gives postTranslate(0, 200).
     */
    public void centerBitmap(boolean centerHorizontally) {
        if (centerHorizontally) {
            if (bitmap != null)
                postTranslate(0, (bitmap.getHeight() - getHeight()) / 2);
        } else {
            if (bitmap != null)
                postTranslate((bitmap.getWidth() - getWidth()) / 2, 0);
        }
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    /**
     * Needs setLocationRect to have run, because paddedRect and locationRect are read without null
     * checks.
     */
    public void setPaddingLayout(float paddingLayout) {
        if (layoutDraw instanceof PaddedLayoutDraw) {
            ((PaddedLayoutDraw) layoutDraw).setPaddingLayout(paddingLayout);
        } else {
            this.paddingLayout = paddingLayout;
        }
        // The padded rect is rebuilt from the paddingLayout field.
        paddedRect.left = locationRect.left + this.paddingLayout;
        paddedRect.right = locationRect.right - this.paddingLayout;
        paddedRect.top = locationRect.top + this.paddingLayout;
        paddedRect.bottom = locationRect.bottom - this.paddingLayout;
        applyPaddedRect();
    }

    /**
     * Rounds to the nearest pixel, so a left of 10.6 becomes a margin of 11; unlike the adjust
     * methods it accepts a zero-size rect, and it edits the existing params in place.
     */
    private void applyPaddedRect() {
        if (paddedRect.left <= paddedRect.right && paddedRect.top <= paddedRect.bottom) {
            RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) getLayoutParams();
            parmas.leftMargin = (int) (paddedRect.left + 0.5f);
            parmas.topMargin = (int) (paddedRect.top + 0.5f);
            parmas.width = (int) (paddedRect.width() + 0.5f);
            parmas.height = (int) (paddedRect.height() + 0.5f);
        }
    }

    private void applyPaddedLayoutParams() {
        // The size given to the constructor is truncated, then overwritten below with rounded
        // values.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams((int) paddedRect.width(), (int) paddedRect.height());
        ((RelativeLayout.LayoutParams) params).leftMargin = (int) (paddedRect.left + 0.5f);
        ((RelativeLayout.LayoutParams) params).topMargin = (int) (paddedRect.top + 0.5f);
        params.width = (int) (paddedRect.width() + 0.5f);
        params.height = (int) (paddedRect.height() + 0.5f);
        // Installing new params drops any rules set on earlier RelativeLayout params.
        setLayoutParams(params);

    }

    public LayoutDraw getLayoutDraw() {
        return layoutDraw;
    }

    public void setLayoutDraw(LayoutDraw layoutDraw) {
        this.layoutDraw = layoutDraw;
    }

    public ImageExtras getImageExtras() {
        return imageExtras;
    }

    public void setImageExtras(ImageExtras imageExtras) {
        this.imageExtras = imageExtras;
    }

    public boolean isAvoid() {
        return avoidEnabled;
    }

    public void setIsAvoid(boolean isAvoid) {
        this.avoidEnabled = isAvoid;
    }

    public boolean isMaskColor() {
        return maskColorEnabled;
    }

    public void setIsMaskColor(boolean isMaskColor) {
        this.maskColorEnabled = isMaskColor;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public void setOriImageUri(Uri uri) {
        this.oriImageUri = uri;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int mImageSize){
        this.imageSize = mImageSize;
    }

    public FilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(FilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }


    public void setFreeMove(boolean freeMove) {
        this.freeMove = freeMove;
    }
    /**
     * Called on a single tap with the tapped cell.
     */
    public interface SelectedListener {
        void onSelected(ImageLayout layout);
    }
}
