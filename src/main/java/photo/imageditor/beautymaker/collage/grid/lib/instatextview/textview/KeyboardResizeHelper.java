/*
 * Keeps the activity's first content child sized to the window's visible area as the soft keyboard
 * opens or closes. A global layout listener reads the visible display frame on every layout pass.
 * When that height changes, the listener sets the child's layout height and requests a new layout.
 * The listener is the only thing that holds the helper. The content view must already have a child
 * with FrameLayout.LayoutParams when assistActivity is called.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizeHelper {
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    public static void assistActivity(Activity activity) {
        new KeyboardResizeHelper(activity);
    }

    private KeyboardResizeHelper(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeContent();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void possiblyResizeContent() {
        int usableHeight = computeUsableHeight();
        if (usableHeight != previousUsableHeight) {
            // Example: root 1920 and visible 1000 give a difference of 920, which is over 480, so
            // the height becomes 1000. Visible 1800 gives 120, so the height is the full 1920.
            int heightDiff = contentView.getRootView().getHeight() - usableHeight;
            if (heightDiff > contentView.getRootView().getHeight() / 4) {
                contentLayoutParams.height = contentView.getRootView().getHeight() - heightDiff;
            } else {
                contentLayoutParams.height = contentView.getRootView().getHeight();
            }
            contentView.requestLayout();
            // Storing the height lets later layout passes, including the one requestLayout causes,
            // skip the resize when nothing changed.
            previousUsableHeight = usableHeight;
            Log.e("Test", "usableHeightPrevious:" + previousUsableHeight);
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always sets a height.
     */
    private int previousUsableHeight;
}
