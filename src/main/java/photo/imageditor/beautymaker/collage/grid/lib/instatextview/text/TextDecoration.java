package photo.imageditor.beautymaker.collage.grid.lib.instatextview.text;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Something drawn around a text: a background behind it or a dot beside it.
 */
public abstract class TextDecoration {
    protected TextDrawer textDrawer;
    protected Drawable drawable;

    public TextDecoration(TextDrawer textDrawer, Drawable drawable) {
        this.textDrawer = textDrawer;
        this.drawable = drawable;
    }

    /**
     * textRect is the box of the text itself.
     */
    public abstract void draw(Canvas canvas, RectF textRect);

    /**
     * How far the decoration reaches out of the text box.
     */
    public abstract float getOutset(float lineHeight);

    /**
     * A dot left of the first line. place.left is the gap to the text in pixels (negative: to the
     * left), place.right the dot size as a part of the line height.
     */
    public static class DotDecor extends TextDecoration {
        protected RectF place;

        public DotDecor(TextDrawer textDrawer, Drawable drawable, RectF place) {
            super(textDrawer, drawable);
            this.place = place;
        }

        protected float dotLeft(RectF textRect, float size) {
            return textRect.left + place.left - size;
        }

        @Override
        public void draw(Canvas canvas, RectF textRect) {
            float lineHeight = textDrawer.getLineHeight();
            float size = place.right * lineHeight;
            float left = dotLeft(textRect, size);
            float top = textRect.top + (lineHeight - size) / 2f;
            drawable.setBounds(Math.round(left), Math.round(top), Math.round(left + size), Math.round(top + size));
            drawable.draw(canvas);
        }

        @Override
        public float getOutset(float lineHeight) {
            return Math.abs(place.left) + place.right * lineHeight;
        }
    }

    /**
     * A dot right of the first line, place.left pixels after the text.
     */
    public static class RightDot extends DotDecor {
        public RightDot(TextDrawer textDrawer, Drawable drawable, RectF place) {
            super(textDrawer, drawable, place);
        }

        @Override
        protected float dotLeft(RectF textRect, float size) {
            return textRect.right + place.left;
        }
    }

    /**
     * A colour or texture behind the text, reaching out by padding (e.g. -15, -10, 15, 10), drawn
     * with the drawer's background alpha.
     */
    public static class BackgroundStyle extends TextDecoration {
        private Rect padding;

        public BackgroundStyle(TextDrawer textDrawer, Drawable drawable, Rect padding) {
            super(textDrawer, drawable);
            this.padding = padding;
        }

        @Override
        public void draw(Canvas canvas, RectF textRect) {
            drawable.setBounds(Math.round(textRect.left + padding.left), Math.round(textRect.top + padding.top),
                    Math.round(textRect.right + padding.right), Math.round(textRect.bottom + padding.bottom));
            drawable.setAlpha(textDrawer.getBgAlpha());
            drawable.draw(canvas);
        }

        @Override
        public float getOutset(float lineHeight) {
            return Math.max(Math.max(-padding.left, -padding.top), Math.max(padding.right, padding.bottom));
        }
    }
}
