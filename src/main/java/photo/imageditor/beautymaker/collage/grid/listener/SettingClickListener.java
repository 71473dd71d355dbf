package photo.imageditor.beautymaker.collage.grid.listener;

import android.view.View;

/**
 * Tap on a settings row; type is the row's SettingItem id.
 */
public interface SettingClickListener {
    void onSettingClick(View v, int type);
}
