/*
 * Holds a file path and a display name, with no methods.
 */
package com.veldadex.zgjc.bean;

public class MovieInfo {
    public String path;
    public String displayName;

}
