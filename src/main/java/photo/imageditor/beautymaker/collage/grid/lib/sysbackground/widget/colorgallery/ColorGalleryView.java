/*
 * Wraps a Gallery of ColorPalette swatches and a GalleryPointerView in a FrameLayout inflated from
 * a layout resource. The constructor inflates first and only then looks up both children, so the
 * layout must hold the ids gallery and pointer. Each selection change in the gallery becomes a
 * palette color, which is sent to whichever of the two listeners is set. updateLayout sizes the
 * gallery, its adapter and the pointer together. It should run before swatches are created,
 * because the adapter sizes only new views.
 */
package photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.colorpalette.ColorGalleryAdapter;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.colorpalette.ColorPalette;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.listeners.ColorChangeListener;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.listeners.ColorItemListener;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.pointer.GalleryPointerView;

public class ColorGalleryView extends FrameLayout {

	private Context context;
	private GalleryPointerView pointerView;
	private ColorChangeListener colorListener;
	private ColorItemListener itemListener;
	private Gallery gallery;
	private ColorGalleryAdapter adapter;

	public ColorGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_view_colorgallery, this, true);
		initViews();
	}

	private void initViews() {
		
		adapter = new ColorGalleryAdapter(context);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(adapter);
		gallery.setUnselectedAlpha(1.1f);
		// Starts on the middle swatch, which is index 12 of the 24 colors.
		gallery.setSelection(ColorPalette.count / 2);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Both listeners receive the same palette color for pos, and a listener that is
				// null is skipped.
				if (colorListener != null) {
					colorListener.onColorChanged(ColorPalette.getColorAt(pos));
				}
				if (itemListener != null) {
					itemListener.onItemColorSelected(ColorPalette.getColorAt(pos), ColorGalleryView.this);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		pointerView = (GalleryPointerView) findViewById(R.id.pointer);
	}

	public void setPointerColor(int newColor) {
		pointerView.setTriangleColor(newColor);
	}

	public void setPointerVisibility(int visibility) {
		pointerView.setVisibility(visibility);
	}

	public void setListener(ColorChangeListener l) {
		colorListener = l;
	}

	/**
	 * The overloads keep one listener of each type. A bare setListener(null) does not compile
	 * because it is ambiguous, so clearing a listener needs a cast.
	 */
	public void setListener(ColorItemListener l) {
		itemListener = l;
	}

	/**
	 * Width, height and space pass through DensityUtil.dip2px for the gallery, but the pointer
	 * gets the raw values. With underPointer set, the gallery sits at the bottom of the frame,
	 * otherwise at the top.
	 */
	public void updateLayout(int itemWidth, int itemHeight, int itemSpace, boolean underPointer) {
		if( underPointer ){
			gallery.setLayoutParams( new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px( context, itemHeight ),
					Gravity.BOTTOM ));
		}else{
			gallery.setLayoutParams( new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px( context, itemHeight ),
					Gravity.TOP ));
		}
		gallery.setSpacing( DensityUtil.dip2px( context, itemSpace ));
		
		adapter.setItemSize(itemWidth, itemHeight);
		
		pointerView.setItemSize( itemWidth, itemHeight );
		// Only the false case is passed to the pointer. When underPointer is true, the pointer
		// keeps whatever setting it had before.
		if( !underPointer )
		this.pointerView.setPointToBottom( false );
	}

	/**
	 * x is a palette index, for example 0 to 23 with the 24 colors.
	 */
	public void setPointTo(int x) {
		gallery.setSelection( x );
	}

}
