package photo.imageditor.beautymaker.collage.grid.shadow;

import android.content.Context;

/**
 * The two shadow layers of a drop shadow, in px: blur radius and downward offset of each, and
 * their opacity (0 to 255).
 */
public class ShadowParams {
    public float topShadowBlur;
    public float topShadowOffset;
    public float bottomShadowBlur;
    public float bottomShadowOffset;
    public int topShadowAlpha = 48;
    public int bottomShadowAlpha = 60;

    public void applyDepth(Context context, ShadowDepth depth) {
        float density = context.getResources().getDisplayMetrics().density;
        topShadowBlur = depth.topBlur * density;
        topShadowOffset = depth.topOffset * density;
        bottomShadowBlur = depth.bottomBlur * density;
        bottomShadowOffset = depth.bottomOffset * density;
    }
}
