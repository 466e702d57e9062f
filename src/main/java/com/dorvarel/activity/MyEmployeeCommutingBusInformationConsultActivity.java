/*
 * Shows the images bundled under the asset folder "commutingbusinfor" as a swipeable, zoomable
 * gallery. initData opens a stream per asset and hands the list to GetFileFromAssetThread, which
 * copies any file not yet present into the external CommutingInfor folder and then posts message
 * 2. The main-thread handler then builds one PhotoView per target path, installs MyPageAdapter and
 * sets the "1/N" counter, which the page listener updates on each swipe. The title's right button
 * opens the question form with five category extras, and every key press is consumed, Back
 * finishing the screen.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvarel.layout.TopTitle;
import com.king.photo.util.ImageDisplayer;
import com.king.photo.zoom.PhotoView;
import com.king.photo.zoom.ViewPagerFixed;
import com.obrotia.poiandroid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MyEmployeeCommutingBusInformationConsultActivity extends BaseActivity {

	private Context mContext;

	private int location = 0;

	private ViewPagerFixed pager;

	private MyPageAdapter adapter;

	private ArrayList<View> listViews = null;

	private TextView sure_textView;

	// 图片存放目录
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem/CommutingInfor");
	String[] filePath = null;
	Handler handler;
	/**
	 * Filled once by initData and read by the copy thread, the message-2 handler and the page
	 * counter, so its size is the page count N.
	 */
	ArrayList<ObjInformation> objectArrayList = new ArrayList<ObjInformation>();

	RelativeLayout photo_relativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_my_employee_commuting_bus_informatio);

		initTitle();
		init();

	}

	private void initTitle() {
		new TopTitle(MyEmployeeCommutingBusInformationConsultActivity.this).setMiddleTitleText(getResources().getString(R.string.employee_commuting_railway_bus_table))
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back).setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener).setRightText(getResources().getString(R.string.employee_question_query)).setRightTextOrImageListener(consultOnClickListener);

	}

	// 返回按钮监听
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	// 咨询按钮监听
	private View.OnClickListener consultOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);

			intent.putExtra("qqlx1", "咨询建议");
			intent.putExtra("qqlx2", "民生实事");
			intent.putExtra("qqlx3", "职工通勤");
			intent.putExtra("qqlx4", "枢纽通勤");
			intent.putExtra("qqlx5", "接驳车时刻");
			startActivity(intent);
		}
	};

	@SuppressLint("HandlerLeak")
	private void init() {

		sure_textView = (TextView) findViewById(R.id.sure_textView);

		// Created before initData so the copy thread has a target; bound to the main looper,
		// message 2 is handled only after onCreate returns, by which time pager below is assigned.
		handler = new Handler() {
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2) {
					// An empty asset list still yields message 2, but no adapter is installed and
					// the pager stays blank.
					if (objectArrayList.size() > 0) {

						isShowOkBt();
						for (int i = 0; i < objectArrayList.size(); i++) {

							// Pages are built from the target paths whether or not each copy
							// succeeded.
							initListViews((objectArrayList.get(i)).fileDir.getAbsolutePath());
						}

						adapter = new MyPageAdapter(listViews);
						pager.setAdapter(adapter);
						pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
					}

				}

			}
		};

		initData();

		pager = (ViewPagerFixed) findViewById(R.id.gallery01);

		pager.setOnPageChangeListener(pageChangeListener);

	}

	public void initData() {

		// Null when listing fails, in which case no thread starts and no pages appear.
		filePath = this.getfileFromAssets("commutingbusinfor");
		if (filePath != null) {
			for (int i = 0; i < filePath.length; i++) {
				try {
					ObjInformation obj = new ObjInformation();
					File fileDir_mixed = new File(directory, filePath[i]);

					// Opened here on the main thread and closed by the copy thread after writing;
					// an asset that fails to open is skipped and gets no page.
					InputStream in = mContext.getAssets().open("commutingbusinfor" + File.separator + filePath[i]);
					obj.in = in;
					obj.fileDir = fileDir_mixed;
					obj.folder = directory;
					objectArrayList.add(obj);

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			new GetFileFromAssetThread(objectArrayList, handler).start();
		}
	}

	/**
	 * 写文件
	 */
	class GetFileFromAssetThread extends Thread {

		public ArrayList<ObjInformation> objectInforArrayList;
		public Handler uihandler;

		public GetFileFromAssetThread(ArrayList<ObjInformation> objectInforArrayList, Handler uihandler) {
			this.objectInforArrayList = objectInforArrayList;
			this.uihandler = uihandler;

		}

		public void run() {
			super.run();
			// Files are copied one at a time in list order, and message 2 follows only after all
			// of them, even if some copies failed.
			for (int i = 0; i < objectInforArrayList.size(); i++) {
				getCryptFilePath(objectInforArrayList.get(i));
			}
			Message sendmsg = Message.obtain();
			sendmsg.what = 2;
			uihandler.sendMessage(sendmsg);
		}

		public void getCryptFilePath(ObjInformation obj) {

			try {
				// Nothing is written unless external storage is mounted.
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) // 判断是否可以对SDcard进行操作
				{
					File folder = obj.folder;
					if (!folder.exists()) {
						folder.mkdirs();
					}
					File fileDir = obj.fileDir;

					// An existing target is left as is, so each file name is copied at most once
					// across launches.
					if (!fileDir.exists()) {
						OutputStream os = new FileOutputStream(fileDir);
						int bytesRead = 0;
						// 1024 * 10 gives a 10240-byte buffer; each chunk is flushed as it is
						// written.
						byte[] buffer = new byte[1024 * 10];
						InputStream in = obj.in;
						while ((bytesRead = in.read(buffer)) != -1) {
							os.write(buffer, 0, bytesRead);
							os.flush();
						}
						os.close();
						in.close();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	public String[] getfileFromAssets(String dirPath) {
		String[] fileName = null;
		AssetManager assetManager = mContext.getAssets();
		try {
			// Returns names relative to dirPath, which is why initData prefixes the folder again
			// when opening them.
			fileName = assetManager.list(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * viewPager滑动切换监听器
	 */

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int arg0) {
			location = arg0;
			// Converts the zero-based index to a one-based count, e.g. index 2 of 5 pages shows
			// "3/5".
			sure_textView.setText((location + 1) + "/" + objectArrayList.size());
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

	};

	/**
	 * 重新添加显示图片
	 */
	private void initListViews(String imgPath) {
		// Created on first use and appended to in call order, which follows the asset order.
		if (listViews == null) {
			listViews = new ArrayList<View>();
		}
		PhotoView img = new PhotoView(this);
		img.setBackgroundColor(0xff000000);
		ImageDisplayer.getInstance(this).displayBmp(img, null, imgPath, false);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listViews.add(img);

	}

	class MyPageAdapter extends PagerAdapter {

		private int size;
		private ArrayList<View> listViews;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			// Size is fixed here; later changes to the list are not seen until setListViews is
			// called again.
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate every page on a data-set change.
			return POSITION_NONE;
		}

		/**
		 * The position modulo size maps back into the list; size is non-zero because the handler
		 * builds the adapter only from a non-empty list.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPagerFixed) arg0).removeView(listViews.get(arg1 % size));
		}

		public void finishUpdate(View arg0) {
		}

		public Object instantiateItem(View arg0, int arg1) {
			// addView throws for a view that already has a parent; the catch ignores it and the
			// same view is still returned as the page key.
			try {
				((ViewPagerFixed) arg0).addView(listViews.get(arg1 % size), 0);

			} catch (Exception e) {
			}
			return listViews.get(arg1 % size);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by their own View object.
			return arg0 == arg1;
		}

	}

	/**
	 * Carries one asset's open stream with its target file and folder from initData to the copy
	 * thread.
	 */
	public class ObjInformation {
		File folder;
		File fileDir;
		InputStream in;
	}

	public void isShowOkBt() {
		// With images, shows "1/N" and enables the counter in white; otherwise disables it and
		// greys it out.
		if (objectArrayList.size() > 0) {
			sure_textView.setText("1" + "/" + objectArrayList.size());
			sure_textView.setPressed(true);
			sure_textView.setClickable(true);
			sure_textView.setTextColor(Color.WHITE);
		} else {
			sure_textView.setPressed(false);
			sure_textView.setClickable(false);
			sure_textView.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key reaches default handling; only Back triggers an
		// action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;

	}

}
