/*
 * Holds one particle of a particle stroke: its position and size, a random tint, a random offset
 * below the sticker's columns*rows and a random angle, all fixed when the point is created. copy
 * duplicates every field.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import java.util.Random;

public class BrushPoint implements Cloneable {
    public int angle;
    public int color;
    public int offset;
    public float size;
    public float x;
    public float y;

    @Override
    protected Object clone() {
        // Builds the copy field by field instead of calling super.clone, so there is no
        // CloneNotSupportedException path.
        return copy();
    }

    public BrushPoint() {
    }

    public BrushPoint(float x, float y, float size, StickerRes stickerRes) {
        this.x = x;
        this.y = y;
        this.color = RandomColors.pickRandomColor();
        Random random = new Random();
        // The offset lies in 0..columns*rows-1; the product must be positive, or nextInt throws
        // IllegalArgumentException.
        this.offset = random.nextInt(stickerRes.getColumns() * stickerRes.getRows());
        // The angle ends up in 0..44 or 315..359, which is within 45 degrees either side of zero,
        // with each side equally likely.
        this.angle = random.nextInt(45);
        if (random.nextInt(2) == 0) {
            this.angle += 315;
        }
        this.size = size;
    }

    /**
     * size is copied along with the other fields.
     */
    protected BrushPoint copy() {
        BrushPoint brushPoint = new BrushPoint();
        brushPoint.x = this.x;
        brushPoint.y = this.y;
        brushPoint.color = this.color;
        brushPoint.offset = this.offset;
        brushPoint.angle = this.angle;
        brushPoint.size = this.size;
        return brushPoint;
    }
}
