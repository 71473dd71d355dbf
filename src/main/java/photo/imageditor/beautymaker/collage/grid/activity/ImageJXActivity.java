/*
 * Runs the mirror editor screen. It loads one picked photo, shows it on a square canvas inside a
 * MirrorView, and lets the user change mirror and 3D layouts, filters, backgrounds, stickers, text
 * and brush strokes before sharing. The bottom bar reports a tapped item's label text, and
 * onBottomMenuClick matches that text against string resources to open one tool panel.
 * hideBottomPanel closes every panel and brings the top bar back. Tool bars are built lazily, kept
 * in fields and attached again to menu_parent or bottom_parent on each open, so they depend on
 * hideBottomPanel detaching them. Bitmaps pass to and from the share and brush screens through
 * static fields, and sticker groups are fetched again in the background when an enabled
 * RemoteMessage arrives on either of two message buses.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Random;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropper;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapLoader;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.bitmapstore.BitmapHolder;
import photo.imageditor.beautymaker.collage.grid.lib.ui.dialog.ConfirmDialog;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit.TextFixedView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.EditColorView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.KeyboardResizeHelper;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.SettingView;
import photo.imageditor.beautymaker.collage.grid.lib.anim.AppExecutors;
import photo.imageditor.beautymaker.collage.grid.lib.anim.ViewAnimationHelper;
import photo.imageditor.beautymaker.collage.grid.mirror.MirrorBottomBar;
import photo.imageditor.beautymaker.collage.grid.mirror.MirrorItem;
import photo.imageditor.beautymaker.collage.grid.mirror.MirrorTemplate3dBarView;
import photo.imageditor.beautymaker.collage.grid.mirror.MirrorTemplateBarView;
import photo.imageditor.beautymaker.collage.grid.mirror.view.MirrorView;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.resource.FilterIconItem;
import photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.FilterType;
import photo.imageditor.beautymaker.collage.grid.remote.RemoteMessage;
import photo.imageditor.beautymaker.collage.grid.stickers.CollageStickerView;
import photo.imageditor.beautymaker.collage.grid.stickers.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.MessageBus;
import photo.imageditor.beautymaker.collage.grid.stickers.activity.HotStickerRMActivity;
import photo.imageditor.beautymaker.collage.grid.stickers.adapter.StickerBarAdapter;
import photo.imageditor.beautymaker.collage.grid.stickers.layout.ImageLayer;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerGroupLoader;
import photo.imageditor.beautymaker.collage.grid.view.TextStickerListener;
import photo.imageditor.beautymaker.collage.grid.widget.AdjustFilterLayout;
import photo.imageditor.beautymaker.collage.grid.widget.FilterBarView;
import photo.imageditor.beautymaker.collage.grid.widget.background.MirrorBackgroundBar;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.OnBgItemClickListener;

/**
 * Implements MessageBus.Subscriber so it can receive events on the named sticker bus, and
 * TextStickerListener so the mirror view can call onEditText when an existing text sticker is
 * opened for editing.
 */
public class ImageJXActivity extends FragmentBlurTemplateBaseActivity implements MessageBus.Subscriber, TextStickerListener {
    /**
     * Request code for the system image picker, which the background bar's onClose starts;
     * onActivityResult matches it and loads the picked image as the mirror background.
     */
    public static int galleryRequestCode = 9;
    /**
     * Built on first use in show3dTemplateBar and kept for later opens, keeping the list it
     * already built.
     */
    MirrorTemplate3dBarView templateBar3d;
    @BindView(R.id.bottom_bar)
    MirrorBottomBar bottom_bar;
    @BindView(R.id.bottom_menu)
    LinearLayout bottom_menu;
    @BindView(R.id.bottom_title)
    TextView bottom_title;
    @BindView(R.id.mirror_ll)
    FrameLayout mirror_ll;
    @BindView(R.id.mirror_operation_view)
    MirrorView mMirrorOperationView;
    @BindView(R.id.bottom_parent)
    FrameLayout bottom_parent;
    @BindView(R.id.menu_parent)
    FrameLayout menu_parent;
    /**
     * Bitmap delivered by loadCropBitmap and shown in the mirror view; onDestroy recycles it if it
     * has not been recycled yet.
     */
    Bitmap cropBitmap;
    /**
     * Photo URI from the launching intent; the background bar also gets it through setblurUri.
     */
    Uri sourceUri;
    /**
     * Sticker picker built once in initStickerListeners; attachStickerView moves it into
     * menu_parent each time stickers are opened.
     */
    CollageStickerView stickerView;
    StickerGroupLoader stickerManager;
    @BindView(R.id.root_layout)
    FrameLayout rootLayout;
    @BindView(R.id.square_top_bar)
    FrameLayout square_top_bar;
    MirrorTemplateBarView templateBar;
    /**
     * Screen width and usable height in pixels, set by initLayoutSizes before adjustMirrorLayout
     * reads them; the height has 110 dp taken off.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Subscriber registered on the default bus and kept in a field so onDestroy can unregister
     * that same instance.
     */
    private MessageBus.Subscriber stickerSubscriber;
    private InstaTextView textView;
    private FilterBarView filterBar;
    /**
     * Index of the last filter chosen; FilterChangeListener compares it with the new index to tell
     * a new pick from a repeat tap on the same item.
     */
    private int lastFilterIndex;
    private AdjustFilterLayout adjustLayout;
    /**
     * Filter strength from the slider, read as a percentage by interpolate; it is set back to 100
     * whenever a different filter is picked.
     */
    private int adjustProgress;
    private MirrorBackgroundBar backgroundBar;
    /**
     * Last chosen mirror-layout position, handed back to the bar on reopen so it marks the earlier
     * choice.
     */
    private int templateSelectPos;
    /**
     * The same for the 3D layout bar.
     */
    private int template3dSelectPos;
    /**
     * Created with the activity on the main thread; used for the throttle unlocks and for the
     * delayed removal after each hide animation.
     */
    private Handler handler = new Handler();
    /**
     * Side length of the square canvas set by adjustMirrorLayout; passed to setViewSize after the
     * picture loads and after each layout change.
     */
    int canvasHeight = 0;
    int canvasWidth = 0;
    /**
     * Gate for tryThrottle; it stays false for 500 ms after each accepted action.
     */
    private boolean clickEnabled = true;
    private FilterType currentFilter = FilterType.NOFILTER;
    /**
     * Gate for openBrushDrawing; it stays false for 2 seconds after the brush screen opens, so
     * fast repeat taps start only one.
     */
    private boolean brushEnabled = true;

    @butterknife.OnClick(R.id.back_btn)
    void backBtnClick() {
        // Asks for confirmation before leaving; a positive answer goes back to the picker.
        showExitDialog();
    }

    void openGallery() {
        // Goes back to the gallery picker with start_activity_key 12 and finishes this screen, so
        // this editor is no longer on the back stack.
        Intent intent = new Intent(this, XZGalleryPicActivity.class);
        intent.putExtra("start_activity_key", 12);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the top bar showing (no tool panel open), back asks to leave; otherwise it only
        // closes the open panels. Every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (square_top_bar.getVisibility() == View.VISIBLE) {
                showExitDialog();
            } else {
                hideBottomPanel();
            }

        }
        return false;
    }

    @butterknife.OnClick(R.id.fg_share_btn)
    void shareBtnClick() {
        // The intent carries no extras; the share screen gets the rendered image through the
        // static BitmapHolder.bitmap field.
        Intent intent = new Intent(this, ShareFXUtilsActivity.class);
        // A shared bitmap that is still live is only dereferenced here, not recycled.
        if ((BitmapHolder.bitmap != null) && !BitmapHolder.bitmap.isRecycled()) {
            BitmapHolder.bitmap = null;
        }
        // Rendered by the mirror view with the arguments 1200 and 1.0f, then stored before the
        // share screen starts.
        BitmapHolder.bitmap = mMirrorOperationView.getResultBitmap(1200, 1.0f);
        startActivity(intent);
    }

    @OnClick(R.id.btn_sure)
    void BtnSure() {
        // Confirm only closes the panels; filter, background and layout changes were already
        // applied to the mirror view as they were picked.
        hideBottomPanel();

    }

    @OnClick(R.id.btn_cancel)
    void BtnCancel() {
        // Cancel also only closes the panels and does not undo changes already applied to the
        // mirror view.
        hideBottomPanel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before use, screen sizes come before adjustMirrorLayout,
        // canvas size comes before the crop callback calls setViewSize, and the sticker loader
        // exists before initStickerView reads its items.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_mirror);
        ButterKnife.bind(this);
        mMirrorOperationView.setTextStickerListener(this);
        // The URI comes from the string extra "select_single_result_key" set by the screen that
        // launched this one.
        Uri uri = Uri.parse(getIntent().getStringExtra("select_single_result_key"));
        if (uri != null) {
            sourceUri = uri;
        }
        // Measures the screen first, so adjustMirrorLayout below can size the canvas from the
        // results.
        initLayoutSizes();
        adjustMirrorLayout();
        initStickerListeners();
        loadCropBitmap();

        // Attached after setContentView, once the content layout exists.
        KeyboardResizeHelper.assistActivity(this);
    }

    /**
     * Makes the canvas a square whose side is the shorter of width and usable height, centred
     * vertically. With screenWidth 1080 and screenHeight 1590, the side is 1080 and topMargin is
     * (1590 - 1080) / 2 = 255.
     */
    void adjustMirrorLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mirror_ll.getLayoutParams();
        if (screenHeight > screenWidth) {
            canvasWidth = screenWidth;
            canvasHeight = screenWidth;
        } else {
            canvasWidth = screenHeight;
            canvasHeight = screenHeight;
        }


        layoutParams.width = canvasWidth;
        layoutParams.height = canvasHeight;
        // In landscape the side equals screenHeight, so the margin works out to 0.
        layoutParams.topMargin = (screenHeight - canvasHeight) / 2;
        mirror_ll.setLayoutParams(layoutParams);
    }

    void initLayoutSizes() {


        screenWidth = DensityUtil.getScreenWidth(this);
        // Usable height is the full screen height minus 110 dp converted to pixels.
        screenHeight = DensityUtil.getScreenHeight(this) - DensityUtil.dip2px(this, 110f);
        // Bottom bar items are told apart by the text of their first TextView child, which is
        // passed to onBottomMenuClick; a null view or an item with no TextView child does nothing.
        bottom_bar.setRecyInterface(new OnBgItemClickListener() {
            @Override
            public void onItemClick(final View parentView, int position) {
                if (parentView != null) {
                    ViewGroup parent = (ViewGroup) parentView;
                    int childCount = parent.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View child = parent.getChildAt(index);
                        if (child instanceof TextView) {
                            onBottomMenuClick(((TextView) child).getText().toString());
                            return;
                        }
                    }
                }

            }
        });
    }

    /**
     * Crops and scales sourceUri in the background, with 1200 passed as the size limit to init.
     * The callback fills the mirror view only when the view and the bitmap both exist. On a null
     * bitmap the view is not made visible and the dialog stays open.
     */
    private void loadCropBitmap() {
        BitmapCropper bitmapCropper = new BitmapCropper();
        bitmapCropper.init(this, sourceUri, 1200);
        bitmapCropper.setOnBitmapCropListener(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if ((mMirrorOperationView == null) || (bitmap == null)) {

                } else {
                    cropBitmap = bitmap;
                    mMirrorOperationView.setPictureImageBitmap(cropBitmap);
                    // The size is set after the picture, the same order the layout callbacks use
                    // after each change.
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                    mMirrorOperationView.setVisibility(View.VISIBLE);
                    // Closes the loading UI only after the picture is shown.
                    dismissDialogAndFragment();
                }
            }
        });
        bitmapCropper.execute();
    }

    /**
     * Chooses a tool by comparing the tapped label with string resources, so labels and resources
     * must match exactly; an unknown title does nothing. Every branch except brush hides the top
     * bar.
     */
    void onBottomMenuClick(String title) {
        if (title.equals(getString(R.string.bottom_6font))) {
            square_top_bar.setVisibility(View.GONE);
            mMirrorOperationView.startTextEdit();
            showTextEditor();
        } else if (title.equals(getString(R.string.bottom_5sticker))) {
            square_top_bar.setVisibility(View.GONE);
            // Sets the static HotStickerRMActivity.sourceType to 5 before the sticker picker is
            // shown.
            HotStickerRMActivity.sourceType = 5;
            bottom_title.setText(title);
            attachStickerView();
            showMenuForItem(title);
        } else if (title.equals(getString(R.string.bottom_8filter))) {
            square_top_bar.setVisibility(View.GONE);
            bottom_title.setText(title);
            showFilterBar();
            showMenuForItem(title);
        } else if (title.equals(getString(R.string.bottom_4background))) {
            square_top_bar.setVisibility(View.GONE);
            showBackgroundBar();
            showMenuForItem(title);
        } else if (title.equals(getString(R.string.bottom_9brush))) {
            openBrushDrawing();
        } else if (title.equals(getString(R.string.bottom_15Shape))) {
            square_top_bar.setVisibility(View.GONE);
            bottom_title.setText(title);
            show3dTemplateBar();
            showMenuForItem(title);
        } else if (title.equals(getString(R.string.bottom_14mirror))) {
            square_top_bar.setVisibility(View.GONE);
            bottom_title.setText(title);
            showTemplateBar();
            showMenuForItem(title);
        }
    }

    /**
     * Lets one action through per 500 ms window. The first call returns true and closes the gate,
     * a second call 200 ms later returns false, and a call after the posted runnable has run at
     * 500 ms returns true again.
     */
    private boolean tryThrottle() {
        if (!clickEnabled) {
            return false;
        }
        clickEnabled = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, 500);
        return true;
    }

    /**
     * Opens a new text overlay on top of the canvas. It is throttled so a double tap cannot add
     * two overlays.
     */
    public void showTextEditor() {
        if (!tryThrottle()) {
            return;
        }
        // Posts the work so the editor is built after the current click finishes; the new Handler
        // uses the calling thread's looper, the main thread here.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Labels and the default text size are written to static fields of the editor
                // classes before the InstaTextView is created.
                SettingView.secondText = getString(R.string.text_text_shadow);
                SettingView.firstText = getString(R.string.text_Alignment);
                EditColorView.testText = getString(R.string.text_text_color);
                EditColorView.backText = getString(R.string.text_backround_color);
                // Text size scales with the application-wide unitSize; with a unitSize of 2 it is
                // 40.
                TextFixedView.textSize = BeseCollageApplication.unitSize * 20f;
                TextFixedView.copyText = getString(R.string.text_copy);
                textView = new InstaTextView(getApplicationContext());
                textView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void onEditEnd() {
                        // Closing is throttled as well, so an edit that ends within 500 ms of
                        // another accepted action returns here and leaves the overlay in place.
                        if (!tryThrottle()) {
                            return;
                        }
                        rootLayout.removeView(textView);
                        hideBottomPanel();
                        textView = null;
                        // Turns off the text-editing flag on the surface view's transform panel
                        // after the overlay is gone.
                        mMirrorOperationView.getSurfaceView().getImageTransformPanel().setTextEditing(false);
                    }


                    @Override
                    public void onEditBegin() {

                    }
                });
                rootLayout.addView(textView);
                textView.addDefaultText();
                // Links the overlay to the mirror's surface view, and the surface view is then
                // hidden while the overlay covers it.
                textView.getShowTextView().setStickerCanvasView(mMirrorOperationView.getSurfaceView());
                mMirrorOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }

    void initStickerListeners() {
        // The loader must exist before initStickerView, because that method reads its items.
        stickerManager = new StickerGroupLoader(this);
        initStickerView();
        // The activity itself listens on the "StickerStoreServer" bus, and the anonymous
        // subscriber below listens on the default bus; both handle a RemoteMessage the same way.
        MessageBus.getBus("StickerStoreServer").register(this);
        stickerSubscriber = new MessageBus.Subscriber() {
            @Override
            public void onEvent(Object object) {
                if (object instanceof RemoteMessage) {
                    RemoteMessage message = (RemoteMessage) object;
                    Log.e("====fireBaseSetvet5555", message.getContent() + "---");
                    // Only enabled messages start a fetch, and the fetch runs on the shared
                    // background executor, not on the thread that delivered the event.
                    if (message.isEnabled()) {
                        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                stickerManager.fetchGroups(new StickerActionListener() {
                                    @Override
                                    public void onReset() {
                                        // The picker may be gone by the time the fetch answers, so
                                        // the result is dropped when stickerView is null.
                                        if (stickerView == null) { //异步无法清理
                                            return;
                                        }
                                        // New adapter data is set first, then loadData is posted
                                        // to the view's message queue so the reload runs on its UI
                                        // thread.
                                        stickerView.setAdapterData(stickerManager.getItems());
                                        stickerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                stickerView.loadData();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onSelect(int index) {

                                    }

                                    @Override
                                    public void onError(Error error) {
                                        // Fetch failures are only logged; the picker keeps its
                                        // earlier data.
                                        Log.e("CollageActivity", "error: ", error);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        };
        MessageBus.getDefault().register(stickerSubscriber);
    }

    @Override
    public void onEvent(Object object) {
        if (object instanceof RemoteMessage) {
            RemoteMessage message = (RemoteMessage) object;
            Log.e("====fireBaseSetvet6666", message.getContent() + "---");
            if (message.isEnabled()) {
                AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        stickerManager.fetchGroups(new StickerActionListener() {
                            @Override
                            public void onReset() {
                                // Dropped when the picker view no longer exists.
                                if (stickerView == null) {
                                    return;
                                }
                                // Adapter data replaced here, then the reload is posted to the
                                // view's queue.
                                stickerView.setAdapterData(stickerManager.getItems());
                                stickerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stickerView.loadData();
                                    }
                                });

                            }

                            @Override
                            public void onSelect(int index) {

                            }

                            @Override
                            public void onError(Error error) {
                                Log.e("CollageActivity", "error: ", error);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Builds the sticker picker once; tapping a sticker adds it to the canvas while the canvas
     * holds fewer than 20 stickers.
     */
    private void initStickerView() {
        stickerView = new CollageStickerView(this); //底部分类贴纸大图标
        stickerView.setAdapterData(stickerManager.getItems());
        stickerView.setOnBarViewItemClickListener(new StickerBarAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(StickerInfo sticker) {
                // At 20 stickers the tap is refused and a toast shows the limit, formatted into
                // the max_selected_sticker_cnt string.
                if (mMirrorOperationView.getSurfaceView().getStickersCount() < 20) {
                    final ImageLayer layer = new ImageLayer(mMirrorOperationView.getWidth());
                    // Only StickerBitmapLoader items are added to the canvas; other StickerInfo
                    // types are ignored.
                    if (!(sticker instanceof StickerBitmapLoader)) { //只处理这类贴纸添加到画布上
                        return;
                    }
                    // Online stickers are decoded from a file path, bundled ones are loaded from
                    // assets.
                    if (((StickerBitmapLoader) sticker).isOnline()) {
                        layer.setBitmap(BitmapFactory.decodeFile(sticker.getImageFileName()));
                    } else {
                        layer.setBitmap(BitmapUtils.loadAssetBitmap(getResources(), sticker.getImageFileName()));
                    }
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(mMirrorOperationView.getWidth() / 2.0f - 150.0f, mMirrorOperationView.getHeight() / 2.0f - 150.0f);
                    // runOnUiThread runs the block at once when already on the UI thread,
                    // otherwise it queues it there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addStickerItem((StickerBitmapLoader) sticker);
                            mMirrorOperationView.invalidate();
                        }
                    });

                } else {
                    Toast.makeText(ImageJXActivity.this, String.format(getResources().getString(R.string.max_selected_sticker_cnt), 20), Toast.LENGTH_SHORT).show();
                }
            }
        });

        stickerView.loadData();
    }

    /**
     * Detaches the picker from any earlier parent before adding it, because Android throws
     * IllegalStateException when adding a view that still has a parent.
     */
    void attachStickerView() {
        if (stickerView != null) {
            if (stickerView.getParent() != null) {
                ((ViewGroup) stickerView.getParent()).removeView(stickerView);
            }
            menu_parent.addView(stickerView);
        }
    }

    /**
     * Picks a random spot: x starts 80 dp from the left plus a random offset below screenWidth
     * minus 200 dp, and y starts at a tier-based top plus a random offset below the tier height.
     * If 200 dp is 600 px on a 1080 px screen, the offset is below 480.
     */
    private void addStickerItem(StickerBitmapLoader stickerInfo) {
        //获得x,y坐标
        Random rand = new Random();
        float width = DensityUtil.getScreenWidth(ImageJXActivity.this) - DensityUtil.dip2px(ImageJXActivity.this, 200);
        float y;
        float height;
        // Three size tiers: low-res devices use 86 dp and 150 dp, screens wider than 590 dp use
        // 135 dp and 200 dp, and the rest use 95 dp and 200 dp.
        if (GridConfig.isLowResDevice()) {
            y = DensityUtil.dip2px(ImageJXActivity.this, 86);
            height = DensityUtil.dip2px(this, 150);
        } else if (DensityUtil.getScreenWidth(ImageJXActivity.this) > DensityUtil.dip2px(ImageJXActivity.this, 590)) {
            y = DensityUtil.dip2px(ImageJXActivity.this, 135);
            height = DensityUtil.dip2px(this, 200);
        } else {
            y = DensityUtil.dip2px(ImageJXActivity.this, 95);
            height = DensityUtil.dip2px(this, 200);
        }
        // Random.nextInt needs a bound greater than zero, so screenWidth minus 200 dp must be at
        // least one pixel.
        float x = DensityUtil.dip2px(ImageJXActivity.this, 80) + rand.nextInt((int) (width));
        placeStickerAt(stickerInfo, x, y + rand.nextInt((int) (height)));
    }

    /**
     * Online stickers are decoded from their file, bundled ones come from getLocalImageBitmap;
     * both are added with the arguments false and 1.
     */
    private void placeStickerAt(StickerBitmapLoader stickerInfo, float x, float y) {
        if (stickerInfo.isOnline()) {
            mMirrorOperationView.addSticker(BitmapFactory.decodeFile(stickerInfo.getImageFileName()), x, y, false, 1);
        } else {
            mMirrorOperationView.addSticker(stickerInfo.getLocalImageBitmap(), x, y, false, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the crop bitmap once and clears the field, so this block is not run twice.
        if ((cropBitmap != null) && !cropBitmap.isRecycled()) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        // Both subscribers are removed so neither bus keeps calling into a destroyed activity.
        MessageBus.getBus("StickerStoreServer").unregister(this);
        MessageBus.getDefault().unregister(stickerSubscriber);

    }

    /**
     * Chooses the container to slide up. Sticker, filter, mirror and shape use bottom_menu, which
     * holds menu_parent. Background uses bottom_parent. Any other title only hides the top bar.
     */
    private void showMenuForItem(String title) {
        square_top_bar.setVisibility(View.GONE);
        if (title.equals(getString(R.string.bottom_5sticker))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            ViewAnimationHelper.showUp(bottom_menu, handler);
        } else if (title.equals(getString(R.string.bottom_8filter))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            ViewAnimationHelper.showUp(bottom_menu, handler);
        } else if (title.equals(getString(R.string.bottom_4background))) {
            menu_parent.setVisibility(View.GONE);
            bottom_parent.setVisibility(View.VISIBLE);
            ViewAnimationHelper.showUp(bottom_parent, handler);
        } else if (title.equals(getString(R.string.bottom_14mirror))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            ViewAnimationHelper.showUp(bottom_menu, handler);
        } else if (title.equals(getString(R.string.bottom_15Shape))) {
            menu_parent.setVisibility(View.VISIBLE);
            bottom_parent.setVisibility(View.GONE);
            ViewAnimationHelper.showUp(bottom_menu, handler);
        }



    }

    /**
     * Hides every open panel, bottom_parent first and then bottom_menu. Children are
     * removed and the container set to GONE only after 300 ms, so the hide animation can play
     * first. Removing menu_parent's children also detaches the reused bars, so they can be added
     * to a parent again on the next show.
     */
    private void hideBottomPanel() {
        square_top_bar.setVisibility(View.VISIBLE);


       try{
           // Edit mode is switched off first, even when no panel is open.
           if (mMirrorOperationView != null) {
               mMirrorOperationView.setEditMode(false);
           }
           // Each container is animated only while visible; its children are removed and it is set
           // to GONE 300 ms later, after the hide animation.
           if (bottom_parent.getVisibility() == View.VISIBLE) {
               ViewAnimationHelper.hideDownDefault(bottom_parent, handler);
               handler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       bottom_parent.removeAllViews();
                       bottom_parent.setVisibility(View.GONE);
                       // Clearing adjustLayout lets showAdjustLayer build a new slider next time.
                       adjustLayout = null;
                   }
               }, 300);
           }
           if (bottom_menu.getVisibility() == View.VISIBLE) {
               ViewAnimationHelper.hideDownDefault(bottom_menu, handler);
               handler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       menu_parent.removeAllViews();
                       bottom_menu.setVisibility(View.GONE);
                   }
               }, 300);
           }

       }catch (Exception e){
           e.printStackTrace();
       }catch (Throwable e){
           square_top_bar.setVisibility(View.VISIBLE);
       }
       square_top_bar.setVisibility(View.VISIBLE);


    }

    @Override
    public void onEditText(TextDrawer textDrawer) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                textView = new InstaTextView(getApplicationContext());
                textView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void onEditEnd() {
                        rootLayout.removeView(textView);
                        square_top_bar.setVisibility(View.VISIBLE);
                        // Text editing ends on the mirror view first; then, if the selected text
                        // sticker is left with empty text, it is removed.
                        mMirrorOperationView.finishTextEdit();
                        textView = null;
                        TextSticker textSticker = mMirrorOperationView.getselectsticker();
                        if (textSticker != null) {
                            if (TextUtils.isEmpty(textSticker.getTextDrawer().getText())) {
                                mMirrorOperationView.getSurfaceView().removeCurSticker();
                            }
                        }
                    }

                    @Override
                    public void onEditBegin() {

                    }
                });
                // The top bar is hidden while editing, and onEditEnd above shows it again.
                square_top_bar.setVisibility(View.GONE);
                rootLayout.addView(textView);
                textView.updateEditText(textDrawer);
                // Links the overlay to the mirror's surface view, which is then hidden while the
                // overlay covers it.
                textView.getShowTextView().setStickerCanvasView(mMirrorOperationView.getSurfaceView());
                mMirrorOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The filter bar is built once with a preview image from assets; the listener is attached
     * again on each open and the bar marks currentFilter.
     */
    private void showFilterBar() {
        hideBottomPanel();
        if (filterBar == null) {
            filterBar = new FilterBarView(this, BitmapUtils.loadAssetBitmap(getResources(), "filter/picfilterimage.png"));
        }

        // Adding only works if the bar has no parent at this point.
        menu_parent.addView(filterBar);
        filterBar.setmListener(new ImageJXActivity.FilterChangeListener());
        filterBar.setVisibility(View.VISIBLE);
        filterBar.applyFilter(currentFilter);
    }

    /**
     * Builds and shows the strength slider only when none exists, so repeat calls while it is up
     * do nothing.
     */
    private void showAdjustLayer() {
        if (adjustLayout == null) {
            adjustLayout = new AdjustFilterLayout(this, adjustProgress);
            adjustLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            adjustLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is only recorded while dragging; the filter is applied once, when
                    // the finger lifts.
                    adjustProgress = progress;
                }

                @Override public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override public void onStopTrackingTouch(SeekBar seekBar) {
                    showDialogsSafely();
                    // Applies the current filter again with the new strength, while the progress
                    // dialog shows; progress 40 gives strength 0.4.
                    mMirrorOperationView.setFilter(mMirrorOperationView.getCurrentFilterRes(),
                            interpolate(adjustProgress, 0.0f, 1.0f));
                    dismissDialogAndFragment();
                }
            });
            adjustLayout.btnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAdjustLayer();
                }
            });
            // The slider fills bottom_parent, which is made visible first.
            bottom_parent.setVisibility(View.VISIBLE);
            bottom_parent.addView(adjustLayout, lp);
            ViewAnimationHelper.showUp(adjustLayout, handler);
        }
    }

    /**
     * Plays the hide animation, then removes the slider after 300 ms; adjustLayout is cleared even
     * if the removal throws.
     */
    private void hideAdjustLayer() {
        if (adjustLayout != null) {
            ViewAnimationHelper.hideDownDefault(adjustLayout, handler);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adjustLayout != null) {
                            adjustLayout.setVisibility(View.GONE);
                        }
                        bottom_parent.removeView(adjustLayout);
                        bottom_parent.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adjustLayout = null;
                }
            }, 300);
        }
    }

    /**
     * The background bar is built on first use and added whenever it is detached.
     */
    private void showBackgroundBar() {
        // Listener and sources are set once, on first build.
        if (backgroundBar == null) {
            backgroundBar = new MirrorBackgroundBar(this);
            backgroundBar.setMirrorView(mMirrorOperationView);
            backgroundBar.setblurUri(sourceUri);
            backgroundBar.setCollageBgBarClickListener(new MirrorBackgroundBar.MirrorBgListener() {
                @Override
                public void onClose() {
                    try {
                        // onClose opens the system image picker with galleryRequestCode;
                        // onActivityResult sets the picked image as background.
                        Intent pickerIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickerIntent.setType("image/*");
                        startActivityForResult(pickerIntent, galleryRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    hideBottomPanel();
                }

                @Override
                public void onConfirm() {
                    hideBottomPanel();
                }

                @Override
                public void onBackgroundChanged(BackgroundRes item) {
                    // A null item changes nothing.
                    if (item != null) {
                        mMirrorOperationView.setBackGroundRes(item);
                    }
                }
            });
        }
        // Added only when detached. hideBottomPanel removes every child of bottom_parent, so after
        // a close the bar is added again on the next open.
        if (backgroundBar.getParent() == null) {
            bottom_parent.addView(backgroundBar);
        }
    }

    private void openBrushDrawing() {
        Intent intent = new Intent(getApplicationContext(), BrushUtilsActivity.class);
        // While the 2-second lockout runs, taps do nothing.
        if (brushEnabled) {
            if (FreedCollageImageDrawActivity.brushBitmap != null)
                FreedCollageImageDrawActivity.brushBitmap = null;

            // Sticker selection is cleared before the canvas is rendered into the static
            // brushBitmap that the brush screen reads.
            mMirrorOperationView.clearStickerSelection();
            FreedCollageImageDrawActivity.brushBitmap = mMirrorOperationView.getResultBitmap(mMirrorOperationView.getWidth(), 1.0f);
            // Request code 1111 is matched in onActivityResult to bring back the drawn strokes.
            startActivityForResult(intent, 1111);
            brushEnabled = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    brushEnabled = true;
                }
            }, 2000);
        }
    }

    /**
     * Reuses the bar, marks the saved position, and replaces its listener on each open.
     */
    private void showTemplateBar() {
        if (templateBar == null) {
            templateBar = new MirrorTemplateBarView(this);
        }
        templateBar.setSelectPos(templateSelectPos);
        templateBar.listener = new MirrorTemplateBarView.OnTemplateSelectListener() {
            @Override
            public void onTemplateSelect(Bitmap bitmap, BackgroundRes res) {
                // A null bitmap or a missing bar skips the whole selection.
                if ((bitmap != null) && (templateBar != null)) {
                    // The position is saved before applying, so reopening marks this item.
                    templateSelectPos = templateBar.getSelectPos();
                    MirrorItem item = (MirrorItem) res;
                    if (item.getName() == "g2_1") {
                        // Two-panel layouts only change the layout type and then size the view
                        // again to the square canvas.
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.TOPBOTTOM);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                    } else if (item.getName() == "g2_1_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.BOTTOMTOP);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                    } else if (item.getName() == "g2_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.LEFTRIGHT);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                    } else if (item.getName() == "g2_2_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.RIGHTLEFT);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                    } else if (item.getName() == "g2_3") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.LEFTBOTTOM);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                    } else if (item.getName() == "g2_3_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.TOPRIGHT);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                    } else if (item.getName() == "g4_1") {
                        // Four-panel layouts also pass the layout type to setPictureImageBitmap
                        // after sizing the view.
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURLEFTRIGHT);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURLEFTRIGHT);
                    } else if (item.getName() == "g4_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURRIGHTLEFT);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURRIGHTLEFT);
                    } else if (item.getName() == "g4_3") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURTOPBOTTOM);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPBOTTOM);
                    } else if (item.getName() == "g4_4") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMTOP);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURBOTTOMTOP);
                    } else if (item.getName() == "g4_5") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURTOPTOP);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURTOPTOP);
                    } else if (item.getName() == "g4_6") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.FOURBOTTOMBOTTOM);
                    } else if (item.getName() == "g6_1_1") {
                        // The six-panel layouts follow the same three steps as the four-panel
                        // ones.
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.SIXLEFTRIGHT);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.SIXLEFTRIGHT);
                    } else if (item.getName() == "g6_1_2") {
                        mMirrorOperationView.setLayoutType(MirrorView.LayoutType.SIXRIGHTLEFT);
                        mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                        mMirrorOperationView.setPictureImageBitmap(MirrorView.LayoutType.SIXRIGHTLEFT);
                    }
                }
            }
        };
        // Requires a detached bar; the removeAllViews on menu_parent in hideBottomPanel detaches
        // it.
        menu_parent.addView(templateBar);
    }

    /**
     * Same pattern as showTemplateBar for the 3D layouts. Here the bitmap is not checked, and
     * every branch sets the layout type and then the view size; a name with no branch only saves
     * the position.
     */
    private void show3dTemplateBar() {
        if (templateBar3d == null) {
            templateBar3d = new MirrorTemplate3dBarView(this);
        }
        templateBar3d.setSelectPos(template3dSelectPos);
        templateBar3d.listener = new MirrorTemplate3dBarView.OnTemplate3dClickListener() {
            @Override
            public void onTemplateClick(Bitmap bitmap, BackgroundRes res) {
                // Saved first, so a reopen marks this item even if no branch matches.
                template3dSelectPos = templateBar3d.getSelectPos();
                MirrorItem item = (MirrorItem) res;
                if (item.getName() == "3d_apple") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_APPLE);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_apple_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_APPLE_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_pages") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_PAGES);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_pages_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_PAGES_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_cover") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_COVER);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_cover_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_COVER_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_window") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_WINDOW);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_window_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_WINDOW_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_siye") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_SIYE);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_clock") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_CLOCK);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_clock_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_CLOCK_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_fly") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_FLY);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_fly_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_FLY_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_book") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_BOOK);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_book_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_BOOK_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_heart") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_HEART);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_heart_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_HEART_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_double_heart") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_HEART);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_double_heart_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_HEART_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_heart2") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_HEART2);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_heart2_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_HEART2_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_yezi") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_YEZI);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_yezi_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_YEZI_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_circle") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_CIRCLE);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_circle_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_CIRCLE_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_dobule_circle") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_CIRCLE);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_dobule_circle_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_DOUBLE_CIRCLE_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_triangle") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_TRIANGLE);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_triangle_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_TRIANGLE_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_screen") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_SCREEN);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_screen_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_SCREEN_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_shield") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_SHIELD);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                } else if (item.getName() == "3d_shield_r") {
                    mMirrorOperationView.setLayoutType(MirrorView.LayoutType.THREE_SHIELD_R);
                    mMirrorOperationView.setViewSize(canvasWidth, canvasHeight);
                }
            }
        };
        // Like the mirror bar, it must be detached from menu_parent before this call.
        menu_parent.addView(templateBar3d);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch checks only the request code and the presence of data; the picked
        // image is loaded no larger than GridConfig.getMaxTextureSize() and set as the background.
        if ((requestCode == galleryRequestCode) && (data != null)) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                // The progress dialog stays up until the loader's callback hands back the bitmap.
                showDialogsSafely();
                BitmapLoader.loadBitmap(this, selectedImage, GridConfig.getMaxTextureSize(), new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        mMirrorOperationView.setBackgroundBitmap(bitmap, true);
                        dismissDialogAndFragment();
                    }
                });
            } else {
                // The toast appears when the returned intent carries no image URI.
                Toast.makeText(BeseCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        } else if ((requestCode == 1111) && (resultCode == RESULT_OK)) {
            // The brush screen returns its bitmap through a static field, and the intent extras
            // carry its position.
            Bitmap brushBitmap = BrushUtilsActivity.resultBitmap;
            if (brushBitmap != null) {
                float topx = data.getFloatExtra("topx", -1);
                float topy = data.getFloatExtra("topy", -1);
                float allx = data.getFloatExtra("allx", -1);
                float ally = data.getFloatExtra("ally", -1);
                // Without a topx extra (-1), the strokes become a plain sticker at (100, 100);
                // otherwise addBrushSticker places them using all four values.
                if (topx == -1) {
                    mMirrorOperationView.addSticker(brushBitmap, 100f, 100f, false, 1);
                } else {
                    mMirrorOperationView.addBrushSticker(brushBitmap, topx, topy, allx, ally);
                }
                // The static field is cleared so the bitmap is not held after it is added.
                BrushUtilsActivity.resultBitmap = null;
                System.gc();
                System.runFinalization();
            }
        }
    }

    protected void showExitDialog() {
        // The dialog is shown first, then its title and buttons are set.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setTitleText(R.string.back_dialog_title, BeseCollageApplication.appTypeface);
        dialog.setPositiveButton(R.string.dialog_ok, BeseCollageApplication.appTypeface, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openGallery finishes this activity, then the dialog is dismissed.
                openGallery();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.dialog_cancel, BeseCollageApplication.appTypeface, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps a percentage onto a range: progress 100 over 0.0 to 1.0 gives 1.0, and progress 25 over
     * 2.0 to 6.0 gives 2.0 + 4.0 × 0.25 = 3.0.
     */
    protected float interpolate(int progress, float start, float end) {
        return start + (end - start) * progress / 100.0f;
    }

    /**
     * Filter bar callback: a new filter is applied at full strength, and a repeat tap on the same
     * filter opens the strength slider.
     */
    private class FilterChangeListener implements FilterBarView.FilterSelectListener {
        @Override
        public void onFilterSelected(BackgroundRes res, String category, int filterCount, int selectedIndex) {
            // The old index is read before the field is updated, so the comparison below uses the
            // earlier choice.
            final int oldIndex = lastFilterIndex;
            lastFilterIndex = selectedIndex;
            // Index 0 always resets and applies. Going from item 1 to item 3 sets strength 100 and
            // applies 1.0; tapping item 3 again falls to the else branch.
            if (selectedIndex == 0 || (lastFilterIndex != oldIndex)) {
                adjustProgress = 100;
                if (res != null) {
                    mMirrorOperationView.setFilter((FilterIconItem) res, interpolate(adjustProgress, 0.0f, 1.0f));
                }
            } else {
                // Filters whose name contains "S" never open the slider.
                if (!res.getName().contains("S"))//无调节,Normal
                    showAdjustLayer();
            }
        }
    }
}
