/*
 * Shows the shapes from ShapeRepository in a horizontal list backed by a ShapeAdapter. Callers
 * receive taps by passing a listener to OnItemClickListner.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.cutout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.newsticker.cutout.widget.adapter.ShapeAdapter;

public class CutoutShapeLayout extends FrameLayout {

	private RecyclerView recyclerView;
	private ShapeAdapter adapter;
	private LinearLayoutManager layoutManager;

	public CutoutShapeLayout(Context context) {
		this(context, null);
	}

	public CutoutShapeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CutoutShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * The adapter is created here, so it exists as soon as the constructor returns.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_layout_shape, this, true);

		recyclerView = (RecyclerView) findViewById(R.id.shape_list);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ShapeAdapter(getContext());
		recyclerView.setAdapter(adapter);
	}
	/**
	 * Register this before the user can tap an item, because the adapter's click handler calls the
	 * listener without checking for null.
	 */
	public void OnItemClickListner(ShapeAdapter.OnItemClickListener listener){
		if (adapter != null) {
			adapter.setOnItemClickListener(listener);
		}
	}


}
