/*
 * Shows one bitmap on a blue view and, while selected, an edit frame with seven circular handles.
 * Touch input is split three ways. A down selects the item and tells the DiyTouchListener, an up
 * within 100 ms of the down reports a click, and every event goes to a TouchController that moves
 * or rescales the view. Handle sizes and stroke widths are divided by the view's current scale, so
 * they keep a fixed size on screen. The handle rects that callers can read are rebuilt on each
 * selected draw, and after each touch event the view's left and top are copied into its
 * RelativeLayout margins.
 */
package photo.imageditor.beautymaker.collage.grid.widget.diyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;

public class DiyItem extends View {

    private DiyTouchListener diyTouchListener;
     private ItemClickListener itemClickListener;
    private Bitmap bitmap;
    private Matrix matrix;
     /**
      * Hit areas for the seven handles, in view-local coordinates. Only computeHandleRects fills
      * them, so they stay null until the view is first drawn while selected, and each selected
      * draw replaces them.
      */
     private RectF rectTop, rectBottom, rectLeft, rectRight, rectMirror, rectScale, rectRemove;
      private float handleRadius;//编辑框控制点半径
    private boolean selected = false;
     private Paint paint = new Paint();
    private RelativeLayout.LayoutParams layoutParams;
     private float strokeWidth;//编辑框画笔的宽度
     private Uri uri;
    public DiyItem(Context context) {
        super(context);
        init();
    }

    private void init() {
         matrix = new Matrix();
           touchController = new TouchController(this, getContext());
         paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // The stroke is one unit and the handle radius eight units, both divided later by the
        // view's scale so they keep this size on screen.
        strokeWidth=BeseCollageApplication.unitSize*1;
        handleRadius=BeseCollageApplication.unitSize*8;

    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If the current bounds are narrower or shorter than the layout params ask for, the view
        // is laid out again at that size with left and top kept fixed.
        if(getWidth()<getLayoutParams().width){
            layout(getLeft(),getTop(),getLeft()+getLayoutParams().width,getBottom());
        }
        if(getHeight()<getLayoutParams().height){
            layout(getLeft(),getTop(),getRight(),getTop()+getLayoutParams().height);
        }
        // The blue fill covers the whole view, so any area the bitmap leaves uncovered shows blue.
        canvas.drawColor(Color.BLUE);
        if(bitmap!=null){
            canvas.drawBitmap(bitmap, matrix, null);
        }
        if(selected){
            drawSelectionFrame(canvas);
        }
    }

    private void drawSelectionFrame(Canvas canvas) {

        // Corners are inset by one handle radius so the frame lines run through the handle
        // centers. Dividing by the scale undoes setScaleX/Y: a radius of 16 with scaleX 2 gives 8
        // local pixels, which draw as 16 on screen.
        PointF topLeft =
                new PointF(handleRadius/getScaleX(), handleRadius/getScaleY());
        PointF bottomRight =
                new PointF(getWidth() - (handleRadius / getScaleX()), getHeight() - (handleRadius / getScaleY()));
        // A horizontal line's thickness lies along Y, so its width is divided by scaleY; the
        // vertical lines below use scaleX.
        paint.setStrokeWidth(strokeWidth/getScaleY());
        canvas.drawLine(
                topLeft.x,
                topLeft.y,
                bottomRight.x,
                topLeft.y,
                paint);
        canvas.drawLine(
                topLeft.x,
                bottomRight.y,
                bottomRight.x,
                bottomRight.y,
                paint);
        paint.setStrokeWidth(strokeWidth/getScaleX());
        canvas.drawLine(
                topLeft.x,
                topLeft.y,
                topLeft.x,
                bottomRight.y,
                paint);
        canvas.drawLine(
                bottomRight.x,
                topLeft.y,
                bottomRight.x,
                bottomRight.y,
                paint);
        // The rects are rebuilt here before the ovals are drawn, so they follow the current size
        // and scale.
        computeHandleRects();
        canvas.drawOval(rectLeft, paint);
        canvas.drawOval(rectRight, paint);
        canvas.drawOval(rectTop, paint);
        canvas.drawOval(rectBottom, paint);
        canvas.drawOval(rectRemove,paint);
        canvas.drawOval(rectMirror,paint);
        canvas.drawOval(rectScale,paint);
    }

    private void computeHandleRects() {

        float xHalf = handleRadius/getScaleX();
        float yHalf = handleRadius/getScaleY();
        // Integer division, so a width of 101 gives a half of 50.
        float halfWidth = getWidth() / 2;
        float halfHeight = getHeight() / 2;

        // Each handle is 2*xHalf wide and 2*yHalf tall. The side handles sit centered on the left
        // and right edges, the top and bottom handles are centered on those edges, and remove,
        // mirror and scale sit at the top-left, bottom-left and bottom-right corners.
        rectLeft = new RectF(
                0,
                halfHeight - yHalf,
                xHalf * 2,
                halfHeight + yHalf);
        rectRight = new RectF(
                getWidth() - (xHalf * 2),
                halfHeight - yHalf,
                getWidth(),
                halfHeight + yHalf);
        rectTop=new RectF(halfWidth-xHalf,0,halfWidth+xHalf,yHalf*2);
        rectBottom=new RectF(halfWidth-xHalf,getHeight()-yHalf*2,halfWidth+xHalf,getHeight());
        rectRemove=new RectF(0,0,xHalf*2,yHalf*2);
        rectMirror=new RectF(0,getHeight()-yHalf*2,xHalf*2,getHeight());
        rectScale=new RectF(getWidth()-xHalf*2,getHeight()-yHalf*2,getWidth(),getHeight());
    }

    /**
     * These getters return the rects from the last selected draw, or null if there has been none.
     */
    public  RectF getRectremove(){
        return rectRemove;
    }
    public  RectF getRectmirror(){
        return rectMirror;
    }
    public  RectF getRectscale(){
        return rectScale;
    }
    public RectF getRectleft(){
        return rectLeft;
    }
    public RectF getRectright(){
        return rectRight;
    }
    public RectF getRecttop(){
        return rectTop;
    }
    public RectF getRectbottom(){
        return rectBottom;
    }

    public void setItemClick(ItemClickListener itemClick){
        this.itemClickListener=itemClick;
    }
    private long lastDownTime;
     private TouchController touchController;
    /**
     * A down selects the item and reports it before the controller sees the event, and an up
     * within 100 ms of the last down counts as a click. Returning true keeps the rest of the
     * gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis();
            setIsselect(true);
              if(diyTouchListener!=null){
                  diyTouchListener.onTouched(this);
              }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - lastDownTime < 100) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick();
                }
            }
        }
        touchController.onTouch(event);
          // Precondition: setLayoutParams must have been called with RelativeLayout params before
          // touches arrive. The margins then carry the moved position into the parent's next
          // layout.
          layoutParams.leftMargin= getLeft();
         layoutParams.topMargin=getTop();
        return true;
    }

    /**
     * Invalidating redraws the view, so the frame appears or disappears at once.
     */
    public void setIsselect(boolean isSelect) {
        this.selected = isSelect;
        invalidate();
    }
    public void setDiyTouch(DiyTouchListener diyTouch){
        this.diyTouchListener=diyTouch;
    }

     public interface ItemClickListener{
        void onItemClick();
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The cast throws ClassCastException for any other layout params type.
        layoutParams= (RelativeLayout.LayoutParams) params;
    }
}
