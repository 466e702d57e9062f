/*
 * Shows a pull-to-refresh list of petition records for the module named in the launching intent,
 * and opens one record in PetitionReplyActivity when its row is tapped. onCreate builds the
 * main-thread handler and pings the server; the first ping reply stores agencyServerPath and calls
 * init, which wires the XListView to the adapter and calls getData. getData posts the module as
 * infoType through a DownloadThread, and the handler's what 19 branch turns the returned JSON
 * array into PetitionReplyMessage objects and refreshes the adapter. Other ping handlers build
 * proxy URLs to play a video or download a PDF, with download threads tracked in static fields.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.employee.element.PetitionReplyMessage;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * 类说明 ：信访报送
 * 
 */
@SuppressLint("CutPasteId")
public class PetitionQueryActivity extends BaseActivity implements
		XListView.IXListViewListener
{
	/**
	 * The adapter reads queryPetitionMessageList each time it is asked, so replacing the list and
	 * calling notifyDataSetChanged is enough for the view to show new rows.
	 */
	private BaseAdapter baseAdapter;
	private String url;
	XListView xlistview_important_news;
	private Context mContext;
	Context context;
	/**
	 * Holds the time of the previous refresh; onRefresh shows it before overwriting it, so the
	 * header is empty on the first pull.
	 */
	private String strtime = "";

	/**
	 * Replaced with a new list on each load rather than cleared in place.
	 */
	ArrayList<PetitionReplyMessage> queryPetitionMessageList = new ArrayList<PetitionReplyMessage>();
	private String module;
	@SuppressLint("HandlerLeak")
	private Handler handler;
	private String imagePath;
	private ImageView tv_news_infor_image;
	private String fileName;
	private String attachTypeId;

	private String attachUrl;// 文件路径
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/InformationSystem/download");

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge_party);// 加载绑定布局
		mContext = this;
		// Used as the title, as the infoType filter in getData, and passed on to the reply screen.
		module = getIntent().getStringExtra("moduleName");
		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Negative codes carry an error text in msg.obj, shown as a short toast.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4)
				{
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1)
				{
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5)
				{
					// A finished download is taken off the shared static list before its file is
					// opened; if the path does not exist nothing is shown.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File file = new File(fileString);
					if (file.exists())
					{
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(mContext,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
				} else if (msg.what == 19)
				{
					// what 19 carries the JSON array text of the query result; a null or empty
					// reply leaves the list unchanged but still stops the refresh indicators.
					Object userData = msg.obj;
					JSONArray getJSONArray;
					try
					{
						if (userData != null
								&& !"".equals(userData.toString()))
						{
							getJSONArray = new JSONArray(userData.toString());
							// Each element is converted by Gson, so a 3-element array gives a
							// 3-item list whose rows are numbered 1 to 3.
							if (getJSONArray != null && getJSONArray.length() > 0)
							{
								queryPetitionMessageList = new ArrayList<PetitionReplyMessage>();
								for (int i = 0; i < getJSONArray.length(); i++)
								{
									Gson gson = new Gson();
									PetitionReplyMessage qnm = gson.fromJson(getJSONArray.get(i).toString(), PetitionReplyMessage.class);
									queryPetitionMessageList.add(qnm);
								}
								baseAdapter.notifyDataSetChanged();
							}
						}
						// Both indicators are stopped because the same reply answers a
						// pull-to-refresh and a load-more.
						xlistview_important_news.stopRefresh();
						xlistview_important_news.stopLoadMore();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		};

		initTitle();
		// Reset so that the first ping reply runs init; later replies are ignored by the guard in
		// pingHandler.
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}

	private void initTitle()
	{
		new TopTitle(this).setMiddleTitleText(module)
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			PetitionQueryActivity.this.finish();
		}
	};

	// 通过代理地址加载图片
	public void startReadyDownload()
	{
		// The image URL becomes agencyServerPath + "/file/proxy.do?url=" + url, so
		// agencyServerPath must already be set by a ping reply.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}

	private boolean isDispose;
	Handler pingHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Only the first message acts; the flag stays set for the life of the activity.
			if (!isDispose)
			{
				isDispose = true;

				SystemConstant.agencyServerPath = (String) msg.obj;
				init();
			}
		}
	};

	private boolean isDispose1;
	Handler pingHandler1 = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Same single-shot pattern as pingHandler, ending in startReadyIntent.
			if (!isDispose1)
			{
				isDispose1 = true;

				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyIntent();
			}
		}
	};

	// 打开视频播放界面
	public void startReadyIntent()
	{
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		// This local url shadows the field and wraps attachUrl in the proxy prefix.
		String url = SystemConstant.DownloadFile + attachUrl;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", url);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);
	}

	private boolean isDisposePDF;
	Handler pingHandlerPDF = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Same single-shot pattern, ending in startReadyPDFDownload.
			if (!isDisposePDF)
			{
				isDisposePDF = true;

				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyPDFDownload();
			}
		}
	};

	// 执行PDF下载
	public void startReadyPDFDownload()
	{
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		String url = SystemConstant.DownloadFile + attachUrl;
		// Passing handler lets the thread report completion as what 5, where completeThread is
		// removed from DownloadFileList.
		downloadThread = new GetFileFromServerThread(mContext, url, fileName,
				attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	/**
	 * Static, so the current download and the thread list are shared by every instance of this
	 * activity.
	 */
	public static GetFileFromServerThread downloadThread; // 附件文件下载;
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>(); // 将所有工作线程记录到集合中
	public static GetFileFromServerThread completeThread;

	private void init()
	{
		// Runs only after the ping reply, so the list view is set up after agencyServerPath is
		// known.
		xlistview_important_news = initXListView(this, R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		queryPetitionMessageList = new ArrayList<PetitionReplyMessage>();
		getData();
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
			"DefaultLocale" })
	private void initBaseadapter()
	{
		baseAdapter = new BaseAdapter()
		{

			@Override
			public int getCount()
			{
				// The count follows whatever list object the field holds at that moment.
				return queryPetitionMessageList.size();
			}

			@Override
			public Object getItem(int position)
			{
				return queryPetitionMessageList.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ViewHolder holder;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_news_infor,
							null);
					holder = new ViewHolder();
					holder.tv_news_infor_images = (ImageView) convertView
							.findViewById(R.id.tv_news_infor_image);
					holder.tv_news_infor_title = (TextView) convertView
							.findViewById(R.id.tv_news_infor_title);
					holder.tv_news_infor_top = (TextView) convertView
							.findViewById(R.id.tv_news_infor_top);
					convertView.setTag(holder);
				} else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				// The field is left pointing at the image view of the row bound last, which is the
				// view startReadyDownload loads into.
				tv_news_infor_image = (ImageView) convertView
						.findViewById(R.id.tv_news_infor_image);
				// Rows are numbered from one, so position 0 shows "1、" followed by its title.
				holder.tv_news_infor_title.setText(position + 1 + "、"
						+ queryPetitionMessageList.get(position).getTITLE());
				LinearLayout imageLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.imageLinearLayout);
				// The image area is hidden in every row, so rows show text only.
				imageLinearLayout.setVisibility(View.GONE);
				tv_news_infor_image.setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.setClass(mContext, PetitionReplyActivity.class);
						intent.putExtra("moduleName", module);
						// The whole item is serialized by Gson; PetitionReplyActivity parses it
						// back from the "petitionReplyActivity" extra.
						intent.putExtra("petitionReplyActivity", new Gson().toJson(queryPetitionMessageList.get(position)));
						startActivity(intent);
					}
				});

				return convertView;
			}
		};
	}

	class ViewHolder
	{
		ImageView tv_news_infor_images;
		TextView tv_news_infor_title;
		TextView tv_news_infor_top;
	}

	private void getData()
	{
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("infoType", module));
		// Built from serverPath, not the agencyServerPath set by the ping, and the reply arrives
		// on handler as what 19.
		SystemConstant.GetJWZZPT_NMJB_NMJB = SystemConstant.serverPath
				+ "/mobile/getJWZZPT_NMJB_NMJB_INFO.do";
		new DownloadThread(handler, nameValuePairList,
				SystemConstant.GetJWZZPT_NMJB_NMJB, new DownloadTaskNetObserve(
						handler)).start();
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onRefresh()
	{
		// Shows the previous refresh time first, then records the current time for the next pull.
		xlistview_important_news.setRefreshTime(strtime);
		// 记录本次刷新时间
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		strtime = str;
		// The list is emptied and shown empty at once; rows return when the what 19 reply arrives.
		queryPetitionMessageList = new ArrayList<PetitionReplyMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore()
	{
		// Sends the same request as a refresh, with no paging parameters, and the reply replaces
		// the list rather than appending.
		getData();
	}

	public ArrayList<NameValuePair> setLogInfo(String module, String content,
			String typeId)
	{
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		// Each operator value prefers the EM_ field and falls back to the person field when that
		// is null.
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		return nameValuePairList;
	}

	/**
	 * 启动下载线程
	 */
	public void initDownload(Handler handler,
			List<NameValuePair> nameValuePairList, String url)
	{
		// Reports to whichever handler is passed in, through the same DownloadThread and observer
		// pair as getData.
		new DownloadThread(handler, nameValuePairList, url,
				new DownloadTaskNetObserve(handler)).start();
	}
}
