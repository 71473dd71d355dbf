package photo.imageditor.beautymaker.collage.grid.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog of the share screen, themed by the style given (R.style.MyShareDialog).
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
