/*
 * Builds a seven-entry grid menu whose taps open TopicActivity, StatisticsActivity or
 * RecordActivity, and on each view creation fetches question banks from a server on a background
 * thread. init() fills data_list from the parallel icon and iconName arrays, binds it through a
 * SimpleAdapter, and maps each grid position to an Intent. The wrong-question and collection
 * entries first ask MainTabController whether stored data exists. DownloadExamBanksThread reports
 * its outcome to the main-thread handler as a Message whose what code is 1 for a JSON array, or -1
 * or -2 for a message string. The handler converts each array element to a TopicBank with Gson and
 * writes the list to the database through DBManager, or shows the string as a toast.
 */
package com.dorvarel.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.employee.element.TopicBank;
import com.exam.db.DBManager;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.cysanex.exam2.RecordActivity;
import com.cysanex.exam2.StatisticsActivity;
import com.cysanex.exam2.TopicActivity;
import com.cysanex.exam2.controller.MainTabController;
import com.cysanex.exam2.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GroupingFragment extends BaseFragment{
	private View rootView;
	private GridView gview;
	private SimpleAdapter sim_adapter;// 定义适配器
	/**
	 * Rows for the grid, one map per entry with keys "image" and "text"; init() creates a new list
	 * on every call, so rows are not appended twice.
	 */
	private List<Map<String, Object>> data_list;// 定义数组
	private MainTabController mtc;
	private ProgressDialog mpDialog;
	//图片资源
	private int[] icon = { R.drawable.address_book, R.drawable.calendar,
			R.drawable.camera, R.drawable.clock, R.drawable.games_control,
			R.drawable.messenger, R.drawable.ringtone,};
	//图片名称资源
	private String[] iconName = { "顺序练习", "随机练习", "模拟考试", "统计","错题本", "我的收藏", "我的成绩",};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creations. When reused, it is first detached
		// from its previous parent, because a View can have only one parent and the container
		// could not add it while it is still attached.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_study, container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// Controller, title, grid and download are set up on every call, so each re-creation
		// builds a new adapter and starts another download thread.
		mtc= new MainTabController(getActivity());
		initTitle();
		init();
		return rootView;
	}
	
	/**
	 * 标题栏
	 */
	private void initTitle(){ 
		new TopTitle(rootView)
		.setMiddleTitleText(getResources().getString(R.string.grouping))
		.setMiddleTitleBgRes(R.color.blueMain)
		;
	}
	
	
	private void init(){
		gview = (GridView) rootView.findViewById(R.id.gview);
		data_list = new ArrayList<Map<String, Object>>();
		getData();
		// The from keys pair with the view ids by index: "image" fills R.id.image and "text" fills
		// R.id.text.
		String[] from = { "image", "text" };
		sim_adapter = new SimpleAdapter(getActivity(), data_list,
				R.layout.study_item, from, new int[] {
						R.id.image, R.id.text });
		// 配置适配器
		gview.setAdapter(sim_adapter);
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Positions follow the order of icon and iconName. Positions 0, 1 and 2 open
				// TopicActivity with mode 0, 1 and 4; 3 opens StatisticsActivity; 6 opens
				// RecordActivity.
				if(position==0){
					Intent intent = new Intent(getActivity(), TopicActivity.class);
					intent.putExtra("mode", 0);
					startActivity(intent);
				}else if(position==1){
					Intent intent = new Intent(getActivity(), TopicActivity.class);
					intent.putExtra("mode", 1);
					startActivity(intent);
				}else if(position==2){
					Intent intent = new Intent(getActivity(), TopicActivity.class);
					intent.putExtra("mode", 4);
					startActivity(intent);
				}else if(position==3){
					//统计
					Intent intent = new Intent(getActivity(), StatisticsActivity.class);
					startActivity(intent);
				}else if(position==4){
					//错题本
					if(mtc.checkWrongDataExist()){
						Intent intent = new Intent(getActivity(), TopicActivity.class);
						intent.putExtra("mode", 5);
						startActivity(intent);
					}else{
						UiUtil.showToastShort(getActivity(), R.string.data_not_exist);
					}
				}else if(position==5){
					//我的收藏
					if(mtc.checkCollectedDataExist()){
						Intent intent = new Intent(getActivity(), TopicActivity.class);
						intent.putExtra("mode", 6);
						startActivity(intent);
					}else{
						UiUtil.showToastShort(getActivity(), R.string.data_not_exist);
					}
				}else if(position==6){
					// 我的成绩
					Intent intent = new Intent(getActivity(), RecordActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// Created on the main thread with no Looper argument, so it is bound to that thread's
		// Looper and handleMessage runs there, even though the download thread sends the messages.
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Any progress dialog is dismissed before the result is handled, whatever the
				// outcome.
				if(mpDialog!=null){
					mpDialog.cancel();
					mpDialog=null;
				}
				if(msg.what==1){
					ArrayList<TopicBank> topicBankList=new ArrayList<>();
					try {
						JSONArray jsonReturnArray=(JSONArray)msg.obj;
						// Each element is converted on its own, and an element that fails to parse
						// is skipped. The stored list can therefore be shorter than the array; for
						// example, 2 banks are kept from 3 elements if one is malformed.
						for(int k=0;k<jsonReturnArray.length();k++){
							try {
								Gson gson= new Gson();
								TopicBank tb=gson.fromJson(jsonReturnArray.get(k).toString(), TopicBank.class);
								topicBankList.add(tb);
							} catch (Exception e) {
							}
						}
						//写入数据库
						DBManager db=new DBManager(getActivity());
						db.insertTopicBanks(topicBankList);
						db.closeDB();
						
					} catch (Exception e) {
					}
				}else if(msg.what==-2||msg.what==-1){
					String messageString=(String)msg.obj;
					// getActivity() is null once the fragment is detached, so the toast is skipped
					// in that case.
					if(getActivity()!=null){
						Toast.makeText(getActivity(), messageString, Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		new DownloadExamBanksThread(handler).start();
		
	}

	/**
	 * Appends one map per icon to data_list and returns it. iconName must hold at least as many
	 * entries as icon, since both are read with the same index i.
	 */
	public List<Map<String, Object>> getData() {
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", iconName[i]);
			data_list.add(map);
		}
		return data_list;
	}
	
	Handler handler;
	/**
	 * Runs the network request off the main thread and reports the outcome to uihandler as a
	 * Message.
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
				// A 200 status with a null or empty array is reported as -2 with a fixed text. Any
				// other status is reported as -1, carrying the text from getStringBuilder().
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
				// An exception from connecting, parsing or reading the result is reported as -2
				// with a fixed connection text.
				e.printStackTrace();
				Message sendmsg=Message.obtain();
	    		sendmsg.what=-2;
	    		sendmsg.obj="无法连接服务器，请检查网络是否连通！";
	    		uihandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
}
