package photo.imageditor.beautymaker.collage.grid.stickers.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Plain base of the sticker store screens. Unlike FragmentBlurTemplateBaseActivity it binds no
 * views and changes no window flags, so subclasses bind after their own setContentView.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
