/*
 * Keeps the label being edited and the views it works with, all passed in by setters.
 * InstaTextView, ShowTextStickerView and ListLabelView each come through their own setter, and a
 * later call replaces the earlier one. editLabel stores the given drawer and makes the view
 * visible, and addFlag holds whatever setAddFlag last got.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.labelview;

import android.content.Context;
import android.widget.FrameLayout;

import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.ShowTextStickerView;

/**
 * The label editor InstaTextView.showLabelEdit opens: it holds the label being edited and the views
 * it works with. Nothing in the app opens it.
 */
public class EditLabelView extends FrameLayout {
    private InstaTextView instaTextView;
    private ShowTextStickerView surfaceView;
    private ListLabelView listLabelView;
    private TextDrawer textDrawer;
    private boolean addFlag;

    public EditLabelView(Context context) {
        super(context);
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public void setSurfaceView(ShowTextStickerView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setListLabelView(ListLabelView listLabelView) {
        this.listLabelView = listLabelView;
    }

    public void editLabel(TextDrawer textDrawer) {
        // Keeps the drawer object itself, not a copy, so changes made through it show wherever
        // that drawer is used.
        this.textDrawer = textDrawer;
        setVisibility(VISIBLE);
    }

    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }
}
