/*
 * Shows a paged, pull-to-refresh list of supervise notifications loaded over HTTP on worker
 * threads. onCreate builds a main-thread Handler and then initData starts GetCurrentDateThread.
 * Its reply (what 6) stores the server date in nowDate and only then starts the first
 * GetSuperviseInfoListThread. List replies (UPDATE_STATE) are parsed with Gson and appended to
 * superviseInfoList, which the anonymous BaseAdapter reads directly. The paging fields start and
 * limit are shared by the list callbacks and the handler, and failed replies roll start back one
 * page. Tapping a row opens the update screen for a result, and an OK result reloads from the
 * first page.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.SuperviseNotification4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import com.veldadex.aqjd.xlistview.XList4AqjdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives onRefresh and onLoadMore from the list view because initData registers this activity as
 * its listener.
 */
public class SuperviseNotificationInforQuery4AqjdActivity extends
		AppCompatActivity implements XList4AqjdView.IXListViewListener {

	/**
	 * Found in initView; it must be assigned before initData, which sets its adapter and listener.
	 */
	XList4AqjdView xlistview_key_item;

	/**
	 * Message code for list replies. Code 6 is the date reply, and any other code (the list thread
	 * sends -2) carries an error string in msg.obj.
	 */
	private static final int UPDATE_STATE = 1; // 列表数据返回
	/**
	 * Text of the previous refresh time. onRefresh shows the old value before storing the new one,
	 * so the first refresh shows an empty time.
	 */
	private String strtime = "";
	/**
	 * The shown code only sets this to false. While it is true, onLoadMore restarts from offset 0
	 * instead of advancing.
	 */
	private boolean istrue = false;
	/**
	 * Created in onCreate on the main thread, so every list and adapter change made from worker
	 * replies runs on the UI thread.
	 */
	private Handler handler;
	private Context mContext;
	/**
	 * start is the row offset of the next request and limit is the page size. For example, two
	 * load-mores from 0 give start 40.
	 */
	private int start = 0, limit = 20;
	private BaseAdapter baseAdapter;
	/**
	 * Stays null until the date reply parses; getView then falls back to the device's current
	 * date.
	 */
	private Date nowDate;// 服务器当前日期

	/**
	 * The adapter reads this field on every call, so assigning a new list object (as onRefresh
	 * does) takes effect immediately.
	 */
	private List<SuperviseNotification4Aqjd> superviseInfoList = new ArrayList<SuperviseNotification4Aqjd>();

	/**
	 * Set to 1 by onActivityResult so the old rows stay visible until the next successful page,
	 * which clears them first.
	 */
	private int dataType = 0; // 1：追加下一次结果前先清空列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler is created before initData because the threads started there capture it, and
		// initView runs before initData because initData uses the list view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supervise_notification_infor_query_aqjd);
		mContext = this;
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// List reply. A reply without a "success" key changes nothing.
				if (msg.what == UPDATE_STATE) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject
									.getBoolean("success");
							if (successMessage) {
								String result = jsonObject.getString("result");
								try {
									JSONObject jsonObjectResult = new JSONObject(result);
									// "result" is itself a JSON string holding an object whose
									// "list" value is the array of rows.
									JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
									// The list is cleared only once, before the first page that
									// arrives after returning from the edit screen, and the flag
									// is reset.
									if(dataType == 1){
										superviseInfoList.clear();
										dataType = 0;
									}
									for (int index = 0; index < jsonArray
											.length(); index++) {
										// Each array element is deserialized on its own from its
										// JSON text.
										SuperviseNotification4Aqjd superviseNotification4Aqjd = new Gson()
												.fromJson(jsonArray.getString(index),SuperviseNotification4Aqjd.class);
										superviseInfoList.add(superviseNotification4Aqjd);
									}
									baseAdapter.notifyDataSetChanged();
									// Both indicators are stopped because the same reply path
									// serves pull-to-refresh and load-more.
									xlistview_key_item.stopRefresh();
									xlistview_key_item.stopLoadMore();
									istrue = false;
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// A refused page rolls start back so the next load-more asks for
								// the same rows again. For example, start 40 becomes 20, while
								// start 0 stays 0.
								if (start >= limit) start -= limit;
								baseAdapter.notifyDataSetChanged();
								xlistview_key_item.stopRefresh();
								xlistview_key_item.stopLoadMore();
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(SuperviseNotificationInforQuery4AqjdActivity.this.mContext,returnMsg,Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// A malformed reply or a wrong message type lands here, and only the
						// indicators are reset.
						e.printStackTrace();
						baseAdapter.notifyDataSetChanged();
						xlistview_key_item.stopRefresh();
						xlistview_key_item.stopLoadMore();
					}
				}else if(msg.what == 6){
					try{
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject
									.getBoolean("success");
							if (successMessage) {
								String result = jsonObject.getString("result");
								JSONObject jsonObject1 = new JSONObject(result);
								try{
									// The pattern matches the "format" value sent by
									// GetCurrentDateThread.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									nowDate = sdf.parse(jsonObject1.getString("currentDate"));
									new GetSuperviseInfoListThread(handler, start, limit).start();
								}catch(Exception e){
									e.printStackTrace();
								}
							}else{
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(SuperviseNotificationInforQuery4AqjdActivity.this.mContext,returnMsg,Toast.LENGTH_SHORT).show();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				} else {
					// Any other code, including -2 from the list thread, is treated as a failed
					// page. msg.obj must be a String because it is cast for the toast.
					if (start >= limit) start -= limit;
					baseAdapter.notifyDataSetChanged();
					xlistview_key_item.stopRefresh();
					xlistview_key_item.stopLoadMore();
					istrue = false;
					Toast.makeText(
							SuperviseNotificationInforQuery4AqjdActivity.this.mContext,
							(String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};

		initTopTitle();
		
		initView();

		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call in the row click. The code resets
		// to the first page of 20 and sets dataType so the list is replaced rather than appended
		// to.
		if (resultCode == RESULT_OK && requestCode == 1) {
			start = 0;
			limit = 20;
			dataType = 1;
			getData();
		}
	}
	
	/**
	 * Builds the title bar; the left button closes the activity.
	 */
	private void initTopTitle() {
		TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setMiddleTitleText("查询" + getString(R.string.supervise_notification));
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 初始化xlistview
	private void initData() {
		// The adapter must exist before it is attached, and both pull gestures are enabled so
		// onRefresh and onLoadMore can fire.
		initBaseadapter();
		xlistview_key_item.setAdapter(baseAdapter);
		xlistview_key_item.setPullLoadEnable(true);
		xlistview_key_item.setPullRefreshEnable(true);
		xlistview_key_item.setXListViewListener(this);

		// Replacing the field is enough because the adapter reads superviseInfoList on every call.
		superviseInfoList = new ArrayList<SuperviseNotification4Aqjd>();
		
		// The first load always begins with the server date, not the list.
		new GetCurrentDateThread(handler).start();
	}

	/**
	 * Requests the page at the current start and limit. The thread copies both values when it is
	 * built, so later changes do not affect a request already sent.
	 */
	private void getData() {
		new GetSuperviseInfoListThread(handler, start, limit).start();
	}

	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {

				return superviseInfoList.size();
			}

			@Override
			public Object getItem(int position) {
				return superviseInfoList.get(position);
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			// Uses the view-holder pattern: a new row's TextViews are looked up once and stored in
			// its tag, and recycled rows reuse them.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder = new Holder();
				if (convertView == null) {
					LayoutInflater mInflater = LayoutInflater
							.from(SuperviseNotificationInforQuery4AqjdActivity.this.mContext);
					convertView = mInflater.inflate(
							R.layout.xlistview_supervise_infor_aqjd, null);

					holder.tv_check_book_persons = (TextView) convertView
							.findViewById(R.id.tv_check_book_persons);
					holder.tv_check_book_department = (TextView) convertView
							.findViewById(R.id.tv_check_book_department);
					holder.tv_check_book_submit_time = (TextView) convertView
							.findViewById(R.id.tv_check_book_submit_time);
					holder.tv_check_book_status = (TextView) convertView
							.findViewById(R.id.tv_check_book_status);
					holder.tv_check_book_description = (TextView) convertView
							.findViewById(R.id.tv_check_book_description);
					holder.tv_check_book_rectify_time = (TextView) convertView
							.findViewById(R.id.tv_check_book_rectify_time);
					holder.tv_check_book_rectify = (TextView) convertView
							.findViewById(R.id.tv_check_book_rectify);
					holder.tv_check_book_attachment = (TextView) convertView
							.findViewById(R.id.tv_check_book_attachment);
					holder.tv_number = (TextView) convertView
							.findViewById(R.id.tv_number);
					holder.tv_check_book_problem = (TextView) convertView
							.findViewById(R.id.tv_check_book_problem);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				final SuperviseNotification4Aqjd superviseNotification4Aqjd = superviseInfoList.get(position);
				
				// The ids are comma-separated and the count is the number of parts, so "3,7,9"
				// shows 3. A null value shows the label with no count.
				String numberArr = superviseNotification4Aqjd.getCheckProblemIds();
				if(numberArr != null){
					int number = numberArr.split(",").length;
					holder.tv_check_book_problem.setText("检查问题：" + number);
				}else{
					holder.tv_check_book_problem.setText("检查问题：");
				}
				

				if (superviseNotification4Aqjd.getNumber() != null
						&& !superviseNotification4Aqjd.getNumber().equals("")) {
					holder.tv_number.setVisibility(View.VISIBLE);
					int number = superviseNotification4Aqjd.getNumber();
					// Pads the number to five digits by prefixing zeros and keeping the last five
					// characters. For example, 42 gives "0000042", which becomes "00042"; a
					// six-digit 123456 keeps only "23456".
					String numberStr = "00000" + number;
					String numStr = numberStr.substring(
							numberStr.length() - 5, numberStr.length());
					holder.tv_number.setText("编号：甲局"
							+ superviseNotification4Aqjd.getProfession() + "监("
							+ superviseNotification4Aqjd.getYear() + ")第"
							+ numStr + "号");
				}else{
					holder.tv_number.setVisibility(View.GONE);
				}
				
				holder.tv_check_book_persons
						.setText("检查人："
								+ superviseNotification4Aqjd.getCheckPersonNames());
				holder.tv_check_book_department.setText("责任部门："
						+ superviseNotification4Aqjd.getAllName());
				holder.tv_check_book_submit_time
						.setText("提交时间："
								+ (superviseNotification4Aqjd.getSubmitTime() != null ? superviseNotification4Aqjd
										.getSubmitTime() : ""));
				
				// Because rows are recycled, every status branch sets the colour of all ten
				// fields; otherwise a reused row would keep the previous row's colours.
				String color = "#FF0066CC";
				switch (superviseNotification4Aqjd.getStatus()) {
				case 0:
					color = "#FF0066CC";
					holder.tv_check_book_status.setText("状态：待提交");
					holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
					holder.tv_check_book_department.setTextColor(Color.parseColor(color));
					holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_status.setTextColor(Color.parseColor(color));
					holder.tv_check_book_description.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
					holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
					holder.tv_number.setTextColor(Color.parseColor(color));
					holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
					break;
				case 1:
					color = "#FF0066CC";
					holder.tv_check_book_status.setText("状态：审批驳回");
					holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
					holder.tv_check_book_department.setTextColor(Color.parseColor(color));
					holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_status.setTextColor(Color.parseColor(color));
					holder.tv_check_book_description.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
					holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
					holder.tv_number.setTextColor(Color.parseColor(color));
					holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
					break;
				case 2:
					color = "#FF0066CC";
					holder.tv_check_book_status.setText("状态：安监室领导审批");
					holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
					holder.tv_check_book_department.setTextColor(Color.parseColor(color));
					holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_status.setTextColor(Color.parseColor(color));
					holder.tv_check_book_description.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
					holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
					holder.tv_number.setTextColor(Color.parseColor(color));
					holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
					break;
				// The deadline is the submit date plus rectifyDays, and resDays is the whole days
				// from nowDate to that deadline. A value of 0 or less is red, 1 to 2 is orange,
				// and anything else stays blue. For example, submitted 10 days ago with 11 rectify
				// days gives resDays 1, which is orange.
				case 3:
					holder.tv_check_book_status.setText("状态：待整改（审批通过）");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						// parse reads only the leading yyyy-MM-dd part of the text. If it throws
						// ParseException, color keeps the blue it was given at declaration.
						Date date = sdf.parse(superviseNotification4Aqjd.getSubmitTime());
						Calendar cl = Calendar.getInstance();
						cl.setTime(date);
						cl.add(Calendar.DATE, superviseNotification4Aqjd.getRectifyDays());
						int resDays = differentDaysByMillisecond(nowDate != null ? nowDate : new Date(), cl.getTime());
						color = "#FF0066CC";
						if(resDays > 0 && resDays <= 2){
							color = "#FF8247";
						} else if(resDays <= 0){
							color = "#ff0000";
						}else{
							color = "#FF0066CC";
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
					holder.tv_check_book_department.setTextColor(Color.parseColor(color));
					holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_status.setTextColor(Color.parseColor(color));
					holder.tv_check_book_description.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
					holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
					holder.tv_number.setTextColor(Color.parseColor(color));
					holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
					break;
				// The deadline colouring is the same as for status 3. The holder's view references
				// are then read again from convertView.
				case 4:
					holder.tv_check_book_status.setText("状态：整改驳回");
					SimpleDateFormat simpleDateFormatf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date date = simpleDateFormatf.parse(superviseNotification4Aqjd.getSubmitTime());
						Calendar cl = Calendar.getInstance();
						cl.setTime(date);
						cl.add(Calendar.DATE, superviseNotification4Aqjd.getRectifyDays());
						int resDays = differentDaysByMillisecond(nowDate != null ? nowDate : new Date(), cl.getTime());
						color = "#FF0066CC";
						if(resDays > 0 && resDays <= 2){
							color = "#FF8247";
						} else if(resDays <= 0){
							color = "#ff0000";
						}else{
							color = "#FF0066CC";
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
					holder.tv_check_book_department.setTextColor(Color.parseColor(color));
					holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_status.setTextColor(Color.parseColor(color));
					holder.tv_check_book_description.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
					holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
					holder.tv_number.setTextColor(Color.parseColor(color));
					holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
					
					holder.tv_check_book_persons = (TextView) convertView
							.findViewById(R.id.tv_check_book_persons);
					holder.tv_check_book_department = (TextView) convertView
							.findViewById(R.id.tv_check_book_department);
					holder.tv_check_book_submit_time = (TextView) convertView
							.findViewById(R.id.tv_check_book_submit_time);
					holder.tv_check_book_status = (TextView) convertView
							.findViewById(R.id.tv_check_book_status);
					holder.tv_check_book_description = (TextView) convertView
							.findViewById(R.id.tv_check_book_description);
					holder.tv_check_book_rectify_time = (TextView) convertView
							.findViewById(R.id.tv_check_book_rectify_time);
					holder.tv_check_book_rectify = (TextView) convertView
							.findViewById(R.id.tv_check_book_rectify);
					holder.tv_check_book_attachment = (TextView) convertView
							.findViewById(R.id.tv_check_book_attachment);
					holder.tv_number = (TextView) convertView
							.findViewById(R.id.tv_number);
					holder.tv_check_book_problem = (TextView) convertView
							.findViewById(R.id.tv_check_book_problem);
					break;
				case 5:
					color = "#FF0066CC";
					holder.tv_check_book_status.setText("状态：安全科处理");
					holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
					holder.tv_check_book_department.setTextColor(Color.parseColor(color));
					holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_status.setTextColor(Color.parseColor(color));
					holder.tv_check_book_description.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
					holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
					holder.tv_number.setTextColor(Color.parseColor(color));
					holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
					break;
				case 6:
					color = "#FF0066CC";
					holder.tv_check_book_status.setText("状态：站段领导审核");
					holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
					holder.tv_check_book_department.setTextColor(Color.parseColor(color));
					holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_status.setTextColor(Color.parseColor(color));
					holder.tv_check_book_description.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
					holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
					holder.tv_number.setTextColor(Color.parseColor(color));
					holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
					break;
				case 7:
					color = "#FF0066CC";
					holder.tv_check_book_status.setText("状态：待销号");
					holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
					holder.tv_check_book_department.setTextColor(Color.parseColor(color));
					holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_status.setTextColor(Color.parseColor(color));
					holder.tv_check_book_description.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
					holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
					holder.tv_number.setTextColor(Color.parseColor(color));
					holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
					break;
				case 8:
					color = "#FF0066CC";
					holder.tv_check_book_status.setText("状态：已销号");
					holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
					holder.tv_check_book_department.setTextColor(Color.parseColor(color));
					holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_status.setTextColor(Color.parseColor(color));
					holder.tv_check_book_description.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
					holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
					holder.tv_number.setTextColor(Color.parseColor(color));
					holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
					break;
				case 9:
					color = "#FF0066CC";
					holder.tv_check_book_status.setText("状态：已撤销");
					holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
					holder.tv_check_book_department.setTextColor(Color.parseColor(color));
					holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_status.setTextColor(Color.parseColor(color));
					holder.tv_check_book_description.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
					holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
					holder.tv_number.setTextColor(Color.parseColor(color));
					holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
					break;
				// Status values outside 0–9 are shown the same way as status 0.
				default:
					color = "#FF0066CC";
					holder.tv_check_book_status.setText("状态：待提交");
					holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
					holder.tv_check_book_department.setTextColor(Color.parseColor(color));
					holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_status.setTextColor(Color.parseColor(color));
					holder.tv_check_book_description.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
					holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
					holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
					holder.tv_number.setTextColor(Color.parseColor(color));
					holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
					break;
				}
				
				holder.tv_check_book_description.setText("问题描述："
						+ superviseNotification4Aqjd.getProblemDescription());
				holder.tv_check_book_rectify_time.setText("整改时限(天)："
						+ superviseNotification4Aqjd.getRectifyDays());
				holder.tv_check_book_rectify.setText("整改意见："
						+ superviseNotification4Aqjd.getRectifyOpinions());
				holder.tv_check_book_attachment
						.setText("附件："
								+ (superviseNotification4Aqjd.getFileName() != null ? superviseNotification4Aqjd
										.getFileName() : ""));
				
				// The listener is set again on each bind so it captures this position's item. The
				// item travels to the update screen as JSON, and request code 1 is what
				// onActivityResult checks.
				convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								SuperviseNotificationInforQuery4AqjdActivity.this.mContext,
								SuperviseNotificationInforUpdate4AqjdActivity.class);
						intent.putExtra("superviseNotification4Aqjd", new Gson()
								.toJson(superviseNotification4Aqjd));
						startActivityForResult(intent, 1);
					}});

				return convertView;
			}

		};
	}

	/**
	 * Shows the previous refresh time, then records the current time for the next pull. It resets
	 * to the first page and empties the list at once, then fetches.
	 */
	@Override
	public void onRefresh() {
		xlistview_key_item.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		start = 0;
		superviseInfoList = new ArrayList<SuperviseNotification4Aqjd>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	/**
	 * Normally advances one page, so start 0 becomes 20, and getData requests rows 20 onward to
	 * append.
	 */
	@Override
	public void onLoadMore() {
		if (istrue) {
			start = 0;
			superviseInfoList = new ArrayList<SuperviseNotification4Aqjd>();
			getData();
		} else {
			start += limit;
			getData();
		}
	}

	/**
	 * The list view's layout id differs from the field's name.
	 */
	private void initView() {
		xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_problem_item);

	}

	/**
	 * 获取服务器当前日期
	 */
	class GetCurrentDateThread extends Thread {

		/**
		 * The main-thread handler that receives the reply as message code 6.
		 */
		private Handler mHandler;

		public GetCurrentDateThread(Handler handler) {
			mHandler = handler;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			// Asks the server for its current date in yyyy-MM-dd, the same pattern the handler
			// parses with.
			stringMap.put("methodCode", "getCurrentDate");
			stringMap.put("format", "yyyy-MM-dd");
			paramsMap.put("code", "APP_CODE");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,
					paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what = 6;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Fetches one page of notifications and always posts either UPDATE_STATE with the JSON reply
	 * or -2 with an error string.
	 */
	class GetSuperviseInfoListThread extends Thread {

		private Handler mHandler;
		/**
		 * Copies of the activity's paging values, taken at construction so the request reflects
		 * the moment getData ran.
		 */
		private int start;
		private int limit;

		public GetSuperviseInfoListThread(Handler handler, int start, int limit) {
			mHandler = handler;
			this.start = start;
			this.limit = limit;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "getSuperviseNotificationList");
			// The idCard parameter is sent only when SystemConstant4Aqjd.person_map holds that
			// key.
			if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
				stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard")
						.toString());
			}
			// The page window sent to the server: start is the row offset and limit the row count.
			stringMap.put("start", start);
			stringMap.put("limit", limit);
			paramsMap.put("code", "APP_CODE");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,
					paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what = UPDATE_STATE;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = -2;
				message.obj = "服务器忙，请稍后...";
				mHandler.sendMessage(message);
			}
		}

	}
	
	/**
	 * Holds the row's TextViews and is stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	class Holder {
		TextView tv_check_book_description, 
				 tv_check_book_status,
				 tv_check_book_department, 
				 tv_check_book_persons,
				 tv_check_book_rectify_time, 
				 tv_check_book_submit_time,
				 tv_check_book_rectify, 
				 tv_check_book_attachment,
				 tv_number,
				 tv_check_book_problem;
	}

	/**
	 * Adds count days to a yyyy-MM-dd string through Calendar, so month and year rollover and
	 * negative counts are handled. An unparseable input returns an empty string.
	 */
	String getAfterDay(String startDay,int count)
	{SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	String after = "";
	try {
		Date date = simpleDateFormat.parse(startDay);
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		cl.add(Calendar.DATE, count);
		after = simpleDateFormat.format(cl.getTime());
	} catch (ParseException e) {
		e.printStackTrace();
	}
	return after;
	}
	public static int differentDaysByMillisecond(Date date1, Date date2) 
	{ 
		// Returns the whole days from date1 to date2, truncated toward zero by integer division:
		// 36 hours gives 1, minus 36 hours gives -1, and 23 hours gives 0. The divisor 86,400,000
		// fits in an int.
		int days = (int) ((date2.getTime() - date1.getTime()) / (1000*3600*24)); 
		return days; 
	}
	
}
