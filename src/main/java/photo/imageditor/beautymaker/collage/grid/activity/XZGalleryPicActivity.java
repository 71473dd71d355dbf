/*
 * Shows a photo picker whose pages are image folders, one GalleryPicFragment each, with an "all"
 * page first, and collects picks into the static selectedUris list. Picks arrive three ways: taps
 * in a page through onMediaSelected, camera capture through request code 6, and the system picker
 * through request code 9. The last two both go through handleSelectedUri. The start mode and
 * boolean extras read in onCreate decide the flow. When the limit is one, a pick ends the activity
 * at once. Otherwise picks fill a thumbnail strip until the next button starts a background thread
 * that opens the editor and finishes this screen.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.cropview.CropImageView;
import photo.imageditor.beautymaker.collage.grid.cropview.util.FileUtils;
import photo.imageditor.beautymaker.collage.grid.lib.anim.EventTracker;
import photo.imageditor.beautymaker.collage.grid.loader.CollageLoader;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaClearListener;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaItem;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaOptions;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaPickerListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.widget.PagerSlidingTabStrip;
import photo.imageditor.beautymaker.collage.grid.widget.adapter.GallerySelectedAdapter;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.WrapContentLinearLayoutManager;

/**
 * Grid taps arrive through onMediaSelected, and onSelectionEmpty hides the next button once
 * nothing is selected. The back-stack and media-changed callbacks have empty bodies.
 */
public class XZGalleryPicActivity extends FragmentBlurTemplateBaseActivity implements FragmentManager.OnBackStackChangedListener,
        MediaPickerListener, MediaClearListener {

    /**
     * Static, so it keeps its contents across activity instances in the same process. It allows
     * duplicates, which countSelected counts, and it is cleared only by the delete button, by mode
     * 12, and on each resume in one-pic mode.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * This is only the initial value of maxSelectCount; onCreate overwrites it with the intent
     * extra, whose default is 20.
     */
    public final int defaultMaxCount = 10;
    public final int defaultStartCode = 2;
    public final int defaultLimit = 6;
    /**
     * Holds the same literal that onCreate reads for start mode 2.
     */
    public final String selectIdKey = "select_id_key";
    GalleryPagerAdapter pagerAdapter;
    private View bottomBar;
    private ImageView coverImage;
    private boolean enabled = true;
    /**
     * Attached only while a selection exists. Work runs on a new thread synchronized on the
     * activity, so of two fast taps only the first sees isNavigated false and starts the editor.
     * If the mode is neither draw mode nor start mode 1 or 102, a tap does nothing.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            (new Thread(new Runnable() {
                public void run() {
                    synchronized (XZGalleryPicActivity.this) {
                    if (!XZGalleryPicActivity.this.isNavigated) {
                        // Converted to strings because the editor receives them as a string-list
                        // extra.
                        ArrayList<String> uriStr = new ArrayList<>();
                        for (Uri uri : XZGalleryPicActivity.selectedUris) {
                            uriStr.add(uri.toString());
                        }
                        // Draw mode wins over the start mode and sends no extras with its intent.
                        if (XZGalleryPicActivity.this.isDrawMode) {
                            Intent intent = new Intent(XZGalleryPicActivity.this, ImageGDDrawActivity.class);
                            startActivity(intent);
                            XZGalleryPicActivity.this.isNavigated = true;
                            finish();
                        } else if (startMode == 1 || startMode == 102) {
                            Intent intent = new Intent(XZGalleryPicActivity.this, FreedCollageImageDrawActivity.class);
                            intent.putExtra("isMore", XZGalleryPicActivity.this.isMore);
                            intent.putStringArrayListExtra("uris", uriStr);
                            intent.putExtra("image_Number", uriStr.size());
                            // The diy flag and an optional sticker group name are forwarded from
                            // the intent that opened this gallery.
                            boolean isPicClg = getIntent().getBooleanExtra(BeseCollageApplication.diyKey, false);
                            intent.putExtra(BeseCollageApplication.diyKey, isPicClg);
                            String stickerGroupName = getIntent().getStringExtra("sticker_group_name");
                            if (stickerGroupName != null) {
                                intent.putExtra("sticker_group_name", stickerGroupName);
                            }
                            startActivity(intent);
                            XZGalleryPicActivity.this.isNavigated = true;
                            finish();
                        }
                    }
                    }
                }
            })).start();
        }
    };
    /**
     * Points to the MediaStore row that openCamera inserts before capture. It is deleted again if
     * the capture is cancelled or no camera app can be started.
     */
    private Uri cameraUri;
    private LinearLayout coverLayout;
    /**
     * Filled with null placeholders by getCount. getItem then replaces a placeholder with the
     * fragment made for that position.
     */
    private ArrayList<GalleryPicFragment> fragmentList = new ArrayList<>();
    /**
     * Index 0 holds "all"; the remaining entries are folder paths from loadFolderPaths, and each
     * one becomes a pager page.
     */
    private ArrayList<String> folderPaths;
    private RecyclerView recyclerView;
    private GallerySelectedAdapter thumbAdapter;
    private PagerSlidingTabStrip tabStrip;
    private View galleryButton;
    private View nextButton;
    private TextView selectedText;
    private TextView numText;
    private ViewPager viewPager;
    /**
     * Used to post the limit toast. onDestroy clears its queue and sets it to null.
     */
    private Handler handler = new Handler();
    /**
     * The exact value "No" hides the camera button; a null value leaves it visible.
     */
    private String isMore;
    /**
     * Read from the diy extra; it picks the label text and the limit toast.
     */
    private boolean isSelect12Mode = false;
    private boolean isRetakeMode = false;
    private boolean isNavigated = false;
    private boolean isDrawMode;
    private int selectId = 0;
    /**
     * Values handled in the shown code are 1, 2, 3, 11, 12 and 102; 1 is the default.
     */
    private int startMode = 1;
    private ArrayList<MediaItem> pendingItems = new ArrayList<>();
    private int maxSelectCount = defaultMaxCount;
    /**
     * Static, so it outlives the instance. onCreate sets it true for a one-picture limit or
     * one-pic mode, and onResume in mode 102 resets it to false.
     */
    private static boolean singleSelectMode;

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public boolean isRetakeEnabled() {
        return isRetakeMode;
    }

    public static boolean isSingleSelectMode() {
        return singleSelectMode;
    }

    /**
     * Compares URIs by string form and counts every match, so a URI selected twice gives 2. A null
     * URI or an empty list gives 0.
     */
    public static int countSelected(Uri uri) {
        int result = 0;
        if (uri == null || selectedUris == null || selectedUris.size() == 0) {
            return 0;
        } else {
            for (Uri selectedUri : selectedUris) {
                if (selectedUri.toString().equals(uri.toString())) {
                    result++;
                }
            }
            return result;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_blurcollage_gallery);
        BeseCollageApplication.registerActivity(this, "One");
        Intent intent = getIntent();
        if (intent != null) {
            startMode = intent.getIntExtra("start_activity_key", 1);
            maxSelectCount = intent.getIntExtra("max_select_pic_key", 20);
            if (startMode == 2) {
                selectId = intent.getIntExtra("select_id_key", 0);
            } else if (startMode == 3 || startMode == 11 || startMode == 12) {
                maxSelectCount = 1;
            }
            isMore = intent.getStringExtra("isMore");
        }
        // The one-pic extra sets retake mode; the long-pic extra sets draw mode.
        isRetakeMode = intent.getBooleanExtra(BeseCollageApplication.onePicKey, false);
        isDrawMode = intent.getBooleanExtra(BeseCollageApplication.longPicKey, false);
        // Draw mode replaces any earlier limit, including the forced one from modes 3, 11 and 12.
        if (isDrawMode) {
            maxSelectCount = BeseCollageApplication.cornerSize;
        }
        initViews();
        // In single-pick flows the bottom bar is hidden and the pager's bottom margin is zeroed so
        // the grid fills that space.
        if (maxSelectCount == 1 || intent.getBooleanExtra(BeseCollageApplication.onePicKey, false)) {
            bottomBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            params.bottomMargin = 0;
            viewPager.setLayoutParams(params);
            singleSelectMode = true;
        }
        // The loader instance is obtained while the thread object is constructed
        new Thread() {
            CollageLoader loader = CollageLoader.getInstance(getApplication());
        }.start();
        // Resets a static flag of the draw editor each time the gallery opens.
        ImageGDDrawActivity.isTallImage = false;
    }

    private void initViews() {

        // Read here rather than in onCreate, since only the views built below use it.
        isSelect12Mode = getIntent().getBooleanExtra(BeseCollageApplication.diyKey, false);
        View backButton = (View) findViewById(R.id.gallery_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeGallery();
            }
        });
        TouchEffects.setPressAlphaWithTarget(backButton, findViewById(R.id.btn_collage_back));

        this.nextButton = (View) findViewById(R.id.gallery_next);
        TouchEffects.setBounceAnimation(nextButton, this);
        bottomBar = findViewById(R.id.gallery_bottom_bar);
        coverLayout = (LinearLayout) findViewById(R.id.cover_ll);
        coverImage = (ImageView) findViewById(R.id.cover_img);
        // A finger lift hides the cover overlay. Returning true consumes every event, so touches
        // on the overlay never reach the grid underneath.
        coverImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    coverLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        FrameLayout cameraButton = (FrameLayout) findViewById(R.id.btn_gallery_camera);
        // Only the exact string "No" hides the button.
        if (isMore != null && isMore.equals("No")) {
            cameraButton.setVisibility(View.GONE);
        } else {
            cameraButton.setVisibility(View.VISIBLE);
        }

        ImageView nextimg = (ImageView) findViewById(R.id.iv_next);
        nextimg.setImageResource(R.drawable.gallery_next);


        findViewById(R.id.btn_gallery_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A limit of one skips the limit check, because it is handled in
                // handleSelectedUri by finishing instead of adding to the selection.
                if (selectedUris.size() >= maxSelectCount && maxSelectCount != 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMaxToast();
                        }
                    });
                } else {
                    // The camera opens at once when permission is already held, else once
                    // onRequestPermissionsResult reports the grant.
                    if (checkStoragePermission(Manifest.permission.CAMERA)) {
                        openCamera();
                    }
                }
            }
        });
        galleryButton = (View) findViewById(R.id.btn_gallery);
        TouchEffects.setPressAlphaWithTarget(galleryButton, findViewById(R.id.btn_gallery_native));
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same limit rule as the camera button, but the toast is shown directly instead of
                // being posted.
                if (selectedUris.size() >= maxSelectCount && maxSelectCount != 1) {
                    showMaxToast();
                    return;
                }
                Intent i = null;
                try {
                    // The result comes back to onActivityResult as request 9. If no app can handle
                    // the intent, the exception is only logged.
                    i = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(i, 9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        numText = (TextView) findViewById(R.id.gallery_num);
        selectedText = (TextView) findViewById(R.id.tv_selected);
        if (isSelect12Mode) {
            selectedText.setText(getResources().getText(R.string.gallery_selected2).toString());
        } else if (isDrawMode) {
            // In draw mode the label's text for the number defaultGap - 1 is replaced with the
            // actual limit.
            selectedText.setText(getResources().getText(R.string.gallery_selected2).toString().replace(String.valueOf(BeseCollageApplication.defaultGap - 1), String.valueOf(maxSelectCount)));
        }

        numText.setTypeface(BeseCollageApplication.appTypeface);
        selectedText.setTypeface(BeseCollageApplication.appTypeface);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // Loaded synchronously on the UI thread; an error leaves the list partial or empty, but
        // the "all" page is still added.
        folderPaths = loadFolderPaths();
        // "all" at index 0 makes the first tab the all-images page. Its title stays "all" because
        // getPageTitle() finds no slash in it.
        folderPaths.add(0, "all");

        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole selection, resets the count label, hides the next button
                // through onSelectionEmpty, and refreshes only the visible grid page.
                if (selectedUris.size() > 0) {
                    selectedUris.clear();
                    numText.setText("(" + 0 + ")");
                    thumbAdapter.notifyDataSetChanged();
                    onSelectionEmpty();
                    refreshPagerAdapter();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_view);

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The action is masked so pointer indexes in the upper bits do not hide a second
                // finger going down.
                int action = e.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    // Returning true on a second finger makes this listener take over the gesture.
                    // Its onTouchEvent is empty, so that multi-touch never reaches the thumbnails.
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new GallerySelectedAdapter(this, selectedUris);
        // A tap on a thumbnail removes that pick, and only while the strip is idle, since scroll
        // state 0 is the idle state. For example, tapping index 2 of five picks removes it from
        // both the list and the adapter, scrolls to index 1, and shows "(4)".
        thumbAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int j, long l2) {
                if (recyclerView != null && recyclerView.getScrollState() == 0) {
                    // The bound check skips taps on positions that are no longer in the list.
                    if (selectedUris.size() > j) {
                        selectedUris.remove(j);
                        thumbAdapter.removeItemAt(j);
                        recyclerView.scrollToPosition(j - 1);
                        numText.setText("(" + thumbAdapter.getItemCount() + ")");
                        refreshPagerAdapter();
                    }
                }
            }
        });
        recyclerView.setAdapter(thumbAdapter);

    }

    /**
     * Queries images larger than 100000 bytes, newest first, and collects the parent folder of
     * each file path. The folders keep their order of first appearance, so the folder with the
     * newest image comes first. For example, "/storage/emulated/0/DCIM/Camera/a.jpg" adds
     * "/storage/emulated/0/DCIM/Camera".
     */
    private ArrayList<String> loadFolderPaths() {
        ArrayList<String> imageUrls = new ArrayList<String>();
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_ADDED,
                    }, MediaStore.Images.Media.SIZE + ">?", new String[]{"100000"}, MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 1 is DATA, the file path, in the projection above.
                    String imgPath = cursor.getString(1);
                    // A slash at index 0 or none at all, as in "/a.jpg" or "a.jpg", yields no
                    // folder, so those rows are skipped.
                    if (imgPath != null && imgPath.lastIndexOf("/") >= 1) {
                        String folderPath = imgPath.substring(0, imgPath.lastIndexOf("/"));
                        // A linear search per row keeps each folder once without changing the
                        // order.
                        if (!imageUrls.contains(folderPath)) {
                            imageUrls.add(folderPath);
                        }
                    }
                }
                cursor.close();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        for (String path : imageUrls) {
            if (path.contains("DCIM")) {
                int index = imageUrls.indexOf(path);
                break;
            }
        }

        return imageUrls;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (startMode == 102) {
            nextButton.setOnClickListener(nextClickListener);
            nextButton.setVisibility(View.VISIBLE);
            String key = "0";
            if (selectedUris != null) {
                key = String.valueOf(selectedUris.size());
            }
            numText.setText("(" + key + ")");
            singleSelectMode = false;
        }
        if (selectedUris != null) {
            if (startMode == 102 && !getIntent().getBooleanExtra(BeseCollageApplication.onePicKey, false)) {
                nextButton.setOnClickListener(nextClickListener);
                nextButton.setVisibility(View.VISIBLE);
                String key = "0";
                if (selectedUris != null) {
                    key = String.valueOf(selectedUris.size());
                }
                numText.setText("(" + key + ")");
            }
            // In one-pic mode the selection is emptied on each resume, so a return from the editor
            // starts with nothing picked.
            if(getIntent().getBooleanExtra(BeseCollageApplication.onePicKey, false)){
                selectedUris.clear();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (selectedUris.size() > 0) {
            thumbAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pending tracked events are flushed whenever the screen leaves view.
        EventTracker.getInstance().flush();
    }


    @Override
    protected void onDestroy() {
        // Pending posts are removed before the handler is dropped, so no queued toast runs after
        // destruction.
        for (GalleryPicFragment fragment : fragmentList) {
            if (fragment != null) {
                fragment.refreshGrid();
            }
        }
        fragmentList.clear();
        // Glide's memory cache is cleared and the strip's bitmaps are recycled before the activity
        // is destroyed.
        Glide.get(getApplicationContext()).clearMemory();
        Glide.get((Context) this).clearMemory();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
        thumbAdapter.recycleBitmaps();
        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onSelectionEmpty() {
        if (selectedUris.size() == 0) {
            nextButton.setOnClickListener(null);
            nextButton.setVisibility(View.GONE);
            tabStrip.setDotsPosition(-1);
            tabStrip.invalidate();
        }
    }

    @Override
    public void onMediaSelected(List<MediaItem> list) {
        boolean isOneMode = getIntent().getBooleanExtra(BeseCollageApplication.onePicKey, false);
        if (isOneMode) {
            MediaItem item = list.get(0);
            if (item != null && item.getUri() != null) {
                showDialogsSafely();
                Intent intent = new Intent(XZGalleryPicActivity.this, FreedCollageImageDrawActivity.class);
                intent.putExtra("isMore", "Yes");
                intent.putExtra(BeseCollageApplication.onePicKey, isOneMode);
                intent.setData(item.getUri());
                startActivity(intent);
                dismissDialogAndFragment();
                finish();
            }
        } else if (startMode == 3) {
            MediaItem item = list.get(0);
            if (item != null && item.getUri() != null) {
                Intent intent = new Intent();
                intent.putExtra("select_single_result_key", item.getUri().toString());
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        } else if (startMode == 11) {
            MediaItem item = list.get(0);
            if (item != null && item.getUri() != null) {
                Intent intent = new Intent(XZGalleryPicActivity.this, ImageJXActivity.class);
                intent.putExtra("select_single_result_key", item.getUri().toString());
                startActivity(intent);
            }
            finish();
        } else if (startMode == 12) {
            selectedUris.clear();
            MediaItem item = list.get(0);
            selectedUris.add(item.getUri());
            ArrayList<String> uriStr = new ArrayList<>();
            uriStr.add(item.getUri().toString());
            showDialogsSafely();
            Intent intent = new Intent(XZGalleryPicActivity.this, FreedCollageImageDrawActivity.class);
            intent.putStringArrayListExtra("uris", uriStr);
            intent.putExtra("image_Number", uriStr.size());
            intent.putExtra("isMore", "No");
            intent.putExtra(BeseCollageApplication.diyKey, false);
            intent.putExtra("backType", 12);
            startActivity(intent);
            isNavigated = true;
            dismissDialogAndFragment();
            finish();
        } else {
            // The limit is compared with the count before the batch, so every item in the list is
            // appended whenever the count was below the limit.
            if (selectedUris.size() < maxSelectCount) {
                pendingItems.clear();
                for (MediaItem item : list) {
                    pendingItems.add(item);
                }
                if (pendingItems.size() > 0) {
                    nextButton.setOnClickListener(nextClickListener);
                    nextButton.setVisibility(View.VISIBLE);
                    if (thumbAdapter != null) {
                        for (MediaItem item : pendingItems) {
                            selectedUris.add(item.getUri());
                        }
                        thumbAdapter.onItemInserted(selectedUris.size() - 1);
                        recyclerView.scrollToPosition(selectedUris.size() - 1);
                        numText.setText("(" + String.valueOf(thumbAdapter.getItemCount()) + ")");
                    }
                }

                // The tab strip marks the current page with a dot to show it holds picks.
                tabStrip.setDotsPosition(viewPager.getCurrentItem());
                tabStrip.invalidate();
            } else {
                // The toast is posted to the handler instead of shown inline.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMaxToast();
                    }
                });

            }
        }
    }

    @Override
    public void onMediaItemChanged(MediaItem mediaItem) {

    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a cancelled camera request, code 6, deletes the placeholder row it created; other
        // non-OK results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            if (resultCode == RESULT_CANCELED) {
                com.debug.log.DebugLog.log("RESULT_CANCELED");
                if (requestCode == 6) {
                    deleteCameraUri();
                }
            }
        } else {
            switch (requestCode) {

                case 6:
                    // The camera writes into cameraUri, so the result intent itself is not read.
                    if (thumbAdapter != null) {
                        if (cameraUri != null) {
                            handleSelectedUri(cameraUri);
                        }
                    }
                    break;
                case 9:
                    try {
                        Uri uri = null;
                        // Any URI whose text contains "content" is resolved to a file through
                        // FileUtils and turned into a file URI; other URIs are used as returned.
                        if (intent.getData().toString().contains("content")) {
                            File file = FileUtils.getFile(XZGalleryPicActivity.this, intent.getData());
                            uri = Uri.fromFile(file);
                        } else {
                            uri = intent.getData();
                        }
                        // The URI must be openable; any exception here, including missing result
                        // data, shows the no-image toast.
                        if (!isValidImage(uri)) {
                            Toast.makeText(XZGalleryPicActivity.this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                        } else {
                            if (uri != null) {
                                handleSelectedUri(uri);
                            } else {
                                Toast.makeText(BeseCollageApplication.appContext, R.string.noimg, Toast.LENGTH_LONG).show();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(XZGalleryPicActivity.this, R.string.noimg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * With a one-picture limit the activity finishes at once: in one-pic mode it opens the editor
     * with the URI as data, in modes 11 and 12 it opens their editor, otherwise it returns the URI
     * as a string result to the caller. Larger limits append the URI to the shared selection
     * instead.
     */
    private void handleSelectedUri(Uri uri) {
        // The branches here follow the rule in the comment above the method.
        if (maxSelectCount == 1) {
            boolean isOne = getIntent().getBooleanExtra(BeseCollageApplication.onePicKey, false);
            if (isOne) {
                Intent intent = new Intent(XZGalleryPicActivity.this, FreedCollageImageDrawActivity.class);
                intent.putExtra("isMore", "Yes");
                intent.putExtra(BeseCollageApplication.onePicKey, isOne);
                intent.setData(uri);
                startActivity(intent);
            } else if (startMode == 11 || startMode == 12) {
                // the mirror and edit modes open their editor, as a tap in the grid does
                ArrayList<MediaItem> items = new ArrayList<>();
                items.add(new MediaItem(1, uri));
                // The early return skips the finish() below, since onMediaSelected finishes these
                // modes itself.
                onMediaSelected(items);
                return;
            } else {
                Intent intent = new Intent();
                intent.putExtra("select_single_result_key", uri.toString());
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        } else {
            // Multi-select appends one URI without checking the limit again; the buttons that
            // start the camera and picker already checked it.
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(nextClickListener);
            selectedUris.add(uri);
            thumbAdapter.onItemInserted(selectedUris.size() - 1);
            recyclerView.scrollToPosition(selectedUris.size() - 1);
            numText.setText("(" + String.valueOf(thumbAdapter.getItemCount()) + ")");
        }
    }

    /**
     * Opens and closes a stream to test the URI. It returns false only on FileNotFoundException. A
     * null stream or any other throwable still counts as valid.
     */
    public static boolean isValidImage(Uri path) {
        try {
            InputStream is = BeseCollageApplication.appContext.getContentResolver().openInputStream(path);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
        }
        return true;
    }

    /**
     * Checks the passed permission and requests it in both branches. It returns false whenever a request was made.
     */
    public boolean checkStoragePermission(String permission) {
        // Every request made here uses code 10, which onRequestPermissionsResult handles.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 10);

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{permission}, 10);
            }

            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request 10 asks only for the camera. A grant opens the camera; a denial keeps the
        // gallery open.
        if (requestCode == 10) {
            // An interrupted request comes back with an empty result array, so the length is
            // checked first.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
            return;
        }
    }

    /**
     * Shows or hides the full-screen cover. A null URI shows the layout with whatever image the
     * view last held.
     */
    public void setCoverImage(Boolean visible, Uri uri) {
        if (visible) {
            coverLayout.setVisibility(View.VISIBLE);
            if (uri != null) {
                Glide.with(getApplicationContext()).load(uri).into(coverImage);
            }
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes only the fragment last recorded in setPrimaryItem(ViewGroup, int, Object), which is null until
     * that method has been called.
     */
    public void refreshPagerAdapter() {
        pagerAdapter.getCurrentFragment().notifyAdapterChanged();
    }

    private void openCamera() {
        // When a rationale should be shown, permission is requested again instead of the camera
        // being opened.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
        } else {
            // A MediaStore row is inserted first so the camera app has an output URI to write
            // into.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, Long.valueOf(System.currentTimeMillis()));
            try {
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(3);
                if (cameraUri != null) {
                    // "output" is the key of MediaStore.EXTRA_OUTPUT. If the insert returned null,
                    // no output extra is set.
                    intent.putExtra("output", cameraUri);
                    intent.putExtra("android.intent.extra.videoQuality", 1);
                }
                try {
                    startActivityForResult(intent, 6);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If no camera activity can be started, the just-inserted row is deleted so no
                    // empty image is left behind.
                    deleteCameraUri();
                    Toast.makeText(XZGalleryPicActivity.this, R.string.nocamera, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed insert clears cameraUri so a later result or cancel does not act on an
                // earlier row.
                cameraUri = null;
                Toast.makeText(XZGalleryPicActivity.this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void deleteCameraUri() {
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
    }

    /**
     * Clears the static cached image of the crop view before leaving, on both the back button and
     * the back key.
     */
    private void closeGallery() {
        CropImageView.cachedImage = null;
        finish();
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent keyEvent) {
        if (key == KeyEvent.KEYCODE_BACK) {
            closeGallery();
        }
        return false;
    }

    /**
     * The message depends on the limit. A limit of exactly 20 is checked first, then diy mode.
     * Draw mode rewrites the label instead of toasting. Any other case shows nothing.
     */
    public void showMaxToast() {
        if (maxSelectCount == 20) {
            Toast.makeText(XZGalleryPicActivity.this, R.string.selectmorethan20, Toast.LENGTH_SHORT).show();
        } else if (isSelect12Mode) {
            Toast.makeText(XZGalleryPicActivity.this, R.string.selectmorethan12, Toast.LENGTH_SHORT).show();
        } else if (isDrawMode) {
            selectedText.setText(getResources().getText(R.string.gallery_selected2).toString().replace(String.valueOf(BeseCollageApplication.defaultGap - 1), String.valueOf(maxSelectCount)));
        }
    }

    /**
     * Each call to getCount() appends one null per folder to fragmentList, so the list only grows;
     * getItem(position) uses set on it and relies on it already having at least position + 1 slots.
     */
    class GalleryPagerAdapter extends FragmentPagerAdapter {

        /**
         * Set by setPrimaryItem and read by getCurrentFragment; it stays null until a page first
         * becomes primary.
         */
        GalleryPicFragment fragment;

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            for (int i = 0; i < folderPaths.size(); i++) {
                fragmentList.add(null);
            }
            return folderPaths.size();
        }

        @Override
        public Fragment getItem(int position) {
            MediaOptions mediaOptions = new MediaOptions.Builder()
                    .setMultiplePhotos(true).setMultipleVideos(false).selectPhoto().setSelectedMedia(new ArrayList<MediaItem>()).build();

            GalleryPicFragment fragment = GalleryPicFragment.newInstance(mediaOptions,
                    folderPaths.get(position), maxSelectCount, null);

            // Relies on getCount having grown fragmentList to at least position + 1 entries.
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String path = folderPaths.get(position);
            return path.substring(path.lastIndexOf("/") + 1, path.length());
        }

        @Override
        public void setPrimaryItem(ViewGroup viewGroup, int pos, Object object) {
            fragment = ((GalleryPicFragment) object);
            super.setPrimaryItem(viewGroup, pos, object);
        }

        public GalleryPicFragment getCurrentFragment() {
            return this.fragment;
        }
    }

}
