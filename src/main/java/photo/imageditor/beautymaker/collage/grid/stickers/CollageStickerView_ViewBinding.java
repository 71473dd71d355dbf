/*
 * Binds CollageStickerView's tab strip and pager fields by id and routes taps on the store button
 * to goToStore; unbind clears those fields and that listener.
 */
package photo.imageditor.beautymaker.collage.grid.stickers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import photo.imageditor.beautymaker.collage.grid.R;

public class CollageStickerView_ViewBinding implements Unbinder {
  private CollageStickerView target;

  private View storeView;

  public CollageStickerView_ViewBinding(final CollageStickerView target, View source) {
    this.target = target;

    View view;
    target.stickerGroup = Utils.findRequiredViewAsType(source, R.id.stickerGroup, "field 'stickerGroup'", TabLayout.class);
    target.stickerIcon = Utils.findRequiredViewAsType(source, R.id.stickerIcon, "field 'stickerIcon'", ViewPager.class);
    // The store button is kept only in storeView, for unbind, not as a field of the target.
    view = Utils.findRequiredView(source, R.id.stickerStore, "method 'goToStore'");
    storeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToStore();
      }
    });
  }

  @Override
  public void unbind() {
    CollageStickerView target = this.target;
    // Unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stickerGroup = null;
    target.stickerIcon = null;

    storeView.setOnClickListener(null);
    storeView = null;
  }
}
