/*
 * Callback that a DiyItem fires on each touch down, passing itself.
 */
package photo.imageditor.beautymaker.collage.grid.widget.diyview;

public interface DiyTouchListener {
    void onTouched(DiyItem item);
}
