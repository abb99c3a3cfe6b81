/*
 * A symbol item holding a name, an int code, a symbol string and a level. Code starts at 0 and
 * level at -1 until their setters run.
 */
package com.garnovex.b.a.model;

/**
 * 图形符号
 */
public class ShapeItem extends ItemBase {
    private String symbol;
    private String name;
    private int code;
    private int level = -1;

    /**
     * The name is stored both here and as the base label, and setName later updates only this
     * field.
     */
    public ShapeItem(String name) {
        super(name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getLevel() {
        return level;
    }
}
