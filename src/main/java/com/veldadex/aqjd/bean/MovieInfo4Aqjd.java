/*
 * An empty subclass that inherits all fields and accessors from MovieInfo.
 */
package com.veldadex.aqjd.bean;

import com.veldadex.zgjc.bean.MovieInfo;

public class MovieInfo4Aqjd extends MovieInfo {
}
