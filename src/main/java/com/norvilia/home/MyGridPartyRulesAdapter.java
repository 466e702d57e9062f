/*
 * Fills a six-cell grid whose label and icon come from two parallel arrays indexed by position.
 * Clicking a cell builds a web address on port 8820 of the server host. The address carries the
 * BlowFish.encrypt result of the user's ID card value and the session id, and is opened in
 * BrowserActivity. The click then posts a usage-log record from setLogInfo to the
 * addLogInfoList.do endpoint on a background DownloadThread through initDownload. The six click
 * handlers differ only in the type query value and the logged content label, and every click
 * rewrites two shared SystemConstant strings, QueryTechnicalRegulTypeNewWeb and AddLogInfoList.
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
import com.example.test_webview_demo.BrowserActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.NetAddressParseUtil;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Positions 0 to 5 follow array order, and img_text, imgs and the six click branches in getView
 * must stay aligned. getCount follows img_text alone, so a shorter imgs array would throw
 * ArrayIndexOutOfBoundsException in getView.
 */
public class MyGridPartyRulesAdapter extends BaseAdapter {

	/**
	 * Used both to inflate cells and to start activities; the intents carry no new-task flag, so
	 * this is expected to be an Activity context.
	 */
	private Context mContext;

	// 存放名称
	public String[] img_text = { "组织人事制度", "宣传制度", "党办制度", "纪委制度", "工会制度",
			"团委制度" };
	// 存放图像
	public int[] imgs = { R.drawable.party, R.drawable.advertise,
			R.drawable.official, R.drawable.discipline, R.drawable.union,
			R.drawable.youthleague };

	/**
	 * new Handler() binds to the Looper of the thread that constructs the adapter, so the adapter
	 * must be built on a thread that has one, normally the main thread. Every log post from
	 * initDownload reports back through this handler.
	 */
	Handler handler = new Handler();

	public MyGridPartyRulesAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// 总数
		return img_text.length;
	}

	/**
	 * Returns the position boxed as an Integer, not a data object; a caller that needs the label
	 * must read img_text[position] itself.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when no recycled view is offered. A recycled view still
		// holds the listener of its previous position until the matching branch below replaces it.
		if (convertView == null) {
			// 我这里是风格是找到item的布局文件
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		// Both child views are looked up through BaseViewHolder.get by the ids in
		// gridpersonalinfor_item_new.
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);

		// The icon is applied as the view's background, not as its image source.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		// The position picks the branch. For example, position 3 sends
		// type=disciplinarumCommitteeRegulation and logs 纪委制度, which matches img_text[3]; every
		// other step is the same in all six branches.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // personCard is preferred and EM_IDCARD is the fallback when it is null.
				    // setLogInfo uses the reverse order, so the URL and the log record can carry
				    // different values for the same user.
				    String idCardString = BlowFish.encrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard);
				    // Only the host part comes from serverPath, through
				    // NetAddressParseUtil.getIpFromUrl; the scheme, port 8820 and path are fixed
				    // below.
				    String ipString = NetAddressParseUtil.getIpFromUrl(SystemConstant.serverPath);
				    // The shared static is overwritten on every click, so any other reader of
				    // QueryTechnicalRegulTypeNewWeb sees the address built by the latest click.
				    SystemConstant.QueryTechnicalRegulTypeNewWeb = "http://"+ipString+":8820/mobileRemoteView";
                    String path = SystemConstant.QueryTechnicalRegulTypeNewWeb + "?type=personnelRegulation&idCardString="
                            + idCardString+"&sid="+SystemConstant.person.sid+"&headerColor=ff0000";
                    Intent commInfor = new Intent(mContext,
                            BrowserActivity.class);
                    // The address and heading travel as extras keyed path and title; the title is
                    // the same string for all six cells.
                    commInfor.putExtra("path", path);
                    commInfor.putExtra("title", "党建制度");
                    // Navigation starts before the log record is built, and the post then runs on
                    // its own thread, so the click never waits for the network.
                    mContext.startActivity(commInfor);
                    
                    // The record type is the fixed 党建制度 for every cell, and the content is this
                    // cell's label, matching img_text[0].
                    List<NameValuePair> nameValuePairList = setLogInfo("党建制度", "组织人事制度");
                    // The endpoint is rebuilt from serverPath and stored in the shared static on
                    // each click, so a changed serverPath takes effect on the next click.
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    // 收集埋点数据
                    initDownload(handler, nameValuePairList,
                            SystemConstant.AddLogInfoList);
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    String idCardString = BlowFish.encrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard);
                    String ipString = NetAddressParseUtil.getIpFromUrl(SystemConstant.serverPath);
                    SystemConstant.QueryTechnicalRegulTypeNewWeb = "http://"+ipString+":8820/mobileRemoteView";
                    String path = SystemConstant.QueryTechnicalRegulTypeNewWeb + "?type=publicityRegulation&idCardString="
                            + idCardString+"&sid="+SystemConstant.person.sid+"&headerColor=ff0000";
                    Intent commInfor = new Intent(mContext,
                            BrowserActivity.class);
                    commInfor.putExtra("path", path);
                    commInfor.putExtra("title", "党建制度");
                    mContext.startActivity(commInfor);
                    
                    List<NameValuePair> nameValuePairList = setLogInfo("党建制度", "宣传制度");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    // 收集埋点数据
                    initDownload(handler, nameValuePairList,
                            SystemConstant.AddLogInfoList);
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    String idCardString = BlowFish.encrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard);
                    String ipString = NetAddressParseUtil.getIpFromUrl(SystemConstant.serverPath);
                    SystemConstant.QueryTechnicalRegulTypeNewWeb = "http://"+ipString+":8820/mobileRemoteView";
                    String path = SystemConstant.QueryTechnicalRegulTypeNewWeb + "?type=partyCommitteeOfficeRegulation&idCardString="
                            + idCardString+"&sid="+SystemConstant.person.sid+"&headerColor=ff0000";
                    Intent commInfor = new Intent(mContext,
                            BrowserActivity.class);
                    commInfor.putExtra("path", path);
                    commInfor.putExtra("title", "党建制度");
                    mContext.startActivity(commInfor);
                    
                    List<NameValuePair> nameValuePairList = setLogInfo("党建制度", "党办制度");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    // 收集埋点数据
                    initDownload(handler, nameValuePairList,
                            SystemConstant.AddLogInfoList);
				}
			});
		} else if (position == 3) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    String idCardString = BlowFish.encrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard);
                    String ipString = NetAddressParseUtil.getIpFromUrl(SystemConstant.serverPath);
                    SystemConstant.QueryTechnicalRegulTypeNewWeb = "http://"+ipString+":8820/mobileRemoteView";
                    String path = SystemConstant.QueryTechnicalRegulTypeNewWeb + "?type=disciplinarumCommitteeRegulation&idCardString="
                            + idCardString+"&sid="+SystemConstant.person.sid+"&headerColor=ff0000";
                    Intent commInfor = new Intent(mContext,
                            BrowserActivity.class);
                    commInfor.putExtra("path", path);
                    commInfor.putExtra("title", "党建制度");
                    mContext.startActivity(commInfor);
                    
                    List<NameValuePair> nameValuePairList = setLogInfo("党建制度", "纪委制度");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    // 收集埋点数据
                    initDownload(handler, nameValuePairList,
                            SystemConstant.AddLogInfoList);
				}
			});
		} else if (position == 4) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    String idCardString = BlowFish.encrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard);
                    String ipString = NetAddressParseUtil.getIpFromUrl(SystemConstant.serverPath);
                    SystemConstant.QueryTechnicalRegulTypeNewWeb = "http://"+ipString+":8820/mobileRemoteView";
                    String path = SystemConstant.QueryTechnicalRegulTypeNewWeb + "?type=laborUnionRegulation&idCardString="
                            + idCardString+"&sid="+SystemConstant.person.sid+"&headerColor=ff0000";
                    Intent commInfor = new Intent(mContext,
                            BrowserActivity.class);
                    commInfor.putExtra("path", path);
                    commInfor.putExtra("title", "党建制度");
                    mContext.startActivity(commInfor);
                    
                    List<NameValuePair> nameValuePairList = setLogInfo("党建制度", "工会制度");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    // 收集埋点数据
                    initDownload(handler, nameValuePairList,
                            SystemConstant.AddLogInfoList);
				}
			});
		} else if (position == 5) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    String idCardString = BlowFish.encrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard);
                    String ipString = NetAddressParseUtil.getIpFromUrl(SystemConstant.serverPath);
                    SystemConstant.QueryTechnicalRegulTypeNewWeb = "http://"+ipString+":8820/mobileRemoteView";
                    // This is the last branch; getCount keeps positions within 0 to 5, so every
                    // cell receives one of these listeners.
                    String path = SystemConstant.QueryTechnicalRegulTypeNewWeb + "?type=cylCommitteeRegulation&idCardString="
                            + idCardString+"&sid="+SystemConstant.person.sid+"&headerColor=ff0000";
                    Intent commInfor = new Intent(mContext,
                            BrowserActivity.class);
                    commInfor.putExtra("path", path);
                    commInfor.putExtra("title", "党建制度");
                    mContext.startActivity(commInfor);
                    
                    List<NameValuePair> nameValuePairList = setLogInfo("党建制度", "团委制度");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    // 收集埋点数据
                    initDownload(handler, nameValuePairList,
                            SystemConstant.AddLogInfoList);
				}
			});
		}
		return convertView;
	}

	/**
	 * Builds a new list of POST parameters for one log record on each call. operationNum is always
	 * the string "1". operator prefers EM_IDCARD with personCard as the fallback, and operatorName
	 * prefers EM_NAME with personName as the fallback. Either value is still null when both of its
	 * fields are null. The two arguments follow as operatorType and operatorContent.
	 */
	public ArrayList<NameValuePair> setLogInfo(String opeatorType,
			String opeatorContent) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum",
				1 + ""));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null
						? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList
				.add(new BasicNameValuePair("operatorName",
						SystemConstant.person.EM_NAME == null
								? SystemConstant.person.personName
								: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", opeatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				opeatorContent));
		return nameValuePairList;
	}

	/**
	 * Each call creates a DownloadTaskNetObserve on the given handler and a new DownloadThread
	 * that posts nameValuePairList to url, then starts it. Nothing is reused or cancelled, so
	 * repeated clicks start repeated posts.
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String url) {
		// 声明一个下载任务的观察者对象
		DownloadTaskNetObserve netObserve = new DownloadTaskNetObserve(
				downloadhandler);
		// 下载线程，参数1，通知UI线程 参数2，post提交参数 参数3，url地址 参数4，观察者模式
		DownloadThread download = new DownloadThread(downloadhandler,
				nameValuePairList, url, netObserve);
		download.start();
	}

}
