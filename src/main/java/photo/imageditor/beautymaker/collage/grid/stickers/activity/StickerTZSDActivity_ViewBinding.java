/*
 * Connects a StickerTZSDActivity to its layout. The constructor looks up the four views into the
 * activity's fields and routes clicks on the back and share buttons to backBtnClick and
 * shareBtnClick. unbind reverses all of this and may be called only once.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.leochuan.AutoPlayRecyclerView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.viewpagerindicator.SimpleLineIndicator;

public class StickerTZSDActivity_ViewBinding implements Unbinder {
    private StickerTZSDActivity target;

    private View btnBack;
    private View btnShare;

    public StickerTZSDActivity_ViewBinding(StickerTZSDActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has a different type, so
        // the layout must contain all four views.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressbar'", ProgressBar.class);
        target.stickr_topbanner = Utils.findRequiredViewAsType(source, R.id.stickr_topbanner, "field 'stickr_topbanner'", AutoPlayRecyclerView.class);
        target.stickr_indicator = Utils.findRequiredViewAsType(source, R.id.stickr_indicator, "field 'stickr_indicator'", SimpleLineIndicator.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'backBtnClick'");
        btnBack = view;
        // DebouncingOnClickListener ignores further clicks on bound views until the main thread
        // re-enables them, so a quick double tap runs the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'shareBtnClick'");
        btnShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        StickerTZSDActivity target = this.target;
        // target serves as the bound flag: a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.progressbar = null;
        target.stickr_topbanner = null;
        target.stickr_indicator = null;

        // Removing the listeners stops the buttons from holding references back to the activity.
        btnBack.setOnClickListener(null);
        btnBack = null;
        btnShare.setOnClickListener(null);
        btnShare = null;
    }
}
