/*
 * Binds shapes from ShapeRepository to fixed-width list items and marks one item as selected. A
 * tap first reports the item's view and position to the listener, then moves the selection. Only
 * the old and the new item are then refreshed.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.cutout.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.cutout.shapes.ShapeRepository;

public class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private ShapeRepository repository;
	/**
	 * Starts at 0, so the first shape shows the selection marker before any tap.
	 */
	private int selectedPosition = 0;
	private OnItemClickListener listener;

	public ShapeAdapter(Context context) {
		this.context = context;
		repository = ShapeRepository.getInstance(context);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ShapeViewHolder holder = createShapeViewHolder(viewGroup, viewType);
		return holder;
	}

	/**
	 * Each item is 80 dp wide, converted to pixels, and as tall as the list.
	 */
	public ShapeViewHolder createShapeViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_item_shape, null, true);
		view.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(context, 80.0f), RecyclerView.LayoutParams.MATCH_PARENT));

		ShapeViewHolder holder = new ShapeViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// The tag stores the shape resource so a listener can read it back from the clicked view.
		BackgroundRes shape = repository.getRes(position);
		((ShapeViewHolder) holder).imageView.setImageBitmap(shape.getIconBitmap());
		((ShapeViewHolder) holder).itemView.setTag(shape);
		((ShapeViewHolder) holder).selectImageView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
		((ShapeViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the selection moves, and it gets the position captured
				// when the item was bound.
				listener.onItemClick(holder.itemView, position);
				setSelectedPosition(position);
			}
		});
	}
	/**
	 * Refreshes only the old and the new item; tapping the selected item notifies that same item
	 * twice.
	 */
	public void setSelectedPosition(int position) {
		int oldPosition = selectedPosition;
		this.selectedPosition = position;
		notifyItemChanged(oldPosition);
		notifyItemChanged(selectedPosition);
	}

	@Override
	public int getItemCount() {
		// Always the repository's count, which is ten shapes.
		return repository.getCount();
	}

	class ShapeViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;
		private ImageView selectImageView;

		public ShapeViewHolder(View itemView) {
			super(itemView);

			imageView = (ImageView) itemView.findViewById(R.id.img_res);
			selectImageView = (ImageView) itemView.findViewById(R.id.img_select);
		}
	}
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
