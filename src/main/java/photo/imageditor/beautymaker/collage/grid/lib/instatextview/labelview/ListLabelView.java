/*
 * Holds three references, the InstaTextView, the EditLabelView beside it and the
 * ShowTextStickerView, each stored by its own setter. A later setter call replaces the earlier
 * reference.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.labelview;

import android.content.Context;
import android.widget.FrameLayout;

import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.ShowTextStickerView;

/**
 * The label list InstaTextView builds beside the EditLabelView. Nothing in the app opens it.
 */
public class ListLabelView extends FrameLayout {
    private InstaTextView instaTextView;
    private EditLabelView editLabelView;
    private ShowTextStickerView showTextStickerView;

    public ListLabelView(Context context) {
        super(context);
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public void setEditLabelView(EditLabelView editLabelView) {
        // This link is one-way: the setter does not call EditLabelView.setListLabelView, so each
        // side is set on its own.
        this.editLabelView = editLabelView;
    }

    public void setShowTextStickerView(ShowTextStickerView showTextStickerView) {
        this.showTextStickerView = showTextStickerView;
    }
}
