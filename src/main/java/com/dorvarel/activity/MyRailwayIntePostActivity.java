/*
 * Lists posts from the server and lets the user search them; tapping a post opens
 * MyRailwayInteModuleActivity for that post name. init wires the Handler, the adapter, the
 * ListView and the search button, then loads once with searchPost. Each search click starts a new
 * GetPostListThread with the text field's contents. The thread adds the user's own post from
 * SystemConstant.person.EM_GW and the search text to the request when each is non-empty. It then
 * posts a JSONArray (what 1) or an error string (what -1). The Handler always closes the dialog
 * and replaces the list contents, or clears them on failure, so the list shows only the latest
 * reply.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.element.Post;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;

/** 
 * 岗位列表
 */
@SuppressLint("HandlerLeak") 
public class MyRailwayIntePostActivity extends BaseActivity {
	private Context mContext;
	private ListView my_regularoty_fm_listView;// 岗位列表listview
	private EditText editText_work_name;// 搜索栏名称
	/**
	 * Never assigned in this class, so the first load in init passes null and the thread sends no
	 * "searchPost" parameter.
	 */
	String searchPost;
	private ArrayList<Post> mPostCount = new ArrayList<>();;// 岗位数据集合
	private BaseAdapter baseAdapter;// 岗位数据适配器
	Handler handler;
	JSONArray jsonReturnArray = new JSONArray();// 获取列表服务端数据集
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
		setContentView(R.layout.activity_my_railway_post);
		mContext = this;
		mode=getIntent().getIntExtra("mode", 0);
		initTitle();
		init();
	}

	// 初始化标题栏
	private void initTitle() {
		new TopTitle(this)
				//设置标题文本
				.setMiddleTitleText(getResources().getString(R.string.inter_post))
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
					// 每次使用前先清空数据
				    mPostCount.clear();
					for (int k = 0; k < jsonReturnArray.length(); k++) {
						// The try is inside the loop, so a bad element is skipped and the rest are
						// still added.
						try {
							Gson gson = new Gson();
							Post tr = gson.fromJson(jsonReturnArray.getString(k), Post.class);
							mPostCount.add(tr);
						} catch (Exception e) {
						}
					}
					baseAdapter.notifyDataSetChanged();
				} else {
					// A failed or empty search empties the list instead of leaving old results
					// next to the toast.
					mPostCount.clear();
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					baseAdapter.notifyDataSetChanged();
				}
			}
		};
		my_regularoty_fm_listView = initListView(this, R.id.my_regularoty_fm_listView);
		initBaseadapter();
		my_regularoty_fm_listView.setAdapter(baseAdapter);
		
		editText_work_name=initEditText(this,R.id.editText_work_name);
		ImageButton ib_seachmat_name = (ImageButton) findViewById(R.id.ib_seachspename);
		ib_seachmat_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click starts another thread; with an empty field the search text is left
				// out, and the request is the same as the first load.
				initialData(editText_work_name.getText().toString());
			}
		});
		initialData(searchPost);
	}

	private void initialData(String searchPost) {
		new GetPostListThread(mContext, handler,searchPost).start();
		// 开始进度条
		startProgressDialog();
	}

	/**
	 * 岗位列表适配器
	 */
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" }) private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return mPostCount.size();
			}

			@Override
			public Object getItem(int position) {
				return mPostCount.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				TextView tv_frame_name;
				// Only one TextView is needed per row, so the view itself is stored as the tag
				// instead of a holder object.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_frame_reg_materials, null);
					tv_frame_name = (TextView) convertView.findViewById(R.id.tv_frame_name);
					convertView.setTag(tv_frame_name);
				} else {
					tv_frame_name = (TextView) convertView.getTag();
				}
				tv_frame_name.setText(mPostCount.get(position).getPostName());
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							Intent intent = new Intent(mContext, MyRailwayInteModuleActivity.class);
							intent.putExtra("postName", mPostCount.get(position).getPostName());
							intent.putExtra("mode", mode);
							// mode is handed on so the module screen can pass it to TopicActivity.
							startActivity(intent);
					}
				});
				return convertView;
			}
		};
	}

	/**
	 * 提取服务端数据
	 */
	class GetPostListThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String searchName;
		public GetPostListThread(Context content, Handler handler, String searchName) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.searchName = searchName;
		}

		@Override
		public void run() {

			try {
				NetConnectService service = new NetConnectService();
				// If SystemConstant.person is null, this line throws; the catch below then reports
				// it as a network error.
				if(SystemConstant.person.EM_GW!=null&&SystemConstant.person.EM_GW.length() > 0){
					service.setEntityParams("post", SystemConstant.person.EM_GW);//从person获取岗位
				}
				if (searchName != null && searchName.length() > 0) {
					service.setEntityParams("searchPost", searchName);
				}
				SystemConstant.queryPost = SystemConstant.serverPath + "/mobile/queryPost.do";
				String queryURLString = SystemConstant.queryPost;
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				// Unlike the module screen, an empty array is also treated as failure, so it
				// produces the "no posts found" toast and clears the list.
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未查询到相关岗位";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}

		}
	}
	
	//弹出进度条
		private CustomProgressDialog progressDialog = null;
		private void startProgressDialog() {
			if (progressDialog == null) {
				// Created once and reused while showing; stopProgressDialog nulls it, so the next
				// search creates a new dialog.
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
		
		/**
		 * Also runs right after onCreate, while the list is still empty. Reattaching the adapter
		 * and notifying it redraws the rows when the user returns from the module screen.
		 */
		public void onResume() {
			super.onResume();
			my_regularoty_fm_listView.setAdapter(baseAdapter);
			baseAdapter.notifyDataSetChanged();
		}
}
