/*
 * Shows safety indicator entries as views built at run time from two server queries. init posts an
 * "infoType" query with this activity as the NetObserve, and finishTask turns each returned item
 * into a bold, numbered title with its body text. After its items, finishTask starts a second
 * query that reports through handler. The handler's code 19 appends day-count sentences whose
 * numbers continue from the last item number stored in indexXH. Both paths append to
 * safetyGoalLinearLayout, so entries appear in the order they are added.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTask;
import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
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

@SuppressLint("HandlerLeak")
public class MyRailwaySafetyGoalActivity extends BaseActivity implements DownloadTask.NetObserve{

	private Context mContext;
	private Handler handler;
	private LinearLayout safetyGoalLinearLayout;
	/**
	 * Number of the last entry shown. finishTask sets it from each item's XH, or to 0 when XH is
	 * not an integer. The handler then adds one per code-19 batch and one per later entry.
	 */
	public int indexXH=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_safety_goal);
		mContext=this;
		init();
		initTitle();

		// Created in onCreate, so it runs on the main thread. Codes -1 to -4 carry a String to
		// toast, and 19 carries JSON text of records with unitName, days, lastDay and type.
		handler = new Handler() {
			@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == -1 || msg.what == -2 || msg.what == -3|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

				} else if (msg.what == 19) {
					Object userData = msg.obj;
					// A null or empty payload is ignored, so no number is used and nothing is
					// added.
					if(userData!=null&&!"".equals(userData.toString())){
						try {
							JSONArray jsonArray =new JSONArray(userData.toString());
							// Steps past the last shown number before any entry is added; e.g.
							// with indexXH 3, the first record is numbered 4 and the second 5.
							// This runs even when the array is empty.
							indexXH++;
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject js = jsonArray.getJSONObject(j);
									String unitName;
									String days;
									String lastDay;
									String type;
									// A record missing any of the four fields is skipped. lastDay
									// is only required here and is never shown.
									try {
										unitName =js.getString("unitName");
										days =js.getString("days");
										lastDay = js.getString("lastDay");
										type =js.getString("type");
									} catch (Exception e) {
										continue;
									}
									try {
										Date lastDate = new Date();
										// The sentence shows the device's current date in
										// year-month-day form, not the lastDay field.
										SimpleDateFormat sdf1 = new SimpleDateFormat(
												"yyyy年MM月dd日");
										String dateNowStr = sdf1.format(lastDate);

										// each further entry gets the next consecutive number
										if (j > 0) {
											indexXH++;
										}
										LinearLayout llDynamic = new LinearLayout(mContext);
										LinearLayout.LayoutParams LinearLayoutParams = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										llDynamic.setOrientation(LinearLayout.VERTICAL);

										TextView tv1 = new TextView(mContext);
										// Type "ju" picks the sentence about class A accidents.
										// Any other value picks the one about class C and above;
										// both end with the day count.
										if(type.equals("ju")){
											tv1.setText(
													"\t\t\t"+indexXH+ "、"+"截止"+dateNowStr+","+unitName+"实现无责任一般A类事故" +
															days + "天。");
										}else {
											tv1.setText(
													"\t\t\t"+indexXH+ "、"+"截止"+dateNowStr+","+unitName+"实现无责任一般C类及以上事故" +
															days + "天。");
										}

										tv1.setTextColor(Color.argb(255, 0, 0,
												255));
										tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
										tv1.setLineSpacing(2f, 1.3f);
										SpannableStringBuilder builder = new SpannableStringBuilder(
												tv1.getText());
										SpannableStringBuilder ssb = new SpannableStringBuilder(
												tv1.getText());
										// Bolds the full text. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
										// span from growing if text is later inserted at either
										// end.
										ssb.setSpan(
												new StyleSpan(
														android.graphics.Typeface.BOLD),
												0, tv1.getText().length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										tv1.setText(ssb);
										tv1.setMovementMethod(LinkMovementMethod
												.getInstance());
										tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
										tv1.setLineSpacing(2f, 1.3f);

										LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										// setMargins takes pixels, unlike the 16dp text size.
										textViewParams.setMargins(10, 10, 10, 10);

										llDynamic.addView(tv1, textViewParams);
										// Each entry gets its own vertical wrapper, the same
										// layout finishTask uses for its items.
										safetyGoalLinearLayout.addView(llDynamic,LinearLayoutParams);
									} catch (Exception e) {
									}
								}
							}
						} catch (JSONException e) {
							// Malformed JSON drops the whole batch. The constructor throws before
							// indexXH is incremented, so the count stays unchanged.
							e.printStackTrace();
						}
					}
				}
			}
		};
	}

	/**
	 * Sets the title text and background, and makes the back icon and text close the activity
	 * through backOnClickListener.
	 */
	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(getResources().getString(R.string.railway_safety_indicator)).setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyRailwaySafetyGoalActivity.this.finish();
		}
	};



	/**
	 * Looks up the container before any entries are added. It then starts the first query on a
	 * DownloadThread, passing this activity as the NetObserve whose callback is finishTask.
	 */
	private void init() {
		safetyGoalLinearLayout = initLinearLayout(this,R.id.safetyGoalLinearLayout);
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("infoType","安全指标"));
		// Writes the endpoint into the shared SystemConstant field, built as serverPath plus the
		// relative path, before the thread reads it.
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath
				+ "/mobile/queryPublicInfo.do";
		DownloadThread downloadModuleDynamicInforThread = new DownloadThread(
				handler, nameValuePairList,
				SystemConstant.DownloadModuleDynamicInfor, this);
		downloadModuleDynamicInforThread.start();

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void finishTask(Object userData) {
		try {
			// A null or empty response adds nothing and also skips the second query.
			if (userData != null && !"".equals(userData.toString())) {
				JSONArray jsonArray = new JSONArray(userData.toString());
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject js = jsonArray.getJSONObject(j);
					LinearLayout llDynamic = new LinearLayout(mContext);
					LinearLayout.LayoutParams LinearLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					llDynamic.setOrientation(LinearLayout.VERTICAL);

					TextView tv1 = new TextView(mContext);
					// getString throws when XH, TM or NR is missing. The outer catch then ends the
					// loop at that item and skips the second query below.
					tv1.setText("\t\t\t"+js.getString("XH") + "、"
							+ js.getString("TM"));
					tv1.setTextColor(Color.argb(255, 0, 0, 255));
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					tv1.setLineSpacing(2f, 1.3f);
					SpannableStringBuilder builder = new SpannableStringBuilder(
							tv1.getText());
					SpannableStringBuilder ssb = new SpannableStringBuilder(
							tv1.getText());
					ssb.setSpan(
							new StyleSpan(android.graphics.Typeface.BOLD), 0,
							tv1.getText().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv1.setText(ssb);
					tv1.setMovementMethod(LinkMovementMethod.getInstance());
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					tv1.setLineSpacing(2f, 1.3f);
					// Selectable text lets the reader copy the entry.
					tv1.setTextIsSelectable(true);

					LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					textViewParams.setMargins(10, 10, 10, 10);

					llDynamic.addView(tv1, textViewParams);

					TextView tv2 = new TextView(mContext);
					tv2.setText("\t\t\t"+js.getString("NR"));
					tv2.setTextColor(Color.argb(255, 0, 0, 255));
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					tv2.setLineSpacing(2f, 1.2f);
					tv2.setTextIsSelectable(true);

					// The same textViewParams serve the body, so title and body share the 10px
					// margins.
					llDynamic.addView(tv2, textViewParams);
					safetyGoalLinearLayout.addView(llDynamic,LinearLayoutParams);


					try {
						// Stores the item number so the later sentences continue it; e.g. XH "7"
						// leaves 7 and the next sentence is numbered 8. A non-numeric XH resets it
						// to 0, so numbering restarts at 1.
						indexXH = Integer.parseInt(js.getString("XH"));
					} catch (Exception e) {
						indexXH=0;
					}

				}
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				SystemConstant.QuerySafeDay = SystemConstant.serverPath
						+ "/mobile/querySafeDay.do";
				// Started only after every item is added, so the handler's sentences go below
				// them.
				initDownload(handler,nameValuePairList,SystemConstant.QuerySafeDay);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a DownloadThread for urlString. Its observer is a DownloadTaskNetObserve built on the
	 * given handler, not this activity.
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString){
		DownloadThread postDownloadThread = new DownloadThread(
				downloadhandler,nameValuePairList,urlString, new DownloadTaskNetObserve(downloadhandler));
		postDownloadThread.start();
	}


}
