/*
 * Turns the templates TemplateManager holds for a photo count into preview layouts or single
 * lookups, and maps a plain number to a PhotoCount. Templates come from the shared
 * TemplateManager, so they are parsed once on first use.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.e;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.threecollage.d.LayoutTemplate;
import photo.imageditor.beautymaker.collage.grid.threecollage.d.PhotoCount;
import photo.imageditor.beautymaker.collage.grid.threecollage.widget.JigsawModelLayout;

public class LayoutFactory {

    public static List<JigsawModelLayout> createLayouts(
            Context context,
            PhotoCount photoCount,
            List<String> paths) {
        // Null input gives null, not an empty list.
        if(photoCount == null || paths == null) {
            return null;
        }

        List<LayoutTemplate> templates = TemplateManager.getInstance(context)
                .getTemplates(photoCount);

        List<JigsawModelLayout> layouts = new ArrayList<>();
        // Each preview is 130 dp square, converted to pixels for the current screen density.
        int viewWidth = DensityUtil.dpToPx(context, 130.0F);
        int viewHeight = DensityUtil.dpToPx(context, 130.0F);
        for(LayoutTemplate template: templates) {
            JigsawModelLayout layout = new JigsawModelLayout(context, false);
            // All layouts share the same paths list instance.
            layout.setImagePathList(paths);
            layout.setTemplateEntity(template);
            layout.setViewSize(viewWidth, viewHeight);
            layouts.add(layout);
        }

        return layouts;
    }

    public static LayoutTemplate getTemplate(
            Context context,
            PhotoCount photoCount,
            int position) {
        if(photoCount == null) {
            return null;
        }

        List<LayoutTemplate> templates = TemplateManager.getInstance(context)
                .getTemplates(photoCount);
        // Positions outside 0 to size minus one give null; with three templates, position 3
        // returns null.
        if(position >= 0 && position < templates.size()) {
            return templates.get(position);
        } else {
            return null;
        }
    }

    /**
     * Only 1 to 4 map to a value; any other number, such as 0 or 5, falls through the switch and
     * gives null.
     */
    public static PhotoCount toPhotoCount(int number) {
        PhotoCount photoCount = null;
        switch(number) {
            case 1:
                photoCount = PhotoCount.ONE_PHOTO;
                break;
            case 2:
                photoCount = PhotoCount.TWO_PHOTO;
                break;
            case 3:
                photoCount = PhotoCount.THREE_PHOTO;
                break;
            case 4:
                photoCount = PhotoCount.FOUR_PHOTO;
                break;
        }

        return photoCount;
    }
}
