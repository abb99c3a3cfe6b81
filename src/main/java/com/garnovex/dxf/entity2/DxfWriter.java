/*
 * Translates between DXF group-code pairs and the program's entity objects, in both directions.
 * The parse methods take one pair at a time, with the code in pair[0] and the value in pair[1].
 * Most of them first pass the pair to parseEntityCode for the groups all entities share, then set
 * whatever field their own switch maps the code to, so a caller feeds every pair of one entity to
 * the same method in file order. The ToDxf methods walk a list of entities and append DXF records
 * for each one, drawing handles from the reader's header, so the handles a record gets depend on
 * the order in which these methods run. Attribute positions pass through the static
 * DxfReader.currentInsert when read and through the owning Insert when written.
 */
package com.garnovex.dxf.entity2;

import com.garnovex.dxf.DxfReader;
import com.garnovex.dxf.drawing.block.Block;
import com.garnovex.dxf.drawing.block.CrossMarkBlock;
import com.garnovex.dxf.drawing.block.PlainBlock;
import com.garnovex.dxf.entity.Arc;
import com.garnovex.dxf.entity.DimensionEntity;
import com.garnovex.dxf.entity.Entity;
import com.garnovex.dxf.entity.Hatch;
import com.garnovex.dxf.entity.Insert;
import com.garnovex.dxf.entity.MText;
import com.garnovex.dxf.entity.Marker;
import com.garnovex.dxf.entity.Point3D;
import com.garnovex.dxf.entity.Polyline2;
import com.garnovex.dxf.entity.Polyline3;
import com.garnovex.dxf.entity.Rectangle;
import com.garnovex.dxf.entity.Solid;
import com.garnovex.dxf.entity.Spline;
import com.garnovex.dxf.entity.Text2;
import com.garnovex.dxf.entity.TextEntity;
import com.garnovex.dxf.entity.Vertex;
import com.garnovex.dxf.drawing.common.EntityGroup;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds only static methods and no fields. A malformed numeric value in any parse method surfaces
 * as a NumberFormatException from Double.parseDouble or Integer.parseInt, thrown straight to the
 * caller with the entity left partly filled.
 */
public class DxfWriter {

    /**
     * Returns null, not an empty builder, when the insert has no text list; insertsToDxf tests
     * getTexts() for null first, because appending a null StringBuilder would add the characters
     * null. Each attribute draws two handles, one through nextHandle for group 5 and one through
     * nextHandleHex for group 330.
     */
    public static StringBuilder attribsToDxf(DxfReader reader, Insert ins) {
        ArrayList<Text2> texts = ins.getTexts();
        if (texts == null)
            return null;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            Text2 t = texts.get(i);
            // Positions are rebuilt as the insert's point plus the stored offsets, undoing the
            // subtraction in parseAttribCode: an attribute read at X 12.5 under an insert at X 10
            // keeps offset 2.5 and is written at 12.5, or at 22.5 if the insert has since moved to
            // X 20. Layer 0, linetype Continuous and groups 41, 74 and 280 are fixed values, group
            // 62 takes getFlags() as parseAttribCode filled it, and t.getStyle() must not be null.
            result.append(" 0\n" +
                    "ATTRIB\n" +
                    "  5\n" +
                    Integer.toHexString(reader.getHeader().nextHandle()) + "\n" +
                    "330\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    "0\n" +
                    "  6\n" +
                    "Continuous\n" +
                    "62\n" +
                    "   " + t.getFlags() + "\n" +
                    "100\n" +
                    "AcDbText\n" +
                    " 10\n" +
                    (ins.getX() + t.getOffsetX()) + "\n" +
                    " 20\n" +
                    (ins.getY() + t.getOffsetY()) + "\n" +
                    " 30\n" +
                    (ins.getZ() + t.getOffsetZ()) + "\n" +
                    " 40\n" +
                    t.getScale() + "\n" +
                    "  1\n" +
                    t.getStyleName() + "\n" +
                    " 41\n" +
                    "1\n" +
                    "  7\n" +
                    t.getStyle().getName() + "\n" +
                    " 11\n" +
                    (ins.getX() + t.getAlignOffsetX()) + "\n" +
                    " 21\n" +
                    (ins.getY() + t.getAlignOffsetY()) + "\n" +
                    " 31\n" +
                    (ins.getZ() + t.getAlignOffsetZ()) + "\n" +
                    "100\n" +
                    "AcDbAttribute\n" +
                    "  2\n" +
                    t.getText() + "\n" +
                    " 70\n" +
                    "     " + t.getAlign() + "\n" +
                    " 74\n" +
                    "     2\n" +
                    "280\n" +
                    "     0\n");
        }
        return result;
    }

    /**
     * Writes one POINT record per entry in list order, taking two handles per point, the first for
     * group 5 and the second for group 330; an empty list gives an empty builder.
     */
    public static StringBuilder pointsToDxf(DxfReader reader, ArrayList<Solid> points) {
        StringBuilder pointsBuilder = new StringBuilder();
        for (int i = 0; i < points.size(); i++) {
            Solid p = points.get(i);
            pointsBuilder.append("   0\n" +
                    "POINT\n" +
                    "  5\n" +
                    Integer.toHexString(reader.getHeader().nextHandle()) + "\n" +
                    "330\n" +
                    Integer.toHexString(reader.getHeader().nextHandle()) + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "   8\n" +
                    p.getLayerName() + "\n" +
                    "60\n" +
                    "   " + p.getHiddenFlag() + "\n" +
                    "62\n" +
                    p.getColorIndex() + "\n" +
                    "100\n" +
                    "AcDbPoint\n" +
                    " 10\n" +
                    p.getX() + "\n" +
                    " 20\n" +
                    p.getY() + "\n" +
                    " 30\n" +
                    p.getZ() + "\n");
            // The comment goes out as group 6 after the coordinates and only when non-empty;
            // getComment() must not return null, since equals is called on it.
            if (!p.getComment().equals("")) pointsBuilder.append("6\n" +
                    p.getComment() + "\n");
        }
        return pointsBuilder;
    }

    /**
     * Group 50 is stored as centerX, 51 as centerY, 40 as startAngle and 39 as endAngle, and
     * arcsToDxf writes each field back under that same code. The entity's own X, Y and Z come
     * through groups 10, 20 and 30 in parseEntityCode.
     */
    public static void parseArcCode(DxfReader reader, String[] pair, Arc arc) {
        parseEntityCode(pair, arc);
        switch (pair[0]) {
            case "50":
                arc.setCenterX(Double.parseDouble(pair[1]));
                break;
            case "51":
                arc.setCenterY(Double.parseDouble(pair[1]));
                break;
            case "40":
                arc.setStartAngle(Double.parseDouble(pair[1]));
                break;
            case "39":
                arc.setEndAngle(Double.parseDouble(pair[1]));
                break;
        }
    }

    // Attribute coordinates are kept relative to the insert currently being read.
    public static void parseAttribCode(DxfReader reader, String[] pair, Text2 attr) {
        // Because parseEntityCode runs first, a group 62 sets the colour index there before the
        // switch stores the same value as flags, and groups 10, 20 and 30 set the absolute X, Y
        // and Z before the relative offsets are worked out.
        parseEntityCode(pair, attr);
        switch (pair[0]) {
            // Group 1 is the value, kept as styleName, and group 2 the tag, kept as text, as
            // attribsToDxf writes them.
            case "1":
                attr.setStyleName(pair[1]);
                break;
            case "2":
                attr.setText(pair[1]);
                break;
            case "70":
                // Integer.parseInt, unlike Double.parseDouble, rejects surrounding spaces, so the
                // padded integer values are trimmed first.
                attr.setAlign(Integer.parseInt(pair[1].trim()));
                break;
            case "50":
                attr.setRotation(Double.parseDouble(pair[1]));
                break;
            case "62":
                attr.setFlags(Integer.parseInt(pair[1].trim()));
                break;
            case "10":
                // Offsets are only set while an insert is being read; with DxfReader.currentInsert
                // null the coordinate group is dropped and the offset keeps whatever value it had.
                if (DxfReader.currentInsert != null)
                    attr.setOffsetX(Double.parseDouble(pair[1].trim()) - DxfReader.currentInsert.getX());
                break;
            case "20":
                if (DxfReader.currentInsert != null)
                    attr.setOffsetY(Double.parseDouble(pair[1].trim()) - DxfReader.currentInsert.getY());
                break;
            case "30":
                if (DxfReader.currentInsert != null)
                    attr.setOffsetZ(Double.parseDouble(pair[1].trim()) - DxfReader.currentInsert.getZ());
                break;
            // Groups 11, 21 and 31 go through the same subtraction into the alignment offsets,
            // which attribsToDxf adds back to the insert's point under 11 to 31.
            case "11":
                if (DxfReader.currentInsert != null)
                    attr.setAlignOffsetX(Double.parseDouble(pair[1].trim()) - DxfReader.currentInsert.getX());
                break;
            case "21":
                if (DxfReader.currentInsert != null)
                    attr.setAlignOffsetY(Double.parseDouble(pair[1].trim()) - DxfReader.currentInsert.getY());
                break;
            case "31":
                if (DxfReader.currentInsert != null)
                    attr.setAlignOffsetZ(Double.parseDouble(pair[1].trim()) - DxfReader.currentInsert.getZ());
                break;
            case "40":
                attr.setScale(Double.parseDouble(pair[1].trim()));
                break;
        }
    }

    /**
     * Beyond the shared groups only group 40 is read, stored as the radius that circlesToDxf
     * writes back under 40.
     */
    public static void parseCircleCode(DxfReader reader, String[] pair, Marker circle) {
        parseEntityCode(pair, circle);
        switch (pair[0]) {
            case "40":
                circle.setRadius(Double.parseDouble(pair[1]));
                break;
        }
    }

    /**
     * Groups 11, 21 and 31 are kept as the major-axis vector, 40 as the axis ratio, and 41 and 42
     * as start and end parameters, the codes ellipsesToDxf writes them under; the entity's own X,
     * Y and Z come through parseEntityCode.
     */
    public static void parseEllipseCode(DxfReader reader, String[] pair, Rectangle ellipse) {
        parseEntityCode(pair, ellipse);
        switch (pair[0]) {
            case "11":
                ellipse.setMajorAxisX(Double.parseDouble(pair[1]));
                break;
            case "21":
                ellipse.setMajorAxisY(Double.parseDouble(pair[1]));
                break;
            case "31":
                ellipse.setMajorAxisZ(Double.parseDouble(pair[1]));
                break;
            case "40":
                ellipse.setAxisRatio(Double.parseDouble(pair[1]));
                break;
            case "41":
                ellipse.setStartParameter(Double.parseDouble(pair[1]));
                break;
            case "42":
                ellipse.setEndParameter(Double.parseDouble(pair[1]));
                break;
        }
    }

    public static void parseInsertCode(DxfReader reader, String[] pair, Insert ins) {
        // Groups 10, 20 and 30 reach setX, setY and setZ twice, once here and once in the switch,
        // with the same parsed value.
        parseEntityCode(pair, ins);
        switch (pair[0]) {
            case "10":
                ins.setX(Double.parseDouble(pair[1]));
                break;
            case "20":
                ins.setY(Double.parseDouble(pair[1]));
                break;
            case "30":
                ins.setZ(Double.parseDouble(pair[1]));
                break;
            // The exact string GC200 gives a CrossMarkBlock and any other name a PlainBlock under
            // the trimmed name. The GC200 test is made before trimming, so a value padded with a
            // leading space ends up as a PlainBlock named GC200. Each group 2 builds a new block
            // object, and insertsToDxf later calls getBlock().getName(), so an insert written
            // without one fails there.
            case "2": {
                String blockName = pair[1];
                if ("GC200".equals(blockName)) {
                    ins.setBlock(new CrossMarkBlock(reader));
                } else {
                    ins.setBlock(new PlainBlock(reader, blockName.trim()));
                }
            }
            break;
            case "41":
                ins.setScaleX(Double.parseDouble(pair[1]));
                break;
            case "42":
                ins.setScaleY(Double.parseDouble(pair[1]));
                break;
            case "43":
                ins.setScaleZ(Double.parseDouble(pair[1]));
                break;
            case "50":
                ins.setRotation(Double.parseDouble(pair[1]));
                break;
        }
    }

    /**
     * Each group 10 appends a new point with Y and Z at 0.0, and the 20 and 42 that follow update
     * the last point in the list, so they must come after a 10 of the same polyline; with no point
     * yet, get(size() - 1) is get(-1) and throws IndexOutOfBoundsException. Group 42 is kept
     * through the point's setThickness and written back from getThickness under 42 by
     * lwPolylineToDxf.
     */
    public static void parsePolylineCode(DxfReader reader, String[] pair, Polyline2 pline) {
        parseEntityCode(pair, pline);
        switch (pair[0]) {
            case "90":
                pline.setPointCount(Integer.parseInt(pair[1].trim()));
                break;
            case "70":
                pline.setFlags(Integer.parseInt(pair[1].trim()));
                break;
            case "10":
                // parseEntityCode has already run for this pair, so the polyline's own X and Y end
                // up as those of the last group 10 and 20 read.
                pline.addPoint(new Point3D(Double.parseDouble(pair[1]), 0.0, 0.0));
                break;
            case "20":
                pline.getPoints().get(pline.getPoints().size() - 1).setY(Double.parseDouble(pair[1]));
                break;
            case "42":
                pline.getPoints().get(pline.getPoints().size() - 1).setThickness(Double.parseDouble(pair[1]));
                break;
            case "43":
                // Group 43 is the value for the whole polyline, written back under 43, whereas 42
                // belongs to a single point.
                pline.setThickness(Double.parseDouble(pair[1]));
                break;
        }
    }

    /**
     * The first point arrives through groups 10, 20 and 30 in parseEntityCode; this switch adds
     * the end point from 11, 21 and 31 and the thickness from 39.
     */
    public static void parseLineCode(DxfReader reader, String[] pair, Hatch line) {
        parseEntityCode(pair, line);
        switch (pair[0]) {
            case "11":
                line.setEndX(Double.parseDouble(pair[1]));
                break;
            case "21":
                line.setEndY(Double.parseDouble(pair[1]));
                break;
            case "31":
                line.setEndZ(Double.parseDouble(pair[1]));
                break;
            case "39":
                line.setThickness(Double.parseDouble(pair[1]));
                break;
        }
    }

    /**
     * Reads only the POLYLINE header: flags from 70, with groups 40 and 41 stored as thickness and
     * elevation; polylineToDxf takes the vertices from getVertices().
     */
    public static void parsePolyline2dCode(DxfReader reader, String[] pair, Polyline3 pline) {
        parseEntityCode(pair, pline);
        switch (pair[0]) {
            case "70":
                pline.setFlags(Integer.parseInt(pair[1].trim()));
                break;
            case "40":
                pline.setThickness(Double.parseDouble(pair[1]));
                break;
            case "41":
                pline.setElevation(Double.parseDouble(pair[1]));
                break;
        }
    }

    /**
     * Each group 40 appends one knot, and each group 10 appends one control point with Y and Z at
     * 0.0. A group 20 sets Y on the last control point, so it must follow a 10, or get(-1) throws.
     * Groups 72 and 73 are kept as counts, but splinesToDxf writes the list sizes rather than
     * these stored counts.
     */
    public static void parseSplineCode(DxfReader reader, String[] pair, Spline spline) {
        parseEntityCode(pair, spline);
        switch (pair[0]) {
            case "70":
                spline.setFlags(Integer.parseInt(pair[1]));
                break;
            case "71":
                spline.setDegree(Integer.parseInt(pair[1]));
                break;
            case "72":
                spline.setNumKnots(Integer.parseInt(pair[1]));
                break;
            case "73":
                spline.setNumFit(Integer.parseInt(pair[1]));
                break;
            case "40":
                spline.addKnot(Double.parseDouble(pair[1]));
                break;
            case "10":
                spline.addControlPoint(new Point3D(Double.parseDouble(pair[1]), 0.0, 0.0));
                break;
            case "20":
                Point3D point3D = spline.getControlPoints().get(spline.getControlPoints().size() - 1);
                point3D.setY(Double.parseDouble(pair[1]));
                break;
        }
    }

    /**
     * The first corner comes in through groups 10, 20 and 30 in parseEntityCode.
     */
    public static void parseSolidCode(DxfReader reader, String[] pair, DimensionEntity solid) {
        parseEntityCode(pair, solid);
        // The corners are the 11 to 33 groups and the thickness group 39; solidsToDxf writes them
        // back under the same codes.
        switch (pair[0]) {
            case "11":
                solid.setSecondX(Double.parseDouble(pair[1]));
                break;
            case "21":
                solid.setSecondY(Double.parseDouble(pair[1]));
                break;
            case "31":
                solid.setSecondZ(Double.parseDouble(pair[1]));
                break;
            case "12":
                solid.setThirdX(Double.parseDouble(pair[1]));
                break;
            case "22":
                solid.setThirdY(Double.parseDouble(pair[1]));
                break;
            case "32":
                solid.setThirdZ(Double.parseDouble(pair[1]));
                break;
            case "13":
                solid.setFourthX(Double.parseDouble(pair[1]));
                break;
            case "23":
                solid.setFourthY(Double.parseDouble(pair[1]));
                break;
            case "33":
                solid.setFourthZ(Double.parseDouble(pair[1]));
                break;
            case "39":
                solid.setThickness(Double.parseDouble(pair[1]));
                break;
        }

    }

    /**
     * Reads a single vertex's width, bulge and flag groups; its position comes from
     * parseEntityCode, and verticesToDxf writes all seven values back under the same codes.
     */
    public static void parseVertexCode(DxfReader reader, String[] pair, Vertex vertex) {
        parseEntityCode(pair, vertex);
        switch (pair[0]) {
            case "40":
                vertex.setStartWidth(Double.parseDouble(pair[1]));
                break;
            case "41":
                vertex.setEndWidth(Double.parseDouble(pair[1]));
                break;
            case "42":
                vertex.setBulge(Double.parseDouble(pair[1]));
                break;
            case "70":
                vertex.setFlags(Integer.parseInt(pair[1]));
                break;
        }
    }

    /**
     * Does not call parseEntityCode, so layer, colour and comment groups in a block header are
     * ignored; only flags, X, Y, Z and the description are kept.
     */
    public static void parseHeaderCode(String[] pair, Block b) {
        switch (pair[0]) {
            case "70":
                b.setFlags(Integer.parseInt(pair[1].trim()));
                break;
            case "10":
                b.setX(Double.parseDouble(pair[1]));
                break;
            case "20":
                b.setY(Double.parseDouble(pair[1]));
                break;
            case "30":
                b.setZ(Double.parseDouble(pair[1]));
                break;
            case "1":
                b.setDescription(pair[1]);
                break;
        }
    }

    /**
     * Handles the groups every entity shares; the type-specific parsers call it first and may act
     * on the same code again. The code is compared as an exact string, so pair[0] must already be
     * free of padding: a code with a leading space, such as " 10", matches no case and the pair is
     * ignored, as is any code not listed.
     */
    public static void parseEntityCode(String[] pair, Entity e) {
        switch (pair[0]) {
            case "8":
                e.setLayerName(pair[1]);
                break;
            case "10":
                e.setX(Double.parseDouble(pair[1]));
                break;
            case "20":
                e.setY(Double.parseDouble(pair[1]));
                break;
            case "30":
                e.setZ(Double.parseDouble(pair[1]));
                break;
            case "62":
                e.setColorIndex(Integer.parseInt(pair[1]));
                break;
            case "6":
                e.setComment(pair[1]);
                break;
        }
    }

    /**
     * Each group 1 appends a line rather than replacing the text, so several group 1 pairs collect
     * in order; mtextsToDxf writes them back as one group 1 value through buildText().
     */
    public static void parseMTextCode(String[] pair, MText t) {
        parseEntityCode(pair, t);
        switch (pair[0]) {
            case "1":
                t.addLine(pair[1]);
                break;
            case "40":
                t.setTextHeight(Double.parseDouble(pair[1]));
                break;
            case "50":
                t.setRotationRadians(Double.parseDouble(pair[1]));
                break;
            case "11":
                t.setDirectionX(Double.parseDouble(pair[1]));
                break;
            case "21":
                t.setDirectionY(Double.parseDouble(pair[1]));
                break;
            case "31":
                t.setDirectionZ(Double.parseDouble(pair[1]));
                break;
        }
    }

    /**
     * Group 1 replaces the text, 40 sets the height, 50 is stored as width and 71 as justify.
     */
    public static void parseTextEntityCode(String[] pair, TextEntity t) {
        parseEntityCode(pair, t);
        switch (pair[0]) {
            case "1":
                t.setText(pair[1]);
                break;
            case "40":
                t.setHeight(Double.parseDouble(pair[1]));
                break;
            case "50":
                t.setWidth(Double.parseDouble(pair[1]));
                break;
            case "71":
                t.setJustify(Integer.parseInt(pair[1]));
                break;
        }
    }

    /**
     * A point carries only the shared groups, so this is just parseEntityCode.
     */
    public static void parsePointCode(String[] pair, Solid s) {
        parseEntityCode(pair, s);
    }

    public static boolean accept(File f) {
        return true;
    }

    /**
     * Writes one LWPOLYLINE per entry with two handles each. The header runs layer, optional
     * comment, colour, then the subclass marker and groups 90, 70, 60 and 43; group 90 takes
     * getPointCount(), the value read from group 90, not the length of the point list.
     */
    public static StringBuilder lwPolylineToDxf(DxfReader reader, ArrayList<Polyline2> plines) {

        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < plines.size(); i++) {
            Polyline2 pline = plines.get(i);
            dxf.append(" 0\n" +
                    "LWPOLYLINE\n" +
                    "  5\n" +
                    Integer.toHexString(reader.getHeader().nextHandle()) + "\n" +
                    "330\n" +
                    Integer.toHexString(reader.getHeader().nextHandle()) + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    pline.getLayerName() + "\n");
            if (!pline.getComment().equals("")) dxf.append("6\n" +
                    pline.getComment() + "\n");
            dxf.append("62\n" +
                    pline.getColorIndex() + "\n" +
                    "100\n" +
                    "AcDbPolyline\n" +
                    " 90\n" +
                    "   " + pline.getPointCount() + "\n" +
                    " 70\n" +
                    "     " + pline.getFlags() + "\n" +
                    "60\n" +
                    "   " + pline.getHiddenFlag() + "\n" +
                    " 43\n" +
                    pline.getThickness() + "\n");
            ArrayList<Point3D> points = pline.getPoints();
            for (int j = 0; j < points.size(); j++) {
                Point3D point = points.get(j);
                // A point that is also an EntityGroup is expanded into exactly three vertices from
                // items 0, 1 and 2, each followed by that item's value as group 42, so one list
                // entry adds three vertices to the output.
                if (point instanceof EntityGroup) {
                    EntityGroup group3d = (EntityGroup) point;
                    dxf.append(" 10\n" +
                            group3d.getItem(0).getX() + "\n" +
                            " 20\n" +
                            group3d.getItem(0).getY() + "\n" +
                            "42\n" + group3d.getItemValue(0) + "\n");
                    dxf.append(" 10\n" +
                            group3d.getItem(1).getX() + "\n" +
                            " 20\n" +
                            group3d.getItem(1).getY() + "\n" +
                            "42\n" + group3d.getItemValue(1) + "\n");
                    dxf.append(" 10\n" +
                            group3d.getItem(2).getX() + "\n" +
                            " 20\n" +
                            group3d.getItem(2).getY() + "\n" +
                            "42\n" + group3d.getItemValue(2) + "\n");
                } else {
                    // A plain point writes X, Y and its thickness as group 42, the inverse of
                    // parsePolylineCode; Z is not written.
                    dxf.append(" 10\n" +
                            point.getX() + "\n" +
                            " 20\n" +
                            point.getY() + "\n" +
                            "42\n" + point.getThickness() + "\n");
                }
            }
        }
        return dxf;
    }

    /**
     * Writes one LINE per entry with two handles from nextHandleHex. The comment, when non-empty,
     * sits between the layer and the AcDbLine marker, and colour and hidden flag follow the marker
     * before both points under 10 to 31.
     */
    public static StringBuilder linesToDxf(DxfReader reader, ArrayList<Hatch> lines) {
        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            Hatch l = lines.get(i);
            dxf.append(" 0\n" +
                    "LINE\n" +
                    "  5\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "330\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    l.getLayerName() +
                    "\n");
            if (!l.getComment().equals("")) dxf.append("6\n" +
                    l.getComment() + "\n");
            dxf.append("100\n" +
                    "AcDbLine\n" +
                    "62\n" +
                    l.getColorIndex() + "\n" +
                    "60\n" +
                    "   " + l.getHiddenFlag() + "\n" +
                    "10\n" +
                    l.getX() + "\n" +
                    "20\n" +
                    l.getY() + "\n" +
                    "30\n" +
                    l.getZ() + "\n" +
                    "11\n" +
                    l.getEndX() + "\n" +
                    "21\n" +
                    l.getEndY() + "\n" +
                    "31\n" +
                    l.getEndZ() + "\n");
        }
        return dxf;
    }

    /**
     * Writes one CIRCLE per entry with two handles each, X, Y and Z under 10 to 30 and the radius
     * under 40, leaving out an empty comment.
     */
    public static StringBuilder circlesToDxf(DxfReader reader, ArrayList<Marker> circles) {
        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < circles.size(); i++) {
            Marker e = circles.get(i);
            dxf.append(" 0\n" +
                    "CIRCLE\n" +
                    "  5\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "330\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    e.getLayerName() + "\n");
            if (!e.getComment().equals("")) dxf.append("6\n" +
                    e.getComment() + "\n");
            dxf.append("62\n" +
                    e.getColorIndex() + "\n" +
                    "100\n" +
                    "AcDbCircle\n" +
                    "60\n" +
                    "   " + e.getHiddenFlag() + "\n" +
                    "10\n" +
                    e.getX() + "\n" +
                    "20\n" +
                    e.getY() + "\n" +
                    "30\n" +
                    e.getZ() + "\n" +
                    "40\n" +
                    e.getRadius() + "\n");
        }
        return dxf;
    }

    /**
     * Follows the circle layout, then adds the axis ratio, the major-axis vector and the start and
     * end parameters under the codes parseEllipseCode reads them from, so a read followed by a
     * write keeps each value on its code.
     */
    public static StringBuilder ellipsesToDxf(DxfReader reader, ArrayList<Rectangle> ellipses) {
        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < ellipses.size(); i++) {
            Rectangle e = ellipses.get(i);
            dxf.append(" 0\n" +
                    "ELLIPSE\n" +
                    "  5\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "330\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    e.getLayerName() + "\n");
            if (!e.getComment().equals("")) dxf.append("6\n" +
                    e.getComment() + "\n");
            dxf.append("62\n" +
                    e.getColorIndex() + "\n" +
                    "100\n" +
                    "AcDbEllipse\n" +
                    "60\n" +
                    "   " + e.getHiddenFlag() + "\n" +
                    "10\n" +
                    e.getX() + "\n" +
                    "20\n" +
                    e.getY() + "\n" +
                    "30\n" +
                    e.getZ() + "\n" +
                    "40\n" +
                    e.getAxisRatio() + "\n" +
                    "11\n" +
                    e.getMajorAxisX() + "\n" +
                    "21\n" +
                    e.getMajorAxisY() + "\n" +
                    "31\n" +
                    e.getMajorAxisZ() + "\n" +
                    "41\n" +
                    e.getStartParameter() + "\n" +
                    "42\n" +
                    e.getEndParameter() + "\n");
        }
        return dxf;
    }

    /**
     * Emits one VERTEX per entry with two handles each and no colour, comment or hidden flag. When
     * called from polylineToDxf, these handles are drawn after those already reserved for the
     * polyline and its SEQEND.
     */
    public static StringBuilder verticesToDxf(DxfReader reader, ArrayList<Vertex> vertices) {
        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < vertices.size(); i++) {
            Vertex v = vertices.get(i);
            dxf.append("  0\n" +
                    "VERTEX\n" +
                    "  5\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "330\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    v.getLayerName() + "\n" +
                    "100\n" +
                    "AcDbVertex\n" +
                    "100\n" +
                    "AcDb2dVertex\n" +
                    "10\n" +
                    v.getX() + "\n" +
                    "20\n" +
                    v.getY() + "\n" +
                    "30\n" +
                    v.getZ() + "\n" +
                    "40\n" +
                    v.getStartWidth() + "\n" +
                    "41\n" +
                    v.getEndWidth() + "\n" +
                    "42\n" +
                    v.getBulge() + "\n" +
                    "70\n" +
                    v.getFlags() + "\n");
        }
        return dxf;
    }

    /**
     * The order of handle calls per polyline is fixed: three through nextHandle, two through
     * nextHandleHex for the header's groups 5 and 330, then two per vertex in verticesToDxf. A
     * polyline with 4 vertices therefore takes 3 + 2 + 8 = 13 handles.
     */
    public static StringBuilder polylineToDxf(DxfReader reader, ArrayList<Polyline3> polylines) {
        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < polylines.size(); i++) {
            Polyline3 p = polylines.get(i);
            // the first handle is consumed but not written
            reader.getHeader().nextHandle();
            // ownerDictHandle goes to the SEQEND's group 330 and seqendId to its group 5; both are
            // taken here, before any vertex, and used only after the vertices are written.
            int ownerDictHandle = reader.getHeader().nextHandle();
            int seqendId = reader.getHeader().nextHandle();
            dxf.append("  0\n" +
                    "POLYLINE\n" +
                    "  5\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "330\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    p.getLayerName() + "\n");
            if (!p.getComment().equals("")) dxf.append("6\n" +
                    p.getComment() + "\n");
            // The polyline's own position is written as fixed zeros under 10, 20 and 30, so
            // positions come only from the vertices.
            dxf.append("100\n" +
                    "AcDb2dPolyline\n" +
                    "10\n" +
                    "0.0" + "\n" +
                    "20\n" +
                    "0.0" + "\n" +
                    "30\n" +
                    "0.0" + "\n" +
                    "70\n" +
                    p.getFlags() + "\n" +
                    "62\n" +
                    p.getColorIndex() + "\n");
            dxf.append(verticesToDxf(reader, p.getVertices()));
            // Closes the vertex list with the two handles reserved above, on the polyline's layer.
            dxf.append("0\n" +
                    "SEQEND\n" +
                    "  5\n" +
                    Integer.toHexString(seqendId) + "\n" +
                    "330\n" +
                    Integer.toHexString(ownerDictHandle) + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    p.getLayerName() + "\n");
        }
        return dxf;
    }

    /**
     * Writes one SOLID per entry with two handles: the one named ownerDictHandle goes to group 5
     * and entityId to group 330. Thickness 39 comes before the AcDbTrace marker, and the four
     * corners follow under 10 to 33, the codes parseSolidCode and parseEntityCode read them from.
     */
    public static StringBuilder solidsToDxf(DxfReader reader, ArrayList<DimensionEntity> solids) {
        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < solids.size(); i++) {
            DimensionEntity s = solids.get(i);
            int ownerDictHandle = reader.getHeader().nextHandle();
            int entityId = reader.getHeader().nextHandle();
            dxf.append("  0\n" +
                    "SOLID\n" +
                    "  5\n" +
                    Integer.toHexString(ownerDictHandle) + "\n" +
                    "330\n" +
                    Integer.toHexString(entityId) + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    s.getLayerName() + "\n" +
                    " 39\n" +
                    s.getThickness() + "\n" +
                    "100\n" +
                    "AcDbTrace\n" +
                    "10\n" +
                    s.getX() + "\n" +
                    "20\n" +
                    s.getY() + "\n" +
                    "30\n" +
                    s.getZ() + "\n" +
                    "11\n" +
                    s.getSecondX() + "\n" +
                    "21\n" +
                    s.getSecondY() + "\n" +
                    "31\n" +
                    s.getSecondZ() + "\n" +
                    "12\n" +
                    s.getThirdX() + "\n" +
                    "22\n" +
                    s.getThirdY() + "\n" +
                    "32\n" +
                    s.getThirdZ() + "\n" +
                    "13\n" +
                    s.getFourthX() + "\n" +
                    "23\n" +
                    s.getFourthY() + "\n" +
                    "33\n" +
                    s.getFourthZ() + "\n");
        }
        return dxf;
    }

    /**
     * Takes one handle per text for group 5, while group 330 is the fixed value 1F, as in the
     * insert, mtext, arc and spline writers; txt.getStyle() must not be null.
     */
    public static StringBuilder textsToDxf(DxfReader reader, ArrayList<TextEntity> texts) {
        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            TextEntity txt = texts.get(i);
            int ownerDictHandle = reader.getHeader().nextHandle();
            dxf.append("   0\n" +
                    "TEXT\n" +
                    "  5\n" +
                    Integer.toHexString(ownerDictHandle) + "\n" +
                    "330\n" +
                    "1F\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    txt.getLayerName() + "\n" +
                    "62\n" +
                    txt.getColorIndex() + "\n" +
                    "100\n" +
                    "AcDbText\n" +
                    " 10\n" +
                    txt.getX() + "\n" +
                    " 20\n" +
                    txt.getY() + "\n" +
                    " 30\n" +
                    txt.getZ() + "\n" +
                    " 40\n" +
                    txt.getHeight() + "\n" +
                    "  1\n" +
                    txt.getText() + "\n" +
                    "7\n" +
                    txt.getStyle().getName() + "\n" +
                    "100\n" +
                    "AcDbText\n");
        }
        return dxf;
    }

    /**
     * Three handles are reserved per insert before anything is written: ownerDictId for the
     * INSERT's group 5, then attsRefId and attEndsId for the SEQEND's 330 and 5. They are taken
     * even when no SEQEND follows, and each attribute then takes two more. The output order is the
     * INSERT, its ATTRIB records, then the SEQEND.
     */
    public static StringBuilder insertsToDxf(DxfReader reader, ArrayList<Insert> inserts) {
        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < inserts.size(); i++) {
            Insert ins = inserts.get(i);
            int ownerDictId = reader.getHeader().nextHandle();
            int attsRefId = reader.getHeader().nextHandle();
            int attEndsId = reader.getHeader().nextHandle();
            // Group 66 carries getState(). The record ends with extended data, a 1001 application
            // name and a 1000 string, both fixed for every insert, and the comment, if any, is
            // appended after them.
            dxf.append("  0\n" +
                    "INSERT\n" +
                    "  5\n" +
                    Integer.toHexString(ownerDictId) + "\n" +
                    "330\n" +
                    "1F\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    ins.getLayerName() + "\n" +
                    "100\n" +
                    "AcDbBlockReference\n" +
                    "62\n" +
                    ins.getColorIndex() + "\n" +
                    " 66\n" +
                    ins.getState() + "\n" +
                    "  2\n" +
                    ins.getBlock().getName() + "\n" +
                    " 10\n" +
                    ins.getX() + "\n" +
                    " 20\n" +
                    ins.getY() + "\n" +
                    " 30\n" +
                    ins.getZ() + "\n" +
                    " 41\n" +
                    ins.getScaleX() + "\n" +
                    " 42\n" +
                    ins.getScaleY() + "\n" +
                    " 43\n" +
                    ins.getScaleZ() + "\n" +
                    "50\n" +
                    "   " + ins.getRotation() + "\n" +
                    "60\n" +
                    "   " + ins.getHiddenFlag() + "\n" +
                    "1001\n" +
                    "WEIPIRU" + "\n" +
                    "1000\n" +
                    "202101" + "\n");
            if (!ins.getComment().equals("")) dxf.append("6\n" +
                    ins.getComment() + "\n");
            if (ins.getTexts() != null) {
                dxf.append(attribsToDxf(reader, ins));
            }
            // A SEQEND, with its handle lines, is written only when getState() is 1, which is the
            // same value written to group 66 above.
            if (ins.getState() == 1) {
                dxf.append("  0\n" +
                        "SEQEND\n" +
                        "  5\n" +
                        Integer.toHexString(attEndsId) + "\n" +
                        "330\n" +
                        Integer.toHexString(attsRefId) + "\n" +
                        "100\n" +
                        "AcDbEntity\n" +
                        "  8\n" +
                        ins.getLayerName() + "\n");
            }
        }
        return dxf;
    }

    /**
     * Writes one MTEXT per entry with one handle and owner 1F. Group 1 is buildText(), built from
     * the lines parseMTextCode collected; groups 46, 73 and 44 are fixed values, while 71 and 72
     * come from the line-spacing style and attachment getters.
     */
    public static StringBuilder mtextsToDxf(DxfReader reader, ArrayList<MText> mtexts) {
        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < mtexts.size(); i++) {
            MText m = mtexts.get(i);
            dxf.append("0\n" +
                    "MTEXT" + "\n" +
                    "  5\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "330\n" +
                    "1F" + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    m.getLayerName() + "\n" +
                    "100\n" +
                    "AcDbMText" + "\n" +
                    " 10\n" +
                    m.getX() + "\n" +
                    " 20\n" +
                    m.getY() + "\n" +
                    " 30\n" +
                    m.getZ() + "\n" +
                    " 40\n" +
                    m.getTextHeight() + "\n" +
                    "  1\n" +
                    m.buildText() + "\n" +
                    " 41\n" +
                    m.getTextWidth() + "\n" +
                    " 46\n" +
                    "0.0\n" +
                    "60\n" +
                    "   " + m.getHiddenFlag() + "\n" +
                    "62\n" +
                    m.getColorIndex() + "\n" +
                    " 71\n" +
                    "     " + m.getLineSpacingStyle() + "\n" +
                    " 72\n" +
                    "     " + m.getAttachment() + "\n" +
                    " 73\n" +
                    "     1\n" +
                    " 44\n" +
                    "1.0\n" +
                    "");
        }
        return dxf;
    }

    /**
     * Writes each arc under the codes parseArcCode reads: X, Y and Z under 10 to 30, startAngle
     * under 40, endAngle under 39, and centerX and centerY under 50 and 51. The comment, when
     * non-empty, goes before the colour.
     */
    public static StringBuilder arcsToDxf(DxfReader reader, ArrayList<Arc> arcs) {
        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < arcs.size(); i++) {
            Arc a = arcs.get(i);
            dxf.append("0\n" +
                    "ARC" + "\n" +
                    "  5\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "330\n" +
                    "1F" + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "  8\n" +
                    a.getLayerName() + "\n");
            if (!a.getComment().equals("")) dxf.append("6\n" +
                    a.getComment() + "\n");
            dxf.append("62\n" +
                    a.getColorIndex() + "\n" +
                    "100\n" +
                    "AcDbCircle\n" +
                    " 10\n" +
                    a.getX() + "\n" +
                    " 20\n" +
                    a.getY() + "\n" +
                    " 30\n" +
                    a.getZ() + "\n" +
                    " 40\n" +
                    a.getStartAngle() + "\n" +
                    "60\n" +
                    "   " + a.getHiddenFlag() + "\n" +
                    " 39\n" +
                    "     " + a.getEndAngle() + "\n" +
                    "   100\n" +
                    "AcDbArc\n" +
                    " 50\n" +
                    "     " + a.getCenterX() + "\n" +
                    " 51\n" +
                    "     " + a.getCenterY() + "\n" +
                    "");
        }
        return dxf;
    }

    /**
     * Writes one SPLINE per entry with one handle, owner 1F, a fixed normal of 0, 0, 1 under 210
     * to 230 and fixed tolerances of 0.0000001 under 42 to 44.
     */
    public static StringBuilder splinesToDxf(DxfReader reader, ArrayList<Spline> splines) {
        StringBuilder dxf = new StringBuilder();
        for (int i = 0; i < splines.size(); i++) {
            Spline s = splines.get(i);
            // Groups 72 and 73 are the current sizes of the knot and control-point lists, so they
            // always agree with the 40 and 10 groups written below. A spline with 8 knots and 4
            // control points writes 72 as 8 and 73 as 4, then eight group 40 lines and four 10,
            // 20, 30 triples.
            dxf.append("0\n" +
                    "SPLINE" + "\n" +
                    "5\n" +
                    reader.getHeader().nextHandleHex() + "\n" +
                    "330\n" +
                    "1F" + "\n" +
                    "100\n" +
                    "AcDbEntity\n" +
                    "8\n" +
                    s.getLayerName() + "\n" +
                    "100\n" +
                    "AcDbSpline\n" +
                    "210\n" +
                    "0.0\n" +
                    "220\n" +
                    "0.0\n" +
                    "230\n" +
                    "1.0\n" +
                    "70\n" +
                    s.getFlags() + "\n" +
                    "71\n" +
                    s.getDegree() + "\n" +
                    "72\n" +
                    s.getKnots().size() + "\n" +
                    "73\n" +
                    s.getControlPoints().size() + "\n" +
                    "42\n" +
                    "0.0000001" + "\n" +
                    "43\n" +
                    "0.0000001" + "\n" +
                    "44\n" +
                    "0.0000001" + "\n" +
                    "");
            if (!s.getComment().equals("")) dxf.append("6\n" +
                    s.getComment() + "\n");
            // Knots go out in list order, one group 40 each, after the optional comment and before
            // any control point.
            for (int j = 0; j < s.getKnots().size(); j++) {
                double knot = s.getKnots().get(j);
                dxf.append("40\n" + knot + "\n");
            }
            // Each control point writes X, Y and Z; points created by parseSplineCode start with Z
            // at 0.0, and that method sets no Z on them.
            for (int j = 0; j < s.getControlPoints().size(); j++) {
                Point3D v = s.getControlPoints().get(j);
                dxf.append("10\n" +
                        v.getX() + "\n" +
                        "20\n" +
                        v.getY() + "\n" +
                        "30\n" +
                        v.getZ() + "\n" +
                        "");
            }
        }
        return dxf;
    }
}
