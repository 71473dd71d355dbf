/*
 * Installs touch and click listeners on Android views for pressed feedback: dimming alpha, bounce
 * animations from resources, or no effect at all. Every helper returns early on a null view. Every
 * touch listener returns false from onTouch, so the view still receives the events for its own
 * click handling. A view holds only one touch listener, so calling a second helper on the same
 * view replaces the first helper's effect.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import photo.imageditor.beautymaker.collage.grid.R;

/**
 * 触摸效果
 */
public class TouchEffects {

    /**
     * 点击alpha效果
     */
    public static void setPressAlpha(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction can carry a pointer index for extra fingers, so those multi-touch
                // actions fall into default, which restores full alpha.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Dims the view to 60% opacity while the finger is down. UP and CANCEL
                        // both restore full opacity, so a gesture taken over by a parent does not
                        // leave the view dimmed.
                        v.setAlpha(0.6f);
                        break;
                    // Movement keeps the current alpha, so the view stays dimmed even if the
                    // finger slides off it, until UP or CANCEL arrives.
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default: {
                        v.setAlpha(1f);
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 根据目标点击alpha效果
     */
    public static void setPressAlphaWithTarget(View beClickedView, View targetView) {
        if (beClickedView == null || targetView == null) {
            return;
        }
        // The listener sits on beClickedView, but only targetView changes alpha; the touched
        // view's own alpha is left as it is.
        beClickedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        targetView.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        targetView.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        targetView.setAlpha(1f);
                        break;
                    default: {
                        targetView.setAlpha(1f);
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Registering any click listener makes the view clickable, so it takes taps itself; the empty
     * body means a tap does nothing else.
     */
    public static void setNoOpClick(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 点击按钮效果
     */
    public static void setBounceAnimation(View view, final Context context) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The animation is loaded fresh on each event. Fill-after keeps the view
                        // in the animation's end state after it finishes, so the view stays
                        // pressed until UP, CANCEL or another action starts bounce_up.
                        Animation bounceDown = AnimationUtils.loadAnimation(context, R.anim.bounce_down);
                        bounceDown.setFillAfter(true);
                        v.startAnimation(bounceDown);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP: {
                        Animation bounceUp = AnimationUtils.loadAnimation(context, R.anim.bounce_up);
                        bounceUp.setFillAfter(true);
                        v.startAnimation(bounceUp);
                        break;
                    }
                    // CANCEL and the default branch run the same release animation as UP, so the
                    // view does not remain in the pressed state.
                    case MotionEvent.ACTION_CANCEL: {
                        Animation bounceUp = AnimationUtils.loadAnimation(context, R.anim.bounce_up);
                        bounceUp.setFillAfter(true);
                        v.startAnimation(bounceUp);
                        break;
                    }
                    default: {
                        Animation bounceUp = AnimationUtils.loadAnimation(context, R.anim.bounce_up);
                        bounceUp.setFillAfter(true);
                        v.startAnimation(bounceUp);
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 点击按钮效果
     */
    public static void setQuickBounceAnimation(View view, final Context context) {
        // Same flow as setBounceAnimation, but with the quick variants of the down and up
        // animations.
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Animation bounceDown = AnimationUtils.loadAnimation(context, R.anim.bounce_down_quick);
                        bounceDown.setFillAfter(true);
                        v.startAnimation(bounceDown);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP: {
                        Animation bounceUp = AnimationUtils.loadAnimation(context, R.anim.bounce_up_quick);
                        bounceUp.setFillAfter(true);
                        v.startAnimation(bounceUp);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        Animation bounceUp = AnimationUtils.loadAnimation(context, R.anim.bounce_up_quick);
                        bounceUp.setFillAfter(true);
                        v.startAnimation(bounceUp);
                        break;
                    }
                    default: {
                        Animation bounceUp = AnimationUtils.loadAnimation(context, R.anim.bounce_up_quick);
                        bounceUp.setFillAfter(true);
                        v.startAnimation(bounceUp);
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 设置不消费事件的触摸监听
     */
    public static void setTouchConsume(View view) {
        if (view == null) {
            return;
        }
        // Every branch, including default, does nothing and returns false, so installing this
        // mainly replaces any touch listener set earlier by the helpers above.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default: {
                        return false;
                    }
                }
                return false;
            }
        });
    }
}
