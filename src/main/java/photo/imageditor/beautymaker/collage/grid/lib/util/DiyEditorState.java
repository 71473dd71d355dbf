package photo.imageditor.beautymaker.collage.grid.lib.util;

import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;

/**
 * Shared state of the free-style (DIY) editor, set up again each time the editor lays out its
 * photos as stickers.
 */
public class DiyEditorState {

    /**
     * Photo stickers take their zoom limits from StickerItem's screen size when their bitmap is
     * set (a photo may grow until its longer side spans the screen width), so the size has to be
     * known before the photos are placed.
     */
    public static void reset() {
        StickerItem.screenWidth = DensityUtil.getScreenWidth(BeseCollageApplication.appContext);
        StickerItem.screenHeight = DensityUtil.getScreenHeight(BeseCollageApplication.appContext);
    }
}
