/*
 * Records a voice clip and plays it back, then uploads it by FTP and submits a problem record that
 * refers to it. The record button starts or stops depending on whether a recorder exists. Submit
 * starts an FtpTask, and this activity, as the task's observer, receives finishTask, which sends
 * the record fields on a new thread. Both paths end in one Handler that closes the progress dialog
 * and shows the result. A successful submission returns RESULT_OK and closes the screen. soundFile
 * and serverName carry state from recording and upload into finishTask.
 */
package com.kingpeng.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dormemex.record.MessageEntity;
import com.obrotia.poiandroid.R;
import com.widget.service.NetConnectService;
import com.widget.util.FileName;
import com.widget.util.ProblemType;
import com.widget.util.USERInfo;
import com.widget.util.VALIDATEUser;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import AsyncTask.FtpTask;
import ftp.ContinueFTP;
import ftp.ServerConfig;

/**
 * 录音(自述)：录一段语音，FTP上传后提交问题(mediaType=3)
 */
public class CustomSoundActivity extends Activity implements FtpTask.NetObserve {
	private Button recordButton, playButton, submitButton;
	private TextView stateTextView;
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	private File soundFile;
	/**
	 * Set in submit as 12 random characters plus the local file name, then read in finishTask to
	 * build uuidName.
	 */
	private String serverName;
	private ProgressDialog mpDialog;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_sound);
		recordButton = (Button) findViewById(R.id.sound_record);
		playButton = (Button) findViewById(R.id.sound_play);
		submitButton = (Button) findViewById(R.id.sound_submit);
		stateTextView = (TextView) findViewById(R.id.sound_state);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog from submit is closed on every result, whether success or
				// failure.
				if (mpDialog != null) {
					mpDialog.cancel();
					mpDialog = null;
				}
				// Only code 1 counts as success; -1 (the server refused) and -2 (upload or network
				// error) leave the screen open for another try.
				final boolean success = msg.what == 1;
				new AlertDialog.Builder(CustomSoundActivity.this).setTitle("信息上传提示").setMessage((String) msg.obj)
						.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (success) {
									setResult(RESULT_OK, new Intent());
									finish();
								}
							}
						}).show();
			}
		};
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A live recorder means recording is in progress, so the same button stops it.
				if (mediaRecorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void startRecord() {
		File dir = new File(Environment.getExternalStorageDirectory(), "SoundRecord");
		dir.mkdirs();
		// Each recording gets a new file named by the current time to the second, so earlier clips
		// are kept; two starts within the same second share a name.
		soundFile = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".amr");
		try {
			// MediaRecorder needs this order: source, format, encoder, output file, prepare,
			// start. A step out of order throws IllegalStateException.
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(soundFile.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			recordButton.setText("停止录音");
			stateTextView.setText("正在录音...");
		} catch (Exception e) {
			e.printStackTrace();
			// Reset to null so the next tap tries to start again rather than stop a recorder that
			// never ran.
			mediaRecorder = null;
			Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecord() {
		try {
			// stop throws a RuntimeException when too little was recorded; catching it lets
			// release still run and the button reset.
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		mediaRecorder.release();
		mediaRecorder = null;
		recordButton.setText("开始录音");
		stateTextView.setText("录音完成：" + soundFile.getName());
	}

	private void play() {
		if (soundFile == null || !soundFile.exists()) {
			Toast.makeText(this, "请先录音", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The previous player is freed before a new one is made, so repeated taps do not leave
			// several players open.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(soundFile.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// FTP上传录音，完成后在 finishTask 中提交问题
	private void submit() {
		// A recording in progress is stopped first, so the file is complete before upload.
		if (mediaRecorder != null) {
			stopRecord();
		}
		if (soundFile == null || !soundFile.exists()) {
			Toast.makeText(this, "请先录音", Toast.LENGTH_SHORT).show();
			return;
		}
		MessageEntity entity = new MessageEntity();
		entity.setName(USERInfo.userName);
		entity.setMsgType(2, false);
		// The random prefix keeps names distinct in the fixed remote folder given by serverPath.
		serverName = FileName.getRandomString(12) + soundFile.getName();
		String serverPath = "/android/wtgl_zgb/" + serverName;
		entity.setImagePath(soundFile.getAbsolutePath(), serverPath);
		FtpTask task = new FtpTask();
		task.setServerInf(ServerConfig.ftpServer, ServerConfig.ftpPort, ServerConfig.ftpUserName, ServerConfig.ftpUserPassword);
		// This activity is passed as the observer, and FtpTask reports its result through
		// finishTask.
		task.setLoadFile(this, new ContinueFTP(this, new Handler()), true, serverPath, soundFile.getAbsolutePath());
		task.execute(entity);
		mpDialog = ProgressDialog.show(this, "上传录音提示", "努力上传录音中,请稍后...");
	}

	@Override
	public void finishTask(Object object) {
		// A null result means the upload failed, so no record is sent.
		if (object == null) {
			handler.obtainMessage(-2, "上传录音失败,请检测网络是否正常!").sendToTarget();
			return;
		}
		new Thread() {
			public void run() {
				try {
					NetConnectService service = new NetConnectService();
					service.setEntityParams("userName", VALIDATEUser.getUserName());
					service.setEntityParams("personId", VALIDATEUser.getPersonId());
					service.setEntityParams("unitName", VALIDATEUser.getUnitName());
					service.setEntityParams("unitId", VALIDATEUser.getUnitId());
					service.setEntityParams("allUnitName", VALIDATEUser.getAllUnitName());
					service.setEntityParams("versionType", ProblemType.checkProblemDescription.getProblemVersion());
					// Emergency info is included only when the problem version is "1".
					if ("1".equals(ProblemType.checkProblemDescription.getProblemVersion())) {
						service.setEntityParams("emergencyInfo", ProblemType.checkProblemDescription.getEmergencyInfo());
					}
					service.setEntityParams("type", String.valueOf(ProblemType.checkProblemDescription.getProblemType()));
					service.setEntityParams("professionType", String.valueOf(ProblemType.checkProblemDescription.getProfessionType()));
					service.setEntityParams("professionTypeName", String.valueOf(ProblemType.checkProblemDescription.getProfessionName()));
					service.setEntityParams("category", String.valueOf(ProblemType.checkProblemDescription.getProblemCategoryId()));
					service.setEntityParams("categoryName", ProblemType.checkProblemDescription.getProblemCategoryAllName());
					// categoryName and categoryAllName both receive the category's full name.
					service.setEntityParams("categoryAllName", ProblemType.checkProblemDescription.getProblemCategoryAllName());
					service.setEntityParams("address", ProblemType.checkProblemDescription.getFindPlace());
					service.setEntityParams("dateTime", ProblemType.checkProblemDescription.getFindTime());
					service.setEntityParams("idCard", VALIDATEUser.getIdCard());
					service.setEntityParams("fileName", soundFile.getName());
					// Drops the text from the last dot onward, so a serverName of
					// "AbCdEfGhIjKlclip.amr" gives "AbCdEfGhIjKlclip".
					service.setEntityParams("uuidName", serverName.substring(0, serverName.lastIndexOf(".")));
					service.setEntityParams("description", ProblemType.checkProblemDescription.getDescription());
					service.setEntityParams("mediaType", String.valueOf(3));
					service.connect("http://203.0.113.10:8298/WTGL/mobile/addProblemRecord.do?verifyCode=YOUR_VERIFY_CODE");
					service.parse();
					JSONObject jo = service.getJSONObject();
					// Success needs a non-null reply whose success flag is true. The dialog shows
					// the server's msg either way, or a fixed text when there is no reply.
					handler.obtainMessage(jo != null && jo.getBoolean("success") ? 1 : -1,
							jo == null ? "上传信息失败" : jo.getString("msg")).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-2, "上传信息失败,请检测网络是否正常!").sendToTarget();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the recorder and the player if the screen closes during recording or playback.
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
}
