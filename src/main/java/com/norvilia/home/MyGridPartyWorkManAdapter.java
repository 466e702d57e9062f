/*
 * Backs a grid of two map tiles and holds a message handler that turns status codes into toasts or
 * a browser page. Tapping position 0 starts MapDemoActivity with PartyTree plus partySid as "path"
 * and a fixed title. Tapping position 1 starts PartyUnitTreeActivity. For the listed codes,
 * emergecyHandler shows msg.obj as a centred long toast; for code 1 it opens the same PartyTree
 * path in BrowserActivity. initDownload and setLogInfo start a DownloadThread and build the same
 * five-pair log payload as the sibling adapters.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import solrivio.demo.MapDemoActivity;

import com.example.test_webview_demo.BrowserActivity;
import com.dorvarel.activity.PartyUnitTreeActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyWorkManAdapter extends BaseAdapter{
	
	public String[] img_text = { "党建地图", "坐标更新"
	};
	
	public int[] imgs = { R.drawable.map, R.drawable.mark_drawable
	};
	
	private Context mContext;
	/**
	 * Bound to the Looper of the thread that builds the adapter.
	 */
	public Handler handler = new Handler();
	
	public MyGridPartyWorkManAdapter(Context context) {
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
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		
		// convertView是view的缓存
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// One listener serves both tiles by testing the captured final position; it is replaced on
		// every bind, so recycled cells follow their new position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if(position == 0){
					// With partySid "7" the path becomes PartyTree followed by "?sid=7"; Java
					// string concatenation turns a null partySid into the text "null".
					String webUrlString = SystemConstant.PartyTree;
					try {
						webUrlString = SystemConstant.PartyTree
								+ "?sid=" + SystemConstant.partySid;
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent2;
					intent2 = new Intent(mContext, MapDemoActivity.class);
					intent2.putExtra("path", webUrlString);
					intent2.putExtra("title", "党建地图");
					
					
					mContext.startActivity(intent2);
				}else if(1 == position){
					Intent intent2;
					intent2 = new Intent(mContext, PartyUnitTreeActivity.class);
					mContext.startActivity(intent2);
				}
				
			}
		});
		return convertView;
	}
	
	/**
	 * Created on the thread that builds the adapter, so handleMessage runs on that thread's
	 * Looper, where it inflates views and starts activities.
	 */
	Handler emergecyHandler = new Handler() {
		
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Codes -1 to -7, 0, -11 to -15, -20 and 10 share one branch; any code not listed,
			// such as 2, matches no case and does nothing.
			switch (msg.what) {
			
			// 出错结果:显示消息提示
			case -1:
			case -2:
			case -3:
			case -4:
			case -5:
			case -6:
			case 0:
			case -7:
			case -11:
			case -12:
			case -13:
			case -14:
			case -15:
			case -20:
			case 10:
				
				// For these codes msg.obj must be a String, or this cast throws
				// ClassCastException.
				String messageString = (String) msg.obj;
				
				LayoutInflater inflater = LayoutInflater.from(mContext);
				// Inflated with a null root because the view is handed to a Toast rather than
				// attached to a parent, which is why the InflateParams lint check is suppressed.
				View layoutView = inflater.inflate(R.layout.toast, null);
				
				TextView message = (TextView) layoutView
						.findViewById(R.id.toastTextView1);
				
				message.setText(messageString);
				
				// Showing a custom layout needs a Toast built with new and setView; CENTER gravity
				// with zero offsets puts it in the middle of the screen.
				Toast toast = new Toast(mContext);
				
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(layoutView);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				
				break;
			
			case 1: // 打开党建地图页面

				// Builds the same path as a tap on position 0, but opens it in BrowserActivity
				// rather than MapDemoActivity.
				String webUrlString = SystemConstant.PartyTree;
				try {
					webUrlString = SystemConstant.PartyTree
							+ "?sid=" + SystemConstant.partySid;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent2;
				intent2 = new Intent(mContext, BrowserActivity.class);
				intent2.putExtra("path", webUrlString);
				intent2.putExtra("title", "党建地图");
				mContext.startActivity(intent2);

				break;
		    }
			
		}
			
	};
	
	/************************** 开启下载线程 ***********************************/
	public void initDownload(Handler handler,
			List<NameValuePair> nameValuePairList, String webUrlString) {
		// 從網絡獲取數據
		
		DownloadTaskNetObserve downloadTaskNetObserver = new DownloadTaskNetObserve(
				handler);
		
		// The observer and the thread both get the caller's handler; start() returns at once,
		// without waiting for the request.
		DownloadThread downloadThread = new DownloadThread(handler,
				nameValuePairList, webUrlString, downloadTaskNetObserver);
		
		downloadThread.start();
		
	}
	
	/** 
	 * 后台操作 组装数据参数
	 */
	public ArrayList<NameValuePair> setLogInfo(String operatorType, String operatorContent) {
		// Returns a fresh five-pair list: operationNum "1", operator (EM_IDCARD, or personCard
		// when that is null), operatorName (EM_NAME, or personName when that is null), then
		// operatorType and operatorContent as given. A null SystemConstant.person throws
		// NullPointerException.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", operatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContent));
		return nameValuePairList;
	}
	
}
