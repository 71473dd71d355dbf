/*
 * Holds a media type code and a content URI, and writes both to a Parcel so a pick can travel in a
 * Bundle or Intent. Hashing looks at the URI alone, matching equals.
 */
package photo.imageditor.beautymaker.collage.grid.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked photo (type 1) or video (type 2). Two items are equal when their URIs are equal, so a
 * list's contains() finds a picture picked again.
 */
public class MediaItem implements Parcelable {

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            // Reads back in the order writeToParcel wrote: the int type first, then the URI,
            // loaded with Uri's class loader.
            return new MediaItem(in.readInt(), (Uri) in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    private int type;
    private Uri uri;

    public MediaItem(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        Uri other = ((MediaItem) o).uri;
        // The type is ignored here, so a photo and a video with the same URI count as equal. A
        // null URI equals only another null URI.
        return uri == null ? other == null : uri.equals(other);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the URI's hash, or 0 when it is null, so HashSet and HashMap
        // lookups agree with list contains().
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(uri, flags);
    }
}
