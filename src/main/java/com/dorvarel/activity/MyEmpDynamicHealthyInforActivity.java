/*
 * Shows a person's basic health records and lets the user open each record's questionnaire or its
 * assessment report PDF. onCreate requests the record list by id card, and finishTask turns the
 * JSON array reply into one row per record. Tapping a row's report link posts a report query, and
 * handler treats message 19 as its reply. A PDF URL in that reply is opened from local storage, or
 * shown as progress on an existing download thread, or fetched after a server ping. In that last
 * case pingHandler stores the agency server path and startReadyDownload starts a
 * GetFileFromServerThread, whose message 5 opens the finished file in MuPDFActivity.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTask;
import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.dyr.custom.CustomDialog;
import com.employee.element.BasicHealthInfor;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyEmpDynamicHealthyInforActivity extends BaseActivity implements DownloadTask.NetObserve
{
	/**
	 * Static, so the current download thread and the list of active downloads outlive this
	 * activity instance; a new instance checks DownloadFileList before starting a second thread
	 * for the same file.
	 */
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	
	private LinearLayout dynamicInforLinearLayout;
	private LayoutInflater inflater;
	private Context mContext;
	private Handler handler;
	private Handler pingHandler;
	
	/**
	 * urlString is the full proxy request, fileName the last path segment of the report URL, and
	 * url that report URL percent-encoded.
	 */
	private String urlString;
	private String fileName;
	private String url;
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/" + "InformationSystem/download"); // 获取下载的pdf的路径
	/**
	 * Cleared before each ping and set by the first ping reply, so at most one download starts per
	 * ping even if several replies arrive.
	 */
	private boolean isDispose1 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_dynamic_com_infor);
		mContext = this;
		initTitle();
		inflater = LayoutInflater.from(this);
		init();
		// Every message first dismisses the loading dialog; codes -1 to -4 carry an error text in
		// msg.obj to show as a toast.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4)
				{
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				}
				else if (msg.what == 1)
				{
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}
				// 下载完成
				if (msg.what == 5)
				{
					// msg.obj carries the local file path; the thread in completeThread leaves the
					// active list, and the file opens only if it is on disk.
					DownloadFileList.remove(completeThread);
					String pdfPath = (String) msg.obj;
					File fileString = new File(pdfPath);
					if (fileString.exists())
					{
						Uri uri = Uri.parse(pdfPath);
						Intent intent = new Intent(mContext,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);
					}
				}
				// 健康报告查询结果
				else if (msg.what == 19)
				{
					Object getReportArrays = msg.obj;
					// Null or empty replies are ignored.
					if (getReportArrays != null && !"".equals(getReportArrays.toString()))
					{
						try
						{
							JSONObject probjectData1 = new JSONObject(getReportArrays.toString());
							try
							{
								// A missing msg key makes getString throw, which reaches the catch
								// below and shows the same waiting dialog as an empty msg.
								if(probjectData1.getString("msg") != null && probjectData1.getString("msg").length() > 0){
									String urlPdf = probjectData1.getString("msg");
									// Example: a URL ending in "/reports/123.pdf" gives fileName
									// "123.pdf"; the whole URL is encoded, so "/" becomes %2F and
									// ":" %3A, because it travels as a single query parameter to
									// the proxy.
									String[] name = urlPdf.toString().split("/");
									fileName = name[name.length - 1].replace(
											"/", "");
									try
									{
										url = URLEncoder.encode(urlPdf, "utf-8");
									}
									catch (UnsupportedEncodingException e)
									{
										e.printStackTrace();
									}
									// The extension check ignores case, so .pdf and .PDF both
									// match; any other URL is dropped without feedback.
									if (urlPdf.toUpperCase().endsWith(("PDF")))
									{
										File fileString = new File(directory, fileName);
										boolean flag = false;// 标识符
										// A running thread for the same target file shows its
										// progress instead of a second download starting.
										for (int j = 0; j < DownloadFileList.size(); j++)
										{
											if (DownloadFileList.get(j).getFile()
													.equals(fileString))
											{
												DownloadFileList.get(j).startProgress();
												flag = true;
												break;
											}
										}
										if (!flag)
										{
											// Only a missing file triggers a ping; the download
											// itself is started from pingHandler once the ping
											// replies.
											if (!fileString.exists())
											{
												isDispose1 = false;
												PingServerTask ping = new PingServerTask(pingHandler);
												ping.pingServer();
											}
											else
											{
												Uri uri = Uri.parse(fileString
														.getPath());
												Intent intent = new Intent(
														mContext, MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(uri); 
												startActivity(intent);
											}
										}
									}
								}else{
									// 弹出提示对话框
									CustomDialog.Builder builder = new CustomDialog.Builder(
											mContext);
									builder.setMessage("健康评估需要专业机构统一实施,请耐心等待.");
									builder.setTitle("温馨提示");
									builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog,int which)
										{
											dialog.dismiss();
										}
									});
									builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog,int which)
										{
											dialog.dismiss();
										}
									});
									builder.create().show();
								}
							}
							catch (Exception e)
							{
								// 弹出提示对话框
								CustomDialog.Builder builder = new CustomDialog.Builder(
										mContext);
								builder.setMessage("健康评估需要专业机构统一实施,请耐心等待.");
								builder.setTitle("温馨提示");
								builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,int which)
									{
										dialog.dismiss();
									}
								});
								builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,int which)
									{
										dialog.dismiss();
									}
								});
								builder.create().show();
							}
						}
						catch (Exception e)
						{
							
						}
					}
				}
			
			}
		};
		// Takes the agency server path from msg.obj, stores it globally and starts the download;
		// url and fileName must already be set by message 19.
		pingHandler = new Handler(){
			
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (!isDispose1)
				{
					isDispose1 = true ;
					SystemConstant.agencyServerPath = (String)msg.obj;
					startReadyDownload();
				}
			}
		};

	}
	
	public void startReadyDownload()
	{
		// Overwrites the global DownloadFile prefix; with server path P and encoded url u the
		// request becomes P/file/proxy.do?url=u.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + url;
		downloadThread = new GetFileFromServerThread(mContext, urlString,fileName, url, handler, completeThread, DownloadFileList);
		downloadThread.start();
		// Registered so a repeat tap on the same report finds this thread instead of starting
		// another.
		DownloadFileList.add(downloadThread);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			finish();
		}
	};

	private void initTitle()
	{
		new TopTitle(this).setMiddleTitleText(
				getResources().getString(R.string.healthy_evaluate))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private CustomProgressDialog progressDialog = null;

	/**
	 * Requests the record list; the id card falls back to personCard when EM_IDCARD is null.
	 * Passing this as the observer routes the reply to finishTask rather than to handler.
	 */
	private void init()
	{
		dynamicInforLinearLayout = initLinearLayout(this, R.id.dynamicInforLinearLayout);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("idCard",SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
				: SystemConstant.person.EM_IDCARD));
		SystemConstant.QueryBaseHealthyInfo = SystemConstant.serverPath+ "/mobile/queryHealthyInfoBase.do";
		new DownloadThread(handler, nameValuePair,SystemConstant.QueryBaseHealthyInfo, this).start();
		startProgressDialog();
	}
	
	/**
	 * Each array element becomes one row; an element that fails to parse or bind is skipped and
	 * the rest still show. A body that is not a JSON array only prints the stack trace.
	 */
	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	@Override
	public void finishTask(Object taskResultObj)
	{
		stopProgressDialog();
		if (taskResultObj != null && !"".equals(taskResultObj.toString()))
		{
			try
			{
				JSONArray getArrayJson = new JSONArray(taskResultObj.toString());
				for (int i = 0; i < getArrayJson.length(); i++)
				{
					// Final so each row's click listeners keep their own record.
					final BasicHealthInfor bhi;
					try
					{
						bhi = new Gson().fromJson(getArrayJson.getString(i),BasicHealthInfor.class);
						View view = inflater.inflate(R.layout.basic_healthy_infor, null);
						LinearLayout lineInforLinearLayout = (LinearLayout) view.findViewById(R.id.lineInforLinearLayout);
						TextView text_report_time = (TextView) lineInforLinearLayout.findViewById(R.id.text_report_time);
						TextView text_unit = (TextView) lineInforLinearLayout.findViewById(R.id.text_unit);
						TextView text_group_no = (TextView) lineInforLinearLayout.findViewById(R.id.text_group_no);
						TextView text_customer_name = (TextView) lineInforLinearLayout.findViewById(R.id.text_customer_name);
						TextView text_customer_no = (TextView) lineInforLinearLayout.findViewById(R.id.text_customer_no);
						TextView text_gender = (TextView) lineInforLinearLayout.findViewById(R.id.text_gender);
						TextView text_birthday = (TextView) lineInforLinearLayout.findViewById(R.id.text_birthday);
						TextView text_age = (TextView) lineInforLinearLayout.findViewById(R.id.text_age);
						TextView text_evaluate = (TextView) lineInforLinearLayout.findViewById(R.id.text_evaluate);
						TextView text_report = (TextView) lineInforLinearLayout.findViewById(R.id.text_report);
						text_report_time.setText(bhi.getREPORT_TIME());
						text_unit.setText(bhi.getUNIT());
						text_group_no.setText(bhi.getGROUP_NO());
						text_customer_name.setText(bhi.getCUSTOMER_NAME());
						text_customer_no.setText(bhi.getCUSTOMER_NO());
						// "1" shows male text; any other value shows female text, and a null
						// gender throws and skips the row.
						text_gender.setText(bhi.getGENDER().equals("1") ? "男" : "女");
						text_birthday.setText(bhi.getBIRTHDAY());
						text_age.setText(bhi.getAGE());
						text_evaluate.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Opens the questionnaire for this row's report number.
								Intent intentQuestion = new Intent(mContext,QuestionnaireInformationActivity.class);
								intentQuestion.setAction(Intent.ACTION_VIEW);
								intentQuestion.putExtra("reportNo", bhi.getREPORT_NO());
								startActivity(intentQuestion);
							}
						});
						text_report.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
								nameValuePair.add(new BasicNameValuePair("idCard",SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard: SystemConstant.person.EM_IDCARD));
								// The report query needs both the id card and this row's report
								// number.
								nameValuePair.add(new BasicNameValuePair("reportId", bhi.getREPORT_NO()));
								SystemConstant.QueryHealthyAskGeneralInfo = SystemConstant.serverPath+ "/mobile/getHealthyAskGeneral.do";
								initDownload(handler, nameValuePair,SystemConstant.QueryHealthyAskGeneralInfo);
							}
						});
						dynamicInforLinearLayout.addView(lineInforLinearLayout);
					}
					catch (Exception e)
					{

					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike init, wraps downloadhandler in DownloadTaskNetObserve, so the reply goes through that
	 * handler rather than finishTask; the loading dialog stays until the handler's next message.
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePair, String url)
	{
		new DownloadThread(downloadhandler, nameValuePair, url, new DownloadTaskNetObserve(downloadhandler)).start();
		startProgressDialog();
	}

	/**
	 * Reuses the dialog while the field is set; stopProgressDialog nulls it, so each later call
	 * builds a new one.
	 */
	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog()
	{
		// Does nothing when no dialog is held, so calling it on every message is harmless.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
