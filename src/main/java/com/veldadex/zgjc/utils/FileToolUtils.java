/*
 * Turns a Uri from a file picker into a filesystem path string, or null when no path can be found.
 * Document Uris are resolved by their provider authority, content Uris by a MediaStore query, and
 * file Uris by their path. All content lookups go through getDataColumn, which reads the DATA
 * column of the first matching row.
 */
package com.veldadex.zgjc.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由选择文件返回的Uri取得文件的本地路径
 */
public class FileToolUtils {

	/**
	 * 4.4以上：文档类Uri（外部存储、下载、媒体）与普通content Uri
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getPath(Context context, Uri uri) {
		// Document ids have the form "type:rest". For external storage, split[0] is not checked
		// and split[1] is appended to the storage root, so "primary:DCIM/a.jpg" becomes root +
		// "/DCIM/a.jpg".
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// Download ids starting with "raw:" already hold the path after those 4
				// characters. Any other id must be numeric; it is appended to the public downloads
				// Uri, and a non-numeric id returns null.
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// "image" and "video" pick their own table and any other type falls to audio; the
				// row is selected by _id = split[1].
				Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						: "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Reached for unknown document authorities and for schemes other than content and file.
		return null;
	}

	/**
	 * 4.4及以下：直接查询媒体库的_data列
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		return getDataColumn(context, uri, null, null);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// Only the DATA column is asked for, with no sort order, and the first row wins. The
			// cursor is closed in finally, so a query exception still releases it before reaching
			// the caller.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
