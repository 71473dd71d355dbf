/*
 * Supplies one view per ColorPalette entry to a Gallery and paints each view's background with the
 * palette color at its position. setItemSize fixes the pixel size for views created after it runs.
 * getView reuses a recycled view as it is, so that view keeps its earlier size.
 */
package photo.imageditor.beautymaker.collage.grid.lib.sysbackground.colorpalette;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.view.image.LJBorderImageView;

public class ColorGalleryAdapter extends BaseAdapter {

	private Context context;
	private int itemWidth = 0;
	private int itemHeight = 0;

	public ColorGalleryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Both values go through DensityUtil.dip2px. Until this runs they stay 0, so views made
	 * earlier get 0 by 0 layout params.
	 */
	public void setItemSize(int width, int height) {
		itemWidth = DensityUtil.dip2px(context, width);
		itemHeight = DensityUtil.dip2px(context, height);
	}

	@Override
	public int getCount() {
		return ColorPalette.count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LJBorderImageView i = null;

		if (convertView == null) {
			i = new LJBorderImageView(context);
			i.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
		} else {
			// The cast expects recycled views to come from this method. Only the background color
			// is refreshed here.
			i = (LJBorderImageView) convertView;
		}
		i.setBackgroundColor(ColorPalette.getColorAt(position));
		return i;
	}
}
