/*
 * Shows a full-screen promotional screen. The top, big, rate and install images each open the same
 * store listing through StoreLauncher, and the close image finishes the activity. onCreate first
 * requests full screen through system UI flags and the window fullscreen flag, then inflates the
 * layout and wires the views. setClickStyle gives the four tappable images press feedback by
 * dimming them while touched.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.store.StoreLauncher;

public class PicStickerDown extends Activity {

    private ImageView rateImage, topImage, bigImage, installImage, playImage, closeImage;

    /**
     * Above Honeycomb and below KitKat it hides the navigation and status bars. From KitKat on it
     * adds immersive sticky mode, so bars swiped into view hide again by themselves. At Honeycomb
     * and below it changes nothing.
     */
    protected void applyFullscreen() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyFullscreen();
        // Sets the window-level fullscreen flag as well, which hides the status bar on every
        // version, including those applyFullscreen skips.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_imagedownload_ad);
        bindViews();
    }

    private String pendingUrl = null;

    /**
     * Looks up every image view and attaches click and touch handlers; every view used must exist
     * in activity_imagedownload_ad or the listener calls fail.
     */
    private void bindViews() {
        topImage = (ImageView) findViewById(R.id.topimg);
        bigImage = (ImageView) findViewById(R.id.bigimg);
        rateImage = (ImageView) findViewById(R.id.reteimg);
        installImage = (ImageView) findViewById(R.id.installimg);
        playImage = (ImageView) findViewById(R.id.playimg);
        closeImage = (ImageView) findViewById(R.id.closeimg);

        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openStore(PicStickerDown.this, "image.download.repost.imagedownloaderforinstagram");
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openStore(PicStickerDown.this, "image.download.repost.imagedownloaderforinstagram");
            }
        });
        rateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openStore(PicStickerDown.this, "image.download.repost.imagedownloaderforinstagram");
            }
        });
        installImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openStore(PicStickerDown.this, "image.download.repost.imagedownloaderforinstagram");
            }
        });
        setClickStyle(topImage);
        setClickStyle(closeImage);
        setClickStyle(rateImage);
        setClickStyle(installImage);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Does nothing for a null view. The listener dims the view to 60% opacity on press and
     * restores it on release or cancel. It returns false, so the view's own touch handling still
     * runs and its click listener still fires.
     */
    public static void setClickStyle(final View view) {
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            view.setAlpha(0.6f);
                            break;

                        // Dragging off the view keeps it dimmed until the gesture ends with an up
                        // or cancel event.
                        case MotionEvent.ACTION_MOVE:
                            break;

                        case MotionEvent.ACTION_UP:
                            view.setAlpha(1f);
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            view.setAlpha(1f);
                            break;
                    }
                    return false;
                }
            });
        }
    }
}
