/*
 * Builds a bottom bar for one adjustment: a seek bar, a value readout, a centered title, cancel
 * and confirm buttons, and a clickable filter area. The views are inflated and looked up once in
 * the constructor. Every setter then forwards to one of them, so the owner wires listeners and
 * pushes values after construction. The seek bar does not update the readout by itself; the owner
 * has to call showProgressText.
 */
package photo.imageditor.beautymaker.collage.grid.adjustmodle.adjust;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.adjustmodle.AdjustFonts;
import photo.imageditor.beautymaker.collage.grid.view.SeekBarView;

public class AdjustBarLayoutFor200 extends FrameLayout {

    private TextView centerText;
    private SeekBarView seekBar;
    private FrameLayout cancelButton, enterButton;
    private TextView progressText;
    private RelativeLayout filterLayout;

    public AdjustBarLayoutFor200(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates into this frame and applies the AdjustFonts typeface to both text views, so
     * AdjustFonts must be set before the bar is built. On Lollipop and later the two buttons get a
     * ripple background.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_layout_adjust200, this, true);
        progressText = (TextView) this.findViewById(R.id.txtProgress);
        progressText.setTypeface(AdjustFonts.typeface);
        centerText = (TextView) this.findViewById(R.id.centertv);
        centerText.setTypeface(AdjustFonts.typeface);
        LinearLayout root_layout = (LinearLayout) this.findViewById(R.id.root_layout);
        seekBar = (SeekBarView) this.findViewById(R.id.myseekbar);
        cancelButton = (FrameLayout) this.findViewById(R.id.btn_adjust_cancel);
        filterLayout = (RelativeLayout) this.findViewById(R.id.rl_zyp_Filter);
        enterButton = (FrameLayout) this.findViewById(R.id.btn_adjust_enter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            enterButton.setBackgroundResource(R.drawable.ripple_bg);
            cancelButton.setBackgroundResource(R.drawable.ripple_bg);
        }
    }


    public void setCentertv(String txt) {
        centerText.setText(txt);
    }

    public void setBtn_adjust_cancel(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setBtn_adjust_enter(OnClickListener listener) {
        enterButton.setOnClickListener(listener);
    }

    public void setzyp_adjust_enter(OnClickListener listener) {
        filterLayout.setOnClickListener(listener);
    }

    public void setAdjust_seek_bar(SeekBarView.OnSeekBarValueListener listener) {
        seekBar.setOnSeekBarValueListener(listener);
    }

    /**
     * Passes the value straight to the seek bar with no range check, unlike setProgress.
     */
    public void setAdjust_seek_barProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * Only changes the readout text; the seek bar keeps its position.
     */
    public void showProgressText(int progress) {
        progressText.setText("" + progress);
    }

    /**
     * Drops values above the seek bar's maximum instead of clamping them: with a maximum of 100, a
     * value of 150 leaves the bar where it was. Values below zero are not checked here.
     */
    public void setProgress(int progress) {
        if (progress <= seekBar.getmax()) {
            seekBar.setProgress(progress);
        }
    }

    public void setRightdian(boolean checked) {
        if (checked) {
            seekBar.setRightDot(true);
        } else {
            seekBar.setRightDot(false);
        }
    }
}
