/*
 * Adds no behaviour to ImageView; the two constructors allow it to be created in code and inflated
 * from XML.
 */
package photo.imageditor.beautymaker.collage.grid.mediapicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thumbnail of one gallery cell.
 */
public class PickerImageView extends ImageView {

    public PickerImageView(Context context) {
        super(context);
    }

    public PickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
