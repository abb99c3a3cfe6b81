/*
 * Models a map line whose vertex list mixes straight segments with three-point arcs: each number
 * in indexes names a vertex that is the middle of an arc through its two neighbours. Path
 * building, screen hit testing, length and reversal all read that list, so edits to points must
 * keep indexes in step, as appendPoints, reset and reverseDirection do. When hidden is set, path
 * building, hit testing and length add a closing segment from the last vertex back to the first,
 * and only then is an area reported. The inner renderer draws the base path and, at large scale
 * only, shapes, labels, repeated symbols and offset layers loaded from symbol-assist records.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.cassdb.CassDataManager;
import com.garnovex.cassdb.SYS_SYMBOLASSISTDao;
import com.garnovex.cassdb.SymbolAssist;
import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.MapFeatureManager;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.util.ArcUtils;
import com.garnovex.util.MapViewState;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.Vector2D;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolylineObject extends MapFeature {
    /**
     * Holds the result of getLength2, null until its first call computes it; copy does not carry
     * it over, so a copy computes its own.
     */
    Double cachedLength = null;

    /**
     * Builds a drawable path from the given points; arcs come from GeometryCalc.arcPath and are
     * added as separate sub-paths, other points are joined by moveTo/lineTo. Example: 5 points
     * with indexes {2}: point 0 gets moveTo, 1 gets lineTo, then arc 1-2-3 is added and i jumps to
     * 4, which gets lineTo.
     */
    @Override
    public Path toPath(ArrayList<Vector2D> pts) {
        Path newPath = new Path();
        int i = 0;

        while (i < pts.size()) {
            // An index in "indexes" marks the middle point of an arc through its neighbours
            if (indexes.contains(i) && pts.size() > i + 1) {
                ArrayList<Vector2D> arcPoints = new ArrayList<>();
                arcPoints.add(pts.get(i - 1));
                arcPoints.add(pts.get(i));
                arcPoints.add(pts.get(i + 1));

                Path partPath = GeometryCalc.arcPath(arcPoints);
                // If arcPath returns null nothing is added, yet the arc's middle and end points
                // are still skipped below.
                if (partPath != null)
                    newPath.addPath(partPath);

                // Skips the arc's end point, which the arc already reaches; with the increment
                // below, the loop resumes after it.
                i++;
            } else {
                Vector2D v = pts.get(i);
                if (i == 0)
                    newPath.moveTo((float)v.x, (float)v.y);
                else
                    newPath.lineTo((float)v.x, (float)v.y);
            }

            i++;
        }

        if (hidden)
            newPath.lineTo((float)pts.get(0).x, (float)pts.get(0).y);

        return newPath;
    }

    public PolylineObject(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
        super(symbolType, view, attribute);
    }

    /**
     * Each point goes into a new Vector2D, so moving a vertex of the copy does not touch this
     * line's list; indexes, hidden and selected are copied by value.
     */
    @Override
    public MapFeature copy() {
        PolylineObject newLine = new PolylineObject(symbolType, view, attribute);
        for (Vector2D p : points)
            newLine.points.add(new Vector2D(p));
        newLine.indexes.addAll(indexes);
        newLine.hidden = hidden;
        newLine.selected = selected;
        return newLine;
    }

    @Override
    public void draw(Canvas canvas) {
        renderer.draw(canvas);
    }

    @Override
    public boolean hitTest(PointF position) {
        // Needs the feature in view and the nearest screen distance within the project's select
        // tolerance; an empty line gets Double.MAX_VALUE from distanceTo and so never hits.
        return isInView() && distanceTo(position) <= ProjectConfigStore.getInstance().getProjectConfig().getMapSettings().getSelectTolerance();
    }

    /**
     * Returns the smallest screen distance from position to any segment or arc of screenPoints,
     * plus the closing segment when hidden. Example: 4 points with indexes {1}: index 0 measures
     * arc 0-1-2 and jumps to 2, index 2 measures segment 2-3, index 3 has no successor.
     */
    @Override
    protected double distanceTo(PointF position) {
        if (screenPoints.size() == 0)
            return Double.MAX_VALUE;
        else if (screenPoints.size() == 1) {
            Vector2D p0 = screenPoints.get(0);
            return MeasureUtils.distance2d(p0.x, p0.y, position.x, position.y);
        }

        double distance = Double.MAX_VALUE;
        for (int index = 0; index < screenPoints.size(); index++) {
            Vector2D p0 = screenPoints.get(index);
            // Tests index + 1 because here the loop stands on the arc's start point, whereas
            // toPath stands on the middle point.
            if (indexes.contains(index + 1) && screenPoints.size() > index + 2) {
                ArrayList<Vector2D> arcPoints = new ArrayList<Vector2D>();
                arcPoints.add(screenPoints.get(index));
                arcPoints.add(screenPoints.get(index + 1));
                arcPoints.add(screenPoints.get(index + 2));
                MapViewState state = ArcUtils.arcFromThreePoints(arcPoints);
                // When no arc fits the three points, the code falls through and measures a
                // straight segment to the middle point instead.
                if (state != null) {
                    double toArcDistance;
                    // distanceToArc always receives the angles in increasing-sweep order, so for a
                    // decreasing sweep start and end are swapped.
                    if (state.isSweepIncreasing())
                        toArcDistance = GeometryCalc.distanceToArc(position.x, position.y,
                                state.getCenter().x,
                                state.getCenter().y,
                                state.getStartAngle(), state.getEndAngle(),
                                state.getRadius());
                    else
                        toArcDistance = GeometryCalc.distanceToArc(position.x, position.y,
                                state.getCenter().x,
                                state.getCenter().y,
                                state.getEndAngle(), state.getStartAngle(),
                                state.getRadius());
                    distance = Math.min(distance, toArcDistance);
                    // Together with the loop's own increment, this moves the index to the arc's
                    // end point, where the next segment starts.
                    index += 1;
                    continue;
                }
            }

            if (screenPoints.size() > index + 1) {
                Vector2D p2 = screenPoints.get(index + 1);
                double toLineDistance = GeometryCalc.distanceToSegment(position.x, position.y, p0.x, p0.y, p2.x, p2.y);
                distance = Math.min(distance, toLineDistance);
            }
        }

        // Reached only with at least two points, since smaller lists returned above.
        if (hidden) {
            Vector2D p1 = screenPoints.get(0);
            Vector2D p2 = screenPoints.get(screenPoints.size() - 1);
            double toLineDistance = GeometryCalc.distanceToSegment(position.x, position.y, p1.x, p1.y, p2.x, p2.y);
            distance = Math.min(distance, toLineDistance);
        }

        return distance;
    }

    @Override
    public void drawFeature(Canvas canvas) {
        super.drawFeature(canvas);
    }

    /**
     * Records the current size, which the first new point will take, as an arc middle. Example:
     * with 3 points, appending two records index 3, so points 2, 3 and 4 form an arc.
     */
    public void appendPoints(ArrayList<Vector2D> newPoints) {
        indexes.add(points.size());
        points.addAll(newPoints);
        view.invalidate();
    }

    /**
     * Adds plain straight-segment vertices; indexes is left unchanged.
     */
    public void addPointsSilently(ArrayList<Vector2D> newPoints) {
        points.addAll(newPoints);
        view.invalidate();
    }

    @Override
    protected Renderer createRenderer() {
        return createPolylineRenderer();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    /**
     * Removes the last point; when the second-to-last point is an arc middle, both arc points go
     * along with the last indexes entry, which is that arc's when entries stay ascending as
     * appendPoints adds them. Each removed point's record is deleted through MapFeatureManager.
     * Example: 5 points with indexes {3} leave 3 points and an empty list.
     */
    @Override
    public void reset() {
        if (points.size() > 0) {
            if (indexes.contains(points.size()-2)) {
                indexes.remove(indexes.size() - 1);
                MapFeatureManager.deleteFeatureRecord(points.get(points.size() - 1));
                points.remove(points.size() - 1);
            }
            MapFeatureManager.deleteFeatureRecord(points.get(points.size() - 1));
            points.remove(points.size() - 1);
        }

        view.invalidate();
    }

    /**
     * Each arc middle index i becomes size - 1 - i, so with 5 points a middle at 1 moves to 3 and
     * keeps the same two neighbours; reversing indexes first keeps ascending entries ascending.
     */
    @Override
    public void reverseDirection() {
        Collections.reverse(points);
        Collections.reverse(indexes);
        for (int index = 0; index < indexes.size(); index++)
            indexes.set(index, points.size() - indexes.get(index) - 1);
        view.invalidate();
    }

    @Override
    protected long getDefaultOrder() {
        return 3;
    }

    /**
     * Reports an area only for a hidden line of at least three points, otherwise 0.
     */
    @Override
    public double getSurfaceArea() {
        if (points.size() < 3 || !getHidden())
            return 0.0;

        GeometryFactory newFactory = new GeometryFactory();
        // The first coordinate is repeated at the end because a JTS polygon shell must be a closed
        // ring; arcs enter only through their vertices, so curved spans count as chords.
        Coordinate[] newCoordinates = new Coordinate[points.size() + 1];
        for (int index = 0; index < points.size(); index++)
            newCoordinates[index] = new Coordinate(points.get(index).x, points.get(index).y);
        newCoordinates[points.size()] = new Coordinate(points.get(0).x, points.get(0).y);

        return newFactory.createPolygon(newCoordinates).getArea();
    }

    /**
     * Length of the vertex chain in points coordinates, arcs as chords, with the closing segment
     * when hidden; computed once, later calls return cachedLength.
     */
    @Override
    public double getLength2() {
        if (points.size() < 2)
            return 0.0;
        if (cachedLength == null) {
            GeometryFactory newFactory = new GeometryFactory();
            // One extra slot holds a copy of the first point when hidden.
            Coordinate[] newCoordinates = new Coordinate[points.size() + (getHidden() ? 1 : 0)];
            for (int index = 0; index < points.size(); index++)
                newCoordinates[index] = new Coordinate(points.get(index).x, points.get(index).y);
            if (getHidden())
                newCoordinates[newCoordinates.length - 1] = new Coordinate(points.get(0).x, points.get(0).y);

            cachedLength = newFactory.createLineString(newCoordinates).getLength();
        }

        return cachedLength;
    }

    protected Renderer createPolylineRenderer() {
        return new PolylineRenderer();
    }

    /**
     * Draws the line and its decorations in screen space; symbolStyle, symbolPoints and layers are
     * filled while symbol codes are parsed and read on every draw.
     */
    public class PolylineRenderer extends MapFeature.Renderer {
        /**
         * A shape repeated along a path: offset is the distance before the first copy and spacing
         * the step between copies, both multiplied by scale at draw time.
         */
        class SymbolPoint {
            PathPair shape = new PathPair();
            float offset;
            float spacing;
        }

        /**
         * A copy of the line shifted sideways by width times scale; items holds StyleInfo and
         * SymbolPoint entries drawn in list order.
         */
        class SymbolLine {
            ArrayList items = new ArrayList();
            float width;
        }

        protected StyleInfo symbolStyle;
        protected ArrayList<SymbolPoint> symbolPoints = new ArrayList<SymbolPoint>();
        ArrayList<SymbolLine> layers = new ArrayList<SymbolLine>();

        /**
         * Collects scaled, rotated copies of point.shape placed every spacing along path, starting
         * at offset; distance left past a contour's end carries into the next contour. Example:
         * scale 1, offset 2, spacing 10 on a 25-long contour gives copies at 2, 12 and 22, and the
         * next contour starts at 7.
         */
        private PathPair measureSymbols(SymbolPoint point, Path path) {
            PathMeasure pathCounter = new PathMeasure();
            pathCounter.setPath(path, false);
            float pathLength = pathCounter.getLength();
            float position = point.offset * scale;
            float[] tan = new float[2];
            float[] pos = new float[2];
            PathPair newPath = new PathPair();
            PathPair newPath2 = new PathPair();
            PathPair totalSymbolPaths = new PathPair();

            // Place the symbol repeatedly along the path, rotated to the tangent
            while (position < pathLength) {
                pathCounter.getPosTan(position, pos, tan);
                double angle = Math.atan2(tan[1], tan[0]);
                Matrix matrix = new Matrix();
                // Order matters: the shape is scaled about its own origin, turned to the tangent,
                // then moved onto the path point.
                matrix.setScale(scale, scale);
                matrix.postRotate((float)Math.toDegrees(angle));
                matrix.postTranslate(pos[0], pos[1]);

                point.shape.transformInto(matrix, newPath2);
                position += point.spacing * scale;
                if (position >= pathLength) {
                    position -= pathLength;
                    // With no further contour, pathLength becomes 0, which ends the loop.
                    if (pathCounter.nextContour())
                        pathLength = pathCounter.getLength();
                    else
                        pathLength = 0;
                }

                totalSymbolPaths.append(newPath2);
            }
            return totalSymbolPaths;
        }

        /**
         * Fills are drawn before outlines, so outlines end up on top.
         */
        private void drawSymbols(SymbolPoint point, Canvas canvas, Path basePath) {
            PathPair symbols = measureSymbols(point, basePath);
            canvas.drawPath(symbols.fills, fillPaint);
            canvas.drawPath(symbols.lines, strokePaint);
        }

        /**
         * The offset points are rebuilt with toPath, which reads indexes for them just as for the
         * base line; hidden makes offsetCurve include the closing side.
         */
        private void drawLayer(SymbolLine line, Canvas canvas) {
            float scaledLineWidth = line.width * scale;
            ArrayList<Vector2D> basePoints = ArcUtils.offsetCurve(screenPoints, scaledLineWidth, hidden);
            Path basePath = toPath(basePoints);

            for (int k = 0; k < line.items.size(); k++) {
                Object item = line.items.get(k);
                // Dashed lines use the StyleInfo's own paint as is; otherwise applyStyle supplies
                // the paint.
                if (item instanceof StyleInfo)
                    canvas.drawPath(basePath, dashed ? ((StyleInfo) item).paint : applyStyle((StyleInfo) item));
                else if (item instanceof SymbolPoint)
                    drawSymbols((SymbolPoint) item, canvas, basePath);
            }
        }

        /**
         * Draws the base line with linePaint, then stops unless isLargeScale holds; at large scale
         * it adds shapes and labels for hidden lines, then repeated symbols, then offset layers,
         * in that order.
         */
        @Override
        public void drawPoints(Canvas canvas, ArrayList<Vector2D> pathPoints) {
            path = toPath(pathPoints);
            // bounds is needed below, where the shape transform is centred on it.
            path.computeBounds(bounds, false);

            updatePaints();

            // For dashed lines linePaint keeps what updatePaints set, without symbolStyle.
            if (symbolStyle != null && !dashed)
                applyStyle(symbolStyle);
            canvas.drawPath(path, linePaint);

            loaded = isLargeScale();
            if (!loaded)
                return;

            // Shapes and label anchors are scaled first, then moved to the centre of the path's
            // bounds.
            transform.reset();
            transform.setScale(scale, scale);
            transform.postTranslate(bounds.centerX(), bounds.centerY());

            if (getHidden()) {
                shapes.transformInto(transform, strokeShapes);
                canvas.drawPath(strokeShapes.lines, strokePaint);
                canvas.drawPath(strokeShapes.fills, fillPaint);
                for (Label l : labels) {
                    float[] position = new float[]{l.anchor.x, l.anchor.y};
                    transform.mapPoints(position);

                    Rect textRect = new Rect();
                    // A label without text shows its key; either string is centred on its anchor
                    // using its measured bounds.
                    if (l.text == null || l.text.isEmpty()) {
                        textPaint.getTextBounds(l.key, 0, l.key.length(), textRect);
                        canvas.drawText(l.key, position[0] - textRect.width() / 2.0F, position[1] + textRect.height() / 2.0F, textPaint);
                    } else {
                        textPaint.getTextBounds(l.text, 0, l.text.length(), textRect);
                        canvas.drawText(l.text, position[0] - textRect.width() / 2.0F, position[1] + textRect.height() / 2.0F, textPaint);
                    }
                }
            }

            for (SymbolPoint sp : symbolPoints) {
                drawSymbols(sp, canvas, path);
            }
            for (SymbolLine line : layers) {
                drawLayer(line, canvas);
            }
        }

        @Override
        public void loadSymbols(SysWorkDef attribute) {
            super.loadSymbols(attribute);
        }

        /**
         * Treats the third ';' field as a comma list of codes and loads every record stored under
         * each; statements starting with A set symbolStyle, P add a repeated symbol, X add a
         * layer, others are ignored, and query order becomes draw order.
         */
        private void loadSymbolsFromString(String codes) {
            String [] parts = codes.split(";");
            String[] referencedCodes = parts[2].split(",");
            for (int j = 0; j < referencedCodes.length; j++) {
                String code = referencedCodes[j];
                CassDataManager dataManager = CassDataManager.getInstance();
                List<SymbolAssist> symbols = dataManager.getSysSymbolAssistDao().queryBuilder().where(SYS_SYMBOLASSISTDao.Properties.code
                        .eq(code)).list();
                for (int k = 0; k < symbols.size(); k++) {
                    SymbolAssist symbol = symbols.get(k);
                    String symbolCode = symbol.getStatement();
                    char ch = symbolCode.charAt(0);
                    switch (ch) {
                        case 'A':
                            symbolStyle = parseStyle(symbolCode, linePaint);
                            break;

                        case 'P':
                            symbolPoints.add(parseSymbol(symbolCode));
                            break;

                        case 'X':
                            layers.add(parseLayer(symbolCode));
                            break;

                        default:
                            break;
                    }
                }
            }
        }


        /**
         * The base parser sees every code first. F loads a list of further codes, N hands the
         * statement stored under the second field to the base parser with no target path, and M
         * parses every statement stored there into one PathPair appended to path.
         */
        @Override
        protected void parseSymbolPart(String code, PathPair path) {
            super.parseSymbolPart(code, path);

            String[] parts = code.split(";");
            char ch = code.charAt(0);
            switch (ch) {
                case 'X': {
                    layers.add(parseLayer(code));
                    break;
                }

                case 'F': {
                    loadSymbolsFromString(code);
                    break;
                }

                case 'N': {
                    SymbolAssist definition = CassDataManager.getInstance().getSysSymbolAssistDao().queryBuilder().where(SYS_SYMBOLASSISTDao.Properties.code
                            .eq(parts[1])).unique();
                    super.parseSymbolPart(definition.getStatement(), null);
                    break;
                }
                case 'M': {
                    List<SymbolAssist> symbols =  CassDataManager.getInstance().getSysSymbolAssistDao().queryBuilder().where(SYS_SYMBOLASSISTDao.Properties.code
                            .eq(parts[1])).list();
                    // Statements are collected in a separate PathPair and appended to path once,
                    // after all records are read.
                    PathPair rawPath = new PathPair();
                    for (int j = 0; j < symbols.size(); j++) {
                        parseSymbol(symbols.get(j).getStatement(), rawPath);
                    }
                    path.appendAll(rawPath);
                    break;
                }

                case 'A': {
                    symbolStyle = parseStyle(code, linePaint);
                    break;
                }

                case 'P': {
                    symbolPoints.add(parseSymbol(code));
                    break;
                }

                default:
                    break;
            }
        }

        /**
         * The second field's first entry is the key of the layer's records; the third field's
         * first entry is the sideways width, converted by parseScaled.
         */
        protected SymbolLine parseLayer(String code) {
            SymbolLine line = new SymbolLine();

            String[] parts = code.split(";");
            String[] codes = parts[1].split(",");
            CassDataManager dataManager = CassDataManager.getInstance();
            String key = codes[0];
            List<SymbolAssist> symbols = dataManager.getSysSymbolAssistDao().queryBuilder().where(SYS_SYMBOLASSISTDao.Properties.code
                    .eq(key)).list();

            line.width = parseScaled(parts[2].split(",")[0]);
            for (int i = 0; i < symbols.size(); i++) {
                SymbolAssist symbol = symbols.get(i);
                String symbolCode = symbol.getStatement();
                char ch = symbolCode.charAt(0);
                switch (ch) {
                    case 'A': {
                        // Each style starts from its own copy of linePaint, so changes parseStyle
                        // makes stay within the layer and leave the base line's paint alone.
                        line.items.add(parseStyle(symbolCode, new Paint(linePaint)));
                        break;
                    }

                    case 'P': {
                        line.items.add(parseSymbol(symbolCode));
                        break;
                    }

                    default:
                        break;
                }
            }

            return line;
        }

        /**
         * The second field gives the start offset, the third field's first entry the key of the
         * shape records, the fourth field's first entry the spacing, all through parseScaled; the
         * sixth entry of the third field is negated, so a positive value moves the shape up on the
         * canvas's downward y axis.
         */
        protected SymbolPoint parseSymbol(String code) {
            SymbolPoint symbol = new SymbolPoint();

            String[] parts = code.split(";");
            String[] codes = parts[2].split(",");

            CassDataManager dataManager = CassDataManager.getInstance();
            String key = codes[0];
            List<SymbolAssist> symbols = dataManager.getSysSymbolAssistDao().queryBuilder().where(SYS_SYMBOLASSISTDao.Properties.code
                    .eq(key)).list();

            for (int j = 0; j < symbols.size(); j++) {
                SymbolAssist record = symbols.get(j);
                String statement = record.getStatement();
                char ch = statement.charAt(0);
                // Only statements starting with a digit from 1 to 8 are parsed into the shape;
                // other records under the key are skipped.
                if (ch < '9' && ch > '0')
                    parseSymbol(statement, symbol.shape);
            }

            // Optional x/y offset of the symbol shape in the 5th and 6th fields
            if (codes.length >= 6)
                symbol.shape.translate(parseScaled(codes[4]), -parseScaled(codes[5]));
            symbol.offset = parseScaled(parts[1]);
            symbol.spacing = parseScaled(parts[3].split(",")[0]);
            return symbol;
        }
    }
}
