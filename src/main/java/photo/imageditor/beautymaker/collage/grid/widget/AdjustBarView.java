/*
 * Inflates a panel of three seek bars (inner, outer, round) and turns each bar's progress changes
 * into calls on one registered AdjustListener. Each bar's callback first writes its value into a
 * static field shared by every instance, then forwards it to the matching listener method. Callers
 * must register the listener before any of this happens, because without one the values are
 * neither stored nor forwarded. The two setters push a progress value back into the inner or round
 * bar.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.view.SeekBarView;

public class AdjustBarView extends FrameLayout {

    /**
     * Shared across all instances and written by both the inner and the outer bar, so it holds
     * whichever of the two moved last.
     */
    public static int seekProgress = 0;
    /**
     * Written only by the round bar, and only while a listener is registered.
     */
    public static int roundProgress = 0;
    private SeekBarView innerSeekBar;
    private SeekBarView outerSeekBar;
    private SeekBarView roundSeekBar;

    private AdjustListener adjustListener;
    private View.OnClickListener switchClickListener;

    private LinearLayout radiusLayout;
    private LinearLayout shadowLayout;
    private LinearLayout marginLayout;

    private View radiusView;
    private View shadowView;
    private View marginView;

    public AdjustBarView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this frame, so the
     * findViewById lookups that follow can see them; the constructor runs this before any setter
     * can be called.
     */
    private void initViews() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_view_adjust_bar, this, true);
        innerSeekBar = (SeekBarView) findViewById(R.id.adjust_seek_bar_in);
        outerSeekBar = (SeekBarView) findViewById(R.id.adjust_seek_bar_out);
        roundSeekBar = (SeekBarView) findViewById(R.id.adjust_seek_bar_round);

        radiusView = findViewById(R.id.view_radius);
        shadowView = findViewById(R.id.view_shadow);
        marginView = findViewById(R.id.view_margin);


        radiusLayout = (LinearLayout) findViewById(R.id.ll_radius);
        radiusLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        shadowLayout = (LinearLayout) findViewById(R.id.ll_shadow);
        shadowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        marginLayout = (LinearLayout) findViewById(R.id.ll_margin);
        marginLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Example: dragging the inner bar to 30 sets seekProgress to 30 and calls
        // onInnerProgressChanged(30); a later move of the outer bar to 10 overwrites seekProgress
        // with 10.
        innerSeekBar.setOnSeekBarValueListener(new SeekBarView.OnSeekBarValueListener(){

            @Override
            public void onProgressChanged(final int progress) {
                // With no listener the move is dropped entirely, so bars moved before
                // setAdjustBarProgressListener leave seekProgress unchanged.
                if (adjustListener != null) {
                    seekProgress = progress;
                    adjustListener.onInnerProgressChanged(progress);
                }
            }

            @Override
            public void onTrackingStopped(final int progress) {
            }

        });
        outerSeekBar.setOnSeekBarValueListener(new SeekBarView.OnSeekBarValueListener(){

            @Override
            public void onProgressChanged(final int progress) {
                if (adjustListener != null) {
                    seekProgress = progress;
                    adjustListener.onOuterProgressChanged(progress);
                }
            }

            @Override
            public void onTrackingStopped(int progress) {

            }

        });
        roundSeekBar.setOnSeekBarValueListener(new SeekBarView.OnSeekBarValueListener(){

            @Override
            public void onProgressChanged(final int progress) {
                // Same guard as the other bars, so roundProgress stays at its last value until a
                // listener exists.
                if (adjustListener != null) {
                    roundProgress = progress;
                    adjustListener.onRoundProgressChanged(progress);
                }

            }

            @Override
            public void onTrackingStopped(int progress) {

            }
        });
    }

    /**
     * Replaces any earlier listener; only the latest one receives later changes.
     */
    public void setAdjustBarProgressListener(AdjustListener listener) {
        adjustListener = listener;
    }

    public void setSwitchOnClcikListener(View.OnClickListener listener) {
        switchClickListener = listener;
    }

    /**
     * One callback per bar, each receiving the raw progress reported by its SeekBarView.
     */
    public interface AdjustListener {
        void onOuterProgressChanged(int progress);
        void onInnerProgressChanged(int progress);
        void onRoundProgressChanged(int progress);
    }

    /**
     * Null-guarded so a missing bar in the layout is skipped rather than dereferenced.
     */
    public void setSeekBarInProgress(int progress) {
        if (null != innerSeekBar){
            innerSeekBar.setProgress(progress);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Same guard as setSeekBarInProgress, applied to the round bar.
     */
    public void setSeekRoundBarProgress(int progress) {
        if (null != roundSeekBar) {
            roundSeekBar.setProgress(progress);
        }
    }
}
