/*
 * Shows a square sample collage: a background image with a container of the same size laid over
 * it, both centred. Views passed to addView go into the container instead of this layout. Every
 * touch is swallowed, and a finished touch is reported to the stored click listener.
 */
package photo.imageditor.beautymaker.collage.grid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;

/**
 * 示例模板view
 *
 */
public class SampleCollageView extends RelativeLayout {
    private RelativeLayout container;
    private ImageView bgImage;
    private OnClickListener clickListener;

    public SampleCollageView(Context context) {
        super(context);
        initView();

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_sample_new_collage, this, true);
        bgImage = (ImageView) findViewById(R.id.bg_image);
        container = (RelativeLayout) findViewById(R.id.conteneur);
        // The side length is the screen width minus an eighth of it; a screen 1080 wide gives 1080
        // - 135 = 945.
        int size =(DensityUtil.getScreenWidth(getContext())-DensityUtil.getScreenWidth(getContext())/8);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(size, size);
        bgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bgImage.setLayoutParams(bgParams);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(size, size);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(containerParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            clickListener.onClick(null);
        }
        return true;
    }

    @Override
    public void addView(View child) {
        // Children go into the container over the background; while the container is unset the
        // call does nothing.
        if (container != null) {
            container.addView(child);
        }
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgImage.setImageBitmap(bitmap);
    }

    @Override
    public void removeAllViews() {
        // Clears only the container, so the background image and the inflated layout stay in
        // place.
        if (container != null) {
            container.removeAllViews();
        }
    }
}
