/*
 * Watermarks a photo and compresses it into a file on a background thread, then signals a Handler.
 * drawTextToRightBottom only starts the worker. The worker draws the time in red, writes the
 * compressed file, stores its name and File on the shared registration object, and posts the
 * caller's message code. The caller's bitmap is recycled, so it must not be drawn after this call.
 */
package com.veldadex.aqjd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import com.veldadex.aqjd.bean.Registrant4Aqjd;

import java.io.File;

/**
 * @Description 通用工具类
 * 
 */
public class Common4AqjdUtils {

	public Common4AqjdUtils(){
	}

    /**
	 * @Description 给原图加上水印，压缩并转化成文件对象
	 */
	public void drawTextToRightBottom(Handler handler,Context mContext,Bitmap bitmap,String time,int what,Registrant4Aqjd registrant4Aqjd) {
		//给原图加水印
		new MyDrawTextToRightBottomThread(handler,mContext,bitmap,time,what,registrant4Aqjd).start();
	}

	/**
	 * Holds the call's arguments until run executes. Whoever handles the message reads the
	 * registration object, so the message is the signal that its file fields are set.
	 */
	class MyDrawTextToRightBottomThread extends Thread{

		/**
		 * @Fields handler : 消息处理者
		 */
		private Handler handler;
		
		/**
		 * @Fields mContext : 上下文
		 */
		private Context mContext;
		
		/**
		 * @Fields bitmap : 原图
		 */
		private Bitmap bitmap;
		
		/**
		 * @Fields time : 当前时间
		 */
		private String time;
		
		/**
		 * @Fields what : Message
		 */
		private int what;
		
		/**
		 * @Fields registrant4Aqjd : 登记信息
		 */
		private Registrant4Aqjd registrant4Aqjd;
		
		public MyDrawTextToRightBottomThread(Handler handler,Context mContext,Bitmap bitmap,String time,int what,Registrant4Aqjd registrant4Aqjd) {
			this.handler = handler;
			this.mContext = mContext;
			this.bitmap = bitmap;
			this.time = time;
			this.what = what;
			this.registrant4Aqjd = registrant4Aqjd;
		}

		@Override
		public void run() {
			super.run();

			//给原图加水印
			Bitmap newBitmap = PhotoWatermark4AqjdUtil.drawTextToRightBottom(mContext, bitmap, time, Color.RED);
			//释放原图
			bitmap.recycle();

			//将水印图压缩成指定大小文件
			File compressFile = ImageCompress4AqjdUtil.compressImage(mContext, newBitmap,"compress_file",100);
			//释放水印图
			newBitmap.recycle();

			// If compression returns null, getName throws and is caught here. The Handler is still
			// notified, but the registration keeps its previous file fields.
			try {
				registrant4Aqjd.setFileName(compressFile.getName());
				registrant4Aqjd.setFileObj(compressFile);
			} catch (Exception e) {
				e.printStackTrace();
			}

			//发送消息
			handler.sendEmptyMessage(what); 
		}
	}
}
