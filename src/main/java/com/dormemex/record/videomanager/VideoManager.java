/*
 * Entry screen that either launches the system camera to record a video or opens VideoList for
 * local videos, passing on the find time from the "time" extra. A RESULT_OK from VideoList is
 * forwarded to this screen's caller and closes it.
 */
package com.dormemex.record.videomanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dormemex.record.videoplay.VideoList;
import com.obrotia.poiandroid.R;

/**
 * 视频证据：录制视频，或打开发现时间前后的本地视频列表上传
 */
public class VideoManager extends Activity {
	/**
	 * Request codes that tell the two launched activities apart in onActivityResult.
	 */
	private static final int VIDEO_CAPTURE = 0;
	private static final int ProblemSubmitResult = 6;
	private String findTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recorder_amain);
		findTime = getIntent().getStringExtra("time");
	}

	public void doClick(View v) {
		int id = v.getId();
		if (id == R.id.play_local_video) {
			Intent intent = new Intent(VideoManager.this, VideoList.class);// 本地视频
			intent.putExtra("time", findTime);
			startActivityForResult(intent, ProblemSubmitResult);
		} else if (id == R.id.record_video) {
			// Recording starts only when external storage is mounted; otherwise a toast is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent recordintent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// A quality value of 1 asks the camera app for high quality.
				recordintent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(recordintent, VIDEO_CAPTURE);
			} else {
				Toast.makeText(this, "系统空间不足", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.finish) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 视频上传成功后，把结果交给问题录入界面并关闭
		if (resultCode == RESULT_OK && requestCode == ProblemSubmitResult) {
			// The empty intent only carries the OK status back to the caller.
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
}
