/*
 * Holds one named DXF block definition: its base point, flags, description and layer, plus two
 * lists that callers fill and read in place. Subclasses supply toDxf, which returns the block's
 * DXF group text, and may reach the drawing's header through the protected drawing field.
 */
package com.garnovex.dxf.drawing.block;

import com.garnovex.dxf.DxfReader;
import com.garnovex.dxf.entity.Entity;
import com.garnovex.dxf.entity.Text2;

import java.util.ArrayList;

public abstract class Block {
    private int flags;
    /**
     * Set true by addEntity and never cleared by it; setHasEntities can override it either way, so
     * the flag may disagree with what the entity list holds.
     */
    protected boolean hasEntities = false;

    /**
     * Created empty for each instance and returned live by getEntities, so changes a caller makes
     * to that list go straight into the block.
     */
    private ArrayList<Entity> entities;

    private String description = "";
    protected String name;
    protected double x, y, z;
    protected DxfReader drawing;
    protected String layerName;

    protected ArrayList<Text2> texts;

    public Block(DxfReader drawing, String name, double x, double y, double z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.drawing = drawing;
        this.entities = new ArrayList<>();
        layerName = "0";
        texts = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void addEntity(Entity e) {
        entities.add(e);
        hasEntities = true;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasEntities(boolean hasEntities) {
        this.hasEntities = hasEntities;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public boolean hasEntities() {
        return hasEntities;
    }

    public ArrayList<Entity> getEntities() {
        return entities;
    }

    public ArrayList<Text2> getTexts() {
        return texts;
    }

    public int getFlags() {
        return flags;
    }

    public String getDescription() {
        return description;
    }

    public abstract StringBuilder toDxf();
}
