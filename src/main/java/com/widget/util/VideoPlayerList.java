/*
 * Keeps one process-wide LinkedList of MovieInfo entries that any class can read or change as the
 * play list.
 */
package com.widget.util;

import com.garlano.videoplayer.MovieInfo;

import java.util.LinkedList;

public class VideoPlayerList {
	/**
	 * 播放列表
	 */
	public static LinkedList<MovieInfo> playList = new LinkedList<MovieInfo>();
}
