package photo.imageditor.beautymaker.collage.grid.colorpicker;

import android.view.MotionEvent;

/**
 * ColorWheelView implements this, and TouchThrottle forwards accepted events to it.
 */
public interface TouchListener {
    /**
     * Called when something in the color picker UI is touched
     */
    public void onTouch(MotionEvent event);
}
