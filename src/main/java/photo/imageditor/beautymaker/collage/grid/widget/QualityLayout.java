/*
 * Lets the user pick the output image size from three options and saves the choice through
 * AdConfig. At construction, initViews inflates the layout and reads the stored OUTSIZE string. It
 * uses that string to check the matching option and set the shared GridConfig.thumbnailSize, then
 * registers a change listener that writes OUTSIZE and OUTSIZE_INT whenever the choice changes. The
 * hightv, regulartv and autotv buttons act as second buttons for the large, middle and auto
 * options. GridConfig.thumbnailSize is assigned only during construction, so a later change
 * reaches storage only.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.GridConfig;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig.AdConfigKey;

/**
 * 图片质量设置View
 *
 */
public class QualityLayout extends FrameLayout {
    private RadioButton middleRadio;
    private RadioButton largeRadio;
    private RadioButton autoRadio;
    private RadioButton highTvRadio;
    private RadioButton regularTvRadio;
    private RadioButton autoTvRadio;
    private Context context;

    /**
     * The one- and two-argument constructors both end in the three-argument one, so initViews runs
     * exactly once per instance, during construction.
     */
    public QualityLayout(Context ctx) {
        this(ctx, null);
        context = ctx;
    }

    public QualityLayout(Context ctx, AttributeSet atr) {
        this(ctx, atr, 0);
    }

    public QualityLayout(Context ctx, AttributeSet atr, int dstyleid) {
        super(ctx, atr, dstyleid);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot set to true adds the layout as a child of this frame, so the
        // findViewById calls below search it.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_layout_quality, this, true);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group);
        middleRadio = (RadioButton) findViewById(R.id.radio_middle);
        largeRadio = (RadioButton) findViewById(R.id.radio_large);
        autoRadio = (RadioButton) findViewById(R.id.radio_auto);
        highTvRadio = (RadioButton) findViewById(R.id.hightv);
        regularTvRadio = (RadioButton) findViewById(R.id.regulartv);
        autoTvRadio = (RadioButton) findViewById(R.id.autotv);

        // Each of the three options gets its own drawable from a separate getDrawable call, so
        // checked state and bounds are not shared between buttons. setCompoundDrawables draws with
        // bounds already set, which is why each drawable gets a size18 square before it is
        // attached.
        Drawable left1 = getResources().getDrawable(R.drawable.selector_radio);
        left1.setBounds(0, 0, (int) getResources().getDimension(R.dimen.size18), (int) getResources().getDimension(R.dimen.size18));
        Drawable left2 = getResources().getDrawable(R.drawable.selector_radio);
        left2.setBounds(0, 0, (int) getResources().getDimension(R.dimen.size18), (int) getResources().getDimension(R.dimen.size18));
        largeRadio.setCompoundDrawables(left1, null, null, null);
        middleRadio.setCompoundDrawables(left2, null, null, null);
        Drawable left3 = getResources().getDrawable(R.drawable.selector_radio);
        left3.setBounds(0, 0, (int) getResources().getDimension(R.dimen.size18), (int) getResources().getDimension(R.dimen.size18));
        autoRadio.setCompoundDrawables(left3, null, null, null);

        // Maps the stored mode to a checked option and a thumbnail size. mixMode checks middle and
        // uses mediumImageSize, and maxMode checks large and uses largeImageSize. Any other stored
        // value checks auto and uses maxImageSize.
        if (AdConfig.getString2(getContext(), AdConfigKey.OUTSIZE, "").equals(GridConfig.mixMode)) {
            middleRadio.setChecked(true);
            GridConfig.thumbnailSize = GridConfig.mediumImageSize;
        } else if (AdConfig.getString2(getContext(), AdConfigKey.OUTSIZE, "").equals(GridConfig.maxMode)) {
            largeRadio.setChecked(true);
            GridConfig.thumbnailSize = GridConfig.largeImageSize;
        } else {
            autoRadio.setChecked(true);
            GridConfig.thumbnailSize = GridConfig.maxImageSize;
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(BeseCollageApplication.appTypeface);
        title.getPaint().setFakeBoldText(true);
        middleRadio.setTypeface(BeseCollageApplication.appTypeface);
        largeRadio.setTypeface(BeseCollageApplication.appTypeface);
        highTvRadio.setTypeface(BeseCollageApplication.appTypeface);
        regularTvRadio.setTypeface(BeseCollageApplication.appTypeface);
        autoRadio.setTypeface(BeseCollageApplication.appTypeface);
        autoTvRadio.setTypeface(BeseCollageApplication.appTypeface);
        // The listener is registered after the initial setChecked calls, so restoring the saved
        // choice does not write it back to storage.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each branch accepts either of two buttons for one option. It checks the radio
                // that carries the selector drawable, so that radio stays in step, then stores the
                // mode string together with its integer size. Auto stores GridConfig.defaultFlag
                // as its integer instead of one of the image sizes.
                if (checkedId == largeRadio.getId() || checkedId == highTvRadio.getId()) {
                    largeRadio.setChecked(true);
                    AdConfig.putString(getContext(), AdConfigKey.OUTSIZE, GridConfig.maxMode);
                    AdConfig.putInt(getContext(), AdConfigKey.OUTSIZE_INT, GridConfig.largeImageSize);
                } else if (checkedId == middleRadio.getId() || checkedId == regularTvRadio.getId()) {
                    middleRadio.setChecked(true);
                    AdConfig.putString(getContext(), AdConfigKey.OUTSIZE, GridConfig.mixMode);
                    AdConfig.putInt(getContext(), AdConfigKey.OUTSIZE_INT, GridConfig.mediumImageSize);
                } else if (checkedId == autoRadio.getId() || checkedId == autoTvRadio.getId()) {
                    autoRadio.setChecked(true);
                    AdConfig.putString(getContext(), AdConfigKey.OUTSIZE, GridConfig.autoMode);
                    AdConfig.putInt(getContext(), AdConfigKey.OUTSIZE_INT, GridConfig.defaultFlag);
                }
            }
        });
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) content.getLayoutParams();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The frame and all six radios get the same listener, so a tap on any option reaches it.
        // This runs alongside the group's change listener, not instead of it.
        super.setOnClickListener(l);
        findViewById(R.id.radio_middle).setOnClickListener(l);
        findViewById(R.id.radio_large).setOnClickListener(l);
        findViewById(R.id.hightv).setOnClickListener(l);
        findViewById(R.id.regulartv).setOnClickListener(l);
        findViewById(R.id.radio_auto).setOnClickListener(l);
        findViewById(R.id.autotv).setOnClickListener(l);
    }

    private int getSize() {
        return 0;
    }

}
