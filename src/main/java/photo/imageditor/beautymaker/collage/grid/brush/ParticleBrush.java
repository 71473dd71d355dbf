package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the stroke as separate particles drawn by the StickerRes. moveTo and lineTo are
 * overridden, so path and the base points list stay empty.
 */
public class ParticleBrush extends BrushStroke {
    private StickerRes brushRes3;
    private List<BrushPoint> points2 = new ArrayList();
    private float spacing;

    public ParticleBrush(BrushResource brushResource, float f) {
        super(brushResource);
        this.brushRes3 = (StickerRes) brushResource;
        // Maps f from 0..100 onto 0.2..3.8; f = 50 gives 2.0. The same value becomes each
        // particle's size.
        this.spacing = ((f / 100.0f) * 3.6f) + 0.2f;
    }

    @Override
    public void moveTo(float f, float f2) {
        this.points2.add(new BrushPoint(f, f2, this.spacing, this.brushRes3));
    }

    public float getBrushSize() {
        return this.spacing * this.brushRes3.getSize();
    }

    public List<BrushPoint> getBrushPoints() {
        return this.points2;
    }

    // adds a particle only once the pointer is far enough from the last one
    @Override
    public boolean addPointIfFar(float f, float f2, float f3) {
        float f4;
        // With random rotation the minimum gap is 0.2 × size × spacing, otherwise 0.8. Size 100,
        // spacing 2 and random rotation need more than 40 px, so the squared distance must exceed
        // 1600. moveTo must come first, or get(-1) throws.
        if (this.brushRes3.randomRotation) {
            f4 = this.brushRes3.getSize() * 0.2f * this.spacing;
        } else {
            f4 = this.brushRes3.getSize() * 0.8f * this.spacing;
        }
        BrushPoint brushPoint = (BrushPoint) this.points2.get(this.points2.size() - 1);
        float f5 = f2 - brushPoint.y;
        float f6 = f - brushPoint.x;
        float f7 = (f6 * f6) + (f5 * f5);
        boolean z = f7 > f4 * f4;
        if (z) {
            lineTo(f, f2);
        }
        return z;
    }

    @Override
    public void lineTo(float f, float f2) {
        this.points2.add(new BrushPoint(f, f2, this.spacing, this.brushRes3));
    }

    @Override
    public void draw(Canvas canvas) {
        for (BrushPoint brushPoint : this.points2) {
            this.brushRes3.draw(canvas, brushPoint.x, brushPoint.y, brushPoint.color, brushPoint.offset, brushPoint.angle, 0, brushPoint.size);
        }
    }

    @Override
    public BrushStroke scaleCopy(float f, float f2, float f3) {
        // Returns the same instance, so points are not rescaled.
        return this;
    }
}
