/*
 * Queries MediaStore's external video table for file path, id, title and MIME type, and keeps only
 * rows whose file still exists on disk. getVideoData also keeps only files last modified within 30
 * minutes either side of findTime, and loads a small thumbnail for each. setFindTime must
 * therefore be called before getVideoData. getVideoList applies no time filter and returns just
 * path and title. Both methods store their query result in the shared cursor field and close it
 * before returning.
 */
package com.veldadex.zgjc.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.veldadex.zgjc.bean.MovieInfo;
import com.veldadex.zgjc.bean.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

/**
 * 获得视频的工具类
 */

public class VideoUtils {

	/**
	 * Overwritten by each query and closed at the end of the same method, so it is only valid
	 * during one call.
	 */
	private Cursor cursor;

	//在扫描视频时附带的扫描时间信息
	private Date findTime;

	public Date getFindTime() {
		return findTime;
	}

	public void setFindTime(Date findTime) {
		this.findTime = findTime;
	}

	/**
	 * 扫描时附加了时间因素，只取修改时间在findTime前后30分钟内的视频
	 */
	public ArrayList<VideoInfo> getVideoData(Context context) {

		ArrayList<VideoInfo> videoInfo = new ArrayList<VideoInfo>();
		String[] mediaColumn = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE };
		cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumn, null, null,null);
		if (cursor.moveToFirst()) {
			do {
				VideoInfo info = new VideoInfo();
				// The window is inclusive, and 1800000 ms is 30 minutes. With findTime at 10:00,
				// files modified from 09:30 to 10:30 are kept. A null findTime throws
				// NullPointerException here.
				if(
						new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).exists()
						&& new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getAbsoluteFile().lastModified() <= findTime.getTime() + 1800000
						&& new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getAbsoluteFile().lastModified() >= findTime.getTime() - 1800000
				){
					// The literal column names match the MediaStore constants in mediaColumn: DATA
					// is "_data" and _ID is "_id".
					info.filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
					info.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
					info.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
					int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// The row's _id selects the thumbnail. MICRO_KIND asks for the smallest size,
					// decoded as ARGB_8888 without dithering.
					info.b = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id,MediaStore.Video.Thumbnails.MICRO_KIND, options);
					videoInfo.add(info);
				}

			} while (cursor.moveToNext());
		}
		// Closing here releases the query once every row has been visited.
		cursor.close();
		return videoInfo;
	
	}

	/**
	 * 获取外部存储中所有存在的视频
	 */
	public LinkedList<MovieInfo> getVideoList(Context context) {

		// Every existing video is returned, in the order the provider gives.
		LinkedList<MovieInfo> mVidList = new LinkedList<MovieInfo>();
		String[] mediaColumn = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE };
		cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumn, null, null,null);
		if (cursor.moveToFirst()) {
			do {
				MovieInfo info = new MovieInfo();
				if(
						new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).exists()
				){
					info.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
					// displayName comes from the title column, not from the file name.
					info.displayName = cursor.getString(cursor.getColumnIndexOrThrow("title"));
					mVidList.add(info);
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		return mVidList;
	
	}

}
