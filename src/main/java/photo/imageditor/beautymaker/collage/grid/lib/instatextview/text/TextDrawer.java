/*
 * Keeps one text's content and style, and renders it onto a canvas. A single TextPaint is reused
 * for every measurement and every drawing pass, so preparePaint resets its font, shader, shadow
 * and style each time. As a result, getLineHeight, getWidth and getHeight depend on the current
 * typeface and style. draw splits the text into lines on newlines, paints the decorations behind
 * them, then paints an optional stroke pass and a fill pass for each line. createBitmap sizes a
 * bitmap from getWidth, getHeight and getMargin, then draws into it offset by the margin on every
 * side.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;

import photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit.TextFixedView;

/**
 * Holds one text item and everything chosen for it in the editor (font, colour or texture, alpha,
 * background, alignment, shadow, stroke) and draws it. The edit view and the sticker both draw
 * through here, so they always look the same.
 */
public class TextDrawer {

    /**
     * Declared in the order of the shadow seek bar slots (0 to 7); NONE comes last.
     */
    public enum ShadowPosition {
        /**
         * draw derives the shadow direction from the words LEFT, RIGHT, TOP and BOTTOM inside
         * these names, so renaming a constant changes where its shadow falls.
         */
        TOP, RIGHT_TOP, RIGHT, RIGHT_BOTTOM, BOTTOM, LEFT_BOTTOM, LEFT, LEFT_TOP, NONE
    }

    public enum TextAlign {
        LEFT, CENTER, RIGHT
    }

    private Context context;
    private String text;
    /**
     * Used for both measuring and drawing; each pass calls preparePaint first, so settings left by
     * one pass do not carry into the next.
     */
    private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Typeface typeface = Typeface.DEFAULT;
    private int textStyle = Typeface.NORMAL;
    private boolean defaultFlag;
    /**
     * addDefaultText starts every new text with font 1 of the shared list.
     */
    private int typefaceIndex = 1;
    /**
     * These index fields start at -1 and are only stored and returned here; drawing never reads
     * them.
     */
    private int colorIndex = -1;
    private int textColorIndex = -1;
    private int bgColorIndex = -1;
    private int textColor = Color.WHITE;
    private int textAlpha = 255;
    private int bgAlpha = 255;
    /**
     * When set and not recycled, this bitmap fills the glyphs as a repeating texture in place of
     * textColor.
     */
    private Bitmap shaderBitmap;
    private ShadowPosition shadowPosition = ShadowPosition.NONE;
    private TextAlign textAlign = TextAlign.LEFT;
    private boolean showSideTraces;
    private int sideTracesColor = Color.BLACK;
    /**
     * Slot 0 is the background, slot 1 a dot on the left, slot 3 a dot on the right.
     */
    private TextDecoration[] decorations = new TextDecoration[5];
    private boolean decorationOnLeft;

    public TextDrawer(Context context, String text) {
        this.context = context;
        this.text = text;
        // A positive static size from TextFixedView wins; otherwise the size is 20 dp, e.g. 40 px
        // at density 2.
        float size = TextFixedView.textSize;
        if (size <= 0) {
            size = 20 * context.getResources().getDisplayMetrics().density;
        }
        paint.setTextSize(size);
    }

    public Context getContext() {
        return context;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void setAntiAlias(boolean antiAlias) {
        paint.setAntiAlias(antiAlias);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * A Typeface style such as Typeface.BOLD, applied on top of the chosen font.
     */
    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    /**
     * Only the horizontal part of the gravity is used: it sets the alignment.
     */
    public void setTextGravity(int gravity) {
        // Masking drops the vertical bits, so Gravity.CENTER (both axes) still maps to CENTER;
        // LEFT and any unmatched value fall to LEFT.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                textAlign = TextAlign.CENTER;
                break;
            case Gravity.RIGHT:
                textAlign = TextAlign.RIGHT;
                break;
            default:
                textAlign = TextAlign.LEFT;
        }
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setDecorations(TextDecoration background, TextDecoration left, TextDecoration top,
                               TextDecoration right, TextDecoration bottom) {
        // A null argument leaves its slot as it is; resetDecorations empties all of them.
        TextDecoration[] given = {background, left, top, right, bottom};
        for (int i = 0; i < given.length; i++) {
            if (given[i] != null) {
                decorations[i] = given[i];
            }
        }
    }

    public void resetDecorations() {
        decorations = new TextDecoration[5];
    }

    public void clearBackground() {
        decorations[0] = null;
    }

    public void setDecorationOnLeft(boolean decorationOnLeft) {
        this.decorationOnLeft = decorationOnLeft;
    }

    public int getTypefaceIndex() {
        return typefaceIndex;
    }

    public void setTypefaceIndex(int typefaceIndex) {
        this.typefaceIndex = typefaceIndex;
    }

    /**
     * Palette index of the stroke colour.
     */
    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public int getTextColorIndex() {
        return textColorIndex;
    }

    public void setTextColorIndex(int textColorIndex) {
        this.textColorIndex = textColorIndex;
    }

    public int getBgColorIndex() {
        return bgColorIndex;
    }

    public void setBgColorIndex(int bgColorIndex) {
        this.bgColorIndex = bgColorIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * A plain colour replaces a texture.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.shaderBitmap = null;
    }

    public void setShaderBitmap(Bitmap shaderBitmap) {
        this.shaderBitmap = shaderBitmap;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public ShadowPosition getShadowPosition() {
        return shadowPosition;
    }

    public void setShadowPosition(ShadowPosition shadowPosition) {
        this.shadowPosition = shadowPosition;
    }

    public TextAlign getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(TextAlign textAlign) {
        this.textAlign = textAlign;
    }

    public boolean isShowSideTraces() {
        return showSideTraces;
    }

    public void setShowSideTraces(boolean showSideTraces) {
        this.showSideTraces = showSideTraces;
    }

    public int getSideTracesColor() {
        return sideTracesColor;
    }

    public void setSideTracesColor(int sideTracesColor) {
        this.sideTracesColor = sideTracesColor;
    }

    private String[] getLines() {
        // The limit -1 keeps trailing empty strings: "ab" followed by a newline gives two lines,
        // so the height and the caret include the new empty line. Null or empty text gives one
        // empty line of width 0.
        return (text == null ? "" : text).split("\n", -1);
    }

    private void preparePaint() {
        // Typeface.create applies textStyle on top of the chosen font, so measurements reflect
        // bold or italic widths.
        paint.setTypeface(Typeface.create(typeface, textStyle));
        paint.setShader(null);
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.FILL);
    }

    public float getLineHeight() {
        // Font spacing depends on the typeface, so the paint is prepared before it is read.
        preparePaint();
        return paint.getFontSpacing();
    }

    public float getWidth() {
        preparePaint();
        float width = 0;
        for (String line : getLines()) {
            // The block width is that of the widest line; narrower lines are placed later by
            // lineLeft.
            width = Math.max(width, paint.measureText(line));
        }
        return width;
    }

    public float getHeight() {
        // Every line gets the same height; e.g. 3 lines at 24 px spacing give 72.
        return getLines().length * getLineHeight();
    }

    /**
     * Room needed around the text for the shadow, the stroke and the decorations.
     */
    public float getMargin() {
        // The 0.15 × text size is counted twice: once as a floor under the decoration outsets, and
        // once added on top. For size 40 and a background outset of 15: max(6, 15) = 15, plus 6
        // gives 21.
        float margin = getTextSize() * 0.15f;
        for (TextDecoration decoration : decorations) {
            if (decoration != null) {
                margin = Math.max(margin, decoration.getOutset(getLineHeight()));
            }
        }
        return margin + getTextSize() * 0.15f;
    }

    /**
     * Where a caret after the last character goes, relative to the text's top left corner.
     */
    public RectF getCaretRect() {
        String[] lines = getLines();
        float lineHeight = getLineHeight();
        String last = lines[lines.length - 1];
        // getLineHeight above has already prepared the paint for measureText. x is the last line's
        // aligned start plus its width; with RIGHT alignment, a block width of 100 and a last line
        // of 60, x = 40 + 60 = 100. The caret is 2 px wide and spans the last line's height.
        float x = lineLeft(paint.measureText(last), getWidth()) + paint.measureText(last);
        return new RectF(x, (lines.length - 1) * lineHeight, x + 2, lines.length * lineHeight);
    }

    private float lineLeft(float lineWidth, float width) {
        switch (textAlign) {
            case CENTER:
                // For example, a block of 100 and a line of 60 give an offset of 20.
                return (width - lineWidth) / 2f;
            case RIGHT:
                return width - lineWidth;
            default:
                return 0;
        }
    }

    /**
     * Draws the text with its top left corner at (left, top); decorations may reach getMargin()
     * beyond that box.
     */
    public void draw(Canvas canvas, float left, float top) {
        float width = getWidth();
        float height = getHeight();
        RectF textRect = new RectF(left, top, left + width, top + height);
        // Decorations are painted first, so the text lies on top of them; they receive the bare
        // text box, not the box grown by the margin.
        for (TextDecoration decoration : decorations) {
            if (decoration != null) {
                decoration.draw(canvas, textRect);
            }
        }

        float size = getTextSize();
        float lineHeight = getLineHeight();
        // The font ascent is negative, so negating it moves each baseline down from the top of its
        // line.
        float ascent = -paint.getFontMetrics().ascent;
        String[] lines = getLines();
        for (int i = 0; i < lines.length; i++) {
            float x = left + lineLeft(paint.measureText(lines[i]), width);
            float y = top + i * lineHeight + ascent;
            // The stroke pass runs before the fill, so the fill covers the inner half of the
            // outline; the stroke width is a tenth of the text size.
            if (showSideTraces) {
                preparePaint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(size / 10f);
                paint.setColor(sideTracesColor);
                // setAlpha after setColor replaces the colour's own alpha with textAlpha; the fill
                // pass below does the same.
                paint.setAlpha(textAlpha);
                canvas.drawText(lines[i], x, y, paint);
            }
            // The paint is reset again so that the stroke style, and any shadow or shader from the
            // previous line, do not carry into this fill.
            preparePaint();
            paint.setColor(textColor);
            paint.setAlpha(textAlpha);
            if (shaderBitmap != null && !shaderBitmap.isRecycled()) {
                // A new shader is made for each line; without a local matrix it tiles from the
                // canvas origin, not from the text box.
                paint.setShader(new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            if (shadowPosition != ShadowPosition.NONE) {
                // The offset and the blur radius are both size/15; e.g. size 30 with RIGHT_BOTTOM
                // gives dx = dy = 2 and blur 2, in translucent black.
                float d = size / 15f;
                float dx = 0, dy = 0;
                String name = shadowPosition.name();
                if (name.contains("LEFT")) dx = -d;
                if (name.contains("RIGHT")) dx = d;
                if (name.contains("TOP")) dy = -d;
                if (name.contains("BOTTOM")) dy = d;
                paint.setShadowLayer(d, dx, dy, 0x99000000);
            }
            canvas.drawText(lines[i], x, y, paint);
        }
        // Leaves the paint without shadow or shader for the next measurement.
        paint.clearShadowLayer();
        paint.setShader(null);
    }

    /**
     * The text drawn on a transparent bitmap just large enough for it and its decorations.
     */
    public Bitmap createBitmap() {
        float margin = getMargin();
        // Rounded up and at least 1, since Bitmap.createBitmap rejects a zero size; e.g. width
        // 100.3 with margin 21 gives 143.
        int w = Math.max(1, (int) Math.ceil(getWidth() + 2 * margin));
        int h = Math.max(1, (int) Math.ceil(getHeight() + 2 * margin));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Drawing at (margin, margin) leaves room on every side for decorations, stroke and
        // shadow.
        draw(new Canvas(bitmap), margin, margin);
        return bitmap;
    }
}
