package photo.imageditor.beautymaker.collage.grid.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.debug.log.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.base_libs.BaseRecyclerAdapter;
import photo.imageditor.beautymaker.collage.grid.base_libs.BaseViewHolder;
import photo.imageditor.beautymaker.collage.grid.base_libs.AdjustItem;
import photo.imageditor.beautymaker.collage.grid.base_libs.TextureResources;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.base_libs.selection.SelectedPhotos;
import photo.imageditor.beautymaker.collage.grid.brush.FirstItemPaddingDecoration;
import photo.imageditor.beautymaker.collage.grid.colorpicker.PopupHolder;
import photo.imageditor.beautymaker.collage.grid.cropview.CropImageView;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadState;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapLoader;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropper;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BlurUtil;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.batch.BatchBitmapTask;
import photo.imageditor.beautymaker.collage.grid.lib.cache.BitmapStore;
import photo.imageditor.beautymaker.collage.grid.lib.ui.dialog.ConfirmDialog;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit.TextFixedView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.EditColorView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextConfig;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.SettingView;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.ScreenUtils;
import photo.imageditor.beautymaker.collage.grid.lib.bitmapstore.BitmapHolder;
import photo.imageditor.beautymaker.collage.grid.lib.storage.FolderNameUtil;
import photo.imageditor.beautymaker.collage.grid.lib.anim.AppExecutors;
import photo.imageditor.beautymaker.collage.grid.lib.util.DiyEditorState;
import photo.imageditor.beautymaker.collage.grid.lib.anim.ViewAnimationHelper;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaItem;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaPickerListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.activity.PicStickerActivity;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.CollageConfig;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.CollageView;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.LayoutRatioChecker;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.LayoutBackground;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.CollageContext;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.LayoutPuzzle;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.PuzzleHandler;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.PuzzleParser;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.ThumbnailPuzzleHandler;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.StickerFonts;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.StickerRegistry;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.StickerHistory;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.FilterUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterFactory;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.b.ResultCallback;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.resource.FilterIconItem;
import photo.imageditor.beautymaker.collage.grid.stickers.CollageStickerView;
import photo.imageditor.beautymaker.collage.grid.stickers.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.activity.HotStickerRMActivity;
import photo.imageditor.beautymaker.collage.grid.stickers.adapter.StickerBarAdapter;
import photo.imageditor.beautymaker.collage.grid.stickers.config.StickerCanvasSize;
import photo.imageditor.beautymaker.collage.grid.stickers.diy_sticker.DiyConstructActivity;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerGroupLoader;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.StickerItem;
import photo.imageditor.beautymaker.collage.grid.template.TemplateManager;
import photo.imageditor.beautymaker.collage.grid.template.TemplateRes;
import photo.imageditor.beautymaker.collage.grid.view.AdjustFilterView.FilterCallback;
import photo.imageditor.beautymaker.collage.grid.view.AdjustFilterView.AdjustFilterView;
import photo.imageditor.beautymaker.collage.grid.view.CollageOperationView;
import photo.imageditor.beautymaker.collage.grid.view.DiySticker;
import photo.imageditor.beautymaker.collage.grid.view.TextStickerListener;
import photo.imageditor.beautymaker.collage.grid.widget.AdjustBarView;
import photo.imageditor.beautymaker.collage.grid.widget.AdjustFilterLayout;
import photo.imageditor.beautymaker.collage.grid.widget.BottomViewBarNew;
import photo.imageditor.beautymaker.collage.grid.widget.FilterBarView;
import photo.imageditor.beautymaker.collage.grid.widget.SinglePicBarView;
import photo.imageditor.beautymaker.collage.grid.widget.SinglePicBarView_Diy;
import photo.imageditor.beautymaker.collage.grid.widget.adapter.BrushColorAdapter;
import photo.imageditor.beautymaker.collage.grid.widget.adapter.CollageTemplateAdapter;
import photo.imageditor.beautymaker.collage.grid.widget.background.BgImageRes;
import photo.imageditor.beautymaker.collage.grid.widget.background.CollageBackgroundBar;
import photo.imageditor.beautymaker.collage.grid.widget.frame.FrameAdapter;
import photo.imageditor.beautymaker.collage.grid.widget.frame.FrameItem;
import photo.imageditor.beautymaker.collage.grid.widget.frame.FrameViewNew;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.BgManager;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.BgType;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.OnBgItemClickListener;
import photo.imageditor.beautymaker.collage.grid.widget.scale.ScaleAdapter;
import photo.imageditor.beautymaker.collage.grid.widget.scale.RatioItem;
import photo.imageditor.beautymaker.collage.grid.widget.scale.ScaleLayout;

/**
 * Implements several listener interfaces so the views it creates call straight back into it:
 * onClick for the cancel and confirm buttons, onTemplateClick for the template thumbnail list,
 * onEditText for existing text stickers and onItemClick for item views whose TextView label names
 * a menu action. The media-picker and back-stack callbacks have empty bodies.
 */
public class FreedCollageImageDrawActivity extends FragmentBlurTemplateBaseActivity implements FragmentManager.OnBackStackChangedListener,
        View.OnClickListener,
        MediaPickerListener, TextStickerListener, CollageTemplateAdapter.OnTemplateClickListener, OnBgItemClickListener {

    public static String tempDirName;
    public static String stickerDirName;
    public static String stickerBackupDirName;
    /**
     * Request code for picking a background from the gallery; onActivityResult loads the chosen
     * image at GridConfig.thumbnailSize and sets it as the collage background, marking
     * backgroundPicked.
     */
    public static int requestPickBackground = 6;
    /**
     * Request code for the add-image picker. The picker is only started while fewer than
     * defaultGap - 1 images are loaded, and its result is appended to imageUris and handed to the
     * view.
     */
    public static int requestAddImage = 7;
    /**
     * Static hand-off to the brush screen: it is filled with a snapshot of the collage just before
     * BrushUtilsActivity starts, and cleared again on the next activity result and on destroy.
     */
    public static Bitmap brushBitmap;
    /**
     * Name of the cached file from which the crop and adjust screens' results are read back in
     * onActivityResult and applyBlurResult.
     */
    public static String adjustTempFileName = "fotocollagepic_adjust.jpg";
    /**
     * Static hand-off of the bitmap to crop or adjust. It is set just before request 114 or 113
     * starts, and cleared at the start of every activity result and on destroy, so it never
     * outlives one round trip.
     */
    public static Bitmap cropBitmap;
    /**
     * Set each time sharing starts; true only in one-picture mode with templateMode 0, the case
     * where the picture itself is the canvas background.
     */
    public static boolean isShareSingleBg;
    public static String restartChoosePicKey = "restartchoosepic";

    PopupHolder colorPicker;
    BottomFilterListener bottomFilterListener;
    LayoutFilterListener layoutFilterListener;
    LinearLayout filterCancelView;
    FrameItem currentFrame;
    FrameViewNew frameView;
    BgImageRes currentBackground;
    FrameAdapter.FrameSelectListener frameClickListener;
    ScaleLayout scaleLayout;
    ScaleAdapter.OnItemClickListener scaleClickListener;

    private View bottomBtn;
    private RelativeLayout bottomMenu;
    private RelativeLayout bottomParents;
    private View bottomShow1;
    private View bottomShow2;
    private View bottomShow3;
    private LinearLayout bottomLayout;
    private CollageOperationView collageOperationView;
    private FrameLayout collageAdLayout;
    private BrushColorAdapter colorAdapter;
    private RecyclerView colorRecycler;
    private View titleLayout;
    /**
     * Last filter row chosen through LayoutFilterListener. Comparing a new tap with it lets a
     * second tap on the same nonzero row open the strength bar instead of filtering again.
     */
    private int layoutFilterPosition;
    /**
     * Filter strength from 0 to 100. It is reset to 100 whenever a new filter is chosen, updated
     * while the strength bar is dragged, and mapped to a 0..1 intensity by interpolate.
     */
    private int adjustProgress;
    private TextView filterBottomTv;
    private FilterBarView filterBarView;
    private View filterBottomBtn;
    private RelativeLayout filterMenu;
    Toast noPicToast;
    CollageStickerView stickerView;
    StickerGroupLoader stickerLoader;
    private AdjustBarView adjustBarView;
    private AdjustFilterLayout adjustFilterLayout;
    private AdjustFilterView adjustFilterView;
    private View adjustBottomBtn;
    private RelativeLayout adjustFilterMenu;
    private LinearLayout adjustParent;
    /**
     * Last filter row chosen through BottomFilterListener, used the same way as
     * layoutFilterPosition to detect a repeated tap.
     */
    private int bottomFilterPosition;
    /**
     * True after the filter tab of the bottom menu opens, false again once a slot is selected.
     * applyFilterStrength passes it on, so a strength change reaches every slot in the first case
     * and only the selected slot in the second.
     */
    private boolean isFilterMode;
    private Uri bgUri;
    private ImageView borderTv;//边框按钮
    private BottomViewBarNew bottomViewBar;
    private LinearLayout menuParent;
    private FrameLayout admobAdLayout;
    /**
     * Canvas size recorded by the zero-ratio branch of setCanvasRatio before it resizes;
     * showScaleMenu uses these values as the old size when one-picture mode leaves templateMode 0.
     */
    private float canvasHeight;
    private float canvasWidth;
    private FilterCallback adjustFilterListener;
    private ArrayList<LayoutPuzzle> thumbnailList;
    private ImageView ratioTv;//比例按钮
    private FrameLayout rootLayout;
    private View scaleBottomBtn;
    private RelativeLayout scaleMenu;
    private LinearLayout scaleParent;
    private RelativeLayout secondaryMenu;
    private DiySticker currentDiySticker;
    private LinearLayout shadowLayout;
    private SinglePicBarView singlePicBar;
    private SinglePicBarView_Diy singlePicBarDiy;
    private LinearLayout singleParent;
    private View topBar;
    private ArrayList<String> selectedPaths;//传过来的已选择的路径
    /**
     * Copied from GridConfig.thumbnailSize in onCreate and used as the load size that
     * computeSpacing divides among the images for template thumbnails.
     */
    private int canvasSizeIndex;
    /**
     * Index into TemplateManager's template list for the current image count. It also selects the
     * adapter row, indexes thumbnailList and is stored per image count by saveLayoutPref.
     */
    private int templateIndex;
    private RelativeLayout filterToolLayout;
    private ArrayList<Uri> imageUris;//已选择的路径
    private View placeholderView1;
    private FrameLayout filterParent;
    private RelativeLayout framerParent;
    private View framerColorBtn;
    private RelativeLayout framerColorLayout;
    private FilterIconItem selectedFilterRes;
    private View hideBottom;
    private View hideTop;
    private CollageTemplateAdapter templateAdapter;
    private RecyclerView iconListView;
    private InstaTextView instaTextView;
    private ImageView layoutTv;//模板按钮
    private View placeholderView2;
    private LinearLayout stickerParent;
    private LinearLayout stickerBottomBtn;
    private LinearLayout bottomThreeLayout;
    private TextView scaleBottomTv;
    private FrameLayout stickerMenu;
    private String stickerGroupName;
    private String isMoreFlag;
    private EditColorView editColorView;
    private SettingView settingView;
    private Bitmap resultBitmap;
    private PopupWindow bgPopup;
    private BaseRecyclerAdapter textureAdapter;
    private CollageBackgroundBar backgroundBar;
    private String clickOptionsTag = "Click Options";
    private String clickToolbarTag = "Click ToolBar";
    /**
     * Starts as the screen width, the square case, and is recomputed in setCanvasRatio for
     * portrait ratios as the screen height minus 100 dp and the ad_height dimension.
     */
    private int availableHeight = 0;
    private int screenWidth = 0;
    private String backgroundNewTag = "Background New";
    private String singlePicBarTag = "SinglePicBar";
    /**
     * Gates applyPendingStickers, which runs on every onStart but does nothing while this is
     * false.
     */
    private Boolean hasPendingStickers = false;
    /**
     * Filter last chosen for the whole picture. While it is not NOFILTER it is reapplied when
     * one-picture bitmaps are rebuilt, such as before a crop or after an adjust result, and the
     * filter bar opens on it.
     */
    private FilterType currentFilter = FilterType.NOFILTER;
    /**
     * Request code whose OK result calls resetBgAdShown.
     */
    private int requestBgAd = 222;
    /**
     * Blur amount passed to applyBlurBackground when one-picture mode leaves templateMode 0 with
     * no chosen background or with the blur background.
     */
    private int defaultBlur = 13;
    private BgType currentBgType = BgType.DESSERT;
    /**
     * Counts border taps in cycleBorder. Only the value modulo 4 is ever used, so the styles cycle
     * through four values without the counter being reset.
     */
    int borderType = 0;
    /**
     * Lets a tap on a DIY sticker toggle the single-picture bar at most once per 500 ms.
     */
    private boolean clickGuardA = true;
    /**
     * Guard shared by throttleClick and onItemClick; it stays false for 500 ms after any throttled
     * click, blocking every throttled button during that time.
     */
    private boolean clickGuardB = true;
    /**
     * Blocks a second brush launch for 2 seconds after openBrushActivity starts one.
     */
    private boolean brushGuard = true;
    private boolean isBgChanged = false;
    private int selectedColorIndex = 0;
    private int bgMode = 1;
    private String colorModeTag = "color";
    private int currentImageOrderIndex = 0;
    /**
     * Flip state of the single picture. saveMirroredBackground reads it to rebuild the transformed
     * cache, and the single-picture bars show it as their toggle state.
     */
    boolean isFlipped = false;
    /**
     * Set by the frame panel when a paid frame is picked without ISBUY_AD. While it is true the
     * back key goes to the frame view's handleBack instead of closing menus.
     */
    private boolean showAdFlag = false;
    private int requestPicSticker = 333;
    /**
     * Main-thread handler used for delayed view removal and for reopening the click guards.
     * Message 1 is sent by the clip action after it fades in the cover views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Request code 0 is what sends the construct screen's returned list of file paths to
            // addStickerPaths in onActivityResult.
            if (msg.what == 1) {
                shadowLayout.setVisibility(View.VISIBLE);
                startActivityForResult(new Intent(getApplicationContext(), DiyConstructActivity.class)
                        .putExtra("isMore", isMoreFlag), 0);
                overridePendingTransition(R.anim.up_show_anim_quick, R.anim.up_show_anim_quick);
            }
        }
    };
    /**
     * Set once a gallery background has been loaded; setupImages then keeps that background
     * instead of applying the template's default.
     */
    private boolean backgroundPicked = false;
    /**
     * True until onResume has run setupImages and installed the DIY click listener once. onStart
     * also builds the template thumbnails only while it is still true.
     */
    private boolean needsInit = true;
    private boolean menuTapped = false;
    private boolean fromSquareCamera = false;
    /**
     * Shadow setting for a single image in a low-index template; setupImages and bindViews pass it
     * to the view, and the shadow action toggles it.
     */
    private boolean shadowEnabled = true;
    private boolean isShadowShown = false;
    private boolean shadowChanged = false;
    private boolean isDiyMode = false;
    private boolean isOnePicMode = false;
    private boolean useFirstUriAsBg = false;
    /**
     * Set by showBarForTitle and cleared by closeCurrentMenu. The back key and showSinglePicBar
     * check it so an open sub-menu is closed first.
     */
    private boolean isSecondMenuShowing = false;
    private String usePicNumKey = "usepicnum";
    boolean isMirrored = false;
    /**
     * Ratio index chosen in ScaleLayout; its logging names 0 as 1:1, 1 as 4:5, 2 as 3:4, 3 as 4:3
     * and 4 as 2:3. In one-picture mode 0 means the picture is the canvas background. onCreate
     * starts DIY at 2, one-picture at 1 and templates at 0.
     */
    int templateMode = 0;
    /**
     * Slot order used by getCurrentImageLayout when no slot is selected. openAdjustBlur records it
     * before the selection is cancelled.
     */
    private int currentImageOrder = 0;
    private final int brushRequestCode = 1111;
    /**
     * Gates the crop label in onBottomMenuSelected; while it is false a toast is shown instead of
     * opening the crop screen.
     */
    private boolean cropEnabled = false;
    private List<String> pendingPaths = new ArrayList<>();
    /**
     * Message 10001 ends the loading dialog opened in onCreate. onCreate queues it after 600 ms,
     * or after 1200 ms when more than eight images are loaded.
     */
    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10001) {
                dismissDialogAndFragment();
                // Every other pending message and callback on this handler is dropped too, so the
                // dialog is dismissed only once.
                loadingHandler.removeMessages(10001);
                loadingHandler.removeCallbacksAndMessages(null);
            }
        }
    };
    /**
     * Message 10009 turns the pending resultBitmap into a media-store image and swaps it into the
     * selected slot. It is sent when the adjust panel, the filter bar or the texture popup closes.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10009) {
                try {
                    if (resultBitmap != null) {
                        Bitmap savedBitmap = resultBitmap;
                        // The field is cleared before the insert, so a later 10009 without a new
                        // result saves nothing and the same bitmap is never inserted twice.
                        resultBitmap = null;
                        // insertImage returns the new content URI as a string, and with a null
                        // title and description only the bitmap is stored. A null result makes
                        // Uri.parse throw, which ends in the catch below.
                        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                                savedBitmap, null, null));
                        replaceImage(uri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Row of the texture list that shows the selection marker in the effect popup; row 0 is the
     * blank entry.
     */
    private int selectedFrameIndex = 0;
    /**
     * One entry per texture row. showBgPopup grows it to TextureResources.images.length before
     * building the adapter.
     */
    private ArrayList<PurchaseInfo> purchaseList = new ArrayList<>();

    @Override
    public void onClick(View view) {
        // All listed cancel and confirm buttons close whichever sub-menu is open. The shared
        // throttle drops a repeat within 500 ms of any other throttled click.
        switch (view.getId()) {
            case R.id.adjust_cancel:
            case R.id.adjustbottombt:
            case R.id.bottombt:
            case R.id.bottombt_cancel:
            case R.id.filter_cancel:
            case R.id.filterbottombt:
            case R.id.framercolor_cancel:
            case R.id.rl_Draw_five:
            case R.id.rl_Draw_one:
            case R.id.rl_Draw_six:
            case R.id.rl_zyp_bl:
            case R.id.scale_cancel:
            case R.id.scalebottombt:
            case R.id.sticker_bottombt:
            case R.id.sticker_cancel:
                if (throttleClick()) {
                    closeCurrentMenu();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blurcollage_template);
        editColorView = new EditColorView(this);
        settingView = new SettingView(this);
        BeseCollageApplication.registerActivity(this, "Two");
        // The loading dialog opened here is closed by message 10001 on loadingHandler, queued at
        // the end of this method.
        showDialogsSafely();
        Intent intent = getIntent();
        StickerHistory.getInstance(this);
        String action = intent.getAction();
        String type = intent.getType();
        isMoreFlag = intent.getStringExtra("isMore");
        fromSquareCamera = intent.getBooleanExtra("isInSquaeCamera", false);
        isDiyMode = intent.getBooleanExtra(BeseCollageApplication.diyKey, false);
        stickerGroupName = getIntent().getStringExtra("sticker_group_name");
        // Because && binds tighter than ||, one-picture mode applies when the app tag is
        // PhotoEditor with exactly one gallery pick, or whenever the screen was opened from the
        // square camera. Otherwise the intent's one-picture flag decides.
        if (BeseCollageApplication.getAppTag().equals("PhotoEditor") && XZGalleryPicActivity.selectedUris.size() == 1
                || fromSquareCamera) {
            isOnePicMode = true;
        } else {
            isOnePicMode = intent.getBooleanExtra(BeseCollageApplication.onePicKey, false);
        }
        // A share intent supplies a single image as EXTRA_STREAM, and without it the screen shows
        // a warning and finishes. Every other intent takes the picked URIs from
        // XZGalleryPicActivity.selectedUris.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri streamUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (streamUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                } else {
                    selectedPaths = new ArrayList<>();
                    selectedPaths.add(streamUri.toString());
                    imageUris = new ArrayList<>();
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        imageUris.add(Uri.parse(selectedPaths.get(i)));
                    }
                }
            }
        } else {
            if (isOnePicMode) {
                imageUris = new ArrayList<>();
                Uri uri = XZGalleryPicActivity.selectedUris.get(0);
                imageUris.add(uri);
            } else {
                selectedPaths = intent.getStringArrayListExtra("uris");
                if (selectedPaths == null) {
                    return;
                }
                // clone gives a shallow copy, so swaps and additions made here do not change the
                // gallery's static list.
                imageUris = (ArrayList<Uri>) XZGalleryPicActivity.selectedUris.clone();
            }
            // With no images, openGalleryPicker starts the picker and calls finish, sending the
            // user back to choose images.
            if (imageUris == null || imageUris.size() == 0) {
                Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                openGalleryPicker(false);
            }
        }
        // The thumbnail load size starts from the shared grid configuration.
        canvasSizeIndex = GridConfig.thumbnailSize;
        screenWidth = ScreenUtils.getScreenWidth(this);
        availableHeight = screenWidth;
        // Each mode fixes its starting canvas ratio and templateMode: DIY starts at 3:4 with mode
        // 2, one-picture at 1:1 with mode 1, and template collages at 1:1 with mode 0. The
        // click-log tag also gets a mode suffix.
        if (isDiyMode) {
            templateMode = 2;
            setCanvasRatio(3.0F, 4.0F);
            clickOptionsTag = clickOptionsTag + "diy";
        } else if (isOnePicMode) {
            templateMode = 1;
            setCanvasRatio(1.0F, 1.0F);
            clickOptionsTag = clickOptionsTag + "picone";
        } else {
            templateMode = 0;
            setCanvasRatio(1.0F, 1.0F);
        }
        // Template collages start at the stored default index; a value of -1 would fall back to
        // the per-count choice of defaultTemplateForCount.
        if (!isDiyMode && !isOnePicMode) {
            templateIndex = getDefaultMode();
            if (templateIndex == -1) {
                templateIndex = defaultTemplateForCount();
            }
        }
        // Views must exist before stickers load, since loadStickers builds the sticker bar and
        // later posts updates to it.
        bindViews();
        loadStickers();
        InstaTextConfig.init(this);
        // The sticker-folder sync runs on a plain background thread until syncStickerDirectories
        // sets ISUPDATE_DIYSTIKCER; later launches then skip it.
        if (!AdConfig.getBoolean2(getBaseContext(), AdConfig.AdConfigKey.ISUPDATE_DIYSTIKCER, false)) {
            new Thread() {
                @Override
                public void run() {
                    syncStickerDirectories();
                }
            }.start();
        }
        // The loading dialog stays up longer for large selections: 1200 ms for more than eight
        // images, 600 ms otherwise.
        if (imageUris != null && imageUris.size() > 8) {
            loadingHandler.sendEmptyMessageDelayed(10001, 1200L);
        } else {
            loadingHandler.sendEmptyMessageDelayed(10001, 600L);
        }
    }

    private void cycleBorder() {
        // With nothing selected, the first DIY sticker is selected so that the first tap still has
        // a target.
        if (this.collageOperationView.getSelectdiysticker() == null) {
            this.collageOperationView.selectFirstDiySticker();
        }
        if (this.collageOperationView.getSelectdiysticker() != null) {
            // ++ runs before %, so the counter grows first and the style is the new count modulo
            // 4. Starting from 0, successive taps give styles 1, 2, 3, 0, 1 and so on.
            this.collageOperationView.getSelectdiysticker().setBorderType(++this.borderType % 4);
            this.collageOperationView.getSurfaceView().invalidate();

            // The background view takes part in the border only while templateMode is 0, where the
            // picture is the background; the same style value is passed to it below.
            if (this.templateMode == 0) {
                this.collageOperationView.getBgImageView().setIsuse(true);
            } else {
                this.collageOperationView.getBgImageView().setIsuse(false);
            }

            this.collageOperationView.getBgImageView().setBordertype(this.borderType % 4);
        }
    }

    private void syncStickerDirectories() {
        // Builds the paths of the sticker folder and its backup folder under external storage and
        // creates both when missing; mkdirs failures are only logged.
        String folderName = FolderNameUtil.getFolderName(getBaseContext().getPackageName());
        String commonPath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + folderName + DiyConstructActivity.stickerDir;
        String backupPath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + folderName + DiyConstructActivity.stickerBackupDir;
        File commonDir = new File(commonPath);
        File backupDir = new File(backupPath);

        if (!backupDir.exists()) {
            try {
                backupDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!commonDir.exists()) {
            try {
                commonDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // listFiles returns null when the folder cannot be listed. The method then returns before
        // setting the flag, so the sync is tried again on the next launch.
        File[] commonFiles = commonDir.listFiles();
        if (commonFiles == null) {
            return;
        }
        File[] backupFiles = backupDir.listFiles();
        if (backupFiles != null) {
            try {
                // Equal file counts are taken to mean the backup is current. Otherwise every file
                // of the sticker folder is backed up again, for example five stickers against
                // three backups copies all five.
                if (commonFiles.length == backupFiles.length) {
                    AdConfig.putBoolean(getBaseContext(),
                            AdConfig.AdConfigKey.ISUPDATE_DIYSTIKCER, true);
                } else {
                    for (int index = 0; index < commonFiles.length; index++) {
                        BitmapStore.backupFile(commonFiles[index].getPath());
                    }
                    AdConfig.putBoolean(getBaseContext(),
                            AdConfig.AdConfigKey.ISUPDATE_DIYSTIKCER, true);
                }
            } catch (Exception e) {
                // The flag is set even after a failure, so a failing backup is not retried on
                // later launches.
                e.printStackTrace();
                AdConfig.putBoolean(getBaseContext(),
                        AdConfig.AdConfigKey.ISUPDATE_DIYSTIKCER, true);
            }
        } else {
            for (int index = 0; index < commonFiles.length; index++) {
                BitmapStore.backupFile(commonFiles[index].getPath());
            }
            AdConfig.putBoolean(getBaseContext(),
                    AdConfig.AdConfigKey.ISUPDATE_DIYSTIKCER, true);
        }
    }

    private void openBrushActivity() {
        Intent brushIntent = new Intent(getApplicationContext(), BrushUtilsActivity.class);
        // The guard stops a second launch for 2 seconds; the runnable posted below reopens it.
        if (this.brushGuard) {
            if (brushBitmap != null) {
                brushBitmap = null;
            }
            // Selection is cleared first so that no selection is active when the snapshot is
            // taken, which is sized from the collage view's width.
            this.collageOperationView.clearSelection();
            brushBitmap = this.collageOperationView.createBrushBitmap(this.collageOperationView.getWidth());
            startActivityForResult(brushIntent, brushRequestCode);
            this.brushGuard = false;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    brushGuard = true;
                }
            }, 2000);
        }
    }

    private void setupImages() {
        if (!isDiyMode && !isOnePicMode) {
            this.collageOperationView.setIsdiyeditor(false);
            // The template for the current image count and templateIndex is parsed into a
            // LayoutPuzzle, which becomes the view's layout before images are assigned to its
            // slots.
            PuzzleParser puzzleParser = new PuzzleParser();
            TemplateRes templateRes = TemplateManager.getInstance(getApplication()).getTemplates(this.imageUris.size())
                    .get(this.templateIndex);
            PuzzleHandler puzzleHandler = new PuzzleHandler(getApplication());
            puzzleParser.parse(templateRes.getTemplateData(), puzzleHandler);
            LayoutPuzzle puzzle = puzzleHandler.getPuzzle();
            collageOperationView.setPuzzle(puzzle);
            puzzle.setName(templateRes.getName());
            LayoutBackground info = puzzle.getLayoutBackground();

            BgManager bgManager = BgManager.getInstance(getApplicationContext());

            // SelectedPhotos.uris, when not empty, is expected to hold at least two entries: the
            // two images to exchange. They are matched by their string form. A URI not found
            // leaves its index at 0, so with no match nothing moves. Example: imageUris [a, b, c]
            // with swap entries [c, a] gives indices 2 and 0, and the list becomes [c, b, a]. The
            // selection is cleared so the swap happens only once.
            if (SelectedPhotos.uris.size() != 0) {
                int swapIndexA = 0;
                int swapIndexB = 0;
                for (int i = 0; i < imageUris.size(); i++) {
                    if (imageUris.get(i) != null) {
                        if (SelectedPhotos.uris.get(0) != null
                                && imageUris.get(i).toString().equals(SelectedPhotos.uris.get(0).toString())) {
                            swapIndexA = i;
                        }
                        if (SelectedPhotos.uris.get(1) != null
                                && imageUris.get(i).toString().equals(SelectedPhotos.uris.get(1).toString())) {
                            swapIndexB = i;
                        }
                    }
                }
                Collections.swap(imageUris, swapIndexA, swapIndexB);
                SelectedPhotos.uris.clear();
            }

            // Images are placed in list order, so the swap above decides which slot each one lands
            // in.
            this.collageOperationView.setImages(imageUris);

            // A drop shadow is offered only for a single image in one of the first 17 templates;
            // every other case switches it off.
            if (templateIndex < 17 && imageUris.size() == 1) {
                if (!isDiyMode && !isOnePicMode) {
                    collageOperationView.setShadow(shadowEnabled);
                }
            } else {
                if (!isDiyMode && !isOnePicMode) {
                    collageOperationView.setShadow(false);
                }
            }

            // Backgrounds are chosen only while needsInit is true, that is on the first call from
            // onResume. Template and ratio changes afterwards keep the current background.
            if (this.needsInit) {
                // A gallery background picked by the user is kept; this branch only queries the
                // template and changes nothing.
                if (this.backgroundPicked) {
                    if (collageOperationView != null
                            && bottomViewBar != null
                            && collageOperationView.getcurBackgroundRes() == null) {
                        if (info != null) {
                            info.hasBackground();
                        }
                    } else if (collageOperationView != null
                            && bottomViewBar != null) {
                    }
                } else {
                    // With no background yet, the template's own background index is used when it
                    // has one. Otherwise resource 0 is applied, the first image is recorded as
                    // bgUri and useFirstUriAsBg is set.
                    if (collageOperationView != null
                            && bottomViewBar != null
                            && collageOperationView.getcurBackgroundRes() == null) {
                        //设置默认的模板背景资源
                        if (info != null && info.hasBackground()) {
                            this.collageOperationView
                                    .applyBackgroundRes((BgImageRes) bgManager.getRes(info.getBackgroundIndex()));
                        } else {
                            this.collageOperationView
                                    .applyBackgroundRes((BgImageRes) bgManager.getRes(0));
                            bgUri = imageUris.get(0);
                            useFirstUriAsBg = true;
                        }
                    } else {
                        if (collageOperationView != null
                                && bottomViewBar != null) {
                            //设置之前选择的背景资源
                            collageOperationView.setBackground(collageOperationView.getcurBackgroundRes());
                        }
                    }
                }
            }
            return;
        }
        //设置DIY模式
        DiyEditorState.reset();
        this.collageOperationView.setIsdiyeditor(true);
        this.collageOperationView.setIsonpic(isOnePicMode);
        this.collageOperationView.setdiyimgs(this.imageUris);
        if (isDiyMode) {
            // DIY mode defaults to item 3 of the SCRUB category only when no background is set, so
            // one chosen earlier survives. One-picture mode clears the background resource.
            BackgroundRes backgroundRes = BgManager.getInstance(BeseCollageApplication.appContext)
                    .getCategoryItem(3, BgType.SCRUB);
            if (this.collageOperationView.getcurBackgroundRes() == null) {
                this.collageOperationView.applyBackgroundRes((BgImageRes) backgroundRes);
            }
        } else {
            this.collageOperationView.applyBackgroundRes(null);
        }
        // Stickers are built before resetCanvas redraws at the current CollageConfig size.
        collageOperationView.initDiyStickers();
        collageOperationView.resetCanvas();
    }

    private void bindViews() {
        this.bottomThreeLayout = (LinearLayout) findViewById(R.id.ll_bottom_three);
        this.scaleBottomTv = (TextView) findViewById(R.id.scalebottom_bl);
        this.stickerParent = (LinearLayout) findViewById(R.id.sticker_parent);
        this.stickerMenu = (FrameLayout) findViewById(R.id.sticker_menu);
        this.rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        this.collageAdLayout = (FrameLayout) findViewById(R.id.collage_ad);

        this.shadowLayout = (LinearLayout) findViewById(R.id.shadow_lin);
        this.topBar = findViewById(R.id.square_top_bar);
        this.bottomParents = (RelativeLayout) findViewById(R.id.bottomparents);
        this.scaleMenu = (RelativeLayout) findViewById(R.id.scalemenu);
        this.filterMenu = (RelativeLayout) findViewById(R.id.filtermenu);
        this.adjustFilterMenu = (RelativeLayout) findViewById(R.id.adjustfiltermenu);
        this.menuParent = (LinearLayout) findViewById(R.id.menuparent);
        this.layoutTv = (ImageView) findViewById(R.id.layouttv);
        this.ratioTv = (ImageView) findViewById(R.id.ratiotv);
        this.borderTv = (ImageView) findViewById(R.id.bordertv);
        this.filterBottomTv = (TextView) findViewById(R.id.filterbottomtv);
        this.colorRecycler = (RecyclerView) findViewById(R.id.colorrec);
        this.framerColorLayout = (RelativeLayout) findViewById(R.id.framercolorrl);

        this.framerColorBtn = findViewById(R.id.framercolorbt);
        TouchEffects.setPressAlpha(framerColorLayout);
        // The frame colour button and the rl_ZYDraw_three row at the end of this method both
        // toggle the same colour row.
        this.framerColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFrameColorBar();
            }
        });
        TextView tv = (TextView) findViewById(R.id.scalebottomtv);
        this.applyFont(filterBottomTv);
        this.applyFont(tv);
        this.bottomShow1 = findViewById(R.id.bottomshow1);
        this.bottomShow2 = findViewById(R.id.bottomshow2);
        this.bottomShow3 = findViewById(R.id.bottomshow3);

        // The three tab buttons of the open menu switch between the template list, the ratio panel
        // and the border sliders. Each shows only its own indicator among bottomShow1 to
        // bottomShow3 and passes isSecond true, so the open menu is not animated in again.
        this.layoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.debug("1");
                showBarForTitle(R.string.bottom_1temple, true);
                removeAdjustViews();
                iconListView.setVisibility(View.VISIBLE);

                bottomShow1.setVisibility(View.VISIBLE);
                bottomShow2.setVisibility(View.INVISIBLE);
                bottomShow3.setVisibility(View.INVISIBLE);
            }
        });

        this.ratioTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.debug("2");
                showBarForTitle(R.string.bottom_12scale, true);
                showScaleMenu();

                iconListView.setVisibility(View.GONE);

                bottomShow2.setVisibility(View.VISIBLE);
                bottomShow1.setVisibility(View.INVISIBLE);
                bottomShow3.setVisibility(View.INVISIBLE);
            }
        });

        this.borderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.debug("3");
                iconListView.setVisibility(View.GONE);
                showBarForTitle(R.string.bottom_2border, true);
                showBorderAdjust();

                bottomShow3.setVisibility(View.VISIBLE);
                bottomShow2.setVisibility(View.INVISIBLE);
                bottomShow1.setVisibility(View.INVISIBLE);
            }
        });

        this.collageOperationView = (CollageOperationView) findViewById(R.id.collage_operation);

        collageOperationView.setTextStickerInterface(this);
        this.collageOperationView.setSelectedEditListener(new CollageView.SelectedEditListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                // Selecting a slot hides the bottom menus and shows the single-picture bar;
                // deselecting hides it. Because of the throttle, a change within 500 ms of another
                // click is ignored.
                if (throttleClick()) {
                    if (isSelected) {
                        // isFilterMode false makes later strength changes apply to this slot only.
                        isFilterMode = false;
                        hideBottomMenu();
                        showSinglePicBar(false);
                        Log.e("====多张or单---", "====" + isMoreFlag);
                        if (adjustFilterLayout != null) {
                            hideAdjustBar();
                        }
                    } else {
                        hideBottomBar();
                    }
                }
            }
        });

        collageOperationView.setCollageLoadingListener(new CollageOperationView.CollageLoadingListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish() {
            }
        });
        this.filterToolLayout = (RelativeLayout) findViewById(R.id.filter_tool_layout);
        this.bottomMenu = (RelativeLayout) findViewById(R.id.bottommenu);
        this.secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);
        // The bottom bar is built with the mode flags and isMoreFlag and is added under bottomMenu
        // further down.
        bottomViewBar = new BottomViewBarNew(this, this, isDiyMode, isOnePicMode, this.isMoreFlag);

        if (imageUris != null) {
            // In DIY mode the add-image entry is marked full when the list already holds
            // defaultGap - 1 images, the same limit onBottomMenuSelected enforces.
            if (isDiyMode && (imageUris.size() == (BeseCollageApplication.defaultGap - 1))) {
                bottomViewBar.setisfull(true);
            }
        }

        // Shadow controls: a single image in a template below index 17 shows the current shadow,
        // but with isMoreFlag "Yes" the shadow control is hidden. Any other case turns shadow off
        // and hides the control.
        if (getDefaultMode() < 17 && imageUris.size() == 1) {
            if (!isDiyMode && !isOnePicMode) {
                collageOperationView.setShadow(shadowEnabled);
                bottomViewBar.setShadowImage(shadowEnabled);
                if (isMoreFlag != null && isMoreFlag.equals("Yes")) {
                    bottomViewBar.setShadowShow(false);
                } else {
                    bottomViewBar.setShadowImage(true);
                }
            }
        } else {
            if (!isDiyMode && !isOnePicMode) {
                collageOperationView.setShadow(false);
                bottomViewBar.setShadowShow(false);
            }
        }

        bottomMenu.addView(bottomViewBar);
        this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        this.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        TouchEffects.setBounceAnimation(this.findViewById(R.id.btn_share), this);

        bottomLayout = (LinearLayout) findViewById(R.id.bottomlayout);
        TouchEffects.setPressAlpha(this.bottomLayout);
        TouchEffects.setPressAlpha(this.findViewById(R.id.adjustbottomtv));
        TouchEffects.setPressAlpha(this.findViewById(R.id.scalebottomtv));
        TouchEffects.setPressAlpha(this.findViewById(R.id.filterbottomtv));
        this.bottomBtn = findViewById(R.id.bottombt);

        this.adjustBottomBtn = findViewById(R.id.adjustbottombt);

        this.scaleBottomBtn = findViewById(R.id.scalebottombt);

        this.stickerBottomBtn = (LinearLayout) findViewById(R.id.sticker_bottombt);

        this.filterBottomBtn = findViewById(R.id.filterbottombt);

        placeholderView1 = findViewById(R.id.zhanwei1);
        placeholderView2 = findViewById(R.id.zhanwei2);
        admobAdLayout = (FrameLayout) findViewById(R.id.admob_ad);

        this.hideTop = findViewById(R.id.hide_top);
        this.hideBottom = findViewById(R.id.hide_bottom);
        singleParent = (LinearLayout) findViewById(R.id.singleparent);

        this.adjustParent = (LinearLayout) findViewById(R.id.adjustparent);

        this.scaleParent = (LinearLayout) findViewById(R.id.scaleparent);

        this.framerParent = (RelativeLayout) findViewById(R.id.framerparent);

        this.filterParent = (FrameLayout) findViewById(R.id.filterparent);

        // These buttons all route to onClick, which closes the open sub-menu.
        this.bottomBtn.setOnClickListener(this);
        this.adjustBottomBtn.setOnClickListener(this);
        this.scaleBottomBtn.setOnClickListener(this);
        this.filterBottomBtn.setOnClickListener(this);
        filterCancelView = (LinearLayout) findViewById(R.id.filter_cancel);
        filterCancelView.setOnClickListener(this);
        this.stickerBottomBtn.setOnClickListener(this);
        this.findViewById(R.id.scale_cancel).setOnClickListener(this);

        this.findViewById(R.id.adjust_cancel).setOnClickListener(this);

        this.findViewById(R.id.sticker_cancel).setOnClickListener(this);
        this.findViewById(R.id.framercolor_cancel).setOnClickListener(this);

        this.findViewById(R.id.bottombt_cancel).setOnClickListener(this);
        this.findViewById(R.id.rl_zyp_bl).setOnClickListener(this);
        this.findViewById(R.id.rl_Draw_one).setOnClickListener(this);
        this.findViewById(R.id.rl_Draw_five).setOnClickListener(this);
        this.findViewById(R.id.rl_Draw_six).setOnClickListener(this);

        this.findViewById(R.id.rl_ZYDraw_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFrameColorBar();
            }
        });
    }

    void loadStickers() {
        // The sticker bar is built at once from whatever the loader already holds; the background
        // fetch below then refills it.
        stickerLoader = new StickerGroupLoader(this);
        initStickerView();
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The fetch runs on the background executor, so loadData is posted to run on the
                // sticker view's thread after the new items are set.
                stickerLoader.fetchGroups(new StickerActionListener() {
                    @Override
                    public void onReset() {
                        if (stickerView == null) {
                            return;
                        }
                        stickerView.setAdapterData(stickerLoader.getItems());
                        stickerView.post(new Runnable() {
                            @Override
                            public void run() {
                                stickerView.loadData();
                            }
                        });
                    }

                    @Override
                    public void onError(Error error) {
                        Log.e("CollageActivity", "error: ", error);
                    }

                    @Override
                    public void onSelect(int index) {
                    }
                });
            }
        });
    }

    private void setCanvasRatio(float ratioWidth, float ratioHeight) {
        // A 0:0 ratio means: take the size from the first DIY sticker's bitmap. The current size
        // and background are remembered first, the method calls itself with the bitmap's width and
        // height, then DIY editing is switched off and the bitmap becomes the background.
        if (ratioWidth == ratioHeight && ratioWidth == 0) {
            canvasWidth = CollageConfig.width;
            canvasHeight = CollageConfig.height;
            currentBackground = this.collageOperationView.getBackgroundRes();
            Bitmap bm = null;
            try {
                List<StickerItem> list = this.collageOperationView.getSurfaceView().getDiyStickers();
                if (list != null && list.size() > 0) {
                    StickerItem item = list.get(0);
                    if (item != null && item.getLayer() != null) {
                        bm = item.getLayer().getBitmap();
                    }
                }
                if (bm != null) {
                    setCanvasRatio(bm.getWidth(), bm.getHeight());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            collageOperationView.setIsdiyeditor(false);
            if (bm != null && !bm.isRecycled()) {
                this.collageOperationView.setBackgroundBitmap(bm, false);
            }
        } else if (ratioWidth == ratioHeight) {
            CollageConfig.setSize(screenWidth, screenWidth);
            CollageConfig.update(this.getApplication());
        } else if (ratioWidth < ratioHeight) {
            availableHeight = ScreenUtils.getScreenHeight(this)
                    - ScreenUtils.dip2px(this, 100) - (int)
                    getResources().getDimension(R.dimen.ad_height);
            if (availableHeight * ratioWidth / ratioHeight > screenWidth) {
                //宽度不够用，需要设置为屏幕的宽度
                CollageConfig.setSize(screenWidth,
                        (int) (screenWidth * ratioHeight / ratioWidth));
            } else {
                CollageConfig.setSize(
                        (int) (availableHeight * ratioWidth / ratioHeight),
                        availableHeight);
            }
            CollageConfig.update(this.getApplication());
        } else {
            CollageConfig.setSize(screenWidth,
                    (int) (screenWidth * ratioHeight / ratioWidth));
            CollageConfig.update(this.getApplication());
        }

        // The view's scale ratio is derived from the new width and height; a square canvas always
        // gives 1.
        CollageOperationView.scaleRatio = (float) Math.sqrt(CollageConfig.width * CollageConfig.height
                / (CollageConfig.width * CollageConfig.width));
        // The half sizes of the canvas are published for the sticker canvas; 1080 x 1440 gives 540
        // and 720.
        StickerCanvasSize.halfWidth = (int) (CollageConfig.width / 2.0f);
        StickerCanvasSize.halfHeight = (int) (CollageConfig.height / 2.0f);

        // The background view is marked in use only in one-picture mode with templateMode 0.
        if (collageOperationView != null && collageOperationView.getBgImageView() != null) {
            if (isOnePicMode) {
                if (templateMode == 0) {
                    this.collageOperationView.getBgImageView().setIsuse(true);
                } else {
                    this.collageOperationView.getBgImageView().setIsuse(false);
                }
            } else {
                this.collageOperationView.getBgImageView().setIsuse(false);
            }
        }
    }

    private boolean throttleClick() {
        // Returns true for the first call and false for every call after it until 500 ms later,
        // when the posted runnable reopens the guard. The guard is shared by many buttons, so a
        // tap on one blocks the others for that time.
        if (this.clickGuardB) {
            this.clickGuardB = false;
            this.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FreedCollageImageDrawActivity.this.clickGuardB = true;
                }
            }, 500);
            return true;
        }
        return false;
    }

    private void shareImage() {
        if (throttleClick()) {
            Intent shareIntent = new Intent(this, ShareFXUtilsActivity.class);
            // The finished collage goes to the share screen through the static
            // BitmapHolder.bitmap; the template choice is saved for this image count after the
            // share screen starts.
            if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
                BitmapHolder.bitmap = null;
            }
            BitmapHolder.bitmap = this.collageOperationView.getResultBitmap();
            isShareSingleBg = isOnePicMode && (templateMode == 0);
            this.startActivity(shareIntent);
            saveLayoutPref();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the current activity for download state.
        DownloadState.currentActivity = this;
        // The cover views faded in by the clip action are hidden again when the screen returns.
        this.hideBottom.setVisibility(View.GONE);
        this.hideTop.setVisibility(View.GONE);
        if (needsInit) {
            // Without images there is nothing to set up; needsInit stays true, so a later resume
            // tries again.
            if (imageUris == null) {
                return;
            }
            setupImages();
            collageOperationView.setClickDiyEditor(new CollageOperationView.OnDiyEditorClickListener() {
                @Override
                public void onStickerClick(DiySticker sticker) {
                    currentDiySticker = sticker;
                    // A tap on a DIY sticker toggles the single-picture bar: it hides the bar when
                    // the DIY bar is showing, otherwise shows it, and then blocks further toggles
                    // for 500 ms.
                    if (clickGuardA) {
                        if (bottomParents.getVisibility() == View.VISIBLE) {
                            hideBottomMenu();
                        }
                        if (singlePicBarDiy != null && singleParent.getVisibility() != View.GONE) {
                            hideBottomBar();
                        } else {
                            showSinglePicBar(true);
                        }
                        clickGuardA = false;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickGuardA = true;
                            }
                        }, 500);
                    }
                }

                @Override
                public void onHideBar() {
                    hideBottomBar();
                }

                @Override
                public void onUrisChanged(ArrayList<Uri> uris) {
                    // The view reports its current list; dropping below defaultGap - 1 images
                    // re-enables the add-image entry.
                    imageUris = uris;
                    if (imageUris != null && imageUris.size() < BeseCollageApplication.defaultGap - 1
                            && bottomViewBar != null) {
                        bottomViewBar.setisfull(false);
                    }
                }

                @Override
                public void onBlankClick() {
                }
            });
            needsInit = false;
            collageOperationView.sethidesingle(new CollageView.HideMenuListener() {
            });
        }

        this.collageAdLayout.setVisibility(View.GONE);
        this.shadowLayout.setVisibility(View.GONE);

        // After one second, a sticker group named in the intent opens the sticker menu with that
        // group selected. onPause clears the name, so a pause before then skips it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stickerGroupName != null) {
                    onBottomMenuSelected(getString(R.string.bottom_5sticker));
                    if (stickerView != null) {
                        stickerView.setStickerGroupSelected(stickerGroupName);
                    }
                }
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (needsInit) {
            if (!isDiyMode && !isOnePicMode) {
                // Template collages need images; without them the picker opens and this screen
                // finishes.
                if (imageUris == null || imageUris.size() == 0) {
                    openGalleryPicker(false);
                    return;
                }
                // One thumbnail puzzle is parsed per template for this image count, sized by the
                // size60 dimension, and kept in template order so that adapter rows, templateIndex
                // and replaceImage all index the same list.
                List<TemplateRes> templates = TemplateManager
                        .getInstance(this.getApplication()).getTemplates(imageUris.size());
                thumbnailList = new ArrayList<LayoutPuzzle>();
                PuzzleParser puzzleParser = new PuzzleParser();
                for (TemplateRes template : templates) {
                    ThumbnailPuzzleHandler sizableHelper = new ThumbnailPuzzleHandler(this.getApplication(),
                            this.getResources().getDimensionPixelOffset(
                                    R.dimen.size60));
                    puzzleParser.parse(template.getTemplateData(), sizableHelper);
                    thumbnailList.add(sizableHelper.getPuzzle());
                }
                if (iconListView == null) {
                    initIconList();
                }
                rebuildThumbnails(false);
                // Twelve images mark the add-image entry as full in template mode.
                if (imageUris.size() == 12) {
                    bottomViewBar.setisfull(true);
                }
            } else {
                CollageConfig.update(this.getApplicationContext());
            }
        }
        // Runs on every start, including after needsInit is false, so stickers handed over by
        // other screens are picked up when this one returns.
        applyPendingStickers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the name cancels the delayed sticker-menu opening queued in onResume.
        stickerGroupName = null;
    }

    private void showAdjustFilter() {
        // The callback is built once and reused, while a new AdjustFilterView is created on every
        // call and released when the panel hides.
        if (this.adjustFilterListener == null) {
            this.adjustFilterListener = new FilterCallback() {
                @Override
                public void onFilterCancelled() {
                    hideAdjustFilter();
                }

                @Override
                public void onFilterApplied(Bitmap bitmap,
                                    FilterType filterType, int percent, ArrayList<AdjustItem> mGpuImageFilterList) {
                    // In one-picture mode the filtered bitmap goes to the selected DIY sticker,
                    // and the adjustment list is stored with it so the panel reopens with the same
                    // settings. In template mode it goes to the current slot with its display
                    // matrix, and resultBitmap is set so that closing the panel saves it.
                    if (isOnePicMode) {
                        currentFilter = filterType;
                        collageOperationView.getSelectdiysticker().setBitmap(bitmap);
                        collageOperationView.getSurfaceView().invalidate();
                        collageOperationView.getSelectdiysticker().getBitmapWithUri().setFilterList(mGpuImageFilterList);
                    } else if (!isDiyMode) {
                        Log.e("===二级滤镜--", "=22=");
                        ImageLayout imageLayout = getCurrentImageLayout();
                        if (imageLayout != null) {
                            imageLayout.setGpuFilterType(filterType);
                            imageLayout.setImageBitmap(bitmap, imageLayout.getDisplayMatrix(), 1.0f, 4.0f);
                            resultBitmap = bitmap;
                            imageLayout.getBitwithuri().setFilterList(mGpuImageFilterList);
                        }
                    }
                    // finishFilterApply then rebuilds the blurred background from the new bitmap
                    // and dismisses the loading dialog.
                    finishFilterApply(false, filterType, percent);
                }

                @Override
                public void onFilterChanged(FilterType filterType) {
                    if (isOnePicMode) {
                        currentFilter = filterType;
                    } else if (!isDiyMode) {
                        getCurrentImageLayout().setGpuFilterType(filterType);
                    }
                }

                @Override
                public void onFilterStart() {
                }

                @Override
                public void onFilterFinished() {
                }
            };
            // The empty click listener makes the panel consume taps, so they do not reach the
            // collage underneath.
            this.adjustFilterMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        adjustFilterView = new AdjustFilterView(this, uiHandler);
        this.adjustFilterView.setDialog(adjustFilterListener);
        adjustFilterMenu.addView(adjustFilterView);
        // The panel starts from the original image URI, the current filter type and the stored
        // adjustment list, for the single picture or for the current slot.
        if (isOnePicMode) {
            adjustFilterView.loadImage(imageUris.get(0), currentFilter, collageOperationView.getSize(),
                    collageOperationView.getSelectdiysticker().getBitmapWithUri().getFilterList());
        } else if (!isDiyMode) {
            ImageLayout imageLayout = getCurrentImageLayout();
            adjustFilterView.loadImage(imageLayout.getOriImageUri(), imageLayout.getGpuFilterType(),
                    imageLayout.getImageSize(), imageLayout.getBitwithuri().getFilterList());
        }
        this.topBar.setVisibility(View.GONE);//隐藏顶部条
        // placeholderView1 is shown while a bottom panel is open and hidden again when the panel
        // closes.
        ViewAnimationHelper.showUp(adjustFilterMenu, uiHandler);
        placeholderView1.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the panel is already gone, so it can be called from several close paths.
     */
    private void hideAdjustFilter() {
        if (adjustFilterMenu.getVisibility() != View.GONE) {
            hideBottomBar();
            ViewAnimationHelper.hideDownDefault(adjustFilterMenu, uiHandler);
            // Queues the save of any pending resultBitmap from the adjust panel.
            saveHandler.sendEmptyMessage(10009);
            this.topBar.setVisibility(View.VISIBLE);
            placeholderView1.setVisibility(View.GONE);
            // The adjust view is detached and released 300 ms later, while the panel slides down.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustFilterMenu.removeAllViews();
                    if (adjustFilterView != null) {
                        adjustFilterView.release();
                    }
                    adjustFilterView = null;
                }
            }, 300);
        }
    }

    /**
     * Prefers the slot selected in the view. If none is selected, or the lookup throws, it falls
     * back to the puzzle's slot at currentImageOrder, which starts at 0.
     */
    private ImageLayout getCurrentImageLayout() {
        try {
            if (collageOperationView.getSelectedLayout() != null) {
                return collageOperationView.getSelectedLayout().getSelectedImageLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collageOperationView.getPuzzle().getImageLayouts().get(currentImageOrder);
    }

    private void initIconList() {
        this.iconListView = (RecyclerView) findViewById(R.id.icon_list_view);
        this.iconListView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        this.iconListView.addItemDecoration(
                new FirstItemPaddingDecoration());
    }

    /**
     * Consumes the static StickerRegistry hand-off once. The map and names are cleared afterwards
     * so the same stickers are not added again on the next start.
     */
    private void applyPendingStickers() {
        if (this.hasPendingStickers) {
            List<String> groupNames = StickerRegistry.stickerIdList;
            if (groupNames != null && groupNames.size() > 0) {
                // Each group name adds one sticker at a random spot and records it in the history;
                // the history is saved once after the loop.
                for (String groupName : groupNames) {
                    addStickerAtRandom(StickerRegistry.stickerMap.get(groupName));
                    StickerHistory
                            .getInstance(this)
                            .addToHistory(StickerRegistry.stickerMap.get(groupName));
                }
                StickerHistory.getInstance(this).save();
            }
            StickerRegistry.stickerIdList = null;
            StickerRegistry.stickerMap = null;
            this.hasPendingStickers = false;
        }
    }

    private void addStickerPaths(ArrayList<String> paths) {
        // One loader object is reused for every path. This works because addStickerAt reads the
        // bitmap immediately, before the next path overwrites the fields.
        StickerBitmapLoader stickerItem = new StickerBitmapLoader();
        if (paths != null && paths.size() > 0) {
            for (String path : paths) {
                stickerItem.setContext(this.getApplicationContext());
                stickerItem.setName(path);
                stickerItem.setIconFileName(path);
                stickerItem.setImageFileName(path);
                // Icon and image both use the cache type, with the path as the file name.
                stickerItem.setIconType(BackgroundRes.IconType.CACHE);
                stickerItem.setImageType(BackgroundRes.IconType.CACHE);

                addStickerAtRandom(stickerItem);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The static hand-offs are cleared first, whatever the result, since the screen that used
        // them has returned.
        brushBitmap = null;
        cropBitmap = null;
        // The two OK-only codes are checked first; every other branch needs a non-null data
        // intent.
        if (resultCode == RESULT_OK && requestCode == requestBgAd) {
            resetBgAdShown();
        } else if (resultCode == RESULT_OK && requestCode == requestPicSticker) {
            this.resetFrame();
        } else if (data != null) {
            // Request 3 comes from openGalleryFromPicker and replaces the selected slot's image
            // with the chosen one.
            if (requestCode == 3) {
                replaceImage(Uri.parse(data.getStringExtra("select_single_result_key")));
            } else if (requestCode == requestPickBackground && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    showDialogsSafely();
                    // The picked background is loaded at thumbnail size while the loading dialog
                    // shows; backgroundPicked keeps setupImages from replacing it with a template
                    // default.
                    BitmapLoader.loadBitmap(this, uri, GridConfig.thumbnailSize, new BitmapCropListener() {

                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            FreedCollageImageDrawActivity.this.backgroundPicked = true;
                            FreedCollageImageDrawActivity.this.collageOperationView.setBackground(bitmap);
                            dismissDialogAndFragment();
                        }
                    });
                } else {
                    Toast.makeText(BeseCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 0) {
                addStickerPaths(data.getStringArrayListExtra("data"));
            } else if (requestCode == brushRequestCode && resultCode == RESULT_OK) {
                // The brush result comes back through the static BrushUtilsActivity.resultBitmap,
                // not the intent; the intent only carries its bounds.
                Bitmap brushResult = BrushUtilsActivity.resultBitmap;
                if (brushResult != null) {
                    float startx = data.getFloatExtra("topx", -1);
                    float starty = data.getFloatExtra("topy", -1);
                    float endx = data.getFloatExtra("allx", -1);
                    float endy = data.getFloatExtra("ally", -1);
                    // getFloatExtra returns the -1 default when no bounds were sent, so the bitmap
                    // is placed at (100, 100); otherwise it is fitted to the reported start and
                    // end points.
                    if (startx == -1) {
                        collageOperationView.addSticker(brushResult,
                                100, 100, false, 1);
                    } else {
                        collageOperationView.addBrushSticker(brushResult, startx, starty, endx, endy);
                    }
                    // The static is cleared so the same stroke is not added a second time.
                    BrushUtilsActivity.resultBitmap = null;
                    System.gc();
                    System.runFinalization();
                }
            } else if (requestCode == 113 && resultCode == RESULT_OK) {
                // Request 113 is the adjust screen started by openAdjustBlur.
                applyBlurResult(false);
            } else if (requestCode == 114 && resultCode == RESULT_OK) {
                // Request 114 is the crop screen; the cropped bitmap is read back from
                // adjustTempFileName.
                Bitmap bitmap = BitmapStore.readBitmap(adjustTempFileName);
                if (!isDiyMode && !isOnePicMode) {
                    try {
                        ImageLayout imageLayout = getCurrentImageLayout();
                        imageLayout.setImageBitmap(bitmap, imageLayout.getDisplayMatrix(), 1.0F, 4.0F);
                        // For a template slot, the crop rectangle is copied from the static
                        // CropImageView.cropRect and kept with the slot, so later filter passes
                        // crop the original the same way. The static is then cleared.
                        imageLayout.getBitwithuri().setCropRect(new Rect(CropImageView.cropRect));
                        CropImageView.cropRect = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // When the picture is the background, the canvas takes the cropped bitmap's
                    // ratio, and stickers are rescaled only if the canvas size changed.
                    if (isOnePicMode && templateMode == 0) {
                        float oldWidth = CollageConfig.width;
                        float oldHeight = CollageConfig.height;
                        setCanvasRatio(bitmap.getWidth(), bitmap.getHeight());
                        float newWidth = CollageConfig.width;
                        float newHeight = CollageConfig.height;
                        collageOperationView.resetCanvas();
                        collageOperationView.setBackground(bitmap);
                        if (oldHeight != newHeight || oldWidth != newWidth) {
                            collageOperationView.rescaleStickers(oldWidth, oldHeight, newWidth, newHeight);
                        }
                    } else {
                        DiySticker diySticker = collageOperationView.getSelectdiysticker();
                        if (diySticker == null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A DIY sticker keeps its centre because the offset is half the size
                        // change: a 400 x 300 sticker cropped to 300 x 300 gets an offset of 50
                        // horizontally and 0 vertically.
                        int deltaX = (diySticker.getWidth() - bitmap.getWidth()) / 2;
                        int deltaY = (diySticker.getHeight() - bitmap.getHeight()) / 2;
                        diySticker.setBitmap(bitmap);
                        if (deltaX != 0 || deltaY != 0) {
                            diySticker.offset(true, deltaX, deltaY);
                            collageOperationView.updateDiySticker();
                        }
                    }
                    collageOperationView.getSurfaceView().invalidate();
                }
            } else if (requestCode == requestAddImage) {  //添加图片
                Log.e("===add==", "====");
                Uri uri = data.getData();
                if (uri != null) {
                    if (imageUris == null) {
                        imageUris = new ArrayList<>();
                    }
                    Log.e("===add==", "==22==" + uri);
                    imageUris.add(uri);
                    if (imageUris.size() == BeseCollageApplication.defaultGap - 1 && bottomViewBar != null) {
                        Log.e("===add==", "==333==" + uri);
                        bottomViewBar.setisfull(true);
                    }
                    collageOperationView.setUriList(imageUris);
                } else {
                    Toast.makeText(BeseCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void applyBlurResult(boolean isbg) {
        DebugLog.debug(isbg);
        Bitmap bitmap = BitmapStore.readBitmap(adjustTempFileName);
        // For a background, the raw result is kept as onpic_cacheone, and onpic_cacheone2 holds
        // the shown version: the same bitmap when neither flip nor mirror is set, otherwise
        // rebuilt by saveMirroredBackground. Either is then cropped for display.
        if (isbg) {
            BitmapStore.saveBitmap("onpic_cacheone", bitmap);
            if (!isMirrored && !isFlipped) {
                BitmapStore.saveBitmap("onpic_cacheone2", bitmap);
                bitmap = CropImageView.cropBitmap(bitmap, getApplicationContext());
            } else {
                saveMirroredBackground();
                bitmap = CropImageView.cropBitmap(BitmapStore.readBitmap("onpic_cacheone2"), getApplicationContext());
            }

            // An active filter is reapplied asynchronously; the method returns here and the
            // callback updates the views and closes the dialog.
            if (currentFilter != FilterType.NOFILTER) {
                showDialogsSafely();
                FilterUtils.applyFilter(this, bitmap, currentFilter, new ResultCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        if (isDiyMode || isOnePicMode) {
                            if (isOnePicMode && templateMode == 0) {
                                collageOperationView.setBackground(bitmap);
                            }
                            DiySticker diySticker = collageOperationView.getSelectdiysticker();
                            if (diySticker == null) return;
                            diySticker.setBitmap(bitmap);
                            collageOperationView.getSurfaceView().invalidate();
                            collageOperationView.onDiyBitmapChanged();
                        }
                        ImageLayout imageLayout = getCurrentImageLayout();
                        imageLayout.setImageBitmap(bitmap, imageLayout.getDisplayMatrix(), 1.0F, 4.0F);
                        dismissDialogAndFragment();
                    }
                });
                return;
            }
        }
        // Without the background step, template mode puts the bitmap into the current slot; the
        // other modes put it into the selected DIY sticker, and into the background too when the
        // picture is the background.
        if (!isDiyMode && !isOnePicMode) {
            ImageLayout imageLayout = getCurrentImageLayout();
            imageLayout.setImageBitmap(bitmap, imageLayout.getDisplayMatrix(), 1.0F, 4.0F);
        } else {
            if (isOnePicMode && templateMode == 0) {
                collageOperationView.setBackground(bitmap);
            }
            DiySticker diySticker = collageOperationView.getSelectdiysticker();
            if (diySticker == null) return;
            diySticker.setBitmap(bitmap);
            collageOperationView.getSurfaceView().invalidate();
            collageOperationView.onDiyBitmapChanged();
        }
    }

    /**
     * Clears the stored flag for the downloaded frame: its key is written as false to the
     * FrameItem.prefsName preferences, the item's showAd is cleared and the free panel is hidden.
     * Any exception is only logged.
     */
    public void resetFrame() {
        try {
            SharedPreferences preferences = this.getSharedPreferences(FrameItem.prefsName, MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(currentFrame.getKey(), false);
            editor.commit();
            currentFrame.setShowAd(false);

            this.frameView.hideFreePanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when request 222 returns OK; stores false under the current background type's name in
     * the bgadshow preferences.
     */
    public void resetBgAdShown() {
        SharedPreferences bgSp = this.getSharedPreferences("bgadshow", MODE_PRIVATE);
        SharedPreferences.Editor editor = bgSp.edit();
        editor.putBoolean(currentBgType.getName(), false);
        editor.commit();
    }

    /**
     * Integer division: with a load size of 600, six images give 600 / 6 / 3 = 33 and two give 600
     * / 2 / 5 = 60. imageCount must be positive; rebuildThumbnails returns before calling this
     * with an empty list.
     */
    public int computeSpacing(int loadSize, int imageCount) {
        if (imageCount >= 4) {
            return loadSize / imageCount / 3;
        }
        return loadSize / imageCount / 5;
    }

    private void openGalleryFromPicker() {
        Intent galleryIntent = new Intent(this, XZGalleryPicActivity.class);
        galleryIntent.putExtra("isMore", isMoreFlag);
        galleryIntent.putExtra("start_activity_key", 3);
        startActivityForResult(galleryIntent, 3);
    }

    /**
     * Replaces the selected slot's image with imageUri. When the current template has exactly one
     * slot per image, imageUris is updated and the thumbnails rebuilt so the previews show the new
     * picture; the new image is then loaded at the slot's size and swapped in when ready.
     */
    public void replaceImage(final Uri imageUri) {
        BitmapCropper task = new BitmapCropper();
        if (collageOperationView != null && collageOperationView.getSelectedLayout() != null
                && collageOperationView.getSelectedLayout().getSelectedImageLayout() != null) {
            ImageLayout imageLayout = collageOperationView.getSelectedLayout()
                    .getSelectedImageLayout();
            if (thumbnailList.get(templateIndex).getImageLayouts().size() == imageUris
                    .size()) {
                if (imageUris.size() == 1) {
                    imageUris.set(0, imageUri);
                } else {
                    for (int i = 0; i < imageUris.size(); i++) {
                        if (imageUris.get(i) == imageLayout.getOriImageUri()) {
                            imageUris.set(i, imageUri);
                        }
                    }
                }
                rebuildThumbnails(false);
            }

            if (imageUri != null && imageLayout != null) {
                task.init(this, imageUri, imageLayout.getImageSize());
                task.setOnBitmapCropListener(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        // A null or recycled result is dropped and the slot keeps its old image.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            collageOperationView.replaceSelectedImage(bitmap, imageUri);
                        }
                    }
                });
                task.execute();
            }
        }
    }

    /**
     * Loads small bitmaps of every image and hands them to the template adapter. A copy of the URI
     * list is passed so edits made while the load runs do not change its input.
     */
    private void rebuildThumbnails(final boolean isFull) {
        if (imageUris == null || imageUris.size() == 0) {
            return;
        }
        int spacing = computeSpacing(this.canvasSizeIndex,
                imageUris.size());
        BatchBitmapTask.load(
                this, (List<Uri>) imageUris.clone(), spacing,
                new BatchBitmapTask.BitmapBatchCallback() {
                    @Override
                    public void onLoaded(List<Bitmap> bitmaps) {
                        // With isFull false the adapter is recreated, the old one recycled, and
                        // templateIndex reselected; with true the template thumbnails are reparsed
                        // for the current count and the existing adapter is updated in place.
                        if (!isFull) {
                            if (templateAdapter != null) {
                                templateAdapter.recycle();
                                templateAdapter = null;
                            }

                            templateAdapter = new CollageTemplateAdapter(
                                    getApplicationContext(), thumbnailList, imageUris.size());
                            templateAdapter.setOnTemplateClickListener(FreedCollageImageDrawActivity.this);
                            templateAdapter.setSelectedIndex(templateIndex);
                            if (iconListView == null) {
                                initIconList();
                            }
                            iconListView.setAdapter(templateAdapter);
                            templateAdapter.applyBitmaps(bitmaps);
                            templateAdapter.setSelectedIndex(templateIndex);
                        } else {
                            List<TemplateRes> templates = TemplateManager
                                    .getInstance(getApplication()).getTemplates(imageUris.size());
                            if (thumbnailList != null) {
                                thumbnailList.clear();
                            }
                            thumbnailList = new ArrayList<LayoutPuzzle>();
                            PuzzleParser puzzleParser = new PuzzleParser();
                            for (TemplateRes template : templates) {
                                ThumbnailPuzzleHandler sizableHelper = new ThumbnailPuzzleHandler(getApplication(),
                                        getResources().getDimensionPixelOffset(
                                                R.dimen.size60));
                                puzzleParser.parse(template.getTemplateData(), sizableHelper);
                                thumbnailList.add(sizableHelper.getPuzzle());
                            }
                            if (templateAdapter != null) {
                                templateAdapter.updateTemplates(bitmaps, imageUris.size(), thumbnailList);
                                templateAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Pending save messages are dropped so no media-store insert runs after the screen is
        // gone.
        if (saveHandler != null) {
            saveHandler.removeCallbacks(null);
            saveHandler.removeCallbacksAndMessages(null);
        }
        if (admobAdLayout != null) {
            admobAdLayout.removeAllViews();
            admobAdLayout.destroyDrawingCache();
        }
        if (scaleLayout != null) {
            scaleLayout = null;
        }
        titleLayout = null;
        if (collageOperationView != null) {
            collageOperationView.release();
            collageOperationView.destroyDrawingCache();
        }
        collageOperationView = null;
        if (templateAdapter != null) {
            templateAdapter.recycle();
        }
        if (bottomViewBar != null) {
            bottomViewBar.release();
            bottomViewBar.destroyDrawingCache();
        }
        bottomViewBar = null;
        iconListView = null;
        adjustBarView = null;
        if (filterBarView != null) {
            filterBarView.release();
            filterBarView.destroyDrawingCache();
            filterBarView = null;
        }
        if (frameView != null) {
            frameView.release();
            frameView.destroyDrawingCache();
            frameView = null;
        }
        if (backgroundBar != null) {
            backgroundBar = null;
        }
        if (instaTextView != null) {
            instaTextView.clearAll();
            instaTextView.destroyDrawingCache();
            instaTextView = null;
        }

        brushBitmap = null;
        cropBitmap = null;
        // uiHandler is emptied and then nulled, which cancels the delayed view removals and guard
        // resets posted on it.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        CropImageView.cropRect = null;
        super.onDestroy();
    }

    /**
     * Picks a random position for a new sticker. x lies from 80 dp up to the screen width minus
     * 120 dp; y starts at a top offset and spans a vertical band. Example: a 1080 px screen at 3
     * px per dp gives a 480 px range, so x runs from 240 to 719.
     */
    private void addStickerAtRandom(StickerBitmapLoader sticker) {
        Random random = new Random();
        float horizontalBound = ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 200);
        float topOffset;
        float verticalBound;
        // Low-resolution devices start the band 86 dp down with 150 dp of range; screens wider
        // than 590 dp start 135 dp down and others 95 dp down, both with 200 dp of range.
        if (GridConfig.isLowResDevice()) {
            topOffset = ScreenUtils.dip2px(this, 86);
            verticalBound = ScreenUtils.dip2px(this, 150);
        } else if (ScreenUtils.getScreenWidth(this) > ScreenUtils.dip2px(this, 590)) {
            topOffset = ScreenUtils.dip2px(this, 135);
            verticalBound = ScreenUtils.dip2px(this, 200);
        } else {
            topOffset = ScreenUtils.dip2px(this, 95);
            verticalBound = ScreenUtils.dip2px(this, 200);
        }

        // Random.nextInt throws IllegalArgumentException for a bound of zero or less, so the
        // screen must be wider than 200 dp.
        addStickerAt(sticker, random.nextInt((int) horizontalBound) + ScreenUtils.dip2px(this, 80),
                random.nextInt((int) verticalBound) + topOffset);
    }

    /**
     * Stickers whose name contains "diy" are added as kind 3 from their local bitmap. Others are
     * kind 1, decoded from the image file when online or taken from the local bitmap otherwise.
     */
    private void addStickerAt(StickerBitmapLoader sticker,
                              float posX, float posY) {
        if (sticker.getName().contains("diy")) {
            this.collageOperationView.addSticker(
                    sticker.getLocalImageBitmap(), posX, posY, false, 3);
            return;
        }
        if (sticker.isOnline()) {
            this.collageOperationView.addSticker(
                    BitmapFactory.decodeFile(sticker
                    .getImageFileName()), posX,
                    posY, false, 1);
        } else {
            this.collageOperationView.addSticker(
                    sticker.getLocalImageBitmap(),
                    posX, posY, false, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back closes the innermost open thing first, in this order: colour popup, paid frame
        // panel, sub-menu, single-picture bar, adjust panel, text editor, adjust bar, background
        // bar, frame colour bar and texture popup. Only when none is open does it ask to exit.
        if (colorPicker != null && colorPicker.isPopupShowing()) {
            DebugLog.trace();
            colorPicker.dismiss();
        } else if (showAdFlag) {
            if (frameView != null) {
                frameView.handleBack();
            }
        } else if (isSecondMenuShowing) {
            closeCurrentMenu();
        } else if (singlePicBar != null) {
            hideBottomBar();
        } else if (adjustFilterMenu.getVisibility() == View.VISIBLE) {
            hideAdjustFilter();
        } else if (instaTextView != null) {
            if (instaTextView.isEditing()) {
                rootLayout.removeView(instaTextView);
                collageOperationView.getSurfaceView().setVisibility(View.VISIBLE);
                closeCurrentMenu();
                instaTextView = null;
            } else {
                // A text overlay that is not editing sends the user back to the picker, saving the
                // template choice and finishing the screen.
                openGalleryPicker(true);
            }
        } else if (adjustFilterLayout != null) {
            hideAdjustBar();
        } else if (backgroundBar != null && bottomParents.getVisibility() == View.VISIBLE) {
            hideBottomMenu();
        } else if (framerColorLayout.getVisibility() == View.VISIBLE) {
            toggleFrameColorBar();
        } else if (bgPopup != null && bgPopup.isShowing()) {
            // Closing the texture popup with back also queues the save of the overlaid result.
            saveHandler.sendEmptyMessage(10009);
            bgPopup.dismiss();
        } else {
            confirmExit();
        }
        // Every back case handled above returns false.
        return false;
    }

    @Override
    public void onTemplateClick(View view, int index) {
        // Tapping the current template does nothing.
        if (this.templateIndex != index) {
            // At ratio index 3, LayoutRatioChecker may refuse the template for this image count,
            // which is shown with a toast.
            if (templateMode == 3 && LayoutRatioChecker.isUnsupported(imageUris.size(), index + 1)) {
                Toast.makeText(this, getText(R.string.no_size), Toast.LENGTH_SHORT).show();
                return;
            }

            // A single image in a template below index 17 shows the shadow control unless
            // isMoreFlag is "Yes"; the view's shadow is switched off on every template change in
            // template mode.
            if (index < 17 && imageUris.size() == 1) {
                if (!isDiyMode && !isOnePicMode) {
                    if (isMoreFlag != null && isMoreFlag.equals("Yes")) {
                        bottomViewBar.setShadowShow(false);
                    } else {
                        bottomViewBar.setShadowShow(true);
                        bottomViewBar.setShadowImage(true);
                    }
                    collageOperationView.setShadow(false);
                }
            } else {
                if (!isDiyMode && !isOnePicMode) {
                    bottomViewBar.setShadowShow(false);
                    collageOperationView.setShadow(false);
                }
            }
            // The change applies only if the throttle allows; setupImages then rebuilds the layout
            // with the new template.
            if (throttleClick()) {
                this.templateIndex = index;
                templateAdapter.setSelectedIndex(index);
                setupImages();
            }
        }
    }

    /**
     * Opens the sub-menu that matches title. isSecond is true when switching tabs inside an open
     * menu, so border, ratio and template skip animating menuParent again. Ratio uses scaleParent
     * instead of menuParent in DIY and one-picture modes, matching where showScaleMenu adds its
     * view.
     */
    private void showBarForTitle(int title, boolean isSecond) {
        topBar.setVisibility(View.GONE);//隐藏顶部条
        if (framerColorLayout.getVisibility() == View.VISIBLE) {
            framerColorLayout.setVisibility(View.GONE);
        }
        if (title == R.string.bottom_2border) {
            if (!isSecond) {
                ViewAnimationHelper.showUp(menuParent, uiHandler);
            }
            placeholderView1.setVisibility(View.VISIBLE);
        } else if (title == R.string.bottom_12scale) {
            if (!isSecond) {
                if (!isDiyMode && !isOnePicMode) {
                    ViewAnimationHelper.showUp(menuParent, uiHandler);
                } else {
                    ViewAnimationHelper.showUp(scaleParent, uiHandler);
                }
            }
            placeholderView1.setVisibility(View.VISIBLE);
        } else if (title == R.string.bottom_3frame) {
            ViewAnimationHelper.showUp(framerParent, uiHandler);
            placeholderView1.setVisibility(View.VISIBLE);
        } else if (title == R.string.bottom_8filter) {
            ViewAnimationHelper.showUp(filterParent, uiHandler);
            placeholderView1.setVisibility(View.VISIBLE);
        } else if (title == R.string.bottom_1temple) {
            if (!isSecond) {
                ViewAnimationHelper.showUp(menuParent, uiHandler);
            }
            placeholderView1.setVisibility(View.VISIBLE);
        } else if (title == R.string.bottom_5sticker) {
            ViewAnimationHelper.showUp(stickerParent, uiHandler);
            placeholderView1.setVisibility(View.VISIBLE);
        } else {
            ViewAnimationHelper.showUp(menuParent, uiHandler);
            placeholderView1.setVisibility(View.VISIBLE);
        }
        // Marks a sub-menu as open for the back key and closeCurrentMenu.
        isSecondMenuShowing = true;
    }

    /**
     * Closes whichever sub-menu is visible, checked in the order below, so only the first visible
     * panel is hidden. Views built per opening are detached 300 ms later, after the slide-down;
     * the top bar, spacers and flag are restored at the end.
     */
    private void closeCurrentMenu() {
        try {
            if (collageOperationView != null) {
                collageOperationView.setMenuShowing(false);
            }
            //关闭边框调整
            if (adjustParent.getVisibility() == View.VISIBLE) {
                new StringBuilder().append("Adjust - seekRound ").append(AdjustBarView.roundProgress)
                        .append(",seekBar ").append(AdjustBarView.seekProgress);
                ViewAnimationHelper.hideDownDefault(secondaryMenu, uiHandler);
            } else if (scaleParent.getVisibility() == View.VISIBLE) {//关闭比例
                if (!isDiyMode && !isOnePicMode) {
                    ViewAnimationHelper.hideDownDefault(secondaryMenu, uiHandler);
                } else {
                    ViewAnimationHelper.hideDownDefault(scaleParent, uiHandler);
                }
            } else if (framerParent.getVisibility() == View.VISIBLE) {//关闭边框
                ViewAnimationHelper.hideDownDefault(framerParent, uiHandler);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        framerParent.removeView(frameView);
                    }
                }, 300);
            } else if (filterParent.getVisibility() == View.VISIBLE) {
                ViewAnimationHelper.hideDownDefault(filterParent, uiHandler);
                // Closing the filter bar queues the save of the last filtered result.
                saveHandler.sendEmptyMessage(10009);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterMenu.removeView(filterBarView);
                        filterBarView = null;
                    }
                }, 300);
            } else if (adjustFilterMenu.getVisibility() == View.VISIBLE) {//关闭滤镜
                hideAdjustFilter();
            } else if (stickerParent.getVisibility() == View.VISIBLE) {
                ViewAnimationHelper.hideDownDefault(stickerParent, uiHandler);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stickerMenu.removeView(stickerView);
                    }
                }, 300);
            } else {
                // The fallback hides menuParent and later hides every child of secondaryMenu, such
                // as the border sliders or the ratio panel.
                ViewAnimationHelper.hideDownDefault(menuParent, uiHandler);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (secondaryMenu.getChildCount() > 0) {
                            for (int index = 0; index < secondaryMenu
                                    .getChildCount(); index++) {
                                secondaryMenu.getChildAt(index).setVisibility(
                                        View.GONE);
                            }
                        }
                    }
                }, 300);
            }
            // Glide's memory cache is cleared on every close.
            Glide.get(getApplicationContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            topBar.setVisibility(View.VISIBLE);
            placeholderView1.setVisibility(View.GONE);
            placeholderView2.setVisibility(View.GONE);
            isSecondMenuShowing = false;
        }
        topBar.setVisibility(View.VISIBLE);
        placeholderView1.setVisibility(View.GONE);
        placeholderView2.setVisibility(View.GONE);
        isSecondMenuShowing = false;
    }

    /**
     * Applies a texture to one slot: the selected slot when isMoreFlag is "Yes", otherwise the
     * first slot. The original image is reloaded at thumbnail size, so repeated taps do not stack
     * textures, and the result is kept in resultBitmap for the save on close.
     */
    private void applyBitmapOverlay(final Bitmap overlayBitmap) {
        ImageLayout imageLayout;
        if (imageUris == null || imageUris.size() <= 0) {
            return;
        }

        if ("Yes".equals(isMoreFlag)) {
            imageLayout = getCurrentImageLayout();
        } else {
            imageLayout = collageOperationView.getPuzzle().getImageLayouts().get(0);
        }

        final ImageLayout target = imageLayout;
        BitmapLoader.loadBitmap(this, imageLayout.getOriImageUri(),
                GridConfig.thumbnailSize, new BitmapCropListener() {

                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        resultBitmap = overlayBitmaps(bitmap, overlayBitmap);
                        target.setImageBitmap(resultBitmap);
                    }
                });
    }

    /**
     * Draws overlay over base, stretched to cover it fully. The output takes base's size and config.
     * Example: a 1200 x 900 base and a 600 x 600 texture scale by 2.0 horizontally and 1.5
     * vertically.
     */
    private Bitmap overlayBitmaps(Bitmap base, Bitmap overlay) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(result);
        float width = base.getWidth();
        float height = base.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(width / overlay.getWidth(), height / overlay.getHeight());
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(overlay, matrix, null);
        return result;
    }

    /**
     * Dispatches a bottom-bar action by comparing the tapped label with localised string
     * resources, so a label must match its resource text exactly. menuTapped records that a menu
     * was used.
     */
    public void onBottomMenuSelected(String title) {
        menuTapped = true;
        if (title.equals(getString(R.string.bottom_1temple))) { //模板
            // With no images the template list cannot open; a centred custom toast is built once
            // and reused.
            if (imageUris == null || imageUris.size() == 0) {
                if (noPicToast == null) {
                    noPicToast = new Toast(getApplicationContext());
                    noPicToast.setGravity(Gravity.CENTER, 0, 70);
                    noPicToast.setDuration(Toast.LENGTH_SHORT);
                    noPicToast.setView(LayoutInflater.from(this).
                            inflate(R.layout.activity_nopic_toast, null));
                }
                noPicToast.show();
                return;
            }

            collageOperationView.setMenuShowing(true);

            showBarForTitle(R.string.bottom_1temple, false);
            removeAdjustViews();

            bottomShow1.setVisibility(View.VISIBLE);
            bottomShow2.setVisibility(View.INVISIBLE);
            bottomShow3.setVisibility(View.INVISIBLE);
            Animation iconListAnim = AnimationUtils.loadAnimation(
                    this, R.anim.gallery_anim);
            iconListView.clearAnimation();
            iconListView.setAnimation(iconListAnim);
            iconListView.setVisibility(View.VISIBLE);
        } else if (title.equals(getString(R.string.bottom_2border))) { //边框
            // The border action has three forms: when the app enables border cycling, one-picture
            // mode steps through four styles and the bar shows the new one; DIY mode toggles the
            // frame colour row; other cases open the border sliders.
            if (BeseCollageApplication.isBorderCycleEnabled() && isOnePicMode) {
                cycleBorder();
                this.bottomViewBar.setBordertype(borderType % 4);
            } else if (isDiyMode) {
                toggleFrameColorBar();
            } else {
                showBarForTitle(R.string.bottom_2border, false);
                bottomShow3.setVisibility(View.VISIBLE);
                bottomShow2.setVisibility(View.INVISIBLE);
                bottomShow1.setVisibility(View.INVISIBLE);
                showBorderAdjust();
            }
        } else if (title.equals(getString(R.string.bottom_4texiao))) {
            Log.e("--特效--", "0000000");
            showBgPopup(bottomViewBar);
        } else if (title.equals(getString(R.string.bottom_4background))) { //背景
            // Backgrounds are refused when the picture itself is the background.
            if (isOnePicMode && templateMode == 0) {
                Toast.makeText(this, R.string.unusebc, Toast.LENGTH_SHORT).show();
                return;
            }
            topBar.setVisibility(View.GONE);//隐藏顶部条
            placeholderView1.setVisibility(View.VISIBLE);
            try {
                showBackgroundBar();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (title.equals(getString(R.string.bottom_5sticker))) { //贴纸
            topBar.setVisibility(View.GONE);//隐藏顶部条
            placeholderView1.setVisibility(View.VISIBLE);

            // Marks the hot sticker screen's source as this editor before the sticker menu opens.
            HotStickerRMActivity.sourceType = 2;
            showBarForTitle(R.string.bottom_5sticker, false);
            showStickerView();
        } else if (title.equals(getString(R.string.bottom_8filter))) { //滤镜
            // Filters for the whole picture or collage: one-picture mode selects the first DIY
            // sticker if needed and opens the full adjust panel, other modes open the filter bar.
            isFilterMode = true;
            if (isOnePicMode) {
                if (collageOperationView.getSelectdiysticker() == null) {
                    collageOperationView.selectFirstDiySticker();
                }
                showAdjustFilter();
            } else {
                showBarForTitle(R.string.bottom_8filter, false);
                showFilterBar();
                Log.e("====滤镜---222", "==-==");
            }
        } else if (title.equals(getString(R.string.bottom_6font))) { //文字
            topBar.setVisibility(View.GONE);//隐藏顶部条
            this.collageOperationView.prepareTextSticker();
            showTextEditor();
        } else if (title.equals(getString(R.string.bottom_7clip))) {//裁剪
            if (throttleClick()) {
                // The clip action fades in two cover views over 300 ms and then, through uiHandler
                // message 1, opens the DIY construct screen.
                hideBottom.setAlpha(0);
                hideTop.setAlpha(0);
                hideBottom.setVisibility(View.VISIBLE);
                hideTop.setVisibility(View.VISIBLE);

                hideTop.animate().alpha(1f).setDuration(300)
                        .setListener(null);
                hideBottom.animate().alpha(1f).setDuration(300)
                        .setListener(null);
                uiHandler.sendEmptyMessage(1);
            }
        } else if (title.equals(getString(R.string.bottom_10shadow))) {//阴影
            // The shadow flag and the view's shadow are each toggled, and the bar's icon follows
            // the view's new state.
            this.shadowEnabled = !this.shadowEnabled;
            collageOperationView.setShadow(!collageOperationView.isShadowEnabled());
            bottomViewBar.setShadowImage(collageOperationView.isShadowEnabled());
            this.shadowChanged = true;
        } else if (title.equals(getString(R.string.bottom_9brush))) {//画笔
            openBrushActivity();
        } else if (title.equals(getString(R.string.bottom_3frame))) {
            showBarForTitle(R.string.bottom_3frame, false);
            showFrameMenu();
        } else if (title.equals(getString(R.string.bottom_11addimg))) {//添加图片
            // Adding stops at defaultGap - 1 images, the same count that marks the bar full.
            if (imageUris != null && imageUris.size() >= (BeseCollageApplication.defaultGap - 1)) {
                Toast.makeText(this, R.string.cannotaddimg, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, requestAddImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (title.equals(getString(R.string.bottom_12scale))) {//比例
            // For an isMoreFlag other than "Yes", the three-tab row is hidden and only the ratio
            // label shows; for "Yes" or null, the ratio tab's indicator is selected.
            if (isMoreFlag != null && !isMoreFlag.equals("Yes")) {
                bottomThreeLayout.setVisibility(View.GONE);
                scaleBottomTv.setVisibility(View.VISIBLE);
            } else {
                bottomShow3.setVisibility(View.INVISIBLE);
                bottomShow2.setVisibility(View.VISIBLE);
                bottomShow1.setVisibility(View.INVISIBLE);
            }
            showBarForTitle(R.string.bottom_12scale, false);
            showScaleMenu();
        } else if (title.equals(getString(R.string.singlebar_12crop))) {
            // Crop only opens when cropEnabled is set; otherwise a toast is shown.
            if (cropEnabled) {
                try {
                    this.cropImage();
                } catch (Exception e) {
                    Log.e("====裁剪---", "---" + e);
                }
            } else {
                Toast.makeText(this, R.string.hot_psimage, Toast.LENGTH_SHORT).show();
            }
        } else if (title.equals(getString(R.string.singlebar_3mirror))) {
            // Mirror and flip toggle their flag first, because flipOrMirror rebuilds the cached
            // background from the new flags.
            isMirrored = !isMirrored;
            flipOrMirror(true);
        } else if (title.equals(getString(R.string.singlebar_2flip))) {
            isFlipped = !isFlipped;
            flipOrMirror(false);
        } else if (title.equals(getString(R.string.singlebar_5rotate))) {
            // Rotate opens the same crop screen as crop, without the cropEnabled check.
            try {
                this.cropImage();
            } catch (Exception e) {
                Log.e("====裁剪---", "---" + e);
            }
        }
    }

    /**
     * The popup is built once and reused; later calls only show it. While it shows, the window is
     * dimmed to 60% alpha, which the dismiss listener restores.
     */
    private void showBgPopup(View v) {
        if (bgPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_new_dialog_layout, null);
            bgPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bgPopup.setFocusable(false);
            bgPopup.setOutsideTouchable(false);
            bgPopup.setBackgroundDrawable(new BitmapDrawable());
            bgPopup.setAnimationStyle(R.style.PopWindowAnim);
            bgPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
            RecyclerView textRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_tx);
            textRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            // One row per texture.
            for (int i = purchaseList.size(); i < TextureResources.images.length; i++) {
                purchaseList.add(new PurchaseInfo());
            }
            textureAdapter = new BaseRecyclerAdapter(this, purchaseList) {

                @Override
                public void bindItem(BaseViewHolder holder, final int position) {
                    ImageView image = holder.findImageView(R.id.iv_tx_image);
                    ImageView ivKaikuang = holder.findImageView(R.id.iv_kaikuang);
                    image.setImageResource(TextureResources.images[position]);
                    ImageView ivPay = holder.findImageView(R.id.iv_shop_pay);
                    ImageView ivKongbai = holder.findImageView(R.id.iv_kongbai);
                    // Row 0 shows the blank marker, and only the selected row shows the selection
                    // marker.
                    if (position == 0) {
                        ivKongbai.setVisibility(View.VISIBLE);
                    } else {
                        ivKongbai.setVisibility(View.GONE);
                    }
                    if (selectedFrameIndex == position) {
                        ivKaikuang.setVisibility(View.VISIBLE);
                    } else {
                        ivKaikuang.setVisibility(View.INVISIBLE);
                    }
                    if (purchaseList.get(position).purchased) {
                        ivPay.setVisibility(View.GONE);//支付隐藏
                    } else {
                        ivPay.setVisibility(View.VISIBLE);//支付显示
                    }

                    Log.e("====是否购买--", purchaseList.get(position).purchased + "--");
                    // A tap selects the row, decodes that texture, overlays it on the target slot
                    // and rebinds every row to move the marker.
                    image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            selectedFrameIndex = position;
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), TextureResources.images[position]);
                            applyBitmapOverlay(bitmap);
                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public int getLayoutId(int viewType) {
                    return R.layout.recy_tx_image;
                }
            };
            textRecyclerView.setAdapter(textureAdapter);
            // Closing with the close button queues the save of the overlaid result before
            // dismissing.
            view.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveHandler.sendEmptyMessage(10009);
                    bgPopup.dismiss();
                }
            });
        }
        // A popup that is already showing is not shown again.
        if (bgPopup.isShowing()) {
            return;
        }
        bgPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }

    /**
     * Toggles the frame colour row; closing it restores the top bar and hides the spacer.
     */
    private void toggleFrameColorBar() {
        if (framerColorLayout.getVisibility() == View.VISIBLE) {
            framerColorLayout.setVisibility(View.GONE);
            placeholderView1.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            return;
        }
        // The colour adapter and its listener are built on first opening and reused.
        if (colorAdapter == null) {
            colorAdapter = new BrushColorAdapter(this);
            colorAdapter.setListener(new BrushColorAdapter.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // color is the adapter row: 0 is "no colour", n is colors[n - 1].
                    collageOperationView.setFrameColor(color == 0 ? 0 : BrushColorAdapter.colors[color - 1]);
                }
            });
            colorRecycler.setAdapter(colorAdapter);
            colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
        topBar.setVisibility(View.GONE);//隐藏顶部条
        framerColorLayout.setVisibility(View.VISIBLE);
        placeholderView1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only acts while clickGuardB is open, but does not close the guard itself. The first
        // TextView child's text is used as the menu title, and in DIY and one-picture modes any
        // sticker selection is cleared first.
        if (clickGuardB) {
            if (collageOperationView != null && (isDiyMode || isOnePicMode)) {
                collageOperationView.clearSelection();
            }
            if (view != null) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View childView = vg.getChildAt(i);
                    if (childView instanceof TextView) {
                        onBottomMenuSelected(((TextView) childView).getText()
                                .toString());
                        return;
                    }
                }
            }
        }
    }

    /**
     * 显示操作边框调整框
     */
    private void showBorderAdjust() {
        // removeAdjustViews nulls adjustBarView, so a fresh bar is built on every call and its
        // sliders always start from the view's current values.
        removeAdjustViews();
        if (adjustBarView == null) {
            adjustBarView = new AdjustBarView(this);
            adjustBarView.setAdjustBarProgressListener(new AdjustBarView.AdjustListener() {
                @Override
                public void onInnerProgressChanged(int progress) {
                    collageOperationView.startPaddingAdjust();
                    // Padding is half the slider value, so 20 gives 10; the start value reverses
                    // this, turning 10 back into 20.
                    collageOperationView.setAllpadding(progress * 0.5f);
                }

                @Override
                public void onOuterProgressChanged(int progress) {
                    collageOperationView.endPaddingAdjust();
                    collageOperationView.setAllpadding(progress * 0.5f);
                }

                @Override
                public void onRoundProgressChanged(int progress) {
                    // Corner rounding is progress / 200, so 50 gives 0.25, and 0.25 maps back to
                    // 50 when the bar opens.
                    collageOperationView.setLayoutRound(progress / 200f);
                }
            });
            adjustBarView.setSeekBarInProgress((int) (collageOperationView.getPaddingLayout() / 0.5f));
            adjustBarView.setSeekRoundBarProgress((int) (collageOperationView.getLayoutRound() * 200));
        }
        adjustBarView.setVisibility(View.VISIBLE);
        secondaryMenu.addView(adjustBarView);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
    }

    /**
     * Only the background bar panel animates down; before that bar exists, only the top bar,
     * spacer and adjust bar are reset.
     */
    private void hideBottomMenu() {
        if (bottomParents.getVisibility() != View.GONE) {
            topBar.setVisibility(View.VISIBLE);
            placeholderView1.setVisibility(View.GONE);
            if (adjustFilterLayout != null) {
                adjustFilterLayout.setVisibility(View.GONE);
            }
            if (backgroundBar != null) {
                ViewAnimationHelper.hideDownDefault(bottomParents, uiHandler);
            }
        }
    }

    /**
     * 添加文字
     */
    public void showTextEditor() {
        // Creates the text editor overlay on the next main-loop pass: labels are set on the shared
        // setting views, the default text size is 20 units, and the collage surface is hidden
        // while the overlay is attached to rootLayout. Finishing removes the overlay, closes the
        // menu and ends text editing on the transform panel.
        if (throttleClick()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    settingView.secondText = getString(R.string.text_text_shadow);
                    settingView.firstText = getString(R.string.text_Alignment);

                    editColorView.testText = getString(R.string.text_text_color);
                    editColorView.backText = getString(R.string.text_backround_color);

                    TextFixedView.textSize = BeseCollageApplication.unitSize * 20.0f;
                    TextFixedView.copyText = getString(R.string.text_copy);
                    instaTextView = new InstaTextView(getApplicationContext());
                    instaTextView
                            .setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                                @Override
                                public void onEditEnd() {
                                    if (throttleClick()) {
                                        rootLayout.removeView(instaTextView);
                                        closeCurrentMenu();
                                        instaTextView = null;
                                        collageOperationView.getSurfaceView().getImageTransformPanel().setTextEditing(false);
                                    }
                                }

                                @Override
                                public void onEditBegin() {
                                }
                            });
                    rootLayout.addView(instaTextView);
                    instaTextView.addDefaultText();
                    instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
                    collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * The frame view and its listener are built once; each call attaches the view to framerParent.
     * If the add throws, for example because the view still has a parent, it is removed and added
     * again.
     */
    private void showFrameMenu() {
        if (frameView == null) {
            removeAdjustViews();
            frameView = new FrameViewNew(getApplicationContext());
            frameView.setClickPos(this.collageOperationView.clickPosition);
        }
        if (frameClickListener == null) {
            frameClickListener = new FrameAdapter.FrameSelectListener() {
                @Override
                public void onFrameSelected(int i, int j) {
                    DebugLog.debug("选择了" + i);
                    collageOperationView.setFrame(i, j);
                }

                @Override
                public void onFrameDownload(FrameItem item1) {
                    DebugLog.debug("==主页选择了--");
                    // Frame downloads need one of the network flags. The download screen's OK
                    // result returns as requestPicSticker and calls resetFrame.
                    if (!DownloadState.wifiConnected && !DownloadState.mobileConnected) {
                        Toast.makeText(getApplicationContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentFrame = item1;
                    Intent intent = new Intent(getApplicationContext(), PicStickerActivity.class);
                    intent.putExtra("bgkey", currentFrame.getKey());
                    startActivityForResult(intent, requestPicSticker);
                }

                @Override
                public void onClose() {
                    DebugLog.debug("==主页选择了222--");
                    framerParent.removeView(frameView);
                    closeCurrentMenu();
                }

                @Override
                public void onFrameClick(FrameItem item) {
                    // showAdFlag records whether the picked frame is paid and not unlocked by
                    // ISBUY_AD; the back key reads it.
                    if (item.isPaid()
                            && !AdConfig.getBoolean2(FreedCollageImageDrawActivity.this, AdConfig.AdConfigKey.ISBUY_AD, false)) {
                        showAdFlag = true;
                    } else {
                        showAdFlag = false;
                        DebugLog.debug("==主页选择了333--");
                    }
                }

                @Override
                public void onLog(String str) {
                    logEvent(str);
                }
            };
        }
        frameView.setClickByAd(frameClickListener);
        try {
            framerParent.addView(frameView);
        } catch (Exception e) {
            e.printStackTrace();
            framerParent.removeView(frameView);
            framerParent.addView(frameView);
        }
    }

    private void showScaleMenu() {
        if (scaleClickListener == null) {
            scaleClickListener = new ScaleAdapter.OnItemClickListener() {
                @Override
                public boolean onItemClick(RatioItem ratio, int index) {
                    onFilterClickLog(index);
                    // Each mode ignores a tap on the current ratio by returning false. DIY mode
                    // resizes the canvas and rescales stickers from the old size to the new one.
                    if (isDiyMode) {
                        if (index == templateMode) {
                            return false;
                        }
                        templateMode = index;

                        float oldWidth = CollageConfig.width;
                        float oldHeight = CollageConfig.height;

                        setCanvasRatio(ratio.getRatioX(),
                                ratio.getRatioY());
                        float newWidth = CollageConfig.width;
                        float newHeight = CollageConfig.height;
                        collageOperationView.resetCanvas();
                        collageOperationView.rescaleStickers(oldWidth, oldHeight, newWidth, newHeight);
                    } else if (isOnePicMode) {
                        DebugLog.debug("openOnepic : " + index);

                        if (index == templateMode) {
                            return false;
                        }
                        // In one-picture mode, leaving mode 0 turns the background picture back
                        // into the first DIY sticker and restores the previous background, or a
                        // blur of strength defaultBlur when none or the blur was set. The old size
                        // then comes from canvasWidth and canvasHeight.
                        int oldMode = templateMode;
                        templateMode = index;

                        float oldWidth = CollageConfig.width;
                        float oldHeight = CollageConfig.height;

                        setCanvasRatio(ratio.getRatioX(),
                                ratio.getRatioY());
                        if (oldMode == 0) {
                            Bitmap bitmap = collageOperationView
                                    .getBackgroundBitmap();
                            if (currentBackground == null) {
                                collageOperationView.applyBlurBackground(defaultBlur, true);
                            } else if ("bg_blur".equals(currentBackground.getName())) {
                                collageOperationView.applyBlurBackground(defaultBlur, true);
                            } else {
                                collageOperationView.restoreBackgroundRes(currentBackground, false);
                            }

                            collageOperationView.getSurfaceView().getDiyStickers().get(0).getLayer().setBitmap(bitmap);
                            collageOperationView.updateDiySticker();
                            collageOperationView.setIsdiyeditor(true);
                            oldWidth = canvasWidth;
                            oldHeight = canvasHeight;
                        }
                        // The bottom bar is refreshed whenever mode 0 is entered or left.
                        if (templateMode == 0 || oldMode == 0) {
                            //置灰判断
                            bottomViewBar.refreshAdapter();
                        }
                        float newWidth = CollageConfig.width;
                        float newHeight = CollageConfig.height;
                        collageOperationView.resetCanvas();
                        collageOperationView.rescaleStickers(oldWidth, oldHeight, newWidth, newHeight);
                    } else {
                        if (index == templateMode) {
                            return false;
                        }
                        // Template collages check ratio 3 against the current template, then
                        // resize the canvas and rebuild the layout through setupImages.
                        if (index == 3
                                && LayoutRatioChecker.isUnsupported(imageUris.size(), templateIndex + 1)) {
                            Toast.makeText(getApplicationContext(), getText(R.string.no_size), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        templateMode = index;
                        setCanvasRatio(ratio.getRatioX(),
                                ratio.getRatioY());
                        if (templateAdapter != null) {
                            templateAdapter.setSelectedIndex(templateIndex);
                        }
                        setupImages();
                        collageOperationView.refreshTemplate();
                    }
                    return true;
                }

                private void onFilterClickLog(int index) {
                    switch (index) {
                        case 0:
                            DebugLog.info("Template - click 1:1");
                            break;
                        case 1:
                            DebugLog.info("Template - click 4:5");
                            break;
                        case 2:
                            DebugLog.info("Template - click 3:4");
                            break;
                        case 3:
                            DebugLog.info("Template - click 4:3");
                            break;
                        case 4:
                            DebugLog.info("Template - click 2:3");
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        // The ScaleLayout is built once, with the templateMode of that moment. It joins scaleMenu
        // in DIY and one-picture modes and secondaryMenu otherwise, and is added only when not
        // already attached.
        if (scaleLayout == null) {
            scaleLayout = new ScaleLayout(getApplicationContext(), templateMode, isOnePicMode);
            scaleLayout.setClick(scaleClickListener);
        }
        scaleLayout.setVisibility(View.VISIBLE);

        if (scaleLayout.getParent() == null) {
            if (isDiyMode || isOnePicMode) {
                this.scaleMenu.addView(scaleLayout);
            } else {
                this.secondaryMenu.addView(scaleLayout);
            }
        }
    }

    @Override
    public void onEditText(final TextDrawer textDrawer) {
        // Opens the editor for an existing text sticker on the next main-loop pass.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(getApplicationContext());
                instaTextView
                        .setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                            @Override
                            public void onEditEnd() {
                                rootLayout.removeView(instaTextView);
                                topBar.setVisibility(View.VISIBLE);
                                collageOperationView.onTextEditFinished();
                                instaTextView = null;
                                TextSticker textSticker = collageOperationView
                                        .getselectsticker();
                                // When editing ends with empty text, that sticker is removed, so a
                                // blank text sticker does not stay on the canvas.
                                if (textSticker != null && TextUtils.isEmpty(textSticker.getTextDrawer().getText())) {
                                    collageOperationView.getSurfaceView().removeCurSticker();
                                }
                            }

                            @Override
                            public void onEditBegin() {
                            }
                        });
                topBar.setVisibility(View.GONE);//隐藏顶部条

                rootLayout.addView(instaTextView);
                instaTextView.updateEditText(textDrawer);
                instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
                collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Builds the filter bar on first use with a preview image: the last image at 400 px in
     * one-picture mode, otherwise a bundled sample. BottomFilterListener then applies choices to
     * the whole picture or collage, and the bar opens on currentFilter.
     */
    private void showFilterBar() {
        if (filterBarView == null) {
            removeAdjustViews();
            Bitmap previewBitmap = isOnePicMode && imageUris != null && imageUris.size() > 0
                    ? BitmapLoader.loadBitmap(this, imageUris.get(imageUris.size() - 1), 400)
                    : BitmapUtils.loadAssetBitmap(this.getResources(), "filter/picfilterimage.png");
            filterBarView = new FilterBarView(this, previewBitmap);
            filterMenu.addView(filterBarView);
        }
        if (bottomFilterListener == null) {
            bottomFilterListener = new BottomFilterListener();
        }
        filterBarView.setmListener(bottomFilterListener);
        filterToolLayout.setVisibility(View.GONE);
        placeholderView1.setVisibility(View.VISIBLE);
        filterBarView.setVisibility(View.VISIBLE);
        filterBarView.applyFilter(currentFilter);
        ViewAnimationHelper.showUp(filterBarView, uiHandler);
    }

    /**
     * Same bar as showFilterBar, but wired to LayoutFilterListener so choices affect only the
     * selected slot. Both methods share filterBarView.
     */
    private void showFilterBarSecondary() {
        if (filterBarView == null) {
            removeAdjustViews();
            Bitmap previewBitmap = isOnePicMode && imageUris != null && imageUris.size() > 0
                    ? BitmapLoader.loadBitmap(this, imageUris.get(imageUris.size() - 1), 400)
                    : BitmapUtils.loadAssetBitmap(this.getResources(), "filter/picfilterimage.png");
            filterBarView = new FilterBarView(this, previewBitmap);
            filterMenu.addView(filterBarView);
        }
        if (layoutFilterListener == null) {
            layoutFilterListener = new LayoutFilterListener();
        }
        filterBarView.setmListener(layoutFilterListener);
        filterToolLayout.setVisibility(View.GONE);
        placeholderView1.setVisibility(View.VISIBLE);
        filterBarView.setVisibility(View.VISIBLE);
        filterBarView.applyFilter(currentFilter);
        ViewAnimationHelper.showUp(filterBarView, uiHandler);
    }

    /**
     * The border bar is discarded, while the scale layout is only detached and kept for reuse.
     */
    private void removeAdjustViews() {
        if (adjustBarView != null) {
            secondaryMenu.removeView(adjustBarView);
            adjustBarView = null;
        }
        if (scaleLayout != null) {
            secondaryMenu.removeView(scaleLayout);
        }
    }

    /**
     * Returns if the requested bar is already showing. Otherwise any bar is removed, open
     * sub-menus and the frame colour row are closed, the bottom menu is hidden and a fresh bar of
     * the requested kind slides up; the template bar also clears sticker selection.
     */
    private void showSinglePicBar(boolean isDiy) {
        if (isDiy) {
            if (singlePicBarDiy != null && singleParent.getVisibility() == View.VISIBLE) {
                return;
            }
        } else if (singlePicBar != null && singleParent.getVisibility() == View.VISIBLE) {
            return;
        }
        if (singlePicBar != null) {
            singleParent.removeView(singlePicBar);
            singlePicBar = null;
        }
        if (singlePicBarDiy != null) {
            singleParent.removeView(singlePicBarDiy);
            singlePicBarDiy = null;
        }
        if (isSecondMenuShowing) {
            closeCurrentMenu();
            hideAdjustFilter();
        }
        if (framerColorLayout.getVisibility() == View.VISIBLE) {
            toggleFrameColorBar();
        }
        singleParent.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.INVISIBLE);
        if (isDiy) {
            createDiySinglePicBar();
            singleParent.addView(singlePicBarDiy);
        } else {
            createSinglePicBar();
            if (collageOperationView != null) {
                collageOperationView.clearStickerSelection();
            }
            singleParent.addView(singlePicBar);
        }
        ViewAnimationHelper.showUp(singleParent, uiHandler);
    }

    /**
     * Builds the DIY single-picture bar with the current flip and mirror toggles.
     */
    private void createDiySinglePicBar() {
        singlePicBarDiy = new SinglePicBarView_Diy(this);
        singlePicBarDiy.setFlipSelected(isFlipped);
        singlePicBarDiy.setMirrorSelected(isMirrored);
        singlePicBarDiy.setSinglePicListener(new SinglePicBarView.SinglePicActionListener() {
            @Override
            public void onAction(SinglePicBarView.SinglePicAction action) {
                switch (action) {
                    case BREAK:
                        collageOperationView.cancelSelection();
                        hideBottomBar();
                        return;
                    case FLIP:
                        isFlipped = !isFlipped;
                        flipOrMirror(false);
                        if (singlePicBarDiy != null) {
                            singlePicBarDiy.setFlipSelected(isFlipped);
                        }
                        return;
                    case MIRROR:
                        isMirrored = !isMirrored;
                        flipOrMirror(true);
                        if (singlePicBarDiy != null) {
                            singlePicBarDiy.setMirrorSelected(isMirrored);
                        }
                        return;
                    case FILTER:
                        // Filter and crop open another screen and hide this bar after 1.5 s.
                        openAdjustBlur();
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideBottomBar();
                            }
                        }, 1500L);
                        return;
                    case CROP:
                        cropImage();
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideBottomBar();
                            }
                        }, 1500L);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Applies a flip (vertical) or mirror (horizontal). The caller has already toggled isFlipped
     * or isMirrored. In one-picture mode with templateMode 0, the background bitmap is redrawn
     * through a -1 scale. Otherwise that scale is applied to the DIY sticker's matrix.
     */
    private void flipOrMirror(boolean isMirror) {
        if (isOnePicMode && templateMode == 0) {
            Matrix matrix = new Matrix();
            if (isMirror) {
                matrix.setScale(-1.0F, 1.0F);
            } else {
                matrix.setScale(1.0F, -1.0F);
            }
            Bitmap backgroundBitmap = collageOperationView.getBackgroundBitmap();
            collageOperationView.setBackgroundBitmap(Bitmap.createBitmap(backgroundBitmap, 0, 0,
                    backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true), true);
        } else {
            DiySticker diySticker = collageOperationView.getSelectdiysticker();
            if (diySticker == null) {
                if (!isOnePicMode) {
                    return;
                }
                diySticker = (DiySticker) collageOperationView.getSurfaceView()
                        .getDiyStickers().get(0).getLayer();
            }
            // The sticker's matrix is applied about its centre, so the scale is added on top of
            // it: position and rotation are kept and a second tap undoes it.
            Matrix matrix = diySticker.getMatrix();
            if (isMirror) {
                matrix.postScale(-1.0F, 1.0F);
            } else {
                matrix.postScale(1.0F, -1.0F);
            }
            diySticker.setMatrix(matrix);
            collageOperationView.getSurfaceView().invalidate();
        }
        // In one-picture mode the cached background is rebuilt to match the new flags.
        if (isOnePicMode) {
            saveMirroredBackground();
        }
    }

    // 按当前翻转/镜像状态重新生成cache2
    private void saveMirroredBackground() {
        // Reads the untransformed onpic_cacheone and writes onpic_cacheone2 with the current flip
        // and mirror. Both flags set give a half-turn; neither set writes the bitmap unchanged.
        // With no cached file nothing is written.
        Bitmap bitmap = BitmapStore.readBitmap("onpic_cacheone");
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            if (isFlipped) {
                matrix.postScale(1.0F, -1.0F);
            }
            if (isMirrored) {
                matrix.postScale(-1.0F, 1.0F);
            }
            BitmapStore.saveBitmap("onpic_cacheone2",
                    Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true));
        }
    }

    /**
     * Builds the template single-picture bar. Each action works on the view's selected slot;
     * filter and crop open panels for that slot, and replace opens the picker as request 3.
     */
    private void createSinglePicBar() {
        singlePicBar = new SinglePicBarView(this);
        singlePicBar.setFlipSelected(isFlipped);
        singlePicBar.setMirrorSelected(isMirrored);
        singlePicBar.setSinglePicListener(new SinglePicBarView.SinglePicActionListener() {
            @Override
            public void onAction(SinglePicBarView.SinglePicAction action) {
                switch (action) {
                    case BREAK:
                        collageOperationView.cancelSelection();
                        hideBottomBar();
                        return;
                    case FLIP:
                        collageOperationView.flipSelected();
                        if (!isFlipped) {
                            isFlipped = true;
                        }
                        if (singlePicBar != null) {
                            singlePicBar.setFlipSelected(isFlipped);
                        }
                        return;
                    case MIRROR:
                        if (!isMirrored) {
                            isMirrored = true;
                        }
                        collageOperationView.mirrorSelected();
                        singlePicBar.setMirrorSelected(isMirrored);
                        return;
                    case FILTER:
                        showAdjustFilter();
                        return;
                    case CROP:
                        cropImage();
                        return;
                    case EFFECT_TX:
                        showBgPopup(singlePicBar);
                        return;
                    case REPLACE:
                        openGalleryFromPicker();
                        return;
                    case ROTATE:
                        collageOperationView.rotateSelected();
                        return;
                    case CIRCULAR:
                        collageOperationView.circularSelected();
                        return;
                    case ZOOM_IN:
                        collageOperationView.zoomInSelected();
                        return;
                    case ZOOM_OUT:
                        collageOperationView.zoomOutSelected();
                        return;
                    case TOP:
                        collageOperationView.setImageMove(CollageView.MoveDirection.TOP);
                        return;
                    case BOTTOM:
                        collageOperationView.setImageMove(CollageView.MoveDirection.BOTTOM);
                        return;
                    case LEFT:
                        collageOperationView.setImageMove(CollageView.MoveDirection.LEFT);
                        return;
                    case RIGHT:
                        collageOperationView.setImageMove(CollageView.MoveDirection.RIGHT);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Gives the crop screen its input through the static cropBitmap and starts request 114. DIY
     * mode uses the selected sticker or the last tapped one; one-picture mode uses
     * onpic_cacheone2, filtered first when a filter is set; template mode loads the slot's
     * original at its size.
     */
    private void cropImage() {
        if (isDiyMode) {
            if (collageOperationView.getSelectdiysticker() != null) {
                cropBitmap = collageOperationView.getSelectdiysticker().getBitmap();
            } else {
                if (currentDiySticker == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                    return;
                }
                cropBitmap = currentDiySticker.getBitmap();
            }
            startCropActivity();
        } else if (isOnePicMode) {
            if (currentFilter != FilterType.NOFILTER) {
                showDialogsSafely();
                FilterUtils.applyFilter(this, BitmapStore.readBitmap("onpic_cacheone2"), currentFilter,
                        new ResultCallback() {
                            @Override
                            public void onResult(Bitmap bitmap) {
                                FreedCollageImageDrawActivity.cropBitmap = bitmap;
                                startCropActivity();
                                dismissDialogAndFragment();
                            }
                        });
            } else {
                cropBitmap = BitmapStore.readBitmap("onpic_cacheone2");
                startCropActivity();
            }
        } else if (collageOperationView.getSelectedLayout() != null) {
            Log.e("======debug3--", "点击了: ");
            Uri oriImageUri = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
            BitmapCropper task = new BitmapCropper();
            task.init(getApplicationContext(), oriImageUri,
                    collageOperationView.getSelectedLayout().getSelectedImageLayout().getImageSize());
            task.setOnBitmapCropListener(new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    FreedCollageImageDrawActivity.cropBitmap = bitmap;
                    startCropActivity();
                }
            });
            task.execute();
        }
    }

    /**
     * One-picture mode uses BlurForImageActivity and other modes BlurCollagebuteActivity; both
     * return as request 114.
     */
    private void startCropActivity() {
        startActivityForResult(isOnePicMode ? new Intent(getApplicationContext(), BlurForImageActivity.class)
                : new Intent(getApplicationContext(), BlurCollagebuteActivity.class), 114);
    }

    /**
     * Template collages open the slot filter bar here instead of another screen. DIY and
     * one-picture modes pass the bitmap through cropBitmap to AdjustBlurActivity as request 113,
     * and after 2 s the single-picture bar is removed and the selection cancelled.
     */
    private void openAdjustBlur() {
        ImageLayout imageLayout = null;
        if (filterBarView != null) {
            this.filterBarView.release();
            this.filterBarView.destroyDrawingCache();
            this.filterBarView = null;
        }
        if (!isDiyMode && !isOnePicMode) {
            DebugLog.trace();
            showBarForTitle(R.string.bottom_8filter, false);
            hideBottomBar();
            showFilterBarSecondary();
            return;
        }
        Intent intent = new Intent(getApplicationContext(), AdjustBlurActivity.class);
        if (isDiyMode) {
            if (collageOperationView.getSelectdiysticker() != null) {
                cropBitmap = collageOperationView.getSelectdiysticker().getBitmap();
            } else {
                if (currentDiySticker == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                    return;
                }
                cropBitmap = currentDiySticker.getBitmap();
            }
            startActivityForResult(intent, 113);
        } else {
            if (collageOperationView.getSelectedLayout() != null) {
                imageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            }
            if (imageLayout == null || imageLayout.getOriImageUri() == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                return;
            }
            cropBitmap = collageOperationView.getSelectedLayout().getSelectedImageLayout().getmBitmap();
            // The slot order is stored before the selection is cancelled, so getCurrentImageLayout
            // can still find the slot by order.
            currentImageOrder = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOrder();
            startActivityForResult(intent, 113);
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                singleParent.setVisibility(View.GONE);
                if (singlePicBar != null) {
                    singleParent.removeView(singlePicBar);
                    singlePicBar = null;
                } else if (singlePicBarDiy != null) {
                    singleParent.removeView(singlePicBarDiy);
                    singlePicBarDiy = null;
                }
                bottomMenu.setVisibility(View.VISIBLE);
                if (collageOperationView != null) {
                    collageOperationView.resetSelectedState();
                    collageOperationView.cancelSelection();
                }
            }
        }, 2000L);
    }

    /**
     * Shows the bottom menu again after 300 ms if it was hidden, slides the single-picture bar
     * down and detaches it after the same delay. Selection state is reset at once, except in DIY
     * mode.
     */
    private void hideBottomBar() {
        if (bottomMenu.getVisibility() != View.VISIBLE) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMenu.setVisibility(View.VISIBLE);
                }
            }, 300L);
        }
        if (singlePicBar != null || singlePicBarDiy != null) {
            ViewAnimationHelper.hideDownDefault(singleParent, uiHandler);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (singlePicBar != null) {
                        singleParent.removeView(singlePicBar);
                    } else {
                        singleParent.removeView(singlePicBarDiy);
                    }
                    topBar.setVisibility(View.VISIBLE);
                    singlePicBar = null;
                    singlePicBarDiy = null;
                }
            }, 300L);
        }
        if (!isDiyMode && collageOperationView != null) {
            collageOperationView.resetSelectedState();
        }
    }

    /**
     * Applies filter choices to the selected slot only.
     */
    protected class LayoutFilterListener implements
            FilterBarView.FilterSelectListener {

        @Override
        public void onFilterSelected(BackgroundRes filterItem,
                                     String category, int filterCount, int position) {
            if (position == 0 && adjustFilterLayout != null) {
                hideAdjustBar();
            }
            final FilterIconItem layoutFilter = (FilterIconItem) filterItem;
            selectedFilterRes = layoutFilter;
            int lastSelectedPosition = layoutFilterPosition;
            layoutFilterPosition = position;
            // A second tap on the same nonzero row opens the strength bar: rows 5 then 5 open it,
            // rows 5 then 6 apply row 6.
            if (position != 0 && layoutFilterPosition == lastSelectedPosition) {
                if (adjustFilterLayout == null) {
                    showAdjustBar();
                }
            } else {
                // A new filter resets strength to 100, reloads the slot's original at its load
                // size, filters it, reapplies the stored crop rectangle and keeps the display
                // matrix.
                adjustProgress = 100;
                hideAdjustBar();
                final ImageLayout imageLayout = collageOperationView.getSelectedLayout()
                        .getSelectedImageLayout();
                if (imageLayout != null) {
                    int loadSize = imageLayout.getBitwithuri().getLoadSize();
                    showDialogsSafely();
                    BitmapLoader.loadBitmap(getApplicationContext(), imageLayout.getOriImageUri(), loadSize, new BitmapCropListener() {

                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            FilterUtils.applyFilter(getApplicationContext(), bitmap,
                                    layoutFilter.getFilterType(),
                                    new ResultCallback() {
                                        @Override
                                        public void onResult(Bitmap bitmap) {
                                            DebugLog.trace();
                                            imageLayout.getmBitmap();
                                            imageLayout.setImageBitmap(null);
                                            Bitmap dstBitmap = imageLayout.getBitwithuri().getCropRect() != null
                                                    ? CropImageView.cropBitmapWithRect(bitmap, getApplicationContext(),
                                                    imageLayout.getBitwithuri().getCropRect()) : bitmap;
                                            imageLayout.setBitmapWithMatrix(dstBitmap, imageLayout.getDisplayMatrix());
                                            imageLayout.setGpuFilterType(layoutFilter.getFilterType());// 设置当前的滤镜模式
                                            finishFilterApply(false, layoutFilter.getFilterType(), 100);
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }

    private void initStickerView() {
        stickerView = new CollageStickerView(FreedCollageImageDrawActivity.this);
        stickerView.setAdapterData(stickerLoader.getItems());
        stickerView.setOnBarViewItemClickListener(new StickerBarAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(final StickerInfo sticker) {
                // At most 20 stickers are allowed; a tap beyond that shows a toast with the limit.
                if (collageOperationView.getSurfaceView().getStickersCount() < 20) {
                    ImageLayer layer = new ImageLayer(collageOperationView.getWidth());
                    // Only StickerBitmapLoader items are placed, on the UI thread through
                    // addStickerAtRandom.
                    if (!(sticker instanceof StickerBitmapLoader)) {
                        return;
                    }
                    if (((StickerBitmapLoader) sticker).isOnline()) {
                        layer.setBitmap(BitmapFactory.decodeFile(sticker.getImageFileName()));
                    } else {
                        layer.setBitmap(BitmapUtils.loadAssetBitmap(getResources(), sticker.getImageFileName()));
                    }
                    new Matrix().postTranslate(collageOperationView.getWidth() / 2f - 150,
                            collageOperationView.getHeight() / 2f - 150);
                    FreedCollageImageDrawActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addStickerAtRandom((StickerBitmapLoader) sticker);
                            collageOperationView.invalidate();
                        }
                    });
                } else {
                    Toast.makeText(FreedCollageImageDrawActivity.this, String.format(getResources().getString(R.string.max_selected_sticker_cnt),
                            20), Toast.LENGTH_SHORT).show();
                }
            }
        });
        stickerView.loadData();
    }

    void showStickerView() {
        if (stickerView != null) {
            // The view is detached from any old parent first, since a view can have only one
            // parent.
            if (stickerView.getParent() != null) {
                ((ViewGroup) stickerView.getParent()).removeView(stickerView);
            }
            stickerMenu.addView(stickerView);
        }
    }

    /**
     * Applies filter choices to the whole picture or collage.
     */
    protected class BottomFilterListener implements
            FilterBarView.FilterSelectListener {

        @Override
        public void onFilterSelected(final BackgroundRes filterItem,
                                     String category, int filterCount, int position) {
            if (position == 0 && adjustFilterLayout != null) {
                hideAdjustBar();
            }
            if (filterItem != null) {
                // The chosen type becomes currentFilter, which later rebuilds of the single
                // picture reapply.
                currentFilter = ((FilterIconItem) filterItem).getFilterType();
            }
            FilterIconItem filterIconItem = (FilterIconItem) filterItem;
            selectedFilterRes = filterIconItem;
            int lastPosition = bottomFilterPosition;
            bottomFilterPosition = position;
            if (position != 0 && bottomFilterPosition == lastPosition) {
                // Rows whose name contains "S" never open the strength bar.
                if (adjustFilterLayout == null && !filterItem.getName().contains("S")) {
                    showAdjustBar();
                }
            } else {
                adjustProgress = 100;
                hideAdjustBar();
                // A new filter is applied per mode: to every template slot in turn, to the
                // background when the picture is the background, to every DIY sticker in turn, or
                // else to the first DIY sticker from the cropped cached background.
                if (!isDiyMode && !isOnePicMode) {
                    List<ImageLayout> layouts = collageOperationView
                            .getPuzzle().getImageLayouts();
                    if (layouts != null && filterItem != null) {
                        showDialogsSafely();
                        applyFilterPassLayouts(layouts, 0, filterIconItem);
                    }
                } else if (isOnePicMode && templateMode == 0) {
                    applyFilterToBackground(filterIconItem);
                } else if (isDiyMode) {
                    List<StickerItem> items = collageOperationView
                            .getSurfaceView().getDiyStickers();
                    if (items != null && filterItem != null) {
                        showDialogsSafely();
                        applyFilterToStickers(items, 0, filterIconItem);
                    }
                } else {
                    try {
                        showDialogsSafely();
                        Bitmap bitmap = BitmapStore.readBitmap("onpic_cacheone2");
                        final FilterType filterType = ((FilterIconItem) filterItem).getFilterType();
                        FilterUtils.applyFilter(getApplicationContext(),
                                CropImageView.cropBitmap(bitmap, getApplicationContext()),
                                ((FilterIconItem) filterItem).getFilterType(), new ResultCallback() {
                                    @Override
                                    public void onResult(Bitmap bitmap) {
                                        collageOperationView.getSurfaceView()
                                                .getDiyStickers().get(0).getLayer().setBitmap(bitmap);
                                        collageOperationView.getSurfaceView().invalidate();
                                        finishFilterApply(true, filterType, 100);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Ends a filter run by rebuilding the blurred background from the filtered bitmap, but only
     * when the filtered item is the one bgUri refers to. Every early exit, like the normal end,
     * dismisses the loading dialog.
     */
    private void finishFilterApply(boolean isBg, FilterType filterType, int parentFilterAlpha) {
        bgUri = this.collageOperationView.getBguri();
        Log.e("===二级滤镜--", "=33=");
        if (bgUri == null) {
            dismissDialogAndFragment();
            return;
        }
        if (isBg) {
            if (!imageUris.contains(bgUri)) {
                dismissDialogAndFragment();
                return;
            }
        } else if (isOnePicMode) {
            if (collageOperationView.getSelectdiysticker().getUri() != bgUri) {
                dismissDialogAndFragment();
                return;
            }
        } else if (collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri() != bgUri) {
            dismissDialogAndFragment();
            return;
        }
        Bitmap bmp = null;
        if (isOnePicMode) {
            bmp = this.collageOperationView.getSelectdiysticker().getBitmap();
        } else if (!isDiyMode) {
            if (isBg) {
                ArrayList<CollageContext> list = collageOperationView.getBitmaps();
                for (int i = 0; i < list.size(); i++) {
                    CollageContext bitwithUri = list.get(i);
                    if (bitwithUri.getUri() == bgUri) {
                        bmp = bitwithUri.getBitmap();
                        break;
                    }
                }
            } else {
                bmp = getCurrentImageLayout().getmBitmap();
            }
        }
        if (bmp == null) {
            dismissDialogAndFragment();
            return;
        }
        //滤镜应用完毕后重新设置模糊背景
        try {
            // A mutable copy is blurred, so bmp itself is left unchanged.
            collageOperationView.setBlurBackground(BlurUtil.blur(bmp.copy(bmp.getConfig(), true), -1, 200));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dismissDialogAndFragment();
    }

    /**
     * Rebuilds the chosen filter's group with each member's intensity set from adjustProgress, so
     * 75 gives 0.75, applies it to the cropped onpic_cacheone2 and puts the result in the first
     * DIY sticker.
     */
    private void applyAdjustToBackground() {
        showDialogsSafely();
        Bitmap sourceBitmap = CropImageView.cropBitmap(BitmapStore.readBitmap("onpic_cacheone2"), getApplicationContext());
        GPUImageFilterGroup combinedFilter = new GPUImageFilterGroup();
        for (GPUImageFilter filter : ((GPUImageFilterGroup) FilterFactory.createFilter(this,
                selectedFilterRes.getFilterType())).getFilters()) {
            FilterUtils.setIntensity(filter, interpolate(adjustProgress, 0, 1));
            combinedFilter.addFilter(filter);
        }
        FilterUtils.applyGpuFilter(sourceBitmap,
                combinedFilter, new ResultCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        collageOperationView.getSurfaceView()
                                .getDiyStickers().get(0).getLayer().setBitmap(bitmap);
                        collageOperationView.getSurfaceView().invalidate();
                        finishFilterApply(true, selectedFilterRes.getFilterType(), adjustProgress);
                    }
                });
    }

    /**
     * Filters onpic_cacheone2 and sets the result as the background, cropped in one-picture mode.
     */
    private void applyFilterToBackground(FilterIconItem filterIconItem) {
        FilterUtils.applyFilter(this, BitmapStore.readBitmap("onpic_cacheone2"),
                filterIconItem.getFilterType(), new ResultCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        collageOperationView.setBackground(isOnePicMode
                                ? CropImageView.cropBitmap(bitmap, BeseCollageApplication.appContext) : bitmap);
                        dismissDialogAndFragment();
                    }
                });
    }

    /**
     * Filters the slots one at a time: each reloads its original, applies the filter and its crop,
     * then posts the next index after 4 ms. With three slots the calls run for 0, 1, 2 and then 3,
     * which is past the end and calls finishFilterApply.
     */
    private void applyFilterPassLayouts(final List<ImageLayout> list,
                                        final int layoutIndex, final FilterIconItem layoutFilter) {
        if (list != null && layoutIndex < list.size()) {
            final ImageLayout imageLayout = list.get(layoutIndex);
            imageLayout.filtering = false;
            if (imageLayout != null) {
                try {
                    if (imageLayout.getOriImageUri() != null) {
                        BitmapLoader.loadBitmap(this, imageLayout.getOriImageUri(), imageLayout.getBitwithuri().getLoadSize(),
                                new BitmapCropListener() {

                                    @Override
                                    public void onBitmapCropFinish(Bitmap sourceBitmap) {
                                        FilterUtils.applyFilter(getApplicationContext(),
                                                sourceBitmap, layoutFilter.getFilterType(),
                                                new ResultCallback() {
                                                    @Override
                                                    public void onResult(Bitmap bitmap) {
                                                        imageLayout.getmBitmap();
                                                        imageLayout.setImageBitmap(null);
                                                        if (imageLayout.getBitwithuri().getCropRect() != null) {
                                                            bitmap = CropImageView.cropBitmapWithRect(bitmap,
                                                                    getApplicationContext(), imageLayout.getBitwithuri().getCropRect());
                                                        }
                                                        imageLayout.setBitmapWithMatrix(bitmap, imageLayout.getDisplayMatrix());

                                                        // resultBitmap ends up as the last slot's result,
                                                        // which a later close of the filter bar saves.
                                                        resultBitmap = bitmap;
                                                        imageLayout.setGpuFilterType(layoutFilter.getFilterType());// 设置当前的滤镜模式

                                                        try {
                                                            //应用下一张滤镜
                                                            uiHandler.postDelayed(
                                                                    new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            applyFilterPassLayouts(list,
                                                                                    layoutIndex + 1, layoutFilter);
                                                                            imageLayout.filtering = true;
                                                                        }
                                                                    }, 4);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            finishFilterApply(true, layoutFilter.getFilterType(), 100);
        }
    }

    /**
     * Runs the same chain over DIY stickers, filtering each sticker's current bitmap. The end of
     * the list dismisses the dialog and redraws.
     */
    private void applyFilterToStickers(final List<StickerItem> stickers,
                                       final int stickerIndex, final FilterIconItem layoutFilter) {
        if (stickers != null && stickerIndex < stickers.size()) {
            final DiySticker diySticker = (DiySticker) stickers.get(stickerIndex).getLayer();
            if (diySticker != null) {
                FilterUtils.applyFilter(this, diySticker.getBitmap(), layoutFilter.getFilterType(),
                        new ResultCallback() {
                            @Override
                            public void onResult(Bitmap bitmap) {
                                diySticker.getBitmap();
                                diySticker.setBitmap(bitmap);
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyFilterToStickers(stickers, stickerIndex + 1, layoutFilter);
                                    }
                                }, 4);
                            }
                        });
            }
        } else {
            dismissDialogAndFragment();
            collageOperationView.getSurfaceView().invalidate();
        }
    }

    /**
     * Builds the strength bar when none is open. Progress is recorded while dragging and applied
     * on release, to the background in one-picture mode or through applyFilterStrength otherwise;
     * confirm hides the bar.
     */
    private void showAdjustBar() {
        filterToolLayout.setVisibility(View.VISIBLE);
        if (adjustFilterLayout == null) {
            adjustFilterLayout = new AdjustFilterLayout(this, adjustProgress);
            adjustFilterLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            adjustFilterLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean fromUser) {
                    adjustProgress = progress;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (isOnePicMode) {
                        applyAdjustToBackground();
                    } else {
                        applyFilterStrength(adjustProgress, isFilterMode);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
            });
            adjustFilterLayout.btnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (throttleClick()) {
                        hideAdjustBar();
                    }
                }
            });
            filterToolLayout.addView(adjustFilterLayout, layoutParams);
            ViewAnimationHelper.showUp(filterToolLayout, uiHandler);
        }
    }

    /**
     * adjustFilterLayout stays set for 300 ms while the layout slides down and becomes null only
     * then; callers treat null as no bar open.
     */
    private void hideAdjustBar() {
        if (adjustFilterLayout != null) {
            ViewAnimationHelper.hideDownDefault(filterToolLayout, uiHandler);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adjustFilterLayout != null) {
                            adjustFilterLayout.setVisibility(View.GONE);
                        }
                        filterToolLayout.removeView(adjustFilterLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adjustFilterLayout = null;
                }
            }, 300);
        }
    }

    /**
     * Shows the loading dialog and starts the strength pass from the first slot with the selected
     * filter type.
     */
    private void applyFilterStrength(int adjustProgress, boolean isSelfFilter) {
        showDialogsSafely();
        applyFilterPass(adjustProgress, collageOperationView.getPuzzle().getImageLayouts(), 0, isSelfFilter,
                selectedFilterRes.getFilterType());
    }

    /**
     * Applies selectedFilterRes at a strength from 0 to 100. The factory result must be a
     * GPUImageFilterGroup, and each member's mix is set to progress / 100. Example: 40 gives a mix of 0.4.
     * With isSelfFilter false, only the selected slot is redone. With true, every layout is redone
     * in turn, like applyFilterPassLayouts, each from its original URI with its crop reapplied.
     */
    private void applyFilterPass(final int adjustProgress,
                                 final List<ImageLayout> layouts, final int layoutIndex,
                                 final boolean isSelfFilter, final FilterType filterType) {
        final GPUImageFilterGroup combinedFilter = new GPUImageFilterGroup();
        for (GPUImageFilter filter : ((GPUImageFilterGroup) FilterFactory.createFilter(this,
                filterType)).getFilters()) {
            FilterUtils.setIntensity(filter, interpolate(adjustProgress, 0, 1));
            combinedFilter.addFilter(filter);
        }

        if (!isSelfFilter) {
            final ImageLayout selectedImageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if (selectedImageLayout != null) {
                BitmapLoader.loadBitmap(this, selectedImageLayout.getOriImageUri(), selectedImageLayout.getBitwithuri().getLoadSize(), new BitmapCropListener() {

                    @Override
                    public void onBitmapCropFinish(Bitmap sourceBitmap) {
                        FilterUtils.applyGpuFilter(sourceBitmap, combinedFilter, new ResultCallback() {
                            @Override
                            public void onResult(Bitmap bitmap) {
                                selectedImageLayout.getmBitmap();
                                selectedImageLayout.setImageBitmap(null);
                                Bitmap dstBitmap = selectedImageLayout.getBitwithuri().getCropRect() != null
                                        ? CropImageView.cropBitmapWithRect(bitmap, getApplicationContext(),
                                        selectedImageLayout.getBitwithuri().getCropRect()) : bitmap;
                                selectedImageLayout.setBitmapWithMatrix(dstBitmap, selectedImageLayout.getDisplayMatrix());
                                finishFilterApply(isSelfFilter, selectedFilterRes.getFilterType(), adjustProgress);
                            }
                        });
                    }
                });
            }
        } else if (layouts != null && layoutIndex < layouts.size()) {
            final ImageLayout imageLayout = layouts.get(layoutIndex);
            if (imageLayout != null) {
                BitmapLoader.loadBitmap(this, imageLayout.getOriImageUri(), imageLayout.getBitwithuri().getLoadSize(), new BitmapCropListener() {

                    @Override
                    public void onBitmapCropFinish(Bitmap sourceBitmap) {
                        FilterUtils.applyGpuFilter(sourceBitmap, combinedFilter, new ResultCallback() {
                            @Override
                            public void onResult(Bitmap bitmap) {
                                imageLayout.getmBitmap();
                                imageLayout.setImageBitmap(null);
                                Bitmap dstBitmap = imageLayout.getBitwithuri().getCropRect() != null
                                        ? CropImageView.cropBitmapWithRect(bitmap, getApplicationContext(),
                                        imageLayout.getBitwithuri().getCropRect()) : bitmap;
                                imageLayout.setBitmapWithMatrix(dstBitmap, imageLayout.getDisplayMatrix());
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyFilterPass(adjustProgress, layouts, layoutIndex + 1,
                                                isSelfFilter, filterType);
                                    }
                                }, 4);
                            }
                        });
                    }
                });
            }
        } else {
            finishFilterApply(isSelfFilter, selectedFilterRes.getFilterType(), adjustProgress);
        }
    }

    void showBackgroundBarPlaceholder() {
    }

    private void initScaleMenuPlaceholder() {
    }

    /**
     * On OK the result is set to cancelled, the template choice saved, the picker opened and this
     * screen finished; cancel only dismisses the dialog.
     */
    protected void confirmExit() {
        final ConfirmDialog exitDialog = new ConfirmDialog(
                this);
        exitDialog.show();
        exitDialog.setTitleText(R.string.back_dialog_title,
                BeseCollageApplication.appTypeface);
        exitDialog.setPositiveButton(R.string.dialog_ok,
                BeseCollageApplication.appTypeface,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FreedCollageImageDrawActivity.this
                                .setResult(RESULT_CANCELED);
                        openGalleryPicker(true);
                        onBackPressed();
                        exitDialog.dismiss();
                    }
                });
        exitDialog
                .setNegativeButton(R.string.dialog_cancel,
                        BeseCollageApplication.appTypeface,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitDialog.dismiss();
                            }
                        });
    }

    /**
     * Stores templateIndex keyed by the image count as text in the usepicnum preferences: four
     * images on template 9 store "4" = 9. DIY and one-picture modes store nothing.
     */
    private void saveLayoutPref() {
        if (!isDiyMode && !isOnePicMode) {
            SharedPreferences preferences = getSharedPreferences(usePicNumKey, MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(String.valueOf(imageUris.size()), templateIndex);
            editor.commit();
        }
    }

    /**
     * Default template per image count, used when the stored default is -1; counts not listed,
     * such as 5, get template 0.
     */
    private int defaultTemplateForCount() {
        switch (imageUris.size()) {
            case 2:
                return 8;
            case 3:
            case 4:
                return 9;
            case 6:
            case 8:
                return 5;
            case 9:
            case 18:
                return 1;
            case 11:
                return 6;
            case 17:
                return 7;
            case 19:
                return 4;
            default:
                return 0;
        }
    }

    public void applyFont(TextView tv) {
        StickerFonts.applyStickerFont(tv);
    }

    /**
     * Returns to the picker and finishes this screen, passing the mode flags and a selection
     * limit: defaultGap - 1 for DIY, 20 for template collages, and for one-picture mode 20 under
     * the PhotoEditor tag or 1 otherwise.
     */
    private void openGalleryPicker(boolean saveLayout) {
        if (saveLayout) {
            saveLayoutPref();
        }
        Intent intent = new Intent(this,
                XZGalleryPicActivity.class);
        intent.putExtra("isMore", isMoreFlag);
        intent.putExtra("start_activity_key", getIntent()
                .getIntExtra("backType", 102));
        intent.putExtra(BeseCollageApplication.diyKey, isDiyMode);
        // Under the PhotoEditor tag one-picture mode is sent as false, so the picker opens for a
        // multi-image selection.
        if (BeseCollageApplication.getAppTag().equals("PhotoEditor") && isOnePicMode) {
            intent.putExtra(BeseCollageApplication.onePicKey, false);
        } else {
            intent.putExtra(BeseCollageApplication.onePicKey, isOnePicMode);
        }

        if (isDiyMode) {
            intent.putExtra("max_select_pic_key",
                    BeseCollageApplication.defaultGap - 1);
        } else if (!isOnePicMode) {
            intent.putExtra("max_select_pic_key", 20);
        } else if (BeseCollageApplication.getAppTag().equals("PhotoEditor")) {
            intent.putExtra("max_select_pic_key", 20);
        } else {
            intent.putExtra("max_select_pic_key", 1);
        }

        startActivity(intent);
        finish();
    }

    private void logEvent(String action) {
        DebugLog.debug(action);
    }

    /**
     * The background bar is built once, with the first image as its blur source; later calls only
     * slide the panel up. Picking a gallery image returns as requestPickBackground.
     */
    private void showBackgroundBar() {
        if (backgroundBar == null) {
            backgroundBar = new CollageBackgroundBar(this);
            backgroundBar.setCollageView(collageOperationView);
            backgroundBar.setblurUri(imageUris.get(0));
            backgroundBar.setCollageBgBarClickListener(new CollageBackgroundBar.OnBgBarClickListener() {
                @Override
                public void onPickImage() {
                    try {
                        if (adjustFilterLayout != null) {
                            adjustFilterLayout.setVisibility(View.GONE);
                        }
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, requestPickBackground);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose() {
                    hideBottomMenu();
                }

                @Override
                public void onConfirm() {
                    hideBottomMenu();
                }

                @Override
                public void onBackgroundSelected(BackgroundRes res) {
                    if (res != null) {
                        collageOperationView.setBackGroundRes(res);
                    }
                }
            });
            bottomParents.addView(backgroundBar);
        }
        ViewAnimationHelper.showUp(bottomParents, uiHandler);
    }

    private int getDefaultMode() {
        return 0;
    }

    /**
     * Maps a 0 to 100 progress linearly onto min..max: progress 40 with 0 and 1 gives 0.4, and 50
     * with 10 and 20 gives 15.
     */
    protected float interpolate(int progress, float min, float max) {
        return (max - min) * progress / 100.0F + min;
    }

    @Override
    public void onMediaSelected(List<MediaItem> items) {
    }

    @Override
    public void onMediaItemChanged(MediaItem mediaItem) {
    }

    @Override
    public void onBackStackChanged() {
    }

    /**
     * State of one texture row; purchased starts false, which shows the pay marker.
     */
    private static class PurchaseInfo {
        private boolean purchased;
    }
}
