/*
 * Holder for a key item's boxed Integer id and its name, with getters.
 */
package com.veldadex.zgjc.Element;

public class KeyItem {
    public Integer keyItemId;
    public String keyItemName;

    public Integer getKeyItemId() {
        return keyItemId;
    }

    public String getKeyItemName() {
        return keyItemName;
    }
}
