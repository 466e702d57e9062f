/*
 * Text and value pair with getters and setters.
 */
package com.veldadex.zgjc.Element;

/**
 * 选项（其他分类、车务所属）：text 显示名，value 取值（字符串或数字）
 */
public class OtherType {
    public String text;
    /**
     * Declared as Object, so callers must check whether it holds a String or a Number before
     * casting.
     */
    public Object value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
