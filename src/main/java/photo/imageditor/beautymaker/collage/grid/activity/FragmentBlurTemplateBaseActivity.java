/*
 * Base activity for screens such as the settings and long-picture editors. It forces a title-less,
 * fullscreen, portrait window and applies an app-chosen locale on every start. It also manages one
 * shared processing dialog and an optional blur-template fragment. The locale comes from a
 * language code stored in shared preferences, which resolveLocale maps to a Locale. Both the code
 * and the Locale are cached in static fields, so this code reads them from storage at most once
 * per process. Subclasses show the dialog when work begins and call dismissDialogAndFragment when
 * it ends.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.dialog.LoadingDialog;
import photo.imageditor.beautymaker.collage.grid.dialog.ProgressStyle;
import photo.imageditor.beautymaker.collage.grid.dialog.BlurTemplateFragment;

public abstract class FragmentBlurTemplateBaseActivity
        extends
        FragmentActivity {

//****************** 语言汇总 *****************

    public static Locale cachedLocale;

    /**
     * Raw saved language code; null until resolveLocale first loads it from preferences.
     */
    public static String cachedLanguage;

    /**
     * Used both as the SharedPreferences file name and as the key inside that file.
     */
    public static String localPrefKey = "localvalue";

    //    *********英文*************
    public static String langEn = "en";

    //****************西班牙*******************
    public static String langEsEs = "esES";

    //    *****************意大利************
    public static String langItIt = "itIT";

    //    *****************法国*****************
    public static String langFrFr = "frFR";

    //*************************德国******************
    public static String langDeDe = "deDE";

    //        *************************阿拉伯*************************************
    public static String langArIl = "arIL";

    //**************************印尼******************************
    public static String langInId = "inID";

    //**************************俄罗斯******************************
    public static String langRuRu = "ruRU";

    //**************************巴西******************************
    public static String langPtBr = "ptBR";

    //**************************日语******************************
    public static String langJaJp = "jaJP";

    //**************************韩语******************************
    public static String langKoKr = "koKR";

    //**************************土耳其******************************
    public static String langTrTr = "trTR";

    //**************************繁体中文******************************
    public static String langZhTw = "zhTW";

    //**************************中文******************************
    public static String langZhCn = "zhCN";

    /**
     * Returned when no language was saved; it matches none of the codes above, so resolveLocale
     * falls through to the device locale.
     */
    public static String defaultLanguage = "defaultvalue";

    protected BlurTemplateFragment blurFragment;
    /**
     * Non-null means a dialog is showing; showProcessingDialog then returns early, so at most one
     * exists at a time.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, which is why subclasses call super.onCreate
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void showDialogsSafely() {
        // Any exception while building or showing the dialog is swallowed, so the caller's
        // lifecycle method keeps running.
        try {
            showAllDialogs();
        } catch (Exception e) {}
    }

    protected void showAllDialogs() {
        // Calls showProcessingDialog for each ProgressStyle in declaration order, but only the
        // first call creates a dialog; the later calls see progressDialog set and return, so the
        // first style is the one displayed.
        for (ProgressStyle style : ProgressStyle.values()){
            showProcessingDialog(style);
        }
    }

    protected void showProcessingDialog(ProgressStyle style) {
        if (progressDialog != null){
            return;
        }
        progressDialog = new LoadingDialog(this);
        // The message is the localized processing string, so it follows the locale applied in
        // onStart.
        String processing = getResources().getString(R.string.dlg_processing);
        progressDialog.setStyle(style)
                .setProgressColor(Color.parseColor("#28ccb0"))
                .setMessage(processing)
                .setTextSize(16f)
                .setTextColor(Color.BLACK)
                .setBackgroundColor(Color.parseColor("#90ffffff"))
                .showDialog();
    }

    protected void dismissDialogAndFragment() {
        try {
            if (progressDialog != null) {
                progressDialog.dismissDialog();
                // Clearing the field lets the next showProcessingDialog create a fresh dialog.
                progressDialog = null;
            }

            // 移除模糊模板 fragment
            if (blurFragment != null) {
                // The fragment is released first, then removed in a transaction, and the field is
                // cleared so a second call skips this block.
                blurFragment.release();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(blurFragment);
                fragmentTransaction.addToBackStack(null);
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved; the removal is also recorded on the back stack.
                fragmentTransaction.commitAllowingStateLoss();
                blurFragment = null;
            }
        } catch (Exception e) {}
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a screen returning to the foreground re-applies the cached
        // locale before subclasses load strings in their own onStart.
        applyLocale(this);
    }

    /**
     * Mutates the live Configuration in place and pushes it back with updateConfiguration;
     * resources read afterwards resolve in cachedLocale.
     */
    private static void applyLocale(Context context) {
        if (cachedLocale == null) {
            cachedLocale = resolveLocale(context);
        }

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = cachedLocale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Maps the cached code to a Locale by exact string match. For example, a saved "ptBR" yields
     * new Locale("pt","BR"), while defaultLanguage or any unknown code returns the current
     * configuration locale unchanged.
     */
    public static Locale resolveLocale(Context context) {
        if (cachedLanguage == null) {
            cachedLanguage = loadSavedLanguage(context);
        }
        if (cachedLanguage.equals(langEn)) {//英语
            return Locale.ENGLISH;
        } else if (cachedLanguage.equals(langZhCn)) {//中文==简体中文
            return Locale.CHINA;
        } else if (cachedLanguage.equals(langZhTw)) {//繁体中文
            return Locale.TRADITIONAL_CHINESE;
        } else if (cachedLanguage.equals(langEsEs)) {
            return new Locale("es", "ES");
        } else if (cachedLanguage.equals(langPtBr)) {
            return new Locale("pt", "BR");
        } else if (cachedLanguage.equals(langFrFr)) {
            return new Locale("fr", "FR");
        } else if (cachedLanguage.equals(langDeDe)) {
            return new Locale("de", "DE");
        } else if (cachedLanguage.equals(langJaJp)) {
            return new Locale("ja", "JP");
        } else if (cachedLanguage.equals(langItIt)) {
            return new Locale("it", "IT");
        } else if (cachedLanguage.equals(langArIl)) {
            return new Locale("ar", "IL");
        } else if (cachedLanguage.equals(langKoKr)) {
            return new Locale("ko", "KR");
        } else if (cachedLanguage.equals(langInId)) {
            return new Locale("in","ID");
        } else if (cachedLanguage.equals(langTrTr)) {
            return new Locale("tr","TR");
        } else if (cachedLanguage.equals(langRuRu)) {
            return new Locale("ru","RU");
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * 加载保存的语言
     */
    public static String loadSavedLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(localPrefKey, MODE_PRIVATE);
        // MODE_PRIVATE is inherited from Context; a missing key returns defaultLanguage.
        return prefs.getString(localPrefKey, defaultLanguage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly; every key returns false and super is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        // Only on API 19 and above does this hide the status and navigation bars and lay content
        // out behind them; with IMMERSIVE_STICKY, a swipe reveals the bars briefly before they
        // hide again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
