/*
 * Holds a single train number name, read through its getter.
 */
package com.veldadex.zgjc.Element;

public class TrainNumer {
    public String name;

    public String getName() {
        return name;
    }
}
