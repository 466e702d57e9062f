/*
 * Plain holder for a description and a checked flag, with getters.
 */
package com.veldadex.zgjc.Element;

public class ApproveDict {
    public String description;
    public boolean checked;

    public String getDescription() {
        return description;
    }

    public boolean isChecked() {
        return checked;
    }
}
