/*
 * A title item whose constructor argument becomes only the base label, so text is null until
 * setText.
 */
package com.garnovex.b.a.model;

/**
* 标题文字
*/
public class TitleItem extends ItemBase {
    private String text;

    public TitleItem(String text) {
        super(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
