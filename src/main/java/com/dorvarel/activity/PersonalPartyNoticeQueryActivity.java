/*
 * Shows the signed-in user's meeting notices in a pull-to-refresh XListView and opens a detail
 * screen for a tapped notice. onCreate builds several Handlers, then init() sets up the adapter
 * and calls getData(). getData() starts two worker threads: one fetches notices into
 * queryNewsMessageList, and one fetches a named list into curs. The threads reply only through
 * Handler messages, so every list change and UI update happens on the main thread. Static download
 * fields and the SystemConstant globals are shared with the download helpers, and the ping
 * handlers overwrite SystemConstant.agencyServerPath before building proxy URLs.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;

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
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.employee.element.MeetingInfo;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.xlistview.XListView;
import com.valvador.acitivity.service.PartyNetConnectService;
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
import org.json.JSONObject;

@SuppressLint("CutPasteId") public class PersonalPartyNoticeQueryActivity extends BaseActivity implements XListView.IXListViewListener {
	private BaseAdapter baseAdapter;
	XListView xlistview_important_news;
	/**
	 * Backing list for the adapter. init(), onRefresh() and onLoadMore() replace it with a fresh
	 * instance. The adapter reads this field on each call, so a replacement shows up after the
	 * next notifyDataSetChanged().
	 */
	ArrayList<MeetingInfo> queryNewsMessageList = new ArrayList<MeetingInfo>();
	// 当前正在下载的线程
	public static GetFileFromServerThread downloadThread;
	// 已下载完的线程
	public static GetFileFromServerThread completeThread;

	/**
	 * Static, so it is shared by every instance of this activity. startReadyPDFDownload() adds
	 * each started thread, and a code-5 message removes completeThread.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	private ImageView tv_news_infor_image;
	private String imagePath;
	private String url;
	private String attachUrl;
	private String attachTypeId;
	/**
	 * One-shot guards for pingHandler, pingHandler1 and pingHandlerPDF. Each handler acts on its
	 * first message and ignores later ones while its flag stays true.
	 */
	private boolean isDispose, isDispose1, isDisposePDF;
	Handler pingHandler, pingHandler1, pingHandlerPDF;
	private Context mContext;
	Context context;
	// 文件下载使用
	private String fileName;

	private String module;
	private Handler handler;
	private Handler handlerMore;
	private Handler cancelHandler;
	/**
	 * Filled by cancelHandler with the "name" of each entry in the server's "list" array. It stays
	 * null until a non-empty list arrives.
	 */
	private String[] curs;
	/**
	 * Holds the time of the previous refresh. onRefresh() shows it before overwriting it, so the
	 * header reports the last refresh time, not the current one.
	 */
	private String strtime = "";


	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem" + "/download");

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge_party);
		mContext = this;
		module = getIntent().getStringExtra("moduleName");
		// Main reply handler for the first notice query. Codes -1 to -4 carry error text, 1 a
		// login toast, 5 a finished file path, 19 the notice query JSON, and 20 a submit result.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// In every error code, obj is a String. The list's refresh and load-more
				// indicators are stopped so the pull gesture can finish.
				if (msg.what == -1  || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					// Toast提示
					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();

				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {
					// Code 5 means a PDF download finished. The path in obj is opened in
					// MuPDFActivity only if the file exists, and attachTypeId is passed along as
					// "typeId".
					DownloadFileList.remove(completeThread);
					String itemfilepath = (String) msg.obj;
					File file = new File(itemfilepath);
					if (file.exists()) {
						Uri uri = Uri.parse(itemfilepath);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
				} else if (msg.what == 19) {
					try {
						JSONObject object = (JSONObject) msg.obj;
						// If the reply has no "success" key, nothing happens: the list is not
						// updated and the refresh indicators are not stopped.
						boolean success = object.has("success");

						if (success) {
							boolean isSucceed = object.getBoolean("success");
							// The list is cleared before isSucceed is checked, so a reply with
							// success=false also empties the displayed data once the adapter is
							// notified.
							queryNewsMessageList.clear();
							if (isSucceed) {
								String jsonFilesStr = object.getString("msg");
								JSONArray jsonArray = new JSONArray(jsonFilesStr);
								queryNewsMessageList.clear();
								// If the first query returns an empty array, a second query runs
								// with join "0,1" and state "-1", and its reply goes to
								// handlerMore. The cleared list is redrawn only when that reply
								// arrives.
								if (jsonArray.length() == 0) {
									GetStudyNoticeInforThread getStudyNoticeInforThread = new GetStudyNoticeInforThread(handlerMore, "1", "0,1", "-1");
									getStudyNoticeInforThread.start();
								} else {
								for (int i = 0; i < jsonArray.length(); i++) {
									MeetingInfo onlineChat = new Gson().fromJson(jsonArray.getString(i), MeetingInfo.class);
									queryNewsMessageList.add(onlineChat);
								}
								baseAdapter.notifyDataSetChanged();
								xlistview_important_news.stopRefresh();
								xlistview_important_news.stopLoadMore();
							}
							} else {
								String failmsg = object.optString("msg");
								Toast.makeText(mContext, failmsg, Toast.LENGTH_SHORT).show();
								baseAdapter.notifyDataSetChanged();
								xlistview_important_news.stopRefresh();
								xlistview_important_news.stopLoadMore();
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else if (msg.what == 20) {
					// Code 20 comes from SubmitThread. The server's "msg" is shown, then the
					// activity closes. A missing "msg" key skips finish().
					JSONObject jsonObject = (JSONObject) msg.obj;

					try {
						Toast.makeText(mContext, jsonObject.getString("msg").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		};
		// Handles the fallback query. The codes match handler, but notices are appended to the
		// current list instead of replacing it.
		handlerMore = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1  || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					// Toast提示
					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();

				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {
					DownloadFileList.remove(completeThread);
					String itemfilepath = (String) msg.obj;
					File file = new File(itemfilepath);
					if (file.exists()) {
						Uri uri = Uri.parse(itemfilepath);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
				} else if (msg.what == 19) {
					try {
						JSONObject object = (JSONObject) msg.obj;
						boolean success = object.has("success");

						if (success) {
							boolean isSucceed = object.getBoolean("success");
							if (isSucceed) {
								String jsonFilesStr = object.getString("msg");
								JSONArray jsonArray = new JSONArray(jsonFilesStr);
								// An empty fallback result redraws the list (now empty, since
								// handler cleared it) and stops the indicators before returning.
								if (jsonArray.length() == 0) {
									baseAdapter.notifyDataSetChanged();
									xlistview_important_news.stopRefresh();
									xlistview_important_news.stopLoadMore();
									return;
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									MeetingInfo onlineChat = new Gson().fromJson(jsonArray.getString(i), MeetingInfo.class);
									queryNewsMessageList.add(onlineChat);
								}
								baseAdapter.notifyDataSetChanged();
								xlistview_important_news.stopRefresh();
								xlistview_important_news.stopLoadMore();
							} else {
								String failmsg = object.optString("msg");
								Toast.makeText(mContext, failmsg, Toast.LENGTH_SHORT).show();
							}
							// Runs after both the success and the failure branch, so the
							// indicators are always stopped when the reply has a "success" key.
							baseAdapter.notifyDataSetChanged();
							xlistview_important_news.stopRefresh();
							xlistview_important_news.stopLoadMore();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else if (msg.what == 20) {
					JSONObject jsonObject = (JSONObject) msg.obj;

					try {
						Toast.makeText(mContext, jsonObject.getString("msg").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		};

		// Receives the CancelReasonThread reply. Unlike the other handlers, its error branch does
		// not touch the list's refresh state.
		cancelHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1  || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					// Toast提示
					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {
					DownloadFileList.remove(completeThread);
					String itemfilepath = (String) msg.obj;
					File file = new File(itemfilepath);
					if (file.exists()) {
						Uri uri = Uri.parse(itemfilepath);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
				} else if (msg.what == 19) {
					try {
						JSONObject object = (JSONObject) msg.obj;

						// This reply is read from its "list" key, not from "success"/"msg". A
						// missing key throws JSONException, which is only printed.
						String jsonFilesStr = object.getString("list");
						JSONArray jsonArray = new JSONArray(jsonFilesStr);

						// For example, a list with three entries gives a curs of length 3 holding
						// their "name" values. An empty list leaves curs unchanged.
						if (jsonArray.length() != 0) {
							curs = new String[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								curs[i] = jsonArray.getJSONObject(i).getString("name");

							}
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} else if (msg.what == 20) {
					JSONObject jsonObject = (JSONObject) msg.obj;

					try {
						Toast.makeText(mContext, jsonObject.getString("msg").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		};

		// On its first message, stores the server base path from obj and re-runs init(). Later
		// messages are ignored until isDispose is reset.
		pingHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					init();
				}
			}
		};
		// On its first message, stores the server base path and starts the video player for
		// attachUrl.
		pingHandler1 = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose1) {
					isDispose1 = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyIntent();
				}
			}
		};
//PDF视图
		pingHandlerPDF = new Handler() {
			// On its first message, stores the server base path and starts the PDF download for
			// attachUrl.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDisposePDF) {
					isDisposePDF = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyPDFDownload();
				}
			}
		};

		initTitle();// 初始化标题栏
		// Reset here so the first pingHandler message after creation can still re-run init().
		isDispose = false;

		init();
	}

	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(module).setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public void startReadyDownload() {

		// Builds the proxy prefix from the current agencyServerPath. With base P and url U,
		// imagePath becomes P + "/file/proxy.do?url=" + U. The prefix is also written into the
		// shared SystemConstant.DownloadFile.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}

	public void startReadyIntent() {

		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";

		// Same proxy scheme as startReadyDownload, applied to attachUrl. The player receives the
		// full URL as "path".
		final String path = SystemConstant.DownloadFile + attachUrl;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", path);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);

	}

	public void startReadyPDFDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String path = SystemConstant.DownloadFile + attachUrl;
		// The worker receives handler, so its code-5 completion message is handled by the main
		// handler, which then opens the file.
		downloadThread = new GetFileFromServerThread(mContext, path, fileName, attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();
		// The thread is registered only after start(), so it is already running when it is added
		// to the shared list.
		DownloadFileList.add(downloadThread);
	}

	private void init() {
		xlistview_important_news = initXListView(this, R.id.xlistview_important_news);
		initBaseadapter();

		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);// 添加刷新
		// Replaced after the adapter is created. This does no harm, because the adapter always
		// reads the field, not a captured reference.
		queryNewsMessageList = new ArrayList<MeetingInfo>();

		getData();
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" }) private void initBaseadapter() {
		// Adapter over queryNewsMessageList. Item id is just the position, and each row shows one
		// MeetingInfo.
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A new row is inflated only when none is recycled. Otherwise the cached
				// ViewHolder from the view's tag avoids repeated findViewById calls.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_party_notice_info_detail, null);
					holder = new ViewHolder();
					holder.meetingTitle = (TextView) convertView.findViewById(R.id.meetingTitle);
					holder.treeName = (TextView) convertView.findViewById(R.id.treeName);
					holder.meetingAddr = (TextView) convertView.findViewById(R.id.meetingAddr);
					holder.meetingTime = (TextView) convertView.findViewById(R.id.meetingTime);
					holder.createPersonName = (TextView) convertView.findViewById(R.id.createPersonName);
					holder.other_persons = (TextView) convertView.findViewById(R.id.other_persons);
					holder.meetingContent = (TextView) convertView.findViewById(R.id.meetingContent);
					holder.meetingRequest = (TextView) convertView.findViewById(R.id.meetingRequest);
					holder.hostPerson = (TextView) convertView.findViewById(R.id.hostPerson);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Only the title is guarded against null. The other fields are passed to setText
				// as returned.
				holder.meetingTitle.setText(queryNewsMessageList.get(position).getZbTitle() == null ? "" : queryNewsMessageList.get(position).getZbTitle());
				holder.treeName.setText(queryNewsMessageList.get(position).getTreeName());
				holder.meetingAddr.setText(queryNewsMessageList.get(position).getMeetingAddr());
				holder.meetingTime.setText(queryNewsMessageList.get(position).getMeetingTime());
				holder.createPersonName.setText(queryNewsMessageList.get(position).getCreatePersonName());
				holder.other_persons.setText(queryNewsMessageList.get(position).getJoinMeetingPerson());
				holder.hostPerson.setText(queryNewsMessageList.get(position).getHostPerson());
				holder.meetingContent.setText(queryNewsMessageList.get(position).getMeetingContent());
				holder.meetingRequest.setText(queryNewsMessageList.get(position).getRequirement());

				// The listener is reset on every bind, so a recycled row always opens the item for
				// its current position.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent  = new Intent(mContext, PersonalPartyNoticeDetailQueryActivity.class);
						// The item is passed as a Gson JSON string. Request code 0 sends the
						// result back to onActivityResult.
						intent.putExtra("meetingInfo", new Gson().toJson(queryNewsMessageList.get(position)));
						startActivityForResult(intent, 0);
					}
				});

				return convertView;
			}
		};
	}

	private void getData() {
		// 组装参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("infoType", module));
			// The threads run independently, so the notice reply and the name-list reply may
			// arrive in either order.
			GetStudyNoticeInforThread getStudyNoticeInforThread = new GetStudyNoticeInforThread(handler, "1", "-1", "1");
			getStudyNoticeInforThread.start();
			// Requests entries 0 to 99 for the code "reasonLeave". The reply goes to cancelHandler
			// and fills curs.
			CancelReasonThread cancelReasonThread = new CancelReasonThread(cancelHandler, 0, 100, "reasonLeave");
			cancelReasonThread.start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. Any child activity returning RESULT_OK triggers a full
		// reload through getData().
		switch (resultCode) {
		case RESULT_OK:
			getData();
			break;
		default:
			break;
		}
	}

	class ViewHolder {
		TextView meetingTitle;
		TextView treeName;
		TextView meetingAddr;
		TextView meetingTime;
		TextView hostPerson;
		TextView meetingContent;
		TextView meetingRequest;
		TextView createPersonName;
		TextView other_persons;
		TextView card;
	}

	@SuppressLint("SimpleDateFormat") @Override
	public void onRefresh() {
		// Shows the previous strtime (empty on the first refresh) before recording the current
		// time in the "MM月dd日  HH:mm:ss" format.
		xlistview_important_news.setRefreshTime(strtime);

		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);

		// Empties the view right away, then refetches from the first query.
		queryNewsMessageList = new ArrayList<MeetingInfo>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Load-more does not page. It drops the current items and reruns the same first query as a
		// refresh.
		queryNewsMessageList = new ArrayList<MeetingInfo>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	/**
	 * Builds operation-log parameters. The operator account and name fall back to personCard and
	 * personName when the EM_ fields are null.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content, String typeId) {
		ArrayList<NameValuePair> params3 = new ArrayList<NameValuePair>();
		params3.add(new BasicNameValuePair("operationNum", "1"));// 操作序号
		params3.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));// 操作人账号
		params3.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));// 操作人姓名
		params3.add(new BasicNameValuePair("operatorType", module));// 展示模块名称
		params3.add(new BasicNameValuePair("operatorContent", content));// 操作内容
		params3.add(new BasicNameValuePair("typeId", typeId));// typeId
		return params3;
	}

	/**
	 * Starts a DownloadThread that reports to downloadhandler, using a DownloadTaskNetObserve on
	 * the same handler.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> params, String url) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler, params, url, new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}

	/**
	 * Fetches the user's meeting notices. join and state are sent to the server, but isNull is
	 * stored and not sent.
	 */
	class GetStudyNoticeInforThread extends Thread {
		public Handler mHandler;
		public String isNull;
		public String join;
		public String state;

		public GetStudyNoticeInforThread(Handler mHandler, String isNull, String join, String state) {
			this.mHandler = mHandler;
			this.isNull = isNull;
			this.join = join;
			this.state = state;

		}

		@Override
		public void run() {
			try {
				PartyNetConnectService myNetConnectService = new PartyNetConnectService();

				// 请求地址
				SystemConstant.GetUserMettingInfoDetails = SystemConstant.PartyRequestServer + "/mobile/userMettingInfoDetails.do";
				String httpUrl = SystemConstant.GetUserMettingInfoDetails;

				String card = "";
				// Uses EM_IDCARD when it is set, otherwise personCard. An empty or null result is
				// treated as an expired login.
				if (SystemConstant.person.EM_IDCARD == null) {
					card = SystemConstant.person.personCard;
				} else {
					card = SystemConstant.person.EM_IDCARD;
				}
				if (card == null || "".equals(card)) {
					Message message = Message.obtain();
					message.what = -2;
					message.obj = "提交失败，当前登录状态失效，请重新登录";
					// Sends -2 and stops, so no request is made without an account.
					mHandler.sendMessage(message);
					return;
				}

				myNetConnectService.setEntityParams("card", card);
				myNetConnectService.setEntityParams("join", join);
				myNetConnectService.setEntityParams("state", state);

				myNetConnectService.connect(httpUrl);
				myNetConnectService.parse();
				String object = myNetConnectService.getString();
				// A null or empty response sends no message at all, so the caller's handler is not
				// called for this request.
				if(object != null && !object.equals("")){
					try {
						JSONObject jsonObject = new JSONObject(object);
						Message msg = Message.obtain();
						msg.what = 19;
						msg.obj = jsonObject;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						// Unparseable text is passed back as the -2 message body, so the user sees
						// the raw server reply.
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = -2;
						msg.obj = object;
						mHandler.sendMessage(msg);
					}
				}
			} catch (Exception ex) {

				// Any other failure, including network errors, is reported as a connectivity
				// message with code -2.
				Message message = Message.obtain();
				message.what = -2;
				message.obj = "请检查网络是否连通";
				mHandler.sendMessage(message);
			}
		}
	}



	/**
	 * Fetches a paged list for a code, and replies with code 19 to the handler it was given.
	 */
	class CancelReasonThread extends Thread {
		public Handler mHandler;
		public int start = 0;
		public int limit = 50;
		public String code;

		public CancelReasonThread(Handler mHandler, int start, int limit, String code) {
			this.mHandler = mHandler;
			this.start = start;
			this.limit = limit;
			this.code = code;

		}

		@Override
		public void run() {
			try {
				PartyNetConnectService myNetConnectService = new PartyNetConnectService();

				// This URL joins PartyRequestServer and the path with no slash between them,
				// unlike the other two requests.
				SystemConstant.QueryCancelReason = SystemConstant.PartyRequestServer + "mobile/mobileGetDictionaryList.do";
				String httpUrl = SystemConstant.QueryCancelReason;

				String card = "";
				if (SystemConstant.person.EM_IDCARD == null) {
					card = SystemConstant.person.personCard;
				} else {
					card = SystemConstant.person.EM_IDCARD;
				}
				if (card == null || "".equals(card)) {
					Message message = Message.obtain();
					message.what = -2;
					message.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(message);
					return;
				}

				// start and limit are sent as decimal strings. With the values from getData(),
				// that is "0" and "100".
				myNetConnectService.setEntityParams("start", String.valueOf(start));
				myNetConnectService.setEntityParams("limit", String.valueOf(limit));
				myNetConnectService.setEntityParams("code", code);

				myNetConnectService.connect(httpUrl);
				myNetConnectService.parse();
				String object = myNetConnectService.getString();
				try {
					// There is no null or empty check here, unlike GetStudyNoticeInforThread. A
					// parse failure returns the raw text with -2.
					JSONObject jsonObject = new JSONObject(object);
					Message msg = Message.obtain();
					msg.what = 19;
					msg.obj = jsonObject;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = -2;
					msg.obj = object;
					mHandler.sendMessage(msg);
				}
			} catch (Exception ex) {

				Message message = Message.obtain();
				message.what = -2;
				message.obj = "请检查网络是否连通";
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Sends the user's join answer for meeting id. The JSON reply is sent as code 20, which makes
	 * the receiving handler show "msg" and close the activity.
	 */
	class SubmitThread extends Thread {
		public Handler mHandler;
		public int isJoin;
		public String text;
		public String id;

		public SubmitThread(Handler mHandler, String id, int isJoin, String text) {
			this.mHandler = mHandler;
			this.isJoin = isJoin;
			this.text = text;
			this.id = id;

		}

		@Override
		public void run() {
			try {
				PartyNetConnectService myNetConnectService = new PartyNetConnectService();

				SystemConstant.userMeetingJoin = SystemConstant.PartyRequestServer + "/mobile/userMettingJoin.do";
				String httpUrl = SystemConstant.userMeetingJoin;

				String card = "";
				if (SystemConstant.person.EM_IDCARD == null) {
					card = SystemConstant.person.personCard;
				} else {
					card = SystemConstant.person.EM_IDCARD;
				}
				if (card == null || "".equals(card)) {
					Message message = Message.obtain();
					message.what = -2;
					message.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(message);
					return;
				}

				myNetConnectService.setEntityParams("card", card);
				myNetConnectService.setEntityParams("id", id);
				// isJoin is sent as its decimal string, for example 1 becomes "1".
				myNetConnectService.setEntityParams("isJoin", "" + isJoin);
				myNetConnectService.setEntityParams("text", text);

				myNetConnectService.connect(httpUrl);
				myNetConnectService.parse();
				String object = myNetConnectService.getString();
				try {
					JSONObject jsonObject = new JSONObject(object);
					Message msg = Message.obtain();
					msg.what = 20;
					msg.obj = jsonObject;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = -2;
					msg.obj = object;
					mHandler.sendMessage(msg);
				}
			} catch (Exception ex) {

				Message message = Message.obtain();
				message.what = -2;
				message.obj = "请检查网络是否连通";
				mHandler.sendMessage(message);
			}
		}
	}
}
