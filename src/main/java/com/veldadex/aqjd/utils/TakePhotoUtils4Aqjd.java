/*
 * Starts the system camera with a new timestamped file in the app's external pictures directory as
 * its output. The file is returned at once, before the photo is taken, so the caller should keep
 * it and read it only in onActivityResult with the same requestCode.
 */
package com.veldadex.aqjd.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * @ClassName TakePhotoUtils4Aqjd
 * @Description 拍照工具类
 */
public class TakePhotoUtils4Aqjd {

	/**
	 * @Description 打开相机拍照，照片存入返回的文件，拍完回到 onActivityResult(requestCode)
	 */
	public static File takePhotoReturnFile(Activity activity, int requestCode) {
		File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
		activity.startActivityForResult(intent, requestCode);
		return picture;
	}
}
