package com.garnovex.dxf.entity;

import com.garnovex.dxf.DxfReader;
import com.garnovex.b.a.model.FileConfig;
import com.garnovex.b.a.model.ValueHolder;

/**
 * Coordinates live in x3, y3 and z3. The overridden accessors use these fields, so the inherited
 * fields x, y and z stay 0 from the constructor.
 */
public class Text2 extends Entity {
    private double ascent, descent, baseline, leftSpacing, rightSpacing, spacing;
    private String text, styleName;
    private double x3, y3, z3, rotation;
    private double scale;
    private int align;
    private FileConfig style;
    private ValueHolder layer2;
    private int flags;
    private DxfReader drawing;

    /**
     * drawing must be non-null and must provide tables. The font metrics are copied once here, so
     * later changes to the tables do not reach this text.
     */
    public Text2(DxfReader drawing, String text, String styleName) {
        super(0.0, 0.0, 0.0);
        this.drawing = drawing;
        this.text = text;
        this.styleName = styleName;
        // This layer holder is separate from the inherited layer and layerName.
        this.layer2 = new ValueHolder("0");
        scale = 0.5;
        align = 0;
        ascent = drawing.getHeader().getTextAscent();
        descent = drawing.getHeader().getTextDescent();
        baseline = drawing.getHeader().getTextBaseline();
        leftSpacing = drawing.getHeader().getTextLeftSpacing();
        rightSpacing = drawing.getHeader().getTextRightSpacing();
        spacing = drawing.getHeader().getTextSpacing();
        // The style object is always "Standard". setStyleName changes only the styleName string,
        // not this object.
        style = new FileConfig("Standard");

    }

    public FileConfig getStyle() {
        return style;
    }

    /**
     * Compares only the text, ignoring case. Insert.addText relies on this through contains and
     * indexOf, so "ABC" replaces an existing "abc". Null text on the argument throws
     * NullPointerException.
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

    public void setAscent(double ascent) {
        this.ascent = ascent;
    }

    @Override
    public double getY() {
        return y3;
    }

    public void setDescent(double descent) {
        this.descent = descent;
    }

    @Override
    public double getZ() {
        return z3;
    }

    public double getScale() {
        return scale;
    }

    public void setBaseline(double baseline) {
        this.baseline = baseline;
    }

    public int getFlags() {
        return flags;
    }

    public void setLeftSpacing(double leftSpacing) {
        this.leftSpacing = leftSpacing;
    }

    public double getAscent() {
        return ascent;
    }

    public void setRightSpacing(double rightSpacing) {
        this.rightSpacing = rightSpacing;
    }

    public double getDescent() {
        return descent;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    public double getBaseline() {
        return baseline;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public double getLeftSpacing() {
        return leftSpacing;
    }

    public double getRightSpacing() {
        return rightSpacing;
    }

    public double getSpacing() {
        return spacing;
    }

    public int getAlign() {
        return align;
    }

    public double getRotation() {
        return rotation;
    }
}
