/*
 * Shows the logged-in user's party meeting notices in a pull-to-refresh list and lets the user
 * answer them, with all network work on background threads that post results to Handlers on the
 * main thread. onCreate builds the handlers and calls init, which attaches the adapter and calls
 * getData. getData starts two requests: the meeting list, which reports to handler, and the
 * leave-reason dictionary, which reports to cancelHandler and fills curs. When the first meeting
 * query returns an empty array, handler starts a second query whose rows handlerMore appends. The
 * adapter, the handlers and the refresh callbacks all share queryNewsMessageList; the static
 * download fields are shared by every instance of the activity.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.dyr.custom.CustomDialog;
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

/**
 * The activity is its own XListView listener, so pull-to-refresh and load-more both run getData
 * again.
 */
@SuppressLint("CutPasteId")
public class PersonalPartyNoticeActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Static, so it outlives any one activity; it is passed into each PDF download thread, and a
	 * what==5 message removes this same reference from DownloadFileList.
	 */
	public static GetFileFromServerThread completeThread = null;
	/**
	 * Holds the most recent PDF download started by startReadyPDFDownload.
	 */
	public static GetFileFromServerThread downloadThread = null;
	private String fileName;
	private BaseAdapter baseAdapter;
	/**
	 * Static registry of active file downloads; startReadyPDFDownload adds to it after starting
	 * the thread.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	private String url;
	private Context mContext;

	/**
	 * Read from the "moduleName" intent extra and shown as the page title.
	 */
	private String module;
	
	/**
	 * Appended to the proxy path to build the video or PDF address; attachTypeId is forwarded to
	 * the viewer as "typeId".
	 */
	private String attachUrl;
	private String attachTypeId;
	
	private View.OnClickListener backOnClickListener;
	private Handler handler;
	private Handler handlerMore;
	private Handler cancelHandler;
	XListView xlistview_important_news;
	Handler pingHandler;
	Handler pingHandler1;
	Handler pingHandlerPDF;

	private String imagePath;

	private ImageView tv_news_infor_image;
	/**
	 * Each flag makes its ping handler act on its first message only; later messages are ignored
	 * while the flag stays true.
	 */
	private boolean isDispose;
	private boolean isDispose1;
	private boolean isDisposePDF;
	
	/**
	 * Holds the time of the previous refresh, so the list label shows when data was last loaded;
	 * it is empty before the first refresh.
	 */
	private String strtime = "";
	/**
	 * Leave-reason names taken from the dictionary reply; it stays null until cancelHandler
	 * receives a non-empty list.
	 */
	private String[] curs;
	
	/**
	 * Backing list for the adapter. The adapter reads this field on every call, so replacing the
	 * list in init or onRefresh is picked up without rebinding.
	 */
	ArrayList<MeetingInfo> queryNewsMessageList = new ArrayList<MeetingInfo>();
	/**
	 * Download folder under external storage.
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge_party);
		mContext = this;
		module = this.getIntent().getStringExtra("moduleName");
		backOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		};
		
		// Main-thread receiver for the first meeting query and for join or leave submissions.
		// Codes: -1 to -4 carry an error string, 1 is a login toast, 5 carries a finished file
		// path, 19 carries the meeting JSON, and 20 carries the submit reply.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The list's refresh and load-more indicators are stopped on errors too; otherwise
				// they would keep spinning after a failed request.
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {

					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {
					// Drops the shared completeThread from the download registry before opening
					// the file.
					DownloadFileList.remove(completeThread);
					String path = (String) msg.obj;
					File file = new File(path);
					// The viewer opens only if the reported file is really on disk; a missing file
					// is ignored silently.
					if (file.exists()) {
						Uri uri = Uri.parse(path);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						mContext.startActivity(intent);
					}
				} else if(msg.what==19){
					try {
						JSONObject json =(JSONObject) msg.obj;
						// A reply without a "success" key changes nothing, and the list indicators
						// are not stopped.
						boolean isSuc = json.has("success");
						if(isSuc){
							boolean flag = json.getBoolean("success");
							// The list is cleared before parsing, so a reply with success=false
							// leaves the list empty.
							queryNewsMessageList.clear();
							if(flag){
								String list = json.getString("msg");
								JSONArray jsonArray = new JSONArray(list);
								queryNewsMessageList.clear();
								// The follow-up query goes to handlerMore with join "0,1" and
								// state "-1". Its rows are appended, and it stops the indicators,
								// because this branch does not.
								if(jsonArray.length()==0){
									// nothing pending, fall back to the other meeting states
									new GetStudyNoticeInforThread(handlerMore, "1", "0,1", "-1").start();
								}else{
								for(int i=0; i<jsonArray.length(); i++){
									// Each array element is turned back into a JSON string and
									// mapped by Gson onto MeetingInfo.
									MeetingInfo itemprpos= new Gson().fromJson(jsonArray.getString(i), MeetingInfo.class);
									queryNewsMessageList.add(itemprpos);
								}
								baseAdapter.notifyDataSetChanged();
								xlistview_important_news.stopRefresh();
								xlistview_important_news.stopLoadMore();
								}
								
							}else{
								// optString returns an empty string when "msg" is absent, so a
								// bare failure shows an empty toast.
								String msgs = json.optString("msg");
								Toast.makeText(mContext, msgs, Toast.LENGTH_SHORT).show();
								baseAdapter.notifyDataSetChanged();
								xlistview_important_news.stopRefresh();
								xlistview_important_news.stopLoadMore();
							}								
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(msg.what==20){
					// A submit reply shows the server's "msg" and closes the screen; if "msg" is
					// missing, getString throws, the error is only logged, and the screen stays
					// open.
					JSONObject obj = (JSONObject) msg.obj;
					try {
						Toast.makeText(mContext, obj.getString("msg").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		};

		// Handles the follow-up meeting query and uses the same codes as handler, but case 19
		// appends to the current list instead of clearing it.
		handlerMore = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {

					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {
					DownloadFileList.remove(completeThread);
					String path = (String) msg.obj;
					File file = new File(path);
					if (file.exists()) {
						Uri uri = Uri.parse(path);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						mContext.startActivity(intent);
					}
				} else if(msg.what==19){
					try {
						JSONObject json =(JSONObject) msg.obj;
						boolean isSuc = json.has("success");
						if(isSuc){
							boolean flag = json.getBoolean("success");
							if(flag){
								String list = json.getString("msg");
								JSONArray jsonArray = new JSONArray(list);
								// An empty follow-up result just refreshes the view and stops the
								// indicators, so the list stays empty.
								if(jsonArray.length()==0){
									baseAdapter.notifyDataSetChanged();
									xlistview_important_news.stopRefresh();
									xlistview_important_news.stopLoadMore();
									return ;
								}
								for(int i=0; i<jsonArray.length(); i++){
									MeetingInfo itemprpos= new Gson().fromJson(jsonArray.getString(i), MeetingInfo.class);
									queryNewsMessageList.add(itemprpos);
								}
								baseAdapter.notifyDataSetChanged();
								xlistview_important_news.stopRefresh();
								xlistview_important_news.stopLoadMore();
							}else{
								String msgs = json.optString("msg");
								Toast.makeText(mContext, msgs, Toast.LENGTH_SHORT).show();
							}		
							// Runs after either branch, so a success=false reply also ends the
							// indicators; on success, the notify and stop calls run a second time.
							baseAdapter.notifyDataSetChanged();
							xlistview_important_news.stopRefresh();
							xlistview_important_news.stopLoadMore();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(msg.what==20){
					JSONObject obj = (JSONObject) msg.obj;
					try {
						Toast.makeText(mContext, obj.getString("msg").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		
		// Receives the leave-reason dictionary. Errors only show a toast, because this request
		// does not drive the list's indicators.
		cancelHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {
					DownloadFileList.remove(completeThread);
					String path = (String) msg.obj;
					File file = new File(path);
					if (file.exists()) {
						Uri uri = Uri.parse(path);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						mContext.startActivity(intent);
					}
				} else if(msg.what==19){
					try {
						JSONObject json =(JSONObject) msg.obj;
						// The dictionary reply keeps its entries under "list"; if that key is
						// missing, getString throws and curs keeps its previous value.
						String list = json.getString("list");
						JSONArray jsonArray = new JSONArray(list);
						// An empty array leaves curs as it was, which is null on first load, so
						// the leave dialog then shows an empty spinner.
						if(jsonArray.length()!=0){
							curs = new String[jsonArray.length()];
							for(int i=0; i<jsonArray.length(); i++){
								JSONObject json1 = jsonArray.getJSONObject(i);
								curs[i] = json1.getString("name");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(msg.what==20){
					JSONObject obj = (JSONObject) msg.obj;
					try {
						Toast.makeText(mContext, obj.getString("msg").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		};
		
		// Stores the first reported server path into the shared SystemConstant.agencyServerPath
		// and rebuilds the list through init.
		pingHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					String pingResult = (String) msg.obj;
					SystemConstant.agencyServerPath = pingResult;
					init();

				}
			}

		};
		// Same one-shot pattern, but it opens the video player for attachUrl.
		pingHandler1 = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose1) {
					isDispose1 = true;
					String pingResult = (String) msg.obj;
					SystemConstant.agencyServerPath = pingResult;
					startReadyIntent();

				}
			}

		};
		// Same one-shot pattern, but it starts the PDF download for attachUrl.
		pingHandlerPDF = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDisposePDF) {
					isDisposePDF = true;
					String pingResult = (String) msg.obj;
					SystemConstant.agencyServerPath = pingResult;
					startReadyPDFDownload();

				}
			}

		};
		
		// The title is set before init so the header is in place when the list first loads;
		// isDispose is reset so pingHandler can still react once.
		initTitle();
		isDispose = false;
		init();

	}

	/**
	 * Builds the header with module as the middle title and a back image that finishes the
	 * activity.
	 */
	private void initTitle() {

		new TopTitle(this).setMiddleTitleText(this.module)
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(this.backOnClickListener);

	}

	/**
	 * SystemConstant.DownloadFile is rebuilt from the current agency path each time. For a path S
	 * and url "a.jpg", imagePath becomes "S/file/proxy.do?url=a.jpg"; the url is appended
	 * unencoded.
	 */
	public void startReadyDownload() {

		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";

		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);

	}

	/**
	 * Builds the proxied video address the same way and opens VideoViewDemo with it and the
	 * attachment type.
	 */
	public void startReadyIntent() {

		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";

		String videoUrl = SystemConstant.DownloadFile + attachUrl;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", videoUrl);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);

	}

	/**
	 * The download thread gets handler, so the finished-file branch (what==5) of handler can open
	 * the result in MuPDFActivity; the thread is added to the registry after it starts.
	 */
	public void startReadyPDFDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		String pdfUrl = SystemConstant.DownloadFile + attachUrl;

		downloadThread = new GetFileFromServerThread(mContext, pdfUrl,
				fileName, attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	/**
	 * The adapter must exist before setAdapter. Both pull directions are enabled, and this
	 * activity receives the callbacks.
	 */
	private void init() {
		xlistview_important_news = initXListView(this,
				R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		// Replaces the list after the adapter is bound; this works because the adapter reads the
		// field rather than a captured reference.
		queryNewsMessageList = new ArrayList<MeetingInfo>();
		getData();
	}

	/**
	 * Builds the list adapter as an anonymous class over queryNewsMessageList, with one row per
	 * MeetingInfo.
	 */
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
			"DefaultLocale" })
	private void initBaseadapter() {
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

			// Inflates a row only when there is no recycled view, and caches its children in a
			// ViewHolder stored as the view's tag.
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder = null;

				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_party_notice_info, null);
					holder = new ViewHolder();
					holder.meetingTitle = (TextView)convertView.findViewById(R.id.meetingTitle); 
					holder.treeName = (TextView)convertView.findViewById(R.id.treeName); 
					holder.meetingAddr = (TextView)convertView.findViewById(R.id.meetingAddr); 
					holder.meetingTime = (TextView)convertView.findViewById(R.id.meetingTime); 
					holder.createPersonName = (TextView)convertView.findViewById(R.id.createPersonName); 
					holder.other_persons = (TextView)convertView.findViewById(R.id.other_persons); 
					holder.meetingContent = (TextView)convertView.findViewById(R.id.meetingContent); 
					holder.meetingRequest = (TextView)convertView.findViewById(R.id.meetingRequest); 
					holder.hostPerson = (TextView)convertView.findViewById(R.id.hostPerson);
					holder.btn_no = (TextView)convertView.findViewById(R.id.btn_no); 
					holder.btn_yes = (TextView)convertView.findViewById(R.id.btn_yes); 
					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Only the title is guarded against null, mapping it to an empty string; the other
				// fields are passed to setText as they are.
				holder.meetingTitle.setText(queryNewsMessageList.get(position).getZbTitle()==null?"":queryNewsMessageList.get(position).getZbTitle());
				holder.treeName.setText(queryNewsMessageList.get(position).getTreeName());
				holder.meetingAddr.setText(queryNewsMessageList.get(position).getMeetingAddr());
				holder.meetingTime.setText(queryNewsMessageList.get(position).getMeetingTime());
				holder.createPersonName.setText(queryNewsMessageList.get(position).getCreatePersonName());
				holder.other_persons.setText(queryNewsMessageList.get(position).getJoinMeetingPerson());
				holder.hostPerson.setText(queryNewsMessageList.get(position).getHostPerson());
				holder.meetingContent.setText(queryNewsMessageList.get(position).getMeetingContent());
				holder.meetingRequest.setText(queryNewsMessageList.get(position).getRequirement());
				// Both answer buttons start hidden on every bind, including recycled rows.
				holder.btn_yes.setVisibility(View.GONE);
				holder.btn_no.setVisibility(View.GONE);
				// Confirming attendance sends isJoin 0 with the optional remark; the reply arrives
				// at handler as code 20, which toasts and closes the screen.
				holder.btn_yes.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LayoutInflater inflater = LayoutInflater.from(mContext);
						View v1 = null;
						v1 = inflater.inflate(R.layout.sure_remark, null);
						final EditText my_reason = (EditText) v1.findViewById(R.id.my_reason);
						CustomDialog.Builder builder = new CustomDialog.Builder(
								mContext);
						builder.setContentView(v1);
						builder.setTitle("温馨提示");
						
						builder.setPositiveButton("确定参会", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SubmitThread thread = new SubmitThread(handler, queryNewsMessageList.get(position).getId(), 0,my_reason.getText().toString()==null?"":my_reason.getText().toString());
								thread.start();
							}
						});

						builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
				// Leave dialog: when reasons are loaded, each spinner selection appends that
				// reason's name to the remark box, so choosing several entries builds up longer
				// text.
				holder.btn_no.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LayoutInflater inflater = LayoutInflater.from(mContext);
						View v1 = null;
						v1 = inflater.inflate(R.layout.cancel_reason, null);
						Spinner my_spinner = (Spinner)v1.findViewById(R.id.my_spinner);
						final EditText my_reason = (EditText) v1.findViewById(R.id.my_reason);
						if(curs!=null&&curs.length>=0){
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.myspinnerl, curs);
					        adapter.setDropDownViewResource(R.layout.myspinnerl);
				            my_spinner.setAdapter(adapter);
				            my_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

								@Override
								public void onItemSelected(AdapterView<?> spinnerParent,
										View selectedView, int selectedPosition, long selectedId) {
									my_reason.append(curs[selectedPosition]);
								}

								@Override
								public void onNothingSelected(AdapterView<?> spinnerParent) {
									
								}});
						}
						CustomDialog.Builder builder = new CustomDialog.Builder(
								mContext);
						builder.setTitle("温馨提示");
						builder.setContentView(v1);
						// An empty reason keeps the dialog open, because dismiss is not called,
						// and the box gets focus; otherwise isJoin 1 is sent with the text.
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(my_reason.getText().toString().equals("")||my_reason.getText().toString().equals(null)){
									my_reason.requestFocus();
									Toast.makeText(mContext, "请输入请假原因", Toast.LENGTH_SHORT).show();
								}else{
								dialog.dismiss();
								SubmitThread thread = new SubmitThread(handler, queryNewsMessageList.get(position).getId(), 1,my_reason.getText().toString());
								thread.start();
								}
							}
						});

						builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
				// Opening a row passes the whole MeetingInfo as JSON with request code 0;
				// onActivityResult reloads the list when the detail screen returns RESULT_OK.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, PersonalPartyNoticeDetailActivity.class);
						intent.putExtra("meetingInfo", new Gson().toJson(queryNewsMessageList.get(position)));
						startActivityForResult(intent, 0);
					}
				});
				return convertView;
			}
		};
	}
	/**
	 * Queries meetings with join "-1" and state "1" and, in parallel, up to 100 "reasonLeave"
	 * dictionary entries starting at 0. The two threads race, and each reports to its own handler.
	 */
	private void getData() {
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("infoType", module));
		GetStudyNoticeInforThread getStudyNoticeInforThread = new GetStudyNoticeInforThread(handler, "1", "-1", "1");
		getStudyNoticeInforThread.start();
		CancelReasonThread getNewsTypeThread = new CancelReasonThread(cancelHandler, 0, 100, "reasonLeave");
		getNewsTypeThread.start();
	}

	/**
	 * Any request code with RESULT_OK triggers a full reload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  if(resultCode == RESULT_OK){
		    this.getData();
		  }
	  }
	/**
	 * The label shows the previous refresh time; only then is the current time recorded for next
	 * time.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		// The new empty list is shown at once, so old rows disappear while the request is in
		// flight.
		queryNewsMessageList = new ArrayList<MeetingInfo>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	/**
	 * Reruns the same query, and handler clears the list on its reply, so load-more reloads the
	 * first query rather than fetching a next page.
	 */
	@Override
	public void onLoadMore() {
		this.getData();
	}

	/**
	 * Posts the meeting query reply to its handler as code 19, or -2 with a message. Only join and
	 * state are sent with the card; isNull is stored but not sent.
	 */
	class GetStudyNoticeInforThread extends Thread {
		public Handler mHandler;
		public String isNull;
		public String join;
		public String state;

		public GetStudyNoticeInforThread(Handler handler, String isNull,
				String join, String state) {
			this.mHandler = handler;
			this.isNull = isNull;
			this.join = join;
			this.state = state;
		}

		public void run() {
			try {
				PartyNetConnectService connectService = new PartyNetConnectService();
				SystemConstant.GetUserMettingInfo = SystemConstant.PartyRequestServer + "/mobile/userMettingInfo.do";
				String url = SystemConstant.GetUserMettingInfo;
				// The card is EM_IDCARD when set, and personCard otherwise; the same fallback is
				// used by every request here.
				String card = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;
				// Without a card, no request is made, and a -2 re-login message is posted instead.
				if (card == null || "".equals(card)) {
					Message errorMessage = Message.obtain();
					errorMessage.what = -2;
					errorMessage.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(errorMessage);
					return;
				}
				connectService.setEntityParams("card", card);
				connectService.setEntityParams("join", this.join);
				connectService.setEntityParams("state", this.state);
				connectService.connect(url);
				connectService.parse();
				String jsonString = connectService.getString();

				// A null or empty body posts nothing, so the list indicators are left running.
				if (jsonString != null && !jsonString.equals("")) {
					try {
						JSONObject json = new JSONObject(jsonString);
						Message message = Message.obtain();
						message.what = 19;
						message.obj = json;
						mHandler.sendMessage(message);
					} catch (JSONException e) {

						e.printStackTrace();

						// A body that is not JSON is posted as the -2 text, so the handler shows
						// the raw reply.
						Message errorMessage = Message.obtain();
						errorMessage.what = -2;
						errorMessage.obj = jsonString;
						mHandler.sendMessage(errorMessage);
					}
				}
			} catch (Exception e) {
				Message errorMessage = Message.obtain();
				errorMessage.what = -2;
				errorMessage.obj = "请检查网络是否连通";
				mHandler.sendMessage(errorMessage);
			}

		}
	}

	/**
	 * Sends one join or leave answer for meeting id. The callers pass isJoin 0 to attend and 1 to
	 * take leave with a reason, and the reply is posted as code 20.
	 */
	class SubmitThread extends Thread {
		public Handler mHandler;
		public int isJoin;
		public String text;
		public String id;

		public SubmitThread(Handler handler, String id, int isJoin, String text) {
			this.mHandler = handler;
			this.isJoin = isJoin;
			this.text = text;
			this.id = id;
		}

		public void run() {
			try {
				PartyNetConnectService connectService = new PartyNetConnectService();
				SystemConstant.userMeetingJoin = SystemConstant.PartyRequestServer + "/mobile/userMettingJoin.do";
				String url = SystemConstant.userMeetingJoin;
				String card = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;
				if (card == null || "".equals(card)) {
					Message errorMessage = Message.obtain();
					errorMessage.what = -2;
					errorMessage.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(errorMessage);
					return;
				}
				connectService.setEntityParams("card", card);
				connectService.setEntityParams("id", this.id);
				// isJoin travels as its decimal string, for example "1" for a leave request.
				connectService.setEntityParams("isJoin", "" + this.isJoin);
				connectService.setEntityParams("text", this.text);
				connectService.connect(url);
				connectService.parse();
				String jsonString = connectService.getString();

				try {
					JSONObject json = new JSONObject(jsonString);
					Message message = Message.obtain();
					message.what = 20;
					message.obj = json;
					mHandler.sendMessage(message);
				} catch (JSONException e) {

					e.printStackTrace();

					Message errorMessage = Message.obtain();
					errorMessage.what = -2;
					errorMessage.obj = jsonString;
					mHandler.sendMessage(errorMessage);
				}
			} catch (Exception e) {
				Message errorMessage = Message.obtain();
				errorMessage.what = -2;
				errorMessage.obj = "请检查网络是否连通";
				mHandler.sendMessage(errorMessage);
			}

		}
	}
	/**
	 * Fetches one page of a dictionary by code and posts it as code 19; the start and limit
	 * defaults of 0 and 50 are overwritten by the constructor.
	 */
	class CancelReasonThread extends Thread {
		public Handler mHandler;
		public String code;
		public int start = 0;
		public int limit=50;

		public CancelReasonThread(Handler handler, int start, int limit, String code) {
			this.mHandler = handler;
			this.start = start;
			this.limit = limit;
			this.code = code;
		}

		public void run() {
			try {
				PartyNetConnectService connectService = new PartyNetConnectService();
				SystemConstant.QueryCancelReason = SystemConstant.PartyRequestServer + "mobile/mobileGetDictionaryList.do";
				String url = SystemConstant.QueryCancelReason;
				String card = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;
				if (card == null || "".equals(card)) {
					Message errorMessage = Message.obtain();
					errorMessage.what = -2;
					errorMessage.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(errorMessage);
					return;
				}
				// Paging values are sent as strings; getData passes 0 and 100.
				connectService.setEntityParams("start", String.valueOf(start));
				connectService.setEntityParams("limit", String.valueOf(limit));
				connectService.setEntityParams("code", code);
				connectService.connect(url);
				connectService.parse();
				String jsonString = connectService.getString();

				try {
					JSONObject json = new JSONObject(jsonString);
					Message message = Message.obtain();
					message.what = 19;
					message.obj = json;
					mHandler.sendMessage(message);
				} catch (JSONException e) {

					e.printStackTrace();

					Message errorMessage = Message.obtain();
					errorMessage.what = -2;
					errorMessage.obj = jsonString;
					mHandler.sendMessage(errorMessage);
				}
			} catch (Exception e) {
				Message errorMessage = Message.obtain();
				errorMessage.what = -2;
				errorMessage.obj = "请检查网络是否连通";
				mHandler.sendMessage(errorMessage);
			}

		}
	}

	

	/**
	 * Builds operation-log parameters for the current user, using the same card fallback as the
	 * request threads and EM_NAME, falling back to personName, as the operator name.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content,
			String typeId) {

		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList
				.add(new BasicNameValuePair("operatorName",
						SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
								: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		return nameValuePairList;

	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView meetingTitle;    //会议主题
		TextView treeName;        //所属组织
		TextView meetingAddr;     //会议地点
		TextView meetingTime;     //会议时间
		TextView createPersonName; //发起人
		TextView other_persons;   //参会人员
		TextView meetingContent;  //会议内容
		TextView meetingRequest;  //会议要求
		TextView hostPerson;      //列席人员
		TextView btn_yes;
		TextView btn_no;
		TextView card;
	}
	/**
	 * Starts a DownloadThread whose DownloadTaskNetObserve reports to the same handler; the local
	 * downloadThread is separate from the static field of that name, which this method leaves
	 * unchanged.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, 
			String urlpath) {
		 
		DownloadThread downloadThread = new DownloadThread(downloadhandler,
		                nameValuePairList, urlpath, new DownloadTaskNetObserve(
		                        downloadhandler)); 
		downloadThread.start(); 
	}

}
