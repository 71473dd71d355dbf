/*
 * Gives subclasses an initView hook, then an initData hook, both run by every constructor, plus a
 * loadData hook for callers to trigger later.
 */
package photo.imageditor.beautymaker.collage.grid.stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base layout that builds its views first and then its data when constructed.
 */
public class BaseView extends FrameLayout {

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        // These hooks run inside the superclass constructor, so fields a subclass assigns in its
        // own constructor are still unset here.
        super(context, attrs, defStyleAttr);
        initView();
        initData();
    }

    protected void initData() {
    }

    protected void initView() {
    }

    public void loadData() {

    }
}
