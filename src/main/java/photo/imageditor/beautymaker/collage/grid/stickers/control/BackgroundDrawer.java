package photo.imageditor.beautymaker.collage.grid.stickers.control;

import android.graphics.Canvas;

/**
 * Draws what lies under the stickers and tells the size of the output canvas and of the screen
 * area the stickers were placed on.
 */
public interface BackgroundDrawer {
    void draw(Canvas canvas);

    int getCanvasWidth();

    int getCanvasHeight();

    int getScreenWidth();

    int getScreenHeight();
}
