/*
 * Holds a name, text and a children string; only the name can be read back, and text and children
 * are write-only here.
 */
package com.drarolio.element;

/**
 * 铁路专业大类（code、text 及其下级专业 children）
 */
public class Professional {
    private String name;
    private String text;
    private String children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setChildren(String children) {
        this.children = children;
    }
}
