/*
 * Shows the modules that belong to one post, read from the server for the "postName" passed in by
 * the launching intent. init builds the Handler, the adapter and the ListView first, then
 * initialData starts GetFirstReguloryListThread, which posts either a JSONArray (what 1) or an
 * error string (what -1) back to the Handler. The Handler closes the progress dialog, turns each
 * array element into a UnifyModel in mUnifyModelCount and refreshes the list, or shows the string
 * as a toast. Tapping a row opens TopicActivity with that row's code, plus the mode and postName
 * this screen received.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.element.UnifyModel;
import com.google.gson.Gson;
import com.dorvarel.activity.simulation.TopicActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 模块列表
 */
@SuppressLint("HandlerLeak") public class MyRailwayInteModuleActivity extends BaseActivity {
	private Context mContext;
	/**
	 * Comes from the "postName" extra and may be null if the caller left it out; it is sent to the
	 * server as the "post" parameter and passed on to TopicActivity.
	 */
	String postName;
	private ListView my_regularoty_fm_listView;// 模块列表listview
	private ArrayList<UnifyModel> mUnifyModelCount = new ArrayList<>();// 模块数据集合
	private BaseAdapter baseAdapter;// 模块数据适配器
	Handler handler;
	/**
	 * Replaced by the array from each success message; reading starts from the fresh array, not
	 * from earlier data.
	 */
	JSONArray jsonReturnArray = new JSONArray();// 获取列表服务端数据集
	/**
	 * Read from the "mode" extra, defaulting to 0, and only passed on unchanged to TopicActivity.
	 */
	private int mode;
	// 返回按钮点击监听
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.activity_my_railway_inte_module);
		mContext = this;
		postName=getIntent().getStringExtra("postName");
		mode=getIntent().getIntExtra("mode", 0);
		initTitle();
		// init must run after setContentView, because it looks up the ListView by id, and it must
		// create the Handler before the thread that receives it is started.
		init();
	}

	// 初始化标题栏
	private void initTitle() {
		new TopTitle(this)
				//设置标题文本
				.setMiddleTitleText(getResources().getString(R.string.inter_module))
				//设置标题背景颜色
				.setMiddleTitleBgRes(R.color.blueMain)				
				//设置左侧返回按钮图片
				.setLeftImageRes(R.drawable.back)
				//设置左侧返回按钮文本
				.setLeftText(getResources().getString(R.string.back))
				//设置左侧返回按钮按钮监听
				.setLeftTextOrImageListener(backOnClickListener);
	}

	@SuppressLint("InflateParams") private void init() {
		/**
		 * 从线程中得到消息
		 */
		handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// 结束进度条
				stopProgressDialog();
				// 处理返回结果
				if (msg.what == 1) {
					jsonReturnArray = (JSONArray) msg.obj;
					try {
						// Parsed items are appended to whatever the list already holds; the list
						// is not cleared first.
						for (int k = 0; k < jsonReturnArray.length(); k++) {
							if (jsonReturnArray.get(k) != null) {
								Gson gson = new Gson();
								// Each element is read back as a JSON string and mapped by Gson; a
								// JSONException stops the loop, but models added before it stay in
								// the list.
								UnifyModel tr = gson.fromJson(jsonReturnArray.getString(k), UnifyModel.class);
								if (tr != null) {
									mUnifyModelCount.add(tr);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even after a JSONException, so any rows parsed before the failure are
					// still shown.
					baseAdapter.notifyDataSetChanged();

				} else {
					// In this activity the thread puts a String in obj for every message whose
					// what is not 1, so the cast matches what the thread sends.
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// 模块列表view初始化
		my_regularoty_fm_listView = initListView(this, R.id.my_regularoty_fm_listView);

		// 模块列表适配器
		initBaseadapter();
		// 模块列表适配器赋值
		my_regularoty_fm_listView.setAdapter(baseAdapter);
		// 初始化数据
		initialData();
	}

	private void initialData() {
		// Starting the thread before showing the dialog is safe: the reply is handled on the main
		// thread, which cannot reach it until onCreate returns, by which time the dialog is
		// showing.
		new GetFirstReguloryListThread(mContext, handler).start();
		// 开始进度条
		startProgressDialog();
	}

	/**
	 * 模块列表适配器
	 */
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" }) private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return mUnifyModelCount.size();
			}

			@Override
			public Object getItem(int position) {
				return mUnifyModelCount.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A fresh Holder is made on every call, but when a recycled view is given, it is
				// replaced by the one stored in that view's tag.
				Holder holder = new Holder();
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_module, null);
					holder.tv_module_id = (TextView) convertView.findViewById(R.id.tv_module_id);
					holder.tv_module_name = (TextView) convertView.findViewById(R.id.tv_module_name);
					holder.tv_module_author = (TextView) convertView.findViewById(R.id.tv_module_author);
					holder.tv_module_time = (TextView) convertView.findViewById(R.id.tv_module_time);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				// The number is 1-based; position 0 shows "1" and position 4 shows "5".
				holder.tv_module_id.setText(String.valueOf(position+1));
				// Each field has its own try, so a failure on one field still lets the other two
				// be filled.
				try {
					holder.tv_module_name.setText(mUnifyModelCount.get(position).getName());
				} catch (Exception e) {
				}
				try {
					holder.tv_module_author.setText(mUnifyModelCount.get(position).getCreateUser());
				} catch (Exception e) {
				}
				try {
					holder.tv_module_time.setText(mUnifyModelCount.get(position).getCreateTime());
				} catch (Exception e) {
				}

				// The listener is set again on every bind, so a recycled row opens the item now at
				// its position, not the one it first showed.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, TopicActivity.class);
						intent.putExtra("mode", mode);
						intent.putExtra("code", mUnifyModelCount.get(position).getCode());
						intent.putExtra("postName", postName);
						mContext.startActivity(intent);
					}
				});
				return convertView;
			}
		};
	}

	/**
	 * 提取服务端数据
	 */
	class GetFirstReguloryListThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public GetFirstReguloryListThread(Context content, Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		@Override
		public void run() {

			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("post", postName);
				// The full URL is rebuilt from serverPath on each run and stored in the shared
				// SystemConstant field before use.
				SystemConstant.queryUnifyModel = SystemConstant.serverPath + "/mobile/queryUnifyModelByPostName.do";
				String queryURLString = SystemConstant.queryUnifyModel;
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				// Only a null array counts as "nothing found"; an empty array is sent as success
				// and leaves the list as it was.
				if (getJSONArray != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未查询到相关模板";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// Any exception from connect, parse or the calls around them ends here and is
				// reported to the user as a network problem.
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}

		}
	}

	// 列表项视图持有者
	class Holder {
		TextView tv_module_id;
		TextView tv_module_name;
		TextView tv_module_author;
		TextView tv_module_time;
	}
	
	//弹出进度条
	private CustomProgressDialog progressDialog = null;
	private void startProgressDialog() {
		// The dialog is created lazily; stopProgressDialog sets it back to null, so the next load
		// builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
