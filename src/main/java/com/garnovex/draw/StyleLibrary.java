/*
 * Holds the built-in symbol tables for points, polylines, polygons and text labels behind one
 * lazily created instance. loadDefaults must run before the getters return table entries. Until
 * then, and for any index outside a table, each getter builds and returns a new default style that
 * is not stored. Table entries are the shared objects themselves, so changing a returned style
 * changes what later lookups return. Style names are a per-table prefix plus a 1-based number.
 */
package com.garnovex.draw;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class StyleLibrary {
    /**
     * Set by the first getInstance call and returned by every later one.
     */
    static StyleLibrary instance = null;

    public static StyleLibrary getInstance() {
        if (null == instance) {
            instance = new StyleLibrary();
        }
        return instance;
    }

    //0:点；1：线；2：面；3：注记。
    private List<PointStyle> points = new ArrayList<PointStyle>();
    private List<LineStrokeStyle> polyLines = new ArrayList<LineStrokeStyle>();
    private List<PolygonStyle> polygons = new ArrayList<PolygonStyle>();
    private List<TextLabel> texts = new ArrayList<TextLabel>();

    /**
     * Lookup is zero-based: ID 0 gives the entry whose name ends in 1.
     */
    public StrokeStyle getPoint(int nStyleID){
        if (nStyleID >= 0 && nStyleID < points.size()) {
            return points.get(nStyleID);
        }
        // Negative or too-large IDs, including any ID before loadDefaults, get a new PointStyle
        // with the field defaults (shapeType 0, red, size 5). Two such calls return distinct
        // objects, and edits to them are not kept.
        return new PointStyle();
    }

    /**
     * 加载默认的样式数据，@param userDefine 用户自定义名字
     * */
    public void loadDefaults(String[] userDefine) {
        // Clearing first lets repeated calls rebuild the tables instead of appending duplicates;
        // styles fetched earlier still exist but are no longer in the lists.
        points.clear();
        polyLines.clear();
        polygons.clear();
        texts.clear();

        String pointStr = "Point";
        // Each table takes its prefix from userDefine by position 0 to 3 and falls back to a fixed
        // word when the array is shorter. With {"Pt"}, points become Pt1 to Pt15 while lines stay
        // PolyLine1 to PolyLine10. A null array throws NullPointerException at this length check.
        if (userDefine.length > 0) {
            pointStr = userDefine[0];
        }
        //点符号(5颜色+3形状) 点符号表：（1-5，6-10，11-15）
        //0:点；1：线；2：面；3：注记。
        PointStyle pointStyle = new PointStyle();
        pointStyle.name = pointStr + "1";
        pointStyle.shapeType = 0;
        pointStyle.color = Color.BLACK;
        pointStyle.size = 4;
        points.add(pointStyle);
        PointStyle pointStyle2 = new PointStyle();
        pointStyle2.name = pointStr + "2";
        pointStyle2.shapeType = 0;
        pointStyle2.color = Color.BLUE;
        pointStyle2.size = 4;
        points.add(pointStyle2);
        PointStyle pointStyle3 = new PointStyle();
        pointStyle3.name = pointStr + "3";
        pointStyle3.shapeType = 0;
        pointStyle3.color = Color.GREEN;
        pointStyle3.size = 4;
        points.add(pointStyle3);
        PointStyle pointStyle4 = new PointStyle();
        pointStyle4.name = pointStr + "4";
        pointStyle4.shapeType = 0;
        pointStyle4.color = Color.RED;
        pointStyle4.size = 4;
        points.add(pointStyle4);
        PointStyle pointStyle5 = new PointStyle();
        pointStyle5.name = pointStr + "5";
        pointStyle5.shapeType = 0;
        pointStyle5.color = Color.YELLOW;
        pointStyle5.size = 4;
        points.add(pointStyle5);
        // IDs 5 to 9 are filled circles of radius 2 before widthScale.
        PointStyle pointStyle6 = new PointStyle();
        pointStyle6.name = pointStr + "6";
        pointStyle6.shapeType = 1;
        pointStyle6.color = Color.BLACK;
        pointStyle6.size = 2;
        points.add(pointStyle6);
        PointStyle pointStyle7 = new PointStyle();
        pointStyle7.name = pointStr + "7";
        pointStyle7.shapeType = 1;
        pointStyle7.color = Color.BLUE;
        pointStyle7.size = 2;
        points.add(pointStyle7);
        PointStyle pointStyle8 = new PointStyle();
        pointStyle8.name = pointStr + "8";
        pointStyle8.shapeType = 1;
        pointStyle8.color = Color.GREEN;
        pointStyle8.size = 2;
        points.add(pointStyle8);
        PointStyle pointStyle9 = new PointStyle();
        pointStyle9.name = pointStr + "9";
        pointStyle9.shapeType = 1;
        pointStyle9.color = Color.RED;
        pointStyle9.size = 2;
        points.add(pointStyle9);
        PointStyle pointStyle10 = new PointStyle();
        pointStyle10.name = pointStr + "10";
        pointStyle10.shapeType = 1;
        pointStyle10.color = Color.YELLOW;
        pointStyle10.size = 2;
        points.add(pointStyle10);
        // IDs 10 to 14 are shape-2 polygons; size is not read by that shape, so 0 has no effect.
        PointStyle pointStyle11 = new PointStyle();
        pointStyle11.name = pointStr + "11";
        pointStyle11.shapeType = 2;
        pointStyle11.color = Color.BLACK;
        pointStyle11.size = 0;
        // Offsets (3,1), (-3,1), (0,-3) and back to (3,1) form a triangle 6 units wide and 4 tall.
        // On a y-down canvas its apex lies 3 units above the symbol's coordinate and its base 1
        // unit below.
        pointStyle11.vertices = new float[]{3, 1, -3, 1, 0, -3, 3, 1};
        points.add(pointStyle11);
        PointStyle pointStyle12 = new PointStyle();
        pointStyle12.name = pointStr + "12";
        pointStyle12.shapeType = 2;
        pointStyle12.color = Color.BLUE;
        pointStyle12.size = 0;
        pointStyle12.vertices = new float[]{3, 1, -3, 1, 0, -3, 3, 1};
        points.add(pointStyle12);
        PointStyle pointStyle13 = new PointStyle();
        pointStyle13.name = pointStr + "13";
        pointStyle13.shapeType = 2;
        pointStyle13.color = Color.GREEN;
        pointStyle13.size = 0;
        pointStyle13.vertices = new float[]{3, 1, -3, 1, 0, -3, 3, 1};
        points.add(pointStyle13);
        PointStyle pointStyle14 = new PointStyle();
        pointStyle14.name = pointStr + "14";
        pointStyle14.shapeType = 2;
        pointStyle14.color = Color.RED;
        pointStyle14.size = 0;
        pointStyle14.vertices = new float[]{3, 1, -3, 1, 0, -3, 3, 1};
        points.add(pointStyle14);
        PointStyle pointStyle15 = new PointStyle();
        pointStyle15.name = pointStr + "15";
        pointStyle15.shapeType = 2;
        pointStyle15.color = Color.YELLOW;
        pointStyle15.size = 0;
        pointStyle15.vertices = new float[]{3, 1, -3, 1, 0, -3, 3, 1};
        points.add(pointStyle15);

        // An array with only one or two entries leaves the remaining prefixes at their fixed
        // defaults.
        String lineStr = "PolyLine";
        if (userDefine.length > 1) {
            lineStr = userDefine[1];
        }
        //线符号(10)
        //0:点；1：线；2：面；3：注记。
        LineStrokeStyle lineStrokeStyle = new LineStrokeStyle();
        lineStrokeStyle.name = lineStr + "1";
        lineStrokeStyle.dashed = new int[]{0};
        lineStrokeStyle.colors = new int[]{Color.BLACK};
        lineStrokeStyle.widths = new int[]{1};
        polyLines.add(lineStrokeStyle);
        LineStrokeStyle lineStrokeStyle2 = new LineStrokeStyle();
        lineStrokeStyle2.name = lineStr + "2";
        lineStrokeStyle2.dashed = new int[]{0};
        lineStrokeStyle2.colors = new int[]{Color.BLUE};
        lineStrokeStyle2.widths = new int[]{1};
        polyLines.add(lineStrokeStyle2);
        LineStrokeStyle lineStrokeStyle3 = new LineStrokeStyle();
        lineStrokeStyle3.name = lineStr + "3";
        lineStrokeStyle3.dashed = new int[]{0};
        lineStrokeStyle3.colors = new int[]{Color.GREEN};
        lineStrokeStyle3.widths = new int[]{1};
        polyLines.add(lineStrokeStyle3);
        LineStrokeStyle lineStrokeStyle4 = new LineStrokeStyle();
        lineStrokeStyle4.name = lineStr + "4";
        lineStrokeStyle4.dashed = new int[]{0};
        lineStrokeStyle4.colors = new int[]{Color.RED};
        lineStrokeStyle4.widths = new int[]{1};
        polyLines.add(lineStrokeStyle4);
        LineStrokeStyle lineStrokeStyle5 = new LineStrokeStyle();
        lineStrokeStyle5.name = lineStr + "5";
        lineStrokeStyle5.dashed = new int[]{0};
        lineStrokeStyle5.colors = new int[]{Color.YELLOW};
        lineStrokeStyle5.widths = new int[]{1};
        polyLines.add(lineStrokeStyle5);
        LineStrokeStyle lineStrokeStyle6 = new LineStrokeStyle();
        lineStrokeStyle6.name = lineStr + "6";
        // From here the only field that changes against IDs 0 to 4 is dashed, set to {1}.
        lineStrokeStyle6.dashed = new int[]{1};
        lineStrokeStyle6.colors = new int[]{Color.BLACK};
        lineStrokeStyle6.widths = new int[]{1};
        polyLines.add(lineStrokeStyle6);
        LineStrokeStyle lineStrokeStyle7 = new LineStrokeStyle();
        lineStrokeStyle7.name = lineStr + "7";
        lineStrokeStyle7.dashed = new int[]{1};
        lineStrokeStyle7.colors = new int[]{Color.BLUE};
        lineStrokeStyle7.widths = new int[]{1};
        polyLines.add(lineStrokeStyle7);
        LineStrokeStyle lineStrokeStyle8 = new LineStrokeStyle();
        lineStrokeStyle8.name = lineStr + "8";
        lineStrokeStyle8.dashed = new int[]{1};
        lineStrokeStyle8.colors = new int[]{Color.GREEN};
        lineStrokeStyle8.widths = new int[]{1};
        polyLines.add(lineStrokeStyle8);
        LineStrokeStyle lineStrokeStyle9 = new LineStrokeStyle();
        lineStrokeStyle9.name = lineStr + "9";
        lineStrokeStyle9.dashed = new int[]{1};
        lineStrokeStyle9.colors = new int[]{Color.RED};
        lineStrokeStyle9.widths = new int[]{1};
        polyLines.add(lineStrokeStyle9);
        LineStrokeStyle lineStrokeStyle10 = new LineStrokeStyle();
        lineStrokeStyle10.name = lineStr + "10";
        lineStrokeStyle10.dashed = new int[]{1};
        lineStrokeStyle10.colors = new int[]{Color.YELLOW};
        lineStrokeStyle10.widths = new int[]{1};
        polyLines.add(lineStrokeStyle10);

        String polygonStr = "Polygon";
        if (userDefine.length > 2) {
            polygonStr = userDefine[2];
        }
        //面符号(15)
        //0:点；1：线；2：面；3：注记。
        PolygonStyle polygonStyle = new PolygonStyle();
        polygonStyle.name = polygonStr + "1";
        polygonStyle.dashed = new int[]{0};
        polygonStyle.borderColors = new int[]{Color.BLACK};
        polygonStyle.borderWidths = new int[]{1};
        // The fill colour is opaque here; PolygonStyle applies the default fillAlpha of 150 when
        // drawing, so the fill shows about 150/255, roughly 59 percent, opaque.
        polygonStyle.fillColor = Color.rgb(0, 150, 255);
        polygons.add(polygonStyle);
        PolygonStyle polygonStyle1 = new PolygonStyle();
        polygonStyle1.name = polygonStr + "2";
        polygonStyle1.dashed = new int[]{0};
        polygonStyle1.borderColors = new int[]{Color.BLACK};
        polygonStyle1.borderWidths = new int[]{1};
        polygonStyle1.fillColor = Color.rgb(0, 255, 0);
        polygons.add(polygonStyle1);
        PolygonStyle polygonStyle2 = new PolygonStyle();
        polygonStyle2.name = polygonStr + "3";
        polygonStyle2.dashed = new int[]{0};
        polygonStyle2.borderColors = new int[]{Color.BLACK};
        polygonStyle2.borderWidths = new int[]{1};
        polygonStyle2.fillColor = Color.rgb(255, 0, 0);
        polygons.add(polygonStyle2);
        PolygonStyle polygonStyle3 = new PolygonStyle();
        polygonStyle3.name = polygonStr + "4";
        polygonStyle3.dashed = new int[]{0};
        polygonStyle3.borderColors = new int[]{Color.BLACK};
        polygonStyle3.borderWidths = new int[]{1};
        polygonStyle3.fillColor = Color.YELLOW;
        polygons.add(polygonStyle3);
        PolygonStyle polygonStyle4 = new PolygonStyle();
        polygonStyle4.name = polygonStr + "5";
        polygonStyle4.dashed = new int[]{0};
        polygonStyle4.borderColors = new int[]{Color.BLACK};
        polygonStyle4.borderWidths = new int[]{1};
        polygonStyle4.fillColor = Color.DKGRAY;
        polygons.add(polygonStyle4);
        // IDs 5 to 9 set fillColor to Color.WHITE, which is -1, so PolygonStyle skips their fill
        // and draws only the black, blue, green, red or yellow border.
        PolygonStyle polygonStyle5 = new PolygonStyle();
        polygonStyle5.name = polygonStr + "6"; //空心
        polygonStyle5.dashed = new int[]{0};
        polygonStyle5.borderColors = new int[]{Color.BLACK};
        polygonStyle5.borderWidths = new int[]{1};
        polygonStyle5.fillColor = Color.WHITE;
        polygons.add(polygonStyle5);
        PolygonStyle polygonStyle6 = new PolygonStyle();
        polygonStyle6.name = polygonStr + "7";
        polygonStyle6.dashed = new int[]{0};
        polygonStyle6.borderColors = new int[]{Color.BLUE};
        polygonStyle6.borderWidths = new int[]{1};
        polygonStyle6.fillColor = Color.WHITE;
        polygons.add(polygonStyle6);
        PolygonStyle polygonStyle7 = new PolygonStyle();
        polygonStyle7.name = polygonStr + "8";
        polygonStyle7.dashed = new int[]{0};
        polygonStyle7.borderColors = new int[]{Color.GREEN};
        polygonStyle7.borderWidths = new int[]{1};
        polygonStyle7.fillColor = Color.WHITE;
        polygons.add(polygonStyle7);
        PolygonStyle polygonStyle8 = new PolygonStyle();
        polygonStyle8.name = polygonStr + "9";
        polygonStyle8.dashed = new int[]{0};
        polygonStyle8.borderColors = new int[]{Color.RED};
        polygonStyle8.borderWidths = new int[]{1};
        polygonStyle8.fillColor = Color.WHITE;
        polygons.add(polygonStyle8);
        PolygonStyle polygonStyle9 = new PolygonStyle();
        polygonStyle9.name = polygonStr + "10";
        polygonStyle9.dashed = new int[]{0};
        polygonStyle9.borderColors = new int[]{Color.YELLOW};
        polygonStyle9.borderWidths = new int[]{1};
        polygonStyle9.fillColor = Color.WHITE;
        polygons.add(polygonStyle9);
        // IDs 10 to 14 pair a dashed black border, dashed {1}, with blue, green, red, yellow and
        // dark gray fills.
        PolygonStyle polygonStyle10 = new PolygonStyle();
        polygonStyle10.name = polygonStr + "11";
        polygonStyle10.dashed = new int[]{1};
        polygonStyle10.borderColors = new int[]{Color.BLACK};
        polygonStyle10.borderWidths = new int[]{1};
        polygonStyle10.fillColor = Color.BLUE;
        polygons.add(polygonStyle10);
        PolygonStyle polygonStyle11 = new PolygonStyle();
        polygonStyle11.name = polygonStr + "12";
        polygonStyle11.dashed = new int[]{1};
        polygonStyle11.borderColors = new int[]{Color.BLACK};
        polygonStyle11.borderWidths = new int[]{1};
        polygonStyle11.fillColor = Color.GREEN;
        polygons.add(polygonStyle11);
        PolygonStyle polygonStyle12 = new PolygonStyle();
        polygonStyle12.name = polygonStr + "13";
        polygonStyle12.dashed = new int[]{1};
        polygonStyle12.borderColors = new int[]{Color.BLACK};
        polygonStyle12.borderWidths = new int[]{1};
        polygonStyle12.fillColor = Color.RED;
        polygons.add(polygonStyle12);
        PolygonStyle polygonStyle13 = new PolygonStyle();
        polygonStyle13.name = polygonStr + "14";
        polygonStyle13.dashed = new int[]{1};
        polygonStyle13.borderColors = new int[]{Color.BLACK};
        polygonStyle13.borderWidths = new int[]{1};
        polygonStyle13.fillColor = Color.YELLOW;
        polygons.add(polygonStyle13);
        PolygonStyle polygonStyle14 = new PolygonStyle();
        polygonStyle14.name = polygonStr + "15";
        polygonStyle14.dashed = new int[]{1};
        polygonStyle14.borderColors = new int[]{Color.BLACK};
        polygonStyle14.borderWidths = new int[]{1};
        polygonStyle14.fillColor = Color.DKGRAY;
        polygons.add(polygonStyle14);

        // The fourth userDefine entry names the text styles.
        String textStr = "Text";
        if (userDefine.length > 3) {
            textStr = userDefine[3];
        }
        //文字符号(7)
        //0:点；1：线；2：面；3：注记。
        TextLabel textLabel = new TextLabel();
        textLabel.name = textStr + "1";
        textLabel.color = Color.BLACK;
        texts.add(textLabel);
        TextLabel textLabel1 = new TextLabel();
        textLabel1.name = textStr + "2";
        textLabel1.color = Color.BLUE;
        texts.add(textLabel1);
        TextLabel textLabel2 = new TextLabel();
        textLabel2.name = textStr + "3";
        textLabel2.color = Color.CYAN;
        texts.add(textLabel2);
        TextLabel textLabel3 = new TextLabel();
        textLabel3.name = textStr + "4";
        textLabel3.color = Color.GRAY;
        texts.add(textLabel3);
        TextLabel textLabel4 = new TextLabel();
        textLabel4.name = textStr + "5";
        textLabel4.color = Color.GREEN;
        texts.add(textLabel4);
        TextLabel textLabel5 = new TextLabel();
        textLabel5.name = textStr + "6";
        textLabel5.color = Color.RED;
        texts.add(textLabel5);
        TextLabel textLabel6 = new TextLabel();
        textLabel6.name = textStr + "7";
        textLabel6.color = Color.YELLOW;
        texts.add(textLabel6);
    }

    /**
     * Callers can loop over IDs 0 to count - 1. After loadDefaults the four counts are 15, 10, 15
     * and 7; before it they are 0.
     */
    public int getPointCount()
    {
        return points.size();
    }

    /**
     * Same contract as getPoint, with a new LineStrokeStyle as the fallback.
     */
    public StrokeStyle getPolyLine(int nStyleID)
    {
        if (nStyleID >= 0 && nStyleID < polyLines.size()) {
            return polyLines.get(nStyleID);
        }
        return new LineStrokeStyle();
    }

    public int getPolyLineCount()
    {
        return polyLines.size();
    }

    /**
     * Same contract; the fallback PolygonStyle has one solid green border of width 1 and a blue
     * fill.
     */
    public StrokeStyle getPolygon(int nStyleID)
    {
        if (nStyleID >= 0 && nStyleID < polygons.size()) {
            return polygons.get(nStyleID);
        }
        return new PolygonStyle();
    }

    public int getPolygonCount()
    {
        return polygons.size();
    }

    /**
     * Returns TextLabel rather than StrokeStyle; out-of-range IDs get a new default TextLabel.
     */
    public TextLabel getText(int nStyleID)
    {
        if (nStyleID >= 0 && nStyleID < texts.size()) {
            return texts.get(nStyleID);
        }
        return new TextLabel();
    }

    public int getTextCount()
    {
        return texts.size();
    }
}
