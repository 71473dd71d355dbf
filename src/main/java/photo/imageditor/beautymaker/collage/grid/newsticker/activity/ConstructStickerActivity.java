/*
 * Lets the user cut a region out of a loaded image, by drawing or by picking a mask shape, and
 * turns the cut-out into a new sticker. onCreate takes the image URI from a shared image or from a
 * "uri" extra. onResume loads that image into the CutoutLayout and posts message 0 to close the
 * progress dialog. The cutout button saves the layout's result bitmap as a PNG on a worker thread,
 * records it in stickerNames and stickerMap, and posts message 1. The main thread then publishes
 * both to StickerRegistry and finishes. The stickerMap monitor guards resultBitmap and both
 * collections across the worker thread, returnResult and onDestroy.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity;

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
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.FragmentBlurTemplateBaseActivity;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapLoader;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropListener;
import photo.imageditor.beautymaker.collage.grid.lib.storage.FolderNameUtil;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.preference.PreferenceUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.view.CutoutView;
import photo.imageditor.beautymaker.collage.grid.newsticker.cutout.widget.CutoutLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.cutout.widget.CutoutShapeLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.cutout.widget.adapter.ShapeAdapter;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.StickerRegistry;

/**
 * The progress and system-UI helpers it calls, such as showDialogsSafely, dismissDialogAndFragment
 * and hideSystemUi, are inherited from FragmentBlurTemplateBaseActivity.
 */
public class ConstructStickerActivity extends FragmentBlurTemplateBaseActivity {

    /**
     * Stays null when neither a shared image stream nor a "uri" extra arrives, and onResume then
     * loads nothing.
     */
    private Uri imageUri;
    private CutoutLayout cutoutLayout;
    private CutoutShapeLayout shapeLayout;
    private FrameLayout btnShape, btnDraw;
    /**
     * Holds the latest cut-out; it is recycled before being replaced and again in onDestroy,
     * always under the stickerMap lock.
     */
    private Bitmap resultBitmap;
    /**
     * File names of saved stickers, in order of creation; each name is also the key of its entry
     * in stickerMap.
     */
    private List<String> stickerNames = new ArrayList<String>();

    /**
     * Message 0 only closes the progress UI, after an image load or a failed save; message 1
     * closes it and hands the collected stickers back to the caller.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    dismissDialogAndFragment();
                }
                break;

                case 1: {

                    dismissDialogAndFragment();
                    // Passes the live fields; returnResult copies them under the lock before
                    // publishing.
                    returnResult(stickerNames, stickerMap);
                }
                break;
            }
        }
    };

    private String outputPath;
    /**
     * Besides mapping names to loaders, this object is the monitor shared by the save thread,
     * returnResult and onDestroy.
     */
    private Map<String, StickerBitmapLoader> stickerMap = new HashMap<>();
    private FrameLayout cutoutContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blurcollage_cutout);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A share intent with a non-image MIME type takes neither branch, so imageUri stays null
        // and no image is loaded.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    // finish() does not end onCreate, so initViews below still runs before the
                    // activity closes.
                    finish();
                }
            }
        } else {
            if (intent != null) {
                String uri = intent.getStringExtra("uri");
                if (uri != null) {
                    imageUri = Uri.parse(uri);
                }
            }
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();

        // Runs on every resume, so coming back to the activity loads the image again and hands the
        // layout a fresh bitmap.
        if (imageUri != null) {
            showDialogsSafely();
            BitmapLoader.loadBitmap(this, imageUri, 800, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {

                    if (cutoutLayout != null) {
                        cutoutLayout.setEditBitmap(bitmap);
                    }
                    // Sent even when the layout is missing, so the dialog opened above is always
                    // dismissed once loading ends.
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    private void initViews() {
        cutoutContent = (FrameLayout) findViewById(R.id.cutout_content);
        // isFirstUse also writes the flag, so the tip overlay appears only on the very first
        // visit.
        if (isFirstUse()) {
            showTipOverlay();
        }

        cutoutLayout = (CutoutLayout) findViewById(R.id.layout_cutout);
        FrameLayout btnBack = (FrameLayout) findViewById(R.id.btn_cutoutback);
        FrameLayout btnCutout = (FrameLayout) findViewById(R.id.btn_cutout);
        btnDraw = (FrameLayout) findViewById(R.id.btn_draw);
        btnShape = (FrameLayout) findViewById(R.id.btn_shape);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnBack.setBackgroundResource(R.drawable.ripple_bg);
            btnCutout.setBackgroundResource(R.drawable.ripple_bg);
            btnDraw.setBackgroundResource(R.drawable.ripple_bg);
            btnShape.setBackgroundResource(R.drawable.ripple_bg);
        }

        // Draw mode is the starting mode, so its button starts highlighted and the shape button
        // does not.
        btnDraw.setBackgroundColor(Color.parseColor("#4285f4"));

        // Switching to draw slides the shape panel down, detaches it and nulls it, so the next
        // showShapePanel builds a new panel and resets the mask to the first shape.
        btnDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDraw.setBackgroundColor(Color.parseColor("#4285f4"));
                btnShape.setBackgroundColor(Color.parseColor("#00000000"));
                cutoutLayout.setDraw(true);
                if (shapeLayout != null) {
                    Animation am = new TranslateAnimation(0, 0,
                            0, shapeLayout.getHeight());
                    am.setDuration(200);
                    shapeLayout.startAnimation(am);
                    cutoutLayout.removeView(shapeLayout);
                    shapeLayout = null;
                }
            }
        });

        btnShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDraw.setBackgroundColor(Color.parseColor("#00000000"));
                btnShape.setBackgroundColor(Color.parseColor("#4285f4"));
                showShapePanel();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Closes any open shape panel first, then saves only when the layout reports it is ready;
        // otherwise the tap does nothing.
        btnCutout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shapeLayout != null) {
                    Animation am = new TranslateAnimation(0, 0,
                            0, shapeLayout.getHeight());
                    am.setDuration(200);
                    shapeLayout.startAnimation(am);
                    cutoutLayout.removeView(shapeLayout);
                    shapeLayout = null;
                }
                if (cutoutLayout.isReady()) {
                    // Saving runs off the main thread, and its outcome reaches the UI only through
                    // handler messages 0 and 1.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (stickerMap) {
                            showDialogsSafely();
                            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                                resultBitmap = null;
                            }
                            resultBitmap = cutoutLayout.getResultBitmap();

                            String packageName = getApplicationContext().getPackageName();
                            String dirName = FolderNameUtil.getFolderName(packageName);
                            // Target folder is <external storage>/<folder name for this
                            // package>/diy, created on first use.
                            String cachePath = Environment.getExternalStorageDirectory().getPath() + "/" + dirName + "/diy";
                            File tempFile = new File(cachePath);
                            if (!tempFile.exists()) {
                                tempFile.mkdirs();
                            }
                            // A millisecond timestamp keeps the names of successive saves apart
                            // within the folder.
                            String outputFile = "diy_" + System.currentTimeMillis() + ".png";
                            outputPath = cachePath + "/" + outputFile;
                            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                                // A false return from compress is turned into an IOException, so a
                                // failed write sends message 0 and no sticker is registered.
                                if (!resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                                    throw new IOException("PNG compression failed");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(0);
                                return;
                            }

                            // The loader points both its image and its icon at the same cached PNG
                            // file.
                            StickerBitmapLoader stickerBitmapLoader = new StickerBitmapLoader();
                            stickerBitmapLoader.setName(outputFile);
                            stickerBitmapLoader.setImageType(BackgroundRes.IconType.CACHE);
                            stickerBitmapLoader.setIconType(BackgroundRes.IconType.CACHE);
                            stickerBitmapLoader.setIconFileName(outputPath);
                            stickerBitmapLoader.setImageFileName(outputPath);

                            stickerNames.add(stickerBitmapLoader.getName());
                            stickerMap.put(stickerBitmapLoader.getName(), stickerBitmapLoader);
                            handler.sendEmptyMessage(1);
                            }
                        }
                    }).start();
                }
            }
        });

        // Any pointer move on the cutout hides a visible shape panel but keeps it attached, so
        // showShapePanel can show it again without rebuilding it.
        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
            @Override
            public void onPointerMove() {
                if (shapeLayout != null && shapeLayout.getVisibility() == View.VISIBLE) {
                    Animation am = new TranslateAnimation(0, 0,
                            0, shapeLayout.getHeight());
                    am.setDuration(200);
                    shapeLayout.startAnimation(am);
                    shapeLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cutoutLayout.setLocationParam(ConstructStickerActivity.this);
            }
        }, 350);
    }

    /**
     * Copies the list and map while holding the lock, so the registry gets a snapshot. The result
     * intent carries no extras, and the caller reads the stickers from StickerRegistry after
     * result code 4098.
     */
    public void returnResult(List<String> stickerNames, Map<String, StickerBitmapLoader> stickerMap) {
        Intent intent = new Intent();
        synchronized (this.stickerMap) {
            StickerRegistry.stickerIdList = new ArrayList<>(stickerNames);
            StickerRegistry.stickerMap = new HashMap<>(stickerMap);
        }
        setResult(4098, intent);
        finish();
    }

    // for showing mask shape panel
    private void showShapePanel() {
        // The first call adds the panel along the bottom of the cutout layout and applies asset
        // shape 01 with mode 1. It also turns drawing off. Later calls reuse that panel.
        if (shapeLayout == null) {
            shapeLayout = new CutoutShapeLayout(this);
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            lParams.gravity = Gravity.BOTTOM;
            cutoutLayout.addView(shapeLayout, lParams);
            cutoutLayout.setMaskWithMode(BitmapUtils.loadAssetBitmap(getResources(), "shape/icon/01.png", 1), 1);
            cutoutLayout.setDraw(false);
        }
        // The panel is hidden now and slid up from its own height after 100 ms; getHeight is read
        // only when the delayed runnable runs.
        shapeLayout.setVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The draw button can detach and null the panel within those 100 ms.
                if (shapeLayout == null) return;
                Animation am = new TranslateAnimation(0, 0,
                        shapeLayout.getHeight(), 0);
                am.setDuration(200);
                shapeLayout.startAnimation(am);
                shapeLayout.setVisibility(View.VISIBLE);
            }
        }, 100);

        // The listener is set again on every call. Item position p selects mask mode p + 1, so
        // item 0 gives mode 1, the same mode as the initial asset shape.
        shapeLayout.OnItemClickListner(new ShapeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Bitmap sticker = ((StickerInfo) (itemView.getTag())).getLocalImageBitmap();
                cutoutLayout.setMaskWithMode(sticker, position + 1);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recycle bitmaps, once a cutout thread still saving has finished with them
        synchronized (stickerMap) {
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
                resultBitmap = null;
            }
        }
    }

    /**
     * Dims the content area with translucent black behind a centered image; a tap anywhere on it
     * hides the overlay.
     */
    private void showTipOverlay() {
        cutoutContent.setVisibility(View.VISIBLE);
        ImageView tipImage = new ImageView(this);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        cutoutContent.addView(tipImage, flp);
        cutoutContent.setBackgroundColor(Color.parseColor("#99000000"));
        cutoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutoutContent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns true only when the "first" value under "diy" is not "1", and stores "1" before
     * returning, so every later call returns false.
     */
    private boolean isFirstUse() {
        String _f = PreferenceUtil.getValue(getApplicationContext(), "diy", "first");
        if ("1".equals(_f))
            return false;
        markFirstUse();
        return true;
    }

    private void markFirstUse() {
        PreferenceUtil.putValue(getApplicationContext(), "diy", "first", "1");
    }
}
