/*
 * Grid adapter of image paths where tapping an image toggles its path in the static mSelectedImage
 * list and updates the tick icon and darkening filter. The constructor either takes every path and
 * clears the previous selection, or keeps only paths directly inside one folder and preserves the
 * selection across folder switches. Thumbnails are decoded at roughly 100 pixels wide,
 * synchronously as rows are bound.
 */
package com.zhy.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obrotia.poiandroid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片网格，点击选中/取消选中，选中的图片路径存放在 mSelectedImage
 */
public class MyAdapter extends BaseAdapter {
	/** 选中的图片路径 */
	public static List<String> mSelectedImage = new LinkedList<String>();

	private LayoutInflater inflater;
	/**
	 * Holds this adapter's own copy of the paths, so later changes to the caller's list are not
	 * seen.
	 */
	private List<String> mDatas = new ArrayList<String>();
	private int mItemLayoutId;

	/** dirPath 为 null 时显示全部图片，否则只显示该文件夹中的图片 */
	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
		inflater = LayoutInflater.from(context);
		mItemLayoutId = itemLayoutId;
		// Only the all-images mode clears the shared selection; a folder view keeps choices made
		// in other folders.
		if (dirPath == null) {
			mSelectedImage.clear();
			this.mDatas.addAll(mDatas);
		} else {
			for (String path : mDatas) {
				// Matches the direct parent only, so images in subfolders are excluded. dirPath
				// must equal getParent exactly, which means no trailing slash.
				if (dirPath.equals(new File(path).getParent())) {
					this.mDatas.add(path);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(mItemLayoutId, parent, false);
		}
		final String path = mDatas.get(position);
		final ImageView mImageView = (ImageView) convertView.findViewById(R.id.id_item_image);
		final ImageButton mSelect = (ImageButton) convertView.findViewById(R.id.id_item_select);
		// Decoded on the UI thread each time a row is bound; nothing is cached.
		mImageView.setImageBitmap(decodeThumbnail(path));
		// A new listener is attached on every bind so a recycled view acts on its current path.
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已选中则取消，否则选中
				if (mSelectedImage.contains(path)) {
					mSelectedImage.remove(path);
				} else {
					mSelectedImage.add(path);
				}
				showSelected(path, mImageView, mSelect);
			}
		});
		// Applies the selection look on bind, because a recycled view may still carry the previous
		// row's state.
		showSelected(path, mImageView, mSelect);
		return convertView;
	}

	private void showSelected(String path, ImageView imageView, ImageButton select) {
		if (mSelectedImage.contains(path)) {
			select.setImageResource(R.drawable.pictures_selected);
			// #77000000 is black at alpha 0x77, about 47%, which dims selected images.
			imageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			select.setImageResource(R.drawable.picture_unselected);
			imageView.setColorFilter(null);
		}
	}

	// 按约100像素宽解码缩略图
	private Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only width and height and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Width 4000 gives 40. The decoder rounds down to a power of two, so 40 acts as 32 and
		// yields 125 px. Widths below 200 give 1, and an undecodable file leaves outWidth at -1,
		// which the max turns into 1.
		options.inSampleSize = Math.max(1, options.outWidth / 100);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
