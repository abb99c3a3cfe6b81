/*
 * A text item whose constructor argument becomes only the base label, so text is null until
 * setText.
 */
package com.garnovex.b.a.model;

/**
 * 文字
 */
public class TextItem extends ItemBase {
    private String text;

    public TextItem(String text) {
        super(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
