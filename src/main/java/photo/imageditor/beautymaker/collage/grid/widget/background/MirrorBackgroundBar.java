/*
 * Works like CollageBackgroundBar but reads the current background from a MirrorView and reports
 * to a MirrorBgListener, whose events differ. Cancel with nothing else open sends onCancel, while
 * both the add-photo item and the blur bar's photo selector send onClose. A swatch and image panel
 * sits in contentLayout. Choosing blur adds a BgEffectBar to the same frame once setblurUri has
 * supplied a bitmap. Slider and swatch changes update one BlurBackground and pass it to
 * onBackgroundChanged. The ok button closes any open layer and then sends onConfirm.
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
import photo.imageditor.beautymaker.collage.grid.mirror.view.MirrorView;

public class MirrorBackgroundBar extends FrameLayout implements BgEffectBar.BgEffectListener {

    private Context context;
    private BgSquareBar squareBar;

    private FrameLayout contentLayout;
    private View cancelButton;
    private View okButton;

    MirrorBgListener listener;

    public static int TYPE_BLUR = 1;
    public static int TYPE_MOSAIC = 2;
    public static int TYPE_TILE = 3;
    public static int TYPE_OTHER = 4;

    BgEffectBar effectBar;
    BlurBackground effectParams;
    BackgroundRes backgroundRes;
    boolean effectShown;

    MirrorView mirrorView;
    Bitmap blurBitmap;

    public MirrorBackgroundBar(Context context) {
        this(context, (AttributeSet)null);
    }

    public MirrorBackgroundBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorBackgroundBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
                // Closes one layer per press, innermost first: the hidden function area, then the
                // effect bar, and only then onCancel.
                if (squareBar != null && squareBar.isFunctionAreaHidden()) {
                    squareBar.showFunctionArea();
                }
                else if (effectBar != null) {
                    hideEffectBar();
                }
                else {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }
        });
        okButton = findViewById(R.id.bg_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not exclusive: every open layer closes in one press before onConfirm is sent.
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

        // Needed before the addView below, since that override forwards here.
        contentLayout = (FrameLayout)findViewById(R.id.bground_content);

        squareBar = new BgSquareBar(context);
        addView(squareBar);

        squareBar.setOnBgBarItemClickListener(new BgSquareBar.OnBgBarItemClickListener() {
            @Override
            public void onColorSelected(ColorBackgroundRes item) {
                if (listener != null) {
                    listener.onBackgroundChanged(item);
                }
            }

            @Override
            public void onImageSelected(StickerInfo item) {
                if (listener != null) {
                    listener.onBackgroundChanged(item);
                }
            }

            @Override
            public void onAddPhoto() {
                if (listener != null) {
                    // The add-photo item sends onClose, not a separate pick request.
                    listener.onClose();
                }
            }

            @Override
            public void onBlurSelected() {
                // Does nothing until the crop started by setblurUri has delivered blurBitmap.
                if (blurBitmap != null) {
                    showEffectBar();
                }
            }
        });
    }


    private void showEffectBar() {
        effectShown = true;
        effectParams = null;
        // mirrorView must have been set through setMirrorView first.
        backgroundRes = mirrorView.getBackGroundRes();

        float blevel = 0f;
        // A current BlurBackground is edited in place; anything else is replaced by a new one at
        // level 0.6 built from blurBitmap.
        if (backgroundRes != null && backgroundRes instanceof BlurBackground) {
            effectParams = (BlurBackground)backgroundRes;
            blevel = effectParams.getBlurLevel();
        }
        else {
            createDefaultParams();
            blevel = effectParams.getBlurLevel();
        }

        effectBar = new BgEffectBar(context,TYPE_BLUR);
        // Level 0.6 becomes progress 60; since the listener is attached afterwards, this initial
        // value is not reported back.
        effectBar.setProgressAndPosition((int) (blevel * 100), 0);
        effectBar.setBgEffectClickListner(this);
        // type holds the swatch index saved by onItemSelected, so the same swatch is marked again.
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
        // Clearing effectBar is what the button handlers test to see the editor as closed.
        removeView(effectBar);
        effectShown = false;
        effectBar = null;
    }

    @Override
    public void onProgressChanged2(SeekBar seekBar) {
        if (effectParams != null) {
            // For example, progress 45 sets level 0.45, and the same BlurBackground is sent on
            // each change.
            effectParams.setBlurLevel(seekBar.getProgress() / 100.0f);

            if(listener != null) {
                listener.onBackgroundChanged(effectParams);
            }
        }
    }

    @Override
    public void onStopTrackingTouch2(SeekBar seekBar) {

    }

    @Override
    public void onItemSelected(ColorBackgroundRes item, int selectedIndex) {
        if (effectParams != null) {
            effectParams.setType(selectedIndex);
            effectParams.setColorItem(item);
            if(listener != null) {
                listener.onBackgroundChanged(effectParams);
            }
        }
    }

    public interface MirrorBgListener {
        public void onClose();
        public void onCancel();
        public void onConfirm();
        public void onBackgroundChanged(BackgroundRes selectedBackgroundRes);
    }

    @Override
    public void onSelectorClick() {
        // The photo selector inside the blur bar also maps to onClose.
        if(listener != null) {
            listener.onClose();
        }
    }

    public void setCollageBgBarClickListener(MirrorBgListener l) {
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

    public void setMirrorView(MirrorView mirrorView) {
        this.mirrorView = mirrorView;
    }

    /**
     * Starts the crop with execute; blurBitmap is set only when its callback fires, so picking
     * blur does nothing before then.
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
