/*
 * Stamps a time string in red onto a bitmap on a background thread, compresses the result to a
 * file, attaches that file to a Registrant, and then sends the given message code to the caller's
 * Handler. drawTextToRightBottom only starts the worker thread and returns at once, so the caller
 * must wait for the message before reading the registrant's file. The thread recycles both the
 * passed bitmap and its watermarked copy, so the caller must not touch the bitmap after the call.
 */
package com.veldadex.zgjc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import com.veldadex.zgjc.bean.Registrant;

import java.io.File;

/**
 * 公用方法
 */
public class CommonUtils {

    /**
     * 配置字符串的相关信息到bitmap上，并将bitmap压缩，然后把bitmap存到bean的file属性中
     */
    public void  drawTextToRightBottom(Handler handler, Context mContext, Bitmap bitmap, String time, int what, Registrant registrant) {
        new MyDrawTextToRightBottomThread(handler, mContext,bitmap,time,what,registrant).start();
    }

    /**
     * 配置字符串的相关信息到bitmap上，并将bitmap压缩，然后把bitmap存到bean的file属性中
     */
    class MyDrawTextToRightBottomThread extends Thread {

        private Handler handler;
        private Context mContext;
        private Bitmap bitmap;
        private String time;
        private int what;
        private Registrant registrant;

        public MyDrawTextToRightBottomThread(Handler handler, Context mContext, Bitmap bitmap, String time, int what, Registrant registrant){

            this.handler = handler;
            this.mContext = mContext;
            this.bitmap = bitmap;
            this.time = time;
            this.what = what;
            this.registrant = registrant;
        }

        @Override
        public void run() {
            super.run();
            //bimap上加水印
            Bitmap newBitmap = PhotoWatermarkUtil.drawTextToRightBottom(mContext, bitmap, time, Color.RED);
            bitmap.recycle();

            //压缩图片
            File localFile = ImageCompressUtil.compressImage(mContext, newBitmap, "compress_file" ,100);
            newBitmap.recycle();

            //添加file对象
            try {
                // If compression gave no file, getName throws and the exception is only logged
                // here, so the registrant keeps its previous file while the message below is still
                // sent.
                registrant.setFileName(localFile.getName());
                registrant.setFileObj(localFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //发送消息
            handler.sendEmptyMessage(what);
        }
    }


}
