/*
 * Shows one collage template as a small preview, layered from back to front as a background image,
 * a shadow view and the cell container. Each addView call grows one shared bounds rectangle to
 * cover every cell added so far. It then gives all three layers that size, centred, so the
 * background and shadow always match the cells' outline. Selection paints the view's own
 * background, which shows only in the padding as a 2 dp frame.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.DisplayUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.LayoutPuzzle;
import photo.imageditor.beautymaker.collage.grid.view.ShadowBackgroundView;

/**
 * The thumbnail of one template in the template list: the template's cells with the photos, on
 * its background, optionally with the cell shadows, framed when selected.
 */
public class IconCollageView extends SampleCollageView {
    /**
     * The container looked up in the inflated layout; the check in addView reads its child count
     * to tell the first cell from later ones.
     */
    private final RelativeLayout cells;
    private final ImageView bgView;
    private final ShadowBackgroundView shadowView;
    /**
     * Union of every added cell's rectangle, always anchored at the origin; it sets the size of
     * all three layers.
     */
    private final RectF bounds = new RectF();
    private final int frameWidth;

    public IconCollageView(Context context) {
        super(context);
        cells = (RelativeLayout) findViewById(R.id.conteneur);
        bgView = (ImageView) findViewById(R.id.bg_image);
        bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shadowView = new ShadowBackgroundView(context);
        shadowView.setVisibility(View.GONE);
        // Inserted at the cell container's current index, which puts the shadow directly beneath
        // the cells.
        addView(shadowView, indexOfChild(cells));
        frameWidth = (int) DisplayUtils.dpToPx(context, 2);
        // The padding equals the frame width, so the background colour set in setSelected shows
        // only as a border of that width around the content.
        setPadding(frameWidth, frameWidth, frameWidth, frameWidth);
    }

    /**
     * Adds a cell; the thumbnail takes the size of all its cells together.
     */
    public void addView(ImageLayout layout) {
        RectF rect = new RectF();
        layout.getLocationRect(rect);
        // For the first cell, bounds restart at (0,0) instead of being unioned, which drops any
        // earlier value. For example, a first cell of (10,10,100,80) gives (0,0,100,80), and a
        // second cell of (100,10,200,80) unions it to (0,0,200,80), so every layer becomes 200 x
        // 80.
        if (cells.getChildCount() == 0) {
            bounds.set(0, 0, rect.right, rect.bottom);
        } else {
            bounds.union(rect);
        }
        super.addView(layout);
        int width = Math.round(bounds.width());
        int height = Math.round(bounds.height());
        for (View view : new View[]{cells, bgView, shadowView}) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // -1 is RelativeLayout.TRUE, which turns the centring rule on.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            view.setLayoutParams(params);
        }
    }

    public void setPuzzle(LayoutPuzzle puzzle) {
        shadowView.setPuzzle(puzzle);
    }

    public void setShadowVisibility(int visibility) {
        shadowView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        setContentDescription(title);
    }

    public void setFirstItemSelected(boolean selected) {
        setSelected(selected);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? Color.parseColor("#28ccb0") : Color.TRANSPARENT);
    }

    public void release() {
        bgView.setImageBitmap(null);
        shadowView.setVisibility(View.GONE);
    }
}
