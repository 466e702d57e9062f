// Stand-in for hmy PopWindow's PopItemAction: one entry of a PopWindow menu (text, look, what a tap on it does).
package com.hmy.popwindow;

public class PopItemAction {

    public enum PopItemStyle {
        Normal, Warning
    }

    public interface OnClickListener {
        void onClick();
    }

    final String text;
    final PopItemStyle style;
    final OnClickListener onClickListener;

    public PopItemAction(String text, PopItemStyle style, OnClickListener onClickListener) {
        this.text = text;
        this.style = style;
        this.onClickListener = onClickListener;
    }

    public PopItemAction(String text, PopItemStyle style) {
        this(text, style, null);
    }
}
