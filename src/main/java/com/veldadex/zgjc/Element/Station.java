/*
 * Holds a single station name, read through its getter.
 */
package com.veldadex.zgjc.Element;

public class Station {
    public String name;

    public String getName() {
        return name;
    }
}
