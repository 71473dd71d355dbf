/*
 * Supplies a fixed palette of 26 solid color brushes, O_1 to O_26 in that order, as a BgSource
 * such as BrushColorAdapter reads. One shared instance is built on the first request. Its
 * constructor creates every ColorRes up front through createBrush, and getRes and getBrush hand
 * out those same objects by index.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;

public class ColorBrushProvider implements BgSource {
    /**
     * Lazily created single instance, kept in this static field.
     */
    private static ColorBrushProvider instance;
    List<ColorRes> brushes = new ArrayList<>();
    /**
     * Context from the first getInstance call; it is passed to every ColorRes.
     */
    private Context context;

    @Override
    public BackgroundRes getRes(int index) {
        // Delegates to getBrush, so the same index range applies.
        return getBrush(index);
    }

    private ColorBrushProvider(Context context) {
        this.context = context;
        this.brushes.add(createBrush("O_1", Color.parseColor("#ff3e81")));
        this.brushes.add(createBrush("O_2", Color.parseColor("#ff0033")));
        this.brushes.add(createBrush("O_3", Color.parseColor("#ff768c")));
        this.brushes.add(createBrush("O_4", Color.parseColor("#ffa640")));
        this.brushes.add(createBrush("O_5", Color.parseColor("#ff5423")));
        this.brushes.add(createBrush("O_6", Color.parseColor("#ff7830")));
        this.brushes.add(createBrush("O_7", Color.parseColor("#fff391")));
        this.brushes.add(createBrush("O_8", Color.parseColor("#fffd42")));
        this.brushes.add(createBrush("O_9", Color.parseColor("#e4fe40")));
        this.brushes.add(createBrush("O_10", Color.parseColor("#efec20")));
        this.brushes.add(createBrush("O_11", Color.parseColor("#4eff84")));
        this.brushes.add(createBrush("O_12", Color.parseColor("#4eb90e")));
        this.brushes.add(createBrush("O_13", Color.parseColor("#8feb57")));
        this.brushes.add(createBrush("O_14", Color.parseColor("#b8fbff")));
        this.brushes.add(createBrush("O_15", Color.parseColor("#00fef8")));
        this.brushes.add(createBrush("O_16", Color.parseColor("#00b6c0")));
        this.brushes.add(createBrush("O_17", Color.parseColor("#76b4fb")));
        this.brushes.add(createBrush("O_18", Color.parseColor("#0067f9")));
        this.brushes.add(createBrush("O_19", Color.parseColor("#4967b2")));
        this.brushes.add(createBrush("O_20", Color.parseColor("#4285f4")));
        this.brushes.add(createBrush("O_21", Color.parseColor("#ff92d5")));
        this.brushes.add(createBrush("O_22", Color.parseColor("#ce00f6")));
        this.brushes.add(createBrush("O_23", Color.parseColor("#ff10af")));
        this.brushes.add(createBrush("O_24", Color.parseColor("#d0d0d0")));
        this.brushes.add(createBrush("O_25", Color.WHITE));
        this.brushes.add(createBrush("O_26", Color.BLACK));
    }

    public static ColorBrushProvider getInstance(Context context) {
        // Only the first call builds the instance; a context passed in a later call is ignored.
        if (instance == null) {
            instance = new ColorBrushProvider(context);
        }
        return instance;
    }

    /**
     * Each brush gets ASSERT as its icon type and no icon file name.
     */
    protected ColorRes createBrush(String name, int color) {
        ColorRes colorRes = new ColorRes();
        colorRes.setContext(this.context);
        colorRes.setName(name);
        colorRes.setIconType(BackgroundRes.IconType.ASSERT);
        colorRes.setColor(color);
        return colorRes;
    }

    @Override
    public int getCount() {
        // 26 after construction, unless code in the package changes the package-private list.
        return this.brushes.size();
    }

    /**
     * The index must lie in 0..getCount()-1.
     */
    public BrushResource getBrush(int index) {
        // Returns the shared object from the list, so any change to it shows up for every user.
        return this.brushes.get(index);
    }
}
