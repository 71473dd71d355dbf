/*
 * Supplies six sticker brushes, S1 to S6, as a BgSource. One shared instance is built on the first
 * request. Its constructor creates each StickerRes through createSticker from asset paths: a logo
 * used as the icon plus three to five particle images. getRes and getSticker return those shared
 * objects by index, and ParticleBrush casts them back to StickerRes.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;

public class StickerBrushProvider implements BgSource {
    /**
     * Lazily created single instance; only the context from the first getInstance call is kept.
     */
    private static StickerBrushProvider instance;
    List<BrushResource> stickers = new ArrayList();
    private Context context;

    @Override
    public BackgroundRes getRes(int index) {
        return getSticker(index);
    }

    private StickerBrushProvider(Context context) {
        this.context = context;
        // The arguments, in order, are: name, icon, images, min count 1, max count equal to the
        // image count, random rotation on, size ratio, and spacing 160. S1 alone uses the smaller
        // 0.08 size ratio.
        this.stickers.add(createSticker("S1", "brush/newstyle/logo1.png", new String[]{"brush/newstyle/emoji1.png", "brush/newstyle/emoji2.png", "brush/newstyle/emoji3.png", "brush/newstyle/emoji4.png"}, 1, 4, true, 0.08f, 160));
        this.stickers.add(createSticker("S2", "brush/newstyle/logo2.png", new String[]{"brush/newstyle/star1.png", "brush/newstyle/star2.png", "brush/newstyle/star3.png", "brush/newstyle/star4.png"}, 1, 4, true, 0.12f, 160));
        this.stickers.add(createSticker("S3", "brush/newstyle/logo3.png", new String[]{"brush/newstyle/other1.png", "brush/newstyle/other2.png", "brush/newstyle/other3.png", "brush/newstyle/other4.png"}, 1, 4, true, 0.12f, 160));
        this.stickers.add(createSticker("S4", "brush/newstyle/logo4.png", new String[]{"brush/newstyle/lightheart1.png", "brush/newstyle/lightheart2.png", "brush/newstyle/lightheart3.png", "brush/newstyle/lightheart4.png"}, 1, 4, true, 0.12f, 160));
        this.stickers.add(createSticker("S5", "brush/newstyle/logo5.png", new String[]{"brush/newstyle/love1.png", "brush/newstyle/love2.png", "brush/newstyle/love3.png"}, 1, 3, true, 0.12f, 160));
        this.stickers.add(createSticker("S6", "brush/newstyle/logo6.png", new String[]{"brush/newstyle/heartp1.png", "brush/newstyle/heartp2.png", "brush/newstyle/heartp3.png", "brush/newstyle/heartp4.png", "brush/newstyle/heartp5.png"}, 1, 5, true, 0.12f, 160));
    }

    public static StickerBrushProvider getInstance(Context context) {
        // Later calls return the same instance, whatever context they pass.
        if (instance == null) {
            instance = new StickerBrushProvider(context);
        }
        return instance;
    }

    /**
     * Null file names in imageFiles are skipped, so the image count can be smaller than the array
     * length.
     */
    protected BrushResource createSticker(String name, String iconFileName, String[] imageFiles, int minCount, int maxCount, boolean randomRotation, float sizeRatio, int spacing) {
        // Returned as a BrushResource but built as a StickerRes, the type ParticleBrush casts to.
        StickerRes stickerRes = new StickerRes();
        stickerRes.setContext(this.context);
        stickerRes.setName(name);
        stickerRes.setIconFileName(iconFileName);
        stickerRes.setIconType(BackgroundRes.IconType.ASSERT);
        // Images are added in array order.
        for (String imageFile : imageFiles) {
            if (imageFile != null) {
                stickerRes.addImageFile(imageFile);
            }
        }
        stickerRes.setIconType(BackgroundRes.IconType.ASSERT);
        stickerRes.setMinCount(minCount);
        stickerRes.setMaxCount(maxCount);
        stickerRes.setRandomRotation(randomRotation);
        stickerRes.setSizeRatio(sizeRatio);
        stickerRes.setSpacing(spacing);
        return stickerRes;
    }

    @Override
    public int getCount() {
        // Six after construction, unless code in the package changes the package-private list.
        return this.stickers.size();
    }

    /**
     * The index must lie in 0..getCount()-1, or get throws IndexOutOfBoundsException.
     */
    public BrushResource getSticker(int index) {
        return this.stickers.get(index);
    }
}
