/*
 * Shows a screen of eighteen transport figures for one chosen day and reloads them from a remote
 * query whenever the day changes. onCreate builds a main-thread Handler, then initTitle sets up
 * the header, and init binds the date label and the figure views before initData sends the first
 * request, for yesterday. Each request goes through initDownload, which starts a DownloadThread
 * and shows a shared progress dialog. The handler dismisses that dialog on every message and, for
 * code 19, copies JSON fields into the matching views. Confirming a date in the wheel dialog
 * updates the label and sends the same request for that date.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.example.widget.SelectBirthday;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 铁路运输管理
 */
@SuppressLint("HandlerLeak")
public class MyRaiwayTransManaToActivity extends BaseActivity {
	/**
	 * Closes this screen; initTitle attaches it to the title bar's left text or image.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyRaiwayTransManaToActivity.this.finish();
		}
	};
	/**
	 * Null whenever no loading dialog exists; startProgressDialog creates it lazily, and
	 * stopProgressDialog dismisses and clears it, so each load after a dismissal builds a fresh
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	private TextView y_datetime;
	// 选择日期的控件
	SelectBirthday birth;
	private Context mContext;

	/**
	 * Eighteen result views in six groups; in each group the y_, m_ and d_ views take the JSON
	 * values whose keys end in _Y, _M and _D, as handleMessage maps them.
	 */
	private TextView y_zhzhuan;
	private TextView y_cargo;
	private TextView y_passen;
	private TextView y_income;
	private TextView y_train;
	private TextView y_zzsj;
	private TextView m_zhzhuan;
	private TextView m_cargo;
	private TextView m_passen;
	private TextView m_income;
	private TextView m_train;
	private TextView m_zzsj;
	private TextView d_zhzhuan;
	private TextView d_cargo;
	private TextView d_passen;
	private TextView d_income;
	private TextView d_train;
	private TextView d_zzsj;
	/**
	 * Receives the download results; it is created in onCreate before init runs, because the first
	 * initDownload call in initData passes it on.
	 */
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_trans_mana_to);
		mContext=this;
		// A no-argument Handler binds to the looper of the thread running onCreate, which is the
		// main thread, so handleMessage may touch the views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every message code, including codes no branch below handles, so one
				// reply always ends the loading dialog.
				MyRaiwayTransManaToActivity.this.stopProgressDialog();
				// Codes -1 through -4 carry a ready error string in obj, which is shown as a short
				// toast; the figure views keep their old values.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String error = (String) msg.obj;
					Toast.makeText(MyRaiwayTransManaToActivity.this.mContext, error,
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(MyRaiwayTransManaToActivity.this.mContext, "登录成功",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					// Code 19 carries the response body; an empty body leaves every view
					// unchanged.
					Object userData = msg.obj;
					if (userData.toString() != null
							&& !"".equals(userData.toString())) {
						try {
							// Text that is not a JSON object throws JSONException here, which the
							// outer catch logs, so no view is updated.
							JSONObject getObject = new JSONObject(userData
									.toString());

							// Each key has its own try, so a missing or unreadable key skips only
							// that view while the other seventeen still update; a skipped view
							// keeps the text from the previous load.
							try {
								if (getObject.getString("HSZZ_Y") != null) {
									y_zhzhuan.setText(getObject
											.getString("HSZZ_Y"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("HSZZ_M") != null) {
									m_zhzhuan.setText(getObject
											.getString("HSZZ_M"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("HSZZ_D") != null) {
									d_zhzhuan.setText(getObject
											.getString("HSZZ_D"));
								}
							} catch (Exception e) {
							}

							try {
								if (getObject.getString("HWFS_Y") != null) {
									y_cargo.setText(getObject
											.getString("HWFS_Y"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("HWFS_M") != null) {
									m_cargo.setText(getObject
											.getString("HWFS_M"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("HWFS_D") != null) {
									d_cargo.setText(getObject
											.getString("HWFS_D"));
								}
							} catch (Exception e) {
							}

							try {
								if (getObject.getString("LKFS_Y") != null) {
									y_passen.setText(getObject
											.getString("LKFS_Y"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("LKFS_M") != null) {
									m_passen.setText(getObject
											.getString("LKFS_M"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("LKFS_D") != null) {
									d_passen.setText(getObject
											.getString("LKFS_D"));
								}
							} catch (Exception e) {
							}

							try {
								if (getObject.getString("YSSR_Y") != null) {
									y_income.setText(getObject
											.getString("YSSR_Y"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("YSSR_M") != null) {
									m_income.setText(getObject
											.getString("YSSR_M"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("YSSR_D") != null) {
									d_income.setText(getObject
											.getString("YSSR_D"));
								}
							} catch (Exception e) {
							}

							try {
								if (getObject.getString("ZCSL_Y") != null) {
									y_train.setText(getObject
											.getString("ZCSL_Y"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("ZCSL_M") != null) {
									m_train.setText(getObject
											.getString("ZCSL_M"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("ZCSL_D") != null) {
									d_train.setText(getObject
											.getString("ZCSL_D"));
								}
							} catch (Exception e) {
							}

							try {
								if (getObject.getString("ZZSJ_Y") != null) {
									y_zzsj.setText(getObject.getString("ZZSJ_Y"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("ZZSJ_M") != null) {
									m_zzsj.setText(getObject.getString("ZZSJ_M"));
								}
							} catch (Exception e) {
							}
							try {
								if (getObject.getString("ZZSJ_D") != null) {
									d_zzsj.setText(getObject.getString("ZZSJ_D"));
								}
							} catch (Exception e) {
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		initTitle();
		init();

	}

	/**
	 * The header text comes from string resources, and the left control finishes the activity
	 * through backOnClickListener.
	 */
	private void initTitle() {

		// 导入通用标题
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.year_indicator))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	@SuppressLint("ResourceAsColor")
	private void init() {

		// 初始化日期选择控件
		y_datetime = (TextView) findViewById(R.id.y_datetime);
		y_datetime.setTextColor(R.color.red);
		// Each tap builds a new wheel picker and dialog; nothing is reused between taps.
		y_datetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater
						.from(MyRaiwayTransManaToActivity.this.mContext);
				@SuppressLint("InflateParams")
				View timepickerview = inflater.inflate(R.layout.timepicker,
						null);
				ScreenInfo screenInfo = new ScreenInfo(
						MyRaiwayTransManaToActivity.this);
				final WheelMain wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
				Date date = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				// The picker opens on the date the label shows, which starts as yesterday, the same
				// default that initData requests. The label changes only when a date is confirmed.
				cal.add(Calendar.DATE, -1);
				String dateString = sdf.format(cal.getTime());
				String dateString1 = sdf1.format(cal.getTime());
				try {
					// If the label text does not parse as yyyy-MM-dd, the exception is only logged
					// and the calendar keeps yesterday.
					cal.setTime(sdf.parse(y_datetime.getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				int year = cal.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so January reaches initDateTimePicker as 0.
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				wheelMain.initDateTimePicker(year, month, day);
				AlertDialog dialog = new AlertDialog.Builder(
						MyRaiwayTransManaToActivity.this.mContext)
						.setTitle("选择日期")
						.setView(timepickerview)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd");
											SimpleDateFormat sdf1 = new SimpleDateFormat(
													"yyyyMMdd");
											// Parsing before setText means an unparsable wheel
											// value leaves the label unchanged and sends no
											// request.
											Date date = sdf.parse(wheelMain
													.getTime());
											String dateString1 = sdf1
													.format(date);
											// The label shows the wheel text as given, while the
											// request gets the same day reformatted without
											// dashes, matching the dateStr format that initData
											// uses.
											y_datetime.setText(wheelMain
													.getTime());
											List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
											nameValuePairList
													.add(new BasicNameValuePair(
															"dateStr",
															dateString1));
											// Uses the same handler and query as initData, so the
											// reply fills the same views.
											initDownload(handler,
													nameValuePairList,
													"http://203.0.113.10:8787/mobile/queryTransportTotleInfo.do");
										} catch (ParseException e) {
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();

				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// An alpha of 1.0 makes the dialog window fully opaque.
				lp.alpha = 1.0f;
				window.setAttributes(lp);
				dialog.show();
			}
		});

		y_zhzhuan = (TextView) findViewById(R.id.y_zhzhuan);
		m_zhzhuan = (TextView) findViewById(R.id.m_zhzhuan);
		d_zhzhuan = (TextView) findViewById(R.id.d_zhzhuan);
		y_cargo = (TextView) findViewById(R.id.y_cargo);
		m_cargo = (TextView) findViewById(R.id.m_cargo);
		d_cargo = (TextView) findViewById(R.id.d_cargo);
		y_passen = (TextView) findViewById(R.id.y_passen);
		m_passen = (TextView) findViewById(R.id.m_passen);
		d_passen = (TextView) findViewById(R.id.d_passen);
		y_income = (TextView) findViewById(R.id.y_income);
		m_income = (TextView) findViewById(R.id.m_income);
		d_income = (TextView) findViewById(R.id.d_income);
		y_train = (TextView) findViewById(R.id.y_train);
		m_train = (TextView) findViewById(R.id.m_train);
		d_train = (TextView) findViewById(R.id.d_train);
		y_zzsj = (TextView) findViewById(R.id.y_zzsj);
		m_zzsj = (TextView) findViewById(R.id.m_zzsj);
		d_zzsj = (TextView) findViewById(R.id.d_zzsj);
		// Runs last in init, after every view has been found, because the reply handler writes to
		// those views.
		initData();
	}

	@SuppressLint("SimpleDateFormat")
	public void initData() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The day is subtracted through Calendar, so on the first of a month it rolls back to the
		// last day of the previous month, and likewise across a year boundary.
		cal.add(Calendar.DATE, -1);
		String dateString = sdf.format(cal.getTime());
		String dateString1 = sdf1.format(cal.getTime());
		// The label gets the dashed form, and the dateStr parameter gets the eight-digit form of
		// the same day.
		y_datetime.setText(dateString);
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("dateStr", dateString1));
		initDownload(handler, nameValuePairList,
				"http://203.0.113.10:8787/mobile/queryTransportTotleInfo.do");

	}

	/**
	 * 启动下载线程并显示加载框
	 */
	public void
	initDownload(
			Handler downloadhandler, List<NameValuePair> nameValuePairList,
			String urlString) {
		// The same handler goes to both the thread and its DownloadTaskNetObserve. Messages sent
		// to it are handled on the main thread only after this call returns, so the dialog is
		// already showing when a reply dismisses it.
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
		startProgressDialog();
	}

	/**
	 * 显示Progress
	 */
	private void startProgressDialog() {
		// If a dialog already exists, as when a second load starts before the first replies, it is
		// shown again rather than replaced. The first reply then dismisses it, and when the second
		// reply arrives, stopProgressDialog finds null and does nothing.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 隐藏ProgressDialog
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes the next startProgressDialog create a new dialog
			// instead of reshowing a dismissed one.
			progressDialog = null;
		}
	}
}
