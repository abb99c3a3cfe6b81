/*
 * Holds drawing-wide settings for a DXF export: running extents of entity positions, a counter
 * that hands out entity handles, and fixed values for CAD version, text style, precision, point
 * display, units and attribute offsets. While entities are built, each position is passed to
 * expandBounds, and the extents and centre are read afterwards. reset, also run by the
 * constructor, restores extents, origin, handle counter and CAD version and prints the library and
 * CAD versions. The scale and offset fields have no setters here, so their getters return the
 * initial values of 1 and 0.
 */
package com.garnovex.dxf;

import com.garnovex.dxf.entity.Entity;

public class DxfHeader {
    /**
     * Extents of positions passed to expandBounds; all zero means nothing has been recorded yet.
     */
    private double boundMaxX, boundMaxY, boundMinX, boundMinY;
    private double originX = 0, originY = 0;
    /**
     * 0x258 is 600, so the first hex handle issued is "258".
     */
    private int handleSeed = 0x258;
    private int cadVersionCode = 6;
    private String cadVersion = "AC1021";
    private String dxfVersion = "20190813";
    private String pointPrefix = "ZJD";
    private int precision = 4;
    private String modelName = "GC200";
    private String textStyle = "Standard";
    private int fontSize = 32;
    private double lineScale = 1;
    private double scaleFactor = 1;
    private double scaleX = 1;
    private double scaleY = 1;
    private double offsetX = 0;
    private double offsetY = 0;
    private double offsetZ = 0;

    public DxfHeader() {
        reset();
    }

    public void setLineScale(double lineScale) {
        this.lineScale = lineScale;
    }

    /**
     * When the minimum corner is exactly (0,0), the first position sets all four bounds; later
     * positions only widen them. Example: an entity at (5,3) gives min and max (5,3); a following
     * one at (2,7) makes minX 2 and maxY 7.
     */
    public void expandBounds(Entity entity) {
        if (getMinX() == 0 && getMinY() == 0) {
            setMinX(entity.getX());
            setMinY(entity.getY());
            setMaxX(entity.getX());
            setMaxY(entity.getY());
        }
        if (getMinX() > entity.getX()) {
            setMinX(entity.getX());
        }
        if (getMaxX() < entity.getX()) {
            setMaxX(entity.getX());
        }
        if (getMinY() > entity.getY()) {
            setMinY(entity.getY());
        }
        if (getMaxY() < entity.getY()) {
            setMaxY(entity.getY());
        }
    }

    //获取边界中心值
    public double[] getCenter() {
        // Example: x from 2 to 5 and y from 3 to 7 gives (3.5, 5); with nothing recorded it gives
        // (0,0).
        double[] center = new double[2];
        center[0] = (boundMinX + boundMaxX) / 2;
        center[1] = (boundMinY + boundMaxY) / 2;
        return center;
    }

    /**
     * Precision, text style, line scale and point size are left unchanged.
     */
    public void reset() {
        // Matches the field initializer and resetHandles, so every restart issues the same handle
        // sequence.
        this.handleSeed = 0x258;
        this.boundMaxX = 0;
        this.boundMaxY = 0;
        this.boundMinX = 0;
        this.boundMinY = 0;
        this.originX = 0;
        this.originY = 0;
        this.cadVersionCode = 6;
        this.cadVersion = "AC1021";
        System.out.println("DXF库版本:" + this.dxfVersion);
        System.out.println("支持CAD版本:" + this.cadVersion);
    }

    public void setMaxX(final double maxX) {
        this.boundMaxX = maxX;
    }

    /**
     * Returns the current seed, then advances it. The counter is shared with nextHandleHex, so the
     * two never return the same value.
     */
    public int nextHandle() {
        return this.handleSeed++;
    }

    public void setMaxY(final double maxY) {
        this.boundMaxY = maxY;
    }

    /**
     * Lowercase hex without padding: seed 600 gives "258", seed 4095 gives "fff".
     */
    public String nextHandleHex() {
        return Integer.toHexString(this.handleSeed++);
    }

    public void setMinX(final double minX) {
        this.boundMinX = minX;
    }

    public String getCadVersion() {
        return this.cadVersion;
    }

    public void setMinY(final double minY) {
        this.boundMinY = minY;
    }

    public int getCadVersionCode() {
        return this.cadVersionCode;
    }

    public String getTextStyle() {
        return this.textStyle;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public double getLineScale() {
        return this.lineScale;
    }

    public int getPrecision() {
        return this.precision;
    }

    public double getMaxX() {
        return this.boundMaxX;
    }

    public double getMaxY() {
        return this.boundMaxY;
    }

    public double getOriginX() {
        return this.originX;
    }

    public double getMinX() {
        return this.boundMinX;
    }

    public double getMinY() {
        return this.boundMinY;
    }

    public double getOriginY() {
        return this.originY;
    }

    public String getPointPrefix() {
        return this.pointPrefix;
    }

    public double getScaleFactor() {
        return this.scaleFactor;
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public double getOffsetZ() {
        return this.offsetZ;
    }

    /** Restarts the handle counter only; extents and origin are kept. */
    public void resetHandles() {
        this.handleSeed = 0x258;
    }

    /**
     * Returns a new array on each call, so changes made by the caller do not reach the header.
     */
    public double[] getOrigin() {
        return new double[]{this.originX, this.originY};
    }

    /** Layer that new entities are placed on. */
    public String getCurrentLayerName() {
        return "0";
    }

    /** Colour index given to layers that set none (7: black/white). */
    public int getDefaultCode() {
        return 7;
    }

    /** Sets the point display size ($PDSIZE). */
    public void setDefaultSize(double size) {
        // Stored in pointSize, which is declared at the end of the class and is 0 until set.
        this.pointSize = size;
    }

    public double getPointDisplaySize() {
        return this.pointSize;
    }

    /** $PDMODE 3: points are drawn as a cross. */
    public int getPointDisplayMode() {
        return 3;
    }

    /** $INSUNITS 6: metres. */
    public int getInsertionUnits() {
        return 6;
    }

    /** Z extents: the drawing is flat. */
    public double getMinZ() {
        return 0;
    }

    public double getMaxZ() {
        return 0;
    }

    /** Offsets of attribute text from its insert point: x, y, z, then of the alignment point. */
    public double getAttribOffsetX() {
        return 0;
    }

    public double getAttribOffsetY() {
        return 0;
    }

    public double getAttribOffsetZ() {
        return 0;
    }

    public double getAttribAlignOffsetX() {
        return 0;
    }

    public double getAttribAlignOffsetY() {
        return 0;
    }

    public double getAttribAlignOffsetZ() {
        return 0;
    }

    private double pointSize = 0;
}
