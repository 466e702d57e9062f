/*
 * Supplies an eight-cell menu grid where each cell shows the label and drawable at its index, and
 * a tap opens a screen chosen by position. Cells 0 and 4 to 7 start a local activity directly.
 * Cells 1 to 3 instead build a web address from a type parameter and an AES-encrypted user id,
 * open it in BrowserActivity, and then log the visit. They log it by passing the fields from
 * setLogInfo to initDownload, which posts them on a background DownloadThread. These three
 * branches write the shared SystemConstant.YouthUrl and SystemConstant.AddLogInfoList before
 * reading them.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test_webview_demo.BrowserActivity;
import com.dorvarel.activity.MyConvincedPersonActivity;
import com.dorvarel.activity.MyEmpConsultAdviceActivity;
import com.dorvarel.activity.MyEmployeeLivelihoodIssuesRailwayActivity;
import com.dorvarel.activity.MyPartyCultureActivity;
import com.dorvarel.activity.MyWisdomClassroomActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.EncryptUtils;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridHomePageYouthAdapter extends BaseAdapter {

	/**
	 * Labels in grid order; their count is getCount, and imgs must hold at least as many drawables
	 * because getView indexes both arrays with the same position.
	 */
	public String[] img_text = { "企业文化", "爱在成铁", "乐在成铁",
			"聚在成铁", "智慧课堂", "咨询建议", "民生实事",
			"便民平台" };

	public int[] imgs = { R.drawable.qywh,
			R.drawable.azct, R.drawable.lzct, R.drawable.jzct,
			R.drawable.zhkt, R.drawable.zxjy, R.drawable.msss,
			R.drawable.bmpt};

	private Context mContext; // 上下文对象
	/**
	 * Binds to the Looper of the thread that constructs the adapter, so that thread needs one;
	 * every logging request from cells 1 to 3 is sent with this handler.
	 */
	Handler handler = new Handler(); // 回调函数
	public MyGridHomePageYouthAdapter(Context context) {
		mContext = context;
	}
	@Override
	public int getCount() {
		return img_text.length;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	} 
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		// A recycled cell is reused instead of inflating a new one; its text, image and click
		// listener are all replaced below, so nothing from its earlier position survives.
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.grid_item_party,
					parent, false);
		} else {
			v = convertView;
		}
		TextView tv = (TextView) BaseViewHolder.get(v, R.id.tv_item);
		ImageView iv = (ImageView) BaseViewHolder.get(v, R.id.iv_item);

		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// The listener captures the final position, so each tap routes by the cell this view was
		// bound to.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (position == 0) {
					Intent myRailwayInfo = new Intent(mContext, MyPartyCultureActivity.class);
					mContext.startActivity(myRailwayInfo);
				} 
				else if ( 1 == position) {
					// The shared YouthUrl is overwritten on each tap with the page address plus a
					// type value and a trailing '&', so UserPID can be appended directly; cell 1
					// yields a query of "type=azct&UserPID=" followed by the encrypted id.
					SystemConstant.YouthUrl = "http://203.0.113.10:9860/FriendsAPP/view/HappyTrain/loveStoryIndex.html?"+"type=azct&";
					// Starts as the address without UserPID; if encryption throws, the catch only
					// prints the trace and the browser still opens this address with no UserPID
					// parameter.
					String webUrlString = SystemConstant.YouthUrl;
					try {
						// Prefers personCard and falls back to EM_IDCARD when it is null, which is
						// the reverse of the order setLogInfo uses for the operator field.
						webUrlString = SystemConstant.YouthUrl+"UserPID="+EncryptUtils.aesEncrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
								: SystemConstant.person.personCard,
								"YOUR_AES_KEY_16B");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent2 = new Intent(mContext, BrowserActivity.class);
					// BrowserActivity receives the URL under the extra "path" and a title under
					// "title"; all three web cells pass the same title.
					intent2.putExtra("path", webUrlString);
					intent2.putExtra("title","青年之家");
				    mContext.startActivity(intent2);
				    // Rebuilt from serverPath on every tap and assigned before initDownload reads
				    // it, so a changed serverPath takes effect on the next tap.
				    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					// The module and content are the same for cells 1, 2 and 3, so the log entry
					// does not record which of them was tapped.
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","青年之家");
					// Runs after startActivity and only starts a thread, so the browser opens
					// whatever the later outcome of the log request.
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
				else if ( 2 == position) {
					// Same steps as cell 1, with type=lzct in the query.
					SystemConstant.YouthUrl = "http://203.0.113.10:9860/FriendsAPP/view/HappyTrain/loveStoryIndex.html?"+"type=lzct&";
					String webUrlString = SystemConstant.YouthUrl;
					try {
						webUrlString = SystemConstant.YouthUrl+"UserPID="+EncryptUtils.aesEncrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
								: SystemConstant.person.personCard,
								"YOUR_AES_KEY_16B");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent2 = new Intent(mContext, BrowserActivity.class);
					intent2.putExtra("path", webUrlString);
					intent2.putExtra("title","青年之家");
				    mContext.startActivity(intent2);
				    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","青年之家");
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);	
				}
				else if (3 == position) {
					// Same steps as cell 1, with type=jzct in the query.
					SystemConstant.YouthUrl = "http://203.0.113.10:9860/FriendsAPP/view/HappyTrain/loveStoryIndex.html?"+"type=jzct&";
					String webUrlString = SystemConstant.YouthUrl;
					try {
						webUrlString = SystemConstant.YouthUrl+"UserPID="+EncryptUtils.aesEncrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
								: SystemConstant.person.personCard,
								"YOUR_AES_KEY_16B");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent2 = new Intent(mContext, BrowserActivity.class);
					intent2.putExtra("path", webUrlString);
					intent2.putExtra("title","青年之家");
				    mContext.startActivity(intent2);
				    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","青年之家");
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);	
				
				}

				else if ( 4 == position ) {
					// Cells 4 to 7 start their activity with no extras and write no log; a
					// position beyond 7 matches no branch, and the tap does nothing.
					Intent home_safety = new Intent(mContext, MyWisdomClassroomActivity.class);
					mContext.startActivity(home_safety);
				}
				else if ( 5 == position ) {
					Intent myConsultAdvice = new Intent(mContext, MyEmpConsultAdviceActivity.class);
					mContext.startActivity(myConsultAdvice);
				}
				else if ( 6 == position ) {
					Intent myLivingWelfare = new Intent(mContext, MyEmployeeLivelihoodIssuesRailwayActivity.class);
					mContext.startActivity(myLivingWelfare);
				}
				else if ( 7 == position ) {
					Intent myQuery = new Intent(mContext, MyConvincedPersonActivity.class);
					mContext.startActivity(myQuery);
				}			
				
			}
		});
		
		return v;
	}
	/**
	 * 封装Log模块
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content) {
		// Five fields in fixed order: operationNum is always "1", operator is EM_IDCARD or
		// personCard when that is null, operatorName is EM_NAME or personName when that is null,
		// then module and content as given.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",
				module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				content));
		return nameValuePairList;
	}
	/**
	 * 初始化请求服务端线程
	 */
	@SuppressWarnings("rawtypes")
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// The same handler goes to the thread and to its DownloadTaskNetObserve; start() returns
		// at once, so the click handler never waits on the request.
		final Thread thread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		thread.start();
	}
}
