/*
 * Builds a LayoutPuzzle while a SAX parser walks a template. startDocument makes a new puzzle and
 * clears the points and slanted dividers left from any earlier parse. Each startElement scales
 * template units to target px and adds a background, point, cell, slanted divider or sticker.
 * endDocument hands over the points and slanted dividers and derives the straight dividers from
 * the cell rects. The puzzle element must come before anything with coordinates, since it sets the
 * scale and round mode. A point must come before any layout or line that names it, because names
 * are looked up in the map when the element is read.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle;

import android.app.Application;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.CollageConfig;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.DisplayUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.ImageExtras;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.LayoutBackground;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.OvalLayoutDraw;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.PathLayoutDraw;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.RoundLayoutDraw;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.HorizontalBorder;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.HorizontalLine;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.LinePathImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.LinePoint;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.PathLine;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.ShapePathImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.SpecialShapePathImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.StickerImageLayout;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.VerticalBorder;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.VerticalLine;

/**
 * Builds a LayoutPuzzle at the collage canvas size (CollageConfig) from a template:
 * <pre>
 * &lt;puzzle width="100" height="100" round="cell"&gt;     template units; round="cell" sizes corners per cell
 *   &lt;background type="blur" image="1"/&gt;              or type="image" index="4" name="2"
 *   &lt;layout rect="0,0,50,100"/&gt;                       a plain cell: left, top, right, bottom
 *   &lt;layout rect="..." shape="oval|round" round="0.3"/&gt;
 *   &lt;layout rect="..." shape="path|special" path="M50,0 L100,100 L0,100 Z"/&gt;  in a 100 by 100 box
 *   &lt;layout ... index="2" hflip="true" vflip="true"/&gt;  fixed photo (1-based) and mirroring
 *   &lt;point name="a" x="60" y="0"/&gt;                    a corner shared by slanted cells
 *   &lt;layout points="tl a b bl"/&gt;                       a slanted cell through named points
 *   &lt;line from="a" to="b" through="c"/&gt;               a slanted divider, keeping c on it
 *   &lt;sticker rect="..." src="asset/path.png"/&gt;
 * &lt;/puzzle&gt;
 * </pre>
 * The straight dividers are found from the cells: wherever cells meet along a line inside the
 * canvas, that line can be dragged.
 */
public class PuzzleHandler extends DefaultHandler {
    /**
     * Context handed to every cell and sticker view made here.
     */
    protected Application application;
    protected LayoutPuzzle puzzle;
    /**
     * Template units to px; stays 1 until a puzzle element sets it.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    private float width;
    private float height;
    /**
     * Named points for lookup by layouts and lines; pointList keeps them in document order.
     */
    private final Map<String, LinePoint> points = new HashMap<>();
    private final List<LinePoint> pointList = new ArrayList<>();
    private final List<PathLine> pathLines = new ArrayList<>();

    public PuzzleHandler(Application application) {
        this.application = application;
    }

    public LayoutPuzzle getPuzzle() {
        return puzzle;
    }

    /**
     * The size in px the template is laid out at.
     */
    protected float getTargetWidth() {
        return CollageConfig.width;
    }

    protected float getTargetHeight() {
        return CollageConfig.height;
    }

    protected boolean isInteractive() {
        return true;
    }

    @Override
    public void startDocument() {
        puzzle = new LayoutPuzzle();
        puzzle.setInteractive(isInteractive());
        // Clearing here lets one handler parse several templates without points or lines leaking
        // between them.
        points.clear();
        pointList.clear();
        pathLines.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // localName is empty when the parser is not namespace-aware, so the qualified name is used
        // instead.
        String tag = localName == null || localName.isEmpty() ? qName : localName;
        if ("puzzle".equals(tag)) {
            width = getTargetWidth();
            height = getTargetHeight();
            // A missing width or height counts as 100: a 1080 px target gives scaleX 10.8, so rect
            // 0,0,50,100 becomes 0,0,540,1080.
            scaleX = width / floatOf(attributes, "width", 100);
            scaleY = height / floatOf(attributes, "height", 100);
            // Only the exact value cell switches mode; anything else keeps ROUND_CANVAS.
            if ("cell".equals(attributes.getValue("round"))) {
                puzzle.setRoundMode(LayoutPuzzle.ROUND_CELL);
            }
            DisplayUtils du = DisplayUtils.getInstance();
            // The larger target side over the larger of the DisplayUtils maximum sizes.
            puzzle.setScale(Math.max(width, height) / Math.max(du.getMaxWidth(), du.getMaxHeight()));
        } else if ("background".equals(tag)) {
            puzzle.setLayoutBackground(new LayoutBackground(attributes.getValue("type"),
                    (int) floatOf(attributes, "image", 0), (int) floatOf(attributes, "index", 0),
                    attributes.getValue("name")));
        } else if ("point".equals(tag)) {
            // The point's bounds are the whole target canvas.
            LinePoint point = new LinePoint(attributes.getValue("name"),
                    floatOf(attributes, "x", 0) * scaleX, floatOf(attributes, "y", 0) * scaleY,
                    new RectF(0, 0, width, height), DisplayUtils.getInstance().dp2px(16));
            points.put(point.getName(), point);
            pointList.add(point);
        } else if ("layout".equals(tag)) {
            addLayout(attributes);
        } else if ("line".equals(tag)) {
            // from and to name earlier points; through may list several names split on whitespace,
            // so "c d" keeps both c and d on the line.
            PathLine line = new PathLine(points.get(attributes.getValue("from")), points.get(attributes.getValue("to")));
            String through = attributes.getValue("through");
            if (through != null) {
                for (String name : through.trim().split("\\s+")) {
                    line.addPointOnLine(points.get(name));
                }
            }
            pathLines.add(line);
        } else if ("sticker".equals(tag)) {
            // A sticker's rect is scaled like a cell's, and its src path is used as given.
            puzzle.getStickerLayouts().add(new StickerImageLayout(application, attributes.getValue("src"),
                    rectOf(attributes.getValue("rect"))));
        }
    }

    private void addLayout(Attributes attributes) {
        // Cells are numbered in document order from 0, which gives both their order and their
        // names cell0, cell1 and so on.
        int order = puzzle.getImageLayouts().size();
        String shape = attributes.getValue("shape");
        ImageLayout layout;
        // A points attribute wins: rect and shape are then ignored and the cell follows the named
        // corners.
        if (attributes.getValue("points") != null) {
            List<LinePoint> corners = new ArrayList<>();
            for (String name : attributes.getValue("points").trim().split("\\s+")) {
                corners.add(points.get(name));
            }
            layout = new LinePathImageLayout(application, corners, new RectF(0, 0, width, height));
            // PathLayoutDraw gets the cell's own path object, so it follows the corners as they
            // move.
            layout.setLayoutDraw(new PathLayoutDraw(layout, ((LinePathImageLayout) layout).getPath()));
        } else {
            RectF rect = rectOf(attributes.getValue("rect"));
            if ("path".equals(shape)) {
                layout = new ShapePathImageLayout(application, PathParser.createPathFromPathData(attributes.getValue("path")));
            } else if ("special".equals(shape)) {
                // A special cell gets no layout draw below, because its constructor already
                // installs a PaddedLayoutDraw.
                layout = new SpecialShapePathImageLayout(application, PathParser.createPathFromPathData(attributes.getValue("path")));
            } else {
                layout = new ImageLayout(application);
            }
            layout.setLocationRect(rect);
            if ("path".equals(shape)) {
                // getDrawPath rewrites one path object, so the draw keeps seeing the shape as the
                // cell changes size.
                layout.setLayoutDraw(new PathLayoutDraw(layout, ((ShapePathImageLayout) layout).getDrawPath()));
            } else if ("oval".equals(shape)) {
                layout.setLayoutDraw(new OvalLayoutDraw(layout));
            } else if ("round".equals(shape)) {
                RoundLayoutDraw round = new RoundLayoutDraw(layout);
                // A round shape with no round attribute uses 0.2; the mode comes from the puzzle
                // element read earlier.
                round.setRound(floatOf(attributes, "round", 0.2f));
                round.setRoundMode(puzzle.getRoundMode());
                layout.setLayoutDraw(round);
            }
        }
        RectF location = new RectF();
        layout.getLocationRect(location);
        layout.setName("cell" + order);
        layout.setOrder(order);
        // Uses the longer side: a 540 by 1080 cell gets 1080.
        layout.setImageSize((int) Math.max(location.width(), location.height()));
        layout.setLayoutPuzzle(puzzle);
        // Index 0 when absent; a flip is on only for the exact value true.
        layout.setImageExtras(new ImageExtras((int) floatOf(attributes, "index", 0),
                "true".equals(attributes.getValue("hflip")), "true".equals(attributes.getValue("vflip"))));
        puzzle.getImageLayouts().add(layout);
    }

    @Override
    public void endDocument() {
        // Handed over only when any point exists, so templates without points leave both lists
        // null. Copies keep them intact when the next parse clears the handler's lists.
        if (!pointList.isEmpty()) {
            puzzle.setLinePoints(new ArrayList<>(pointList));
            puzzle.setPathLines(new ArrayList<>(pathLines));
        }
        // Runs last because dividers depend on every cell's final rect.
        findDividers();
    }

    /**
     * Every run of straight cell edges inside the canvas that has cells on both sides becomes a
     * divider. Dividers ending on a crossing divider are linked to it so their ends follow it.
     */
    private void findDividers() {
        // Every straight divider's drag area reaches 10 dp on each side of its edge.
        float half = DisplayUtils.getInstance().dp2px(10);
        List<ImageLayout> cells = new ArrayList<>();
        for (ImageLayout layout : puzzle.getImageLayouts()) {
            // Slanted cells are left out; their edges move through PathLines instead.
            if (!(layout instanceof LinePathImageLayout)) {
                cells.add(layout);
            }
        }
        List<float[]> hSpans = new ArrayList<>();
        List<float[]> vSpans = new ArrayList<>();
        for (List<ImageLayout[]> group : edgeGroups(cells, true)) {
            float[] span = span(group, true);
            HorizontalLine line = new HorizontalLine("h" + puzzle.getHorizontalLines().size(),
                    new RectF(span[1], span[0] - half, span[2], span[0] + half));
            for (ImageLayout[] pair : group) {
                if (pair[0] != null) line.addTopLayout(pair[0]);
                if (pair[1] != null) line.addBottomLayout(pair[1]);
            }
            puzzle.getHorizontalLines().add(line);
            puzzle.getHorizontalBorders().add(new HorizontalBorder(line));
            hSpans.add(span);
        }
        for (List<ImageLayout[]> group : edgeGroups(cells, false)) {
            float[] span = span(group, false);
            VerticalLine line = new VerticalLine("v" + puzzle.getVerticalLines().size(),
                    new RectF(span[0] - half, span[1], span[0] + half, span[2]));
            for (ImageLayout[] pair : group) {
                if (pair[0] != null) line.addLeftLayout(pair[0]);
                if (pair[1] != null) line.addRightLayout(pair[1]);
            }
            puzzle.getVerticalLines().add(line);
            puzzle.getVerticalBorders().add(new VerticalBorder(line));
            vSpans.add(span);
        }
        // Index i matches line i, since spans and lines were added together in one order.
        for (int i = 0; i < hSpans.size(); i++) {
            float[] h = hSpans.get(i);
            HorizontalLine hLine = puzzle.getHorizontalLines().get(i);
            for (int j = 0; j < vSpans.size(); j++) {
                float[] v = vSpans.get(j);
                VerticalLine vLine = puzzle.getVerticalLines().get(j);
                // The vertical divider must cross strictly inside this horizontal run, 0.5 px in
                // from its ends. If it ends on the run from above it is linked as a top entry: h
                // at y 540 over 0..1080 and v at x 540 over 0..540 gives v[2] 540, so v is a top
                // entry of h.
                if (v[0] > h[1] + 0.5f && v[0] < h[2] - 0.5f) {
                    if (near(v[2], h[0])) hLine.addTopLayout(vLine);
                    if (near(v[1], h[0])) hLine.addBottomLayout(vLine);
                }
                // The same test the other way: a horizontal divider ending on this vertical one
                // from the left or right is linked to that side.
                if (h[0] > v[1] + 0.5f && h[0] < v[2] - 0.5f) {
                    if (near(h[2], v[0])) vLine.addLeftLayout(hLine);
                    if (near(h[1], v[0])) vLine.addRightLayout(hLine);
                }
            }
        }
    }

    /**
     * Groups the inner cell edges (horizontal or vertical) that lie on one line and overlap into
     * runs. Each entry is {cell before the edge, null} or {null, cell after the edge}.
     */
    private List<List<ImageLayout[]>> edgeGroups(List<ImageLayout> cells, boolean horizontal) {
        // Edges lying on the canvas border are skipped by the two tests below, as nothing lies
        // beyond them to resize.
        float limit = horizontal ? height : width;
        List<List<ImageLayout[]>> groups = new ArrayList<>();
        List<ImageLayout[]> edges = new ArrayList<>();
        List<float[]> ranges = new ArrayList<>();
        RectF r = new RectF();
        for (ImageLayout cell : cells) {
            cell.getLocationRect(r);
            float end = horizontal ? r.bottom : r.right;
            float start = horizontal ? r.top : r.left;
            float from = horizontal ? r.left : r.top;
            float to = horizontal ? r.right : r.bottom;
            if (end < limit - 0.5f) {
                edges.add(new ImageLayout[]{cell, null});
                ranges.add(new float[]{end, from, to});
            }
            if (start > 0.5f) {
                edges.add(new ImageLayout[]{null, cell});
                ranges.add(new float[]{start, from, to});
            }
        }
        // Grows each group while scanning it, so edges chained by overlap join even when the first
        // and last do not touch: spans 0..300, 250..600 and 550..1080 at one y form one run.
        boolean[] used = new boolean[edges.size()];
        for (int i = 0; i < edges.size(); i++) {
            if (used[i]) continue;
            List<Integer> members = new ArrayList<>();
            members.add(i);
            used[i] = true;
            for (int k = 0; k < members.size(); k++) {
                float[] a = ranges.get(members.get(k));
                for (int j = 0; j < edges.size(); j++) {
                    float[] b = ranges.get(j);
                    // The overlap must exceed 0.5 px, so edges that only meet end to end start
                    // separate runs.
                    if (!used[j] && near(a[0], b[0]) && Math.min(a[2], b[2]) - Math.max(a[1], b[1]) > 0.5f) {
                        used[j] = true;
                        members.add(j);
                    }
                }
            }
            boolean before = false;
            boolean after = false;
            List<ImageLayout[]> group = new ArrayList<>();
            for (int m : members) {
                group.add(edges.get(m));
                before |= edges.get(m)[0] != null;
                after |= edges.get(m)[1] != null;
            }
            // Kept only with cells on both sides; an edge facing empty canvas is not a divider.
            if (before && after) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * {position, from, to} of a run of edges.
     */
    private float[] span(List<ImageLayout[]> group, boolean horizontal) {
        // From starts at MAX_VALUE and to at -MAX_VALUE, so the first cell sets both.
        float[] span = {0, Float.MAX_VALUE, -Float.MAX_VALUE};
        RectF r = new RectF();
        for (ImageLayout[] pair : group) {
            ImageLayout cell = pair[0] != null ? pair[0] : pair[1];
            cell.getLocationRect(r);
            if (horizontal) {
                // Every member lies within 0.5 px of one position, so the last one read sets it.
                span[0] = pair[0] != null ? r.bottom : r.top;
                span[1] = Math.min(span[1], r.left);
                span[2] = Math.max(span[2], r.right);
            } else {
                span[0] = pair[0] != null ? r.right : r.left;
                span[1] = Math.min(span[1], r.top);
                span[2] = Math.max(span[2], r.bottom);
            }
        }
        return span;
    }

    /**
     * Half a pixel of slack absorbs the float error left by scaling template units.
     */
    private static boolean near(float a, float b) {
        return Math.abs(a - b) < 0.5f;
    }

    private RectF rectOf(String value) {
        // Reads left, top, right, bottom separated by commas, trimming spaces, and scales x values
        // by scaleX and y values by scaleY.
        String[] parts = value.split(",");
        return new RectF(Float.parseFloat(parts[0].trim()) * scaleX, Float.parseFloat(parts[1].trim()) * scaleY,
                Float.parseFloat(parts[2].trim()) * scaleX, Float.parseFloat(parts[3].trim()) * scaleY);
    }

    private static float floatOf(Attributes attributes, String name, float defaultValue) {
        String value = attributes.getValue(name);
        // A present but non-numeric value throws NumberFormatException; callers that cast to int
        // drop the fraction, so 2.7 gives 2.
        return value == null ? defaultValue : Float.parseFloat(value);
    }
}
