/*
 * Gives the gallery grid its own thumbnail class, with only the two PickerImageView constructors
 * for code and for XML inflation.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import android.content.Context;
import android.util.AttributeSet;

import photo.imageditor.beautymaker.collage.grid.mediapicker.widget.PickerImageView;

/**
 * The gallery grid's thumbnail view (layout activity_item_gallery_media, id thumbnail).
 */
public class MyPickerImageView extends PickerImageView {

    public MyPickerImageView(Context context) {
        super(context);
    }

    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
