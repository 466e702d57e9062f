/*
 * An empty subclass that inherits all fields and accessors from VideoInfo.
 */
package com.veldadex.aqjd.bean;

import com.veldadex.zgjc.bean.VideoInfo;

public class VideoInfo4Aqjd extends VideoInfo {
}
