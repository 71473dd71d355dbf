/*
 * Shows one preview per collage layout puzzle, each an IconCollageView built ahead of time with
 * the puzzle's ImageLayout views as its children. The views list is built in the same order as the
 * puzzles list, so index i of one belongs to index i of the other, and getItemCount counts the
 * views. applyBitmaps fills every layout with the user's bitmaps and sets blur or image
 * backgrounds; updateTemplates rebuilds the previews for a new puzzle set and then calls it.
 * Binding moves a prebuilt preview into a fresh container, setSelectedIndex drives the highlight,
 * and recycle tears the previews down.
 */
package photo.imageditor.beautymaker.collage.grid.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.MemoryConfig;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.DisplayUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.ImageExtras;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.LayoutBackground;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.LayoutPuzzle;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.blur.stack.StackBlur;
import photo.imageditor.beautymaker.collage.grid.widget.IconCollageView;
import photo.imageditor.beautymaker.collage.grid.widget.background.BgImageRes;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.BgManager;

public class CollageTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LayoutPuzzle> puzzles;
    private int layoutType;
    private List<IconCollageView> views;
    /**
     * Blurred background kept across puzzles, so later blur layouts reuse it while it is still
     * usable; the image-background branch drops the reference so the next blur layout makes a new
     * one.
     */
    private Bitmap bgBitmap;
    /**
     * Position drawn as selected; starts at the first preview.
     */
    private int selectedIndex = 0;
    private OnTemplateClickListener templateListener;

    public CollageTemplateAdapter(Context context, List<LayoutPuzzle> puzzles, int type) {
        this.context = context;
        this.puzzles = puzzles;
        this.layoutType = type;
        this.views = new ArrayList<>();
        for (LayoutPuzzle puzzle : puzzles) {
            addTemplateView(puzzle);
        }
    }

    private void addTemplateView(LayoutPuzzle puzzle) {
        IconCollageView view = new IconCollageView(this.context);
        view.setLayoutParams(new ViewPager.LayoutParams());
        for (ImageLayout imageLayout : puzzle.getImageLayouts()) {
            // Each ImageLayout becomes a child of this preview, so it stays attached here until
            // recycle removes all children.
            view.addView(imageLayout);
        }
        this.views.add(view);
    }

    public void updateTemplates(List<Bitmap> bitmaps, int type, List<LayoutPuzzle> puzzles) {
        this.layoutType = type;
        // Old previews are discarded and one new view is built per new puzzle before the puzzle
        // list is replaced, keeping both lists in step for applyBitmaps.
        this.views.clear();
        for (LayoutPuzzle puzzle:puzzles) {
            addTemplateView(puzzle);
        }
        this.puzzles = puzzles;
        applyBitmaps(bitmaps);
    }

    public void applyBitmaps(List<Bitmap> bitmaps) {
        // Reused: first as the blur source index, then as the running sequential index for image
        // slots.
        int bitmapIndex;
        // Counts the puzzles handled so far, which makes it the index of the preview belonging to
        // the current puzzle.
        int selectedEditIndex = 0;
        DisplayUtils utils = DisplayUtils.getInstance();
        for (LayoutPuzzle puzzle : this.puzzles) {
            LayoutBackground layoutBg = puzzle.getLayoutBackground();
            if (layoutBg != null && layoutBg.isBlurBackground()) {
                if (this.bgBitmap == null || this.bgBitmap.isRecycled()) {
                    // The blur index is 1-based: a value of 1 selects bitmaps.get(0), while 0 or a
                    // value past the list leaves the background as it was.
                    bitmapIndex = layoutBg.getBlurImageIndex() - 1;
                    if (bitmaps.size() > bitmapIndex && bitmapIndex >= 0) {
                        Bitmap bitmap;
                        bitmap = bitmaps.get(bitmapIndex);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The blur runs on the copy returned by MemoryConfig.scaleBitmap for
                            // 256 by 256, with a stack blur radius of 10, not on the full-size
                            // bitmap.
                            bitmap = MemoryConfig.scaleBitmap(bitmap, 256, 256);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap = StackBlur.stackBlur(bitmap, 10, true);
                                this.bgBitmap = bitmap;
                                this.views.get(selectedEditIndex).setBgBitmap(bitmap);
                            }
                        }
                    }
                }
                // Runs whether or not a new blur was made, so a bitmap cached while handling an
                // earlier puzzle is reused for this one.
                this.views.get(selectedEditIndex).setBgBitmap(bgBitmap);
            }

            if (layoutBg != null && layoutBg.isImageBackground() && selectedEditIndex < views.size()) {
                // Only the reference is dropped, without recycling, which makes the next blur
                // layout regenerate its background.
                if (bgBitmap != null && !this.bgBitmap.isRecycled()) {
                    this.bgBitmap = null;
                }
                String imageName = layoutBg.getBgName();
                // findByName must return a BgImageRes for this name; a null result or another type
                // throws here.
                Bitmap imageBgBitmap = ((BgImageRes)BgManager.getInstance(context).findByName(imageName)).getIconBitmap();
                IconCollageView view = this.views.get(selectedEditIndex);
                view.setBgBitmap(imageBgBitmap);
                view.setPuzzle(puzzle);
                // Image backgrounds also get the puzzle and a visible shadow, which the blur
                // branch does not set.
                view.setShadowVisibility(View.VISIBLE);
            }

            bitmapIndex = 0;
            for (ImageLayout layout : puzzle.getImageLayouts()) {
                int imageIndex;
                ImageExtras imageExtras = layout.getImageExtras();
                imageIndex = imageExtras.getImageIndex();
                int realImageIndex;
                // Layouts without a fixed image index take the bitmaps in order
                if (imageIndex - 1 < 0) {
                    realImageIndex = bitmapIndex;
                    imageIndex = bitmapIndex + 1;
                } else {
                    realImageIndex = imageIndex - 1;
                    imageIndex = bitmapIndex;
                }
                bitmapIndex = imageIndex;
                // bitmaps must cover every index reached here, or get throws
                // IndexOutOfBoundsException.
                Bitmap selectedImage = bitmaps.get(realImageIndex);
                if (imageExtras.isHorizontalFlip()) {
                    // Flip flags come from the slot's ImageExtras and are applied horizontal
                    // first, then vertical.
                    selectedImage = BitmapUtils.flipHorizontal(selectedImage,false);
                }

                if (imageExtras.isVerticalFlip()) {
                    selectedImage = BitmapUtils.flipVertical(selectedImage,false);
                }

                layout.setImageBitmap(selectedImage, null, 1.0f, 1.0f);
                // Every image slot gets 3dp of padding, converted to pixels by DisplayUtils.
                layout.setPaddingLayout(utils.dp2px(3.0f));
            }
            selectedEditIndex++;
        }
    }

    public CollageTemplateAdapter.TemplateViewHolder createHolder(ViewGroup parent, int viewType) {
        // The item is a bare FrameLayout of fixed width and full height; the preview is attached
        // while binding, since previews are prebuilt and not tied to holders.
        FrameLayout container = new FrameLayout(this.context);
        container.setLayoutParams(new RecyclerView.LayoutParams(
                this.context.getResources().getDimensionPixelOffset(R.dimen.size68),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new CollageTemplateAdapter.TemplateViewHolder(container);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FrameLayout container = (FrameLayout) ((CollageTemplateAdapter.TemplateViewHolder) viewHolder).itemView;
        // Removes whatever preview this reused container held before.
        container.removeAllViews();
        final IconCollageView view = this.views.get(position);
        view.setTitle(String.valueOf(position + 1));
        if (position == selectedIndex) {
            // The first item has its own selection method, so position 0 always goes through
            // setFirstItemSelected and every other position through setSelected, both for
            // selecting and for clearing.
            if (position == 0) {
                view.setFirstItemSelected(true);
            } else {
                view.setSelected(true);
            }
        } else if (position == 0) {
            view.setFirstItemSelected(false);
        } else {
            view.setSelected(false);
        }
        // A view can have only one parent, so the preview is detached from any container it sat in
        // earlier before being added here.
        ViewGroup par = (ViewGroup) view.getParent();
        if (par != null && par.indexOfChild(view) >= 0) {
            par.removeView(view);
        }
        container.addView(view);

        container.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (CollageTemplateAdapter.this.templateListener != null) {
                            new StringBuilder().append("Template - Template ").append(position + 1);
                            // The listener gets the preview view and the position captured at bind
                            // time.
                            CollageTemplateAdapter.this.templateListener.onTemplateClick(view, position);
                        }

                    }
                }
        );
    }

    public int getItemCount() {
        return this.views.size();
    }

    public void setOnTemplateClickListener(CollageTemplateAdapter.OnTemplateClickListener listener) {
        this.templateListener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Rebinds every item so the old highlight is cleared and the new one drawn.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void recycle() {
        // Drops the reference to the blurred background without recycling it.
        if (this.bgBitmap != null && !this.bgBitmap.isRecycled()) {
            this.bgBitmap = null;
        }

        for (IconCollageView iconCollageView : views) {
            // Removing children frees the ImageLayouts from the old previews; afterwards views is
            // empty, so the adapter reports no items.
            iconCollageView.removeAllViews();
            iconCollageView.release();
        }
        this.views.clear();
        // Puzzles are kept but their slots lose their bitmaps, so applyBitmaps has to run again
        // once previews are rebuilt.
        for (LayoutPuzzle puzzle : puzzles) {
            for (ImageLayout imageLayout : puzzle.getImageLayouts()) {
                imageLayout.setImageBitmap(null);
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public interface OnTemplateClickListener {
        void onTemplateClick(View view, int position);
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        public TemplateViewHolder(View itemView) {
            super(itemView);
        }
    }

}
