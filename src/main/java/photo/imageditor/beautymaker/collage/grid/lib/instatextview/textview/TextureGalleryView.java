/*
 * Wraps an inflated layout holding a Gallery strip and a pointer view, and reports texture choices
 * to a listener. setAdapter attaches the adapter, centres the first selection and turns each
 * selection into an onItemChosen call carrying the source's TextureResource at that position.
 * layoutGallery sizes the strip, the adapter's items and the pointer from dip values. It reads the
 * adapter, so setAdapter has to come first.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textitems.TextureResource;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.colorpalette.ColorPalette;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.pointer.GalleryPointerView;

public class TextureGalleryView extends FrameLayout {

    public TextureGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextureGalleryView(Context context) {
        super(context);
        init(context);
    }
    /**
     * The context passed at construction, kept for the dip conversions in layoutGallery.
     */
    private Context context;

    private Gallery gallery;
    private GalleryAdapter adapter;
    private GalleryPointerView pointerView;
    private OnItemChosenListener listener;

    private void init(Context context) {
        this.context = context;
        // The layout is inflated into this view itself, so the findViewById calls below can find
        // the gallery and pointer.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_textture_gallery, this, true);
        gallery = (Gallery) findViewById(R.id.gallery);
        pointerView = (GalleryPointerView) findViewById(R.id.pointer);
    }

    public void setAdapter(GalleryAdapter adapter) {
        this.adapter = adapter;
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(1.1f);
        // Starts in the middle: a count of 9 selects index 4, and a count of 10 selects index 5.
        gallery.setSelection(adapter.getCount() / 2);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Positions at or past the source's count are ignored, so the lookup only runs for
                // entries the source holds. The entry is cast to TextureResource, so the source
                // needs to hold textures.
                if (listener != null
                        && pos < TextureGalleryView.this.adapter.source.getCount()) {
                    listener.onItemChosen((TextureResource)  TextureGalleryView.this.adapter.source.getRes(pos), pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setPointTo(int pos) {
        gallery.setSelection(pos);
    }

    public void setPointerVisibility(int visibility) {
        this.pointerView.setVisibility(visibility);
    }

    /**
     * pointToBottom anchors the strip to the bottom or top edge and is also passed to the pointer.
     * Only the strip height and spacing are converted here; the adapter and the pointer receive
     * the raw dip values.
     */
    public void layoutGallery(int widthInDips, int heightInDips, int spacingInDips, boolean pointToBottom) {
        if (pointToBottom) {
            gallery.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, heightInDips), Gravity.BOTTOM));
        } else {
            gallery.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, heightInDips), Gravity.TOP));
        }
        gallery.setSpacing(DensityUtil.dip2px(context, spacingInDips));
        // Throws if setAdapter has not been called yet.
        adapter.setSizes(widthInDips, heightInDips);

        pointerView.setItemSize(widthInDips, heightInDips);
        pointerView.setPointToBottom(pointToBottom);
    }

    public void setOnChangedListener(OnItemChosenListener onChangedListener) {
        this.listener = onChangedListener;
    }

    public interface OnItemChosenListener {

        /**
         * Called when a texture is selected
         *
         * @param texture the selected texture
         */
        void onItemChosen(TextureResource texture, int pos);
    }

    public void setPointerColor(int pointerColor) {
        pointerView.setTriangleColor(pointerColor);
    }

    /**
     * Base for the gallery's item adapters. width and height are in pixels and stay 0 until
     * setSizes runs. source backs the selection lookup in setAdapter, so it must be set before
     * items are selected.
     */
    public static abstract class GalleryAdapter extends BaseAdapter {

        protected int height = 0, width = 0;
        public BgSource source;
        protected Context context;

        public GalleryAdapter(Context context) {
            this.context = context;
        }
        /**
         * Takes dips but stores pixels, so subclasses should treat width and height as pixel
         * sizes.
         */
        public void setSizes(int widthInDips, int heightInDips) {
            this.width = DensityUtil.dip2px(context, widthInDips);
            this.height = DensityUtil.dip2px(context, heightInDips);
        }
    }
}
