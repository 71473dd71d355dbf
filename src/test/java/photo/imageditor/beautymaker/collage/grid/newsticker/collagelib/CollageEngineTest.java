/*
 * Builds collages from templates and checks their geometry and rendering: TemplateManager gives
 * the templates for a photo count, PuzzleParser feeds one into a PuzzleHandler, and the resulting
 * LayoutPuzzle is set on a CollageView whose cells get solid-colour 100 x 100 bitmaps. The view is
 * then measured and laid out at 600 x 600 and drawn into a white bitmap so pixels can be checked
 * per cell. CollageConfig is sized and updated in setUp before any view exists. Touches go through
 * dispatchTouchEvent so the view's own divider-drag and photo-swap handling runs, and layout is
 * repeated after changes before cell widths are read.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.LayoutPuzzle;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.PuzzleHandler;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.PuzzleParser;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle.ThumbnailPuzzleHandler;
import photo.imageditor.beautymaker.collage.grid.template.TemplateManager;
import photo.imageditor.beautymaker.collage.grid.template.TemplateRes;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.BgManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Templates laid out on a 600 x 600 collage, driven through the collage view's own touch handling.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageEngineTest {
    /**
     * Colours are picked by cell index, so collage() works only for templates of at most four
     * cells; a fifth cell would index past this array.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static collage size must be set and applied before templates are parsed and views
        // built.
        CollageConfig.setSize(600, 600);
        CollageConfig.update(app);
    }

    private CollageView collage(int photos, int template) {
        // template is an index into the list of templates for that photo count.
        TemplateRes res = TemplateManager.getInstance(app).getTemplates(photos).get(template);
        PuzzleHandler handler = new PuzzleHandler(app);
        new PuzzleParser().parse(res.getTemplateData(), handler);
        CollageView view = new CollageView(app, null);
        view.setLayoutPuzzle(handler.getPuzzle());
        List<ImageLayout> cells = handler.getPuzzle().getImageLayouts();
        for (int i = 0; i < cells.size(); i++) {
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            cells.get(i).setImageBitmap(bitmap);
        }
        // Lays the view out so each cell gets its size before the test reads or draws it.
        layout(view);
        return view;
    }

    private static void layout(View view) {
        // Without a layout request, a second measure with the same 600 x 600 specs can be skipped
        // by the view's measure cache, so padding changes would not reach the cells.
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
    }

    private static Bitmap render(CollageView view) {
        Bitmap result = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // White shows through wherever no cell draws, which is what the gap and corner checks look
        // for.
        result.eraseColor(Color.WHITE);
        view.drawCollage(new Canvas(result), 600, 600);
        return result;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up all carry the current time as both down time and event time; each
        // event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static RectF rect(ImageLayout cell) {
        RectF rect = new RectF();
        // Fills the cell's full, unpadded location rectangle.
        cell.getLocationRect(rect);
        return rect;
    }

    @Test
    public void threePhotoTemplateTilesTheCanvasLessPaddingAndShowsEachPhoto() {
        CollageView view = collage(3, 0);
        view.setLayoutPadding(10);
        layout(view);
        List<ImageLayout> cells = view.getLayoutPuzzle().getImageLayouts();
        assertEquals(3, cells.size());
        float area = 0;
        for (ImageLayout cell : cells) {
            RectF location = rect(cell);
            RectF padded = new RectF();
            cell.getPaddedRect(padded);
            // The unpadded rectangles together must tile the canvas, 600 x 600 within one pixel,
            // while each padded rectangle is inset by 10 and sets the cell's rounded width.
            area += location.width() * location.height();
            assertEquals(location.left + 10, padded.left, 0.01);
            assertEquals(location.bottom - 10, padded.bottom, 0.01);
            assertEquals(Math.round(padded.width()), cell.getWidth());
        }
        assertEquals(600 * 600, area, 1);
        Bitmap result = render(view);
        for (int i = 0; i < 3; i++) {
            RectF location = rect(cells.get(i));
            assertEquals(COLORS[i], result.getPixel((int) location.centerX(), (int) location.centerY()));
        }
        // In this template the vertical divider starts at x 300, so (300, 150) lies in the 20 px
        // gap between cells and stays white.
        assertEquals(Color.WHITE, result.getPixel(300, 150));
    }

    @Test
    public void draggingADividerChangesTheCellsOnBothSides() {
        CollageView view = collage(3, 0);
        List<ImageLayout> cells = view.getLayoutPuzzle().getImageLayouts();
        // Pressing at x 300 grabs the divider between cell 0 and the two stacked cells 1 and 2;
        // moving 60 px right places it at 360.
        touch(view, MotionEvent.ACTION_DOWN, 300, 100);
        touch(view, MotionEvent.ACTION_MOVE, 360, 100);
        touch(view, MotionEvent.ACTION_UP, 360, 100);
        assertEquals(360, rect(cells.get(0)).right, 0.01);
        assertEquals(360, rect(cells.get(1)).left, 0.01);
        assertEquals(360, rect(cells.get(2)).left, 0.01);
        layout(view);
        // Without padding cell 0 is 360 wide and the right column 600 - 360 = 240.
        assertEquals(360, cells.get(0).getWidth(), 1);
        assertEquals(240, cells.get(1).getWidth(), 1);
        Bitmap result = render(view);
        // x 330 belonged to the right column before the drag and now falls inside cell 0.
        assertEquals(COLORS[0], result.getPixel(330, 500));
    }

    @Test
    public void draggingAPhotoOntoAnotherCellSwapsThem() {
        CollageView view = collage(4, 0);
        List<ImageLayout> cells = view.getLayoutPuzzle().getImageLayouts();
        Bitmap first = cells.get(0).getmBitmap();
        Bitmap second = cells.get(1).getmBitmap();
        // Presses in the centre of cell 0 of the four-cell grid and releases in the centre of cell
        // 1, at (450, 150).
        touch(view, MotionEvent.ACTION_DOWN, 150, 150);
        touch(view, MotionEvent.ACTION_MOVE, 450, 150);
        touch(view, MotionEvent.ACTION_MOVE, 452, 152);
        touch(view, MotionEvent.ACTION_UP, 450, 150);
        // The two cells exchange the very bitmap objects, as assertSame shows, not copies.
        assertSame(second, cells.get(0).getmBitmap());
        assertSame(first, cells.get(1).getmBitmap());
        layout(view);
        Bitmap result = render(view);
        assertEquals(COLORS[1], result.getPixel(150, 150));
        assertEquals(COLORS[0], result.getPixel(450, 150));
    }

    @Test
    public void paddingAndRoundingChangeTheCellRectanglesAndCorners() {
        CollageView view = collage(4, 0);
        ImageLayout cell = view.getLayoutPuzzle().getImageLayouts().get(0);
        // With no padding cell 0 reaches the canvas corner.
        assertEquals(Color.RED, render(view).getPixel(2, 2));
        view.setLayoutPadding(20);
        layout(view);
        RectF padded = new RectF();
        cell.getPaddedRect(padded);
        // Padding 20 insets the 300 x 300 quarter by 20 on every side, giving 20..280 and a width
        // of 280 - 20 = 260.
        assertEquals(new RectF(20, 20, 280, 280), padded);
        assertEquals(260, cell.getWidth());
        Bitmap square = render(view);
        // (10, 10) lies in the 20 px border and stays white, while (22, 22) is just inside the
        // cell.
        assertEquals(Color.WHITE, square.getPixel(10, 10));
        assertEquals(Color.RED, square.getPixel(22, 22));
        // Rounding clears the cell's corner at (22, 22) but leaves the middle of its top edge and
        // its centre red.
        view.setLayoutRound(0.1f);
        Bitmap round = render(view);
        assertEquals(Color.WHITE, round.getPixel(22, 22));
        assertEquals(Color.RED, round.getPixel(150, 22));
        assertEquals(Color.RED, round.getPixel(150, 150));
    }

    @Test
    public void everyTemplateOfEveryPhotoCountParses() {
        PuzzleParser parser = new PuzzleParser();
        // Every photo count from 1 to 20 must have templates, and each must parse into exactly
        // that many cells.
        for (int photos = 1; photos <= 20; photos++) {
            List<TemplateRes> templates = TemplateManager.getInstance(app).getTemplates(photos);
            assertFalse("no template for " + photos, templates.isEmpty());
            for (TemplateRes template : templates) {
                PuzzleHandler handler = new PuzzleHandler(app);
                parser.parse(template.getTemplateData(), handler);
                LayoutPuzzle puzzle = handler.getPuzzle();
                assertEquals(photos + "/" + template.getName(), photos, puzzle.getImageLayouts().size());
                LayoutBackground bg = puzzle.getLayoutBackground();
                if (bg != null && bg.isImageBackground()) {
                    // The template thumbnail finds it by name, the editor by index: one picture.
                    BgManager manager = BgManager.getInstance(app);
                    assertSame(manager.getRes(bg.getBackgroundIndex()), manager.findByName(bg.getBgName()));
                    assertNotNull(manager.findByName(bg.getBgName()).getIconBitmap());
                }
                // Parsing again with the thumbnail handler at 60 must give a non-interactive
                // puzzle whose cells all end within x 60, allowing 0.01 for float rounding.
                ThumbnailPuzzleHandler thumbnail = new ThumbnailPuzzleHandler(app, 60);
                parser.parse(template.getTemplateData(), thumbnail);
                assertFalse(thumbnail.getPuzzle().isInteractive());
                for (ImageLayout cell : thumbnail.getPuzzle().getImageLayouts()) {
                    assertTrue(rect(cell).right <= 60.01f);
                }
            }
        }
        // Two photos must offer more than one template.
        assertTrue(TemplateManager.getInstance(app).getTemplates(2).size() > 1);
    }
}
