/*
 * Plain holder pairing a display name with a path, both public.
 */
package com.garlano.videoplayer;

public class MovieInfo {
    public String displayName;
    public String path;
}
