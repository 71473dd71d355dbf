/*
 * Holds a fixed list of eleven cut-out shapes, S0 to S10, and serves them by index through the
 * BgSource interface. Each entry is an asset-typed StickerInfo with a normal icon drawable, a
 * selected icon drawable and the path of its image under shape/res. The list is built once, in
 * this order, when the first instance is created.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.shape;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;

public class ShapeManager implements BgSource {

    /**
     * Shared instance created on first use; it keeps the context passed to that first call.
     */
    private static ShapeManager instance;
    private List<BackgroundRes> shapes = new ArrayList<>();

    private ShapeManager(Context context) {

        shapes.add(createShape(context, "S0", R.drawable.pic_collage_cut0, R.drawable.pic_collage_cut_selected0, "shape/res/00.png"));
        shapes.add(createShape(context, "S1", R.drawable.pic_collage_cut1, R.drawable.pic_collage_cut_selected1, "shape/res/01.png"));
        shapes.add(createShape(context, "S2", R.drawable.pic_collage_cut2, R.drawable.pic_collage_cut_selected2, "shape/res/02.png"));
        shapes.add(createShape(context, "S3", R.drawable.pic_collage_cut3, R.drawable.pic_collage_cut_selected3, "shape/res/03.png"));
        shapes.add(createShape(context, "S4", R.drawable.pic_collage_cut4, R.drawable.pic_collage_cut_selected4, "shape/res/04.png"));
        shapes.add(createShape(context, "S5", R.drawable.pic_collage_cut5, R.drawable.pic_collage_cut_selected5, "shape/res/05.png"));
        shapes.add(createShape(context, "S6", R.drawable.pic_collage_cut6, R.drawable.pic_collage_cut_selected6, "shape/res/06.png"));
        shapes.add(createShape(context, "S7", R.drawable.pic_collage_cut7, R.drawable.pic_collage_cut_selected7, "shape/res/07.png"));
        shapes.add(createShape(context, "S8", R.drawable.pic_collage_cut8, R.drawable.pic_collage_cut_selected8, "shape/res/08.png"));
        shapes.add(createShape(context, "S9", R.drawable.pic_collage_cut9, R.drawable.pic_collage_cut_selected9, "shape/res/09.png"));
        shapes.add(createShape(context, "S10", R.drawable.pic_collage_cut10, R.drawable.pic_collage_cut_selected10, "shape/res/10.png"));
    }

    /**
     * Lazy creation: later calls ignore their context and return the same instance and list.
     */
    public static ShapeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShapeManager(context);
        }
        return instance;
    }

    /**
     * Marks both icon and image as asset type. fileName is the image path inside assets, and the
     * two drawable ids are the normal and selected icons.
     */
    private StickerInfo createShape(Context context, String shapeName, int iconId, int pressedID, String fileName) {
        StickerInfo shape = new StickerInfo();
        shape.setContext(context);
        shape.setIconType(BackgroundRes.IconType.ASSERT);
        shape.setImageType(BackgroundRes.IconType.ASSERT);
        shape.setName(shapeName);
        shape.setIconDraw(iconId);
        shape.setSelecticonDraw(pressedID);
        shape.setImageFileName(fileName);
        return shape;
    }

    @Override
    public int getCount() {
        return shapes.size();
    }

    @Override
    public BackgroundRes getRes(int position) {
        // Position is a list index from 0 to getCount()-1, in the order the shapes were added; any
        // other value makes List.get throw.
        return shapes.get(position);
    }
}
