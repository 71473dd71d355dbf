/*
 * Hosts the background picker: a horizontal strip of category icons above a ViewPager with one
 * page per icon, and the strip and pager follow each other in both directions. setupViews fills
 * the icon list before the pager adapter is created, because the adapter sizes its page cache from
 * that list. Page 0 is the home page that lists the layout URIs passed in through setLayoutList,
 * and every other page shows one background type. Pages are built lazily, cached and re-added, and
 * the page last built is published in a static field that is parked while this view is detached
 * and restored when it is reattached.
 */
package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.widget.background.BgImageRes;

public class BgViewNew extends RelativeLayout {
    Context context;
    ViewPager pager;
    RecyclerView categoryList;
    TopBgAdapter categoryAdapter;
    BgPagerAdapter pagerAdapter;
    View finishButton;
    public RecyclerView.ItemDecoration itemDecoration;
    /**
     * Set by createPage to the page last built or re-attached. ViewPager also builds the shown
     * page's neighbours off-screen, so this is not always the visible page. It is null while
     * the owning view is detached from the window.
     */
    public static BgpagerItem currentPagerItem ;
    /**
     * Holds the page that currentPagerItem pointed at when this view left the window, so
     * onAttachedToWindow can put it back.
     */
    private BgpagerItem detachedPagerItem;
    ArrayList<Integer> iconIds;
    BgClickListener bgClickListener;

    private BgViewNew.BuyClickListener buyClickListener;
    /**
     * The stored listener is copied into each page when createPage builds it, so pages already
     * built keep the listener they were given.
     */
    public void setClickByAd( BuyClickListener listener) {
        this.buyClickListener =  listener;
    }

    /**
     * Index of the pager page last selected, written by onPageSelected.
     */
    private int currentPosition;
    public BgViewNew(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;

        setupViews();
    }

    public BgViewNew(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parked page is restored only if nothing else has claimed the static field in the
        // meantime, and the parked reference is dropped either way.
        if (detachedPagerItem != null) {
            if (currentPagerItem == null) {
                currentPagerItem = detachedPagerItem;
            }
            detachedPagerItem = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The static field is cleared only when it holds one of this view's own pages, so a page
        // published by another BgViewNew instance is left alone.
        if (pagerAdapter != null && currentPagerItem != null
                && Arrays.asList(pagerAdapter.pageItems).contains(currentPagerItem)) {
            detachedPagerItem = currentPagerItem;
            currentPagerItem = null;
        }
    }

    public void setupViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below can reach them.
        layoutInflater.inflate(R.layout.activity_newbglist, this, true);
        categoryList = (RecyclerView) findViewById(R.id.list_top);
        finishButton = findViewById(R.id.finish_bglist);

        // Order matters: setupCategoryList fills iconIds, and BgPagerAdapter reads iconIds.size()
        // in its field initializer when setupPager creates it.
        setupCategoryList();
        setupPager();

        TouchEffects.setPressAlpha(finishButton);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgClickListener != null) {
                    bgClickListener.onFinishClick();
                }
            }
        });
    }

    private void setupPager() {
        pager = (ViewPager) findViewById(R.id.mypager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Icon i and page i are the same category, so a swipe scrolls the strip to the
                // same index and moves its highlight there.
                currentPosition = position;
                categoryList.smoothScrollToPosition(position);
                categoryAdapter.setSelected(position);
                if (bgClickListener != null) {
                    bgClickListener.onPageChanged();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        pagerAdapter = new  BgPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // Opens on page 1, the first background type, rather than on the home page.
        pager.setCurrentItem(1);
    }


    /**
     * Builds the 28 category icons. Their order fixes the page order: index 0 is the home page and
     * index i is background type BgType.getBgRes(i - 1).
     */
    public void populateIcons() {
        iconIds = new ArrayList<>();
        iconIds.add(R.mipmap.btn_backdrop_01);
        iconIds.add(R.mipmap.btn_color);
        iconIds.add(R.mipmap.btn_gradient);

        iconIds.add(R.mipmap.btn_valentine);
        iconIds.add(R.mipmap.btn_valentine2);
        iconIds.add(R.mipmap.btn_scrub);

        iconIds.add(R.mipmap.btn_dark);
        iconIds.add(R.mipmap.btn_light);
        iconIds.add(R.mipmap.btn_golden);

        iconIds.add(R.mipmap.btn_golden2);
        iconIds.add(R.mipmap.btn_lovered);
        iconIds.add(R.mipmap.btn_mouth);

        iconIds.add(R.mipmap.btn_colorful);
        iconIds.add(R.mipmap.btn_line);
        iconIds.add(R.mipmap.btn_makeups);

        iconIds.add(R.mipmap.btn_ripple);
        iconIds.add(R.mipmap.btn_cartoon);
        iconIds.add(R.mipmap.btn_xmas);

        iconIds.add(R.mipmap.btn_halloween);
        iconIds.add(R.mipmap.btn_lovegreen);
        iconIds.add(R.mipmap.btn_yellow);

        iconIds.add(R.mipmap.btn_yellow2);
        iconIds.add(R.mipmap.btn_dessert);
        iconIds.add(R.mipmap.btn_autumn);

        iconIds.add(R.mipmap.btn_autumn2);
        iconIds.add(R.mipmap.btn_emoji);
        iconIds.add(R.mipmap.btn_triangle);

        iconIds.add(R.mipmap.btn_kimo);
    }

    public void setupCategoryList() {
        populateIcons();
        categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new TopBgAdapter(context, iconIds);
        categoryAdapter.setSelected(2);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new OnBgItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on the strip jumps the pager without animation, and onPageSelected then
                // updates the highlight and notifies the listener. Tapping the icon of the page
                // already shown fires no page change.
                pager.setCurrentItem(position, false);
            }
        });
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Pads only the ends of the strip: 7dp before the first icon and 8dp after the
                // last. With a single icon, that icon gets only the left padding, because position
                // 0 matches the first branch.
                int pos = parent.getChildAdapterPosition(view);
                if(pos == 0) {
                    outRect.left = DensityUtil.dp2px(context, 7.0F);
                } else if(pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = DensityUtil.dp2px(context, 8.0F);
                }
            }
        };
        categoryList.addItemDecoration(itemDecoration);
    }

    public void setBgClick(BgViewNew.BgClickListener bgClickListener) {
        // The listener is copied into each page when createPage builds it, so cached pages keep
        // the listener they were built with.
        this.bgClickListener = bgClickListener;
    }

    /**
     * 模板通过这里告诉背景页面有哪些模板
     */
    public void setLayoutList(ArrayList<Uri> layoutList) {
        this.pagerAdapter.updateLayout(layoutList);
    }

    class BgPagerAdapter extends PagerAdapter {
        /**
         * Each slot is filled once by createPage and kept after destroyItem, so a page keeps its
         * state while it is off screen. The array size is fixed at the icon count when the adapter
         * is created.
         */
        private BgpagerItem[] pageItems = new BgpagerItem[iconIds.size()];
        private ArrayList<Uri> layoutUris;
        private ArrayList<Uri> defaultUris;
        private ArrayList<Uri> bgUris;
        private ArrayList<Uri> combinedUris;
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        public void updateLayout(ArrayList<Uri> list) {

            layoutUris = list;
            bgUris = new ArrayList<>();
            if (layoutUris != null) {
                bgUris.addAll(layoutUris);
            }
            // defaultUris is only assigned here, as an empty list, so combinedUris holds the given
            // layout URIs alone.
            if (defaultUris == null) {
                defaultUris = new ArrayList<>();
            }
            // The defaults are placed first and the given URIs after them. A null list leaves
            // bgUris empty; three URIs and no defaults give page 0 a three-item list.
            combinedUris = new ArrayList<>();
            combinedUris.addAll(defaultUris);
            combinedUris.addAll(bgUris);
            pushLayoutToFirstPage(combinedUris);

        }

        /**
         * 将布局加载到首个pageritem，即首个背景图item
         */
        public void pushLayoutToFirstPage(ArrayList<Uri> combinedUris) {
            // When page 0 has not been built yet nothing is pushed, and createPage later gives it
            // layoutUris when it builds it.
            if (pageItems[0] != null) {
                pageItems[0].setLayoutList(combinedUris);
            }
        }


        @Override
        public int getCount() {
            return iconIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The cached page in pageItems is kept so createPage can reuse
            // it.
            container.removeView(pageItems[position]);

        }

        public View createPage(ViewGroup container, int position) {
            // A cached page is re-added as it is: setType and setupList do not run again, so its
            // list and listeners stay as they were first built.
            if (pageItems[position] != null) {
                container.addView(pageItems[position]);
                currentPagerItem = pageItems[position];
                return pageItems[position];
            }
            BgpagerItem pagerItem = new BgpagerItem(context, null);
            if (position == 0) {
                pagerItem.setType(BgType.home);
                if (layoutUris != null) {
                    pagerItem.setLayoutList(layoutUris);
                }
            } else {
                // Page p shows background type p - 1, because page 0 is the home page. For
                // example, page 3 uses BgType.getBgRes(2).
                pagerItem.setType(BgType.getBgRes(position - 1));
            }

            // setType must run before setupList, which branches on the stored type. The listeners
            // are copied in after it, so the ones set at this moment are the ones this page keeps.
            pagerItem.setupList();
            pagerItem.setBgClick(bgClickListener);

            pagerItem.setClickBuy(buyClickListener);

            pageItems[position] = pagerItem;
            currentPagerItem = pageItems[position];
            container.addView(pageItems[position]);
            return pagerItem;
        }
    }


    public interface BuyClickListener{

    }
    public interface BgClickListener {
        /**
         * 首页列表第一项的点击回调
         */
        public void onHomeFirstItemClick();
        /**
         * 完成按钮的点击回调
         */
        public void onFinishClick();
        /**
         * 背景图片的选择
         */
        public void onBgImageSelected(BgImageRes bg);

        /**
         * Sent when a gated page's ad overlay is tapped, just before that page starts downloading
         * its files.
         */
        public void onAdClick(BgType type);

        /**
         * Sent by the home page for any list item after the first, with the item's position as
         * origin and a null name.
         */
        public void onLayoutSelected(Uri uri, int origin, String bgname);

        /**
         * 切换页面的回调事件
         */
        public void onPageChanged();
        /**
         * Sent when the home page's adapter reports that its list changed.
         */
        public void onHomeListChange();

    }
}
