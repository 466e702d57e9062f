/*
 * Lists videos from the device's external media store. Both methods query the same four columns
 * through one shared cursor field, keep only rows whose file still exists, and close the cursor
 * before returning. getVideoData also keeps only files modified within 30 minutes either side of
 * findTime and fetches a micro thumbnail for each, so setFindTime must be called first.
 * getVideoList returns just path and title.
 */
package com.veldadex.aqjd.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.veldadex.aqjd.bean.MovieInfo4Aqjd;
import com.veldadex.aqjd.bean.VideoInfo4Aqjd;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

/**
 * 获取视频
 * 
 */

public class Video4AqjdUtils {
	
	/**
	 * @Field findTime : 拍照时间
	 */
	private Date findTime;
	
	/**
	 * @Field cursor : 视频数据遍历指针
	 */
	private Cursor cursor;

	public Date getFindTime() {
		return findTime;
	}

	public void setFindTime(Date findTime) {
		this.findTime = findTime;
	}

	/**
	 * 获取拍照时间前后30分钟内的手机视频集合
	 * @param context
	 * @return
	 */
	public ArrayList<VideoInfo4Aqjd> getVideoData(Context context) {

		ArrayList<VideoInfo4Aqjd> videoList = new ArrayList<VideoInfo4Aqjd>();
		final String[] mediaColumns = {
				MediaStore.Video.Media.DATA,  //视频文件全路径（用来打开或浏览文件）
				MediaStore.Video.Media._ID,   //视频ID
				MediaStore.Images.Media.TITLE, //视频Title
				MediaStore.Video.Media.MIME_TYPE //视频的MIME类型
				};
		//获取视频文件
		cursor = context.getContentResolver().query(//
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, //视频
                mediaColumns, //返回列
                null,  //返回所有
                null,
                null); 

		// moveToFirst returns false on an empty result, which skips the loop and returns an empty
		// list.
		if (cursor.moveToFirst()) {//获取第一个
			do {
				VideoInfo4Aqjd videoInfo = new VideoInfo4Aqjd();
				//获取视频完整路径
				File file1 = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
				
				// 1,800,000 ms is 30 minutes, and both bounds are inclusive: for a findTime of
				// 10:00, files last modified from 09:30 through 10:30 are kept. The file's own
				// lastModified time is used, not a media store column.
				if(file1.exists() && 
						file1.getAbsoluteFile().lastModified() <= (findTime.getTime()+1800000L) && 
						file1.getAbsoluteFile().lastModified() >= (findTime.getTime()-1800000L)){
					videoInfo.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					//获取视频mime类型
					videoInfo.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
					videoInfo.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
					//获取视频ID
					int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					// Thumbnail decode options: full ARGB_8888 colour, without dithering.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// The _ID read above links this row to its stored thumbnail. The lookup runs
					// once for each kept row, on the calling thread.
					videoInfo.b = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, options);
					videoList.add(videoInfo);
				}
			} 
			while (cursor.moveToNext());
		}
		// After closing, the field holds a closed cursor until the next query replaces it.
		cursor.close();
		return videoList;
	}
	/**
	 * 获取视频集合
	 * @param context
	 * @return
	 */
	public LinkedList<MovieInfo4Aqjd> getVideoList(Context context) {
		final LinkedList<MovieInfo4Aqjd> videoList = new LinkedList<MovieInfo4Aqjd>();
        final String[] mediaColumns = {
        		MediaStore.Video.Media.DATA,  //视频文件全路径（用来打开或浏览文件）
        		MediaStore.Video.Media._ID,   //视频ID
        		MediaStore.Images.Media.TITLE, //视频Title
        		MediaStore.Video.Media.MIME_TYPE //视频的MIME类型
        		};
        //获取视频文件
        cursor = context.getContentResolver().query(//
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, //视频
                mediaColumns, //返回列
                null,  //返回所有
                null,
                null); 

        if(cursor.moveToFirst()) {//获取第一个
            do{
            	MovieInfo4Aqjd video = new MovieInfo4Aqjd();
                //获取视频完整路径
            	
            	File f = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
				
				// Rows whose file no longer exists on disk are skipped, so the list can be shorter
				// than the query result.
				if(f.exists()){//判断文件是否存在
					video.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)) ;
	                video.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
					videoList.add(video);
				}
               
            }while(cursor.moveToNext());
        }
        cursor.close();
		return videoList;
	}
}
