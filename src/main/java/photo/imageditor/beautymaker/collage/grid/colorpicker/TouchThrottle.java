package photo.imageditor.beautymaker.collage.grid.colorpicker;

import android.view.MotionEvent;

/**
 * Drops any event that arrives within the interval after the last accepted one. The 16ms default
 * is about one frame at 60 Hz.
 */
class TouchThrottle {

    private int intervalMs = 16;
    private long lastTime = 0;
    private TouchListener listener;

    TouchThrottle(TouchListener listener) {
        this(16, listener);
    }

    private TouchThrottle(int intervalMs, TouchListener listener) {
        this.intervalMs = intervalMs;
        this.listener = listener;
    }

    /**
     * Immediately dispatches a touch event if the interval has elapsed since the last touch event.
     * Otherwise, the touch event is thrown out.
     */
    void dispatch(MotionEvent event) {
        if (listener != null) {
            long now = System.currentTimeMillis();
            // The check is strict: 16ms after the last event is dropped and 17ms passes. lastTime
            // starts at 0, so the first event always passes. It reads wall-clock time, so moving
            // the clock back suppresses events until it catches up.
            if (now - lastTime > intervalMs) {
                lastTime = now;
                listener.onTouch(event);
            }
        }
    }
}
