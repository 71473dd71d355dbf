/*
 * Keeps the most recent color and sends each new value to the registered listeners in the order
 * they were added. ColorWheelView hands its listener calls and getColor() to this class.
 */
package photo.imageditor.beautymaker.collage.grid.colorpicker;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

class ColorDispatcher implements ColorSource {
    private int color;
    private List<ColorListener> listeners = new ArrayList<>();

    @Override
    public void addColorListener(ColorListener listener) {
        // Null listeners are ignored; a listener added twice is called twice for each dispatch.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeColorListener(ColorListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    @ColorInt
    public int getColor() {
        return color;
    }

    /**
     * Stores the color before notifying, so a listener that calls getColor() sees the new value.
     */
    void dispatchColor(@ColorInt int color, boolean isInteracting, boolean isFinal) {
        this.color = color;
        for (ColorListener listener : listeners) {
            listener.onColorChanged(color, isInteracting, isFinal);
        }
    }

}
