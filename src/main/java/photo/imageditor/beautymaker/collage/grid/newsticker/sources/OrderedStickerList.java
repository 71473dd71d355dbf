/*
 * Lists brush stickers in the user's saved order for a BgSource consumer. The constructor reads
 * BrushOrder.getItems and the comma-separated index string from BrushOrder.getSavedOrder. It then
 * appends each indexed item, skipping indices at or past the end of the list.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.sources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;
import photo.imageditor.beautymaker.collage.grid.newsticker.setorder.BrushOrder;

public class OrderedStickerList implements BgSource {

    private List<StickerInfo> selectedStickers = new ArrayList<StickerInfo>();
    private List<StickerInfo> allStickers;

    public OrderedStickerList(Context context) {
        allStickers = BrushOrder.getItems(context);
        String saved_order = BrushOrder.getSavedOrder(context);
        String[] order = saved_order.split(",");
        for (String string : order) {
            // A non-integer token throws NumberFormatException; with two items, "1,3,0" yields
            // item 1 and then item 0.
            if (Integer.valueOf(string) < allStickers.size())
                selectedStickers.add(allStickers.get(Integer.valueOf(string)));
        }
    }

    @Override
    public int getCount() {
        return selectedStickers.size();
    }

    @Override
    public BackgroundRes getRes(int position) {
        return selectedStickers.get(position);
    }

}
