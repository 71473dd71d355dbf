/*
 * Lets the user cut a sticker out of an image, either by drawing a free outline or by picking a
 * preset shape, then saves the result as a PNG and returns its path. onCreate reads the image Uri
 * from a share intent or a "uri" extra, builds the views, and loads the bitmap into the cutout
 * layout. The drawMode flag is changed only by showDrawMode and showShapeMode. It decides how the
 * cutout layout behaves and whether an empty cutout blocks saving. Saving runs on a worker thread
 * that replaces cutoutBitmap while holding the activity's lock, which onDestroy also takes before
 * recycling it, and then posts message 1 to the handler to close the screen.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.FragmentBlurTemplateBaseActivity;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapLoader;
import photo.imageditor.beautymaker.collage.grid.lib.storage.FolderNameUtil;
import photo.imageditor.beautymaker.collage.grid.lib.preference.PreferenceUtil;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.cache.BitmapStore;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.adapter.ShapeAdapter;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.shape.ShapeItem;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.view.CutoutShapeLayout;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.view.CutoutView;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.view.NewCutoutLayout;

public class ConstructNewActivity extends FragmentBlurTemplateBaseActivity {

    private NewCutoutLayout cutoutLayout;
    /**
     * Source image, taken from the share stream or from the "uri" string extra; when it stays null
     * no bitmap is loaded into the cutout layout.
     */
    private Uri imageUri;
    /**
     * Last bitmap produced by the save thread; both that thread and onDestroy read or recycle it
     * only inside synchronized (this).
     */
    private Bitmap cutoutBitmap;
    /**
     * True for free drawing, false for a preset shape. It starts true, so a showDrawMode call does
     * nothing until showShapeMode has first set it to false.
     */
    private Boolean drawMode = true;
    private FrameLayout drawButton, shapeButton, clearButton, guideLayout;
    private CutoutShapeLayout cutoutShapeLayout;
    private LinearLayout templateLayout;
    private ImageView cutImageView, templateImageView;
    /**
     * Path of the full-size sticker file, set by the save thread and sent back to the caller by
     * finishWithResult.
     */
    private String resultPath;
    private List<String> pathList = new ArrayList<String>();
    // 0 only hides the progress, 1 also returns the saved sticker to the caller
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissDialogAndFragment();
                    break;
                case 1:
                    dismissDialogAndFragment();
                    finishWithResult();
                    break;
                default:
                    break;
            }
        }
    };
    private Map<String, ShapeItem> stickerItems = new HashMap();
    /**
     * Slide-up animation for the shape panel, built once on first use from the panel height at
     * that moment and reused on every later entry into shape mode.
     */
    private TranslateAnimation slideAnimation;

    /**
     * Returns result code 4132 with the saved sticker's path in the "data" extra and closes the
     * activity; it runs only from handler message 1, which the save thread sends after setting
     * resultPath.
     */
    private void finishWithResult() {
        Intent i = new Intent();
        i.putExtra("data", resultPath);
        setResult(4132, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ds_activity_cutout);
        Intent i = getIntent();
        String action = i.getAction();
        String type = i.getType();
        // A shared image arrives as an ACTION_SEND stream, and a share without a stream shows a
        // warning and finishes; any other launch reads a plain "uri" string extra instead.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                this.imageUri = (Uri) i.getParcelableExtra(Intent.EXTRA_STREAM);
                if (this.imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else if (i != null) {
            String uri = i.getStringExtra("uri");
            if (uri != null) {
                this.imageUri = Uri.parse(uri);
            }
        }
        setupViews();
        if (imageUri != null) {
            showDialogsSafely();
            // The dialog shown just above stays up until this callback runs, which dismisses it
            // and hands the loaded bitmap to the cutout layout if that view exists.
            BitmapLoader.loadBitmap(this, imageUri, 1200, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap object) {
                    dismissDialogAndFragment();
                    if (cutoutLayout != null) {
                        cutoutLayout.setEditBitmap(object);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    private void setupViews() {
        guideLayout = (FrameLayout) findViewById(R.id.cutout_content);
        templateLayout = (LinearLayout) findViewById(R.id.temptype_ll);
        // isFirstLaunch also stores the flag, so the guide overlay appears only on the first
        // opening of this screen.
        if (isFirstLaunch()) {
            showGuide();
        }
        cutoutLayout = (NewCutoutLayout) findViewById(R.id.layout_cutout_new);
        FrameLayout backButton = (FrameLayout) findViewById(R.id.btn_cutoutback);
        FrameLayout editButton = (FrameLayout) findViewById(R.id.btn_cutout);
        clearButton = (FrameLayout) findViewById(R.id.btn_cutclear);
        drawButton = (FrameLayout) findViewById(R.id.btn_draw);
        shapeButton = (FrameLayout) findViewById(R.id.btn_shape);
        cutImageView = (ImageView) findViewById(R.id.img_cut);
        templateImageView = (ImageView) findViewById(R.id.img_template);
        // Ripple drawables need API 21, so older devices keep the backgrounds from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backButton.setBackgroundResource(R.drawable.ripple_bg);
            editButton.setBackgroundResource(R.drawable.ripple_bg);
        }
        // The guard keeps the shape panel from being added to templateLayout twice.
        if (cutoutShapeLayout == null) {
            cutoutShapeLayout = new CutoutShapeLayout(getApplicationContext());
            templateLayout.addView(cutoutShapeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        drawButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrawMode();
            }
        });
        shapeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShapeMode();
            }
        });
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cutoutShapeLayout != null) {
                    // Slides the shape panel down by its own height over 200 ms before the save
                    // begins.
                    Animation cutoutShapeLayoutAnimation = new TranslateAnimation(0f, 0f, 0f, (float) cutoutShapeLayout.getHeight());
                    cutoutShapeLayoutAnimation.setDuration(200);
                    cutoutShapeLayout.startAnimation(cutoutShapeLayoutAnimation);
                }

                // In draw mode, when isCutoutEnabled() is false, the diysticker_isnull toast is
                // shown and nothing is saved.
                if (drawMode && !cutoutLayout.isCutoutEnabled()) {
                    Toast.makeText(ConstructNewActivity.this, getText(R.string.diysticker_isnull), Toast.LENGTH_SHORT).show();
                    return;
                }
                // saves the full sticker and its small copy off the UI thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogsSafely();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Holding the activity's lock keeps onDestroy from recycling cutoutBitmap
                        // while it is replaced and written; any earlier bitmap is recycled first
                        // so only the newest result is kept.
                        synchronized (ConstructNewActivity.this) {
                            if (!(cutoutBitmap == null || cutoutBitmap.isRecycled())) {
                                cutoutBitmap.recycle();
                                cutoutBitmap = null;
                            }
                            cutoutBitmap = cutoutLayout.getResultBitmap();
                            // Both sticker folders sit under a folder named from the package on
                            // external storage, and mkdirs runs only when a folder is missing.
                            String rootDirPath = Environment.getExternalStorageDirectory().getPath() + "/" + FolderNameUtil.getFolderName(ConstructNewActivity.this.getApplicationContext().getPackageName());
                            String stickerDirPath = rootDirPath + DiyConstructActivity.stickerDir;
                            File stickerDir = new File(stickerDirPath);
                            if (!stickerDir.exists()) {
                                stickerDir.mkdirs();
                            }
                            String smallStickerDirPath = rootDirPath + DiyConstructActivity.smallStickerDir;
                            File smallStickerDir = new File(smallStickerDirPath);
                            if (!smallStickerDir.exists()) {
                                smallStickerDir.mkdirs();
                            }
                            // The full-size and small copies share one name built from the current
                            // time in milliseconds, each stored in its own folder.
                            String pngName = "diy_" + System.currentTimeMillis() + ".png";
                            resultPath = stickerDirPath + "/" + pngName;

                            BitmapStore.saveBitmap(smallStickerDirPath + "/" + pngName, resultPath, cutoutBitmap);
                        }

                        // Sent after the lock is released; the handler then dismisses the dialog
                        // and finishes with resultPath.
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });
        clearButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button is visible only in draw mode, so this resets a drawn outline.
                cutoutLayout.resetCutout();
            }
        });
        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
            @Override
            public void onPointerMove() {
            }
        });
        // Runs after 350 ms. Because drawMode starts true, showDrawMode alone would return at
        // once; calling showShapeMode first sets it to false, so the following showDrawMode really
        // applies draw mode.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cutoutLayout.setLocationParam(ConstructNewActivity.this);
                showShapeMode();
                showDrawMode();
            }
        }, 350);
    }

    /**
     * Does nothing if already in draw mode.
     */
    public void showDrawMode() {
        // Swaps the tab icons to the cut-selected state, puts the cutout layout into free drawing
        // and shows the clear button.
        if (!drawMode) {
            drawMode = true;
            Glide.with(getBaseContext()).load(Integer.valueOf(R.drawable.pic_collage_cut_selected0)).into(cutImageView);
            Glide.with(getBaseContext()).load(Integer.valueOf(R.drawable.pic_collage_template)).into(templateImageView);
            cutoutLayout.setIsDiy(true);
            cutoutLayout.setDraw(true);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if already in shape mode. Shape 1 is applied as the default, and INVISIBLE
     * keeps the clear button's space.
     */
    public void showShapeMode() {
        // Swaps the tab icons to the template-selected state, applies preset shape 1 to the cutout
        // layout and slides the shape panel in.
        if (drawMode) {
            drawMode = false;
            Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.pic_collage_cut0)).into(cutImageView);
            Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.pic_collage_template_selected)).into(templateImageView);
            cutoutLayout.setIsDiy(false);
            cutoutLayout.setCutoutShape(1, Boolean.valueOf(false));
            cutoutLayout.setDraw(false);
            clearButton.setVisibility(View.INVISIBLE);
            cutoutLayout.setCutoutShape(1, Boolean.valueOf(false));
            cutoutLayout.setDraw(false);
            clearButton.setVisibility(View.INVISIBLE);
            // A zero delay still posts the slide, so it runs after this method has returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The start offset equals the panel height, so the panel slides from just
                    // below its final place up to it.
                    if (slideAnimation == null) {
                        slideAnimation = new TranslateAnimation(0f, 0f, (float) cutoutShapeLayout.getHeight(), 0f);
                    }
                    slideAnimation.setDuration(200);
                    templateLayout.startAnimation(slideAnimation);
                    templateLayout.setVisibility(View.VISIBLE);
                }
            }, 0);
            // The listener is set again on each entry into shape mode. Position 0 returns to draw
            // mode; any other position applies that shape, e.g. tapping item 3 calls
            // setCutoutShape(3, true), and the following showShapeMode returns at once because
            // drawMode is already false.
            cutoutShapeLayout.OnItemClickListner(new ShapeAdapter.OnShapeClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position == 0) {
                        showDrawMode();
                        return;
                    }
                    StickerInfo info = (StickerInfo) view.getTag();
                    cutoutLayout.setCutoutShape(position, Boolean.valueOf(true));
                    showShapeMode();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes the same lock as the save thread, so a bitmap that is being written is not
        // recycled at the same time.
        synchronized (this) {
            if (!(cutoutBitmap == null || cutoutBitmap.isRecycled())) {
                cutoutBitmap.recycle();
                cutoutBitmap = null;
            }
        }
    }

    /**
     * Shows a 600 by 600 guide image centered on a translucent black overlay; a tap hides the
     * whole overlay along with the image inside it.
     */
    private void showGuide() {
        guideLayout.setVisibility(View.VISIBLE);
        ImageView image = new ImageView(this);
        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.guide)).override(600, 600).into(image);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        guideLayout.addView(image, layoutParams);
        guideLayout.setBackgroundColor(Color.parseColor("#99000000"));
        guideLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    private boolean isFirstLaunch() {
        // Returns false once the "diy"/"first" preference holds "1"; otherwise it stores "1" and
        // returns true, so later calls return false.
        if ("1".equals(PreferenceUtil.getValue(getApplicationContext(), "diy", "first"))) {
            return false;
        }
        markFirstLaunch();
        return true;
    }

    private void markFirstLaunch() {
        PreferenceUtil.putValue(getApplicationContext(), "diy", "first", "1");
    }
}
