/*
 * Shows a pull-to-refresh list of news items fetched from the server under the info type 时事宣讲, and
 * opens each item's attachment or detail page when it is tapped. Loading the list, downloading a
 * PDF and playing other attachments each begin with a PingServerTask. Its reply handler stores the
 * answering address in SystemConstant.agencyServerPath and then runs the follow-up step. List data
 * arrives through finishTask, which replaces queryNewsMessageList and redraws the adapter; each
 * tap also posts a log entry on a separate DownloadThread. PDF downloads are kept in the static
 * DownloadFileList, so tapping a file that is already downloading shows its progress instead of
 * starting another thread.
 */
package com.dorvarel.railwaynews.fragment;

import AsyncTask.DownloadTask;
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
import com.employee.element.QueryNewsMessage;
import com.google.gson.Gson;
import com.dorvarel.fragment.BaseFragment;
import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity;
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

@SuppressLint("CutPasteId")
public class SituationTaskFragment extends BaseFragment implements DownloadTask.NetObserve,
		XListView.IXListViewListener {
	private View rootView;
	private Context mContext;
	private BaseAdapter baseAdapter;
	private Handler handler;
	private String imagePath;
	/**
	 * Static, so it is shared by every instance of this fragment. startReadyDownloadPDF adds each
	 * PDF download thread here, and the click handler searches this list by target file before it
	 * starts another download.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread;
	/**
	 * Removed from DownloadFileList when message 5 arrives; it is also passed into each new
	 * GetFileFromServerThread.
	 */
	public static GetFileFromServerThread completeThread;
	/**
	 * Time of the previous refresh, which onRefresh shows before overwriting it; empty until the
	 * first refresh.
	 */
	private String strtime = "";
	/**
	 * ZP of the row that getView drew most recently; read by startReadyDownload.
	 */
	private String url;
	/**
	 * FJ of the row tapped last; read by the PDF and video follow-ups once their ping replies.
	 */
	private String attachUrl;

	// 用于存放文件名称（实际中文名）
	private String fileName;
	/**
	 * Points at the image view of the row getView drew most recently; startReadyDownload loads
	 * into whatever view this holds when it is called, so it must be set just before that call.
	 */
	private ImageView tv_news_infor_image;     
	   
	ArrayList<QueryNewsMessage> queryNewsMessageList = new ArrayList<QueryNewsMessage>();
	private String attachTypeId;
	private String typeId;
	/**
	 * Each flag lets its ping handler act only on the first message after the flag is reset to
	 * false; later messages are ignored until the next reset.
	 */
	private boolean isDispose, isDisposePDF, isDispose1;
	private String urlString;
	XListView xlistview_news_quick_view;
	// 本地目录
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");

	@Override
	@SuppressLint("HandlerLeak")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated once and kept across calls. On reuse it is detached from its old
		// parent, because adding a view that still has a parent throws IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_news_quick_view,
					container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		mContext = getActivity();

		// Passed to the list, log and PDF download threads. Codes -1 to -4 carry a string to
		// toast, code 1 toasts a login-success text, and code 5 reports a finished PDF download
		// with its path in msg.obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {// 下载完成
					// Drops completeThread from the shared list, so the click handler's search no
					// longer matches its file.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;

					File file = new File(fileString);
					// The viewer opens only when the file exists on disk; typeId forwards the item
					// ID from the last attachment tap.
					if (file.exists()) {
						Uri uri = Uri.parse(fileString);

						/* 调用muPDF来读取PDF文件 */
						Intent intent = new Intent(mContext,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);

						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
				}
			}
		};

		// Reply to the ping sent in onCreateView: records the server address and builds the list
		// once, because isDispose stays true until onCreateView clears it again.
		pingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;

					String ping = (String) msg.obj;// 可用的服务器地址
					SystemConstant.agencyServerPath = ping;
					init();
				}
			}
		};

		// Same pattern for attachments that are neither PDF nor image: the first reply after a tap
		// sets the server and launches the video player.
		pingHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose1) {
					isDispose1 = true;

					String ping = (String) msg.obj;// 可用的服务器地址
					SystemConstant.agencyServerPath = ping;
					startReadyIntent();
				}
			}
		};

		// Same pattern for PDF attachments: the first reply after a tap sets the server and starts
		// the download.
		pingHandlerPDF = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDisposePDF) {
					isDisposePDF = true;
					String ping = (String) msg.obj;// 可用的服务器地址
					SystemConstant.agencyServerPath = ping;
					startReadyDownloadPDF();
				}
			}
		};

		// Cleared before pinging, so each onCreateView call runs init once more, against the kept
		// rootView.
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();

		return rootView;
	}

	Handler pingHandler;
	Handler pingHandler1;
	Handler pingHandlerPDF;

	/**
	 * Builds the proxy address from the server address and url, e.g. server S and ZP "a.jpg" give
	 * S + "/file/proxy.do?url=a.jpg", and loads it into tv_news_infor_image; getView sets both url
	 * and that field right before calling.
	 */
	public void startReadyDownload() {
		/* 服务器文件下载地址 */
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url; // 加载地址
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}

	/**
	 * Runs from pingHandlerPDF after a PDF tap: attachUrl and fileName come from that tap, and the
	 * thread reports through handler. It is added to DownloadFileList so repeat taps on the same
	 * file find it.
	 */
	public void startReadyDownloadPDF() {
		/* 服务器文件下载地址 */
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + attachUrl; // 加载地址
		downloadThread = new GetFileFromServerThread(mContext, urlString,
				fileName, attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	public void startReadyIntent() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		// This local urlString shadows the field of the same name; VideoViewDemo receives it as
		// "path" along with the item ID.
		String urlString = SystemConstant.DownloadFile + attachUrl; // 加载地址

		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * xlistview_news_quick_view初始化
	 */
	private void init() {
		xlistview_news_quick_view = initXListView(rootView,
				R.id.xlistview_news_quick_view);
		initBaseadapter();
		xlistview_news_quick_view.setAdapter(baseAdapter);
		// 控制是否上拉加载
		xlistview_news_quick_view.setPullLoadEnable(true);
		// 控制是否下拉刷新
		xlistview_news_quick_view.setPullRefreshEnable(true);
		// 实现上拉加载和下拉刷新事件
		xlistview_news_quick_view.setXListViewListener(this);

		// Starts from an empty list; finishTask replaces it when the reply arrives.
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		getData();
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
			"DefaultLocale" })
	private void initBaseadapter() {

		// Each method reads queryNewsMessageList through the field, so when finishTask or
		// onRefresh replace the field, the next notifyDataSetChanged picks up the new list.
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {

				return queryNewsMessageList.size();
			}

			@Override
			public Object getItem(int position) {
				return queryNewsMessageList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder;
				// Rows are inflated once and then recycled, with their views cached in a
				// ViewHolder on the tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_news_infor, null);
					holder = new ViewHolder();
					holder.tv_news_infor_images = (ImageView) convertView
							.findViewById(R.id.tv_news_infor_image);
					holder.tv_news_infor_title = (TextView) convertView
							.findViewById(R.id.tv_news_infor_title);
					holder.tv_news_infor_top = (TextView) convertView
							.findViewById(R.id.tv_news_infor_top);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Looked up from the row rather than the holder, so the field points at this row's
				// view before startReadyDownload runs.
				tv_news_infor_image = (ImageView) convertView
						.findViewById(R.id.tv_news_infor_image);
				holder.tv_news_infor_title
						.setText(queryNewsMessageList.get(position).getTM());

				LinearLayout imageLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.imageLinearLayout);

				// A null or empty ZP hides the image area; otherwise the image is requested each
				// time the row is drawn.
				if (queryNewsMessageList.get(position).getZP() != null
						&& !"".equals(queryNewsMessageList.get(position)
								.getZP())) {
					imageLinearLayout.setVisibility(View.VISIBLE);
					tv_news_infor_image.setVisibility(View.VISIBLE);
					url = queryNewsMessageList.get(position).getZP();
					typeId = queryNewsMessageList.get(position).getID();
					startReadyDownload();
				} else {
					imageLinearLayout.setVisibility(View.GONE);
					tv_news_infor_image.setVisibility(View.GONE);
				}

				int sfzd = queryNewsMessageList.get(position).getSFZD();// 是否置顶
				// Only SFZD equal to 1 shows the top marker; any other value hides it, which also
				// clears the marker on recycled rows.
				if (sfzd == 1) {
					holder.tv_news_infor_top.setVisibility(View.VISIBLE);
				} else {
					holder.tv_news_infor_top.setVisibility(View.GONE);
				}
				// Rows already tapped get the grey text color, all others the link color.
				if (queryNewsMessageList.get(position).isClicked()) {
					holder.tv_news_infor_title.setTextColor(mContext
							.getResources().getColor(R.color.greytext));
				} else {
					holder.tv_news_infor_title.setTextColor(mContext
							.getResources().getColor(R.color.link_color));
				}

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Set first, so the title turns grey on the next redraw even when the PDF
						// branch returns early.
						queryNewsMessageList.get(position).setClicked(true);
						if (queryNewsMessageList.get(position).getFJ() != null
								&& !"".equals(queryNewsMessageList
										.get(position).getFJ())) {

							attachUrl = queryNewsMessageList.get(position)
									.getFJ();
							attachTypeId = queryNewsMessageList.get(position)
									.getID();

							// Only the tail of this string is used below: its last "/" segment and
							// its extension.
							String urlString = SystemConstant.DownloadFile
									+ queryNewsMessageList.get(position)
											.getFJ();
							// fileName becomes the last path segment, e.g. FJ "doc/2/report.pdf"
							// gives "report.pdf".
							String[] name = urlString.toString().split("/");// 分隔字符串
							fileName = name[name.length - 1].replace("/", "");
							// The last path part of FJNAME replaces that name when it can be used.
							// An empty name, ".", ".." or any exception (new File throws on a null
							// FJNAME) keeps the name taken from the URL.
							try {
								// 获取中文文件名
								String displayName = new File(
										queryNewsMessageList.get(position)
												.getFJNAME()).getName();
								if (!"".equals(displayName)
										&& !".".equals(displayName)
										&& !"..".equals(displayName)) {
									fileName = displayName;
								}
							} catch (Exception e) {
							}

							// The whole URL is upper-cased before the test, so "report.pdf" and
							// "report.Pdf" both take the PDF branch; fileName is not checked.
							if (urlString.toUpperCase().endsWith("PDF")) { // PDF
								File fileString = new File(directory, fileName);
								// If a thread in DownloadFileList already targets
								// directory/fileName, its progress is shown and the listener
								// returns. That also skips the log entry and the redraw below.
								for (int indexP = 0; indexP < DownloadFileList
										.size(); indexP++) {
									if (DownloadFileList.get(indexP).getFile()
											.equals(fileString)) {
										DownloadFileList.get(indexP)
												.startProgress();
										return;
									}
								}
								// Reset so pingHandlerPDF acts on the next reply.
								isDisposePDF = false;
								PingServerTask ping = new PingServerTask(
										pingHandlerPDF);
								ping.pingServer();

							} else if (urlString.toUpperCase().endsWith("JPG")
									|| urlString.toUpperCase().endsWith("PNG")
									|| urlString.toUpperCase().endsWith("JPEG")
									|| urlString.toUpperCase().endsWith("BMP")
									|| urlString.toUpperCase().endsWith("ICO")
									|| urlString.toUpperCase().endsWith("GIF")) {
								// Image attachments open the detail page with FJ as imagePath,
								// while items without an attachment pass ZP instead.
								Intent intent = new Intent();
								intent.setClass(mContext,
										MyRaiwayNewsDetailInformationNewActivity.class);
								intent.putExtra("moduleName", "时事宣讲");
								intent.putExtra("title", queryNewsMessageList
										.get(position).getTM());
								intent.putExtra("time", queryNewsMessageList
										.get(position).getTBSJ());
								intent.putExtra("imagePath", queryNewsMessageList
										.get(position).getFJ());
								intent.putExtra("content", queryNewsMessageList
										.get(position).getNR());
								intent.putExtra("typeId", queryNewsMessageList
										.get(position).getID());
								startActivity(intent);
							} else {
								// Every other extension goes to the video player after a fresh
								// ping.
								isDispose1 = false;
								PingServerTask ping = new PingServerTask(pingHandler1);
								ping.pingServer();
							}

						} else {
							Intent intent = new Intent();
							intent.setClass(mContext,
									MyRaiwayNewsDetailInformationNewActivity.class);
							intent.putExtra("moduleName", "时事宣讲");
							intent.putExtra("title", queryNewsMessageList.get(
									position).getTM());
							intent.putExtra("time", queryNewsMessageList.get(
									position).getTBSJ());
							intent.putExtra("imagePath", queryNewsMessageList
									.get(position).getZP());
							intent.putExtra("content", queryNewsMessageList.get(
									position).getNR());
							intent.putExtra("typeId", queryNewsMessageList.get(
									position).getID());
							startActivity(intent);
						}

						// 写入日志
						// 添加日志
						List<NameValuePair> nameValuePairList = setLogInfo(
								"新闻资讯", "时事宣讲", queryNewsMessageList.get(
										position).getID());
						// The log is sent to serverPath, not to the pinged agencyServerPath.
						SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList,
								SystemConstant.AddLogInfoList);

						// Redraws the list so the tapped title shows the clicked color.
						baseAdapter.notifyDataSetChanged();
					}
				});
				return convertView;
			}

		};

	}

	/**
	 * Receives the reply of getData's DownloadThread, which has this fragment as its observer. A
	 * non-empty JSON array replaces the whole list with one Gson-parsed QueryNewsMessage per
	 * element; an empty array or a null or empty reply keeps the current list. On a JSONException
	 * the trace is printed and neither stop call runs.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void finishTask(Object userData) {
		JSONArray getJSONArray;
		try {
			// 在此执行 数据加载 成功后的动作
			if (null != userData && !"".equals(userData.toString())) {

				getJSONArray = new JSONArray(userData.toString());
				if (null != getJSONArray && getJSONArray.length() > 0) {

					queryNewsMessageList = new ArrayList<QueryNewsMessage>();
					for (int index = 0; index < getJSONArray.length(); index++) {
						QueryNewsMessage qnm = new Gson().fromJson(
								getJSONArray.get(index).toString(),
								QueryNewsMessage.class);
						queryNewsMessageList.add(qnm);
					}
					baseAdapter.notifyDataSetChanged();

				}

				baseAdapter.notifyDataSetChanged();
			}

			xlistview_news_quick_view.stopRefresh();
			xlistview_news_quick_view.stopLoadMore();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从服务器获取时事宣讲列表Json
	 */
	private void getData() {
		// Requests the whole list for 时事宣讲 with no paging parameter; passing this as observer
		// routes the reply to finishTask.
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("infoType", "时事宣讲"));
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath
				+ "/mobile/queryPublicInfo.do";
		DownloadThread downloadThread = new DownloadThread(handler,
				nameValuePairList,
				SystemConstant.DownloadModuleDynamicInfor, this);
		downloadThread.start();
	}

	/**
	 * Caches a row's views on its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView tv_news_infor_images;
		TextView tv_news_infor_title;
		TextView tv_news_infor_top;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The header shows the time of the previous refresh, then strtime is set to now in
		// month-day and 24-hour time for the next refresh.
		xlistview_news_quick_view.setRefreshTime(strtime);

		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);
		// The list is cleared before the reply arrives and the adapter is notified at once, so
		// the list shows empty until finishTask assigns the new list.
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		baseAdapter.notifyDataSetChanged();

		getData();
	}

	@Override
	public void onLoadMore() {
		// Fetches the same full list again; finishTask replaces the list instead of appending, so
		// the rows afterwards are exactly what the server returned.
		getData();
	}

	/*
	 * 记录日志信息, 封装日志参数
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,
			String content, String typeId) {
		// The log form holds a count of 1, then the operator's ID card and name from the EM_
		// fields when those are not null and from personCard and personName otherwise, then the
		// module, the content and the item ID.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// 操作的数量
		nameValuePairList
				.add(new BasicNameValuePair("operationNum", "1" + ""));
		// 获取操作员身份证号
		nameValuePairList
				.add(new BasicNameValuePair(
						"operator",
						SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
								: SystemConstant.person.EM_IDCARD));
		// 名字
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		// 模块类型
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		// 操作内容
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		// 信息ID
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));

		return nameValuePairList;
	}

	/*
	 * 提交日志信息
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// The observer is a DownloadTaskNetObserve around the handler rather than this fragment,
		// so the log reply never reaches finishTask and cannot replace the list.
		DownloadThread downloadThread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, new DownloadTaskNetObserve(
						downloadhandler));
		downloadThread.start();
	}

}
