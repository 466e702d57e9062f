/*
 * Focusable popup listing image folders from a caller-supplied list. Each row shows a small
 * thumbnail of the folder's first image, the folder name and its count, and tapping a row hands
 * that ImageFloder to the OnImageDirSelected callback. The caller passes an already inflated
 * content view, which must contain the id_list_dir ListView.
 */
package com.zhy.imageloader;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.zhy.bean.ImageFloder;

import java.util.List;

/**
 * 选择图片文件夹的弹出列表
 */
public class ListImageDirPopupWindow extends PopupWindow {

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}

	private OnImageDirSelected mImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, final List<ImageFloder> datas, View convertView) {
		// The final true makes the window focusable, so it receives key events such as back.
		super(convertView, width, height, true);
		// A transparent background together with outside touchability lets a touch outside the
		// window dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		// The inflater is taken from the content view's context, since no Context is passed in.
		final LayoutInflater inflater = LayoutInflater.from(convertView.getContext());
		ListView mListDir = (ListView) convertView.findViewById(R.id.id_list_dir);
		mListDir.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// Rows follow the caller's list directly and in its order, so that list is the
				// single source of the rows.
				return datas.size();
			}

			@Override
			public Object getItem(int position) {
				return datas.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// Recycled rows are reused, and every field is rebound below so no stale image or
				// text remains.
				if (view == null) {
					view = inflater.inflate(R.layout.list_dir_item, parent, false);
				}
				ImageFloder floder = datas.get(position);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 8 keeps one eighth of each side, so a 4000x3000 photo decodes
				// at 500x375, enough for a thumbnail.
				options.inSampleSize = 8;
				((ImageView) view.findViewById(R.id.id_dir_item_image))
						.setImageBitmap(BitmapFactory.decodeFile(floder.getFirstImagePath(), options));
				((TextView) view.findViewById(R.id.id_dir_item_name)).setText(floder.getName());
				((TextView) view.findViewById(R.id.id_dir_item_count)).setText(floder.getCount() + "张");
				return view;
			}
		});
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no callback set, taps do nothing, and this listener never dismisses the
				// popup itself.
				if (mImageDirSelected != null) {
					mImageDirSelected.selected(datas.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}
}
