/*
 * Wraps an optional PopupWindow so callers can dismiss it, or ask whether it is showing, without
 * null checks of their own.
 */
package photo.imageditor.beautymaker.collage.grid.colorpicker;

import android.widget.PopupWindow;

public class PopupHolder {
    private PopupWindow popup;

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }
}
