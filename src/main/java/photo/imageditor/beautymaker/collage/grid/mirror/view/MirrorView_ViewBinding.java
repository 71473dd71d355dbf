/*
 * Looks up two ImageViews by id in the source view and assigns them to MirrorView's fields. It
 * fails at once if either view is absent or of another type, and unbind nulls both fields again.
 */
package photo.imageditor.beautymaker.collage.grid.mirror.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photo.imageditor.beautymaker.collage.grid.R;

/**
 * Fills the two bound fields of MirrorView from its inflated layout; ButterKnife.bind(this) in
 * MirrorView.init finds this class by name.
 */
public class MirrorView_ViewBinding implements Unbinder {
  private MirrorView target;

  public MirrorView_ViewBinding(MirrorView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view cannot be cast.
    target.img_bg_filter = Utils.findRequiredViewAsType(source, R.id.img_bg_filter, "field 'img_bg_filter'", ImageView.class);
    target.bgImageView = Utils.findRequiredViewAsType(source, R.id.bg_img_sticker, "field 'bgImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    MirrorView target = this.target;
    // A second unbind throws here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding keeps no reference to the view afterwards.
    this.target = null;

    target.img_bg_filter = null;
    target.bgImageView = null;
  }
}
