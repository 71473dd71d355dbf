/*
 * Holds four flags and a list of picked items, set through the nested Builder and finished by
 * build(). They are parcelled as four ints followed by a typed list, so a page can rebuild them
 * from its arguments. Once an instance has been rebuilt from a parcel, its list is a new one and
 * no longer shares the list the builder was given.
 */
package photo.imageditor.beautymaker.collage.grid.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a gallery page may pick: photos and/or videos, one or many of each, and the items already
 * picked. Built with {@link Builder}; passed to the page in its arguments.
 */
public class MediaOptions implements Parcelable {

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            MediaOptions options = new MediaOptions();
            // Each flag was written as 1 or 0. Reading must follow writeToParcel's order exactly,
            // or the values land in the wrong fields.
            options.multiplePhotos = in.readInt() != 0;
            options.multipleVideos = in.readInt() != 0;
            options.imageEnabled = in.readInt() != 0;
            options.videoEnabled = in.readInt() != 0;
            // createTypedArrayList builds a fresh list with MediaItem's CREATOR, and returns null
            // if a null list was written.
            options.selectedItems = in.createTypedArrayList(MediaItem.CREATOR);
            return options;
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    private boolean multiplePhotos;
    private boolean multipleVideos;
    private boolean imageEnabled;
    private boolean videoEnabled;
    private List<MediaItem> selectedItems;

    /**
     * Private, so instances come only from Builder or CREATOR.
     */
    private MediaOptions() {
    }

    public boolean isImageEnabled() {
        return imageEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean canSelectMultipleImages() {
        return multiplePhotos;
    }

    public boolean canSelectMultipleVideos() {
        return multipleVideos;
    }

    /**
     * The list given to the builder itself, so items the page adds to it are kept there.
     */
    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(multiplePhotos ? 1 : 0);
        dest.writeInt(multipleVideos ? 1 : 0);
        dest.writeInt(imageEnabled ? 1 : 0);
        dest.writeInt(videoEnabled ? 1 : 0);
        dest.writeTypedList(selectedItems);
    }

    public static class Builder {
        /**
         * The builder changes one instance, and build() returns that same object, so setter calls
         * made after build() still alter options already handed out.
         */
        private MediaOptions options = new MediaOptions();

        public Builder setMultiplePhotos(boolean multiplePhotos) {
            options.multiplePhotos = multiplePhotos;
            return this;
        }

        public Builder setMultipleVideos(boolean multipleVideos) {
            options.multipleVideos = multipleVideos;
            return this;
        }

        /**
         * Photos only.
         */
        public Builder selectPhoto() {
            // Without this call both flags stay false, because no other Builder method here sets
            // them.
            options.imageEnabled = true;
            options.videoEnabled = false;
            return this;
        }

        public Builder setSelectedMedia(List<MediaItem> selectedItems) {
            // The caller's list itself is kept, not a copy.
            options.selectedItems = selectedItems;
            return this;
        }

        public MediaOptions build() {
            // A list that was never set becomes an empty ArrayList, so a built instance never
            // returns null from getSelectedItems.
            if (options.selectedItems == null) {
                options.selectedItems = new ArrayList<>();
            }
            return options;
        }
    }
}
