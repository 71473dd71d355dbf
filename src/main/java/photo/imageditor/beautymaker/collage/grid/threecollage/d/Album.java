/*
 * Holds one image bucket: its id and name, a cover path, a timestamp and the photos in it. Two
 * albums are equal when bucket id and name match, so a throwaway instance with only those two set
 * can find an existing entry in a list.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.d;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for storing album information.
 */
public class Album {
    private String bucketId;
    private String coverPath;
    private String bucketName;
    private long dateAdded;
    private List<PhotoPath> photos = new ArrayList<>();

    /**
     * Cover path, date and photos play no part, so albums holding different photos still count as
     * the same bucket.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        if(!(o instanceof Album)) {
            return false;
        }

        Album album = (Album) o;

        if(!bucketId.equals(album.bucketId)) {
            return false;
        }
        return bucketName.equals(album.bucketName);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal albums give equal hashes.
        return bucketId.hashCode() * 31 + bucketName.hashCode();
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    /**
     * Returns the live list, so callers that change it change the album.
     */
    public List<PhotoPath> getPhotos() {
        return photos;
    }

    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>(photos.size());
        for (PhotoPath photo: photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    public void addPhoto(int id, String path) {
        photos.add(new PhotoPath(id, path));
    }

    public int getPhotoCount() {
        return photos == null ? 0 : photos.size();
    }
}
