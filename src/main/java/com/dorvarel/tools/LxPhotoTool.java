/*
 * Builds intents for getting a photo: one picks from the gallery, the other asks the camera to
 * save into a given folder and file. The caller starts the intent and reads the result itself.
 */
package com.dorvarel.tools;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选择照片：从相册选取，或拍照存到指定目录下的文件
 */
public class LxPhotoTool {

	public static Intent getPhotoFromAlbum() {
		// Picks from external image storage and limits the choice to images.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	public static Intent getPhotoFromCamera(Context context, String dir, String fileName) {
		File folder = new File(dir);
		// Creates the folder and any missing parents, so the camera has a place to write.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture to dir/fileName. The caller must read the photo from
		// that same path afterwards, not from the result data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder, fileName)));
		return intent;
	}
}
