/*
 * Wires ImageJXActivity to its layout. The constructor looks up nine views by resource id and
 * casts them into the activity's fields. It also attaches debounced click listeners to four
 * buttons, each of which calls back into an activity method. unbind undoes this by clearing the
 * same fields and listeners so the old views can be released, and it can succeed only once per
 * binding.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.mirror.MirrorBottomBar;
import photo.imageditor.beautymaker.collage.grid.mirror.view.MirrorView;

public class ImageJXActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected and rejected.
     */
    private ImageJXActivity target;
    /**
     * The four button views are kept only so that unbind can detach their listeners later.
     */
    private View backView;
    private View shareView;
    private View sureView;
    private View cancelView;

    /**
     * Each lookup throws if the id is absent or the view has the wrong type, and the quoted field
     * or method name goes into the message, so a layout mismatch fails here instead of as a later
     * null.
     */
    public ImageJXActivity_ViewBinding(ImageJXActivity imageJXActivity, View view) {
        this.target = imageJXActivity;
        imageJXActivity.bottom_bar = Utils.findRequiredViewAsType(view, R.id.bottom_bar, "field 'bottom_bar'", MirrorBottomBar.class);
        imageJXActivity.mMirrorOperationView = Utils.findRequiredViewAsType(view, R.id.mirror_operation_view, "field 'mMirrorOperationView'", MirrorView.class);
        imageJXActivity.rootLayout = Utils.findRequiredViewAsType(view, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
        imageJXActivity.square_top_bar = Utils.findRequiredViewAsType(view, R.id.square_top_bar, "field 'square_top_bar'", FrameLayout.class);
        imageJXActivity.bottom_parent = Utils.findRequiredViewAsType(view, R.id.bottom_parent, "field 'bottom_parent'", FrameLayout.class);
        imageJXActivity.bottom_menu = Utils.findRequiredViewAsType(view, R.id.bottom_menu, "field 'bottom_menu'", LinearLayout.class);
        imageJXActivity.menu_parent = Utils.findRequiredViewAsType(view, R.id.menu_parent, "field 'menu_parent'", FrameLayout.class);
        imageJXActivity.bottom_title = Utils.findRequiredViewAsType(view, R.id.bottom_title, "field 'bottom_title'", TextView.class);
        imageJXActivity.mirror_ll = Utils.findRequiredViewAsType(view, R.id.mirror_ll, "field 'mirror_ll'", FrameLayout.class);
        // A plain View is enough here because only a click listener is attached, so no cast is
        // needed.
        this.backView = Utils.findRequiredView(view, R.id.back_btn, "method 'backBtnClick'");
        // The debouncing listener drops rapid repeated taps, so one double tap does not run
        // backBtnClick twice.
        this.backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                imageJXActivity.backBtnClick();
            }
        });
        this.shareView = Utils.findRequiredView(view, R.id.fg_share_btn, "method 'shareBtnClick'");
        this.shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                imageJXActivity.shareBtnClick();
            }
        });
        // Sure and cancel are bound the same way as back and share, and each handler only forwards
        // to the activity.
        this.sureView = Utils.findRequiredView(view, R.id.btn_sure, "method 'BtnSure'");
        this.sureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                imageJXActivity.BtnSure();
            }
        });
        this.cancelView = Utils.findRequiredView(view, R.id.btn_cancel, "method 'BtnCancel'");
        this.cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                imageJXActivity.BtnCancel();
            }
        });
    }

    @Override
    public void unbind() {
        ImageJXActivity target = this.target;
        // This check must come before target is cleared, because the null target is what marks the
        // bindings as already removed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to views from the bound layout.
        target.bottom_bar = null;
        target.mMirrorOperationView = null;
        target.rootLayout = null;
        target.square_top_bar = null;
        target.bottom_parent = null;
        target.bottom_menu = null;
        target.menu_parent = null;
        target.bottom_title = null;
        target.mirror_ll = null;

        // Each listener is removed before its reference is dropped, because the anonymous
        // listeners capture the activity and would otherwise keep it reachable from the views.
        backView.setOnClickListener(null);
        backView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        sureView.setOnClickListener(null);
        sureView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
