/*
 * Base for adapters that show the photos of one album chosen from a list, while keeping a
 * selection that spans albums. Subclasses fill directories. The position field picks the album,
 * and selected holds the chosen PhotoPath objects.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.threecollage.d.Album;
import photo.imageditor.beautymaker.collage.grid.threecollage.d.PhotoPath;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = "e";
    // Index of the album whose photos are shown
    public int position=0;
    protected List<Album> directories = new ArrayList<>();
    /**
     * Never holds duplicates, because toggleSelection adds a photo only when it is not already
     * present.
     */
    protected List<PhotoPath> selected = new ArrayList<>();

    public boolean isSelected(PhotoPath photo) {
        return getSelectedPhotos().contains(photo);
    }

    public void toggleSelection(PhotoPath photo) {
        if (selected.contains(photo)) {
            this.selected.remove(photo);
        } else {
            this.selected.add(photo);
        }
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Does not refresh the view. An index outside directories makes getCurrentPhotos throw.
     */
    public void setPosition(int position){
        this.position = position;
    }

    public List<PhotoPath> getCurrentPhotos(){
        return directories.get(position).getPhotos();
    }

    public List<PhotoPath> getSelectedPhotos() {
        return selected;
    }
}
