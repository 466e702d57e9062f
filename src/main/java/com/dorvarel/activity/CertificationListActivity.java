/*
 * Shows a pull-to-refresh list of certificates fetched from the server's queryCredentialsList
 * endpoint. getData starts a DownloadThread that reports to the main-thread handler, and case 19
 * there parses a JSON array with Gson into queryCertificateMessageList. The anonymous BaseAdapter
 * reads that list for every row. Pull-down and pull-up both repeat the same request with no
 * parameters, so a non-empty reply replaces the whole list rather than adding a page. Each row
 * reformats three dates and derives a short status label, coloured red when it reads 已过期.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.element.CertificateMessage;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.xlistview.XListView;
import com.dorvarel.xlistview.XListView.IXListViewListener;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class CertificationListActivity extends BaseActivity implements IXListViewListener {
	Context context;
	XListView xlistview_important_news;
	private BaseAdapter baseAdapter;
	private Handler handler;
	private Context mContext;
	private String strtime = "";
	/**
	 * The adapter reads this field on every call, and it is reassigned rather than cleared when
	 * new data arrives, so the adapter always sees whichever list the field currently holds.
	 */
	ArrayList<CertificateMessage> queryCertificateMessageList = new ArrayList<CertificateMessage>();
	public static GetFileFromServerThread downloadThread = null;		//文件下载线程
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread completeThread;				//完成后的文件下载线程
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/download"); //要保存到的文件目录

	private OnClickListener backOnClickListener =new OnClickListener(){			//返回事件
		@Override
		public void onClick(View v) {
				finish();
		}
	};
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge);

		mContext = this;
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}else if (msg.what == 19){
					Object str = msg.obj;//子线程获得的数据
					try {
						// A null or empty reply keeps the current list but still reaches the two
						// stop calls below.
						if(str==null||"".equals(str.toString())){
						}else{
							JSONArray getJSONArray = new JSONArray(str.toString());
							if(getJSONArray!=null&&getJSONArray.length()>0){
								// A fresh list is built only for a non-empty array, so an empty
								// array "[]" leaves the previous rows visible.
								queryCertificateMessageList = new ArrayList<CertificateMessage>();
								//反序列化
								for(int i=0;i<getJSONArray.length();i++){
									Gson gson = new Gson();
									CertificateMessage qnm=  gson.fromJson(getJSONArray.get(i).toString(), CertificateMessage.class);
									queryCertificateMessageList.add(qnm);	
								}
								baseAdapter.notifyDataSetChanged();
							}
						}
						// Stops whichever indicator the gesture started. A JSONException skips
						// both calls, because they sit inside the try.
						xlistview_important_news.stopRefresh();
						xlistview_important_news.stopLoadMore();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		initTitle();
		init();
	}
	private void initTitle() {		//初始化头部
		new TopTitle(this).setMiddleTitleText("证书管理")
		.setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	//初始化listView
	private void init() {
		xlistview_important_news = initXListView(this, R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		// Makes the adapter start empty; the first reply to getData later swaps in a new list.
		queryCertificateMessageList=new ArrayList<CertificateMessage>();
		getData();
	}
	//初始化列表适配器
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return queryCertificateMessageList.size();
			}

			@Override
			public Object getItem(int position) {
				return queryCertificateMessageList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			@SuppressLint("SimpleDateFormat")
			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				// A new row view is inflated on every call and convertView is ignored, so no view
				// state carries over between rows.
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				View view = mInflater.inflate(R.layout.xlistview_certification, null);
				TextView tv_fsrq = (TextView)view.findViewById(R.id.tv_fsrq);//复审日期
				TextView tv_jsrq = (TextView)view.findViewById(R.id.tv_jsrq);//结束日期
				TextView tv_qsrq = (TextView)view.findViewById(R.id.tv_qsrq);//发证日期
				TextView tv_status = (TextView)view.findViewById(R.id.tv_status);//状态
				TextView tv_type = (TextView)view.findViewById(R.id.tv_type);//证书类型
				TextView tv_zsbh = (TextView)view.findViewById(R.id.tv_zsbh);//证书编号
				TextView tv_zsmc = (TextView)view.findViewById(R.id.tv_zsmc);//证书名称
				//各时间日期格式处理
				SimpleDateFormat sdf = new  SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
				SimpleDateFormat sdf1 = new  SimpleDateFormat("yyyy-MM-dd");
				
				String fsrq = queryCertificateMessageList.get(position).getFSRQ();
				String jsrq = queryCertificateMessageList.get(position).getJSRQ();
				String qsrq = queryCertificateMessageList.get(position).getQSRQ();
				// Each of the three parses is separate; on any failure, including a null value,
				// the original string is kept and shown unchanged.
				try {
					Date da = sdf.parse(fsrq);
					fsrq = sdf1.format(da);
				} catch (Exception e) {
				}
				try {
					Date da = sdf.parse(jsrq);
					jsrq = sdf1.format(da);
				} catch (Exception e) {
				}
				try {
					Date da = sdf.parse(qsrq);
					qsrq = sdf1.format(da);
				} catch (Exception e) {
				}
				
				
				// With no review date, the first-issue date qsrq is shown under the review label
				// instead.
				if(fsrq!=null){
					tv_fsrq.setText("复审日期："+fsrq);
				}else{
					tv_fsrq.setText("复审日期："+qsrq);
				}
				
				tv_jsrq.setText("结束日期："+jsrq);
				tv_qsrq.setText("初次取证日期："+qsrq);
				String status = queryCertificateMessageList.get(position).getSTATUS();
				String status_name = queryCertificateMessageList.get(position).getSTATUS_NAME();
				// This pulls the label out of STATUS_NAME. The label starts two characters after
				// the code and ends at the first space after it. For example, with status "1" and name
				// "1:已过期 x", the result is "已过期". With no space after the code, it runs to the end.
				if(status_name.contains(status)){
					// The clamp keeps statusIndex+2 inside the string. For status "1" and name
					// "A1", indexOf gives 1 but the clamp gives 0, so the search starts at 2 and
					// finds no space. The label then becomes the empty string.
					int statusIndex = Math.min(status_name.indexOf(status), status_name.length() - 2);
					int spaceIndex = status_name.indexOf(" ", statusIndex+2);
					if(spaceIndex < 0) spaceIndex = status_name.length();
					status = status_name.substring(statusIndex+2, spaceIndex);
				}
				// The comparison runs after extraction, so only a label exactly equal to 已过期 is
				// red and every other value uses link_color; if the name did not contain the code,
				// the raw STATUS is compared.
				if(status.equals("已过期")){
					tv_status.setTextColor(getResources().getColor(R.color.red));
				}else{
					tv_status.setTextColor(getResources().getColor(R.color.link_color));
				}
				tv_status.setText("状态："+status);
				tv_type.setText("证书类型："+queryCertificateMessageList.get(position).getTYPE_NAME());
				tv_zsbh.setText("证书编号："+queryCertificateMessageList.get(position).getZSBH());
				tv_zsmc.setText("证书名称："+queryCertificateMessageList.get(position).getZSMC());
				return view;
			}
		};
	}
	/**
	 * 获取数据
	 * */
	private void getData() {
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// The URL is rebuilt from serverPath on every call and sent with an empty parameter list.
		SystemConstant.QueryCredentialsList = SystemConstant.serverPath+"/mobile/queryCredentialsList.do";
	    DownloadThread downloadThread = new DownloadThread(handler, nameValuePairList , SystemConstant.QueryCredentialsList , new DownloadTaskNetObserve(handler));
	    downloadThread.start();
	}
	//下拉刷新
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// Shows the previous refresh time before recording the new one, so the header reports when
		// the last refresh happened; the first pull shows an empty string.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);
		getData();
	}
	//上拉加载时
	@Override
	public void onLoadMore() {
		// No page or offset is sent, so loading more repeats the full query.
		getData();
	}
	
	/**
	 * 设置操作日志信息
	 * @param operatorType 日志模块名称
	 * @param typeId  审计模块的唯一ID号
	 * @param operatorContent 操作的唯一标识
	 * */
	public ArrayList<NameValuePair> setLogInfo(String operatorType,String operatorContent,String typeId){
		// Arguments map by position to operatorType, operatorContent and typeId in that order, and
		// operationNum is always "1".
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		// Each value falls back to personCard or personName when the matching EM_ field is null.
		String operator = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD;//操作人
		String operatorName = SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME;//操作人名称
		nameValuePairList.add(new BasicNameValuePair("operator",operator));
		nameValuePairList.add(new BasicNameValuePair("operatorName", operatorName));
		nameValuePairList.add(new BasicNameValuePair("operatorType",operatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContent));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		return nameValuePairList;
	}
	/**
	 * Same request pattern as getData, but with a handler, parameters and URL supplied by the
	 * caller.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList , String urlString){
	    DownloadThread downloadThread = new DownloadThread(downloadhandler, nameValuePairList , urlString , new DownloadTaskNetObserve(downloadhandler));
	    downloadThread.start();
	}
}
