/*
 * Builds an ordered list of font resources: a Default entry followed by TrueType fonts stored
 * under text_fonts in the assets, each paired with a PNG preview under text_fonts_img. Both
 * constructors call loadFonts, which resets the name-to-URL map before creating entries through
 * createFont, so the map exists before createFont looks names up. Callers read the list by index
 * through getFontCount and getFont.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.fonts;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textitems.FontResource;

public class FontProvider {

    /**
     * Index 0 holds the Default entry, because the list starts empty and loadFonts adds Default
     * first; later positions follow the order of the add calls in loadFonts.
     */
    List<FontResource> fonts = new ArrayList<FontResource>();
    private Context context;

    private Map<String, String> imagePaths;

    public FontProvider() {
        this.loadFonts("");
    }

    public FontProvider(String path) {
        this.loadFonts(path);
    }

    /**
     * Entries are appended, so calling loadFonts again on the same provider adds a second copy of
     * every font.
     */
    public void loadFonts(String path) {
        // Must run before the first createFont, because createFont calls getImagePath, which reads
        // imagePaths; the field starts out null, so skipping this would throw
        // NullPointerException.
        clearImagePaths();
        // File and preview paths are empty; FontResource.loadTypeface recognises this entry by the
        // name Default and returns the system default typeface instead of reading an asset.
        fonts.add(createFont("Default", "", ""));

        fonts.add(createFont("008CAI978", "text_fonts/008CAI978.ttf", "text_fonts_img" + "/" + "008CAI978.png"));
        fonts.add(createFont("014CAI978", "text_fonts/014CAI978.ttf", "text_fonts_img" + "/" + "014CAI978.png"));
        fonts.add(createFont("025CAI978", "text_fonts/025CAI978.ttf", "text_fonts_img" + "/" + "025CAI978.png"));
        fonts.add(createFont("050cai978", "text_fonts/050cai978.ttf", "text_fonts_img" + "/" + "050cai978.png"));
        fonts.add(createFont("077CAI978", "text_fonts/077CAI978.ttf", "text_fonts_img" + "/" + "077CAI978.png"));
        fonts.add(createFont("106CAI978", "text_fonts/106CAI978.ttf", "text_fonts_img" + "/" + "106CAI978.png"));
        fonts.add(createFont("122CAI978", "text_fonts/122CAI978.ttf", "text_fonts_img" + "/" + "122CAI978.png"));
        fonts.add(createFont("143CAI978", "text_fonts/143CAI978.ttf", "text_fonts_img" + "/" + "143CAI978.png"));
        fonts.add(createFont("164CAI978", "text_fonts/164CAI978.ttf", "text_fonts_img" + "/" + "164CAI978.png"));
        fonts.add(createFont("169CAI978", "text_fonts/169CAI978.ttf", "text_fonts_img" + "/" + "169CAI978.png"));
        fonts.add(createFont("230CAI978", "text_fonts/230CAI978.ttf", "text_fonts_img" + "/" + "230CAI978.png"));
        fonts.add(createFont("252CAI978", "text_fonts/252CAI978.ttf", "text_fonts_img" + "/" + "252CAI978.png"));
        fonts.add(createFont("203CAI978", "text_fonts/203CAI978.ttf", "text_fonts_img" + "/" + "203CAI978.png"));
        fonts.add(createFont("267CAI978", "text_fonts/267CAI978.ttf", "text_fonts_img" + "/" + "267CAI978.png"));
        fonts.add(createFont("280CAI978", "text_fonts/280CAI978.ttf", "text_fonts_img" + "/" + "280CAI978.png"));

        fonts.add(createFont("Bauhaus93", "text_fonts/BAUHS93.ttf", "text_fonts_img" + "/" + "Bauhaus93.png"));


    }

    protected FontResource createFont(String fontName, String filePath, String previewPath) {
        FontResource font = new FontResource();
        font.setContext(context);
        font.setName(fontName);
        font.setPreviewPath(previewPath);
        font.setFilePath(filePath);
        font.setUrl(getImagePath(fontName));
        font.setFontType(BackgroundRes.IconType.ASSERT);
        return font;
    }

    public int getFontCount() {
        return fonts.size();
    }

    public FontResource getFont(int index) {
        return fonts.get(index);
    }

    public void clearImagePaths() {
        imagePaths = new HashMap<>();
    }


    public String getImagePath(String fontName) {
        return imagePaths.get(fontName);
    }

}
