/*
 * Turns the touches a DiyItem forwards into moves and one-axis scaling of that item. A down maps
 * the point through the item's matrix and picks a mode from the eighth-based zone the point falls
 * in. For edge modes it also records the center, the down point and how distance will be measured.
 * Moves then either relayout the item by the finger's offset in MOVE mode, or set scaleX or scaleY
 * to the ratio of the current distance from the center to the starting one. The mode and gesture
 * values live in fields between events, so each gesture needs its down first.
 */
package photo.imageditor.beautymaker.collage.grid.widget.diyview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.debug.log.DebugLog;

public class TouchController {

    private DiyItem item;

    public TouchController(DiyItem item, Context context) {
        this.item = item;
    }

    /**
     * slope and intercept describe the line y = slope*x + intercept through the center and the
     * down point, which diagonal edge drags are measured along.
     */
    private float slope = 0;
    private int mode = 0;//用于判断拖动的是边框的哪条边

    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int TOP = 3;
    private static final int BOTTOM = 4;
    private static final int TOP_LEFT = 6;
    private static final int BOTTOM_LEFT = 7;
    private static final int BOTTOM_RIGHT = 5;
    private static final int MOVE = 8;

    private boolean horizontalDrag = false;
    private boolean verticalDrag = false;

    private float intercept = 0;
    private float offset = 0;
    private float scale = 1;
    float downX;
    float downY;//按下事件坐标
    /**
     * The distance from the center to the down point at the start of the gesture; later distances
     * are divided by it to get the scale.
     */
    float startDistance;
     private PointF centerPoint;
     private PointF downPoint;
     private float dx;
    private float dy;
    public boolean onTouch( MotionEvent event) {
        event.getPointerCount();
        if( event.getAction()==MotionEvent.ACTION_DOWN){
            downX = event.getX();
            downY = event.getY();
            downPoint = new PointF(downX, downY);
            // This must run before the distance math, since it maps downPoint and the item's
            // bounds through the view matrix so both are in one space.
            updateCenter();
            float[] values = {downX, downY};
            item.getMatrix().mapPoints(values);
            detectMode(values[0], values[1]);
            horizontalDrag = false;
            verticalDrag = false;
            // Edge drags choose how distance is measured. A down nearly straight above or below
            // the center (|dx| < 1) uses the Y offset, a nearly level one (|dy| < 1) uses the X
            // offset, and any other uses the line through the center and the down point.
            if (mode >= LEFT && mode <= BOTTOM) {
                dx = downPoint.x - centerPoint.x;
                dy = downPoint.y - centerPoint.y;
                if (-1 < dx && dx < 1) {
                    verticalDrag = true;
                    startDistance = centerPoint.y - downPoint.y;
                    DebugLog.trace();
                } else if (-1 < dy && dy < 1) {
                    horizontalDrag = true;
                    startDistance = centerPoint.x - downPoint.x;
                    DebugLog.trace();
                } else {
                    // Example: center (0,0) and down (100,50) give slope 0.5, intercept 0 and a
                    // startDistance of about 111.8.
                    slope = dy / dx;
                    intercept = downPoint.y - slope * downPoint.x;
                    startDistance = distance(centerPoint, downPoint);
                    DebugLog.trace();
                }
            }
        }else  if(event.getAction()==MotionEvent.ACTION_MOVE){
            if (mode == MOVE) {
            float tragetMovedRight = event.getX() - downX;
            float tragetMovedTop = event.getY() - downY;
            // The view is only relaid out when both offsets are nonzero. The new right keeps the
            // layout params width and the bottom shifts by the same offset as the top, so the size
            // stays the same.
            if (tragetMovedRight != 0 && tragetMovedTop != 0) {
                int left= (int) (item.getLeft()+tragetMovedRight);
                int top=(int)(item.getTop()+tragetMovedTop);
                int right=left+item.getLayoutParams().width;
                int bottom=(int)(item.getBottom()+tragetMovedTop) ;
                item.layout(left, top, right, bottom);
            }
        } else if (mode >= LEFT && mode <= BOTTOM) {
            float currentDistance = 0;
            if (horizontalDrag) {
                currentDistance = centerPoint.x - event.getX();
            } else if (verticalDrag) {
                currentDistance = centerPoint.y - event.getY();
            } else {
                // 将触点投影到中心与按下点的连线上
                float k2 = -1 / slope;
                // This intersects the drag line with the perpendicular through the touch. Example:
                // slope 1, intercept 0 and touch (4,2) give k2 = -1 and currentX = (2+4)/2 = 3, so
                // the projected point is (3,3).
                float currentX = (event.getY() - k2 * event.getX() - intercept) / (slope - k2);
                float currentY = slope * currentX + intercept;
                PointF currentMovePoint = new PointF(currentX, currentY);
                currentDistance = distance(centerPoint, currentMovePoint);
            }
            // Example: a startDistance of 100 and a currentDistance of 150 give 1.5. The ratio is
            // set as the view's scale directly, measured from this gesture's start, not multiplied
            // onto an earlier scale.
            scale = currentDistance / startDistance;
            if(mode==LEFT){
                item.setScaleX(scale);
            }else if(mode==RIGHT){
                item.setScaleX(scale);
            }else if(mode==BOTTOM){
                item.setScaleY(scale);
            }else  if(mode==TOP){
                item.setScaleY(scale);
            }
        }
        }else if(event.getAction()==MotionEvent.ACTION_UP){
            // After an up, mode falls back to MOVE until the next down classifies the touch again.
            mode=MOVE;
         }
        if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
            downX=0;
            downY=0;
        }
        return true;
    }

    private float distance(PointF pointA, PointF pointB) {
        return (float) Math.sqrt((pointB.x - pointA.x) * (pointB.x - pointA.x) + (pointB.y - pointA.y) * (pointB.y - pointA.y));
    }

    /**
     * downPoint is replaced by its matrix-mapped copy, so this must be called once per down, right
     * after downPoint is set; a second call would map it twice.
     */
    public void updateCenter() {
        RectF rectF = new RectF(0, 0, item.getWidth(), item.getHeight());
        item.getMatrix().mapRect(rectF);
        float[] values = {downPoint.x, downPoint.y};
        item.getMatrix().mapPoints(values);
        downPoint = new PointF(values[0], values[1]);
        centerPoint = new PointF(rectF.centerX(), rectF.centerY());
    }

    /**
     * Zones use integer eighths of the item size and are checked in order, so the first match
     * wins. Example: for 800 by 800 each eighth is 100. (50,50) is TOP_LEFT, (300,450) is LEFT
     * because x < 600 and 400 < y < 600, and (450,300) is TOP.
     */
    private void detectMode(float x, float y) {
        DebugLog.log(x + "  " + y + "  " + item.getWidth() + "  " + item.getHeight());
        if (x < item.getWidth() / 8 && y < item.getHeight() / 8) {
             mode = TOP_LEFT;
        } else if (x < item.getWidth() / 8 && y > item.getHeight() / 8 * 7) {
             mode = BOTTOM_LEFT;
        } else if (x > item.getWidth() / 8 * 7 && y > item.getHeight() / 8 * 7) {
             mode = BOTTOM_RIGHT;
        } else if (x < item.getWidth() / 8 * 6 && y > item.getHeight() / 8 * 4 && y < item.getHeight() / 8 * 6) {
            mode = LEFT;
        } else if (x > item.getWidth() / 8 * 6 && y > item.getHeight() / 8 * 4 && y < item.getHeight() / 8 * 6) {
             mode = RIGHT;
        } else if (y < item.getHeight() / 8 * 6 && x > item.getWidth() / 8 * 4 && x < item.getWidth() / 8 * 6) {
            mode = TOP;
        } else if (y > item.getHeight() / 8 * 6 && x > item.getWidth() / 8 * 4 && x < item.getWidth() / 8 * 6) {
            mode = BOTTOM;
        } else {
             mode = MOVE;
        }
        DebugLog.log(mode);
    }
}
