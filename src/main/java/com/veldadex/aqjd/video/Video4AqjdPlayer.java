/*
 * An empty subclass that inherits all behavior from VideoPlayer.
 */
package com.veldadex.aqjd.video;

import com.veldadex.zgjc.video.VideoPlayer;

public class Video4AqjdPlayer extends VideoPlayer {
}
