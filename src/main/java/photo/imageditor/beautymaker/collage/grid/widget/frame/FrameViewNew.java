/*
 * Frame picker panel. It holds a two-page ViewPager of FramerRec lists, two tab buttons kept in
 * step with the page, a finish button, and a free panel that appears when a locked frame is
 * tapped. Both pages share one listener that records the selection, shows or hides the free panel,
 * and forwards events to the adCallback supplied through setClickByAd. Pages are built once per
 * adapter and cached in framers, and the free button and hideFreePanel act on the frame stored in
 * currentItem by the last click.
 */
package photo.imageditor.beautymaker.collage.grid.widget.frame;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

import com.debug.log.DebugLog;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.TopBgAdapter;

public class FrameViewNew extends RelativeLayout {
    Context context;
     ViewPager pager;
    FramerRec framerRec;
     FramePagerAdapter adapter;
     View galaIcon, otherIcon;
    private ImageView galaImage, otherImage;
    /**
     * Shared by every instance. When it is non-empty, getTypeName looks labels up here by item key
     * instead of asking the item.
     */
    public static Map<String, String> typeNameMap = new HashMap<String, String>();
    private View galaButton, otherButton, finishButton, freeIcon;
    private RelativeLayout freeButton;
    private TextView freeText, nameText, sizeText;
     /**
      * The index from the last onFrameSelected, starting at 0. hideFreePanel uses it to choose
      * which cached page to refresh.
      */
     public int selectedPos;
    /**
     * Receives every event this panel forwards, so it must be set through setClickByAd before the
     * first click or tap reaches a listener.
     */
    private FrameAdapter.FrameSelectListener adCallback;
     /**
      * The last non-null item passed to onFrameClick. The free button and hideFreePanel act on it.
      */
     private FrameItem currentItem;
    public void setClickByAd(FrameAdapter.FrameSelectListener adview){
        this.adCallback=adview;
    }

    public void setClickPos(int pos) {
        this.clickPos = pos;
    }

    /**
     * Each FramerRec gets this value when its page is first built, so it must be set before then;
     * pages already built keep the old value.
     */
    public int clickPos = -1;
    public void playFreeBounce() {
        if (freeButton != null) {
            // Even with a zero delay, the bounce runs on a later pass of this thread's looper,
            // after the current call returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator alphaAnimator = createBounceAnimator(freeButton);
                    alphaAnimator.setDuration(1000);
                    alphaAnimator.start();
                }
            }, 0);

        }
    }

    /**
     * The refresh always runs. The fade and the onFrameClick report happen only if the panel
     * isn't already gone.
     */
    public void hideFreePanel() {
        framers[selectedPos].refresh();
        if (freeButton.getVisibility() != View.GONE) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            freeButton.startAnimation(animation);
            freeButton.setVisibility(View.GONE);
            adCallback.onFrameClick(currentItem);
        }
    }

    /**
     * The back key while a locked frame is shown does what the finish button does.
     */
    public void handleBack() {
        finishButton.performClick();
    }

    public FrameViewNew(Context context) {
        // Delegating to the two-argument constructor builds the whole panel.
        this(context, null);
        this.context = context;
    }

    public FrameViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    TopBgAdapter bgView;

    /**
     * Inflates the layout into this view and wires every button. The constructor calls it, so all
     * view fields are set once construction finishes.
     */
    public void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.activity_newframe_view, this, true);
        topLayout = (RelativeLayout) findViewById(R.id.list_top);
        finishButton = findViewById(R.id.finish_bglist);
        TouchEffects.setPressAlpha(finishButton);

        // onClose is reported whether or not the free panel is visible.
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (freeButton.getVisibility() == View.VISIBLE) {
                    adCallback.onClose();
                } else {
                    adCallback.onClose();
                }

            }
        });

        otherButton = findViewById(R.id.frame_other);
        galaButton = findViewById(R.id.frame_gala);
        otherImage = (ImageView) findViewById(R.id.iv_other);
        galaImage = (ImageView) findViewById(R.id.iv_gala);
        galaIcon = findViewById(R.id.iv_gala_icon);
        otherIcon = findViewById(R.id.iv_other_icon);

        // Page 0 belongs to the other tab and page 1 to the gala tab. The chosen tab gets full
        // alpha and shows its icon, while the other drops to 0.6 alpha and hides its icon.
        otherButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
                galaImage.setAlpha(0.6f);
                otherImage.setAlpha(1.0f);
                galaIcon.setVisibility(GONE);
                otherIcon.setVisibility(View.VISIBLE);
            }
        });
        galaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);

                galaImage.setAlpha(1.0f);
                otherImage.setAlpha(0.6f);
                galaIcon.setVisibility(View.VISIBLE);
                otherIcon.setVisibility(GONE);
            }
        });

        freeButton = (RelativeLayout) findViewById(R.id.bt_free);
        nameText = (TextView) findViewById(R.id.tv_name);
        nameText.setTypeface(BeseCollageApplication.appTypeface);
        sizeText = (TextView) findViewById(R.id.tv_size);
        freeIcon = findViewById(R.id.iv_free);
        freeText = (TextView) findViewById(R.id.tv_free);
        initPager();

        TouchEffects.setQuickBounceAnimation(freeButton, context);

        // Purchase items report their key through onLog, other locked items go through
        // onFrameDownload, and unlocked items do nothing. onFrameClick sets currentItem before it
        // shows this panel.
        freeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentItem.isPurchase()) {
                    DebugLog.log("==点击了11：" + currentItem.getKey());
                    adCallback.onLog(currentItem.getKey());
                } else if (currentItem.isLocked()) {
                    DebugLog.log("==点击了22：" + currentItem.getLockInfo());
                    adCallback.onFrameDownload(currentItem);
                }
            }
        });

    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.mypager);
        // Swipes apply the same tab styling as tab clicks, so both paths end in the same look.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    galaImage.setAlpha(0.6f);
                    otherImage.setAlpha(1.0f);
                    galaIcon.setVisibility(GONE);
                    otherIcon.setVisibility(View.VISIBLE);
                } else {
                    galaImage.setAlpha(1.0f);
                    otherImage.setAlpha(0.6f);
                    galaIcon.setVisibility(View.VISIBLE);
                    otherIcon.setVisibility(GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        adapter = new FramePagerAdapter();
        pager.setAdapter(adapter);
        // Initial state matches page 0: the other tab at full alpha and the gala tab dimmed.
        pager.setCurrentItem(0);
        galaImage.setAlpha(0.6f);
        otherImage.setAlpha(1.0f);
    }

    /**
     * There are exactly two pages, each a FramerRec built once and cached in framers. destroyItem
     * only detaches a page from the pager, so returning to it reuses the same instance with its
     * state.
     */
    class FramePagerAdapter extends PagerAdapter {

        public FramePagerAdapter() {
            // Each new adapter allocates a fresh array, so pages cached by an earlier adapter are
            // not reused.
            framers = new FramerRec[2];
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public View createPage(ViewGroup parent, int position) {
            // A cached page is added back. destroyItem has already detached it, so it has no
            // parent here.
            if (framers[position] != null) {

                parent.addView(framers[position]);
                return framers[position];
            } else {

                // The new FramerRec keeps the page index and the clickPos current at this moment.
                framerRec = new FramerRec(context, clickPos, position);
                // The listener is built the first time a page needs it and is shared by both
                // pages.
                if (itemListener == null) {
                    itemListener = new FrameAdapter.FrameSelectListener() {
                        @Override
                        public void onFrameSelected(int type, int pos) {
                            // The position is recorded before forwarding, so hideFreePanel can
                            // refresh by it.
                            selectedPos = pos;
                            adCallback.onFrameSelected(type, pos);
                        }

                        @Override
                        public void onFrameDownload(FrameItem item) {
                            adCallback.onFrameDownload( item);
                        }

                        @Override
                        public void onFrameClick(FrameItem item) {
                            // Null items are ignored. Unlocked frames, or any frame once ISBUY_AD
                            // is set, hide the panel; locked ones show it. Both paths forward
                            // onFrameClick, so adCallback also hears about locked frames.
                            if (item != null) {
                                DebugLog.log("====更新:" + item.isPurchase());
                                currentItem = item;
                                // ISBUY_AD is read with a default of false, so a locked frame
                                // shows the panel unless that flag is stored as true.
                                if (!item.isLocked() || AdConfig.getBoolean2(context, AdConfig.AdConfigKey.ISBUY_AD, false)) {
                                    // The fade only plays on a real change of visibility, so
                                    // repeated taps don't replay it.
                                    if (freeButton.getVisibility() != View.GONE) {
                                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                                        animation.setDuration(300);
                                        animation.setFillAfter(true);
                                        freeButton.startAnimation(animation);
                                        freeButton.setVisibility(View.GONE);
                                    }
                                    adCallback.onFrameClick(item);
                                } else {
                                    if (freeButton.getVisibility() != View.VISIBLE) {
                                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                                        animation.setDuration(300);
                                        animation.setFillAfter(true);
                                        freeButton.startAnimation(animation);
                                        freeButton.setVisibility(View.VISIBLE);
                                    }
                                    nameText.setText(item.getName());
                                    // Example: a count of 6 shows "6 " followed by the
                                    // bottom_3frame string.
                                    sizeText.setText(item.getCount() + " " + getResources().getString(R.string.bottom_3frame));
                                    // Purchase items show their type name without the icon; other
                                    // locked items show the ad_messenge_top text with the icon.
                                    if (item.isPurchase()) {
                                        freeText.setText(getTypeName(item));
                                        freeIcon.setVisibility(View.GONE);
                                    } else {
                                        freeText.setText(getResources().getString(R.string.ad_messenge_top));
                                        freeIcon.setVisibility(View.VISIBLE);
                                    }
                                    adCallback.onFrameClick( item);
                                }
                            }
                        }

                        // Close and log events from the pages are dropped here. The panel's own
                        // finish and free buttons report these instead.
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onLog(String item) {

                        }
                    };
                }
                FrameViewNew.this.framers[position] = framerRec;
                parent.addView(framers[position]);
                framerRec.setClickpos(itemListener);
                return framerRec;
            }
        }
    }

    /**
     * Cached pages indexed by pager position, allocated by the adapter's constructor.
     */
    private FramerRec[] framers;
    FrameAdapter.FrameSelectListener itemListener;
    RelativeLayout topLayout;


    /**
     * Removing the adapter makes the pager destroy its pages. The framers cache and itemListener
     * stay set.
     */
    public void release() {
        if (pager != null) {
            pager.setAdapter(null);
        }
        topLayout = null;
        bgView = null;
        adapter = null;
    }

    /**
     * Default strength: a radio of 1 tilts three degrees each way.
     */
    public static ObjectAnimator createBounceAnimator(View target) {
        return createBounceAnimator(target, 1);
    }

    /**
     * Builds a one-second animation of scale and rotation keyframes. Scale dips to 0.9 through the
     * first 20%, holds at 1.1 from 30% to 90%, then returns to 1. Rotation holds at -3*radio until
     * 20%, alternates between 3*radio and -3*radio from 30% to 90%, and ends at 0. Example: a
     * radio of 2 swings between -6 and 6 degrees.
     */
    public static ObjectAnimator createBounceAnimator(View target, float radio) {
        PropertyValuesHolder shakeScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1.0f),  // 0%
                Keyframe.ofFloat(0.1f, 0.9f),//10%
                Keyframe.ofFloat(0.2f, 0.9f), // 20%
                Keyframe.ofFloat(0.3f, 1.1f),//30%
                Keyframe.ofFloat(0.4f, 1.1f),//40%
                Keyframe.ofFloat(0.5f, 1.1f),//50%
                Keyframe.ofFloat(0.6f, 1.1f),//60%
                Keyframe.ofFloat(0.7f, 1.1f),//70%
                Keyframe.ofFloat(0.8f, 1.1f),//80%
                Keyframe.ofFloat(0.9f, 1.1f),//90%
                Keyframe.ofFloat(1.0f, 1.0f)   //100%
        );

        PropertyValuesHolder shakeScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1.0f),  // 0%
                Keyframe.ofFloat(0.1f, 0.9f),//10%
                Keyframe.ofFloat(0.2f, 0.9f), // 20%
                Keyframe.ofFloat(0.3f, 1.1f),//30%
                Keyframe.ofFloat(0.4f, 1.1f),//40%
                Keyframe.ofFloat(0.5f, 1.1f),//50%
                Keyframe.ofFloat(0.6f, 1.1f),//60%
                Keyframe.ofFloat(0.7f, 1.1f),//70%
                Keyframe.ofFloat(0.8f, 1.1f),//80%
                Keyframe.ofFloat(0.9f, 1.1f),//90%
                Keyframe.ofFloat(1.0f, 1.0f)   //100%
        );

        @SuppressWarnings("unchecked")
      Property<View, Float> ROTATION = View.ROTATION;
        PropertyValuesHolder shakeRotate = PropertyValuesHolder.ofKeyframe(ROTATION,
                Keyframe.ofFloat(0f, -3 * radio),  // 0%
                Keyframe.ofFloat(0.1f, -3 * radio),//10%
                Keyframe.ofFloat(0.2f, -3 * radio), // 20%
                Keyframe.ofFloat(0.3f, 3 * radio),//30%
                Keyframe.ofFloat(0.4f, -3 * radio),//40%
                Keyframe.ofFloat(0.5f, 3 * radio),//50%
                Keyframe.ofFloat(0.6f, -3 * radio),//60%
                Keyframe.ofFloat(0.7f, 3 * radio),//70%
                Keyframe.ofFloat(0.8f, -3 * radio),//80%
                Keyframe.ofFloat(0.9f, 3 * radio),//90%
                Keyframe.ofFloat(1.0f, 0.0f)   //100%
        );

        return ObjectAnimator.ofPropertyValuesHolder(target, shakeScaleX, shakeScaleY, shakeRotate).setDuration(1000);
    }
    /**
     * A null or empty map falls back to the item's own type name. Otherwise the item's key is
     * looked up, and a key missing from the map yields null.
     */
    private String getTypeName(FrameItem item) {
        if (typeNameMap == null || typeNameMap.size() == 0) {
            return item.getTypeName();
        } else {
            return typeNameMap.get(item.getKey());
        }
    }
}
