/*
 * Shows a pull-to-refresh list of meetings and study notices for the signed-in person, loaded by
 * three chained background requests. getData starts the first meeting query on handler. When that
 * reply parses, handler starts a second meeting query on handlerMore, which then starts the
 * study-notice query on handlerCenter, so rows appear in that order. The list is emptied only by
 * the first stage or by onRefresh. Each nested thread class posts a Message whose what is 19 for
 * data, 20 for a submit reply or -2 for a String to show. The handlers run on the main thread,
 * where they change queryNewsMessageList and the adapter. Resume, refresh, load-more and an OK
 * result from a detail screen all restart the whole chain, but only when
 * SystemConstant.partyOrganizationSid is set.
 */
package com.dorvarel.fragment;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.element.MeetingInfo;
import com.employee.element.NoticeMessage;
import com.employee.element.StudyNotice;
import com.google.gson.Gson;
import com.dorvarel.activity.PersonalPartyNoticeDetailActivity;
import com.dorvarel.activity.StudyNoticeDetailActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.xlistview.XListView;
import com.valvador.acitivity.service.NetConnectService;
import com.valvador.acitivity.service.PartyNetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPartyCallFragment extends BaseFragment implements XListView.IXListViewListener {
	
	private XListView xlistview_important_news;
	/**
	 * Time of the last refresh. onRefresh hands the previous value to the list before overwriting
	 * it, so the first refresh shows an empty time.
	 */
	private String strtime = "";
	/**
	 * Rows of the list, holding MeetingInfo and StudyNotice items. The adapter reads this field on
	 * every call, so replacing the list object, as init and onRefresh do, takes effect without
	 * setting the adapter again.
	 */
	ArrayList<NoticeMessage> queryNewsMessageList = new ArrayList<NoticeMessage>();
	private View rootView;
	private Context mContext;
	private BaseAdapter baseAdapter;
	Context context;
	/**
	 * handler receives the first meeting query; handlerCenter receives the study-notice query that
	 * ends the chain.
	 */
	private Handler handler, handlerCenter;
	/**
	 * Receives the second meeting query and starts the study-notice query.
	 */
	private Handler handlerMore;
	/**
	 * Receives the dictionary reply from CancelReasonThread and fills curs.
	 */
	private Handler cancelHandler;
	/**
	 * Names from the last non-empty dictionary reply; an empty reply leaves the previous array in
	 * place.
	 */
	private String[] curs;
	private final int QueryPartyCall = 1;
	private boolean reloadedOnResult = false;
	
	
	/**
	 * Wires the list to the adapter and makes this fragment its refresh and load-more listener;
	 * the adapter has to exist before setAdapter is called.
	 */
	private void init() {
		xlistview_important_news = initXListView(rootView, R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		// Replacing the list after setAdapter works because the adapter reads the field rather
		// than a captured list.
		queryNewsMessageList = new ArrayList<NoticeMessage>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept from an earlier onCreateView is reused, but it must first be detached from
		// its old parent, because adding a view that already has a parent throws.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_party_call, container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (null != parent) {
				parent.removeView(rootView);
			}
		}
		mContext = getActivity();
		// The handlers are rebuilt on each onCreateView and are bound to the creating thread, here
		// the main thread, so they may touch the list and the views.
		handler = new Handler() {
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Error codes carry a String to show. Stopping refresh and load-more here ends the
				// spinner that the failed stage would otherwise leave running.
				if (msg.what == -1 || msg.what == -2 ||
						msg.what == -3 || msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					// Reply of the first meeting query: a JSONObject whose "msg" holds the JSON
					// text of an array of meetings.
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean booleanValue = jsonObject.getBoolean("success");
							// The rows are cleared only when the reply has a success key; without
							// one, the old rows stay and the later stages append to them.
							queryNewsMessageList.clear();
							if(booleanValue) {
								Object object = jsonObject.getString("msg");// 得到返回结果集
								JSONArray jsonArray = new JSONArray(object.toString());
								queryNewsMessageList.clear();
								// 没有会议时直接查询下一批通知
								if (jsonArray.length() == 0) {
									new GetStudyNoticeInforThread(handlerMore, "1", "0,1", "-1").start();
									// Returning here skips the start at the end of the branch, so
									// the second query is started only once either way.
									return;
								}
								// Each array element is parsed on its own into a MeetingInfo and
								// appended, keeping the server's order.
								for (int i = 0; i < jsonArray.length(); i++) {
									String json = jsonArray.getString(i);
									Gson gson = new Gson();
									MeetingInfo qnm = gson.fromJson(json, MeetingInfo.class);
									queryNewsMessageList.add(qnm);
								}
								// Rows are shown now rather than after the later stages, which
								// notify again when they append.
								baseAdapter.notifyDataSetChanged();
								xlistview_important_news.stopRefresh();
								xlistview_important_news.stopLoadMore();
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}
						// This line is reached after a non-empty success, a false success or a
						// reply without a success key, so the second stage runs in every case but
						// a JSONException. A JSONException ends the chain here with the spinner
						// still running.
						new GetStudyNoticeInforThread(handlerMore, "1", "0,1", "-1").start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(msg.what==20){
					JSONObject orgArr = (JSONObject)msg.obj;
					try {
						Toast.makeText(mContext,orgArr.getString("msg").toString(),Toast.LENGTH_SHORT).show();
						getActivity().finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		};
		// Second meeting stage, using join "0,1" and state "-1". It reads the same reply format as
		// handler but appends without clearing, so its rows follow those of the first stage.
		handlerMore = new Handler() {
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 ||
						msg.what == -3 || msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean booleanValue = jsonObject.getBoolean("success");
							if (booleanValue) {
								Object object = jsonObject.getString("msg");// 得到返回结果集
								JSONArray jsonArray = new JSONArray(object.toString());
								// 没有会议时直接查询学习方案
								if (jsonArray.length() == 0) {
									new GetCenterStudyNoticeInforThread(handlerCenter, "1").start();
									// Returning here keeps the study-notice query from being
									// started a second time below.
									return;
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									String json = jsonArray.getString(i);
									Gson gson = new Gson();
									MeetingInfo qnm = gson.fromJson(json, MeetingInfo.class);
									queryNewsMessageList.add(qnm);
								}
								baseAdapter.notifyDataSetChanged();
								xlistview_important_news.stopRefresh();
								xlistview_important_news.stopLoadMore();
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}
						// Reached for every parsed reply except an empty success array, which
						// returned above.
						new GetCenterStudyNoticeInforThread(handlerCenter, "1").start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(msg.what==20){
					JSONObject orgArr = (JSONObject)msg.obj;
					try {
						Toast.makeText(mContext,orgArr.getString("msg").toString(),Toast.LENGTH_SHORT).show();
						getActivity().finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		};
		// Final stage. msg.obj is the JSONArray built by GetCenterStudyNoticeInforThread; its text
		// is parsed again and each element becomes a StudyNotice row.
		handlerCenter = new Handler() {
			
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 ||
						msg.what == -3 || msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object object = msg.obj;
						try {
							// A null or empty payload adds nothing but still falls through to
							// notify and stop the spinner.
							if (object == null || "".equals(object.toString())) {
								
							} else {
								JSONArray getJSONArray = new JSONArray(object.toString());
								if (getJSONArray == null || getJSONArray.length() <= 0) {

								} else {
									for (int i = 0; i < getJSONArray.length(); i++) {
										String json = getJSONArray.get(i).toString();
										Gson gson = new Gson();
										StudyNotice qnm = gson.fromJson(json, StudyNotice.class);
										queryNewsMessageList.add(qnm);
									}
								}
							}
							// Worked example: two meetings from the first stage, one from the
							// second and three notices here give six rows, in that order.
							baseAdapter.notifyDataSetChanged();
							xlistview_important_news.stopRefresh();
							xlistview_important_news.stopLoadMore();
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			};
		};
		
		// Never touches the list; its error branch only toasts and leaves the refresh state to the
		// list handlers.
		cancelHandler = new Handler() {
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 ||
						msg.what == -3 || msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						// The dictionary reply keeps its entries under "list", and only each
						// entry's "name" is kept.
						Object object = jsonObject.getString("list");// 得到返回结果集
						JSONArray jsonArray = new JSONArray(object.toString());
						if (jsonArray.length() != 0) {
							curs = new String[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object2 = jsonArray.getJSONObject(i);
								curs[i] = object2.getString("name");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(msg.what==20){
					JSONObject orgArr = (JSONObject)msg.obj;
					try {
						Toast.makeText(mContext,orgArr.getString("msg").toString(),Toast.LENGTH_SHORT).show();
						getActivity().finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		};
		
		initTitle();
		init();
		return rootView;
	}

	/**
	 * 加载头部 并进行设置
	 */
	private void initTitle() {
		// Builds the title bar over rootView, so it must run after the view is inflated.
		TopTitle tTitle = new TopTitle(rootView);
		
		tTitle.setMiddleTitleText(getResources().getString(R.string.study_manage));
	}
	
	/**
	 * 创建XListview的BaseAdapter对象 。
	 */
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		// Count and items follow queryNewsMessageList by position, and ids are the positions
		// themselves.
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
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Each row view is inflated once and its children are cached in a ViewHolder tag,
				// so recycled views skip the lookups.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_party_notice_info, null);
					holder = new ViewHolder();
					holder.btn_yes = (TextView)convertView.findViewById(R.id.btn_yes);
					holder.btn_no = (TextView)convertView.findViewById(R.id.btn_no);
					holder.meetingTitle = (TextView)convertView.findViewById(R.id.meetingTitle);
					holder.tv_meetingAddr = (TextView)convertView.findViewById(R.id.tv_meetingAddr);
					holder.meetingAddr = (TextView)convertView.findViewById(R.id.meetingAddr);
					holder.tv_meetingTime = (TextView)convertView.findViewById(R.id.tv_meetingTime);
					holder.meetingTime = (TextView)convertView.findViewById(R.id.meetingTime);
					holder.hostPerson = (TextView)convertView.findViewById(R.id.hostPerson);
					holder.tv_hostPerson = (TextView)convertView.findViewById(R.id.tv_hostPerson);
					// The three label texts from the layout are saved at inflation. StudyNotice
					// rows overwrite these labels, and a recycled view later shown as a meeting
					// needs them back.
					holder.meetingAddrLabel = holder.tv_meetingAddr.getText();
					holder.meetingTimeLabel = holder.tv_meetingTime.getText();
					holder.hostPersonLabel = holder.tv_hostPerson.getText();
					holder.otherLinearLayout = (LinearLayout)convertView.findViewById(R.id.otherLinearLayout);
					holder.other_persons = (TextView)convertView.findViewById(R.id.other_persons);
					holder.meetingContentLinearLayout = (LinearLayout)convertView.findViewById(R.id.meetingContentLinearLayout);
					holder.meetingContent = (TextView)convertView.findViewById(R.id.meetingContent);
					holder.meetingRequestLinearLayout = (LinearLayout)convertView.findViewById(R.id.meetingRequestLinearLayout);
					holder.meetingRequest = (TextView)convertView.findViewById(R.id.meetingRequest);
					holder.createPersonNameLinearLayout = (LinearLayout)convertView.findViewById(R.id.createPersonNameLinearLayout);
					holder.createPersonName = (TextView)convertView.findViewById(R.id.createPersonName);
					holder.treeNameLinearLayout = (LinearLayout)convertView.findViewById(R.id.treeNameLinearLayout);
					holder.treeName = (TextView)convertView.findViewById(R.id.treeName);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Both answer buttons are hidden on every row.
				holder.btn_yes.setVisibility(View.GONE);
				holder.btn_no.setVisibility(View.GONE);
				
				NoticeMessage bean = queryNewsMessageList.get(position);
				// The layout of a row is chosen by getNoticeClassName. Any class name other than
				// the two handled leaves a recycled view with its previous text and click
				// listener.
				if (bean.getNoticeClassName().equals("MeetingInfo")) {
					MeetingInfo meetingInfo = (MeetingInfo) queryNewsMessageList.get(position);
					// A null title is shown as empty text.
					holder.meetingTitle.setText(meetingInfo.getZbTitle() == null ? "" : meetingInfo.getZbTitle());
					holder.treeName.setText(meetingInfo.getTreeName());
					holder.meetingAddr.setText(meetingInfo.getMeetingAddr());
					holder.meetingTime.setText(meetingInfo.getMeetingTime());
					holder.createPersonName.setText(meetingInfo.getCreatePersonName());
					holder.other_persons.setText(meetingInfo.getJoinMeetingPerson());
					holder.hostPerson.setText(meetingInfo.getHostPerson());
					holder.meetingContent.setText(meetingInfo.getMeetingContent());
					holder.meetingRequest.setText(meetingInfo.getRequirement());
					// Restores the labels saved at inflation, for example after this view showed a
					// StudyNotice with its study labels.
					holder.tv_meetingTime.setText(holder.meetingTimeLabel);
					holder.tv_meetingAddr.setText(holder.meetingAddrLabel);
					holder.tv_hostPerson.setText(holder.hostPersonLabel);
					holder.otherLinearLayout.setVisibility(View.VISIBLE);
					holder.meetingContentLinearLayout.setVisibility(View.VISIBLE);
					holder.meetingRequestLinearLayout.setVisibility(View.VISIBLE);
					holder.createPersonNameLinearLayout.setVisibility(View.VISIBLE);
					holder.treeNameLinearLayout.setVisibility(View.VISIBLE);
					
					// A click serializes the row at this position to JSON for the detail screen;
					// request code 0 brings its result back to onActivityResult.
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, PersonalPartyNoticeDetailActivity.class);
							intent.putExtra("meetingInfo", new Gson().toJson(queryNewsMessageList.get(position)));
							startActivityForResult(intent, 0);
						}
					});
				} else if (bean.getNoticeClassName().equals("StudyNotice")) {
					// Study notices reuse the meeting slots: the time, address and host fields
					// show the study way, start time and end time under their own labels, and the
					// meeting-only sections are hidden.
					StudyNotice studyNotice = (StudyNotice) queryNewsMessageList.get(position);
					holder.meetingTitle.setText(studyNotice.getBT());
					holder.tv_meetingTime.setText("学习方式");
					holder.meetingTime.setText(studyNotice.getXXFS());
					holder.tv_meetingAddr.setText("开始学习时间");
					holder.meetingAddr.setText(studyNotice.getXXKSSJ());
					holder.tv_hostPerson.setText("结束学习时间");
					holder.hostPerson.setText(studyNotice.getXXJSSJ());
					
					holder.otherLinearLayout.setVisibility(View.GONE);
					holder.meetingContentLinearLayout.setVisibility(View.GONE);
					holder.meetingRequestLinearLayout.setVisibility(View.GONE);
					holder.createPersonNameLinearLayout.setVisibility(View.GONE);
					holder.treeNameLinearLayout.setVisibility(View.GONE);
					
					// As with meetings, request code 0 sends the detail screen's result to
					// onActivityResult.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext, StudyNoticeDetailActivity.class);
							intent.putExtra("studyNotice", new Gson().toJson(queryNewsMessageList.get(position)));
							startActivityForResult(intent, 0);
						}
					});
				}
				return convertView;
			}
		};
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultSet, Intent intent) {
		super.onActivityResult(requestCode, resultSet, intent);
		if (resultSet == Activity.RESULT_OK) {
			if (SystemConstant.partyOrganizationSid == null || "".equals(SystemConstant.partyOrganizationSid)) {
				baseAdapter.notifyDataSetChanged();
				xlistview_important_news.stopRefresh();
				xlistview_important_news.stopLoadMore();
			}else {
				getData();
				reloadedOnResult = true;
			}
				
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A resume reloads the whole chain whenever a sid is set, unless onActivityResult
		// has just started that reload.
		if (reloadedOnResult) {
			reloadedOnResult = false;
			return;
		}
		// Without an organization sid nothing is loaded; the current rows are redrawn and any
		// spinner is stopped.
		if (SystemConstant.partyOrganizationSid == null || "".equals(SystemConstant.partyOrganizationSid)) {
			baseAdapter.notifyDataSetChanged();
			xlistview_important_news.stopRefresh();
			xlistview_important_news.stopLoadMore();
		}else {
			getData();
		}
	}
	
	
	/**
	 * Starts the meeting chain (join "-1", state "1") and, in parallel, the dictionary query for
	 * code "reasonLeave" with start 0 and limit 100; the two report to different handlers.
	 */
	private void getData(){
		new GetStudyNoticeInforThread(handler, "1", "-1", "1").start();
		new CancelReasonThread(cancelHandler, 0, (100), "reasonLeave").start();
	}
	
	/**
	 * XListView的刷新。
	 */
	@SuppressLint("SimpleDateFormat") @Override
	public void onRefresh() {
		// The header gets the time of the previous refresh, and then strtime is set to now for the
		// next refresh. For example, refreshing at 09:00 and again at 09:05 shows an empty time
		// first and the 09:00 time second.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);
		// A new empty list replaces the rows; the adapter sees it at its next notify.
		queryNewsMessageList = new ArrayList<NoticeMessage>();
		if (SystemConstant.partyOrganizationSid == null || "".equals(SystemConstant.partyOrganizationSid)) {
			baseAdapter.notifyDataSetChanged();
			xlistview_important_news.stopRefresh();
			xlistview_important_news.stopLoadMore();
		}else {
			getData();
		}
	}
	
	/**
	 * XListView的加载更多。
	 */
	@Override
	public void onLoadMore() {
		// Load-more does not page: it restarts the full chain, whose first stage clears and
		// reloads the rows.
		if (SystemConstant.partyOrganizationSid == null || "".equals(SystemConstant.partyOrganizationSid)) {
			baseAdapter.notifyDataSetChanged();
			xlistview_important_news.stopRefresh();
			xlistview_important_news.stopLoadMore();
		}else {
			getData();
		}
	}
	
	/**
	 * Builds the form fields of one operation log entry. The operator is the person's EM_IDCARD,
	 * or personCard when that is null, and the operator name is chosen the same way.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content, String typeId) {
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("operationNum", "1"));// 操作个数
		nameValuePair.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));// 操作人
		nameValuePair.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));// 操作人名称
		nameValuePair.add(new BasicNameValuePair("operatorType", module));// 操作模块
		nameValuePair.add(new BasicNameValuePair("operatorContent", content));// 操作内容
		nameValuePair.add(new BasicNameValuePair("typeId", typeId));// ID
		return nameValuePair;
	}
	
	/**
	 * Starts a DownloadThread that posts to downloadhandler, with a DownloadTaskNetObserve built
	 * on the same handler.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePair, String url) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler, nameValuePair, url, new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
	
	/**
	 * Fetches study notices through NetConnectService from serverPath and posts either a JSONArray
	 * with what 19 or a String to show with what -2.
	 */
	class GetCenterStudyNoticeInforThread extends Thread {
		public Handler mHandler;
		public String isNull;
		
		public GetCenterStudyNoticeInforThread(Handler mHandler, String isNull) {
			this.mHandler = mHandler;
			this.isNull = isNull;
		}
		
		public void run() {
			try {
				NetConnectService myConn = new NetConnectService();
				// The endpoint is written into the shared SystemConstant field and then read back
				// from it.
				SystemConstant.GetStudyNOticeInfor = SystemConstant.serverPath + "/mobile/getZXZXX_XXFA.do";
				String URLString = SystemConstant.GetStudyNOticeInfor;
				String cardNumbers = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;
				// The card number is only checked here, not sent; an empty one produces the
				// re-login message instead of a request.
				if (cardNumbers != null && !"".equals(cardNumbers)) {
					myConn.setEntityParams("isNull", isNull);
					myConn.connect(URLString);
					myConn.parse();
					String result = myConn.getString();
					try {
						// A reply that is not a JSON array is passed on raw as the error text, so
						// the handler toasts the server's body.
						JSONArray jsonObject = new JSONArray(result);
						Message msg = Message.obtain();
						msg.what = 19;
						msg.obj = jsonObject;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = -2;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = -2;
					msg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = Message.obtain();
				msg.what = -2;
				msg.obj = "请检查网络是否连通";
				mHandler.sendMessage(msg);
			}
		};
	}
	
	/**
	 * Queries a dictionary list by code with start and limit fields; the reply, parsed as a
	 * JSONObject, goes to the handler with what 19.
	 */
	class CancelReasonThread extends Thread {
		public Handler mHandler;
		/**
		 * The constructor always replaces these defaults; getData passes 0 and 100.
		 */
		public int start = 0;
		public int limit = 50;
		public String code;
		
		public CancelReasonThread(Handler mHandler, int start, int limit, String code) {
			this.mHandler = mHandler;
			this.start = start;
			this.limit = limit;
			this.code = code;
		}
		
		public void run() {
			try {
				PartyNetConnectService myConn = new PartyNetConnectService();
				SystemConstant.QueryCancelReason = SystemConstant.PartyRequestServer + "mobile/mobileGetDictionaryList.do";
				String URLString = SystemConstant.QueryCancelReason;
				String cardNumbers = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;
				if (cardNumbers != null && !"".equals(cardNumbers)) {
					myConn.setEntityParams("start", String.valueOf(start));
					myConn.setEntityParams("limit", String.valueOf(limit));
					myConn.setEntityParams("code", code);
					myConn.connect(URLString);
					myConn.parse();
					String result = myConn.getString();
					try {
						JSONObject jsonObject = new JSONObject(result);
						Message msg = Message.obtain();
						msg.what = 19;
						msg.obj = jsonObject;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = -2;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = -2;
					msg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = Message.obtain();
				msg.what = -2;
				msg.obj = "请检查网络是否连通";
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Posts a join answer for meeting id together with the card number. The reply arrives with
	 * what 20, which makes handler and handlerMore show its message and finish the activity.
	 */
	class SubmitThread extends Thread {
		public String id; // 会议ＩＤ
		public int isJoin; // 是否参加会议
		public Handler mHandler;
		public String text;
		
		public SubmitThread(Handler mHandler, String id, int isJoin, String text) {
			this.mHandler = mHandler;
			this.isJoin = isJoin;
			this.text = text;
			this.id = id;
		}
		
		public void run() {
			try {
				PartyNetConnectService myConn = new PartyNetConnectService();
				SystemConstant.userMeetingJoin = SystemConstant.PartyRequestServer + "/mobile/userMettingJoin.do";
				String URLString = SystemConstant.userMeetingJoin;
				String cardNumbers = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;
				if (cardNumbers != null && !"".equals(cardNumbers)) {
					myConn.setEntityParams("card", cardNumbers);
					myConn.setEntityParams("id", id);
					// isJoin is sent as its decimal text.
					myConn.setEntityParams("isJoin", "" + isJoin);
					myConn.setEntityParams("text", text);
					myConn.connect(URLString);
					myConn.parse();
					String result = myConn.getString();
					try {
						JSONObject jsonObject = new JSONObject(result);
						Message msg = Message.obtain();
						msg.what = 20;
						msg.obj = jsonObject;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = -2;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = -2;
					msg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = Message.obtain();
				msg.what = -2;
				msg.obj = "请检查网络是否连通";
				mHandler.sendMessage(msg);
			}
		};
	}
	
	
	
	
	/**
	 * Fetches the person's meetings, filtered by join and state, from PartyRequestServer; a
	 * JSONObject reply goes out with what 19.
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
		
		public void run() {
			try {
				PartyNetConnectService myConn = new PartyNetConnectService();
				SystemConstant.GetUserMettingInfo = SystemConstant.PartyRequestServer + "/mobile/userMettingInfo.do";
				String URLString = SystemConstant.GetUserMettingInfo;
				String cardNumbers = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;
				if (cardNumbers != null && !"".equals(cardNumbers)) {
					myConn.setEntityParams("card", cardNumbers);
					myConn.setEntityParams("join", join);
					myConn.setEntityParams("state", state);
					myConn.connect(URLString);
					myConn.parse();
					String result = myConn.getString();
					// A null or empty reply posts no message at all, so the receiving stage never
					// runs, the chain stops and the spinner keeps going.
					if (result == null || result.equals("")) {
						
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							Message msg = Message.obtain();
							msg.what = 19;
							msg.obj = jsonObject;
							mHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = Message.obtain();
							msg.what = -2;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}
				} else {
					Message msg = Message.obtain();
					msg.what = -2;
					msg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = Message.obtain();
				msg.what = -2;
				msg.obj = "请检查网络是否连通";
				mHandler.sendMessage(msg);
			}
		};
	}
	
	/**
	 * Cached children of a row; the three Label fields keep the layout's original label text for
	 * meeting rows.
	 */
	class ViewHolder {
		TextView card;
		TextView meetingTitle;
		TextView tv_meetingAddr;	// 会议地址
		TextView tv_meetingTime;	// 会议时间
		TextView treeName;
		TextView meetingAddr;
		TextView meetingTime;
		TextView hostPerson;
		TextView tv_hostPerson;		// 主持人
		LinearLayout otherLinearLayout;
		TextView other_persons;
		LinearLayout meetingContentLinearLayout;
		TextView meetingContent;
		LinearLayout meetingRequestLinearLayout;
		TextView meetingRequest;
		LinearLayout createPersonNameLinearLayout;
		TextView createPersonName;
		LinearLayout treeNameLinearLayout;
		TextView btn_yes;
		TextView btn_no;
		CharSequence meetingAddrLabel;
		CharSequence meetingTimeLabel;
		CharSequence hostPersonLabel;
	}
	
	
}
