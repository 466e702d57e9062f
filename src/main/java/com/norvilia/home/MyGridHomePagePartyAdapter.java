/*
 * Builds the twelve-cell party home grid, pairing each label in img_text with the drawable at the
 * same index of imgs. getView binds a cell and installs one listener whose onClick branches on the
 * captured position to start the matching activity. Two cells open BrowserPartyActivity with a
 * composed web address and title instead of a native screen. Only the youth cell also logs the tap
 * through setLogInfo and initDownload on a background DownloadThread. Both browser cells write
 * their base address into a shared SystemConstant field before reading it back.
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

import com.dorvarel.activity.MyPartyCultureActivity;
import com.dorvarel.activity.MyPartyMangeActivity;
import com.dorvarel.activity.MyPartyNewsActivity;
import com.dorvarel.activity.MyPartyUncoGovernActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.EncryptUtils;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridHomePagePartyAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Parallel to imgs by index: getCount follows this array and onClick has branches for indexes
	 * 0 to 11, so an added label needs a drawable and a branch or its cell does nothing when
	 * tapped.
	 */
	public String[] img_text = { "我的组织","党内生活", "党员手册", "党建制度", "党务公开", "企业文化","廉政建设", "党建大数据", 
			"青年之家", "新闻宣传","民生实事", "智慧课堂"};
	public int[] imgs = { R.drawable.govern_life,R.drawable.party_manage,R.drawable.party_tuition, R.drawable.exam_supervise, R.drawable.party_open, R.drawable.rail_culture,
			R.drawable.uncorrupted_gover, R.drawable.big_data,R.drawable.more_choice, R.drawable.news_info,R.drawable.livelihood_info_party, R.drawable.wisdom_classroom_party};
	/**
	 * Created on the thread that builds the adapter, which therefore needs a Looper. It is used
	 * only by the youth-cell log request.
	 */
	Handler handler = new Handler();  
	public MyGridHomePagePartyAdapter(Context c) {
		mContext = c;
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
					R.layout.grid_item_party, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// A fresh listener is set on every bind, so a recycled cell takes the action of its new
		// position. The position is final so that the anonymous listener can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if (position == 0) {
					Intent intent = new Intent(
							mContext,
							com.dorvarel.activity.MyPersonalPartyActivity.class);
					mContext.startActivity(intent);
				}else if( 1 == position){
					Intent myNews = new Intent(mContext,MyPartyMangeActivity.class);
					mContext.startActivity(myNews);
				}else if(2 == position){
					Intent index_personal = new Intent(mContext,com.dorvarel.activity.MyPartyBookActivity.class);
					mContext.startActivity(index_personal);
				}else if(3 == position){
					Intent home_safety = new Intent(mContext,
							com.dorvarel.activity.MyPartyRulesActivity.class);
					home_safety.putExtra("moduleName", "党建制度");
					mContext.startActivity(home_safety);
				}else if(4 == position){
					
					// PartyRequestServer is joined to the path with no separator, so it must end
					// with a slash. For example, "base/" becomes "base/mobile_jsp/partyOpen.do".
					SystemConstant.partyOpen = SystemConstant.PartyRequestServer
							+ "mobile_jsp/partyOpen.do";
					String webUrlString = SystemConstant.partyOpen;
					try {
						// For example, with partyOrganizationSid "42" the path is the address
						// above + "?type=3&sid=42&moduleName=" followed by the module label. If
						// this step throws, the bare address from the line above is kept.
						webUrlString = SystemConstant.partyOpen
								+ "?type=3&sid=" + SystemConstant.partyOrganizationSid + "&moduleName="
								+ "党务公开";
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(mContext,
							com.example.test_webview_demo.BrowserPartyActivity.class);
					intent.putExtra("path", webUrlString);
					intent.putExtra("title", "党务公开");
					mContext.startActivity(intent);
					
				}else if(5 == position){
					Intent myRailwayInfo = new Intent(mContext,MyPartyCultureActivity.class);
					mContext.startActivity(myRailwayInfo);
				}else if(6 == position){
					Intent myConsultAdvice = new Intent(mContext,MyPartyUncoGovernActivity.class);
					mContext.startActivity(myConsultAdvice);
				}else if(7 == position){
					Intent home_safety = new Intent(mContext,
							com.dorvarel.activity.MyPartyBigDataGActivity.class);
					mContext.startActivity(home_safety);
				}else if(8 == position){
					// The base address is written into the shared YouthUrl field on each tap,
					// before the user query is appended.
					SystemConstant.YouthUrl = "http://203.0.113.10:9860/FriendsAPP/view/HappyTrain/loginPage.html";
					String webUrlString = SystemConstant.YouthUrl;			
					try {
						// The UserPID parameter is the AES-encrypted id card, preferring
						// personCard over EM_IDCARD. If encryption throws, the stack trace is
						// printed and the page opens at the bare base address without UserPID.
						webUrlString  = SystemConstant.YouthUrl + "?UserPID="+EncryptUtils.aesEncrypt((SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard),"PLACEHOLDER_KEY1");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(mContext,com.example.test_webview_demo.BrowserPartyActivity.class);
					intent.putExtra("path", webUrlString);
					intent.putExtra("title", "青年之家");
					mContext.startActivity(intent);	
					// Logged only after the browser screen is started, and initDownload sends the
					// entry from its own thread.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","青年之家");
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}else if(9 == position){
					Intent study = new Intent(mContext,MyPartyNewsActivity.class);
					mContext.startActivity(study);
				}else if(10 == position){
					Intent home_safety = new Intent(mContext,com.veldadex.pub.tab.TabActivity.class);
					mContext.startActivity(home_safety);
				}else if(11 == position){
					Intent home_safety = new Intent(mContext,
							com.dorvarel.activity.MyPartyMobileClassGActivity.class);
					mContext.startActivity(home_safety);
				}
				
			}
		});
		return convertView;
	}


	/**
	 * Builds the same five-field log entry as the other home grids. OperationNum is fixed at "1",
	 * operator comes from EM_IDCARD with personCard as fallback, and operatorName comes from
	 * EM_NAME with personName as fallback, followed by the given module and content.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module ,String content){
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum","1"));
		nameValuePairList.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
		return nameValuePairList;
	}
	/**
	 * Starts one new DownloadThread per call and passes the same handler both to the thread and to
	 * its DownloadTaskNetObserve.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList,String urlString){
		new DownloadThread(downloadhandler, nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
