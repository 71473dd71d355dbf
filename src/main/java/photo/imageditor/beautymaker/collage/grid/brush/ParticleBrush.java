/*
 * Paints a trail of sticker particles instead of a line. moveTo places the first BrushPoint, and
 * addPointIfFar adds more only after the pointer has moved a minimum gap. draw asks the StickerRes
 * to paint each point with its own color, offset, angle and size. The inherited path and point
 * list stay empty, because moveTo and lineTo are overridden without calling super.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class ParticleBrush extends BrushStroke {
    private StickerRes stickerRes;
    private List<BrushPoint> particles = new ArrayList();
    private float spacing;

    public ParticleBrush(BrushResource brushResource, float sizePercent) {
        super(brushResource);
        // The resource must be a StickerRes, or this cast throws ClassCastException.
        this.stickerRes = (StickerRes) brushResource;
        // Maps sizePercent from 0..100 onto 0.2..3.8; 50 gives 2.0. The same value becomes each
        // particle's size.
        this.spacing = ((sizePercent / 100.0f) * 3.6f) + 0.2f;
    }

    @Override
    public void moveTo(float x, float y) {
        // Must run before addPointIfFar, which reads the last particle and throws on an empty
        // list.
        this.particles.add(new BrushPoint(x, y, this.spacing, this.stickerRes));
    }

    public float getBrushSize() {
        return this.spacing * this.stickerRes.getSize();
    }

    public List<BrushPoint> getBrushPoints() {
        return this.particles;
    }

    // adds a particle only once the pointer is far enough from the last one
    @Override
    public boolean addPointIfFar(float x, float y, float f3) {
        // Example: a sticker size of 100 and a spacing of 2.0 give a 40 px gap with random
        // rotation and a 160 px gap without it.
        float minGap;
        if (this.stickerRes.randomRotation) {
            minGap = this.stickerRes.getSize() * 0.2f * this.spacing;
        } else {
            minGap = this.stickerRes.getSize() * 0.8f * this.spacing;
        }
        BrushPoint brushPoint = this.particles.get(this.particles.size() - 1);
        float dy = y - brushPoint.y;
        float dx = x - brushPoint.x;
        // Squared distances are compared, so no square root is needed.
        float distanceSquared = (dx * dx) + (dy * dy);
        boolean far = distanceSquared > minGap * minGap;
        if (far) {
            lineTo(x, y);
        }
        return far;
    }

    @Override
    public void lineTo(float x, float y) {
        this.particles.add(new BrushPoint(x, y, this.spacing, this.stickerRes));
    }

    @Override
    public void draw(Canvas canvas) {
        for (BrushPoint brushPoint : this.particles) {
            // Points are drawn in the order they were added, so later particles overlap earlier
            // ones.
            this.stickerRes.draw(canvas, brushPoint.x, brushPoint.y, brushPoint.color, brushPoint.offset, brushPoint.angle, 0, brushPoint.size);
        }
    }

    @Override
    public BrushStroke scaleCopy(float scale, float f2, float f3) {
        // Returns this same stroke; the arguments are ignored.
        return this;
    }
}
