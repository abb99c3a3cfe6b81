/*
 * A text entity that keeps its position in x3, y3, z3 rather than Entity's coordinates, with
 * offsets, alignment, scale, rotation and a style name beside the string. The constructor copies
 * six attribute offsets from the drawing header. equals compares only the string, which is how
 * Insert.addText finds a text to replace.
 */
package com.garnovex.dxf.entity;

import com.garnovex.dxf.DxfReader;
import com.garnovex.b.a.model.FileConfig;
import com.garnovex.b.a.model.ValueHolder;

public class Text2 extends Entity {
    private double offsetX, offsetY, offsetZ, alignOffsetX, alignOffsetY, alignOffsetZ;
    private String text, styleName;
    private double x3, y3, z3, rotation;
    private double scale;
    private int align;
    /**
     * Always starts as a "Standard" FileConfig and is not updated by setStyleName, so styleName
     * and style can name different styles.
     */
    private FileConfig style;
    /**
     * A separate layer holder set to "0", distinct from Entity's layer field.
     */
    private ValueHolder layer2;
    private int flags;
    private DxfReader drawing;

    /**
     * drawing must be non-null, because the header is read six times here. The offsets are copied
     * once, so later header changes do not reach an existing text. scale starts at 0.5, align at 0
     * and the coordinates at 0.0.
     */
    public Text2(DxfReader drawing, String text, String styleName) {
        super(0.0, 0.0, 0.0);
        this.drawing = drawing;
        this.text = text;
        this.styleName = styleName;
        this.layer2 = new ValueHolder("0");
        scale = 0.5;
        align = 0;
        offsetX = drawing.getHeader().getAttribOffsetX();
        offsetY = drawing.getHeader().getAttribOffsetY();
        offsetZ = drawing.getHeader().getAttribOffsetZ();
        alignOffsetX = drawing.getHeader().getAttribAlignOffsetX();
        alignOffsetY = drawing.getHeader().getAttribAlignOffsetY();
        alignOffsetZ = drawing.getHeader().getAttribAlignOffsetZ();
        style = new FileConfig("Standard");

    }

    public FileConfig getStyle() {
        return style;
    }

    /**
     * Ignores position, style and case, so "Abc" equals "ABC". A null or non-Text2 argument gives
     * false. A Text2 argument whose text is null throws NullPointerException, while a null text on
     * this side just gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Text2) {
            if (((Text2) o).getText().equalsIgnoreCase(text))
                return true;
            return false;
        }
        return false;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Writes x3, not Entity's x, and getX reads x3 back; the same holds for Y and Z.
     */
    @Override
    public void setX(double x) {
        x3 = x;
    }

    public String getText() {
        return text;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    @Override
    public void setY(double y) {
        y3 = y;
    }

    public String getStyleName() {
        return styleName;
    }

    @Override
    public void setZ(double z) {
        z3 = z;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public double getX() {
        return x3;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public double getY() {
        return y3;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public double getZ() {
        return z3;
    }

    public double getScale() {
        return scale;
    }

    public void setOffsetZ(double offsetZ) {
        this.offsetZ = offsetZ;
    }

    public int getFlags() {
        return flags;
    }

    public void setAlignOffsetX(double alignOffsetX) {
        this.alignOffsetX = alignOffsetX;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setAlignOffsetY(double alignOffsetY) {
        this.alignOffsetY = alignOffsetY;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setAlignOffsetZ(double alignOffsetZ) {
        this.alignOffsetZ = alignOffsetZ;
    }

    public double getOffsetZ() {
        return offsetZ;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public double getAlignOffsetX() {
        return alignOffsetX;
    }

    public double getAlignOffsetY() {
        return alignOffsetY;
    }

    public double getAlignOffsetZ() {
        return alignOffsetZ;
    }

    public int getAlign() {
        return align;
    }

    public double getRotation() {
        return rotation;
    }
}
