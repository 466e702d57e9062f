/*
 * Fills a grid of study tiles from the parallel arrays img_text and imgs. Each click opens a
 * screen, then logs the action through setLogInfo and initDownload, which send the fields from a
 * new DownloadThread together with handlerClick. Alongside these sit a fetch thread and a message
 * handler that use the same codes. GetStudyNOticeInforThread requests study notices and posts what
 * 19 with a JSONArray, or -2 with a text. handler toasts negative codes and turns a 19 reply into
 * queryNewsMessageList. Both handlers are created with the adapter, so their messages run on the
 * constructing thread's Looper.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.element.NoticeMessage;
import com.employee.element.StudyNotice;
import com.google.gson.Gson;
import com.dorvarel.activity.GetStudySummaryUnitTreeActivity;
import com.dorvarel.activity.GetStudyUnitTreeActivity;
import com.dorvarel.activity.PartyStudyAchievementUnitTreeActivity;
import com.dorvarel.activity.StudyNoticeActivity;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class MyGridGovernSelectAdapter extends BaseAdapter {

    private Context mContext;

    public String[] img_text={"学习通知","学习计划","学习内容","学习成果"};
    public int[] imgs={R.drawable.meet_notice,R.drawable.par_content, R.drawable.summary,R.drawable.result};
    /**
     * Holds the notices parsed from the last non-empty code 19 reply. Each such reply replaces the
     * list object rather than appending to it.
     */
    ArrayList<NoticeMessage> queryNewsMessageList = new ArrayList<NoticeMessage>();
    /**
     * Given to every logging thread. As a plain Handler with no handleMessage override, it drops
     * whatever those threads send back.
     */
    Handler handlerClick = new Handler();

    public MyGridGovernSelectAdapter(Context mContext) {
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
        // imgs is indexed by the same position as img_text, so both arrays must keep the same
        // number of aligned entries.
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);

        // Each branch replaces the row's listener. All branches share one order: open the screen,
        // then log under the same module label with the tile's own content label.
        if(position==0){
	        convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

                    Intent i = new Intent(mContext, StudyNoticeActivity.class);
                    mContext.startActivity(i);

                    List<NameValuePair> nameValuePairList = setLogInfo("党委中心组学习", "学习通知");
                    // The log URL is rebuilt from serverPath on each click, so a changed
                    // serverPath is used by the next log.
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    initDownload(handlerClick, nameValuePairList, SystemConstant.AddLogInfoList);

				}
			});
        }else if(position==1){
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final Intent i = new Intent(mContext,GetStudyUnitTreeActivity.class);
                    mContext.startActivity(i);

                    List<NameValuePair> nameValuePairList = setLogInfo("党委中心组学习", "学习计划");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    initDownload(handlerClick, nameValuePairList, SystemConstant.AddLogInfoList);

                }
            });
        }else if(position==2){
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(mContext,GetStudySummaryUnitTreeActivity.class);
                    mContext.startActivity(i);

                    List<NameValuePair> nameValuePairList = setLogInfo("党委中心组学习", "学习内容");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    initDownload(handlerClick, nameValuePairList, SystemConstant.AddLogInfoList);
                }
            });
        }else if(position==3){
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent i=new Intent(mContext,PartyStudyAchievementUnitTreeActivity.class);
                    mContext.startActivity(i);

                    List<NameValuePair> nameValuePairList = setLogInfo("党委中心组学习", "学习成果");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    initDownload(handlerClick, nameValuePairList, SystemConstant.AddLogInfoList);

                }
            });
        }
        return convertView;
    }

    /**
     * Builds the same five fields as the other grid adapters: operationNum fixed at 1, then the
     * operator id and name, which prefer the EM_ values and fall back to the person values when
     * null, then module and content.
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
     * One new thread per call. The handler goes both to the thread and to the
     * DownloadTaskNetObserve it is built with.
     */
    public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList, String urlString) {
        DownloadThread thread = new DownloadThread(downloadhandler,nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));
        thread.start();
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes -1 to -4 carry a message in obj, so the cast holds only if each sender of
            // these codes puts a String there, as the fetch thread does.
            if (msg.what == -1 || msg.what == -2 || msg.what == -3|| msg.what == -4) {
                String messageString = (String) msg.obj;
                Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                // Code 1 carries no payload, so the toast text is fixed.
                Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

            }else if(msg.what ==19){
                Object userData = msg.obj;
                if (userData != null) {
                    JSONArray getJSONArray;
                    try {
                        // obj may be a JSONArray, as the fetch thread sends, or a string; toString
                        // turns either into JSON text, which is parsed again. An empty text leaves
                        // the old list in place. A parse failure here also leaves it, because the
                        // list is replaced only after the array is built.
                        if(!"".equals(userData.toString())) {
                            getJSONArray = new JSONArray(userData.toString());
                            queryNewsMessageList = new ArrayList<NoticeMessage>();
                            if (getJSONArray != null && getJSONArray.length() > 0) {
                                for (int i = 0; i < getJSONArray.length(); i++) {
                                    // Each element is read by Gson as a StudyNotice and stored in
                                    // a NoticeMessage list, so StudyNotice must be a
                                    // NoticeMessage. A JSONException partway through keeps the
                                    // entries added so far.
                                    StudyNotice qnm = new Gson().fromJson(getJSONArray.get(i).toString(),StudyNotice.class);
                                    queryNewsMessageList.add(qnm);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };
    /**
     * 异步获取服务端数据
     *
     */
    class GetStudyNOticeInforThread extends Thread {
        public Handler mHandler;
        public String isNull;
        /**
         * isNull is forwarded unchanged as the isNull entity parameter of the request, and
         * mHandler receives the outcome message.
         */
        public GetStudyNOticeInforThread(Handler handler,String isNull) {
            this.mHandler = handler;
            this.isNull = isNull;
        }

        @Override
        public void run() {

            try {
                NetConnectService service = new NetConnectService();
                // The endpoint is rebuilt from serverPath on every run and stored back into
                // SystemConstant.
                SystemConstant.GetStudyNOticeInfor = SystemConstant.serverPath + "/mobile/getZXZXX_XXFA.do";
                String queryURLString = SystemConstant.GetStudyNOticeInfor;
                String sfzh = (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
                        : SystemConstant.person.EM_IDCARD);
                    // A null or empty id is reported as code -2 with a prompt to log in again, and
                    // no request is made.
                    if(sfzh==null||"".equals(sfzh)){
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -2;
                        sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
                        mHandler.sendMessage(sendmsg);
                    }else{
                        service.setEntityParams("isNull",isNull);
                        service.connect(queryURLString);
                        service.parse();
                        String str = service.getString();
                        JSONArray jo;
                        try {
                            // A reply that is not a JSON array is passed on as code -2 with the
                            // raw response as its text, so the receiving handler gets the server's
                            // own text.
                            jo = new JSONArray(str);
                            Message sendmsg = Message.obtain();
                            sendmsg.what = 19;
                            sendmsg.obj = jo;
                            mHandler.sendMessage(sendmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -2;
                            sendmsg.obj = str;
                            mHandler.sendMessage(sendmsg);
                        }

                    }


            } catch (Exception e) {
                // Other exceptions, including failures in the request calls, become code -2 with a
                // message asking to check the network, rather than ending the thread without a
                // reply.
                Message sendmsg = Message.obtain();
                sendmsg.what = -2;
                sendmsg.obj = "请检查网络是否连通";
                mHandler.sendMessage(sendmsg);
            }
        }
    }
}
