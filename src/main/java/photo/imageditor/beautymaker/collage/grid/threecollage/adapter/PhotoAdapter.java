/*
 * Shows the photos of one album as thumbnails, each with a selection toggle, on top of the album
 * and selection state kept in SelectableAdapter. The inherited position picks which album is
 * shown, and each row reads its photo from getCurrentPhotos. Tapping a row's selection marker
 * first asks the optional check listener for permission. If allowed, it toggles the photo in the
 * shared selected list and rebinds that row. It then reports every selected path to the change
 * listener.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.threecollage.listener.OnItemCheckListener;
import photo.imageditor.beautymaker.collage.grid.threecollage.listener.OnSelectionChangeListener;
import photo.imageditor.beautymaker.collage.grid.threecollage.d.Album;
import photo.imageditor.beautymaker.collage.grid.threecollage.d.PhotoPath;

public class PhotoAdapter extends SelectableAdapter<PhotoAdapter.PhotoViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnItemCheckListener checkListener = null;
    private OnSelectionChangeListener checkedChangeListener = null;

    public PhotoAdapter(Context cxt, List<Album> directories) {
        context = cxt;
        // Fills the inherited album list. The rows show the photos of directories.get(position),
        // and position starts at 0.
        this.directories = directories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createView(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder viewHolder, final int i) {
        bindView(viewHolder, i);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View selectedView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectedView = itemView.findViewById(R.id.v_selected);
        }
    }

    public PhotoViewHolder createView(ViewGroup parent, int viewType) {
        View photoView = inflater.inflate(R.layout.item_photo, parent, false);
        final PhotoViewHolder holder = new PhotoViewHolder(photoView);
        return holder;
    }

    public void bindView(final PhotoViewHolder holder, final int position) {
        // Glide refuses to start a load for a destroyed Activity, so binding is skipped once the
        // host Activity is gone.
        if (context instanceof Activity && ((Activity) context).isDestroyed()){
            return;
        }
        final PhotoPath photo = getCurrentPhotos().get(position);
        Glide.with(context)
                .load(new File(photo.getPath()))
                .centerCrop()
                .sizeMultiplier(0.1f)
                .placeholder(R.mipmap.ic_photo_black_48dp)
                .error(R.mipmap.ic_broken_image_black_48dp)
                .into(holder.image);
        // Selection is checked against the PhotoPath in the shared list, not against the row
        // index.
        final boolean isChecked = isSelected(photo);
        holder.selectedView.setSelected(isChecked);
        holder.image.setSelected(isChecked);
        holder.selectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != checkListener) {
                    // The listener sees the state and the count from before the toggle. For
                    // example, when 3 photos are selected and an unchecked photo is tapped, it
                    // gets isChecked false and count 3. If it returns false, the selection stays
                    // unchanged.
                    if (checkListener.onCheckRequested(position, photo, isChecked, getSelectedPhotos().size())) {
                        toggleSelection(photo);
                        // Rebinding this row recomputes isChecked, which the click handler
                        // captured at bind time.
                        notifyItemChanged(position);
                    }
                } else {
                    toggleSelection(photo);
                    notifyItemChanged(position);
                }

                // Runs after every tap, even when the check listener declined the toggle.
                if (null != checkedChangeListener) {
                    checkedChangeListener.onSelectionChanged(getSelectedPaths());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no albums this returns 0 instead of calling directories.get(position) on an empty
        // list, which would throw.
        return directories.size() == 0 ? 0 : getCurrentPhotos().size();
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.checkListener = listener;
    }

    public void setOnPhotoCheckedChangeListener(OnSelectionChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public ArrayList<String> getSelectedPaths() {
        // Paths come out in the order the photos were selected, because toggleSelection appends to
        // the end of the list.
        ArrayList<String> selectedPaths = new ArrayList<>(getSelectedCount());
        for (PhotoPath p : selected) {
            selectedPaths.add(p.getPath());
        }
        return selectedPaths;
    }
}
