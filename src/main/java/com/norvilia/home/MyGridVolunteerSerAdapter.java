/*
 * Shows a one-cell grid whose cell opens MaterialsSubmitActivity on a web address carrying an
 * encrypted UserPID query parameter, then starts a logging request. The click overwrites the
 * shared SystemConstant.MaterialInfor with a fixed base address, appends the encrypted personal
 * id, and passes the result as the path extra. It then rebuilds SystemConstant.AddLogInfoList and
 * hands it, with setLogInfo's parameters and the handler field, to initDownload.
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

import com.dorvarel.activity.MaterialsSubmitActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.EncryptUtils;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridVolunteerSerAdapter extends BaseAdapter {
	
    /**
     * getCount uses this length and getView indexes imgs at the same position, so the two arrays
     * must stay the same length.
     */
    public String[] img_text = { "党员志愿服务" };
    public int[] imgs = { R.drawable.party_life_rule };
    /**
     * Created with the adapter, so the adapter must be constructed on a thread with a Looper.
     */
    Handler handler = new Handler();
    private Context mContext;
    public MyGridVolunteerSerAdapter(Context c) {
        mContext = c;
    }
    public int getCount() {
        return img_text.length;
    }
    public Object getItem(int position) {
        return position;
    }
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.gridpersonalinfor_item_new, parent, false);
        }
    
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
        // With one label, position is 0, so this branch sets the listener for the only cell.
        if(position == 0){
        	convertView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Overwrites the static field on every tap, replacing whatever it held for
					// every reader.
					SystemConstant.MaterialInfor = "http://203.0.113.72:9802/LMDS/app/main.html";
					// Starts as the bare base address, which is what the activity gets if the try
					// block fails before reassigning it.
					String webUrlString = SystemConstant.MaterialInfor;
					// The id here prefers personCard and falls back to EM_IDCARD, the reverse of
					// setLogInfo's operator choice, so the URL and the log can carry different ids
					// when both are set.
					try {
						// the user's ID card number is passed AES-encrypted
						webUrlString = SystemConstant.MaterialInfor + 
								"?UserPID=" +
								EncryptUtils.aesEncrypt(
								SystemConstant.person.personCard == null ? 
								SystemConstant.person.EM_IDCARD : SystemConstant.person.personCard);
					} catch (Exception e) {
						// The exception is only printed, and the click goes on to open the
						// activity.
						e.printStackTrace();
					}
		    		Intent intent = new Intent(mContext, MaterialsSubmitActivity.class);
		    		// Carries the full address, with or without the UserPID parameter.
		    		intent.putExtra("path", webUrlString);
					mContext.startActivity(intent);
					
					// Rebuilt on each tap before initDownload reads it.
					SystemConstant.AddLogInfoList = 
							SystemConstant.serverPath +
							"/admin/addLogInfoList.do";
					// The logged content string differs from the cell label in img_text.
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心", "沿线生活物资配送");
					initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
        }
        return convertView;
    }
    /**
	 * 设置日志的信息
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content) {
		// Five pairs in a fixed order. operator prefers EM_IDCARD over personCard, and
		// operatorName prefers EM_NAME over personName. For example, EM_IDCARD "C" and personCard
		// "D" give operator "C". A null SystemConstant.person throws NullPointerException.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator", 
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", 
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		return nameValuePairList;
	}
	/**方法描述：后台交互的方法handler:消息接收的句柄
	 */
	public void initDownload(final Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) {
		// Each call creates and starts its own DownloadThread without keeping it, so repeated taps
		// start overlapping threads.
		DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,
				new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
}
