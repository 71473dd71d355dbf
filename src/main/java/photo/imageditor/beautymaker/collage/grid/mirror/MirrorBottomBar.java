/*
 * Builds a horizontal bottom menu for the mirror screen. It inflates a layout holding a
 * RecyclerView and fills it from two parallel arrays of drawables and strings through a
 * BottomMenuAdapter. Clicks reach the caller only after a listener is passed to setRecyInterface.
 */
package photo.imageditor.beautymaker.collage.grid.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.widget.adapter.BottomMenuAdapter;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.OnBgItemClickListener;

public class MirrorBottomBar extends FrameLayout {

    RecyclerView recyclerView;
    /**
     * Icon drawables, paired by index with textIds, so entry i shows iconIds[i] with the label
     * textIds[i]; both arrays must keep the same length and order.
     */
    private int[] iconIds;

    private int[] textIds;
    private OnBgItemClickListener mListener;
    private BottomMenuAdapter adapter;

    public MirrorBottomBar(Context context) {
        this(context, null);
    }

    public MirrorBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Runs from the constructor, so the adapter exists before any caller can reach
     * setRecyInterface.
     */
    void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mirror_bottombar,this,true);
        recyclerView = (RecyclerView) findViewById(R.id.bottom_key);
        iconIds = new int[]{
                R.drawable.img_mirror,
                R.drawable.img_shape,
                R.drawable.pic_collage_img_filter,
                R.drawable.pic_collage_imgsticker,
                R.drawable.pic_collage_img_font,
                R.drawable.pic_collage_img_brush};
        textIds = new int[]{
                R.string.bottom_14mirror,
                R.string.bottom_15Shape,
                R.string.bottom_8filter,
                R.string.bottom_5sticker,
                R.string.bottom_6font,
                R.string.bottom_9brush};
        // The adapter gets the two arrays together with a selected-state drawable and a boolean
        // flag.
        adapter = new BottomMenuAdapter(getContext(), iconIds, textIds, R.drawable.img_shadow_selected, true);
        // A horizontal, non-reversed LinearLayoutManager lays the six entries out in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 点击接口
     */
    public void setRecyInterface(OnBgItemClickListener listener) {
        // The listener is also kept in a field, but clicks reach it through the adapter; calling
        // this again replaces the adapter's listener.
        mListener = listener;
        adapter.setOnMenuClickListener(mListener);
    }
}
