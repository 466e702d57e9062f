/*
 * Lists the recordings for the unitId and channel passed in the intent, fetched 20 at a time on
 * background threads and handed to the UI thread through a Handler. Message what=1 carries a page
 * array that is appended to both records and the adapter, what=4 carries a downloaded file to
 * play, and any other code carries toast text. Tapping an item downloads it by id into a
 * ReceiveAudio folder on external storage and plays it with a single MediaPlayer, which is
 * released before each new file and on destroy. The next page's start offset is the current
 * records count.
 */
package com.example.listviewfenduan;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.widget.service.NetConnectService;
import com.widget.util.SystemConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门历史录音列表：分段(每次20条)加载，点击一条下载到 ReceiveAudio 并播放
 */
public class MainActivity extends Activity {
	private static final int LIMIT = 20;
	private String unitId, channel;
	/**
	 * Kept in step with the adapter rows: both are appended together, so a row's position is the
	 * index of its record.
	 */
	private List<JSONObject> records = new ArrayList<JSONObject>();
	private ArrayAdapter<String> adapter;
	private Button moreButton;
	private MediaPlayer mediaPlayer;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		unitId = getIntent().getStringExtra("unitId");
		channel = getIntent().getStringExtra("channel");
		ListView listView = new ListView(this);
		moreButton = new Button(this);
		moreButton.setText("加载更多");
		// The footer button's row position equals records.size(), so the item click check below
		// excludes it.
		listView.addFooterView(moreButton);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		setContentView(listView);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					JSONArray array = (JSONArray) msg.obj;
					for (int i = 0; i < array.length(); i++) {
						JSONObject record = array.optJSONObject(i);
						records.add(record);
						// The row label is fileName, falling back to text, and to an empty string
						// if neither key exists.
						adapter.add(record.optString("fileName", record.optString("text")));
					}
					// A short page means there is no more data: 13 items hide the button, while
					// exactly 20 keep it visible.
					moreButton.setVisibility(array.length() < LIMIT ? View.GONE : View.VISIBLE);
				} else if (msg.what == 4) {
					play((File) msg.obj);
				} else {
					Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPage();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Skips the footer row and any position without a record.
				if (position < records.size()) {
					download(records.get(position));
				}
			}
		});
		loadPage();
	}

	// 加载下一段录音记录
	private void loadPage() {
		// Read on the UI thread before the thread starts; after two full pages, start is 40.
		final int start = records.size();
		new Thread() {
			public void run() {
				try {
					NetConnectService service = new NetConnectService();
					service.setEntityParams("unitId", unitId);
					service.setEntityParams("channel", channel);
					service.setEntityParams("start", String.valueOf(start));
					service.setEntityParams("limit", String.valueOf(LIMIT));
					service.connect(SystemConstant.getAudioList);
					service.parse();
					JSONArray array = service.getJSONArray();
					// A null array shows a toast instead of an empty page, so the button keeps its
					// current visibility.
					if (array != null) {
						handler.obtainMessage(1, array).sendToTarget();
					} else {
						handler.obtainMessage(-1, "没有历史音频").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1, "请检查网络是否连通").sendToTarget();
				}
			}
		}.start();
	}

	// 下载录音文件
	private void download(final JSONObject record) {
		new Thread() {
			public void run() {
				try {
					// The URL-encoded id is appended to playAudioString as an &id= parameter.
					HttpURLConnection connection = (HttpURLConnection) new URL(SystemConstant.playAudioString + "&id="
							+ URLEncoder.encode(record.optString("id"), "UTF-8")).openConnection();
					InputStream input = connection.getInputStream();
					File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ReceiveAudio");
					fileDir.mkdirs();
					// getName drops any directory part built from the id, so an id of "a/b" is
					// saved as b.mp3 directly inside ReceiveAudio.
					File audioFile = new File(fileDir, new File(record.optString("id") + ".mp3").getName());
					FileOutputStream os = new FileOutputStream(audioFile);
					byte[] b = new byte[1024];
					int len;
					// Copies the stream in 1 KB chunks until read returns -1 at the end of the
					// stream.
					while ((len = input.read(b)) != -1) {
						os.write(b, 0, len);
					}
					os.close();
					input.close();
					// The file is sent back as what=4, so playback starts on the UI thread.
					handler.obtainMessage(4, audioFile).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1, "下载音频失败").sendToTarget();
				}
			}
		}.start();
	}

	private void play(File audioFile) {
		try {
			// The previous player is released before being replaced, so only one player exists at
			// a time.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(audioFile.getAbsolutePath());
			// Prepares synchronously, since the source is a local file that has just been written.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法播放音频", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
}
