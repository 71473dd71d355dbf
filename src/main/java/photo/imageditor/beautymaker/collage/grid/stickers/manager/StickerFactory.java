/*
 * Maps a tab index from 0 to 2 to a sticker type and a localized name, and creates the matching
 * sticker source for a type. The index order is HEART, EMOJI, CUTE, which differs from the enum's
 * declaration order, so enum ordinals cannot be used as indices.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.manager;

import android.content.Context;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.stickers.source.CuteStickerSource;
import photo.imageditor.beautymaker.collage.grid.stickers.source.EmojiStickerSource;
import photo.imageditor.beautymaker.collage.grid.stickers.source.HeartStickerSource;
import photo.imageditor.beautymaker.collage.grid.stickers.source.StickerSource;

public class StickerFactory {
    public enum StickerType {
        EMOJI, HEART, CUTE
    }

    private Context context;

    public StickerFactory(Context context) {
        this.context = context;
    }

    /**
     * Any index outside 0 to 2 returns null.
     */
    public StickerType getStickerType(int index) {
        switch (index) {
            case 0:
                return StickerType.HEART;
            case 1:
                return StickerType.EMOJI;
            case 2:
                return StickerType.CUTE;
        }
        return null;
    }

    /**
     * Any index outside 0 to 2 returns an empty string rather than null.
     */
    public String getStickerName(int index) {
        switch (index) {
            case 0:
                return context.getResources().getString(R.string.heart);
            case 1:
                return context.getResources().getString(R.string.emoji);
            case 2:
                return context.getResources().getString(R.string.cute);
        }
        return "";
    }

    /**
     * Each call builds a new source; a null type returns null.
     */
    public StickerSource createStickerSource(StickerType stickerType) {
        if (stickerType == StickerType.EMOJI) {
            return new EmojiStickerSource();
        }
        if (stickerType == StickerType.HEART) {
            return new HeartStickerSource();
        }
        if (stickerType == StickerType.CUTE) {
            return new CuteStickerSource();
        }
        return null;
    }

    /**
     * Equals the three indices, 0 to 2, that getStickerType and getStickerName handle.
     */
    public int getStickerTypeCount() {
        return 3;
    }
}
