/*
 * Lists the job posts recommended for the current user and opens the books for a tapped post. init
 * creates handler, the list and its adapter, and then initialData starts GetPostListThread. That
 * thread queries the server with the user's post and sends back the result array or an error text.
 * handler copies each entry's post field into mTechnicalPostlCount, the adapter's backing list,
 * and refreshes the view. Tapping a row builds a book query URL for that post and passes it, with
 * the post name, to LearningRecommendBookActivity.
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

import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LearningRecommendActivity extends BaseActivity {
	
	private Context mContext;
	private ListView my_regularoty_fm_listView;
	private BaseAdapter baseAdapter;
	/**
	 * Post names shown in the list, one per row; the adapter reads it directly and handler only
	 * appends to it.
	 */
	private ArrayList<String> mTechnicalPostlCount = new ArrayList<String>();
	/**
	 * Holds the last array received by handler.
	 */
	JSONArray jsonReturnArray = new JSONArray();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_regulatory_framework);
		mContext = this;
        
		initTitle();
		init();
		
	}
	/** 设置标题栏 */
	private void initTitle() {
		
		new TopTitle(LearningRecommendActivity.this)
		.setMiddleTitleText(getResources().getString(R.string.myrecommend))
		.setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener);
		
	}
	
	/**后退监听事件*/
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/** 处理器、列表与请求的初始化 */
	@SuppressWarnings("null")
	@SuppressLint("InflateParams")
	private void init() {
		// handler is assigned before initialData runs, because GetPostListThread takes the handler
		// reference when it is constructed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				
				// Code 1 carries the result array; objects without a post field are skipped one by
				// one while the rest are still added. An empty array adds nothing and shows no
				// message.
				if (msg.what == 1) {
					jsonReturnArray = (JSONArray) msg.obj;
					try {
						for (int k = 0; k < jsonReturnArray.length(); k++) {
							JSONObject jsonObject = jsonReturnArray.getJSONObject(k);
							try {
								String technicalTypeId = jsonObject.getString("post");
								mTechnicalPostlCount.add(technicalTypeId);
							} catch (Exception e) {
								continue;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					baseAdapter.notifyDataSetChanged();
				} else {
					// Any other code carries a text message, which is shown as a toast.
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};	
		my_regularoty_fm_listView = initListView(this, R.id.my_regularoty_fm_listView);
		initBaseadapter();
		my_regularoty_fm_listView.setAdapter(baseAdapter);
		initialData();
	}
	/** 读取岗位列表并显示在页面上 */
	private void initialData() {
		GetPostListThread getpostlist = new GetPostListThread(mContext, handler);
		getpostlist.start();
		startProgressDialog();
	}

	Handler handler;
	
	@SuppressLint({ "ViewHolder", "InflateParams",
			"SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mTechnicalPostlCount.size();
			}
			@Override
			public Object getItem(int position) {
				return mTechnicalPostlCount.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				TextView tv_frame_name;
				// The row's single TextView is stored as its tag, so a recycled row reuses it.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_frame_reg_materials,null);

					tv_frame_name = (TextView) convertView.findViewById(R.id.tv_frame_name);
					convertView.setTag(tv_frame_name);
				} else {
					tv_frame_name = (TextView) convertView.getTag();
				}
				tv_frame_name.setText(mTechnicalPostlCount.get(position));
				// A new listener is set on each bind, so a recycled row opens the post at its
				// current position.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tapped post name becomes the post query parameter, and the URL is
						// kept in SystemConstant.QueryBooksByWorkType before being passed on.
						SystemConstant.QueryBooksByWorkType = SystemConstant.serverPath+"/mobile/queryBooksByWorkType.do"+"?post="+mTechnicalPostlCount.get(position);
						String queryString =  SystemConstant.QueryBooksByWorkType;
						Intent intentrl_textbooks = new Intent(mContext, LearningRecommendBookActivity.class);
						intentrl_textbooks.putExtra("queryURLString", queryString);
						intentrl_textbooks.putExtra("title", mTechnicalPostlCount.get(position));
						mContext.startActivity(intentrl_textbooks);				
					}
				});
				return convertView;
			}
		};
	}
		// 进度条
		private CustomProgressDialog progressDialog = null;
		
		class GetPostListThread extends Thread {
			public Context ctxContext;
			public Handler uiHandler;

			public GetPostListThread(Context content, Handler handler) {
				ctxContext = content;
				uiHandler = handler;
			}

			@Override
			public void run() {
				try {
					NetConnectService tnc = new NetConnectService();
					// The user's EM_GZ is used as the post, falling back to workTypeName when
					// EM_GZ is null.
					SystemConstant.QueryBooksPost = SystemConstant.serverPath+"/mobile/queryBooksPost.do"+"?post="+((SystemConstant.person.EM_GZ==null)?SystemConstant.person.workTypeName:SystemConstant.person.EM_GZ);
					String queryURLString =  SystemConstant.QueryBooksPost;
					tnc.connect(queryURLString);
					tnc.parse();
					JSONArray jsonReturnArray = tnc.getJSONArray();
					// Only a null array counts as no posts found; any exception sends the network
					// error text instead.
					if (jsonReturnArray != null) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = jsonReturnArray;
						uiHandler.sendMessage(sendmsg);
					} else {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未查询到相关岗位";
						uiHandler.sendMessage(sendmsg);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "请检查网络是否连通";
					uiHandler.sendMessage(sendmsg);
					System.out.println("请检查网络是否连通！");
				}
				
			}

		}
		
		private void startProgressDialog() {
			// The dialog is built only when none exists; stopProgressDialog, the first step in
			// handler, dismisses it and drops the reference, so each load gets a new one.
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
