/*
 * Lists video entries, each row showing a thumbnail, a title and a checkbox. Each row's checked
 * state lives in a static list of flags that runs parallel to the data list. The constructor
 * resets that list to one false flag per entry, and getView reads a row's flag to set its
 * checkbox. Code that changes flags through getListSelected must therefore refresh the list view
 * before the rows show the change.
 */
package com.veldadex.zgjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现时间范围内的本地视频列表，每行可勾选（同时只选一个）
 */
public class VideoListAdapter extends BaseAdapter {
	/**
	 * The list is static, so all instances share one selection list; building a new adapter
	 * replaces it and drops earlier choices.
	 */
	private static List<Boolean> listSelected = new ArrayList<Boolean>();
	private List<? extends VideoInfo> list;
	private LayoutInflater inflater;

	public VideoListAdapter(Context context, List<? extends VideoInfo> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		listSelected = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			listSelected.add(false);
		}
	}

	public static List<Boolean> getListSelected() {
		return listSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_video_list, parent, false);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_video_thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.tv_video_title);
			holder.selectVideo = (CheckBox) convertView.findViewById(R.id.cb_select_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoInfo videoInfo = list.get(position);
		holder.thumbnail.setImageBitmap(videoInfo.b);
		holder.title.setText(videoInfo.title);
		// The flag list holds one entry per item present at construction, so positions added to
		// the data list later have no flag to read.
		holder.selectVideo.setChecked(listSelected.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public ImageView thumbnail;
		public TextView title;
		public CheckBox selectVideo;
	}
}
