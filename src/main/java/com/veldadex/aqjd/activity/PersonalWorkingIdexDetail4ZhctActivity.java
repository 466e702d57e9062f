/*
 * Loads the signed-in person's index detail entries from a server into a list whose rows can open
 * a detail screen. initViews binds the list, builds a Handler on the main thread, shows a progress
 * dialog and starts RetreivalIdexDetailThread. That thread replies with the JSON object (what 1)
 * or a busy text (what -2). The Handler parses the reply into the shared arrayList and sets a
 * MyAdapter over it; rows use the item_lv_index_detail_aqjd layout and open
 * PersonalWorkingIndexDetailMore4AqjdActivity. onCreate and onResume both call initViews, so the
 * data reloads each time the screen is resumed.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.bean.IndexDetail4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalWorkingIdexDetail4ZhctActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate ahead of initViews; used for the dialog, toasts, row inflation and
     * intents.
     */
    private Context mContext;
    public static final String TAG="PWIdexDetailActivity";
    //指标明细列表
    private ListView lv_idex_detail;
    //查询输入框
    private EditText et_key_word;
    //查询，重置
    private Button bt_query,bt_reset;
    //检查类型
    private HashMap<Integer,String> checkWayMap;
    //存放所有的数据
    private ArrayList<IndexDetail4Aqjd> arrayList = new ArrayList<>();

    //列表的适配器
    private MyAdapter adapter;

    /**
     * A new Handler is made by each initViews call; a running thread posts to the one it received.
     */
    private Handler handler;
    /**
     * Kept null when no dialog is held, so startProgressDialog knows to build one.
     */
    private CustomProgressDialog progressDialog = null;

    private void initViews() {
        lv_idex_detail = (ListView) findViewById(R.id.lv_idex_detail);

        // The listener is empty; rows act only through the tv_detail click set in getView.
        lv_idex_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Being created on the main thread ties it to the main looper, so list and toast updates
        // here are allowed.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Closing the dialog first means it goes away whatever the reply holds, even when
                // parsing then throws.
                stopProgressDialog();
                // Only code 1 carries a JSON object; the thread's other code (-2) carries a
                // String.
                if (msg.what==1){
                    //联网成功
                    try {
                        JSONObject jsonObject=(JSONObject)msg.obj;
                        boolean has=jsonObject.has("success");
                        // Without a "success" key the server's "msg" is toasted, or an empty
                        // string if that key is absent too.
                        if (has){
                            boolean success;
                            success=jsonObject.getBoolean("success");
                            // Because the adapter shares this list, clearing and notifying empties
                            // the screen before the new data is read.
                            arrayList.clear();
                            if (adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                            if (success){
                                // getString and the JSONArray constructor throw on a missing key
                                // or invalid array text; the catch below absorbs that.
                                String result=jsonObject.getString("result");
                                JSONArray jsonArray=new JSONArray(result);
                                arrayList.clear();
                                // No entries: a toast says nothing was found and the list remains
                                // empty.
                                if (jsonArray.length()==0){
                                    Toast.makeText(mContext,"未查询到相关信息",Toast.LENGTH_SHORT).show();
                                }else {
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        // Every element goes through Gson as a string; e.g. two
                                        // objects give two rows, in the order received.
                                        IndexDetail4Aqjd indexDetail4Aqjd= new Gson().fromJson(jsonArray.getString(i),IndexDetail4Aqjd.class);
                                        arrayList.add(indexDetail4Aqjd);
                                    }
                                    // Each non-empty load attaches a fresh adapter wrapping the
                                    // same arrayList.
                                    adapter=new MyAdapter(arrayList);
                                    lv_idex_detail.setAdapter(adapter);
                                }
                            }else {
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            String returnMsg=jsonObject.optString("msg");
                            Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        // Parse errors are only printed; the user sees an empty list and no
                        // message.
                        e.printStackTrace();
                    }
                }else {
                    //联网不成功
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Shown before the thread starts so it covers the request in flight.
        startProgressDialog();
        new RetreivalIdexDetailThread(handler).start();

    }

    //回到界面时重新加载数据
    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs initViews, which starts another fetch each time the activity is resumed.
        initViews();
    }

    /**
     * The title bar's left control finishes this activity.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.personal_working_idex_detail_title));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startProgressDialog(){
        // An undismissed dialog is shown again instead of building a second one.
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen's own layout must provide lv_idex_detail; the rows still use the aqjd item
        // layout.
        setContentView(R.layout.activity_personal_working_idex_detail_zhct);
        mContext = this;
        initTopTitle();
        initViews();
    }

    /**
     * Does the network call off the UI thread and hands its outcome to the given Handler.
     */
    class RetreivalIdexDetailThread extends Thread {
        private Handler mHandler;
        public RetreivalIdexDetailThread(Handler mHandler) {
            this.mHandler = mHandler;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            // Inner request map carrying the method name and the person's ID card, placed under
            // "sql".
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","getPersonalDivisionRefinementQuotaList");
            // Requires "idCard" in SystemConstant4Aqjd.person_map; without it toString throws here
            // and the Handler gets no message.
            stringMap.put("idCard",SystemConstant4Aqjd.person_map.get("idCard").toString());
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"LOGIN_USER\",\"LOGIN_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            // connect runs the request; a null JSON result afterwards is reported as code -2 with
            // a busy text.
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if (jsonObject!=null){
                Message message=Message.obtain();
                message.what=1;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message=Message.obtain();
                message.what=-2;
                message.obj="服务器忙，请稍后重试…";
                mHandler.sendMessage(message);
            }
        }
    }


    /**
     * Adapts IndexDetail4Aqjd entries to rows; it holds the activity's arrayList itself, so
     * changes to that list show after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<IndexDetail4Aqjd> arrayList;

        public MyAdapter(ArrayList<IndexDetail4Aqjd> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            // Zero rows when the list is null.
            return arrayList==null?0:arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList==null?null:arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id.
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Recycled rows recover their ViewHolder from the tag; new rows get one attached.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_index_detail_aqjd,null);
                holder = new ViewHolder();
                view.setTag(holder);//将Holder存储到convertView中
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //得到各个控件的对象
            holder.tv_project = (TextView) view.findViewById(R.id.tv_project);
            holder.tv_check_type = (TextView) view.findViewById(R.id.tv_check_type);
            holder.tv_month = (TextView) view.findViewById(R.id.tv_month);
            holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            holder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            // Built on first use and refilled with codes 1 to 6 on each bind; repeated puts
            // replace, never add.
            if (checkWayMap==null){
                checkWayMap=new HashMap<>();
            }
            checkWayMap.put(1,"现场检查");
            checkWayMap.put(2,"添乘检查");
            checkWayMap.put(3,"监控调阅检查");
            checkWayMap.put(4,"复查调阅");
            checkWayMap.put(5,"转录");
            checkWayMap.put(6,"职工检查");
            holder.tv_project.setText("检查项目："+arrayList.get(i).getCheckItemName());
            // Codes outside 1 to 6 or null show nothing after the label; code 1 shows the first
            // label.
            holder.tv_check_type.setText("检测类型："+( checkWayMap.get(arrayList.get(i).getCheckWay())==null? "":checkWayMap.get(arrayList.get(i).getCheckWay())));
            // Months that trim to empty display "长期"; any other value such as "5" is shown
            // unchanged. A null value would throw.
            holder.tv_month.setText("执行月份："+(arrayList.get(i).getMonths().trim().equals("")?"长期":arrayList.get(i).getMonths()));
            holder.tv_amount.setText("基本数量："+arrayList.get(i).getNumber());
            // Replaced on each bind, so a reused row opens the item at the current position i.
            holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //传输单个item的内容到下一个界面
                    Intent intent=new Intent(mContext,PersonalWorkingIndexDetailMore4AqjdActivity.class);
                    // Passes the selected item to the detail screen as a Gson JSON string under
                    // "duty".
                    intent.putExtra("duty",new Gson().toJson(arrayList.get(i)));
                    startActivity(intent);

                }
            });
            return view;
        }

        /**
         * Holds references to a row's five text views and travels with the row in its tag.
         */
        class ViewHolder {
            private TextView tv_project;//检查项目
            private TextView tv_check_type;//检测类型
            private TextView tv_month;//月份
            private TextView tv_amount;//基本数量
            private TextView tv_detail;//更多详情查询
        }
    }
}
