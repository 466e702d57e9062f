/*
 * Supplies a three-cell grid of reissue services, each cell built from parallel label, sub-label
 * and icon arrays indexed by position. Tapping a cell first starts the matching activity. It then
 * uses setLogInfo and initDownload to post an operation-log record to the server's
 * addLogInfoList.do path on a DownloadThread. The adapter's handler is passed to that thread and
 * to its observer. Each tap reads the shared SystemConstant.person and rewrites the shared
 * SystemConstant.AddLogInfoList field.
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

import com.dorvarel.activity.MyEmpCardApplyHintActivity;
import com.dorvarel.activity.MyEmpCardReApplyActivity;
import com.dorvarel.activity.MyEmpTickOpActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridCardReapplyAdapter extends BaseAdapter {
	/**
	 * The three arrays are parallel: entry i of each feeds cell i, so they must stay the same
	 * length, since getCount follows img_text alone.
	 */
	public String[] img_text = {"通勤出差集中签票","一卡通遗失补办", "岗位培训合格证补办"};
	public String[] img_sub_text = {"通勤出差集中签票",  "一卡通补办遗失补办", "岗位培训合格证补办"};
	public int[] imgs = {R.drawable.rem_ticket, R.drawable.tech_reg, R.drawable.work_ins};
	/**
	 * Created with the adapter, so it binds to the creating thread's Looper; that thread must have
	 * one, as the main thread does.
	 */
	Handler handler = new Handler();
	private Context mContext;

	public MyGridCardReapplyAdapter(Context context) {
		mContext = context;

	}

	public int getCount() {
		return img_text.length;
	}

	/**
	 * Returns the position itself, boxed, as the item rather than any label.
	 */
	public Object getItem(int item) {
		return item;
	}

	public long getItemId(int id) {
		return id;
	}

	// 创建View方法
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled; each branch below sets a new listener so
		// a reused cell takes its current position's action.
		if (convertView == null) {
			convertView =LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent,false);
		}
		final TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		final TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// The position picks the action: 0 opens the ticket screen, 1 the card-apply hint screen
		// with a title and index 1, and 2 the reapply screen; each branch then logs the tap.
		if(position==0){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent2 = new Intent(mContext, MyEmpTickOpActivity.class);
					mContext.startActivity(intent2);
					List<NameValuePair>  nameValuePairList=setLogInfo("便民平台","通勤出差签票");
					// The URL is rebuilt from serverPath on every tap, so a changed serverPath is
					// picked up, and the result stays in the shared static field.
					SystemConstant.AddLogInfoList=SystemConstant.serverPath+"/admin/addLogInfoList.do";
					initDownload (handler, nameValuePairList, SystemConstant.AddLogInfoList);
				}
			});
			
		}else if(position==1){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				  
						
									Intent cardApply = new Intent(mContext,MyEmpCardApplyHintActivity.class);
									cardApply.putExtra("title", "一卡通遗失补办");
									// Index 1 here, while MyGridConvincedPerAdapter sends 0 to the
									// same activity.
									cardApply.putExtra("index", 1);
									mContext.startActivity(cardApply);
									List<NameValuePair>  nameValuePairList=setLogInfo("便民平台","一卡通遗失补办");
									SystemConstant.AddLogInfoList=SystemConstant.serverPath+"/admin/addLogInfoList.do";
									initDownload (handler, nameValuePairList, SystemConstant.AddLogInfoList);
						   
					  
				}
			});
			
		}else if(position==2){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent2 = new Intent(mContext,MyEmpCardReApplyActivity.class);
					mContext.startActivity(intent2);
					List<NameValuePair>  nameValuePairList=setLogInfo("便民平台","岗位培训合格证补办");
					SystemConstant.AddLogInfoList=SystemConstant.serverPath+"/admin/addLogInfoList.do";
					initDownload (handler, nameValuePairList, SystemConstant.AddLogInfoList);
					
				}
			});
			
		}
		
		
		return convertView;
	}
    /**
     * Builds the five form fields of one log record. The operator falls back to personCard when
     * EM_IDCARD is null, and operatorName falls back to personName when EM_NAME is null.
     * SystemConstant.person must be set before any tap.
     */
    public ArrayList<NameValuePair> setLogInfo(String module,String content){
		
    	ArrayList<NameValuePair> nameValuePairList=new ArrayList<NameValuePair>();
    	nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
    	
		nameValuePairList.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
	     
    	nameValuePairList.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null?SystemConstant.person.personName : SystemConstant.person.EM_NAME));
        
    	nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
       
        return nameValuePairList;
	}
	/**
	 * Each call starts its own DownloadThread, and the same handler goes both to the thread and to
	 * its DownloadTaskNetObserve.
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) {
		new DownloadThread(downloadhandler,nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
