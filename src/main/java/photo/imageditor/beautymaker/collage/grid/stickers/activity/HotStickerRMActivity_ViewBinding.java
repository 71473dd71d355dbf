/*
 * Connects a HotStickerRMActivity to its layout. The constructor finds each required view by id,
 * stores it in the activity's fields, and routes taps on download, back and share to the matching
 * activity methods. unbind clears those fields again.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photo.imageditor.beautymaker.collage.grid.R;

public class HotStickerRMActivity_ViewBinding implements Unbinder {
    private HotStickerRMActivity target;
    private View downloadView;
    private View backView;
    private View shareView;

    public HotStickerRMActivity_ViewBinding(final HotStickerRMActivity target, View source) {
        this.target = target;
        // Each required lookup throws when the id is missing or the view has another type, and
        // names the field in the message. A layout change therefore fails at bind time, not later
        // on use.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.material_progress, "field 'progressBar'", ProgressBar.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'download'");
        target.download = Utils.castView(view, R.id.download, "field 'download'", TextView.class);
        this.downloadView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive right after one has been
        // handled, which limits double taps on download.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.download();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'backBtnClick'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'shareBtnClick'");
        this.shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        HotStickerRMActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Only the activity's fields are cleared; the click listeners set on the views stay
            // attached.
            this.target = null;
            target.progressBar = null;
            target.banner = null;
            target.name = null;
            target.download = null;
            target.recyclerView = null;
        }
    }
}
