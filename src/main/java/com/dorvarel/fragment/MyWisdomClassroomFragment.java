/*
 * Lays out five grids, each backed by its own adapter, and on each view creation downloads
 * question banks from a server on a background thread. init() looks up each MyGridView through
 * initMyGridView and attaches a new adapter built with the activity context captured in
 * onCreateView. DownloadExamBanksThread reports to the main-thread handler with a Message whose
 * what code is 1 for a non-empty JSON array, or -1 or -2 for a message string. The handler
 * converts each array element to a TopicBank with Gson and stores the list through DBManager, or
 * shows the string as a toast.
 */
package com.dorvarel.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.employee.element.TopicBank;
import com.exam.db.DBManager;
import com.google.gson.Gson;
import com.norvilia.home.MyGridGradesQueryAdapter;
import com.norvilia.home.MyGridInstitutionBookAdapter;
import com.norvilia.home.MyGridSimulationExaminationAdapter;
import com.norvilia.home.MyGridTechnicalRegulationAdapter;
import com.norvilia.home.MyGridTrainPaperAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class MyWisdomClassroomFragment extends BaseFragment{
	private View rootView;
	/**
	 * Activity captured on each onCreateView and used by the adapters, the database and the
	 * toasts, so it holds the activity from the most recent view creation.
	 */
	private Context mContext;
	private MyGridView gridviewGradesQuery,gridviewSimulationExamination,gridviewWorkInstitutionBook,gridviewTrainPaper,gridviewTechnicalRegulation;
	private ProgressDialog mpDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused across re-creations and detached from any old parent first,
		// since a View can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_wisdom_classroom, container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// Must be set before init(), which passes it to every adapter and to the handler.
		mContext=getActivity();
		initTitle();
		init();
		return rootView;
	}
	
	
	/**
	 * 加载title
	 */
	private void initTitle(){
		new TopTitle(rootView)
		.setMiddleTitleText(getResources().getString(R.string.railway_wisdom_classroom))
		.setMiddleTitleBgRes(R.color.blueMain);
	}
	

	/**
	 * 成绩询问（gridviewGradesQuery），模拟考试（gridviewSimulationExamination），作业帖纸（gridviewWorkInstitutionBook），培训试卷（gridviewTrainPaper），工务技术规章（gridviewTechnicalRegulation）
	 */
	
	private void init(){
		// Each grid is looked up by id inside rootView and gets a fresh adapter, so every
		// re-created view binds new adapters and starts a new download.
		gridviewGradesQuery= initMyGridView(rootView, R.id.gridviewGradesQuery);
		//设置适配器
		gridviewGradesQuery.setAdapter(new MyGridGradesQueryAdapter(mContext));
		gridviewSimulationExamination= initMyGridView(rootView, R.id.gridviewSimulationExamination);
		//设置适配器
		gridviewSimulationExamination.setAdapter(new MyGridSimulationExaminationAdapter(mContext));
		
		gridviewWorkInstitutionBook= initMyGridView(rootView, R.id.gridviewWorkInstitutionBook);
		//设置适配器
		gridviewWorkInstitutionBook.setAdapter(new MyGridInstitutionBookAdapter(mContext));
		
		gridviewTrainPaper= initMyGridView(rootView, R.id.gridviewTrainPaper);
		//设置适配器
		gridviewTrainPaper.setAdapter(new MyGridTrainPaperAdapter(mContext));
		
		gridviewTechnicalRegulation= initMyGridView(rootView, R.id.gridviewTechnicalRegulation);
		//设置适配器
		gridviewTechnicalRegulation.setAdapter(new MyGridTechnicalRegulationAdapter(mContext));
		
		// Bound to the main thread's Looper because it is created there without arguments, so the
		// download thread's messages are handled on the main thread.
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(mpDialog!=null){
					mpDialog.cancel();
					mpDialog=null;
				}
				if(msg.what==1){
					ArrayList<TopicBank> topicBankList=new ArrayList<>();
					try {
						JSONArray jsonReturnArray=(JSONArray)msg.obj;
						// Elements are converted one by one, and a malformed element is skipped.
						// With 3 elements and 1 bad one, 2 banks are stored.
						for(int k=0;k<jsonReturnArray.length();k++){
							try {
								Gson gson= new Gson();
								TopicBank tb=gson.fromJson(jsonReturnArray.get(k).toString(), TopicBank.class);
								topicBankList.add(tb);
							} catch (Exception e) {
							}
						}
						//写入数据库
						DBManager db=new DBManager(mContext);
						db.insertTopicBanks(topicBankList);
						db.closeDB();
						
					} catch (Exception e) {
					}
				}else if(msg.what==-2||msg.what==-1){
					String messageString=(String)msg.obj;
					// Shows the -1 or -2 text using the stored mContext rather than getActivity().
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}
			}
		};
		new DownloadExamBanksThread(handler).start();
	}
	
	Handler handler;
	/**
	 * Performs the request off the main thread and hands the result to uihandler as a Message.
	 */
	class DownloadExamBanksThread extends Thread{
		public Handler uihandler;
    	public DownloadExamBanksThread(Handler handle){
    		uihandler=handle;
    	}
		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service=new NetConnectService();
		    	String downloadURLString="http://203.0.113.10:8787/mobile/makeTopics.do";
		    	service.connect(downloadURLString);
		    	int statusCode=service.parse();
				switch (statusCode) {
				// A 200 status with a null or empty array becomes -2 with a fixed text. Any other
				// status becomes -1 with the text from getStringBuilder().
				case 200:
					JSONArray getJSONArray=service.getJSONArray();
					if(getJSONArray!=null&&getJSONArray.length()>0){
						Message sendmsg=Message.obtain();
			    		sendmsg.what=1;
			    		sendmsg.obj=getJSONArray;
			    		uihandler.sendMessage(sendmsg);
					}else{
						Message sendmsg=Message.obtain();
			    		sendmsg.what=-2;
			    		sendmsg.obj="没有试题库";
			    		uihandler.sendMessage(sendmsg);
					}
					break;
				default:
					String failString=service.getStringBuilder();
					Message sendmsg=Message.obtain();
		    		sendmsg.what=-1;
		    		sendmsg.obj=failString;
		    		uihandler.sendMessage(sendmsg);
					break;
				}
			} catch (Exception e) {
				// Any exception while connecting, parsing or reading the result is reported as -2
				// with a fixed connection text.
				Message sendmsg=Message.obtain();
	    		sendmsg.what=-2;
	    		sendmsg.obj="无法连接服务器，请检查网络是否连通！";
	    		uihandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

}
