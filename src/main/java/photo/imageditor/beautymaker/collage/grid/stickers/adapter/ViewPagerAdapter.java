/*
 * Pages through a fixed set of prepared Views, one per position. The views are copied at
 * construction into the adapter's own list, so later changes to the caller's list do not appear.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private CopyOnWriteArrayList<View> views;

    public ViewPagerAdapter(ArrayList<View> views) {
        this.views = new CopyOnWriteArrayList<View>(views);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A View can have only one parent, and addView throws if it already has one, so a view
        // still attached elsewhere is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
