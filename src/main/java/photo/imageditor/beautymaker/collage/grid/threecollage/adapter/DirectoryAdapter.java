/*
 * Feeds a ListView-style widget with one row per photo album, showing a cover thumbnail, the album
 * name and the album's photo count. getView inflates a row only when no recycled view is offered,
 * and caches the row's child views in a holder stored as the view's tag, so a recycled row skips
 * the lookups and only rebinds data. Rows follow the order of the list given to the constructor.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.threecollage.d.Album;

public class DirectoryAdapter extends BaseAdapter {
    private Context context;
    private List<Album> directories = new ArrayList<>();
    private LayoutInflater inflater;

    public DirectoryAdapter(Context context, List<Album> directories) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it appear once the widget is
        // told to refresh.
        this.directories = directories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    public Album getDirectory(int position) {
        return directories.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getDirectory(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the album's hashCode, not its position.
        return directories.get(i).hashCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DirectoryViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_directory, viewGroup, false);
            holder = new DirectoryViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled row already carries the holder attached when it was inflated, so no
            // findViewById calls are repeated.
            holder = (DirectoryViewHolder) view.getTag();
        }
        holder.bind(directories.get(i));
        return view;
    }

    private class DirectoryViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView count;

        public DirectoryViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.dir_cover_image);
            name = (TextView) view.findViewById(R.id.dir_name);
            count = (TextView) view.findViewById(R.id.dir_num);
        }

        public void bind(Album album) {
            // Glide requests the cover at a tenth of the target view's size, which is enough for a
            // small thumbnail and uses less memory.
            Glide.with(context)
                    .load(album.getCoverPath())
                    .sizeMultiplier(0.1f)
                    .into(cover);
            name.setText(album.getBucketName());
            count.setText(String.valueOf(album.getPhotoCount()));
        }
    }
}
