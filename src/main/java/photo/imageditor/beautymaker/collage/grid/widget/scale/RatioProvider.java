/*
 * Builds the fixed, ordered list of ratio choices shown by the picker and serves them by index
 * through the BgSource interface. The constructor fills the list once. getRes and getRatio both
 * read from it and getCount gives its size, so list order is the position order the adapter
 * displays.
 */
package photo.imageditor.beautymaker.collage.grid.widget.scale;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;

public class RatioProvider implements BgSource {
    /**
     * Filled only in the constructor; an index here equals the adapter position.
     */
    private List<RatioItem> ratios = new ArrayList<>();
    @Override
    public BackgroundRes getRes(int index) {
        return getRatio(index);
    }

    public RatioProvider(Context context, boolean showNoRatio) {
        if (showNoRatio) {
            // Optional 0:0 entry with a taller 44x60 icon. When present it sits at index 0 and
            // shifts every other ratio down by one, so a given index means a different ratio
            // depending on showNoRatio.
            ratios.add(createRatio(context, R.drawable.noratio, R.drawable.noratio_selected, 0, 0, 44, 60));
        }
        // Each remaining entry has a square 50x50 icon. After 1:1 the ratios come in swapped pairs
        // such as 2:3 and 3:2, ending with 9:16 and 16:9.
        ratios.add(createRatio(context, R.drawable.pic_collage_ratiosel, R.drawable.pic_collage_ratiosel_green, 1, 1, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_ratio_sd, R.drawable.pic_collage_ratio_sd_green, 1, 2, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_ratio_sel, R.drawable.pic_collage_ratio_sel_green, 2, 1, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_ratio_new_sd, R.drawable.pic_collage_ratio_new_sd_green, 2, 3, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_ratio_newsd, R.drawable.pic_collage_ratio_newsd_green, 3, 2, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_rationewcc, R.drawable.pic_collage_rationewcc_green, 3, 4, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_ratio_sdnewy, R.drawable.pic_collage_ratio_sdnewy_green, 4, 3, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_ratio45selected, R.drawable.pic_collage_ratio45selected_green, 4, 5, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_ratio_sdqqq, R.drawable.pic_collage_ratio_sdqqq_green, 5, 4, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_ratio_selected, R.drawable.pic_collage_ratio_selected_green, 5, 7, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_newq_sele, R.drawable.pic_collage_newq_sele_green, 7, 5, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_ratio_selepoi, R.drawable.pic_collage_ratio_selepoi_green, 9, 16, 50, 50));
        ratios.add(createRatio(context, R.drawable.pic_collage_ratio_selectnewk, R.drawable.pic_collage_ratio_selectnewk_green, 16, 9, 50, 50));
    }

    /**
     * Copies the arguments into a new RatioItem; id is the normal icon and selected is the icon
     * used at the selected position.
     */
    private RatioItem createRatio(Context context, int id, int selected, int rx, int ry, int width, int height){
        RatioItem regularItem = new RatioItem();
        regularItem.setContext(context);
        regularItem.setIconID(id);
        regularItem.setSelectedIconId(selected);
        regularItem.setRatioX(rx);
        regularItem.setRatioY(ry);
        regularItem.setWidth(width);
        regularItem.setHeight(height);
        return regularItem;

    }

    @Override
    public int getCount() {
        return ratios.size();
    }


    /**
     * Uses ArrayList.get, so an index outside 0 to getCount()-1 throws IndexOutOfBoundsException.
     */
    public RatioItem getRatio(int index) {
        return ratios.get(index);
    }



}
