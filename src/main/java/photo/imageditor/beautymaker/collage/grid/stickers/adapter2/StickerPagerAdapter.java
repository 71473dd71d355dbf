/*
 * Turns each sticker type from a lazily created StickerFactory into one pager page. The page count
 * and titles come from the factory, and each page is a StickerGridFragment for the type at that
 * position. The click listener is copied into a fragment only when getItem builds it, so set the
 * listener before the pager asks for pages. Only the most recently built fragment is kept, so
 * release frees only that fragment's adapter.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.adapter2;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import photo.imageditor.beautymaker.collage.grid.stickers.manager.StickerFactory;
import photo.imageditor.beautymaker.collage.grid.stickers.fragment.StickerGridFragment;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    StickerFactory catalog;
    StickerGridFragment.OnStickerClickListener iconClickListener;
    StickerGridFragment iconFragment;
    public StickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Pages built before this call keep whatever listener, possibly null, was set when they were
     * created.
     */
    public void setOnStickerIconItemClickListener(StickerGridFragment.OnStickerClickListener listener) {
        this.iconClickListener = listener;
    }

    /**
     * Builds a new fragment on every call and overwrites iconFragment, so earlier fragments are no
     * longer referenced here.
     */
    @Override
    public Fragment getItem(int position) {
        if (catalog == null) {
            catalog = new StickerFactory(context);
        }
        StickerFactory.StickerType type = catalog.getStickerType(position);
        iconFragment = new StickerGridFragment(type);
        iconFragment.setOnStickerIconItemClickListener(iconClickListener);
        return iconFragment;
    }

    /**
     * All three overrides build the factory on first use, because the pager may ask for the count
     * or titles before any page exists.
     */
    @Override
    public int getCount() {
        if (catalog == null) {
            catalog = new StickerFactory(context);
        }
        return catalog.getStickerTypeCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (catalog == null) {
            catalog = new StickerFactory(context);
        }
        return catalog.getStickerName(position);
    }

    /**
     * This reaches only the fragment created most recently by getItem.
     */
    public void release() {
        if (iconFragment != null) {
            iconFragment.releaseAdapter();
        }
    }

}
