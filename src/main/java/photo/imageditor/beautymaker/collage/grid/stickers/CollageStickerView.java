/*
 * Shows sticker packs as a tab strip over a pager, one page per pack, and keeps the selected tab
 * in step with events from other screens. Callers hand in the pack list, click listener and start
 * position, then call loadData, which builds pages and tabs on the main thread. While attached it
 * listens on two buses: a pack event on the named bus selects that pack's tab, and one on the
 * default bus asks that pack's page to show its stickers once they are ready. Both event paths
 * match packs by name and hop back to the main looper before touching views.
 */
package photo.imageditor.beautymaker.collage.grid.stickers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.stickers.adapter.StickerBarAdapter;
import photo.imageditor.beautymaker.collage.grid.stickers.adapter.ViewPagerAdapter;
import photo.imageditor.beautymaker.collage.grid.stickers.activity.StickerTZSDActivity;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;

public class CollageStickerView extends FrameLayout implements MessageBus.Subscriber {

    @BindView(R.id.stickerGroup)
    TabLayout stickerGroup;
    @BindView(R.id.stickerIcon)
    ViewPager stickerIcon;
    /**
     * Pages built by addStickers in the same order as stickerPacks, so an index into one is an
     * index into the other; null until the first build.
     */
    private ArrayList<View> items;
    private List<StickerPack> stickerPacks;
    private StickerBarAdapter.OnStickerClickListener clickListener;
    private TextView tabName;
    /**
     * Index of the tab to select while tabs are being built; it must be set before loadData's
     * posted build runs to take effect there.
     */
    private int selectedPos;
    /**
     * Default-bus listener, kept so onDetachedFromWindow can unregister the very instance that was
     * registered.
     */
    private MessageBus.Subscriber busSubscriber;

    @OnClick(R.id.stickerStore)
    void goToStore() {
        Context context = getContext();
        context.startActivity(new Intent(context, StickerTZSDActivity.class));
    }

    public CollageStickerView(Context context) {
        this(context, null);
    }

    public CollageStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only views are built here; bus registration waits until the view is attached.
     */
    public CollageStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    protected void initData() {
        Log.e("COllageStickerView", "initData");
        // Registered on each attach and removed on detach, so events reach this view only while it
        // is attached.
        MessageBus.getBus("StickerStoreDetailActivityBack").register(this);
        // Refreshes the page of a sticker pack when an event for it arrives on the default bus
        busSubscriber = new MessageBus.Subscriber() {
            private void showItem(CollageStickerViewItem item) {
                item.showIfReady();
            }

            @Override
            public void onEvent(Object o) {
                // Read once so the null check and the page lookups use the same list even if
                // addStickers swaps items on the main thread meanwhile.
                final ArrayList<View> pages = items;
                if (o instanceof StickerPack && pages != null) {
                    StickerPack selectedStickerPack = (StickerPack) o;
                    // For example, with packs A, B, C and an event for B, i is 1 and page 1 is
                    // asked to show its stickers.
                    for (int i = 0; i < stickerPacks.size(); i++) {
                        StickerPack sp = stickerPacks.get(i);
                        if (selectedStickerPack.getName().equals(sp.getName())) {
                            final CollageStickerViewItem item = (CollageStickerViewItem) pages.get(i);
                            // MessageBus delivers on an Rx computation thread, so the view work is
                            // posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                showItem(item);
                            });
                        }
                    }
                }
            }
        };
        MessageBus.getDefault().register(busSubscriber);
    }

    protected void initView() {
        Log.e("COllageStickerView", "initView");
        inflate(getContext(), R.layout.collage_sticker_view, this);
        ButterKnife.bind(this);

    }

    public String getTitle() {
        return getResources().getString(R.string.stickers);
    }

    public void setAdapterData(List<StickerPack> adapterData) {
        // Copies the list so later changes to the caller's list do not reach the tabs, and the
        // copy-on-write list can be read from the bus thread; a null list throws.
        stickerPacks = new CopyOnWriteArrayList<>(adapterData);

    }

    /**
     * Each page copies this listener when it is built, so set it before loadData.
     */
    public void setOnBarViewItemClickListener(StickerBarAdapter.OnStickerClickListener mOnBarViewItemClickListener) {
        this.clickListener = mOnBarViewItemClickListener;
    }


    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public void loadData() {
        Log.e("COllageStickerView", "loadData");
        // Deferred to the main thread, so setters called on the main thread right after loadData
        // still apply before pages are built.
        new Handler(Looper.getMainLooper()).post(() -> {
            addStickers();
        });
    }

    private void addStickers() {
        // Nothing is built until views are bound and setAdapterData has run; calling loadData
        // again rebuilds every page and tab.
        if (stickerGroup == null || stickerPacks == null) {
            return;
        }
        items = new ArrayList<>();
        for (StickerPack sp : stickerPacks) {
            CollageStickerViewItem stickerItem = new CollageStickerViewItem(getContext(), sp);
            stickerItem.setClickListener(clickListener);
            stickerItem.loadData();
            items.add(stickerItem);
        }
        stickerIcon.setAdapter(new ViewPagerAdapter(items));
        // setupWithViewPager creates one tab per page from the adapter, which addGroupTab then
        // decorates by position.
        stickerGroup.setupWithViewPager(stickerIcon);
        for (int i = 0; i < items.size(); i++) {
            addGroupTab(i, stickerPacks.get(i), stickerGroup.getTabAt(i));
        }
    }


    private void addGroupTab(int i, final StickerPack sp, TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }
        // Inflated without a parent; the tab takes it over through setCustomView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_stickergroup_item, null);
        ImageView icon = view.findViewById(R.id.stickergroup_icon);
        // Only the most recently built tab's label remains in this field.
        tabName = view.findViewById(R.id.tv_name_tab);
        tab.setCustomView(view);
        // Online packs show their own name and a remote icon with a placeholder while it loads;
        // built-in packs use a bitmap icon and, past index 1, keep the layout's default label.
        if (sp.isOnline()) {
            tabName.setText(sp.getName());
            Glide.with(getContext().getApplicationContext()).load(sp.getIcon())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.img_group_placeholder))
                    .into(icon);
        } else {
            // Built-in packs: the first is the emoji pack, the second the love pack
            if (i == 0) {
                tabName.setText("Emoji");

            } else if (i == 1) {
                tabName.setText("Love");

            }
            Glide.with(getContext().getApplicationContext()).load(sp.getIconBitmap()).into(icon);
        }


        // Tabs are built in order, so the tab at selectedPos is selected as soon as it exists.
        if (selectedPos == i) {
            tab.select();
        }
    }


    /**
     * Handles the named bus: a pack event selects the tab and page whose pack has the same name.
     */
    @Override
    public void onEvent(Object obj) {
        Log.e("COllageStickerView", "onMessageEvent");
        if (obj instanceof StickerPack) {
            StickerPack stickerPack = (StickerPack) obj;
            for (int i = 0; i < stickerPacks.size(); i++) {
                StickerPack sp = stickerPacks.get(i);
                if (stickerPack.getName().equals(sp.getName())) {
                    final int index = i;
                    new Handler(Looper.getMainLooper()).post(() -> {
                        selectTab(index);
                    });
                }
            }
        }
    }

    /**
     * Moves the pager and the tab strip together; if the tab is missing only the pager moves.
     */
    private void selectTab(int index) {
        stickerIcon.setCurrentItem(index);
        TabLayout.Tab tab = stickerGroup.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Returns quietly when there is no pack list or the name is empty; otherwise the selection
     * runs on the main thread.
     */
    public void setStickerGroupSelected(String name) {
        if (stickerPacks == null || TextUtils.isEmpty(name)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            selectGroupByName(name);
        });
    }

    private void selectGroupByName(String name) {
        for (int i = 0; i < stickerPacks.size(); i++) {
            final StickerPack sp = stickerPacks.get(i);
            if (name.equals(sp.getName())) {
                // Updating selectedPos too keeps this choice if the tabs are rebuilt later.
                setSelectedPos(i);
                TabLayout.Tab tab = stickerGroup.getTabAt(i);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens here rather than in the constructor, pairing with the removal in
        // onDetachedFromWindow.
        initData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageBus.getBus("StickerStoreDetailActivityBack").unregister(this);
        MessageBus.getDefault().unregister(busSubscriber);
    }
}
