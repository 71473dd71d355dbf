/*
 * Connects the four @BindView fields of MirrorOperationView to views found by id and clears them
 * again on unbind.
 */
package photo.imageditor.beautymaker.collage.grid.mirror;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.mirror.view.MirrorView;
import photo.imageditor.beautymaker.collage.grid.view.Drawborderimg;
import photo.imageditor.beautymaker.collage.grid.stickers.view.MyStickerCanvasView;

public class MirrorOperationView_ViewBinding implements Unbinder {
  private MirrorOperationView target;

  /**
   * Each lookup is required and checked by type: a missing id or a view of the wrong class fails
   * with the quoted field name in the message.
   */
  public MirrorOperationView_ViewBinding(MirrorOperationView target, View source) {
    this.target = target;

    target.mirror_view = Utils.findRequiredViewAsType(source, R.id.mirror_view, "field 'mirror_view'", MirrorView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", MyStickerCanvasView.class);
    target.bgImageView = Utils.findRequiredViewAsType(source, R.id.bg_image, "field 'bgImageView'", Drawborderimg.class);
    target.img_bg_filter = Utils.findRequiredViewAsType(source, R.id.img_bg_filter, "field 'img_bg_filter'", ImageView.class);
  }

  @Override
  public void unbind() {
    MirrorOperationView target = this.target;
    // A second unbind throws, because the first one nulls target. After unbind the four fields are
    // null, so getStickerCount returns 0.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mirror_view = null;
    target.surfaceView = null;
    target.bgImageView = null;
    target.img_bg_filter = null;
  }

}
