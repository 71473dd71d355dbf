/*
 * Pairs a media id with a file path; identity rests on the id alone.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.d;

public class PhotoPath {
    private int id;
    private String path;

    public PhotoPath(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public PhotoPath() {
        super();
    }

    /**
     * Two entries with the same id are equal even if their paths differ.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        if(!(o instanceof PhotoPath)) {
            return false;
        }

        PhotoPath p = (PhotoPath) o;

        return id == p.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
