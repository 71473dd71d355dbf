/*
 * Binds CollageStickerViewItem's view fields by id and wires its two click targets, then undoes
 * both on unbind. Each lookup fails if its id is absent from the layout, and clicks pass through
 * ButterKnife's debouncing listener, which filters rapid repeat taps. The banner root calls
 * downloadClick and the button calls download, which forwards to the same method.
 */
package photo.imageditor.beautymaker.collage.grid.stickers;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photo.imageditor.beautymaker.collage.grid.R;

public class CollageStickerViewItem_ViewBinding implements Unbinder {
  private CollageStickerViewItem target;

  private View bannerRootView;

  private View downloadView;

  public CollageStickerViewItem_ViewBinding(final CollageStickerViewItem target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.banner_root, "field 'banner_root' and method 'downloadClick'");
    target.banner_root = view;
    bannerRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadClick();
      }
    });
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'download'");
    target.download = Utils.castView(view, R.id.download, "field 'download'", Button.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.download();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    CollageStickerViewItem target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.banner_root = null;
    target.banner = null;
    target.download = null;
    target.name = null;

    // Listeners are cleared so the views no longer hold a reference to the target.
    bannerRootView.setOnClickListener(null);
    bannerRootView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
