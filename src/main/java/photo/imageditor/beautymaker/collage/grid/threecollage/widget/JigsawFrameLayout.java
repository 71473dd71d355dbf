package photo.imageditor.beautymaker.collage.grid.threecollage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Row container of the template list (layout item_model, id item_model_layout).
 */
public class JigsawFrameLayout extends FrameLayout {

    public JigsawFrameLayout(Context context) {
        super(context);
    }

    public JigsawFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
