/*
 * Hosts a filter-strength SeekBar together with confirm, cancel and drawing-area views, all
 * inflated from one layout. Callers attach one change listener to the bar, and one click listener
 * that is shared by the three clickable views.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import photo.imageditor.beautymaker.collage.grid.R;

public class AdjustFilterLayout extends FrameLayout {
    private SeekBar filterSeekBar;
    private FrameLayout confirmButton;

    private LinearLayout cancelButton;
    private RelativeLayout drawLayout;


    public AdjustFilterLayout(Context context) {
        this(context, null);
    }
    /**
     * The chained constructor runs initViews first, so the progress passed here overrides the
     * default of 100 set there.
     */
    public AdjustFilterLayout(Context context, int progress) {
        this(context, null);
        filterSeekBar.setProgress(progress);
    }

    public AdjustFilterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every other constructor ends here, so initViews runs exactly once per instance.
     */
    public AdjustFilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_layout_adjust_filter, this, true);

        filterSeekBar = (SeekBar) findViewById(R.id.adjust_seek_bar);

        confirmButton = (FrameLayout) findViewById(R.id.btn_confirm);
        // The bar starts at 100 unless the progress-taking constructor overrides it.
        filterSeekBar.setProgress(100);

        cancelButton = (LinearLayout)findViewById(R.id.bottom_cancel);
        drawLayout = (RelativeLayout) findViewById(R.id.rl_Draw_lvj_ej);
    }

    public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        filterSeekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * One listener serves confirm, cancel and the drawing area, so it has to tell its views apart,
     * for example by view id.
     */
    public void btnConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        drawLayout.setOnClickListener(listener);
    }
}
