/*
 * Plain holder for one collage layout read from the template XML: its id, how many photo slots it
 * has, and the raw points and polygons text, kept as unparsed strings.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.d;

public class LayoutTemplate {
    private int id;
    private int slotCount;
    private String points;
    private String polygons;

    public LayoutTemplate() {
        // Empty constructor
    }

    public String getPolygons() {
        return polygons;
    }

    public void setPolygons(String polygons) {
        this.polygons = polygons;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSlotCount() {
        return slotCount;
    }

    public void setSlotCount(int slotCount) {
        this.slotCount = slotCount;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
