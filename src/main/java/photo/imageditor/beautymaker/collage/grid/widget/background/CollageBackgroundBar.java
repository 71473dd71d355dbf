/*
 * Switches between a swatch and image panel and a blur editor inside one content frame, and turns
 * their events into OnBgBarClickListener calls. Child views added with the single-argument addView
 * land in contentLayout rather than in the bar itself, which is how both panels share that area.
 * The blur editor opens only after setblurUri has delivered a bitmap and setCollageView has been
 * called. It edits a BlurBackground and sends it to the listener on every slider or swatch change.
 * The cancel button and the rl_Draw_four view close one layer per press, innermost first.
 */
package photo.imageditor.beautymaker.collage.grid.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropper;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.view.CollageOperationView;

/**
 * Background picker that hosts a BgSquareBar and, on demand, a blur BgEffectBar. It acts as the
 * effect bar's listener and reports changes to one OnBgBarClickListener.
 */
public class CollageBackgroundBar extends FrameLayout implements BgEffectBar.BgEffectListener {

    private Context context;
    private BgSquareBar squareBar;

    private FrameLayout contentLayout;
    private View cancelButton;
    private View okButton;

    OnBgBarClickListener listener;

    /**
     * Passed to BgEffectBar to choose its icon; only TYPE_BLUR is used in this class.
     */
    public static int TYPE_BLUR = 1;
    public static int TYPE_MOSAIC = 2;
    public static int TYPE_TILE = 3;
    public static int TYPE_OTHER = 4;

    BgEffectBar effectBar;
    BlurBackground effectParams;
    BackgroundRes backgroundRes;
    boolean effectShown;

    CollageOperationView collageView;
    /**
     * While null, onBlurSelected is ignored; createDefaultParams caches it into each new
     * BlurBackground.
     */
    Bitmap blurBitmap;

    public CollageBackgroundBar(Context context) {
        this(context, (AttributeSet)null);
    }

    public CollageBackgroundBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageBackgroundBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcp_background_bar, this, true);
        cancelButton = findViewById(R.id.bg_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press closes one layer: first the square bar's hidden function area is
                // brought back, then an open effect bar is removed, and only when neither applies
                // does the host get onClose.
                if (squareBar != null && squareBar.isFunctionAreaHidden()) {
                    squareBar.showFunctionArea();
                }
                else if (effectBar != null) {
                    hideEffectBar();
                }
                else {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            }
        });
        okButton = findViewById(R.id.bg_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike cancel, these steps are not exclusive: the function area is restored and
                // the effect bar removed in the same press, and onConfirm is then sent whenever a
                // listener is set.
                if (squareBar != null && squareBar.isFunctionAreaHidden()) {
                    squareBar.showFunctionArea();
                }
                if (effectBar != null) {
                    hideEffectBar();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        findViewById(R.id.rl_Draw_four).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the cancel button.
                if (squareBar != null && squareBar.isFunctionAreaHidden()) {
                    squareBar.showFunctionArea();
                }
                else if (effectBar != null) {
                    hideEffectBar();
                }
                else {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            }
        });

        // Must be assigned before the addView call below, because the overridden addView forwards
        // to it.
        contentLayout = (FrameLayout)findViewById(R.id.bground_content);

        squareBar = new BgSquareBar(context);
        addView(squareBar);

        squareBar.setOnBgBarItemClickListener(new BgSquareBar.OnBgBarItemClickListener() {
            @Override
            public void onColorSelected(ColorBackgroundRes item) {
                if (listener != null) {
                    listener.onBackgroundSelected(item);
                }
            }

            @Override
            public void onImageSelected(StickerInfo item) {
                if (listener != null) {
                    listener.onBackgroundSelected(item);
                }
            }

            @Override
            public void onAddPhoto() {
                if (listener != null) {
                    listener.onPickImage();
                }
            }

            @Override
            public void onBlurSelected() {
                if (blurBitmap != null) {
                    showEffectBar();
                }
            }
        });
    }


    private void showEffectBar() {
        effectShown = true;
        effectParams = null;
        // collageView must have been set through setCollageView before the blur option is picked.
        backgroundRes = collageView.getBackGroundRes();

        float blevel = 0f;
        // An existing BlurBackground is reused and edited in place, so the slider and swatch start
        // from the current blur; anything else is replaced by a fresh one at level 0.6 built from
        // blurBitmap.
        if (backgroundRes != null && backgroundRes instanceof BlurBackground) {
            effectParams = (BlurBackground)backgroundRes;
            blevel = effectParams.getBlurLevel();
        }
        else {
            createDefaultParams();
            blevel = effectParams.getBlurLevel();
        }

        effectBar = new BgEffectBar(context,TYPE_BLUR);
        // A level from 0 to 1 becomes a progress from 0 to 100, e.g. 0.6 gives 60. The listener is
        // attached only after this, so the initial progress does not come back through
        // onProgressChanged2.
        effectBar.setProgressAndPosition((int) (blevel * 100), 0);
        effectBar.setBgEffectClickListner(this);
        // The stored type is the swatch index saved by onItemSelected, so reopening the bar marks
        // the same swatch; without a color item, the first swatch stays marked from the call
        // above.
        if(effectParams.getColorItem() != null) {
            int type = effectParams.getType();
            effectBar.selectItem(type);
        }
        addView(effectBar);
    }

    public void createDefaultParams() {
        effectParams = new BlurBackground();
        effectParams.cacheSource(blurBitmap);
        effectParams.setBlurLevel(0.6f);
    }

    private void hideEffectBar() {
        // Goes through the overridden removeView, so the bar is taken out of contentLayout;
        // clearing effectBar is what lets the button handlers see the editor as closed.
        // effectParams is kept.
        removeView(effectBar);
        effectShown = false;
        effectBar = null;
    }

    @Override
    public void onProgressChanged2(SeekBar seekBar) {
        if (effectParams != null) {
            // Progress maps back to a level, e.g. 37 becomes 0.37, and the same BlurBackground
            // object is sent on each change.
            effectParams.setBlurLevel(seekBar.getProgress() / 100.0f);

            if(listener != null) {
                listener.onBackgroundSelected(effectParams);
            }
        }
    }

    @Override
    public void onStopTrackingTouch2(SeekBar seekBar) {

    }

    @Override
    public void onItemSelected(ColorBackgroundRes item, int selectedIndex) {
        if (effectParams != null) {
            // The swatch index is kept as the type so that showEffectBar can restore the selection
            // later.
            effectParams.setType(selectedIndex);
            effectParams.setColorItem(item);
            if(listener != null) {
                listener.onBackgroundSelected(effectParams);
            }
        }
    }

    /**
     * onPickImage asks the host for a photo of its own (the add button or the blur bar's photo
     * selector); onClose backs out of the bar, onConfirm accepts it.
     */
    public interface OnBgBarClickListener {
        public void onPickImage();
        public void onClose();
        public void onConfirm();
        public void onBackgroundSelected(BackgroundRes selectedBackgroundRes);
    }

    @Override
    public void onSelectorClick() {
        if(listener != null) {
            listener.onPickImage();
        }
    }

    public void setCollageBgBarClickListener(OnBgBarClickListener l) {
        listener = l;
    }

    @Override
    public void addView(View child) {
        contentLayout.addView(child);
    }

    @Override
    public void removeView(View view) {

        contentLayout.removeView(view);
    }

    public void setCollageView(CollageOperationView collageView) {
        this.collageView = collageView;
    }

    /**
     * The crop runs through execute and sets blurBitmap only when its callback fires. The blur
     * option does nothing before that.
     */
    public void setblurUri(Uri uri) {
        BitmapCropper bitmapCropper = new BitmapCropper();
        bitmapCropper.init(getContext(), uri, 300);

        bitmapCropper.setOnBitmapCropListener(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                blurBitmap = bitmap;
            }
        });
        bitmapCropper.execute();

    }
}
