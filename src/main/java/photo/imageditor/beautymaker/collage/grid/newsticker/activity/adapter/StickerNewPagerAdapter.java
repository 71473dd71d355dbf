/*
 * Supplies one StickerPickerFragment per sticker pack listed by BannerStickerList, passing the
 * stored listeners into each fragment as it is created. setPrimaryItem tracks the page on screen,
 * so a new item-click listener can be pushed to that page at once. Other listeners only reach
 * fragments created after they are set. The fragment for the DIY pack is kept in diyFragment.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import photo.imageditor.beautymaker.collage.grid.newsticker.sticker.StickerPickerFragment;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.StickerPack;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.IconBitmapSource;
import photo.imageditor.beautymaker.collage.grid.newsticker.sources.BannerStickerList;

public class StickerNewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private BannerStickerList dataSource;
    private StickerPickerFragment currentFragment;
    private StickerPickerFragment.ItemClickListener itemClickListener;

    private StickerPickerFragment.StateListener selectionListener;
    private StickerPickerFragment.PurchaseListener purchaseListener;
    private StickerPickerFragment diyFragment;


    public StickerNewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // The pack list is built once here, and the page count and page order come from it.
        dataSource = new BannerStickerList(this.context, true, true);
    }

    public void setPurchaseListener(StickerPickerFragment.PurchaseListener listener) {
        this.purchaseListener = listener;
    }

    @Override
    public Fragment getItem(int p) {
        // The resource at each page must be an IconBitmapSource; its sticker pack decides what the
        // page shows.
        StickerPack pack = ((IconBitmapSource) dataSource.getRes(p)).getSticker();
        StickerPickerFragment fragment = new StickerPickerFragment();
        fragment.setSticker(pack, p);
        fragment.setOnItemClickListener(itemClickListener);
        fragment.setSelectionListener(selectionListener);
        // The DIY page gets no purchase listener. Other packs get one only if isIsbuy() is true
        // and a listener was set before this page was created.
        if (pack == StickerPack.DIY) {
            diyFragment = fragment;
        } else if (pack.isIsbuy() && purchaseListener != null) {
            fragment.setPurchaseListener(purchaseListener);
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this with the fragment of the page on screen, so currentFragment follows
        // swipes.
        currentFragment = (StickerPickerFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public StickerPickerFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {
        return dataSource != null ? dataSource.getCount() : 0;
    }

    public void setOnItemClickListener(StickerPickerFragment.ItemClickListener listener) {
        this.itemClickListener = listener;
        // Fragments that were already built keep the old listener, except the current one, which
        // is updated here.
        if (currentFragment != null) {
            currentFragment.setOnItemClickListener(listener);
        }
    }

    public void setSelectionListener(StickerPickerFragment.StateListener listener) {
        selectionListener = listener;
    }

    public void release() {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("StickerNewPagerAdapter", "finalize:=============adapter ");
    }
}
