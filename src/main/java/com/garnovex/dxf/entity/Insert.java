/*
 * Places a Block at a point and tracks per-insert scale, rotation and attribute texts. The
 * constructor zeroes the coordinates in init and then restores them from the point, and init takes
 * the layer from the drawing header's current layer. addText keeps texts unique by Text2.equals
 * and sets state to 1.
 */
package com.garnovex.dxf.entity;

import com.garnovex.dxf.DxfReader;
import com.garnovex.dxf.drawing.block.Block;

import java.util.ArrayList;

/**
 * 'вставка'.
 */

public class Insert extends Entity {
    private DxfReader drawing;

    private double rotation;
    private double scaleX, scaleY, scaleZ;

    @Deprecated
    private double legacyScale;

    private int colorIndex2;
    private String note;
    private String pointName;

    private Block block;

    /**
     * 0 at construction; addText sets it to 1, and nothing here sets it back.
     */
    private int state = 0;

    /**
     * Stays null until setEntities is called, since init creates only texts.
     */
    private ArrayList<Entity> entities;
    private ArrayList<Text2> texts;

    public Insert(DxfReader drawing, Point3D point, Block block) {
        super(point.getX(), point.getY(), point.getZ());
        // Must run before the coordinate assignments below: init sets x, y and z to 0, so calling
        // it afterwards would lose the point. drawing and point must be non-null, because init
        // reads the drawing's header and the super call reads the point.
        init(drawing);
        x = point.getX();
        y = point.getY();
        z = point.getZ();
        this.block = block;
    }

    private void init(DxfReader drawing) {
        this.drawing = drawing;
        pointName = "PointName";
        x = 0d;
        y = 0d;
        z = 0d;
        legacyScale = 0.5;
        layerName = drawing.getHeader().getCurrentLayerName();
        note = "";
        scaleX = 1d;
        scaleY = 1d;
        scaleZ = 1d;
        colorIndex2 = 256;
        rotation = 0d;
        texts = new ArrayList<>();
    }

    /****
     * Получить угол поворота блока
     * @return угол поворота
     */
    public double getRotation() {
        return rotation;
    }

    public void setEntities(ArrayList<Entity> entities) {
        this.entities = entities;
    }

    public void setBlock(Block block) {
        this.block = block;
    }

    /**
     * Text2.equals matches the string case-insensitively, so adding "ab" when "AB" is present
     * removes "AB" and appends "ab" at the end, and the replacement loses the old position.
     * Through addText, the list never holds two texts whose strings differ only by case.
     */
    public void addText(Text2 text) {
        state = 1;
        if (hasText(text)) {
            //надпись уже существует, заменить старую на новую
            int index = texts.indexOf(text);
            texts.remove(index);
        }
        texts.add(text);
    }

    public boolean hasText(Text2 text) {
        return texts.contains(text);
    }

    @Override
    public void setX(double x) {
        this.x = x;
    }

    /** Масштабирование по Y */
    public double getScaleY() {
        return scaleY;
    }

    @Override
    public void setY(double y) {
        this.y = y;
    }

    /** Масштабирование по Z */
    public double getScaleZ() {
        return scaleZ;
    }

    @Override
    public void setZ(double z) {
        this.z = z;
    }

    /**
     * установить угол поворота блока
     * @param rotation угол поворота
     */
    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    @Override
    public double getX() {
        return x;
    }

    /**
     * установить Масштабирование по Y
     * @param scaleY масштабирование
     */
    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    @Override
    public double getY() {
        return y;
    }

    /**
     * установить Масштабирование по Z
     * @param scaleZ масштабирование
     */
    public void setScaleZ(double scaleZ) {
        this.scaleZ = scaleZ;
    }

    @Override
    public double getZ() {
        return z;
    }

    /**
     * получить значение масштабирования по x
     * @return значение масштабирования по x
     */
    public double getScaleX() {
        return scaleX;
    }

    public void setScaleX(double scale) {
        scaleX = scale;
    }

    public ArrayList<Text2> getTexts() {
        return texts;
    }

    public Block getBlock() {
        return block;
    }


    public int getState() {
        return state;
    }
}
