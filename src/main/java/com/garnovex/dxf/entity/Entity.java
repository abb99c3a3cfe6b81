package com.garnovex.dxf.entity;

import com.garnovex.b.a.model.ValueHolder;

/**
 * примитив чертежа DXF
 */

public class Entity implements Cloneable {

    /**
     * Cloneable base primitive. clone is Object's shallow copy, so the layer holder is shared
     * between copies.
     */
    private String comment = "";

    //координаты
    protected double x, y, z;

    //имя слоя
    protected String layerName;

    //информация о слое
    protected ValueHolder layer;

    //цвет примитива
    protected int colorIndex;

    //флаги свойств
    private boolean hidden, selected, locked;

    //толщина линии
    private float lineWeight;

    //поле 5
    private String handle;

    /**
     * конструктор
     *
     * @param x координата x
     * @param y координата y
     * @param z координата z
     */
    public Entity(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // layer is built from "0" once. setLayerName updates only the string, never the holder.
        layerName = "0";
        layer = new ValueHolder(layerName);
        // 256 has no entry in ColorPalette, whose indices end at 255.
        colorIndex = 256;// BYLAYER
        // Starts as true. getHiddenFlag maps it to 0.
        hidden = true;
        selected = false;
        locked = false;
    }

    /***
     * установить толщину линии
     * @param lineWeight толщина линии
     */
    public void setLineWeight(float lineWeight) {
        this.lineWeight = lineWeight;
    }

    /***
     * установить флаг - выбран ли примитив
     * @param selected выбрано ли
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /***
     * Установить координату X
     * @param x координата X
     */
    public void setX(double x) {
        this.x = x;
    }

    /***
     * Установить флаг - можно ли редактировать примитив
     * @param locked флаг - можно ли редактировать
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /***
     * Установить координату Y
     * @param y координата Y
     */
    public void setY(double y) {
        this.y = y;
    }

    /***
     * Установить цвет примитива
     * @param colorIndex индекс цвета в палитре
     */
    public void setColorIndex(int colorIndex) {
        // No range check is done. Values above 255 cannot index ColorPalette.
        this.colorIndex = colorIndex;
    }

    /***
     * Установить комментарий
     * @param comment комментарий
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /***
     * Установить координату Z
     * @param z координата Z
     */
    public void setZ(double z) {
        this.z = z;
    }

    /**
     * установить имя слоя
     *
     * @param layerName имя слоя
     */
    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    /**
     * Поле 10 - координата X
     *
     * @return возвращает координату X
     */
    public double getX() {
        return x;
    }

    /**
     * Установить handle
     *
     * @param handle конкретный handle
     */
    public void setHandle(String handle) {
        // Stays null until set. The entity itself never generates a handle.
        this.handle = handle;
    }

    /**
     * Поле 20 - координата Y
     *
     * @return возвращает координату Y
     */
    public double getY() {
        return y;
    }

    /**
     * Поле 30 - координата Z
     *
     * @return возвращает координату Z
     */
    public double getZ() {
        return z;
    }

    /**
     * получить цвет примитива
     *
     * @return цвет примитива в палитре
     */
    public int getColorIndex() {
        return colorIndex;
    }

    /**
     * получить флаг - скрыт\не скрыт примитив
     *
     * @return флаг - скрыт\не скрыт примитив
     */
    public int getHiddenFlag() {
        // Returns 0 while hidden is true (the default) and 1 otherwise.
        return hidden ? 0 : 1;
    }

    /***
     * Получит комментарий
     * @return комментарий
     */
    public String getComment() {
        return comment;
    }

    /***
     * Получить название слоя
     * @return название слоя
     */

    public String getLayerName() {
        return layerName;
    }

    /**
     * Получить Handle
     *
     * @return Handle
     */
    public String getHandle() {
        return handle;
    }

    /***
     * получить значение толщины линии
     * @return толщина линии
     */
    public float getLineWeight() {
        return lineWeight;
    }

    /***
     * Получить флаг - выбран ли примитив
     * @return выбран ли примитив
     */
    public boolean isSelected() {
        return selected;
    }

    /***
     * Получить флаг - доступен ли примитив для редактирования
     * @return флаг - доступен ли примитив для редактирования
     */
    public boolean isLocked() {
        return locked;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
