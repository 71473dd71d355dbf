package photo.imageditor.beautymaker.collage.grid.colorpicker;

/**
 * From ColorWheelView, drag events come with isInteracting true and isFinal false. Touch-up sets
 * both to true, and setColor sends false with fromUser as isFinal.
 */
public interface ColorListener {

    /**
     * Called when the color picker's color has changed.
     * <p>
     * If isInteracting is false and isFinal is false, the selector was updated via setColor().
     * <p>
     * Otherwise, the color was updated from user interaction.
     * 
     * @param color the new color
     * @param isInteracting whether the user is interacting with the color picker
     * @param isFinal if isInteracting is true for the previous color selection and this color selection,
     *   isFinal is true if the dragging has finished (such as through a touched up event)
     */
    public void onColorChanged(int color, boolean isInteracting, boolean isFinal);
}
