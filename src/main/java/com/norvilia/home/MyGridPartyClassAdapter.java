/*
 * Backs a three-tile grid of party study entries: getView fills each row from the parallel
 * img_text and imgs arrays and picks a click listener by position. Tiles 0 and 1 open
 * BrowserPartyActivity on a partyOpen.do address that carries a type number, the organisation sid
 * and a module name. Tile 2 opens TopicMoreActivity, then records the visit: setLogInfo builds the
 * form pairs and initDownload hands them, with the admin addLogInfoList.do address, to a
 * DownloadThread on the shared handler.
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

import com.example.test_webview_demo.BrowserPartyActivity;
import com.dorvarel.activity.simulation.TopicMoreActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridPartyClassAdapter extends BaseAdapter {
	public String[] img_text = { "党的知识", "党课课件", "支部书记应知应会" };
	public int[] imgs = { R.drawable.study_state, R.drawable.paper_lib,
			R.drawable.study_mat };
	private Context mContext;
    /**
     * Created along with the adapter, so it is bound to the looper of the thread that constructs
     * it. Each log request from tile 2 passes it both to the thread and to its observer.
     */
    public Handler handler = new Handler();
	public MyGridPartyClassAdapter(Context mContext) {
		this.mContext = mContext;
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
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The address is rebuilt from PartyRequestServer on every click and stored
					// back into the shared static, so a server change between clicks takes effect.
					// Tile 1 repeats the same assignment.
					SystemConstant.partyOpen = SystemConstant.PartyRequestServer + "mobile_jsp/partyOpen.do";
					String webUrlString = SystemConstant.partyOpen;
					try {
						// type=1 selects this tile's content and sid comes from the static
						// partyOrganizationSid. Tile 1 differs only in type=2 and its module name.
						// On an exception the bare partyOpen address is used.
						webUrlString = SystemConstant.partyOpen + "?type=1&sid=" + SystemConstant.partyOrganizationSid+"&moduleName=党的知识";
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent2 = new Intent(mContext, BrowserPartyActivity.class);
					intent2.putExtra("path", webUrlString);
					intent2.putExtra("title", "党的知识");
					mContext.startActivity(intent2);
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SystemConstant.partyOpen = SystemConstant.PartyRequestServer + "mobile_jsp/partyOpen.do";
					String webUrlString = SystemConstant.partyOpen;
					try {
						webUrlString = SystemConstant.partyOpen + "?type=2&sid=" + SystemConstant.partyOrganizationSid+"&moduleName=党课课件";
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent2 = new Intent(mContext, BrowserPartyActivity.class);
					intent2.putExtra("path", webUrlString);
					intent2.putExtra("title", "党课课件");
					mContext.startActivity(intent2);
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//打开话题详情
					Intent intent = new Intent();
					intent.setClass(mContext, TopicMoreActivity.class);
					intent.putExtra("mode", 0);
					// Fixed mode and topic code extras for TopicMoreActivity, passed together with
					// postName.
					intent.putExtra("code", 21788);
					intent.putExtra("postName", "党支部书记应知应会测试");
					mContext.startActivity(intent);

					List<NameValuePair> nameValuePairList;
					String type = "智慧课堂";
					String content= "党支部书记应知应会测试";
					// Logging runs after startActivity returns. type becomes operatorType and
					// content becomes operatorContent in the pairs.
					nameValuePairList = setLogInfo(type, content);
					SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}
		
		return convertView;
	}
	/**
	 * 组装保存日志实体数据
	 * @param module
	 * @param content
	 * @return
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content){
		// Builds five pairs in a fixed order. operationNum is always "1". operator prefers
		// EM_IDCARD and falls back to personCard only when EM_IDCARD is null. operatorName prefers
		// EM_NAME over personName. Then come the two arguments. For tile 2 this gives operatorType
		// 智慧课堂 with the post name as operatorContent. If both ID fields are null, the operator
		// value is null.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum",
				"1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",
				module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				content));
		return nameValuePairList;
	}
	/**
	 * 保存操作日志
	 * @param downloadhandler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {

		// The same handler backs both the task and its DownloadTaskNetObserve. The task is started
		// and nothing is returned, so the caller never sees the response.
		DownloadThread task = new DownloadThread(downloadhandler,
				nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		task.start();

	}
}
