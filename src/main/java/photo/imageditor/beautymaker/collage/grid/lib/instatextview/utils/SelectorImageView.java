/*
 * Builds a StateListDrawable for an ImageView from two images, each taken from an asset path when
 * one is set, or else from a drawable id. Images decoded from assets are kept in fields so
 * releaseImages can recycle them; drawables from resources are not tracked. The setters only store
 * values, so applyImages must run after them for a change to show.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image button with a normal and a pressed image, each from an asset path or a drawable id.
 * The pressed image shows while the view is selected, and while it is touched if touchFlag is on.
 */
public class SelectorImageView extends ImageView {
    private String imgPath, imgPressedPath;
    private int imgID, imgPressedID;
    private boolean touchFlag = true;
    private Bitmap normalBitmap, pressedBitmap;

    public SelectorImageView(Context context) {
        super(context);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgPressedPath(String imgPressedPath) {
        this.imgPressedPath = imgPressedPath;
    }

    public void setImgID(int imgID) {
        this.imgID = imgID;
    }

    public void setImgPressedID(int imgPressedID) {
        this.imgPressedID = imgPressedID;
    }

    public void setTouchFlag(boolean touchFlag) {
        this.touchFlag = touchFlag;
    }

    private Drawable load(String path, int id, boolean pressed) {
        // A path wins over an id; an id of 0 with no path yields no image, and that state is then
        // left out.
        if (path == null) {
            return id == 0 ? null : getResources().getDrawable(id);
        }
        Bitmap bitmap = null;
        try (InputStream in = getContext().getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only asset bitmaps are remembered, for recycling in releaseImages; a failed decode
        // stores null.
        if (pressed) {
            pressedBitmap = bitmap;
        } else {
            normalBitmap = bitmap;
        }
        return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Loads both images; call again after changing a path or id.
     */
    public void applyImages() {
        // Recycles the bitmaps from an earlier call before new ones replace the fields.
        releaseImages();
        Drawable normal = load(imgPath, imgID, false);
        Drawable pressed = load(imgPressedPath, imgPressedID, true);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the pressed states must be added
        // before the empty catch-all state, which matches every state.
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_selected}, pressed);
            if (touchFlag) {
                states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }
        }
        if (normal != null) {
            states.addState(new int[]{}, normal);
        }
        setImageDrawable(states);
    }

    public void releaseImages() {
        // The drawable is detached before its bitmaps are recycled, so the view never draws a
        // recycled bitmap.
        setImageDrawable(null);
        if (normalBitmap != null) {
            normalBitmap.recycle();
            normalBitmap = null;
        }
        if (pressedBitmap != null) {
            pressedBitmap.recycle();
            pressedBitmap = null;
        }
    }
}
