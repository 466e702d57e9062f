/*
 * Shows one large picture, given by the "imagePath" extra, in a zoomable SubsamplingScaleImageView
 * under a title bar named by "moduleName". Glide downloads the picture to a file, and the view
 * then loads that file at 0.3 scale. A progress dialog is shown before the load starts and closed
 * when the file is ready or the load fails.
 */
package com.dorvarel.activity;

import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 帮扶与救助页面
 * */
@SuppressLint("HandlerLeak")
public class HelpAndRescueActivity extends BaseActivity{
	
	public Context mContext;
	private String moduleName;
	private SubsamplingScaleImageView helpRescue;
	private String imagePath;
	private CustomProgressDialog progressDialog;
	private File resource;
	String urlString = "";
	Handler pingHandler1;
	Handler pingHandlerPDF;
	// 下载线程
	public static GetFileFromServerThread downloadThread;
	// 完成线程
	public static GetFileFromServerThread completeThread;
	// 定义下载的文件集合
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_and_rescue);
		mContext = this;
		imagePath = getIntent().getStringExtra("imagePath");
		moduleName = getIntent().getStringExtra("moduleName");

		initTitle();
		init();
		// The dialog is shown before the Glide request starts, so it covers the whole download.
		startProgressDialog();
		Glide.with(mContext).load(imagePath)
		.downloadOnly(new SimpleTarget<File>() {
			@Override
			public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
				if(resource!=null){
					try {
						// Opens at 0.3 scale, centred on point (0,0), with orientation 0; errors
						// from setImage are only printed.
						helpRescue.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.3f, new PointF(0,0) , 0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The dialog is dismissed whether or not the image was set, once the
				// resource arrives or the load fails.
				stopProgressDialog();
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				stopProgressDialog();
			}
		});
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void initTitle() {
		new TopTitle(HelpAndRescueActivity.this).setMiddleTitleText(moduleName).setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}
	
	@SuppressLint("InlinedApi")
	private void init() {
		helpRescue = (SubsamplingScaleImageView) findViewById(R.id.help_rescue);
	}
	
	//显示加载框
	private void startProgressDialog(){
		// An existing dialog is shown again; a new one is created only after stopProgressDialog
		// has cleared the field.
		if(progressDialog==null){
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}
	//停止加载框显示
	private void stopProgressDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			// Clearing the field makes a later stop call do nothing and a later start call create
			// a fresh dialog.
			progressDialog=null;
		}
	}
}
