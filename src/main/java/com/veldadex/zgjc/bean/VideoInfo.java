/*
 * Video entry whose title and bitmap VideoListAdapter draws in each row.
 */
package com.veldadex.zgjc.bean;

import android.graphics.Bitmap;

public class VideoInfo {
    public String filePath;
    public String mimeType;
    public String title;
    public Bitmap b;

    public String getFilePath() {
        return filePath;
    }
}
