/*
 * Hosts the list of adjust options in a horizontal RecyclerView, together with a row of red, green
 * and blue icons. The adapter is made in the constructor but attached to the RecyclerView only by
 * bindAdapter, which also installs the item listener. setList and refreshAdapter later swap or
 * redraw the list. updateColorIcons reads three fixed list positions to switch each colour icon
 * between its normal and changed image.
 */
package photo.imageditor.beautymaker.collage.grid.adjustmodle.adjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.base_libs.AdjustItem;

public class Adjustview extends RelativeLayout {

    private RecyclerView recyclerView;
    private AdjustAdapter adapter;
    private Context context;
    private LinearLayout chooseColorLayout;
    private ImageView blueView;
    private ImageView greenView;
    private ImageView redView;
    private ColorPickListener colorListener;

    public Adjustview(Context context) {
        super(context);
        initView();
    }

    public Adjustview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        context = this.getContext();
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.blurcollage_adjustview, this, true);
        recyclerView = (RecyclerView) this.findViewById(R.id.myrec);
        chooseColorLayout = (LinearLayout) findViewById(R.id.choosecolor);
        redView = (ImageView) findViewById(R.id.choosecolor_red);
        greenView = (ImageView) findViewById(R.id.choosecolor_green);
        blueView = (ImageView) findViewById(R.id.choosecolor_blue);
        // The empty listener makes the colour row clickable, so taps on its background are
        // consumed there and do not reach views behind it.
        chooseColorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        adapter = new AdjustAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    // 绑定适配器
    public void bindAdapter(AdjustAdapter.OnItemClickListener listener, List<AdjustItem> list) {
        // Sets the items and the listener before setAdapter, since the adapter reads the listener
        // only when it binds a row.
        adapter.setItems(list);
        adapter.setOnClickListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public void setList(List<AdjustItem> list){
        if (adapter == null){
            return;
        }
        adapter.setItems(list);
    }

    /**
     * Each click calls the stored listener without a null check, so a null listener makes the
     * colour icons throw when tapped.
     */
    public void setChoosecolor(ColorPickListener listener) {
        this.colorListener = listener;
        redView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorListener.onRedClick();
            }
        });
        greenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorListener.onGreenClick();
            }
        });
        blueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorListener.onBlueClick();
            }
        });
    }

    public interface ColorPickListener {

        void onRedClick();

        void onGreenClick();

        void onBlueClick();
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public View getChoosecolorview() {
        return chooseColorLayout;
    }

    /**
     * Entries 8, 9 and 10 stand for red, green and blue, so the list needs at least 11 items. With
     * exactly 11, these are the three entries the adapter leaves out of its rows, so they appear
     * only through these icons. Call this after those items change, since nothing else here
     * refreshes the icons.
     */
    public void updateColorIcons() {
        if (adapter.getItems().get(8).isChanged()) {
            redView.setImageResource(R.drawable.adjust_redchange);
        } else {
            redView.setImageResource(R.drawable.adjust_red);
        }
        if (adapter.getItems().get(9).isChanged()) {
            greenView.setImageResource(R.drawable.adjust_greenchange);
        } else {
            greenView.setImageResource(R.drawable.adjust_green);
        }
        if (adapter.getItems().get(10).isChanged()) {
            blueView.setImageResource(R.drawable.adjust_bluechange);
        } else {
            blueView.setImageResource(R.drawable.adjust_blue);
        }
    }
}
