/*
 * Builds a horizontal strip of color swatches with an icon and a seek bar, and turns the user's
 * touches on them into calls on one BgEffectListener. The constructor stores effectType before
 * inflating, because initView reads it to pick the icon asset. Swatch taps come from
 * BgItemAdapter's click callback, and the photo selector and slider events come from plain view
 * listeners. Each callback is dropped while no listener is set. Hosts drive the bar the other way
 * through setProgressAndPosition and selectItem.
 */
package photo.imageditor.beautymaker.collage.grid.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.widget.bg.color.ColorItemList;

public class BgEffectBar extends FrameLayout {

    private Context context;
    private BgItemAdapter adapter;
    private List<BackgroundRes> colorList;
    private RecyclerView recyclerView;
    private BgEffectListener listener;
    private int effectType = 0;

    private ImageView iconView;
    private SeekBar seekBar;

    public BgEffectBar(Context context,int effectType) {
        super(context);
        this.effectType = effectType;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pp_view_square_bgeffect_bar_pro, this, true);
        // The same list object backs the adapter and the range check in setProgressAndPosition, so
        // that check matches the rows shown.
        colorList = new ColorItemList(context).getItems();
        adapter = new BgItemAdapter(context, colorList);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        adapter.setItemClickListener(new BgItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index, BackgroundRes colorItem, boolean isShowSelector) {
                if (listener != null) {
                    // The cast assumes every entry from ColorItemList is a ColorBackgroundRes; the
                    // isShowSelector flag is not passed on.
                    listener.onItemSelected((ColorBackgroundRes) colorItem, index);
                }
            }
        });

        findViewById(R.id.ly_photoselector).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectorClick();
                }
            }
        });

        iconView = (ImageView)findViewById(R.id.img_funcicon);

        // effectType is matched against CollageBackgroundBar's constants; a value matching none of
        // the three, such as TYPE_OTHER, leaves whatever image the layout gives img_funcicon.
        if (effectType == CollageBackgroundBar.TYPE_BLUR) {
            Bitmap icon = BitmapUtils.loadAssetBitmap(context.getResources(), "square/square_editor_blur_select.png");
            iconView.setImageBitmap(icon);
        }
        else if (effectType == CollageBackgroundBar.TYPE_MOSAIC) {
            Bitmap icon = BitmapUtils.loadAssetBitmap(context.getResources(), "square/square_editor_mosaic_select.png");
            iconView.setImageBitmap(icon);
        }
        else if (effectType == CollageBackgroundBar.TYPE_TILE) {
            Bitmap icon = BitmapUtils.loadAssetBitmap(context.getResources(), "square/square_editor_tile_select.png");
            iconView.setImageBitmap(icon);
        }

        seekBar = findViewById(R.id.seekbar_main);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Forwards on every change, drags and programmatic setProgress alike; the
                    // listener reads the value from the SeekBar itself.
                    listener.onProgressChanged2(seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch2(seekBar);
                }
            }
        });
    }

    /**
     * Progress is applied first and always; an out-of-range position then skips only the swatch
     * highlight and the scroll. Because setProgress reports through onProgressChanged, an already
     * attached listener receives this value too.
     */
    public void setProgressAndPosition(int progress,int position) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        if (adapter != null) {
            if(position < 0 || position >= colorList.size())
                return;
            adapter.setSelectedIndex(position);
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public void setBgEffectClickListner(BgEffectListener l) {
        listener = l;
    }

    /**
     * Unlike setProgressAndPosition there is no range check or scroll here; the adapter only
     * redraws when the index differs from its current one.
     */
    public void selectItem(int index) {
        if (adapter != null) {
            adapter.setSelectedIndex(index);
        }
    }

    public interface BgEffectListener {
        public void onItemSelected(ColorBackgroundRes item,int selectedIndex);
        public void onProgressChanged2(SeekBar seekBar);
        public void onStopTrackingTouch2(SeekBar seekBar);
        public void onSelectorClick();
    }
}
