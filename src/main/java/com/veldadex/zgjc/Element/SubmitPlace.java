/*
 * Carries a single place id, set through its setter.
 */
package com.veldadex.zgjc.Element;

public class SubmitPlace {
    public String id;

    public void setId(String id) {
        this.id = id;
    }
}
