/*
 * Backs a six-cell grid in which getView fills each cell from img_text and imgs by position and
 * attaches a click listener chosen by that position. Each listener first opens a screen, either a
 * native activity or QuestionnaireActivity loaded with a URL built from the server address, and
 * then records the tap. To record it, setLogInfo builds the log parameters from the logged-in
 * person and the cell's label, SystemConstant.AddLogInfoList is rebuilt from
 * SystemConstant.serverPath, and initDownload hands the list, the handler and that URL to a
 * DownloadThread. The six if blocks cover positions 0 to 5, one each, matching the six labels.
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

import com.employee.element.BlowFish;
import com.dorvarel.activity.MyEmployeeGradesQueryActivity;
import com.dorvarel.activity.MyEmployeeSimulationExamActivity;
import com.dorvarel.activity.MyEmployeeTrainingBookActivity;
import com.dorvarel.activity.QuestionnaireActivity;
import com.dorvarel.activity.TrainListActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.NetAddressParseUtil;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 智慧课堂模块列表 */
public class MyGridClassroomAdapter extends BaseAdapter{

	
	private Context mContext;
	
	public MyGridClassroomAdapter(Context context){
		mContext = context;
	}
	/**
	 * Six labels and six icons, paired by index. Adding a cell needs an entry in both arrays and
	 * another position branch in getView; otherwise no listener is set for it here.
	 */
	public String[] img_text = new String[] {"成绩查询","培训记录","模拟测试","作业指导书","技术规章","培训课件"};
	
	
	
	public int[] imgs = {R.drawable.paper_gra,R.drawable.train_query,R.drawable.my_grad,R.drawable.work_ins,R.drawable.tech_reg,R.drawable.profe_know};
	
	/**
	 * Passed to initDownload for every log upload. It binds to the Looper of the thread that
	 * constructs the adapter.
	 */
	public Handler handler = new Handler();
	
	@Override
    public int getCount() {    
        return img_text.length;    
    }    
        
       
    public Object getItem(int item) {    
        return item;    
    }    
     
     
    public long getItemId(int id) {    
        return id;    
    }    
    
    public View getView(final int position, View convertView, ViewGroup parent) {    
       if (convertView == null) {    
    	   convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
           
       } 	   
           TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
           
           ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
           iv.setBackgroundResource(imgs[position]);
           tv.setText(img_text[position]);
           
           // The branches are separate ifs rather than else-ifs, but the positions are distinct,
           // so exactly one matches for 0 to 5. Each call replaces any listener a recycled cell
           // carried for another position.
           if(position == 0){
        	   convertView.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, MyEmployeeGradesQueryActivity.class);
					mContext.startActivity(intent);
					// 添加日志
					List<NameValuePair> nameValuePairList = setLogInfo("智慧课堂","成绩查询");
					// Rebuilt on each click from the current serverPath, so a changed server
					// address is picked up. The static field is shared, and after this line it
					// holds serverPath followed by /admin/addLogInfoList.do.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
				}
			});
        	   
           } if(position==1){
        	   convertView.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, TrainListActivity.class);
						mContext.startActivity(intent);
						// 添加日志
						List<NameValuePair> nameValuePairList = setLogInfo("智慧课堂","培训记录");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				});
        	   
           }if(position==2){
        	   convertView.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, MyEmployeeSimulationExamActivity.class);
						mContext.startActivity(intent);
						// 添加日志
						List<NameValuePair> nameValuePairList = setLogInfo("智慧课堂","模拟测试");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				});
        	   
           }if(position==3){
        	   convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Here personCard is preferred and EM_IDCARD is the fallback, the reverse
						// of setLogInfo. The chosen value goes through BlowFish.encrypt before it
						// enters the URL.
						String idCardString = BlowFish.encrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD : SystemConstant.person.personCard);
						// The result of NetAddressParseUtil.getIpFromUrl becomes the host. The
						// page URL is always http with port 8820, whatever scheme or port
						// serverPath has.
						String ipString = NetAddressParseUtil.getIpFromUrl(SystemConstant.serverPath);
						SystemConstant.QueryTechnicalRegulTypeNewWeb = "http://" + ipString + ":8820/mobileRemoteView";
						// For example, with an encrypted card value E and sid S, the path is the
						// remote view URL plus ?type=workGuidanceSearch&idCardString=E&sid=S.
						String path = SystemConstant.QueryTechnicalRegulTypeNewWeb + "?type=workGuidanceSearch&idCardString=" + idCardString +"&sid="+SystemConstant.person.sid;
						Intent commInfor = new Intent(mContext, QuestionnaireActivity.class);
						commInfor.putExtra("path", path);
						mContext.startActivity(commInfor);
						// 添加日志
						List<NameValuePair> nameValuePairList = setLogInfo("智慧课堂","作业指导书");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				});
           }if(position==4){
        	   convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String idCardString = BlowFish.encrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD : SystemConstant.person.personCard);
					String ipString = NetAddressParseUtil.getIpFromUrl(SystemConstant.serverPath);
					SystemConstant.QueryTechnicalRegulTypeNewWeb = "http://" + ipString + ":8820/mobileRemoteView";
					// Same URL as the previous branch except for type=technologyRegulationSearch,
					// so the two cells share QuestionnaireActivity and differ only in that
					// parameter.
					String path = SystemConstant.QueryTechnicalRegulTypeNewWeb + "?type=technologyRegulationSearch&idCardString=" + idCardString +"&sid="+SystemConstant.person.sid;
					Intent commInfor = new Intent(mContext, QuestionnaireActivity.class);
					commInfor.putExtra("path", path);
					mContext.startActivity(commInfor);	
					// 添加日志
					List<NameValuePair> nameValuePairList = setLogInfo("智慧课堂","技术规章");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
				}
			});
           }
           if(position==5){
        	   convertView.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View v) {
						// Like positions 0 to 2, this cell opens a native activity with no extras,
						// and only the log labels differ between these branches.
						Intent intent = new Intent();
						intent.setClass(mContext, MyEmployeeTrainingBookActivity.class);
						mContext.startActivity(intent);
						// 添加日志
						List<NameValuePair> nameValuePairList = setLogInfo("智慧课堂","培训课件");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				});
           }
           
        return convertView;  
    }
       
       
   /**
    * 组装日志上传参数
    * @param module 二级模块名称
    * @param content 记录内容
    */    
   public  ArrayList<NameValuePair> setLogInfo(String module, String content){
	   // Yields five pairs in a fixed order. For the grades cell they are operationNum=1, the
	   // operator ID, the operator name, operatorType set to the module and operatorContent set to
	   // the cell's label.
	   ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
	   nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
	   // EM_IDCARD is used when set, with personCard as the fallback. operatorName does the same
	   // with EM_NAME and personName.
	   nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
	   nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
	   nameValuePairList.add(new BasicNameValuePair("operatorType",  module));
	   nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
	   
	   return nameValuePairList;
   }
	
	
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// 创建后台异步线程
		DownloadTaskNetObserve taskObserver = new DownloadTaskNetObserve(
				downloadhandler);
		// The handler passed in is shared by the observer and the thread. Each click constructs
		// and starts a new DownloadThread.
		DownloadThread thread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, taskObserver);
		thread.start();
	}
}
