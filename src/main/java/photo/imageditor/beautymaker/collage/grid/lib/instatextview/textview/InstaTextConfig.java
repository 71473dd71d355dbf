package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.instatextview.fonts.FontProvider;

/**
 * Loads the fonts of FontProvider, in its order, into the list InstaTextView shares. A font that
 * does not load stays null in the list, and its row offers a download.
 */
public class InstaTextConfig {

    public static void init(Context context) {
        FontProvider fontProvider = new FontProvider();
        List<Typeface> typefaces = new ArrayList<>();
        for (int i = 0; i < fontProvider.getFontCount(); i++) {
            typefaces.add(fontProvider.getFont(i).loadTypeface(context.getApplicationContext()));
        }
        InstaTextView.setTfList(typefaces);
    }
}
