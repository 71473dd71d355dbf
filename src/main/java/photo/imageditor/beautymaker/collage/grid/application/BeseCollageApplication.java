/*
 * Sets up process-wide state when the app starts and keeps it in static fields that other screens
 * read. onCreate stores a default output size on first launch and sorts the device into one of
 * three memory tiers, which pick the corner size and sticker sampling. It then assigns typefaces,
 * loads the font list for text stickers, derives sizes from dimension resources and registers a
 * network-change receiver on a background thread. A static map of named activities lets one screen
 * finish all the others.
 */
package photo.imageditor.beautymaker.collage.grid.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.GridConfig;
import photo.imageditor.beautymaker.collage.grid.adjustmodle.AdjustFonts;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.ScreenUtils;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.NetworkChange;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.MemoryConfig;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.fonts.FontProvider;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.CollageContext;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.StickerPicUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.view.XCRoundRectImageView;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;

public class BeseCollageApplication extends MultiDexApplication {

    /**
     * Starting value only; onCreate replaces it with 12, 14 or 16 according to the memory tier.
     */
    public static int cornerSize = 12;

    /**
     * onCreate sets exactly one of these three flags.
     */
    public static boolean lowMemory = false;
    public static boolean mediumMemory = false;
    public static boolean highMemory = false;

    public static Typeface defaultTypeface;
    public static Typeface appTypeface;

    public static String appPackage = "photo.piceditor.beautymaker.collage.grid";

    /**
     * Pixel size of one dimension unit, read from R.dimen.size1; sticker bounds and
     * StickerPicUtils.scale derive from it.
     */
    public static float unitSize;

    public static int baseSize = 22;
    public static int smallSize;
    public static int defaultGap = 16;

    public static String versionName;
    public static int memoryClass;

    public static String diyKey = "isdiy?";

    public static String longPicKey = "islongpic?";
    public static String onePicKey = "isOnepic?";

    public static String appTag = "PicCollageMaker";

    public static Context appContext;

    /**
     * Private and never reassigned in this class, so isBorderCycleEnabled returns true.
     */
    private static boolean enabled = true;

    /**
     * Colour of the titles and buttons of the app's simple dialogs.
     */
    public static int dialogColor = 0xff28ccb0;

    private List<Activity> activityStack;
    private static BeseCollageApplication instance;

    public static String getAppTag() {
        return appTag;
    }

    public static void setAppTag(String appTag) {
        BeseCollageApplication.appTag = appTag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activityStack = new ArrayList<>();
        //outsize 初始化
        GridConfig.defaultFlag = ScreenUtils.getScreenWidth(this) * 3 / 2;
        String outsize = AdConfig.getString2(this, AdConfig.AdConfigKey.OUTSIZE, "");
        // Runs only while no output size has been saved, so a size stored on an earlier launch is
        // kept.
        if (outsize.equals("")) {
            AdConfig.putString(this, AdConfig.AdConfigKey.OUTSIZE, GridConfig.autoMode);
            AdConfig.putInt(this, AdConfig.AdConfigKey.OUTSIZE_INT, GridConfig.defaultFlag);
        }

        appContext = getApplicationContext();

        if (getBaseContext().getPackageName().equals(appPackage)) {
            PurchaseManager.valentineSticker = "buy_valentine_day_sticker";
            setAppTag("PicCollageMaker");
        }

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        memoryClass = am.getMemoryClass();
        // Low tier applies when the heap class is at most 128 MB or the system is KitKat or older,
        // whatever the heap. Otherwise 129 to 256 MB is medium and anything above is high. For
        // example, 192 gives medium with corners of 14, and 512 on a newer system gives high with
        // corners of 16.
        if (am.getMemoryClass() <= 128 ||Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
            lowMemory = true;
            cornerSize = 12;
        } else if (am.getMemoryClass() > 128 && am.getMemoryClass() <= 256) {
            mediumMemory = true;
            cornerSize = 14;
        } else {
            highMemory = true;
            cornerSize = 16;
        }

        // Only the high tier changes the sticker sampling default, setting it to 2.
        if (highMemory && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StickerBitmapLoader.defaultSampleSize = 2;
        }

        // These steps share one try, so if createWeekBitmap throws, applyTypeface is skipped and
        // AdjustFonts keeps whatever typeface it held before.
        try {
            appTypeface = Typeface.DEFAULT;
            defaultTypeface = Typeface.DEFAULT;
            StickerPicUtils.secondaryTypeface = appTypeface;
            StickerPicUtils.selectedCount = memoryClass;
            StickerPicUtils.titleTypeface = defaultTypeface;
            StickerPicUtils.createWeekBitmap();
            AdjustFonts.applyTypeface(appTypeface);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads every font the provider lists, in index order. One failing font aborts the loop,
        // so setTfList is not reached and no list is passed on from here.
        try {
            List<Typeface> fontList = new LinkedList<>();
            FontProvider fontProvider = new FontProvider();
            int fontCount = fontProvider.getFontCount();
            for (int i = 0; i < fontCount; i++) {
                fontList.add(fontProvider.getFont(i).loadTypeface(getApplicationContext()));
            }
            InstaTextView.setTfList(fontList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        smallSize = (int) getResources().getDimension(R.dimen.size2);
        unitSize = getResources().getDimension(R.dimen.size1);
        // Sticker bounds are fixed at 480 by 50 units, scaled by unitSize.
        StickerItem.screenWidth = 480 * unitSize;
        StickerItem.screenHeight = 50 * unitSize;

        MemoryConfig.memoryClass = am.getMemoryClass();

        StickerPicUtils.appContext = this;
        StickerPicUtils.scale = unitSize;

        XCRoundRectImageView.cornerRadius = BeseCollageApplication.smallSize;

        try {
            versionName = getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Registers for connectivity broadcasts off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerReceiver(NetworkChange.getInstance(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

            }
        }).start();

        CollageContext.appContext = getApplicationContext();
        if (!getPackageName().equals(getProcessName(instance))) {
            return;
        }
    }
    /**
     * Finds the running-process entry whose pid matches this process and returns its name. Returns
     * null when the service or process list is unavailable, or when no entry with a name matches.
     */
    public  static String getProcessName(Context cxt) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                if (proInfo.processName != null) {
                    return proInfo.processName;
                }
            }
        }
        return null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Whether the border button of the one-picture editor cycles the border styles.
     */
    public static boolean isBorderCycleEnabled() {
        return enabled;
    }

    public static boolean isDebugBuild() {
     return false;
    }

    /**
     * Keyed by name, so registering a second activity under the same name replaces the first.
     */
    private static Map<String, Activity> activities = new HashMap<String, Activity>();

    public static void registerActivity(Activity activity, String name) {
        activities.put(name, activity);
    }

    /**
     * Finishes every non-null registered activity except the one registered under the given name;
     * the entries stay in the map afterwards.
     */
    public static void finishAllActivities(String exceptActivityName) {
        Set<String> keys = activities.keySet();
        for (String key : keys) {
            Activity activity = activities.get(key);

            // A null exceptActivityName finishes every registered activity.
            if (activity != null && (exceptActivityName == null || !exceptActivityName.equals(key))) {
                activity.finish();
            }
        }
    }
}
