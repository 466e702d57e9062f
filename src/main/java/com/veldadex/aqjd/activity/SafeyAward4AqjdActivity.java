/*
 * Fetches a person's safety-award return records from a server and shows them as cards in a
 * ListView. onCreate reads the return id from the launching Intent, sets up the title bar and
 * views, then starts a GetDataThread. That thread posts the request and sends the main-thread
 * Handler either the parsed JSONObject (what=1) or an error string (what=-2). The Handler refills
 * the shared arrayList with Gson-parsed SafetyAward4Aqjd items and attaches a new MyAdapter, or it
 * shows a toast or the empty-result TextView.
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
import com.veldadex.aqjd.Element.SafetyAward4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeyAward4AqjdActivity extends AppCompatActivity {

    private ListView lv_xm;
    private Handler handler;
    private Context mContext;
    /**
     * The Handler refills this list and MyAdapter reads it for counts and rows. It is touched only
     * on the main thread, because the worker thread hands its result over through a Message.
     */
    private ArrayList<SafetyAward4Aqjd> arrayList=new ArrayList<SafetyAward4Aqjd>();
    private MyAdapter adapter;
    private TextView tv_result;
    private String safetyAwardResponsibleReturnId;
    private int year;
    private int month;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceed_list_aqjd);
        mContext=this;
        // This is null if the Intent carries no such extra, and it is sent unchanged as a request
        // parameter.
        safetyAwardResponsibleReturnId = getIntent().getStringExtra("safetyAwardResponsibleReturnId");
        //初始化头部
        initTopTitle();
        //初始化控件
        bindViews();

        // Built on the UI thread with the no-argument constructor, so it runs on the main looper
        // and may update views. what=1 carries a JSONObject, and any other what carries a String
        // that is toasted.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    try {
                        JSONObject jsonObject=(JSONObject)msg.obj;
                        // A reply without a "success" key changes nothing on screen.
                        boolean hasSuccess=jsonObject.has("success");
                        if(hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");

                            if(successMessage){
                                //如果请求数据成功
                                String result=jsonObject.getString("result");
                                // "result" holds a JSON array encoded as a string, so it is parsed
                                // a second time. A malformed value throws and ends in the generic
                                // toast below.
                                JSONArray jsonArray=new JSONArray(result);
                                // Cleared before refilling so that a repeated response does not
                                // duplicate rows.
                                arrayList.clear();
                                //如果长度为0，则显示数据为空，否则显示ListView的显示
                                if(jsonArray.length()==0){
                                    tv_result.setVisibility(View.VISIBLE);
                                }else{
                                    for(int i=0;i<jsonArray.length();i++){
                                        // Each element is read back as JSON text and mapped by
                                        // Gson onto SafetyAward4Aqjd, for example three elements
                                        // give three items.
                                        SafetyAward4Aqjd duty=new Gson().fromJson(jsonArray.getString(i),SafetyAward4Aqjd.class);
                                        arrayList.add(duty);
                                    }

                                    // A fresh adapter is set on each response instead of notifying
                                    // an existing one, so with three items getCount returns 3.
                                    adapter=new MyAdapter(arrayList);
                                    lv_xm.setAdapter(adapter);
                                }
                            }else{
                                //如果请求失败，获取信息提示
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        Toast.makeText(mContext,"服务器忙...",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Started only after the handler exists, since the thread sends its result to it.
        GetDataThread thread=new GetDataThread(handler);
        thread.start();
    }

    /**
     * 初始化头部
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle=new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("个人返奖");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity is the only action of the title bar's left element.
                SafeyAward4AqjdActivity.this.finish();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        lv_xm=(ListView)findViewById(R.id.lv_xm);
        tv_result=(TextView)findViewById(R.id.tv_result);
    }

    /**
     * 获取数据的线程
     */
    class GetDataThread extends Thread{
        private Handler mHandler;
        public GetDataThread(Handler handler){
            this.mHandler=handler;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap=new HashMap<String, Object>();
            HashMap<String,Object> stringMap=new HashMap<String, Object>();

            stringMap.put("methodCode","getPersonalReturnAwardDetailList");
            // idCard is read from the static SystemConstant4Aqjd.person_map and converted with
            // toString().
            stringMap.put("idCard",SystemConstant4Aqjd.person_map.get("idCard").toString());
            stringMap.put("safetyAwardResponsibleReturnId",safetyAwardResponsibleReturnId);


            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            // The nested stringMap travels under "sql" and names getPersonalReturnAwardDetailList
            // as the methodCode, plus the idCard and the return id.
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            // connect() performs the request synchronously on this worker thread, and the result
            // is read back from the same utility object.
            connectionUtils.connect();
            //解析数据
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            // A null result becomes what=-2 with a retry message. Message.obtain takes a Message
            // from the shared pool instead of allocating one.
            if(jsonObject!=null){
                Message message= Message.obtain();
                message.what=1;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message= Message.obtain();
                message.what=-2;
                message.obj="服务器忙，请稍后重试…";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter{

        private ArrayList<SafetyAward4Aqjd> list;

        /**
         * With the current call site this is the same ArrayList instance as the activity's
         * arrayList.
         */
        public MyAdapter(ArrayList<SafetyAward4Aqjd> list){
            this.list=list;
        }

        @Override
        public int getCount() {
            return arrayList==null?0:arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList==null?null:arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because items carry no key used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // The card is inflated and styled only when no recycled view is offered. The Holder
            // stored as the tag avoids repeating the findViewById lookups on reuse.
            if(convertView==null){
                // Inflated with a null parent, so the layout params of the XML root are not
                // applied.
                convertView= LayoutInflater.from(mContext).inflate(R.layout.activity_safey_award_aqjd,null);
                holder=new Holder();

                holder.cardView=(CardView)convertView.findViewById(R.id.cardView);
                holder.cardView.setRadius(8);//设置圆角
                holder.cardView.setCardElevation(8);//设置cardView的阴影
                holder.cardView.setContentPadding(5,5,5,5);//设置cardView的内边距

                holder.mSalaryNumber=(TextView)convertView.findViewById(R.id.salaryNumber);
                holder.mLevel=(TextView)convertView.findViewById(R.id.level);
                holder.mDeductMoney=(TextView)convertView.findViewById(R.id.deductMoney);
                holder.mMoney=(TextView)convertView.findViewById(R.id.money);
                holder.mActualMoney=(TextView)convertView.findViewById(R.id.actualMoney);
                holder.mRemark=(TextView)convertView.findViewById(R.id.remark);
                holder.mModifyPersonName=(TextView)convertView.findViewById(R.id.modifyPersonName);
                convertView.setTag(holder);
            }else{
                holder= (Holder) convertView.getTag();
            }

            // All seven fields are overwritten on every call, so a recycled card never keeps
            // values from its previous row.
            holder.mSalaryNumber.setText(list.get(position).getSalaryNumber());
            holder.mLevel.setText(list.get(position).getLevel());
            holder.mDeductMoney.setText(list.get(position).getDeductMoney());
            holder.mMoney.setText(list.get(position).getMoney());
            holder.mActualMoney.setText(list.get(position).getActualMoney());
            holder.mRemark.setText(list.get(position).getRemark());
            holder.mModifyPersonName.setText(list.get(position).getModifyPersonName());
            return convertView;
        }

        /**
         * 获取的列表项
         */
        class Holder {

            /**
             * These fields cache the views found once per inflated card and are reused through the
             * view's tag.
             */
            private CardView cardView;
            private TextView mSalaryNumber;
            private TextView mLevel;
            private TextView mDeductMoney;
            private TextView mMoney;
            private TextView mActualMoney;
            private TextView mRemark;
            private TextView mModifyPersonName;
        }
    }
}
