/*
 * Keyboard edits flow into the attached TextDrawer through afterTextChanged, and setTextDrawer
 * loads a drawer's text back into the field. Each style setter hands its value to the drawer and
 * repaints, and does nothing while no drawer is attached. Blinking depends on two flags, shown
 * (set by onViewShown and onViewHidden) and showCaretFlag. The blink runnable reposts itself every
 * 500 ms only while both are true. onDraw centres the drawer in the view and moves its caret rect
 * by the same offset.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDecoration;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer.ShadowPosition;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer.TextAlign;

/**
 * The edit field: it takes the keyboard input into its TextDrawer and draws that drawer, centred,
 * with a blinking caret, instead of the usual EditText text.
 */
public class TextFixedView extends EditText {
    /**
     * Text size in pixels of new texts, set by the host before the editor is built.
     */
    public static float textSize;
    public static String copyText;

    private TextDrawer textDrawer;
    /**
     * Whether the caret is drawn and blinks at all; while false, onDraw skips the caret whatever
     * caretOn holds.
     */
    private boolean showCaretFlag;
    /**
     * Current blink phase; it starts true so the caret is visible before the first tick.
     */
    private boolean caretOn = true;
    /**
     * True between onViewShown and onViewHidden; without it the blink would keep reposting while
     * the editor is off screen.
     */
    private boolean shown;
    private Paint caretPaint = new Paint();
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    private Handler handler = new Handler();
    private Runnable blink = new Runnable() {
        @Override
        public void run() {
            // Each tick flips the phase, so the caret is on for 500 ms and off for 500 ms.
            caretOn = !caretOn;
            invalidate();
            // The loop ends by not reposting once the view is hidden or the caret is turned off.
            if (shown && showCaretFlag) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public TextFixedView(Context context) {
        super(context);
        init();
    }

    public TextFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The field's own background and cursor are removed because onDraw paints the drawer and
        // its own caret instead.
        setBackground(null);
        setCursorVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setTextDrawer's setText also fires this watcher; with equal text the drawer is
                // left alone and keeps its default flag, so app-name text stays default until the
                // user really changes it.
                if (textDrawer != null && !s.toString().equals(textDrawer.getText())) {
                    textDrawer.setText(s.toString());
                    textDrawer.setDefaultFlag(false);
                }
                // Repaints on every change, because the visible text comes from the drawer, not
                // from EditText.
                invalidate();
            }
        });
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    /**
     * null detaches the drawer and empties the field, leaving the drawer's text as it was. The
     * app-name text a new item starts with is selected, so typing replaces it.
     */
    public void setTextDrawer(TextDrawer textDrawer) {
        // The drawer is assigned before setText, so the watcher sees the new drawer (or null) and
        // never writes the field's text into the old one.
        this.textDrawer = textDrawer;
        if (textDrawer == null) {
            setText("");
            return;
        }
        setText(textDrawer.getText());
        if (textDrawer.isDefaultFlag()) {
            selectAll();
        } else {
            // An edited text keeps its content, with the cursor placed after the last character.
            setSelection(length());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textDrawer == null) {
            return;
        }
        // For example, a 600 px wide view and a 400 px wide drawer give left = 100.
        float left = (getWidth() - textDrawer.getWidth()) / 2f;
        float top = (getHeight() - textDrawer.getHeight()) / 2f;
        textDrawer.draw(canvas, left, top);
        if (showCaretFlag && caretOn) {
            // The caret rect is in the drawer's own coordinates; the offset moves it to where the
            // drawer was drawn.
            RectF caret = textDrawer.getCaretRect();
            caret.offset(left, top);
            caretPaint.setColor(Color.WHITE);
            canvas.drawRect(caret, caretPaint);
        }
    }

    public boolean isShowCaretFlag() {
        return showCaretFlag;
    }

    public void setShowCaretFlag(boolean showCaretFlag) {
        this.showCaretFlag = showCaretFlag;
        // With the flag false, refreshCaret removes any pending blink and posts none.
        refreshCaret();
    }

    /**
     * Shows the caret at once and restarts its blinking.
     */
    public void refreshCaret() {
        // Removing first keeps a single blink pending; without it, repeated calls would stack
        // posts and make the caret blink faster.
        handler.removeCallbacks(blink);
        caretOn = true;
        invalidate();
        if (shown && showCaretFlag) {
            handler.postDelayed(blink, 500);
        }
    }

    public void onViewShown() {
        shown = true;
        refreshCaret();
    }

    public void onViewHidden() {
        shown = false;
        // The caret keeps the phase it had when hidden until refreshCaret runs again.
        handler.removeCallbacks(blink);
    }

    public void setTextTypeface(android.graphics.Typeface typeface) {
        if (textDrawer != null) {
            textDrawer.setTypeface(typeface);
            invalidate();
        }
    }

    /**
     * Colours only the drawer; super is not called, so EditText's own text colour stays as it was.
     */
    @Override
    public void setTextColor(int color) {
        if (textDrawer != null) {
            textDrawer.setTextColor(color);
            invalidate();
        }
    }

    public void setTextAlpha(int alpha) {
        if (textDrawer != null) {
            textDrawer.setTextAlpha(alpha);
            invalidate();
        }
    }

    /**
     * Fills the text with the bitmap, tiled.
     */
    public void setShaderBitmap(Bitmap bitmap) {
        if (textDrawer != null) {
            textDrawer.setShaderBitmap(bitmap);
            invalidate();
        }
    }

    public void setPaintShadowLayer(ShadowPosition position) {
        if (textDrawer != null) {
            textDrawer.setShadowPosition(position);
            invalidate();
        }
    }

    public ShadowPosition getPaintShadowLayer() {
        // NONE is reported while no drawer is attached.
        return textDrawer == null ? ShadowPosition.NONE : textDrawer.getShadowPosition();
    }

    public void setTextAlign(TextAlign align) {
        if (textDrawer != null) {
            textDrawer.setTextAlign(align);
            invalidate();
        }
    }

    public boolean isShowSideTraces() {
        return textDrawer != null && textDrawer.isShowSideTraces();
    }

    public void setShowSideTraces(boolean show) {
        if (textDrawer != null) {
            textDrawer.setShowSideTraces(show);
            invalidate();
        }
    }

    public void setSideTracesColor(int color) {
        if (textDrawer != null) {
            textDrawer.setSideTracesColor(color);
            invalidate();
        }
    }

    public void clearBackground() {
        if (textDrawer != null) {
            textDrawer.clearBackground();
            invalidate();
        }
    }

    /**
     * Sets the drawer's decoration slots; a null leaves its slot as it is.
     */
    public void setBackground(TextDecoration.BackgroundStyle background, TextDecoration left, TextDecoration top,
                              TextDecoration right, TextDecoration bottom) {
        if (textDrawer != null) {
            textDrawer.setDecorations(background, left, top, right, bottom);
            invalidate();
        }
    }

    public void setBgAlpha(int alpha) {
        if (textDrawer != null) {
            textDrawer.setBgAlpha(alpha);
            invalidate();
        }
    }
}
