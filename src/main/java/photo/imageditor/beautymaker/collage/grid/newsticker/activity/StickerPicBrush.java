/*
 * Runs a screen for picking brush stickers, with a ViewPager of sticker pages and a horizontal
 * thumbnail strip that follow each other both ways. The chosen stickers live in static collections
 * of StickerPicUtils, which are shared across instances. An item click copies them into
 * StickerRegistry before closing, while the other exits clear them. The thumbnail order comes from
 * a saved comma-separated index string. A one-time guide popup, gated by a stored preference flag,
 * is shown shortly after creation.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.Glide;
import com.debug.log.DebugLog;
import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.FragmentBlurTemplateBaseActivity;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter.ImageThumbAdapter;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter.StickerPagerAdapter;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.BrushType;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.StickerRegistry;
import photo.imageditor.beautymaker.collage.grid.newsticker.setorder.BrushOrder;
import photo.imageditor.beautymaker.collage.grid.newsticker.setorder.StickerOrder;
import photo.imageditor.beautymaker.collage.grid.newsticker.sticker.StickerFragment;

public class StickerPicBrush extends FragmentBlurTemplateBaseActivity implements StickerFragment.OnStickerActionListener {
    /**
     * Static, and set in onCreate, so getBrushSelections only works after some instance has been
     * created.
     */
    public static Context appContext;
    private ViewPager viewPager;
    LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    ImageThumbAdapter thumbAdapter;
    int centerPosition = 1;
    private List<Integer> orderedIds;
    private List<Integer> stickerIds;
    private StickerPagerAdapter stickerAdapter;
    /**
     * Static, so the last shown page outlives the activity and is reopened by the next instance.
     * Only restartActivity sets it back to 0.
     */
    private static int currentPage = 0;
    /**
     * Set when a thumbnail tap drives the pager, so that onPageSelected does not scroll the strip
     * a second time. scrollToPage clears it afterwards.
     */
    private boolean skipScrollSync = false;
    /**
     * False only while restarting, so the old instance's onDestroy leaves the shared static
     * selections for the new instance.
     */
    private boolean shouldCleanup = true;
    PopupWindow popupWindow;
    View popupView;
    private Bitmap background;
    /**
     * Built lazily and set back to null by resetState, so the next read rebuilds it from scratch.
     */
    private static ArrayList<boolean[]> brushSelections = null;

    /**
     * Builds one array of 30 false flags per brush item. For example, 4 items from BrushOrder give
     * a list of 4 arrays. The item count is read once for the capacity and again on each loop
     * check.
     */
    public static ArrayList<boolean[]> getBrushSelections() {
        if (brushSelections == null) {
            brushSelections = new ArrayList<>(BrushOrder.getItems(appContext).size());
            for (int i = 0; i < BrushOrder.getItems(appContext).size(); i++) {
                brushSelections.add(new boolean[30]);
            }
        }
        return brushSelections;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.activity_blurcollage_stickerbrush);
        viewPager = (ViewPager) findViewById(R.id.mypager);
        findViewById(R.id.diysicker_topline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetState();
                finish();
                overridePendingTransition(0, R.anim.down_hide_anim_quick);
            }
        });
        setupPager();
        setupRecycler();
        scheduleGuide();
        viewPager.setCurrentItem(currentPage);
        if (background == null) {
            background = BitmapUtils.loadAssetBitmap(getResources(), "bg/brushbc2.jpg", 2);
        }
        ((ImageView) findViewById(R.id.viewpage_brush)).setImageBitmap(background);
    }

    /**
     * Empties the shared sticker picks and the cache, and drops the brush flags. Every exit path
     * that should discard the current picks calls this.
     */
    private void resetState() {
        StickerPicUtils.selectedStickers.clear();
        StickerPicUtils.stickerCache.clear();
        brushSelections = null;
    }

    private void scheduleGuide() {
        // Posting to the view moves the guide out of onCreate, half a second later, when the
        // window can host a popup.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        }, 500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing or empty "type" extra relaunches the screen. Any other value only dismisses
        // the current page fragment, and the extra's value itself is not read.
        if (TextUtils.isEmpty(intent.getStringExtra("type"))) {
            restartActivity();
        } else {
            selectType(intent.getStringExtra("type"));
        }
    }

    private void selectType(String extra) {
        // Any exception here, for example when no current fragment exists, is only printed.
        try {
            stickerAdapter.getCurrentFragment().dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Resets the page so the relaunch starts at the first page, and keeps the static state alive.
     * The new instance then starts from the same intent.
     */
    private void restartActivity() {
        currentPage = 0;
        shouldCleanup = false;
        finish();
        overridePendingTransition(0, R.anim.down_hide_anim_quick);
        startActivity(getIntent());
    }

    private void setupPager() {
        stickerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), this);
        stickerAdapter.setOnItemClickListener(new StickerFragment.OnItemClickListener() {
            @Override
            public void onItemClicked() {
                applyAndFinish();
            }
        });
        stickerAdapter.setPageListener(new StickerFragment.OnStickerActionListener() {
            @Override
            public void onStickerAction(String actionType, BrushType brushType) {
                handleSticker(actionType);
            }
        });
        stickerAdapter.setClickListener(new StickerFragment.OnTouchEndListener() {
            @Override
            public void onTouchEnd() {
                finish();
                overridePendingTransition(0, R.anim.down_hide_anim_quick);
            }
        });
        stickerAdapter.setSelectionListener(new StickerFragment.StickerCallback() {
        });
        viewPager.setAdapter(stickerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe in the pager highlights the matching thumbnail and records the page. The
                // strip scrolls only when the change did not come from a thumbnail tap.
                thumbAdapter.setSelectedPosition(position);
                StickerPicBrush.currentPage = position;
                if (!skipScrollSync) {
                    scrollToPage(-1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.myrec);
        layoutManager = new LinearLayoutManager(StickerPicBrush.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loadStickerIds();
        thumbAdapter = new ImageThumbAdapter(StickerPicBrush.this, orderedIds);
        thumbAdapter.setListener(new ImageThumbAdapter.ThumbClickListener() {
            @Override
            public void onSelected(int position) {
                // Tapping the thumbnail that is already selected does nothing.
                if (position != thumbAdapter.getSelectedPosition()) {
                    skipScrollSync = true;
                    viewPager.setCurrentItem(position);
                    scrollToPage(position);
                }
            }
        });
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(thumbAdapter);
    }

    private void loadStickerIds() {
        stickerIds = BrushOrder.getIds(appContext);
        buildOrder();
    }

    /**
     * The saved order is a list of indexes into stickerIds. For example, "2,0,1" with ids [a, b,
     * c] gives [c, a, b]. A part that is not a number throws NumberFormatException, and an index
     * outside stickerIds throws IndexOutOfBoundsException.
     */
    private void buildOrder() {
        orderedIds = null;
        orderedIds = new ArrayList<>();
        String savedOrder = BrushOrder.getSavedOrder(this);
        // With no saved order, the thumbnails follow the default id order.
        if (TextUtils.isEmpty(savedOrder)) {
            orderedIds.addAll(stickerIds);
            return;
        }
        for (String part : savedOrder.split(",")) {
            orderedIds.add(stickerIds.get(Integer.valueOf(part).intValue()));
        }
    }

    /**
     * -1 means the page already stored in currentPage.
     */
    private void scrollToPage(int position) {
        if (position == -1) {
            position = currentPage;
        }
        // For inner positions, the strip scrolls one item past the target in the direction of
        // travel, so a neighbour shows beside it. For example, with visible items 0 to 4 the
        // integer centre is 2. Position 3 then scrolls to 4, and position 1 scrolls to 0. Position
        // 0 and position size() scroll straight to themselves.
        if (position != 0 && position != orderedIds.size()) {
            centerPosition = (layoutManager.findLastVisibleItemPosition() + layoutManager.findFirstVisibleItemPosition()) / 2;
            if (position > centerPosition) {
                recyclerView.smoothScrollToPosition(position + 1);
            } else {
                recyclerView.smoothScrollToPosition(position - 1);
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
        // Re-enables syncing from pager swipes once this scroll has been requested.
        skipScrollSync = false;
    }

    /**
     * Hands the picked stickers over and closes the screen.
     */
    public void applyAndFinish() {
        // Copies are taken before resetState empties the shared collections, so the registry keeps
        // the picks.
        StickerRegistry.stickerIdList = new ArrayList<>(StickerPicUtils.selectedStickers);
        StickerRegistry.stickerMap = new HashMap<>(StickerPicUtils.stickerCache);
        resetState();
        finish();
        overridePendingTransition(0, R.anim.down_hide_anim_quick);
    }

    private void handleSticker(String actionType) {
        DebugLog.log(actionType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9 with an image uri opens ConstructStickerActivity with the uri as a string,
        // under request code 4098. A result without a uri shows a toast instead.
        if (resultCode == RESULT_OK && requestCode == 9) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                Intent intent = new Intent(StickerPicBrush.this, ConstructStickerActivity.class);
                intent.putExtra("uri", imageUri.toString());
                startActivityForResult(intent, 4098);
                return;
            }
            Toast.makeText(getApplicationContext(), R.string.imgnotexist, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // During restartActivity, the popup is still dismissed but the shared state and adapters
        // are left alone.
        if (!shouldCleanup) {
            return;
        }
        resetState();
        // The adapter is released before its reference is dropped.
        stickerAdapter.release();
        thumbAdapter = null;
        stickerAdapter = null;
        background = null;
        recyclerView = null;
        if (popupWindow != null) {
            if (popupView != null) {
                popupView.destroyDrawingCache();
            }
            popupWindow = null;
            popupView = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("StickerPicUtils", "StickerForbrush========finalize: ");
    }

    public void showGuide() {
        // Shows the guide only while the stored flag is missing or true. The popup is built once
        // and reused on later calls.
        if (isFirstRun()) {
            if (popupWindow == null) {
                popupView = LayoutInflater.from(this).inflate(R.layout.activity_pop_guide, null);
                popupWindow = new PopupWindow(popupView);
                // The guide covers the whole window over a transparent background.
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The popup fills the window, so outside touches have almost no area. The tap on
                // the guide view is what closes it.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                ImageView popImage = (ImageView) popupView.findViewById(R.id.popimg);
                Glide.with(this).load(Integer.valueOf(R.drawable.pic_collage_guide_newsticker)).into(popImage);
                popupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses the guide and writes the flag as false so it never shows
                        // again. commit writes it synchronously before the image is recycled.
                        popupWindow.dismiss();
                        SharedPreferences.Editor editor = getSharedPreferences(StickerOrder.PREFS_NAME, Context.MODE_PRIVATE).edit();
                        editor.putBoolean("firstinstsicker", false);
                        editor.commit();
                        BitmapUtils.recycleImageView(popImage);
                    }
                });
            }
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }private boolean isFirstRun() {
        // Returns true when the flag has never been stored, so a fresh install sees the guide.
        return getSharedPreferences(StickerOrder.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("firstinstsicker", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back first closes a showing guide, and otherwise finishes with the same exit
            // animation. Both cases return false, so the default back handling does not run.
            case KeyEvent.KEYCODE_BACK:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return false;
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.down_hide_anim_quick);
                    return false;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStickerAction(String actionType, BrushType brushType) {
        handleSticker(actionType);
    }
}
