/*
 * Duty entry with no setters: values are assigned to the public fields and read back through
 * getters.
 */
package com.veldadex.zgjc.bean;

public class Duty {
    public String item;
    public int type;
    public String months;

    public String getItem() {
        return item;
    }

    public int getType() {
        return type;
    }

    public String getMonths() {
        return months;
    }
}
