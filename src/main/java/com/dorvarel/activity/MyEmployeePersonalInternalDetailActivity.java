/*
 * Lists the employee's point-history entries in a ListView. init creates and attaches an adapter
 * over arrayListDetailIntenal and then calls initData, which starts a DownloadThread that posts to
 * the handler created in onCreate. A what value of 19 carries a JSON array; Gson maps each element
 * to a DetailIntenal, which is appended to the list, and the adapter is then notified to redraw.
 * Codes -1 and -2 show msg.obj in a toast, and every message dismisses the progress dialog.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.protocol.DetailIntenal;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("SimpleDateFormat")
public class MyEmployeePersonalInternalDetailActivity extends BaseActivity
{
	Context context;
	Handler handler;
	ListView listview_details;
	private BaseAdapter baseAdapter;
	/**
	 * Backing list of the adapter, filled only in the handler on the UI thread. Entries are
	 * appended without clearing, so a second result would add to the first.
	 */
	ArrayList<DetailIntenal> arrayListDetailIntenal = new ArrayList<DetailIntenal>();

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_integral_detail);
		context = this;
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Runs for every message code, so the loading dialog ends whether the request
				// succeeded or failed. Codes other than -1, -2 and 19 do nothing beyond this.
				stopProgressDialog();
				if (msg.what == -1)
				{
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
					topTitle.cancel();
				}
				else if (msg.what == -2)
				{
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
					topTitle.cancel();
				}
				else
				{
					if (msg.what == 19)
					{
						Object result = msg.obj;
						if ( result != null && !"".equals(result.toString()) )
						{
							try
							{
								// If the whole payload is not a JSON array, the exception is
								// printed, nothing is added, and the adapter is still notified.
								JSONArray comArray = new JSONArray(result.toString());
								if (comArray != null && comArray.length() > 0)
								{
									for (int i = 0; i < comArray.length(); i++)
									{
										// A malformed element is skipped through either catch, and
										// the loop continues with the next index. For a
										// three-element array whose second element is bad, two
										// rows are added.
										try
										{
											String jsonResult = comArray.getString(i);
											Gson gson = new Gson();
											DetailIntenal di = gson.fromJson(jsonResult, DetailIntenal.class);
											arrayListDetailIntenal.add(di);
										}
										catch (JsonSyntaxException e)
										{
											e.printStackTrace();
										}
										catch (JSONException e)
										{
											e.printStackTrace();
										}
									}
								}
							}
							catch (JSONException e1)
							{
								e1.printStackTrace();
							}
						}
						// Called even when nothing was added. It relies on init having created the
						// adapter before the download was started.
						baseAdapter.notifyDataSetChanged();
					}

				}
			}

		};

		initTitle();

		init();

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
				return arrayListDetailIntenal.size();
			}

			@Override
			public Object getItem(int index)
			{
				return arrayListDetailIntenal.get(index);
			}

			@Override
			public long getItemId(int index)
			{
				// The item id is simply the list position.
				return index;
			}

			// Inflates a new row on every call instead of reusing the recycled view. The first
			// column shows the position plus one, so row 0 is labelled 1, followed by the entry's
			// score, time and content strings.
			@Override
			public View getView(int index, View view, ViewGroup arg2)
			{
				view = LayoutInflater.from(MyEmployeePersonalInternalDetailActivity.this).inflate(
						R.layout.listview_detail_item, null);
				TextView id_text = (TextView) view.findViewById(R.id.id_text);
				TextView score_text = (TextView) view.findViewById(R.id.score_text);
				TextView time_text = (TextView) view.findViewById(R.id.time_text);
				TextView content_text = (TextView) view.findViewById(R.id.content_text);
				id_text.setText(String.valueOf(index + 1));
				score_text.setText(arrayListDetailIntenal.get(index).getJCFS());
				time_text.setText(arrayListDetailIntenal.get(index).getTJSJ());
				content_text.setText(arrayListDetailIntenal.get(index).getTJNR());
				return view;
			}

		};
	}

	private void init()
	{
		// The adapter must be created and attached before initData starts the thread, because the
		// handler calls notifyDataSetChanged on it.
		listview_details = initListView(this, R.id.listview_details);
		initBaseadapter();
		listview_details.setAdapter(baseAdapter);
		initData();
	}

	@SuppressLint("SimpleDateFormat")
	public void initData()
	{
		List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
		// Sends the card value, EM_IDCARD or personCard when that is null, as the only request
		// parameter.
		valuePairList.add(new BasicNameValuePair("card",
				(SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)));
		// Overwrites the shared SystemConstant.InternalGoalDetailQueryString with the history URL
		// before passing it to the download.
		SystemConstant.InternalGoalDetailQueryString = SystemConstant.serverPath + "/mobile/queryUserJCMX.do";
		initDownload(handler, valuePairList, SystemConstant.InternalGoalDetailQueryString);
	}

	/**
	 * 初始化下载信息
	 * 
	 * @param handler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler handler, List<NameValuePair> nameValuePairList, String urlString)
	{

		// The thread's results arrive through the handler given here, and the handler dismisses
		// the dialog shown just below.
		DownloadThread thread = new DownloadThread(handler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(handler));
		thread.start();
		startProgressDialog();
	}

	private void initTitle()
	{
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.internal_detail))
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private OnClickListener backOnClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	private CustomProgressDialog progressDialog = null;

	/**
	 * Builds the dialog only when none exists, then shows it. After each dismissal the field is
	 * null, so the next load creates a new one.
	 */
	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Safe to call with no dialog showing, because it only dismisses and clears the field when one
	 * exists.
	 */
	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
