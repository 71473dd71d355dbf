package photo.imageditor.beautymaker.collage.grid.colorpicker;

import androidx.annotation.ColorInt;

/**
 * ColorWheelView implements these by delegating to its ColorDispatcher.
 */
public interface ColorSource {

    /**
     * Adds a listener for color change events.
     */
    void addColorListener(ColorListener listener);

    /**
     * Removes a listener from the color change events.
     */
    void removeColorListener(ColorListener listener);

    /**
     * Returns the last color that this source dispatched.
     */
    @ColorInt
    int getColor();

}
