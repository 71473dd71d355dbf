package photo.imageditor.beautymaker.collage.grid.mediapicker;

import java.util.List;

/**
 * Host of the gallery pages (the pages cast their activity to it; the code also called it
 * MediaPickerCallback): told of each tap on a picture.
 */
public interface MediaPickerListener {
    void onMediaSelected(List<MediaItem> items);

    void onMediaItemChanged(MediaItem item);
}
