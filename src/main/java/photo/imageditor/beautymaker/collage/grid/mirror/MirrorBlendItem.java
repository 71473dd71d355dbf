/*
 * Sticker resource extended with a blend mode, transparent or opaque, that is read through
 * getMode.
 */
package photo.imageditor.beautymaker.collage.grid.mirror;

import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;

public class MirrorBlendItem extends StickerInfo {
    public enum BlendMode {
        TRANSPARENT, OPAQUE
    }

    private BlendMode mode;

    public BlendMode getMode() {
        return mode;
    }
}
