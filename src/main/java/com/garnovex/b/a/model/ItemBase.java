/*
 * Abstract base of every item type here, keeping a label from the constructor and an int kind that
 * is 0 until setKind.
 */
package com.garnovex.b.a.model;

/**
 * 图元基类（标签/类型）
 */
public abstract class ItemBase {
    private String label;
    private int kind;

    public ItemBase(String label) {
        this.label = label;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getKind() {
        return kind;
    }
}
