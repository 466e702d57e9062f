/*
 * Fills a grid of icon-and-label tiles from the parallel arrays img_text and imgs, and gives each
 * tile a click action chosen by its position. A click starts the matching activity and then
 * reports the action to the server. setLogInfo builds the form fields, and initDownload sends them
 * from a new DownloadThread, which also receives the shared handler.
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

import com.dorvarel.activity.MyEmpTickCheckInActivity;
import com.dorvarel.activity.MyEmpTickQueryActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridGovernAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Entry n of each array describes tile n, and getCount follows img_text, so imgs must be at
     * least as long or getView indexes past its end.
     */
    public String[] img_text = {"机构编制"};
    public int[] imgs = {R.drawable.govern};
    /**
     * The no-argument constructor binds it to the Looper of the thread that builds the adapter.
     * With no handleMessage override, anything the logging thread sends it is dropped.
     */
    Handler handler = new Handler();
    public MyGridGovernAdapter(Context mContext) {
        super();
        this.mContext = mContext;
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
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
        }

        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        ImageView iv= BaseViewHolder.get(convertView, R.id.iv_item_image);
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);

        // setOnClickListener replaces the previous listener, so a recycled row takes the action of
        // its new position.
        if(position==0){
	        convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i=new Intent(mContext,MyEmpTickCheckInActivity.class);
					// The activity is started before the log fields are built, so an exception
					// while building or starting the log request cannot stop navigation.
					mContext.startActivity(i);

                    List<NameValuePair> nameValuePairList = setLogInfo("便民平台", "通勤出差签票申请");
                    // The URL is rebuilt from serverPath on each click, so a changed serverPath
                    // applies to the next log call.
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);

				}
			});
        }else if(position==1){
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i=new Intent(mContext,MyEmpTickQueryActivity.class);
                    mContext.startActivity(i);

                    List<NameValuePair> nameValuePairList = setLogInfo("便民平台", "通勤出差签票查询");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);

                }
            });
        }
        return convertView;
    }

    /**
     * The identity fields prefer the EM_ values and fall back to personCard or personName only
     * when the EM_ value is null; with both null the pair carries null. operationNum is always 1.
     */
    public ArrayList<NameValuePair> setLogInfo(String module, String content) {
        ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
        nameValuePairList.add(new BasicNameValuePair("operator",
                SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
        nameValuePairList.add(new BasicNameValuePair("operatorName",
                SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
        nameValuePairList.add(new BasicNameValuePair("operatorType",
                module));
        nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
        return nameValuePairList;
    }

    /**
     * Each call starts its own thread, so every click issues a separate request. The handler goes
     * both to the thread and to the DownloadTaskNetObserve it is built with.
     */
    public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList, String urlString) {
        DownloadThread thread = new DownloadThread(downloadhandler,nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));
        thread.start();
    }
}
