/*
 * Test host that keeps a StickerCanvasView and, while editing, an InstaTextView added above it in
 * the same FrameLayout. addText and onEditText each build a new editor through open(), connect it
 * to the canvas and hide the canvas. When the editor reports the end of editing, the host removes
 * the editor, clears textView and drops the current sticker if its text is empty. onCreate must
 * have run first, as it sets the static text size and InstaTextConfig the editor relies on.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit.TextFixedView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextConfig;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.stickers.activity.BaseFragmentActivity;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;
import photo.imageditor.beautymaker.collage.grid.stickers.view.StickerCanvasView;
import photo.imageditor.beautymaker.collage.grid.view.TextStickerListener;

/** A plain host for the text editor: a sticker canvas, and the editor laid over it as the editors do. */
public class TextHostActivity extends BaseFragmentActivity implements TextStickerListener {
    /**
     * Package-private so the tests read these fields directly; textView is non-null only between
     * open() and onEditEnd.
     */
    FrameLayout root;
    StickerCanvasView canvas;
    InstaTextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        canvas = new StickerCanvasView(this);
        canvas.init();
        root.addView(canvas);
        setContentView(root);
        // A static value shared by every TextFixedView: 40 scaled by screen density, so 40 px at
        // density 1.0 and 80 px at 2.0; being static it stays set for later activities in the same
        // process.
        TextFixedView.textSize = 40 * getResources().getDisplayMetrics().density;
        InstaTextConfig.init(this);
    }

    private void open() {
        textView = new InstaTextView(getApplicationContext());
        textView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
            @Override
            public void onEditEnd() {
                // The editor is detached and textView cleared before the sticker check, so tests
                // see null as soon as finishing is processed.
                root.removeView(textView);
                textView = null;
                ImageLayer layer = canvas.getCurRemoveSticker();
                // TextUtils.isEmpty treats null and "" alike, so a sticker whose text was erased
                // during editing is removed rather than left blank.
                if (layer instanceof TextSticker && TextUtils.isEmpty(((TextSticker) layer).getTextDrawer().getText())) {
                    canvas.removeCurSticker();
                }
            }

            @Override
            public void onEditBegin() {
            }
        });
        root.addView(textView);
    }

    public void addText() {
        open();
        // The default text is added before the canvas is attached to the editor's show view.
        textView.addDefaultText();
        textView.getShowTextView().setStickerCanvasView(canvas);
        // The canvas stays invisible while the editor covers it; nothing in this class makes it
        // visible again.
        canvas.setVisibility(android.view.View.INVISIBLE);
    }

    @Override
    public void onEditText(TextDrawer textDrawer) {
        open();
        // Loads the existing sticker's drawer into the new editor, so finishing updates that
        // sticker.
        textView.updateEditText(textDrawer);
        textView.getShowTextView().setStickerCanvasView(canvas);
        canvas.setVisibility(android.view.View.INVISIBLE);
    }
}
