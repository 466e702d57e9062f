/*
 * Shows a list of system names for the user's unit, fetched from the server, and opens
 * WorkInstittutionTypeActivity for the tapped name. onCreate builds the title bar, then a
 * main-thread Handler, the list adapter and a GetFirstSystemListThread. The thread posts either a
 * JSONArray (what 1) or a String error (what -1) to that handler. The handler dismisses the
 * progress dialog, then fills mWorkInstitutionCount and refreshes the adapter, or toasts the
 * error.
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
import android.view.View.OnClickListener;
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
import org.json.JSONObject;

//	 遍历出各个相关系统名称
@SuppressLint("HandlerLeak")
public class WorkInstitutionSystemActivity extends BaseActivity
{
	private Context mContext;
	private ListView my_regularoty_fm_listView;
	private BaseAdapter baseAdapter;
	/**
	 * Backing list for the adapter. Names keep the server's array order, and a row's position
	 * indexes straight into it when passing the name to the next screen.
	 */
	private ArrayList<String> mWorkInstitutionCount = new ArrayList<String>();
	JSONArray jsonReturnArray = new JSONArray();
	Handler handler;
	// 返回
	private OnClickListener backOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	private CustomProgressDialog progressDialog = null;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_regulatory_framework);
		mContext = WorkInstitutionSystemActivity.this;
		initTitle();
		init();
	}

	private void initTitle()
	{
		TopTitle myRailway = new TopTitle(this);
		myRailway.setMiddleTitleText(getResources().getString(R.string.home_title_book));
		myRailway.setMiddleTitleBgRes(R.color.blueMain);
		myRailway.setLeftImageRes(R.drawable.back);
		myRailway.setLeftText(getResources().getString(R.string.back));
		myRailway.setLeftTextOrImageListener(backOnClickListener);
	}

	@SuppressLint("InflateParams")
	private void init()
	{
		// The Handler is created on the main thread, so handleMessage runs on the UI thread and
		// may touch the adapter and dialog.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// The dialog is dismissed for both outcomes, before the message is inspected.
				stopProgressDialog();
				if (msg.what == 1)
				{
					jsonReturnArray = (JSONArray) msg.obj;
					// Names are appended, not replaced. An element that is not an object or lacks
					// "xtname" throws and is skipped, so three elements with the second missing
					// the key add two names.
					for (int k = 0; k < jsonReturnArray.length(); k++)
					{
						try
						{
							JSONObject jsonObject = jsonReturnArray.getJSONObject(k);
							mWorkInstitutionCount.add(jsonObject.getString("xtname"));
						}
						catch (Exception e)
						{
						}

					}
					baseAdapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};

		// initBaseadapter must run before setAdapter, since it is what assigns baseAdapter.
		my_regularoty_fm_listView = initListView(this, R.id.my_regularoty_fm_listView);
		initBaseadapter();
		my_regularoty_fm_listView.setAdapter(baseAdapter);
		// Loading starts last because the thread's result relies on both the handler and the
		// adapter.
		initialData();
	}

	// 获取系统名
	private void initialData()
	{
		new GetFirstSystemListThread(mContext, handler).start();
		// The dialog is shown after the thread starts. The result message still waits in the main
		// queue until this call finishes, so show always precedes dismiss.
		startProgressDialog();
	}

	@SuppressLint(
	{ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter()
	{
		baseAdapter = new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return mWorkInstitutionCount.size();
			}

			@Override
			public Object getItem(int position)
			{
				return mWorkInstitutionCount.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(final int position, View view, ViewGroup parent)
			{
				TextView tv_frame_name;
				// A fresh row stores its TextView as the tag, and recycled rows reuse it instead
				// of calling findViewById again.
				if (view == null)
				{
					view = (LayoutInflater.from(mContext).inflate(R.layout.xlistview_frame_reg_materials, null));
					tv_frame_name = (TextView) view.findViewById(R.id.tv_frame_name);
					view.setTag(tv_frame_name);
				}
				else
				{
					tv_frame_name = (TextView) view.getTag();
				}
				tv_frame_name.setText(mWorkInstitutionCount.get(position));
				// The listener is replaced on every bind, capturing this position, so a recycled
				// row opens the name it currently shows.
				view.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(mContext, WorkInstittutionTypeActivity.class);
						intent.putExtra("systemName", mWorkInstitutionCount.get(position));
						startActivity(intent);
					}
				});
				return view;
			}
		};
	}

	/**
	 * Runs the network query off the main thread and reports only through uiHandler messages.
	 */
	class GetFirstSystemListThread extends Thread
	{
		public Context ctxContext;
		public Handler uiHandler;

		public GetFirstSystemListThread(Context content, Handler handler)
		{
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		@Override
		public void run()
		{
			try
			{
				// 得到系统名称
				NetConnectService service;
				service = new NetConnectService();
				// The URL is rebuilt from serverPath on each run and also stored in the shared
				// SystemConstant.QuerySystem.
				SystemConstant.QuerySystem = SystemConstant.serverPath + "/mobile/querySystemName.do";
				String queryURLString = SystemConstant.QuerySystem;
				// DWNAME is sent when it is non-null; otherwise unitName is used.
				service.setEntityParams("unitName", SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName : SystemConstant.person.DWNAME);
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				// A null array means no systems were found. Any exception from connecting or
				// parsing sends a network message instead.
				if (getJSONArray != null)
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				}
				else // 未查询到系统，提示
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未查询到相关系统";
					uiHandler.sendMessage(sendmsg);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Dismiss the progress dialog
	 */
	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			// Clearing the field lets startProgressDialog create a new dialog next time.
			progressDialog = null;
		}
	}
}
