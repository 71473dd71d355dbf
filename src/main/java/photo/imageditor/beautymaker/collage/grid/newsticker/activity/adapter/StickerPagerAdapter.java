/*
 * Supplies one StickerFragment per brush type listed by OrderedStickerList. Each new fragment gets
 * the item-click, callback and touch-end listeners held at that moment, and types marked by
 * isIsbuy also get the action listener. setPrimaryItem records the fragment on screen so
 * setOnItemClickListener can update it right away. The other setters only affect pages created
 * afterwards.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.activity.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.debug.log.DebugLog;

import photo.imageditor.beautymaker.collage.grid.newsticker.sticker.StickerFragment;
import photo.imageditor.beautymaker.collage.grid.newsticker.brush.BrushType;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.IconBitmapSource;
import photo.imageditor.beautymaker.collage.grid.newsticker.sources.OrderedStickerList;

public class StickerPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private OrderedStickerList dataSource;
    private StickerFragment currentFragment;
    private StickerFragment.OnItemClickListener itemClickListener;
    private StickerFragment.OnTouchEndListener clickListener;

    private StickerFragment.StickerCallback selectionListener;
    private StickerFragment.OnStickerActionListener pageListener;


    public StickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // Page order and page count come from this list, which is built once.
        dataSource = new OrderedStickerList(this.context);
    }

    public void setPageListener(StickerFragment.OnStickerActionListener listener) {
        this.pageListener = listener;
    }

    public void setClickListener(StickerFragment.OnTouchEndListener listener) {
        clickListener = listener;
    }

    @Override
    public Fragment getItem(int p) {
        // The resource at p must be an IconBitmapSource; its brush type picks the fragment's
        // content.
        BrushType brushType = ((IconBitmapSource) dataSource.getRes(p)).getPack();
        StickerFragment fragment = new StickerFragment();
        fragment.setSticker(brushType, p);
        fragment.setOnItemClickListener(itemClickListener);
        fragment.setCallback(selectionListener);
        fragment.setTouchEndListener(clickListener);
        // Only types marked by isIsbuy() get the action listener, and only if setPageListener ran
        // before this page was built.
        if (brushType.isIsbuy() && pageListener != null) {
            fragment.setActionListener(pageListener);
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this with the fragment of the visible page, keeping currentFragment in
        // step with swipes.
        currentFragment = (StickerFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public StickerFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public int getCount() {
        return dataSource != null ? dataSource.getCount() : 0;
    }

    public void setOnItemClickListener(StickerFragment.OnItemClickListener listener) {
        this.itemClickListener = listener;
        // Only the current page gets the new listener immediately; other pages that were already
        // created keep the old one.
        if (currentFragment != null) {
            currentFragment.setOnItemClickListener(listener);
        }
    }

    public void setSelectionListener(StickerFragment.StickerCallback listener) {
        selectionListener = listener;
    }

    public void release() {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        DebugLog.log("finalize:=============adapter ");
    }
}
