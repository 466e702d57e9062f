/*
 * Thin subclass of VideoListAdapter whose constructor passes the context and a list of
 * VideoInfo4Aqjd items to the parent.
 */
package com.veldadex.aqjd.adapter;

import android.content.Context;

import com.veldadex.aqjd.bean.VideoInfo4Aqjd;
import com.veldadex.zgjc.adapter.VideoListAdapter;

import java.util.List;

public class VideoList4AqjdAdapter extends VideoListAdapter {

	public VideoList4AqjdAdapter(Context context, List<VideoInfo4Aqjd> list) {
		super(context, list);
	}
}
