/*
 * A full-screen sticker picker that pairs a ViewPager of sticker pages with a horizontal thumbnail
 * strip and keeps the two in step in both directions. The current selection lives in static fields
 * (selectedStickers, stickerCache, pageSelections, currentPage), so it outlives one activity
 * instance and is shared with the page fragments. Confirming copies the selection into
 * StickerRegistry before the static state is cleared and the activity finishes. A first-launch
 * guide popup is shown once and then turned off through shared preferences. createWeekBitmap
 * separately draws a day-and-weekday calendar badge into a static bitmap.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.FragmentBlurTemplateBaseActivity;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter.ImageThumbAdapter;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter.StickerNewPagerAdapter;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;
import photo.imageditor.beautymaker.collage.grid.newsticker.setorder.StickerOrder;
import photo.imageditor.beautymaker.collage.grid.newsticker.sticker.StickerPickerFragment;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.StickerHistory;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.StickerRegistry;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;

public class StickerPicUtils extends FragmentBlurTemplateBaseActivity implements StickerPickerFragment.PurchaseListener {
    /**
     * Static context read by getSelectionFlags and loadOrder; it must be set before either runs.
     */
    public static Context appContext;
    /**
     * Selected sticker ids, shared with the page fragments; the onSelectionChanged callback reads
     * its size to update the counter.
     */
    public static List<String> selectedStickers = new ArrayList<>();
    public static Map<String, StickerBitmapLoader> stickerCache = new androidx.collection.ArrayMap<>();
    public static String weekPicPath;
    public static int selectedCount;
    public static float scale;
    public static String stickerTag = "";
    public static boolean autoSelect = true;
    public static Bitmap dateBitmap;
    public static Typeface titleTypeface;
    public static Typeface secondaryTypeface;
    View guideView;
    LinearLayoutManager layoutManager;
    int middlePosition = 1;
    PopupWindow guidePopup;
    private Bitmap blurBackground;
    /**
     * Static, so a new instance reopens on the last page seen; restartActivity sets it back to
     * zero.
     */
    private static int currentPage;
    private ViewPager viewPager;
    private RecyclerView thumbRecycler;
    private List<Integer> thumbIds;
    private StickerNewPagerAdapter stickerAdapter;
    private TextView countText;
    private LinearLayout selectedButton;
    ImageThumbAdapter thumbAdapter;
    private View orderButton;
    private ImageView blurImage;
    /**
     * Set while a thumbnail tap drives the pager, so onPageSelected does not start a second strip
     * scroll; scrollThumbs clears it.
     */
    private boolean programmaticScroll = false;
    /**
     * Cleared only by restartActivity, so onDestroy leaves the static state alone for the instance
     * being started.
     */
    private boolean alive = true;
    private List<Integer> orderList;
    /**
     * Per-page selection flags, built lazily by getSelectionFlags and dropped by clearState.
     */
    private static ArrayList<boolean[]> pageSelections;

    private boolean hasHistory() {
        List<StickerBitmapLoader> list = StickerHistory.getInstance(this).getHistory();
        return list != null && list.size() > 0;
    }

    /**
     * Builds the flag arrays on first call: one more entry than StickerOrder items, the first five
     * with 200 slots and the rest with 50; for example 7 items give 5 arrays of 200 and 3 of 50.
     */
    public static ArrayList<boolean[]> getSelectionFlags() {
        if (pageSelections == null) {
            pageSelections = new ArrayList<>(StickerOrder.getItems(appContext).size() + 1);
            // Logs the list's size, which is zero here because the constructor argument only sets
            // capacity.
            com.debug.log.DebugLog.log(pageSelections.size());
            for (int i = 0; i < StickerOrder.getItems(appContext).size() + 1; i++) {
                if (i < 5) {
                    pageSelections.add(i, new boolean[200]);
                } else {
                    pageSelections.add(i, new boolean[50]);
                }
            }
        }
        return pageSelections;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_blurcollage_stickernew);
        initViews();

        viewPager = findViewById(R.id.mypager);

        // Loads the blurred backdrop from assets once per instance.
        if (blurBackground == null) {
            blurBackground = BitmapUtils.loadAssetBitmap(getResources(), "bg/blur3.jpg", 2);
        }

        ((ImageView) findViewById(R.id.viewpage_bc)).setImageBitmap(blurBackground);
        // The pager must have its adapter before the thumbnails are set up and before
        // setCurrentItem restores the saved page.
        setupPager();
        setupThumbs();
        viewPager.setCurrentItem(currentPage);
    }

    /**
     * Resets the shared selection; nulling pageSelections makes the next getSelectionFlags call
     * build fresh arrays.
     */
    private void clearState() {
        selectedStickers.clear();
        stickerCache.clear();
        if (pageSelections != null) {
            pageSelections = null;
        }
    }

    private void initViews() {
        countText = findViewById(R.id.showchoosetv);
        View backBtn = findViewById(R.id.btn_back_sticker);
        TouchEffects.setBounceAnimation(backBtn, getApplicationContext());
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearState();
                finish();
            }
        });

        selectedButton = findViewById(R.id.btn_selected);
        TouchEffects.setBounceAnimation(selectedButton, getApplicationContext());
        selectedButton.setBackgroundResource(R.drawable.stickernonum);
        selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The 300 ms delay lets the bounce animation on the button play before the
                // activity closes.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmSelection();
                    }
                }, 300);
            }
        });

        orderButton = findViewById(R.id.img_order);
        TouchEffects.setPressAlpha(orderButton);

        blurImage = findViewById(R.id.pagerbcimg);
        // The guide is shown 500 ms later so the layout is in place; any failure is only printed.
        blurImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showGuide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with no "type" extra recreates the screen from page zero; otherwise only
        // the current page's hint is hidden.
        if (TextUtils.isEmpty(intent.getStringExtra("type"))) {
            restartActivity();
        } else {
            reloadType(intent.getStringExtra("type"));
        }
    }

    private void reloadType(String imgPath) {
        try {
            stickerAdapter.getCurrentFragment().hideHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the page background image whenever the activity leaves the screen.
        BitmapUtils.recycleImageView(blurImage);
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
     * alive is set to false before finishing, so onDestroy keeps the static selection for the copy
     * started from the same intent.
     */
    private void restartActivity() {
        currentPage = 0;
        alive = false;
        finish();
        startActivity(getIntent());
    }

    private void setupPager() {
        stickerAdapter = new StickerNewPagerAdapter(getSupportFragmentManager(), this);
        stickerAdapter.setOnItemClickListener(new StickerPickerFragment.ItemClickListener() {
            @Override
            public void onSelectionChanged() {
                // Switches the confirm button between its empty and counted backgrounds and shows
                // the current count.
                if (selectedStickers.size() > 0) {
                    selectedButton.setBackgroundResource(R.drawable.stickernumbc);
                } else {
                    selectedButton.setBackgroundResource(R.drawable.stickernonum);
                }
                countText.setText(String.valueOf(selectedStickers.size()));
            }
        });
        stickerAdapter.setPurchaseListener(new StickerPickerFragment.PurchaseListener() {
            @Override
            public void onBuyRequested(String id, StickerPack pack) {
                trackSticker(id, pack);
            }
        });

        stickerAdapter.setSelectionListener(new StickerPickerFragment.StateListener() {
        });
        viewPager.setAdapter(stickerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the matching thumbnail and stores the page so it survives the
                // activity.
                thumbAdapter.setSelectedPosition(position);
                currentPage = position;
                // When the change came from a thumbnail tap, that tap already scrolls the strip.
                if (!programmaticScroll) {
                    scrollThumbs(-1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupThumbs() {
        thumbRecycler = findViewById(R.id.myrec);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbRecycler.setLayoutManager(layoutManager);
        loadOrder();
        thumbAdapter = new ImageThumbAdapter(this, thumbIds);
        thumbAdapter.setListener(new ImageThumbAdapter.ThumbClickListener() {
            @Override
            public void onSelected(int position) {
                // Tapping the highlighted thumbnail does nothing.
                if (position == thumbAdapter.getSelectedPosition()) {
                    return;
                }
                // The flag must be set before setCurrentItem, because onPageSelected reads it
                // during that call.
                programmaticScroll = true;
                viewPager.setCurrentItem(position);
                scrollThumbs(position);
            }
        });
        // Snaps the strip so a thumbnail settles at the center after a fling.
        LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(thumbRecycler);
        thumbRecycler.setAdapter(thumbAdapter);
    }

    private void loadOrder() {
        orderList = StickerOrder.getIds(appContext);
        buildThumbList();
    }

    /**
     * The thumbnail list starts with the history banner when history exists, followed by the packs
     * in their saved order.
     */
    private void buildThumbList() {
        thumbIds = null;
        thumbIds = new ArrayList<>();
        if (hasHistory()) {
            com.debug.log.DebugLog.trace();
            thumbIds.add(R.drawable.banner_history);
        }

        // With no saved order, packs keep their default sequence.
        String order = StickerOrder.getSavedOrder(this);
        if (TextUtils.isEmpty(order)) {
            thumbIds.addAll(orderList);
            return;
        }
        // The saved order is a comma-separated list of indexes into orderList; with orderList [a,
        // b, c], "2,0,1" yields [c, a, b]. Each entry must parse as an int and be in range, or
        // this throws.
        String[] postOrder = order.split(",");
        for (String indexStr : postOrder) {
            int index = Integer.valueOf(indexStr);
            thumbIds.add(orderList.get(index));
        }
    }

    /**
     * Scrolls the strip so the target thumbnail has a neighbour visible on the side it moves
     * toward; -1 means use currentPage.
     */
    private void scrollThumbs(int targetPos) {
        if (targetPos == -1) {
            targetPos = currentPage;
        }

        if (targetPos == 0 || targetPos == thumbIds.size()) {
            thumbRecycler.smoothScrollToPosition(targetPos);
        } else {
            // Takes the middle of the visible range; with items 2 to 6 visible the middle is 4, so
            // target 5 scrolls to 6 and target 3 scrolls to 2.
            middlePosition = (layoutManager.findLastVisibleItemPosition() + layoutManager.findFirstVisibleItemPosition()) / 2;
            if (targetPos > middlePosition)
                thumbRecycler.smoothScrollToPosition(targetPos + 1);
            else
                thumbRecycler.smoothScrollToPosition(targetPos - 1);
        }
        // Always reset here so the next page change scrolls the strip again.
        programmaticScroll = false;
    }

    public void confirmSelection() {
        // Copies are made because clearState empties these static collections just below.
        StickerRegistry.stickerIdList = new ArrayList<>(selectedStickers);
        StickerRegistry.stickerMap = new HashMap<>(stickerCache);
        if (selectedStickers != null && selectedStickers.size() > 0) {
            // Without history yet, the saved page moves up by one, lining up with the history
            // banner that buildThumbList puts at position zero once history exists.
            if (!hasHistory())
                currentPage += 1;
        }
        clearState();
        finish();
    }

    @Override
    public void onBuyRequested(String id, StickerPack pack) {
        trackSticker(id, pack);
    }

    private void trackSticker(String id, StickerPack pack) {
        com.debug.log.DebugLog.log(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9 returns a picked image, whose URI is passed to ConstructStickerActivity as a
        // string under request 4098; a missing URI only shows a toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                Uri uri = data.getData();
                if (uri != null) {
                    Intent intent = new Intent(this, ConstructStickerActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivityForResult(intent, 4098);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.imgnotexist, Toast.LENGTH_LONG).show();
                }
            }
        } else if (data != null && requestCode == 4098) {//创建sticker
            // Passes 4098 back to the caller, moves the saved page as confirmSelection does, and
            // closes the picker.
            setResult(4098, new Intent());
            if (!hasHistory())
                currentPage += 1;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing first keeps the popup from outliving its window.
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        // Skipped after restartActivity so the new instance keeps the shared selection.
        if (alive) {
            clearState();
            stickerAdapter.release();
            thumbAdapter = null;
            stickerAdapter = null;
            blurBackground = null;
            thumbRecycler = null;
            if (guidePopup != null) {
                if (guideView != null) {
                    guideView.destroyDrawingCache();
                }
                guideView = null;
                guidePopup = null;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("StickerPicUtils", "StickerPicUtils========finalize: ");
    }

    public void showGuide() {
        // The guide appears only while the first-launch preference is unset or true.
        if (isFirstLaunch()) {
            // The popup is built once and reused; it is full screen with a transparent background.
            if (guidePopup == null) {
                guideView = LayoutInflater.from(this).inflate(R.layout.activity_pop_guide, null);
                guidePopup = new PopupWindow(guideView);
                guidePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                guidePopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                guidePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
                guidePopup.setOutsideTouchable(true);
                guidePopup.setTouchable(true);

                ImageView popImage = guideView.findViewById(R.id.popimg);
                Glide.with(this).load(Integer.valueOf(R.drawable.pic_collage_guide_newsticker)).into(popImage);

                // Tapping the guide closes it and stores false with a synchronous commit, so it is
                // not shown again.
                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guidePopup.dismiss();
                        SharedPreferences sp = getSharedPreferences(StickerOrder.PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putBoolean("firstinstsicker", false);
                        edit.commit();
                        BitmapUtils.recycleImageView(popImage);//销毁 图片
                    }
                });
            }
            guidePopup.showAtLocation(guideView, Gravity.CENTER, 0, 0);
        }
    }

    private boolean isFirstLaunch() {
        SharedPreferences sp = getSharedPreferences(StickerOrder.PREFS_NAME, MODE_PRIVATE);
        return sp.getBoolean("firstinstsicker", true);
    }

    public static void createWeekBitmap() {
        // Draws a 222 by 293 badge: a white rounded card with a radius of 40, the day in red and
        // the weekday below it in black.
        dateBitmap = Bitmap.createBitmap(222, 293, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dateBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, 222, 293);
        canvas.drawRoundRect(rect, 40, 40, paint);
        // Clears the fill colour and anti-alias settings before the text settings are applied.
        paint.reset();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dateString, weekString;
        // Pads single-digit days: 5 becomes "05", while 12 stays "12".
        if (day > 9) {
            dateString = String.valueOf(day);
        } else {
            dateString = "0" + String.valueOf(day);
        }

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                weekString = "SUN";
                break;
            case Calendar.MONDAY:
                weekString = "MON";
                break;
            case Calendar.TUESDAY:
                weekString = "TUES";
                break;
            case Calendar.WEDNESDAY:
                weekString = "WED";
                break;
            case Calendar.THURSDAY:
                weekString = "THUR";
                break;
            case Calendar.FRIDAY:
                weekString = "FRI";
                break;
            case Calendar.SATURDAY:
                weekString = "SAT";
                break;
            default:
                weekString = "SUN";
                break;
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the path ends in "00.png" for
        // Sunday through "06.png" for Saturday.
        weekPicPath = "stickers/week/0" +
                (dayOfWeek - 1) + ".png";
        // Uses the static titleTypeface, which has to be assigned before this runs to take effect.
        paint.setTypeface(titleTypeface);
        paint.setColor(Color.parseColor("#fff22d5b"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(120);
        paint.setAntiAlias(true);
        // x = 111 is half the width, and centre alignment places both lines in the middle of the
        // card.
        canvas.drawText(dateString, 111, 149, paint);

        paint.setTextSize(52);
        paint.setColor(Color.parseColor("#ff000000"));
        canvas.drawText(weekString, 111, 250, paint);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the guide if it is showing, otherwise it closes the activity; both cases
        // return false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (guidePopup != null && guidePopup.isShowing()) {
                    guidePopup.dismiss();
                } else {
                    finish();
                }
                return false;
            }

            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }
}
