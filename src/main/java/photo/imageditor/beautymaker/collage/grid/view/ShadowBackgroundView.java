/*
 * Draws a drop shadow behind each image cell of a collage puzzle, choosing for every cell one of
 * four reusable shape drawers according to the cell's layout draw type. onDraw works in this
 * view's own coordinates, offset by its padding and using one shared ShadowParams.
 * drawShadowedLayouts maps each cell through a translate-then-scale matrix and DisplayUtils.scale
 * onto another canvas, with shadow parameters rescaled per cell. Both loops share the mutable
 * currentShape, the rect drawer's corner radius and the drawers' setup state, so each cell's
 * setShape call must come before makeSquare, setup and setPath. setPuzzle must be called before
 * drawShadowedLayouts, which reads the puzzle without a null check.
 */
package photo.imageditor.beautymaker.collage.grid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.shadow.OvalShapeDrawer;
import photo.imageditor.beautymaker.collage.grid.shadow.PathShapeDrawer;
import photo.imageditor.beautymaker.collage.grid.shadow.RectShapeDrawer;
import photo.imageditor.beautymaker.collage.grid.shadow.ShadowDepth;
import photo.imageditor.beautymaker.collage.grid.shadow.ShadowParams;
import photo.imageditor.beautymaker.collage.grid.shadow.ShapeDrawer;
import photo.imageditor.beautymaker.collage.grid.shadow.SpecialPathShapeDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.DisplayUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.OvalLayoutDraw;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.PaddedLayoutDraw;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.PathLayoutDraw;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.LayoutPuzzle;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.LinePathImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ShapePathImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.SpecialShapePathImageLayout;

public class ShadowBackgroundView extends View {

    /**
     * Always points at one of the four drawer instances below and is reassigned for every cell in
     * both draw loops; it starts as the rect drawer.
     */
    private ShapeDrawer currentShape = null;

    private OvalShapeDrawer ovalShape;
    private RectShapeDrawer rectShape;
    private PathShapeDrawer pathShape;
    private SpecialPathShapeDrawer specialPathShape;
    /**
     * Shadow settings at Depth3, used as they stand by onDraw; drawShadowedLayouts builds its own
     * scaled copy per cell and leaves this one untouched.
     */
    private ShadowParams shadowParams;

    /**
     * Reused by every onDraw pass so no RectF is allocated per cell; getPaddedRect overwrites it
     * at the start of each iteration.
     */
    private RectF bounds;

    private LayoutPuzzle puzzle;

    /**
     * Multiplied by puzzleScale and converted through DisplayUtils to give the rect drawer's
     * corner radius in both draw paths.
     */
    private float layoutRound = 0.f;
    /**
     * Holds the DisplayUtils default until setPuzzle copies the puzzle's own scale.
     */
    private float puzzleScale = DisplayUtils.defaultScale;
    private float pathStrokeWidth;

    /**
     * Called from both constructors; every draw path dereferences rectShape, shadowParams and
     * currentShape, so these must exist before the first draw.
     */
    private void initShapes() {
        shadowParams = new ShadowParams();
        shadowParams.applyDepth(getContext(), ShadowDepth.Depth3);
        ovalShape = new OvalShapeDrawer();
        rectShape = new RectShapeDrawer();
        pathShape = new PathShapeDrawer();
        specialPathShape = new SpecialPathShapeDrawer(getContext());
        currentShape = rectShape;
        bounds = new RectF();
    }

    public ShadowBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShapes();
    }

    public ShadowBackgroundView(Context context) {
        super(context);
        initShapes();
    }

    /**
     * true selects the rect drawer and false the oval drawer; this overload can never select a
     * path drawer.
     */
    @Deprecated
    public void setShape(final boolean isRect) {
        if (isRect) {
            if (!(currentShape instanceof RectShapeDrawer)) {
                currentShape = rectShape;
            }
        } else {
            if (!(currentShape instanceof OvalShapeDrawer)) {
                currentShape = ovalShape;
            }
        }
    }

    public enum ShapeType {
        RECT, OVAL, PATH, SPECIAL_PATH
    }

    /**
     * Each drawer exists once, so the instanceof guard only skips a redundant assignment; a null
     * type matches no branch and leaves currentShape unchanged.
     */
    public void setShape(final ShapeType type) {
        if (type == ShapeType.RECT) {
            if (!(currentShape instanceof RectShapeDrawer)) {
                currentShape = rectShape;
            }
        } else if (type == ShapeType.OVAL) {
            if (!(currentShape instanceof OvalShapeDrawer)) {
                currentShape = ovalShape;
            }
        } else if (type == ShapeType.PATH) {
            if (!(currentShape instanceof PathShapeDrawer)) {
                currentShape = pathShape;
            }
        } else if (type == ShapeType.SPECIAL_PATH) {
            if (!(currentShape instanceof SpecialPathShapeDrawer)) {
                currentShape = specialPathShape;
            }

        }

    }

    /**
     * A null puzzle throws here because getScale is read at once; the scale is captured now, so a
     * later scale change is only seen after calling this again.
     */
    public void setPuzzle(LayoutPuzzle puzzle) {
        this.puzzle = puzzle;
        this.puzzleScale = puzzle.getScale();
    }

    /**
     * Nothing here calls invalidate, so the new radius shows only on the next draw.
     */
    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
    }

    /**
     * Applied only to the special-path drawer, just before its setup in onDraw.
     */
    public void setPathStrokeWidth(float pathStrokeWidth) {
        this.pathStrokeWidth = pathStrokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a puzzle no shadows are drawn.
        if (puzzle == null)
            return;
        for (ImageLayout layout : puzzle.getImageLayouts()) {
            // getPaddedRect fills puzzle-space bounds; the view padding is then added, e.g. a cell
            // spanning 0..100 with left padding 10 becomes 10..110.
            layout.getPaddedRect(bounds);
            bounds.left = bounds.left + getPaddingLeft();
            bounds.right = bounds.right + getPaddingLeft();
            bounds.top = bounds.top + getPaddingTop();
            bounds.bottom = bounds.bottom + getPaddingTop();
            // corner radius for rectangular shadows
            rectShape.setCornerRadius(DisplayUtils.getInstance().toRoundRadius(puzzleScale * layoutRound));

            // PaddedLayoutDraw is tested first, so a draw type matching several of these checks
            // gets the special path; anything unmatched falls back to the rect drawer.
            if (layout.getLayoutDraw() instanceof PaddedLayoutDraw) {
                setShape(ShapeType.SPECIAL_PATH);
            } else if (layout.getLayoutDraw() instanceof OvalLayoutDraw) {
                setShape(ShapeType.OVAL);
            } else if (layout.getLayoutDraw() instanceof PathLayoutDraw) {
                setShape(ShapeType.PATH);
            } else {
                setShape(ShapeType.RECT);
            }
            // Must follow setShape because makeSquare decides from currentShape whether to change
            // the bounds.
            makeSquare(bounds);
            if (currentShape instanceof SpecialPathShapeDrawer) {
                ((SpecialPathShapeDrawer)currentShape).setStrokeWidth(pathStrokeWidth);
            }
            // Bounds are truncated to int, e.g. a left of 10.7 becomes 10.
            currentShape.setup(shadowParams, (int) bounds.left,
                    (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            // The path is assigned after setup, so it replaces whatever setup prepared for this
            // drawer.
            if (currentShape instanceof PathShapeDrawer && layout instanceof LinePathImageLayout) {
                ((PathShapeDrawer)currentShape).setPath(((LinePathImageLayout)layout).getPath());
            }

            if (currentShape instanceof PathShapeDrawer && layout instanceof ShapePathImageLayout) {
                ((PathShapeDrawer)currentShape).setPath(((ShapePathImageLayout)layout).getDrawPath());
            }

            if (currentShape instanceof SpecialPathShapeDrawer && layout instanceof SpecialShapePathImageLayout) {
                ((SpecialPathShapeDrawer)currentShape).setPath(((SpecialShapePathImageLayout)layout).getDrawPath());
            }

            // The same drawer instance may draw many cells, so each cell's state must be fully set
            // above before this call.
            currentShape.draw(canvas);
        }
    }

    /**
     * Switches the given view to a software layer where the API level supports it.
     *
     * @param view the view to switch
     */
    public void setSoftwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Maps cells onto another canvas: sx and sy scale the axes, w offsets coordinates, and the
     * xMin/xMax and yMin/yMax pairs are passed to DisplayUtils.scale for x and y respectively.
     */
    public void drawShadowedLayouts(final Canvas canvas,
                                    final float sx,
                                    final float sy,
                                    final float w,
                                    final int xMin,
                                    final int yMin,
                                    final int xMax,
                                    final int yMax) {

        DisplayUtils displayUtils = DisplayUtils.getInstance();
        Matrix matrix = new Matrix();
        // postTranslate then postScale maps a point p to (p + w/2) * s, e.g. w=20, sx=2, x=10
        // gives (10+10)*2 = 40.
        matrix.postTranslate(w / 2, w / 2);
        matrix.postScale(sx, sy);
        RectF layoutBounds = new RectF();

        // puzzle is read without a null check, so setPuzzle must have been called first.
        for (ImageLayout layout : puzzle.getImageLayouts()) {
            layout.getPaddedRect(layoutBounds);
            matrix.mapRect(layoutBounds);

            // Each edge of the matrix-mapped rect goes through DisplayUtils.scale, x edges with
            // the x pair and y edges with the y pair.
            RectF absolutePadding = new RectF(DisplayUtils.scale(layoutBounds.left, xMin, xMax),
                    DisplayUtils.scale(layoutBounds.top, yMin, yMax),
                    DisplayUtils.scale(layoutBounds.right, xMin, xMax),
                    DisplayUtils.scale(layoutBounds.bottom, yMin, yMax));


            // corner radius for rectangular shadows
            rectShape.setCornerRadius(displayUtils.toRoundRadiusForSize(puzzleScale * layoutRound,
                    Math.max(canvas.getWidth(), canvas.getHeight())));

            // Same draw-type to shape mapping and check order as onDraw.
            if (layout.getLayoutDraw() instanceof PaddedLayoutDraw) {
                setShape(ShapeType.SPECIAL_PATH);
            } else if (layout.getLayoutDraw() instanceof OvalLayoutDraw) {
                setShape(ShapeType.OVAL);
            } else if (layout.getLayoutDraw() instanceof PathLayoutDraw) {
                setShape(ShapeType.PATH);
            } else {
                setShape(ShapeType.RECT);
            }

            // Runs after setShape so only oval cells are squared.
            makeSquare(absolutePadding);

            // Set for every cell whatever its shape, so the special drawer always has the current
            // xMin and yMin.
            specialPathShape.setCanvasSize(xMin, yMin);
            // A fresh ShadowParams per cell keeps the blur and offset rescaling from compounding
            // across cells and from touching the shared shadowParams used by onDraw.
            ShadowParams thisShadowParams = new ShadowParams();
            thisShadowParams.applyDepth(getContext(), ShadowDepth.Depth3);
            thisShadowParams.topShadowBlur = DisplayUtils.scale(thisShadowParams.topShadowBlur, yMin, getHeight());
            thisShadowParams.topShadowOffset = DisplayUtils.scale(thisShadowParams.topShadowOffset, yMin, getHeight());
            thisShadowParams.bottomShadowBlur = DisplayUtils.scale(thisShadowParams.bottomShadowBlur, yMin, getHeight());
            thisShadowParams.bottomShadowOffset = DisplayUtils.scale(thisShadowParams.bottomShadowOffset, yMin, getHeight());
            // Plain rect and oval cells keep this setup; the path branches below redo it with
            // origin 0,0 and the mapped right and bottom as extent.
            currentShape.setup(thisShadowParams, (int) absolutePadding.left,
                    (int) absolutePadding.top, (int) absolutePadding.right, (int) absolutePadding.bottom);

            if (currentShape instanceof PathShapeDrawer && layout instanceof LinePathImageLayout) {
                currentShape.setup(thisShadowParams, 0, 0, (int) absolutePadding.right, (int) absolutePadding.bottom);
                // create the path
                Path path = new Path();
                LinePathImageLayout tempLayout = ((LinePathImageLayout)layout);
                // A layout round of 0 builds a straight polygon from the vertex list; otherwise
                // the bezier point list is used.
                if (tempLayout.getLayoutRound() == 0) {
                    Boolean isMoveFlag = true;
                    for (PointF vertexPoint : tempLayout.getVertexPointList()) {
                        // Each vertex is offset by w and scaled, e.g. w=20, sx=2 and a scaled
                        // value of 50 give 20 + 50*2 = 120.
                        float x = w + DisplayUtils.scale(vertexPoint.x, xMin, xMax) * sx;
                        float y = w + DisplayUtils.scale(vertexPoint.y, xMin, xMax) * sx;   // sx not sy
                        if (isMoveFlag) {
                            isMoveFlag = false;
                            path.moveTo(x, y);
                        }
                        Log.i("MyData", "name "+((LinePathImageLayout)layout).getName() + " x "+x + " y "+y);
                        path.lineTo(x, y);
                    }
                } else {
                    Boolean isMoveFlag = true;
                    List<PointF> pointList = tempLayout.getBezierPointList();
                    // Points are read in triples: i is the anchor joined by a line, i+1 the quad
                    // control point and i+2 its end; a list size not divisible by 3 makes get
                    // throw IndexOutOfBoundsException.
                    for (int i = 0; i < pointList.size(); i += 3) {
                        float x, y;
                        x = w + DisplayUtils.scale(pointList.get(i).x, xMin, xMax) * sx;
                        y = w + DisplayUtils.scale(pointList.get(i).y, xMin, xMax) * sx;      // sx not sy
                        if (isMoveFlag) {
                            isMoveFlag = false;
                            path.moveTo(x, y);
                        }
                        path.lineTo(x, y);

                        path.quadTo(w + DisplayUtils.scale(pointList.get(i + 1).x, xMin, xMax) * sx,
                                w + DisplayUtils.scale(pointList.get(i + 1).y, xMin, xMax) * sx,
                                w + DisplayUtils.scale(pointList.get(i + 2).x, xMin, xMax) * sx,
                                w + DisplayUtils.scale(pointList.get(i + 2).y, xMin, xMax) * sx);
                    }
                }
                // Closing joins the last point back to the first so the shadow is a filled
                // outline.
                path.close();

                ((PathShapeDrawer)currentShape).setPath(path);
            } else if (currentShape instanceof PathShapeDrawer && layout instanceof ShapePathImageLayout) {
                currentShape.setup(thisShadowParams, 0, 0, (int) absolutePadding.right, (int) absolutePadding.bottom);

                ShapePathImageLayout tempLayout = ((ShapePathImageLayout)layout);
                Path path = new Path(tempLayout.getDrawPath());
                RectF padding = new RectF();
                tempLayout.getPaddedRect(padding);
                // One uniform factor for both axes, e.g. xMin 1080, xMax 540 and sx 1 give 2.
                float scale = xMin * sx / xMax;
                Matrix mshape = new Matrix();
                mshape.setScale(scale, scale);
                // Scale is set first and translation added after, so the path is resized about its
                // own origin and then moved to the mapped padded-rect corner.
                mshape.postTranslate(w + DisplayUtils.scale(padding.left, xMin, xMax) * sx, w + DisplayUtils.scale(padding.top, yMin, yMax) * sy);
                path.transform(mshape);
                path.close();

                ((PathShapeDrawer)currentShape).setPath(path);
            } else if (currentShape instanceof SpecialPathShapeDrawer && layout instanceof SpecialShapePathImageLayout) {
                currentShape.setup(thisShadowParams, 0, 0, (int) absolutePadding.right, (int) absolutePadding.bottom);

                SpecialShapePathImageLayout tempLayout = ((SpecialShapePathImageLayout)layout);
                Path path = new Path(tempLayout.getDrawPath());
                RectF padding = new RectF();
                tempLayout.getPaddedRect(padding);
                // Same uniform factor and placement as the shape-path branch above.
                float scale = xMin * sx / xMax;
                Matrix mshape = new Matrix();
                mshape.setScale(scale, scale);
                mshape.postTranslate(w + DisplayUtils.scale(padding.left, xMin, xMax) * sx, w + DisplayUtils.scale(padding.top, yMin, yMax) * sy);
                // The copy made from getDrawPath is transformed, so the layout's own path keeps
                // its coordinates.
                path.transform(mshape);
                path.close();

                ((PathShapeDrawer)currentShape).setPath(path);
            }
            // Special-path cells skip the drawer's draw and instead paint a blurred alpha mask of
            // the drawer's shadow bitmap at alpha 80 of 255 with a blur radius of 15.
            if (currentShape instanceof SpecialPathShapeDrawer) {
                Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                blurPaint.setAlpha(80);
                BlurMaskFilter blurFilter = new BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL);
                blurPaint.setMaskFilter(blurFilter);
                int[] offset = new int[2];
                // extractAlpha writes into offset where the blurred mask sits relative to the
                // source bitmap.
                Bitmap blurBitmap = ((SpecialPathShapeDrawer)currentShape).createShadowBitmap(2.f)
                        .extractAlpha(blurPaint, offset);

                // The canvas is shifted by the converted offset before drawing and shifted back
                // after, so later cells draw with the canvas translation unchanged.
                canvas.translate(-DensityUtil.dpToPx(getContext(), offset[0]), -DensityUtil.dpToPx(getContext(), offset[1]));
                canvas.drawBitmap(blurBitmap, 0.f, 0.f, blurPaint);
                canvas.translate(DensityUtil.dpToPx(getContext(), offset[0]), DensityUtil.dpToPx(getContext(), offset[1]));
            } else {
                currentShape.draw(canvas);
            }
        }
    }

    // shrinks the longer side so an oval shadow becomes a circle
    private void makeSquare(RectF bounds) {
        // Only the oval drawer is squared; every other shape keeps its bounds.
        if (currentShape != ovalShape) {
            return;
        }
        // The longer side shrinks evenly around the centre, e.g. a 100x160 rect gives spread 30,
        // top +30 and bottom -30, leaving 100x100; equal sides give spread 0.
        if (bounds.width() < bounds.height()) {
            float spread = (bounds.height() - bounds.width()) / 2.f;
            bounds.top += spread;
            bounds.bottom -= spread;
        } else {
            float spread = (bounds.width() - bounds.height()) / 2.f;
            bounds.left += spread;
            bounds.right -= spread;
        }
    }

}
