/*
 * An item whose text starts as the constructor argument, which also becomes the base label.
 */
package com.garnovex.b.a.model;

/**
* 标签
*/
public class LabelItem extends ItemBase {
    private String text;

    public LabelItem(String text) {
        super(text);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Changes only this text, and the base label keeps its earlier value.
     */
    public void setText(String text) {
        this.text = text;
    }
}
