/*
 * Shows a horizontal strip of background thumbnails drawn from one of eight shared image sets and
 * reports the user's pick. The constructor stores the height, set number and item count, then
 * initView inflates the layout and sizes its root. It fills a ThumbnailAdapter from the chosen set
 * and wires item clicks and the back button. A tapped position is highlighted, and the matching
 * item is fetched again from the same shared set, so list positions and set indexes line up. The
 * back button releases the adapter before telling the host.
 */
package photo.imageditor.beautymaker.collage.grid.widget.bg.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.adapter.ThumbnailAdapter;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ImageResource;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.ScreenUtils;
import photo.imageditor.beautymaker.collage.grid.lib.ui.HorizontalListView;

public class PPCollageBackgroundView_ImageView extends FrameLayout {


    /**
     * Callbacks to the host: onBack runs after the back button has released the adapter, and
     * onImageChosen receives the tapped entry.
     */
    public interface BackgroundChooseListener {
        void onBack();

        void onImageChosen(ImageResource item);
    }

    /**
     * Requested panel height in pixels; initView raises it to at least 110 dp.
     */
    int height = 0;
    /**
     * Picks which of BackgroundSet1 to BackgroundSet8 to show; a value outside 1 to 8 matches no
     * set.
     */
    private int type = 1;
    /**
     * Item count handed to the chosen set's getInstance; it only takes effect if that set has not
     * been built yet.
     */
    private int variant = 0;


    public PPCollageBackgroundView_ImageView(Context context, AttributeSet attr, int height1, int type, int variant) {
        super(context, attr);
        // context1 and the three numbers must be assigned before initView, which reads all of
        // them.
        context1 = context;
        height = height1;
        this.type = type;
        this.variant = variant;
        initView(context);
    }

    private Context context1;
    public void setOnCommonCollageBackgroundImageChooseListener(BackgroundChooseListener l) {
        this.listener = l;
    }

    private void initView(final Context context) {
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.pp_background_image_pro,this,true);
        android.widget.FrameLayout.LayoutParams lp =(android.widget.FrameLayout.LayoutParams) ((RelativeLayout)findViewById(R.id.ly_root)).getLayoutParams();
        // The root keeps the larger of the requested height and 110 dp, so a height of 0 still
        // gives a 110 dp panel.
        int minHeight = ScreenUtils.dip2px(context1,110);
        if(height>minHeight){
            lp.height = height;
        } else {
            lp.height = minHeight;
        }
        listView = (HorizontalListView) findViewById(R.id.hrzBackgroundImage);
        ImageResource[] items = null;
        // items stays null for a type outside 1 to 8, and also when the chosen set is empty, since
        // getItems returns null then.
        switch (type) {
            case 1:
                items = BackgroundSet1.getInstance(context, variant).getItems();
                break;
            case 2:
                items = BackgroundSet2.getInstance(context, variant).getItems();
                break;
            case 3:
                items = BackgroundSet3.getInstance(context, variant).getItems();
                break;
            case 4:
                items = BackgroundSet4.getInstance(context, variant).getItems();
                break;
            case 5:
                items = BackgroundSet5.getInstance(context, variant).getItems();
                break;
            case 6:
                items = BackgroundSet6.getInstance(context, variant).getItems();
                break;
            case 7:
                items = BackgroundSet7.getInstance(context, variant).getItems();
                break;
            case 8:
                items = BackgroundSet8.getInstance(context, variant).getItems();
                break;
        }

        adapter = new ThumbnailAdapter(context, items);
        adapter.setItemLayout(110, 70, 70);
        int color = getResources().getColor(R.color.text_xz_color);
        adapter.setSelectedColor(color);
        adapter.setBorderWidth((float) ScreenUtils.dip2px(context,4));

        listView.setAdapter(adapter);
        // Position -1 starts the strip with no thumbnail highlighted.
        adapter.setSelectPosition(-1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // adapter is null after clear, so taps that come later skip the highlight.
                if (adapter != null) {
                    adapter.setSelectPosition(position);
                }
                if (listener != null) {
                    // Each branch looks up the same singleton that filled the adapter, so position
                    // indexes the same list. getItemAt gives null for an out-of-range position,
                    // and a type outside 1 to 8 sends nothing.
                    if(type == 1) {
                        listener.onImageChosen(BackgroundSet1.getInstance(context, variant).getItemAt(position));
                    } else if(type == 2){
                        listener.onImageChosen(BackgroundSet2.getInstance(context, variant).getItemAt(position));
                    }else if(type == 3){
                        listener.onImageChosen(BackgroundSet3.getInstance(context, variant).getItemAt(position));
                    }else if(type == 4){
                        listener.onImageChosen(BackgroundSet4.getInstance(context, variant).getItemAt(position));
                    }else if(type == 5){
                        listener.onImageChosen(BackgroundSet5.getInstance(context, variant).getItemAt(position));
                    }else if(type == 6){
                        listener.onImageChosen(BackgroundSet6.getInstance(context, variant).getItemAt(position));
                    }else if(type == 7){
                        listener.onImageChosen(BackgroundSet7.getInstance(context, variant).getItemAt(position));
                    }else if(type == 8){
                        listener.onImageChosen(BackgroundSet8.getInstance(context, variant).getItemAt(position));
                    }
                }
            }
        });
        findViewById(R.id.ly_background_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear runs first, so the adapter is already disposed and null when onBack is
                // called.
                PPCollageBackgroundView_ImageView.this.clear();
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
    }

    /**
     * Disposes the adapter and drops the reference, so a repeated call does nothing more.
     */
    public void clear() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
    }

    /**
     * Assigned in initView; clear sets adapter back to null.
     */
    private HorizontalListView listView;
    private ThumbnailAdapter adapter;
    private BackgroundChooseListener listener;
}
