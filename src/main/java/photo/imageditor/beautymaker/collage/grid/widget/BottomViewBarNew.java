/*
 * Builds the horizontal tool bar of the collage editor. The constructor stores the mode flags,
 * inflates the layout, fills icon and title resource arrays for the chosen mode, and only then
 * creates a BottomAdapter fed with the arrays that match the mode and shadow flag. Later calls
 * either swap the adapter's arrays and rebind (setShadowShow), toggle the state of its first or
 * last item, or set its sub index, each delegated to the adapter. After release the adapter
 * reference is cleared, and only the null-guarded methods may still be called.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.widget.adapter.BottomAdapter;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.OnBgItemClickListener;

public class BottomViewBarNew extends FrameLayout {
    private BottomAdapter adapter;
    private OnBgItemClickListener bgData;
    private RecyclerView recyclerView;
    /**
     * Assigned only in the non-frame modes; each icon is index-aligned with the title resource at
     * the same position.
     */
    private int[] primaryIcons;
    private int[] primaryTitles;
    private int[] templateIcons;
    private int[] templateTitles;
    /**
     * Filled only in frame mode.
     */
    private int[] primaryIconsAlt;
    private int[] primaryTitlesAlt;
    private int[] secondaryIconsAlt;
    private int[] secondaryTitlesAlt;
    /**
     * Checked before isSecondaryMode everywhere, so frame mode wins when both are true.
     */
    private boolean isFrameMode;
    private boolean isSecondaryMode;
    /**
     * Consulted only when neither frame nor secondary mode is set, and compared against "Yes".
     */
    private String shadowFlag;

    public BottomViewBarNew(Context context, OnBgItemClickListener bgData, boolean isFrame, boolean isSecondary, String shadowFlag) {
        super(context);
        this.bgData = bgData;
        this.isFrameMode = isFrame;
        this.isSecondaryMode = isSecondary;
        this.shadowFlag = shadowFlag;
        // The flags must be assigned before this call, because initIconArrays and the adapter
        // branches read them.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_view_bottom_barnew, this, true);

        // The arrays must exist before the adapter below is constructed.
        initIconArrays();

        recyclerView = (RecyclerView) findViewById(R.id.myrec);
        // Frame mode passes the Alt arrays with true and "Yes". Secondary mode passes the
        // secondary arrays with true and "Yes". Otherwise it passes false, with "Yes" or "No"
        // taken from shadowFlag; for example, both flags false and shadowFlag null gives "No".
        if (isFrameMode) {
            adapter = new BottomAdapter(getContext(), primaryIcons, primaryTitles, R.drawable.pic_collage_frame
                    , primaryIconsAlt, primaryTitlesAlt, true, "Yes");
        } else {
            if (isSecondaryMode) {
                adapter = new BottomAdapter(getContext(), primaryIcons, primaryTitles, R.drawable.pic_collage_frame
                        , secondaryIconsAlt, secondaryTitlesAlt, true, "Yes");

            } else {
                // The null check comes first, so a null shadowFlag falls through to the "No" case
                // instead of throwing.
                if (shadowFlag != null && shadowFlag.equals("Yes")) {
                    adapter = new BottomAdapter(getContext(), primaryIcons, primaryTitles, R.drawable.pic_collage_frame
                            , primaryIconsAlt, primaryTitlesAlt, false, "Yes");
                } else {
                    adapter = new BottomAdapter(getContext(), primaryIcons, primaryTitles, R.drawable.pic_collage_frame
                            , primaryIconsAlt, primaryTitlesAlt, false, "No");
                }
            }
        }
        // These apply in every branch: the selection callback and the icon for the first item.
        adapter.setSelectionListener(bgData);
        adapter.setFirstItemIcon(R.drawable.pic_collage_imgadd);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initIconArrays() {
        if (isFrameMode) {
            //frame mode备选
            primaryIconsAlt = new int[]{R.drawable.pic_collage_imgadd, R.drawable.btn_scale, R.drawable.img_adjust, R.drawable.pic_collage_bg, R.drawable.pic_collage_imgsticker
                    , R.drawable.pic_collage_img_font};

            // Six titles, one for each of the six frame-mode icons in the same order.
            primaryTitlesAlt = new int[]{R.string.bottom_11addimg, R.string.bottom_12scale, R.string.bottom_2border
                    , R.string.bottom_4background, R.string.bottom_5sticker, R.string.bottom_6font};
        } else {
            if (!isSecondaryMode) {
                // Five tools for the plain set; the template arrays below hold seven, with
                // template and border placed in front.
                primaryIcons = new int[]{R.drawable.btn_scale, R.drawable.pic_collage_bg, R.drawable.pic_collage_img_filter, R.drawable.pic_collage_imgsticker, R.drawable.pic_collage_img_font};
                primaryTitles = new int[]{R.string.bottom_12scale, R.string.bottom_4background, R.string.bottom_8filter
                        , R.string.bottom_5sticker, R.string.bottom_6font};

                templateIcons = new int[]{R.drawable.img_template, R.drawable.img_adjust, R.drawable.btn_scale, R.drawable.pic_collage_bg, R.drawable.pic_collage_img_filter, R.drawable.pic_collage_imgsticker, R.drawable.pic_collage_img_font};
                templateTitles = new int[]{R.string.bottom_1temple, R.string.bottom_2border, R.string.bottom_12scale, R.string.bottom_4background, R.string.bottom_8filter, R.string.bottom_5sticker, R.string.bottom_6font};
            } else {
                if (isSecondaryMode) {
                    // The secondary set has eight entries, inserting shadow after scale.
                    primaryIcons = new int[]{R.drawable.img_template, R.drawable.img_adjust, R.drawable.btn_scale, R.drawable.img_shadow, R.drawable.pic_collage_bg, R.drawable.pic_collage_img_filter, R.drawable.pic_collage_imgsticker, R.drawable.pic_collage_img_font};
                    primaryTitles = new int[]{R.string.bottom_1temple, R.string.bottom_2border, R.string.bottom_12scale, R.string.bottom_10shadow, R.string.bottom_4background, R.string.bottom_8filter, R.string.bottom_5sticker, R.string.bottom_6font};
                    // The adapter shows this mode through its diy arrays.
                    secondaryIconsAlt = primaryIcons;
                    secondaryTitlesAlt = primaryTitles;

                }
            }
        }
    }

    /**
     * Delegates to the adapter; it must be called before release, because the adapter is not
     * null-checked here.
     */
    public void refreshAdapter() {
        adapter.markEdited();
    }

    /**
     * true selects the primary arrays with the selected shadow icon; false selects the template
     * arrays with the plain shadow icon. Both keep the frame-mode Alt arrays. notifyDataSetChanged
     * then forces every row to rebind.
     */
    public void setShadowShow(boolean isShow) {
        if (isShow) {
            adapter.setData(primaryIcons, primaryTitles, R.drawable.img_shadow_selected, primaryIconsAlt, primaryTitlesAlt);
        } else {
            // The template arrays are filled only when neither frame nor secondary mode is set.
            adapter.setData(templateIcons, templateTitles, R.drawable.img_shadow, primaryIconsAlt, primaryTitlesAlt);
        }
        adapter.notifyDataSetChanged();
        invalidate();
    }

    /**
     * Quietly does nothing once release has cleared the adapter.
     */
    public void setShadowImage(boolean shadowShow) {
        if (null != adapter) {
            adapter.setLastItemEnabled(shadowShow);
        }
    }

    /**
     * Returns false when there is no adapter, for example after release.
     */
    public Boolean getShadowImage(){
        if (null != adapter){
            return adapter.getLastItemEnabled();
        }
        return false;
    }
    /**
     * Forwards to the adapter's first-item selection and is null-guarded like the shadow toggles.
     */
    public void setisfull(boolean isfull) {
        if (null != adapter) {
            adapter.setFirstItemSelected(isfull);
        }

    }

    /**
     * Drops the references held by this view; after this, refreshAdapter, setShadowShow and
     * setBordertype must not be called, because they dereference the adapter directly.
     */
    public void release() {
        primaryIcons = null;
        primaryTitles = null;
        bgData = null;
        adapter = null;
        recyclerView = null;
    }

    /**
     * Passes the value straight to the adapter's sub index, with no range check.
     */
    public void setBordertype(int bordertype) {
        adapter.setSubIndex(bordertype);
    }

}
