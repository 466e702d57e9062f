/*
 * Fetches the award detail entries for one award id and the current person's idCard from the proxy
 * endpoint on a worker thread, then shows them as cards in a ListView. When the returned array is
 * empty, tv_result is shown instead. onCreate reads employeeSafetyInfoAwardId from the launching
 * Intent, binds views, creates a main-thread Handler and then starts GetDataThread. The thread
 * posts what=1 with the JSON reply or what=-2 with a text message. MyAdapter's getCount and
 * getItem read the activity's arrayList, while getView reads its own list field; here both are the
 * same instance.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.AwardDetail4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人奖励 列表  Aqjd
 */
public class AwardList4AqjdActivity extends AppCompatActivity {

    private ListView lv_xm;
    private MyAdapter adapter;
    private Context mContext;
    private TextView tv_result;
    private int year;
    private int month;
    private Handler handler;
    /**
     * Taken from the launching Intent's extra and sent to the server as-is; it is null if the
     * caller did not supply it.
     */
    private String employeeSafetyInfoAwardId;
    /**
     * Filled by the Handler and given to every MyAdapter, so the adapter's two list sources always
     * point to this one object.
     */
    private ArrayList<AwardDetail4Aqjd> arrayList = new ArrayList<AwardDetail4Aqjd>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceed_list_aqjd);
        mContext = this;
        // Read before the worker starts, because the worker's request reads this field.
        employeeSafetyInfoAwardId = getIntent().getStringExtra("employeeSafetyInfoAwardId");

        initTopTitle();
        bindViews();
        // Created on the main thread, so handleMessage may update views; it must exist before
        // GetDataThread is started.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 1 is the worker's success code; any other code carries a String in obj.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject
                                    .getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // Cleared before refilling so repeated replies don't accumulate
                                // entries.
                                arrayList.clear();
                                // An empty array only reveals tv_result and leaves the existing
                                // adapter, if any, in place.
                                if (jsonArray.length() == 0) {
                                    tv_result.setVisibility(View.VISIBLE);
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        AwardDetail4Aqjd duty = new Gson().fromJson(jsonArray.getString(i),
                                                AwardDetail4Aqjd.class);
                                        arrayList.add(duty);
                                    }
                                    // A new adapter is attached on each successful reply instead
                                    // of notifying the old one.
                                    adapter = new MyAdapter(arrayList);
                                    lv_xm.setAdapter(adapter);
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg,
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        // Any JSON or parse error is reported as a generic busy-server toast.
                        Toast.makeText(mContext, "服务器忙...", Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {
                    // The failure path always puts a String in obj, so this cast holds for
                    // messages from GetDataThread.
                    Toast.makeText(mContext, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                }

            }
        };

        //请求数据
        new GetDataThread(handler).start();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("个人奖励");

        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AwardList4AqjdActivity.this.finish();
            }
        });
    }

    /**
     * Must run before a reply is handled, since the Handler uses lv_xm and tv_result.
     */
    private void bindViews() {
        lv_xm = (ListView) this.findViewById(R.id.lv_xm);

        tv_result=(TextView) this.findViewById(R.id.tv_result);
    }

    class MyAdapter extends BaseAdapter{

        private ArrayList<AwardDetail4Aqjd> list;

        public MyAdapter(ArrayList<AwardDetail4Aqjd> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Reads the outer arrayList rather than the list field; the two only agree because the
            // same instance is passed to the constructor.
            return AwardList4AqjdActivity.this.arrayList == null ? 0 : AwardList4AqjdActivity.this.arrayList
                    .size();
        }

        @Override
        public Object getItem(int position) {
            return AwardList4AqjdActivity.this.arrayList == null ? null : AwardList4AqjdActivity.this.arrayList
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                // Inflating with a null parent means the row root's layout parameters from XML are
                // not applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_award_detail_aqjd, null);
                holder = new Holder();
                holder.cardView = (CardView) convertView.findViewById(R.id.cardView);
                // Radius, elevation and padding are given as raw pixel values, not dp.
                holder.cardView.setRadius(8);//设置卡片圆角的半径大小
                holder.cardView. setCardElevation(8);//设置阴影部分大小
                holder.cardView.setContentPadding( 5, 5, 5, 5);//设置内容距离边缘大小
                holder.mAwardConfigName = (TextView) convertView.findViewById(R.id.awardConfigName);
                holder.mMoney = (TextView) convertView.findViewById(R.id.money);
                holder.mRemark = (TextView) convertView.findViewById(R.id.remark);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.mAwardConfigName.setText(list.get(position).getAwardConfigName());
            holder.mMoney.setText(list.get(position).getMoney());
            holder.mRemark.setText(list.get(position).getRemark());
            return convertView;
        }



        class Holder{
            private CardView cardView;
            private TextView mAwardConfigName;
            private TextView mMoney;
            private TextView mRemark;
        }
    }



    /**
     * Builds the award detail request, performs it synchronously on its own thread and reports the
     * outcome to the Handler.
     */
    class GetDataThread extends Thread {
        private Handler mHandler;

        public GetDataThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();

            stringMap.put("methodCode", "getPersonalInfoAwardDetailList");
            // SystemConstant4Aqjd.person_map must already hold an "idCard" entry; a missing key
            // makes toString throw on this worker thread, and then no message is posted.
            stringMap
                    .put("idCard",
                            SystemConstant4Aqjd.person_map
                           .get("idCard").toString());
            stringMap.put("employeeSafetyInfoAwardId", employeeSafetyInfoAwardId);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login",
                    "[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(
                    path, paramsMap);
            // A blocking network call, kept off the main thread by running inside this Thread.
            httpUrlConnectionUtils.connect();
            JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
            // A null result posts what=-2 with a text message, which the Handler shows as a toast.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后重试…";
                mHandler.sendMessage(message);
            }
        }
    }
}
