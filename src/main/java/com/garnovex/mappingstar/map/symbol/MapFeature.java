/*
 * Base class for drawable map features that keep their vertices in map coordinates along with an
 * attribute record from the symbol database. The constructor falls back to a shared default
 * attribute when given null, then has the subclass create a Renderer and loads its color and
 * symbol codes from the database. Renderer parses compact symbol code strings into paths and
 * labels. It also sizes its paints from the attribute width and the current scale. On each draw,
 * drawFeature caches the view scale, skips features that are out of view or too small, projects
 * the points to screen positions and hands them to the renderer. Hit testing and distance checks
 * then read those cached screen points and scale. Features sort by the area of their bounds.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;

import com.garnovex.cassdb.CassDataManager;
import com.garnovex.cassdb.LabelEntry;
import com.garnovex.cassdb.SYS_COLORDao;
import com.garnovex.cassdb.SYS_SYMBOLASSISTDao;
import com.garnovex.cassdb.SYS_SYMBOLDao;
import com.garnovex.cassdb.SymbolAssist;
import com.garnovex.cassdb.SymbolParams;
import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.mappingstar.map.common.MapConfig;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class MapFeature implements Comparable {

    /**
     * These static paints and the arrow shape are shared by every feature, so changing one changes
     * how all features draw.
     */
    static protected Paint highlightPaint = new Paint();
    static public Paint dashedPaint = new Paint();
    static protected Path arrowPath = new Path();
    /**
     * Pixel gap between successive direction arrows placed by arrowsAlong.
     */
    static protected float arrowSpacing = 180;

    /**
     * Used by the constructor whenever it receives a null attribute, so every feature has a
     * non-null attribute.
     */
    static protected SysWorkDef defaultAttribute = new SysWorkDef();

    static {
        defaultAttribute.setId(0L);
        defaultAttribute.setCadLayer("0");
        defaultAttribute.setType(0);
        defaultAttribute.setUserName("无编码属性");
        defaultAttribute.setColorNumber(255);
        highlightPaint.setStrokeWidth(6);
        highlightPaint.setColor(Color.BLUE);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(3);
        dashedPaint.setColor(Color.BLUE);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{5, 3}, 0));
        // Open chevron with its tip at the origin, pointing along +x, so rotating it by the path
        // tangent aims it in the direction of travel.
        arrowPath.moveTo(-15, 10);
        arrowPath.lineTo(0, 0);
        arrowPath.lineTo(-15, -10);
    }

    protected Renderer renderer;
    protected String text = "";
    protected int symbolType;
    protected transient Path path = new Path();
    ArrayList<Vector2D> points = new ArrayList<>();
    protected SysWorkDef attribute;
    protected Matrix matrix = new Matrix();
    /**
     * Screen positions of points, cleared and refilled on each draw; hit testing reads them, so
     * they reflect the last drawn view.
     */
    protected ArrayList<Vector2D> screenPoints = new ArrayList<>();

    DashPathEffect dashEffect = new DashPathEffect(new float[]{6, 3}, 0);

    protected RectF bounds = new RectF();
    protected boolean visible = true;
    protected Long order = -1L;
    /**
     * View scale copied in drawFeature. Paint widths, the too-small test and subclass distance
     * checks all use this cached value.
     */
    protected float scale;
    protected boolean hidden = false;
    protected boolean dashed;
    protected boolean selected;
    protected ArrayList<Integer> indexes = new ArrayList<>();

    protected abstract Renderer createRenderer();

    protected String label = "";

    protected transient ScrollZoomView view;

    public MapFeature(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
        this.symbolType = symbolType;
        this.view = view;
        if (attribute == null) {
            attribute = defaultAttribute;
        }
        this.attribute = attribute;
        // createRenderer runs inside this constructor, before subclass field initializers have
        // run, so overrides must not depend on subclass fields. loadSymbols then reads color and
        // symbol codes from the database.
        this.renderer = createRenderer();
        this.renderer.loadSymbols(attribute);
    }

    public int compareByArea(MapFeature feature) {
        // Sorts by the bounds field's area, not by the points themselves.
        return Float.compare(getBoundsArea(), feature.getBoundsArea());
    }

    abstract public class Renderer {
        protected PathPair shapes = new PathPair();
        protected ArrayList<Label> labels = new ArrayList<>();
        protected Paint strokePaint = new Paint();
        protected Paint fillPaint = new Paint();
        protected Paint linePaint = new Paint();
        protected Paint textPaint = new Paint();
        protected float textSize = 3.0f;
        protected Matrix transform = new Matrix();
        protected int color = Color.BLACK;
        protected PathPair strokeShapes = new PathPair();
        protected boolean loaded;
        protected float originX, originY;
        protected float strokeWidth;
        protected float size;

        protected float parseScaled(String string) {
            // Converts symbol-code units to drawing units; a non-numeric string makes
            // Float.valueOf throw.
            return Float.valueOf(string) * MapConfig.symbolScale;
        }

        protected Paint applyStyle(StyleInfo styleInfo) {
            // The width never falls below 3 px. A dash is set only when both scaled lengths reach
            // 2 px; otherwise the paint keeps whatever effect it had. Example: width 0.5 at scale
            // 4 gives 2, which is raised to 3.
            float w = Math.max(3, Math.max(3, styleInfo.width * scale));
            styleInfo.paint.setStrokeWidth(w);
            float on = styleInfo.dashOn * scale;
            float off = styleInfo.dashOff * scale;
            if (on >= 2 && off >= 2) {
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{on, off}, 0);
                styleInfo.paint.setPathEffect(dashPathEffect);
            }
            return styleInfo.paint;
        }

        protected StyleInfo parseStyle(String string, Paint paint) {
            // Expects "a,width;on,off". The text after the first comma must be a number or one
            // "low-high" range; otherwise Float.valueOf throws.
            StyleInfo styleInfo = new StyleInfo();
            styleInfo.paint = paint;
            String[] split = string.split(";");
            String w = split[0].split(",")[1];
            if (w.contains("-")) {
                String[] range = w.split("-");
                Float.valueOf(range[0]);
                w = range[1];
            }
            // the width in the code is only checked to be a number; the attribute's width is used
            Float.valueOf(w);
            styleInfo.width = (float) (attribute.getWidth() * MapConfig.symbolScale);
            if (split.length > 1) {
                String[] pattern = split[1].split(",");
                if (pattern.length == 2) {
                    styleInfo.dashOn = parseScaled(pattern[0]);
                    // The gap is negated, so only a negative second value in the code yields a
                    // positive gap that applyStyle can use.
                    styleInfo.dashOff = -parseScaled(pattern[1]);
                }
            }
            return styleInfo;
        }

        protected void updatePaints() {
            // Clamped to the range 3 to 30 px; for example, a product of 45 draws at 30.
            strokeWidth = (float) (attribute.getWidth() * MapConfig.symbolScale * scale);
            if (strokeWidth < 3) {
                strokeWidth = 3;
            } else if (strokeWidth > 30) {
                strokeWidth = 30;
            }

            strokePaint.setStrokeWidth(strokeWidth);
            fillPaint.setStrokeWidth(strokeWidth);
            linePaint.setStrokeWidth(strokeWidth);

            float tw = textSize * MapConfig.symbolScale * scale;
            textPaint.setTextSize(tw);

            // The effect is cleared when not dashed, so paints reused across draws don't keep an
            // old dash.
            if (dashed) {
                strokePaint.setPathEffect(dashEffect);
                fillPaint.setPathEffect(dashEffect);
                linePaint.setPathEffect(dashEffect);
            } else {
                strokePaint.setPathEffect(null);
                fillPaint.setPathEffect(null);
                linePaint.setPathEffect(null);
            }
        }

        public void draw(Canvas canvas) {
            // Projects the points, then draws the polyline with linePaint and overlays direction
            // arrows with the shared dashed paint. Nothing is drawn when there are no points.
            if (points.size() > 0) {
                updatePaints();

                Path path;
                screenPoints.clear();

                for (int i = 0; i < points.size(); ++i) {
                    screenPoints.add(view.mapToScreen(points.get(i)));
                }
                path = toPath(screenPoints);

                canvas.drawPath(path, linePaint);

                Path arrows = arrowsAlong(path);
                canvas.drawPath(arrows, dashedPaint);

            }
        }

        public class Label {
            PointF anchor = new PointF();
            String key = "";
            String text = "";

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Label label = (Label) o;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    return Objects.equals(key, label.key);
                else   //加这一部分是因为API19以下不支持Objects这个类
                    return key.equals(label.key);
            }

            @Override
            public int hashCode() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    return Objects.hash(key);
                else
                    return key.hashCode();
            }
        }

        public class StyleInfo {
            Paint paint;
            float width;
            float dashOn;
            float dashOff;
        }

        protected void parseLabel(Label label, String stringCode) {
            String key;
            // Plain codes with no "<" are literal text and serve as both key and text.
            if (!stringCode.contains("<")) {
                key = stringCode;
                label.key = key;
                label.text = stringCode;
                return;
            }
            // The tests run in order, and "JGLX" also contains "LX", so it must be checked before
            // LX. A code matching none of them returns with the key unchanged (empty for a new
            // label), and the caller still adds that label.
            if (stringCode.contains("DM")) {
                key = "DM";
            } else if (stringCode.contains("DH")) {
                key = "DH";
            } else if (stringCode.contains("JGLX")) {
                key = "JGLX";
            } else if (stringCode.contains("ZL")) {
                key = "ZL";
            } else if (stringCode.contains("LX")) {
                key = "LX";
            } else if (stringCode.contains("ZZ")) {
                // ZZ codes keep their whole content minus the angle brackets as the key; text is
                // not set in this branch.
                key = stringCode.replace("<", "").replace(">", "");
            } else {
                return;
            }
            label.key = key;
        }

        protected void parseSymbol(String string, PathPair paths) {
            // The first character selects the primitive, and every y is negated to turn the code's
            // y-up coordinates into the canvas's y-down. Types 2, 3 and 4 add to lines; 1, 5, 6
            // and 7 add to fills; any other character adds nothing.
            String[] lines = string.split(";");
            char type = string.charAt(0);
            String[] fields;
            switch (type) {
                case '1':   //点
                    fields = lines[1].split(",");
                    // The dot radius is a fixed multiple of symbolScale, independent of the code.
                    paths.fills.addCircle(parseScaled(fields[0]), -parseScaled(fields[1]),
                            MapConfig.symbolScale * 0.075f, Path.Direction.CCW);
                    break;
                case '2': {
                    Path path = new Path();
                    // Vertices start at the third ';' field; case 5 starts at the second.
                    for (int n = 2; n < lines.length; ++n) {
                        fields = lines[n].split(",");
                        if (n == 2) {
                            path.moveTo(parseScaled(fields[0]), -parseScaled(fields[1]));
                        } else {
                            path.lineTo(parseScaled(fields[0]), -parseScaled(fields[1]));
                        }
                    }
                    paths.lines.addPath(path);
                }
                break;
                case '3': {
                    fields = lines[2].split(",");
                    paths.lines.addCircle(
                            parseScaled(fields[0]),
                            -parseScaled(fields[1]),
                            parseScaled(fields[2]),
                            Path.Direction.CCW);
                }
                break;
                case '4':
                    fields = lines[2].split(",");
                    float x = parseScaled(fields[0]);
                    float y = -parseScaled(fields[1]);
                    float r = parseScaled(fields[2]);
                    float startAngle = Float.valueOf(fields[3]);
                    float endAngle = Float.valueOf(fields[4]);
                    // Angles are in degrees. They are negated because y is flipped. For example,
                    // startAngle=0 and endAngle=90 give start 0 and sweep -90, which runs upward on
                    // the canvas.
                    paths.lines.addArc(new RectF(x - r, y - r, x + r, y + r),
                            -startAngle,
                            startAngle - endAngle);
                    break;
                case '5': {
                    Path path = new Path();
                    // Same polyline building as case 2, but starting at the second field and added
                    // to fills.
                    for (int n = 1; n < lines.length; ++n) {
                        fields = lines[n].split(",");
                        if (n == 1) {
                            path.moveTo(parseScaled(fields[0]), -parseScaled(fields[1]));
                        } else {
                            path.lineTo(parseScaled(fields[0]), -parseScaled(fields[1]));
                        }
                    }
                    paths.fills.addPath(path);
                }
                break;
                case '6': {
                    fields = lines[1].split(",");
                    paths.fills.addCircle(parseScaled(fields[0]), -parseScaled(fields[1]),
                            parseScaled(fields[2]), Path.Direction.CCW);
                }
                break;
                case '7':
                    fields = lines[1].split(",");
                    float sectorX = parseScaled(fields[0]);
                    float sectorY = -parseScaled(fields[1]);
                    float sectorRadius = parseScaled(fields[2]);
                    float sectorStartAngle = Float.valueOf(fields[3]);
                    float sectorEndAngle = Float.valueOf(fields[4]);
                    // Uses the same angle handling as case 4, but the arc goes into fills.
                    paths.fills.addArc(new RectF(sectorX - sectorRadius, sectorY - sectorRadius, sectorX + sectorRadius, sectorY + sectorRadius),
                            -sectorStartAngle,
                            sectorStartAngle - sectorEndAngle);
                    break;
            }
        }

        protected PointF parsePoint(String string) {
            // Reads "x,y" and negates y, like the other parsers.
            String[] fields = string.split(",");
            return new PointF(parseScaled(fields[0]), -parseScaled(fields[1]));
        }

        /**
         * 根据符号代码字符串解析可绘制的符号路径
         */
        protected void parseSymbolPart(String string, PathPair paths) {
            String[] lines = string.split(";");
            char type = string.charAt(0);
            switch (type) {
                // Sets the origin that later T and L parts are offset by, so a W part must come
                // before the parts it positions. Parts that come earlier use the previous origin,
                // which starts at 0.
                case 'W':   //原子符号点
                    PointF point = parsePoint(lines[1]);
                    originX = point.x;
                    originY = point.y;
                    break;
                case 'T':   //注记点
                    Label label = new Label();
                    // The anchor is set only when a third field exists; otherwise it stays at
                    // (0,0) and is not offset.
                    if (lines.length > 2) {
                        PointF anchor = parsePoint(lines[2]);
                        anchor.offset(originX, originY);
                        label.anchor = anchor;
                    }
                    // Finds the assist record whose code equals the second field, and uses the
                    // third ';' field of its statement as the label code.
                    SymbolAssist assist = CassDataManager.getInstance().getSysSymbolAssistDao()
                            .queryBuilder().where(SYS_SYMBOLASSISTDao.Properties.code.eq(lines[1])).unique();
                    String stringCode = assist.getStatement().split(";")[2];
                    parseLabel(label, stringCode);
                    labels.add(label);
                    break;
                case 'L': {
                    Path path = new Path();
                    for (int n = 2; n < lines.length; ++n) {
                        String[] fields = lines[n].split(",");
                        if (n == 2) {
                            path.moveTo(parseScaled(fields[0]), -parseScaled(fields[1]));
                        } else path.lineTo(parseScaled(fields[0]), -parseScaled(fields[1]));
                    }
                    // Offsets the finished line by the current origin from the last W part.
                    path.offset(originX, originY);
                    paths.lines.addPath(path);
                }
                break;
            }
        }

        protected boolean isLargeScale() {
            // Only above scale 2 do subclasses such as ValueFeature draw their value text.
            return scale > 2;
        }

        public void drawPoints(Canvas canvas, ArrayList<Vector2D> points) {
        }

        public void loadSymbols(SysWorkDef attribute) {
            SymbolParams colorParams = CassDataManager.getInstance().getSysColorDao().queryBuilder()
                    .where(SYS_COLORDao.Properties.colorNumber.eq(MapFeature.this.attribute.getColorNumber())).unique();
            // Alpha 128 makes every paint of this feature roughly half transparent.
            color = Color.argb(128, colorParams.getGreen(), colorParams.getBlue(), colorParams.getAlpha());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(color);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(color);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(color);
            textPaint.setColor(color);
            textPaint.setStrokeWidth(3);
            symbols = CassDataManager.getInstance().getSysSymbolDao().queryBuilder()
                    .where(SYS_SYMBOLDao.Properties.code.eq(attribute.getCode())).list();
            // Codes starting with '1' through '8' are primitive shapes for parseSymbol. Anything
            // else, including '0' and '9', goes to parseSymbolPart, so W, T and L parts are
            // handled in list order.
            for (int i = 0; i < symbols.size(); ++i) {
                String stringCode = symbols.get(i).getCode();
                char c = stringCode.charAt(0);
                if (c < '9' && c > '0') parseSymbol(stringCode, shapes);
                else {
                    parseSymbolPart(stringCode, shapes);
                }
            }
        }

        protected List<LabelEntry> symbols;
    }

    protected Path arrowsAlong(Path path) {
        Path arrows = new Path();

        PathMeasure measure = new PathMeasure();
        measure.setPath(path, false);

        float length = measure.getLength();
        float[] pos = new float[2];
        float[] tan = new float[2];
        // The first arrow sits 15 px in, then one every arrowSpacing px. When a step passes a
        // contour's end, the remainder carries into the next contour. Example: a length of 200
        // gives arrows at 15 and 195; the next step, 375, becomes 175 on the next contour, or ends
        // the loop if there is none.
        float distance = 15;
        Path detail = new Path();
        while (distance < length) {
            measure.getPosTan(distance, pos, tan);
            double degree = Math.atan2(tan[1], tan[0]);
            Matrix matrix = new Matrix();
            matrix.preRotate((float) Math.toDegrees(degree));
            matrix.postTranslate(pos[0], pos[1]);
            arrowPath.transform(matrix, detail);

            distance += arrowSpacing;
            if (distance >= length) {
                distance -= length;
                if (measure.nextContour()) length = measure.getLength();
                else length = 0;
            }
            arrows.addPath(detail);
        }

        return arrows;
    }

    /**
     * Connects points in list order, so reversing the points reverses the drawn direction and the
     * arrows. An empty list gives an empty path.
     */
    public Path toPath(ArrayList<Vector2D> points) {
        Path path = new Path();
        for (int n = 0; n < points.size(); ++n) {
            Vector2D vector2D = points.get(n);
            if (n == 0) {
                path.moveTo((float) vector2D.x, (float) vector2D.y);
            } else path.lineTo((float) vector2D.x, (float) vector2D.y);
        }
        return path;
    }

    public abstract MapFeature copy();

    public void move(double dx, double dy) {
        // Translates the stored vectors in place, so any holder of the same Vector2D objects sees
        // the move.
        for (Vector2D p : points) {
            p.translate(dx, dy);
        }
    }

    public void setTextSize(float textSize) {
        renderer.textSize = textSize;
    }

    public void setSymbolType(int symbolType) {
        this.symbolType = symbolType;
    }

    public void draw(Canvas canvas) {
    }

    public void expandBounds(RectF bounds) {
        for (Vector2D point : points) {
            // An all-zero rect is treated as empty, so the first point seeds the bounds instead of
            // being unioned with the origin.
            if (bounds.left == 0 && bounds.top == 0 && bounds.right == 0 && bounds.bottom == 0)
                bounds.set((float) point.x, (float) point.y,
                        (float) point.x, (float) point.y);
            else
                bounds.union((float) point.x, (float) point.y);
        }
    }

    public void addPoint(Vector2D point) {
        points.add(point);
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean hitTest(PointF point) {
        if (!isInView()) return false;
        final RectF inflate = new RectF(bounds);
        int sensitivity = ProjectConfigStore.getInstance().getProjectConfig().getMapSettings().getTolerance();
        // When both sides exceed twice the tolerance, a plain containment test is used. Otherwise
        // the rect is grown so its smaller side reaches twice the tolerance. Example: tolerance 10
        // and a 4x30 box give inflation -max(8,-5) = -8, so inset(-8) grows it to 20x46.
        if (inflate.width() > sensitivity * 2 && inflate.height() > sensitivity * 2) {
            if (inflate.contains(point.x, point.y)) return true;
        } else {
            float inflation = -Math.max(sensitivity - inflate.width() / 2, sensitivity - inflate.height() / 2);
            inflate.inset(inflation, inflation);
            if (inflate.contains(point.x, point.y)) return true;
        }
        return false;
    }

    protected double distanceTo(PointF point) {
        // The base class has no distance measure, so it always reports the maximum; subclasses
        // override this.
        return Double.MAX_VALUE;
    }

    public String getLabel() {
        return label;
    }

    public void drawFeature(Canvas canvas) {
        // The scale is read first because isTooSmall and the renderer depend on it. Screen points
        // are then rebuilt and passed to the renderer.
        if (points.size() == 0) return;
        scale = view.getScale();
        visible = isInView();
        if (visible && !isTooSmall()) {
            screenPoints.clear();
            for (int i = 0; i < points.size(); ++i) {
                screenPoints.add(view.mapToScreen(points.get(i)));
            }

            renderer.drawPoints(canvas, screenPoints);

            if (dashed) {
                for (int i = 0; i < screenPoints.size(); ++i) {

                }
            }
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
        int what;
        long orderValue;
        // Sends code 101 with the default order when dashed and 102 with 0 otherwise, then
        // redraws, so view must be set.
        if (dashed){
            what = 101;
            orderValue=getDefaultOrder();
        }
        else {
            what = 102;
            orderValue = 0;
        }
        GeometryCalc.sendMessage(what,orderValue);
        view.invalidate();
    }

    public boolean getSelected() {
        return selected;
    }

    public void reset() {
    }

    @Override
    public int compareTo(Object o) {
        // Casts, so comparing with a non-MapFeature throws ClassCastException. A natural sort puts
        // the smallest bounds area first.
        return compareByArea((MapFeature) o);
    }

    public Long getOrder() {
        return order;
    }

    public int getSymbolType() {
        return symbolType;
    }

    public boolean getHidden() {
        return hidden;
    }


    public ArrayList<Integer> getIndexes() {
        return indexes;
    }

    public SysWorkDef getAttribute() {
        return attribute;
    }

    protected boolean isTooSmall() {
        // Features shorter than 10 px on screen are skipped. Since the base length is 0, a
        // subclass must override getLength2 for drawFeature to draw it.
        return getLength2() * scale < 10;
    }

    public boolean isSelectable() {
        return true;
    }

    public ArrayList<Vector2D> getPoints() {
        return points;
    }

    public ScrollZoomView getView() {
        return view;
    }

    public void reverseDirection() {
        // Reverses the order in place, flipping the path and arrow direction, then redraws.
        Collections.reverse(points);
        view.invalidate();
    }

    protected long getDefaultOrder() {
        return 1;
    }

    public float getBoundsArea() {
        // Computed from the bounds field, which starts as an all-zero rect and so gives 0 until it
        // is filled.
        return (bounds.right - bounds.left) * (bounds.bottom - bounds.top);
    }

    public float getTextSize() {
        return renderer.textSize;
    }

    protected boolean isInView() {
        // The feature is out of view only when it lies entirely beyond one side of the survey
        // rect; touching an edge counts as in view.
        RectF surveyExtents = view.getSurveyRect();
        RectF featureBounds = new RectF();
        expandBounds(featureBounds);
        boolean outsideLeft = featureBounds.right < surveyExtents.left;
        boolean outsideRight = featureBounds.left > surveyExtents.right;
        boolean outsideBottom = featureBounds.bottom < surveyExtents.top;
        boolean outsideTop = featureBounds.top > surveyExtents.bottom;
        return !(outsideLeft || outsideRight || outsideTop || outsideBottom);
    }

    public double getSurfaceArea() {
        return 0;
    }

    public Paint getPaint() {
        // Returns the renderer's own paint object, so changes to it apply to later draws.
        return renderer.linePaint;
    }

    @Override
    public String toString() {
        // Formats as code, a hyphen, then user name.
        return attribute.getCode()+"-"+attribute.getUserName();
    }

    public double getLength2() {
        return 0;
    }
}
