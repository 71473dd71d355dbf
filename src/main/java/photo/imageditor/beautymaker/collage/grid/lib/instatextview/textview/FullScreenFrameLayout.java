/*
 * Keeps this layout sized to the full screen. After every layout pass it posts a task that
 * replaces its layout params with the screen width and height from DensityUtil.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;

public class FullScreenFrameLayout extends FrameLayout {
    private Context context;
    /**
     * A Handler made with the no-argument constructor binds to the constructing thread's looper,
     * so the posted resize runs on that thread.
     */
    private Handler handler;

    public FullScreenFrameLayout(Context context) {
        super(context);
        this.handler = new Handler();
        this.context = context;
    }

    public FullScreenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler();
        this.context = context;
    }

    public FullScreenFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler();
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Posting delays setLayoutParams until the current layout pass has finished, so the new
        // layout request is not made from inside onLayout.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setLayoutParams(new LayoutParams(DensityUtil.screenWidth(context),
                        DensityUtil.screenHeight(context)));
            }
        });
    }
}
