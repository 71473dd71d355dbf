/*
 * Shows the user's saved DIY stickers in a three-column grid and hands the chosen sticker's
 * full-size path back to the caller. Tapping the first cell opens the gallery. Glide loads the
 * picked image, and once it loads, the image goes to ConstructNewActivity, whose returned path is
 * sent back the same way. Picks collect in selectedPaths, and returnResult puts them under the
 * "data" extra. The static allowTouchExit flag is shared between two listeners: the scroll
 * listener clears and restores it, and the swipe gesture closes the screen only while it is set.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.debug.log.DebugLog;

import java.util.ArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.FragmentBlurTemplateBaseActivity;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.adapter.DiyStickerAdapter;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.shape.GestureTouchListener;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.shape.RecyclerScrollListener;

public class DiyConstructActivity
        extends FragmentBlurTemplateBaseActivity {
    private FrameLayout contentPanel;
    private ImageView topLine, initImage;
    private RecyclerView gridView;
    private DiyStickerAdapter stickerAdapter;
    public static String stickerDir = "/.diysticker";
    /**
     * The adapter scans this folder for icons, and a full-size path is the icon path with every
     * "_small" removed, which turns this folder name into stickerDir.
     */
    public static String smallStickerDir = "/.diysticker_small";
    /**
     * The copy of stickerDir kept by the collage editor; BitmapStore.backupFile copies into the
     * folder beside the file's own whose name ends in "_backup".
     */
    public static String stickerBackupDir = stickerDir + "_backup";
    /**
     * Paths handed back to the caller; a path is added per pick, just before returnResult ends the
     * screen.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    // cleared while the grid scrolls, so a gesture only closes the screen when the grid is at rest
    public static volatile boolean allowTouchExit = true;
    private RelativeLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_diy_sicker);
        // The flag is static, so it keeps its value from an earlier instance; resetting it lets a
        // swipe close this screen until the first scroll.
        allowTouchExit = true;
        AdConfig.putBoolean(this, AdConfig.AdConfigKey.ISSHOWDIY, false);
        // Views are bound first because setupAdapter and setupScrollListeners both use gridView.
        bindViews();
        setupAdapter();
        setupScrollListeners();
    }

    private void setupAdapter() {
        stickerAdapter = new DiyStickerAdapter(this);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.setAdapter(stickerAdapter);
        stickerAdapter.setOnItemMessageListener(new DiyStickerAdapter.OnItemMessageListener() {

        });
        stickerAdapter.setOnItemClickListener(new DiyStickerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {

                // the first cell picks a new picture from the gallery
                if (position == 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // In delete mode a tap on a sticker does nothing; only the long press that
                    // toggles the mode and the delete buttons act.
                    if (!stickerAdapter.isDeleteMode()) {
                        // Cell n shows list entry n - 1; the guard skips a position past the list,
                        // but the screen still closes, returning whatever paths were collected.
                        if (position - 1 < stickerAdapter.getStickerList().size()) {
                            // Removing every "_small" maps an icon path to its full-size sticker,
                            // e.g. <root>/.diysticker_small/a_small.png becomes
                            // <root>/.diysticker/a.png.
                            selectedPaths.add(stickerAdapter.getStickerList().get(position - 1)
                                    .getImageFileName().replace("_small", ""));
                        }

                        returnResult();
                    }
                }
            }
        });

        stickerAdapter.setOnItemLongClickListener(new DiyStickerAdapter.OnItemLongClickListener() {

            @Override
            public void onItemLongClick(
                    AdapterView<?> parent, View view, int position, long id) {
                // Each long press flips delete mode; setDeleteMode rebinds every cell to show or
                // hide its delete button.
                stickerAdapter.setDeleteMode(!stickerAdapter.isDeleteMode());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The placeholder image shows only when no stickers were found; the list is filled when
        // the adapter is built and again after a delete.
        if (stickerAdapter.getStickerList().size() == 0) {
            initImage.setVisibility(View.VISIBLE);
        } else {
            initImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code and a non-null Intent choose the branch; resultCode is not read,
        // so a child that finishes without an Intent is ignored.
        if ((data != null) && (requestCode == 0)) {
            final Uri uri = data.getData();

            // The image goes through Glide first, so an unreadable pick shows a toast instead of
            // opening the editor; the load target is the nullimg_test view.
            Glide.with(this.getApplicationContext()).load(uri).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if ((e != null) && (e.getMessage() != null)) {
                        Toast.makeText(DiyConstructActivity.this.getApplicationContext(),
                                DiyConstructActivity.this.getText(R.string.imgload_faile), Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Returning false lets Glide go on with its normal failure handling on the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                 DataSource dataSource, boolean isFirstResource) {
                    Intent i = new Intent(DiyConstructActivity.this.getApplicationContext(),
                            ConstructNewActivity.class);
                    // The editor gets the Uri as a string and answers request code 4132 with the
                    // new sticker's path in its "data" extra.
                    i.putExtra("uri", uri.toString());
                    startActivityForResult(i, 4132);
                    return false;
                }
            }).into((ImageView) findViewById(R.id.nullimg_test));

        } else if ((data != null) && (requestCode == 4132)) {
            selectedPaths.add(data.getStringExtra("data"));
            returnResult();
        }

    }

    public void returnResult() {
        Intent resultIntent = new Intent();
        resultIntent.putStringArrayListExtra("data", selectedPaths);
        // The paths travel with RESULT_CANCELED, so callers must look for the "data" extra rather
        // than test for RESULT_OK.
        setResult(RESULT_CANCELED, resultIntent);
        finish();
        // An enter animation of 0 leaves the screen underneath unanimated while this one leaves
        // with down_hide_anim_quick.
        DiyConstructActivity.this.overridePendingTransition(0, R.anim.down_hide_anim_quick);
    }

    @Override
    public void onBackPressed() {
        // Code 1044 marks a plain dismissal without a sticker; the top line's click returns the
        // same code.
        setResult(1044);
        finish();
        DiyConstructActivity.this.overridePendingTransition(0, R.anim.down_hide_anim_quick);
    }

    private void bindViews() {
        contentPanel = (FrameLayout) findViewById(R.id.contentPanel);
        topLine = (ImageView) findViewById(R.id.diysicker_topline);
        gridView = (RecyclerView) findViewById(R.id.diysicker_grid);
        rootView = (RelativeLayout) findViewById(R.id.rootview);
        initImage = (ImageView) findViewById(R.id.diysticker_init);

        Glide.with(getBaseContext()).load(Integer.valueOf(R.drawable.img_yingtao)).into(initImage);

        topLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setResult(1044);
                finish();
                DiyConstructActivity.this.overridePendingTransition(0, R.anim.down_hide_anim_quick);
            }
        });
    }

    private void setupScrollListeners() {
        gridView.addOnItemTouchListener(new GestureTouchListener(this, new GestureTouchListener.OnGestureListener() {
            @Override
            public void onSwipe(View view, int pos) {
                // A swipe closes the screen without setResult, so the caller gets RESULT_CANCELED
                // and no Intent.
                if (allowTouchExit) {
                    finish();
                    DiyConstructActivity.this.overridePendingTransition(0, R.anim.down_hide_anim_quick);
                }
            }

            @Override
            public void onSingleTap(View view, int pos) {
            }

            @Override
            public void onLongPress(View view, int pos) {
            }

        }));
        gridView.addOnScrollListener(new RecyclerScrollListener() {


            @Override
            public void onScrollUp() {
                super.onScrollUp();
                // The values 1, 2, 3 and 4 are logged with DebugLog.log for up, down, top and bottom.
                DebugLog.log(1);
                // Any scroll movement clears the flag, so a gesture made while the grid moves
                // cannot close the screen.
                allowTouchExit = false;
            }

            @Override
            public void onScrollDown() {
                super.onScrollDown();
                DebugLog.log(2);
                allowTouchExit = false;
            }

            @Override
            public void onScrollTop() {
                super.onScrollTop();
                // The flag comes back only once 100 ms have passed after the grid reaches its top;
                // the field is volatile, so this write from another thread is seen by the UI
                // thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(100);
                            allowTouchExit = true;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }).start();


                DebugLog.log(3);
            }

            @Override
            public void onScrollBottom() {
                super.onScrollBottom();
                DebugLog.log(4);
                // Reaching the bottom keeps exit blocked; only reaching the top restores it.
                allowTouchExit = false;
            }
        });
    }

}
