/*
 * Loads and lists the check problems recorded for one check record. onCreate reads checkInfoId
 * from the intent, builds the title bar and the list, then starts a worker thread that posts the
 * server's JSON reply to a Handler on the main thread. The handler parses the "result" array with
 * Gson into checkProblemList, which the inner adapter reads directly, and then refreshes the list.
 * Tapping a row serializes that CheckProblem to JSON and opens the details activity. A failure
 * shows a toast: the server's "msg" when success is false, or a fixed busy text when no JSON came
 * back.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckProblemFindQueryActivity extends AppCompatActivity
{
    private ListView problem_infor_list_query;
    /**
     * Must exist before the handler gets a reply, because the handler calls notifyDataSetChanged
     * on it; onCreate creates it in initView before getData starts the thread.
     */
    private StringAdapter mStringAdapter;
    private Context mContext;
    private HashMap PersonInforMap = new HashMap();
    private Handler handler;
    private String url;
    /**
     * Owned by the activity and shared with the adapter, which keeps no copy; rows are only
     * appended, on the main thread inside the handler, and never cleared.
     */
    private ArrayList<CheckProblem> checkProblemList = new ArrayList<CheckProblem>();
    /**
     * Stays -1 when the intent has no "checkInfoId" extra, and that -1 is still sent to the server
     * unchanged.
     */
    private int checkInfoId = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_problem_find_query);
        checkInfoId = getIntent().getIntExtra("checkInfoId",-1);
        // A Handler built with no arguments binds to the Looper of the thread that creates it,
        // here the main thread, so the list and toast updates below run on the UI thread even
        // though the messages come from the worker.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 2 is the code the worker uses for a non-null JSON reply; every other value it
                // sends (-2) carries a String in obj, which is cast and shown as a toast.
                if(msg.what == 2) {
                    try
                    {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key does nothing: no toast, and the list
                        // stays empty.
                        if(hasSuccess)
                        {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if(successMessage)
                            {
                                // Reading "result" as a string and parsing it again works whether
                                // the server sends an array or a string that holds one, because
                                // getString turns a nested array back into its JSON text.
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // Each element is turned back into JSON text and mapped by Gson
                                // onto CheckProblem, so an array of three objects adds three rows.
                                for(int index=0;index<jsonArray.length();++index)
                                {
                                    Gson gson = new Gson();
                                    CheckProblem checkProblem = gson.fromJson(jsonArray.getString(index),CheckProblem.class);
                                    checkProblemList.add(checkProblem);
                                }
                                // Called once after the whole loop, so the list redraws a single
                                // time per reply.
                                mStringAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Order matters: initView sets up mStringAdapter before getData starts the thread whose
        // reply uses it.
        initTopTitle();
        initView();
        getData();
    }

    //拼接专业的url
    private String TransformUrl(String id,String professionId,String departmentId)
    {
        if(professionId.equals(getProfessionId("供电")))
        {
            url = "http://203.0.113.118:8080"+"/GDXT"+"/production-jcw/deviceDefectLabFromAJDetail.do?checkProblemId=" + id;
        }
        else if(professionId.equals(getProfessionId("工务")))
        {
            url = "http://203.0.113.117:8181/ReportServer?reportlet=工务三期/日计划/日计划派工单.cpt&__bypagesize__=false&planId=" + id;
        }
        else if(professionId.equals(getProfessionId("电务")))
        {
            url = "http://203.0.113.125/DWXT"+"/xhproduction/getAjDeviceDefectLab.do?checkProblemId=" + id+"&departmentId="+departmentId;
        }
        else
        {
            return "";
        }
        return url;
    }
    /**
     * Matches the exact name against a fixed set of names and returns the id string paired with
     * it; a name outside that set returns an empty string.
     */
    private String getProfessionId(String name)
    {
        String professionId = "";
        if(name.equals("车务"))
        {
            professionId = "1ACE7D1C80B24456E0539106C00A2E70KSC";
        }
        else if(name.equals("安监室"))
        {
            professionId = "19B8C3534E015665E0539106C00A58FD";
        }
        else if(name.equals("调度所"))
        {
            professionId  = "19B8C3534E455665E0539106C00A58FD";
        }
        else if(name.equals("电务"))
        {
            professionId  = "1ACE7D1C80B34456E0539106C00A2E70KSC";
        }
        else if(name.equals("供电"))
        {
            professionId  = "1ACE7D1C80B04456E0539106C00A2E70KSC";
        }
        else if(name.equals("工务"))
        {
            professionId  = "1ACE7D1C80AF4456E0539106C00A2E70KSC";
        }
        else if(name.equals("机务"))
        {
            professionId  = "1ACE7D1C80B14456E0539106C00A2E70KSC";
        }
        else if(name.equals("车辆"))
        {
            professionId  = "1ACE7D1C80B44456E0539106C00A2E70KSC";
        }
        else if(name.equals("土房"))
        {
            professionId  = "1ACE7D1C12349456E0539106C00A2E70KSC";
        }
        else if(name.equals("安监"))
        {
            professionId  = "1ACE7D1C12345456E0539106C00A2E70KSC";
        }
        else if(name.equals("财务处"))
        {
            professionId  = "19B8C3534E3E5665E0539106C00A58FD";
        }
        else if(name.equals("计统处"))
        {
            professionId  = "19B8C3534DDD5665E0539106C00A58FD";
        }
        else if(name.equals("局领导"))
        {
            professionId  = "23012134BF481580E053BC04C00A22C4";
        }
        else if(name.equals("总工"))
        {
            professionId  = "1ACE7D3C13459456E0539106C00A2E70KSC";
        }
        return professionId;
    }
    //获取数据
    private void getData()
    {
        // The thread sends exactly one message, success or failure, so the handler runs once per
        // call.
        new GetCheckProblemForMobileThread(handler,checkInfoId).start();
    }

    //初始化控件
    private void initView()
    {
        problem_infor_list_query = (ListView) findViewById(R.id.problem_infor_list_query);
        mStringAdapter = new StringAdapter(mContext);
        problem_infor_list_query.setAdapter(mStringAdapter);
    }

    /**
     * The left button closes this activity, and that is the only way the title bar leaves it.
     */
    private void initTopTitle()
    {
        TopTitleView topTitle=new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.problem_find_query));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }
    /**
     * Reads the outer checkProblemList live, so any change to that list must be followed by
     * notifyDataSetChanged on the main thread, or the ListView sees a count that no longer
     * matches.
     */
    class StringAdapter extends BaseAdapter
    {
        private Context mContext;
        private LayoutInflater mInflater;

        public StringAdapter(Context context)
        {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // Equivalent to size(), since a size is never negative.
            return checkProblemList.size()>0?checkProblemList.size():0;
        }

        @Override
        public Object getItem(int position)
        {
            return checkProblemList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Inflates a row only when no recycled view is offered; the holder is stored in the
            // view's tag so later binds skip the findViewById lookups.
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.item_check_problem_find_query_list, parent, false);
                holder = new ViewHolder();
                //查找子控件
                holder.problemType = (TextView) convertView.findViewById(R.id.tv_problem_type);
                holder.problemClassify = (TextView) convertView.findViewById(R.id.tv_problem_classify);
                holder.problemLevel = (TextView) convertView.findViewById(R.id.tv_problem_level);
                holder.problemTime = (TextView) convertView.findViewById(R.id.tv_problem_time);
                holder.problemDis = (TextView) convertView.findViewById(R.id.tv_problem_dis);
                holder.tv_product_status = (TextView) convertView.findViewById(R.id.tv_product_status);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            //给子控件设置数据
            checkProblemList.get(position).getRiskNames();
            checkProblemList.get(position).getRiskConsequenceNames();
            String CheckProblemName = checkProblemList.get(position).getCheckItemName();

            String problemClassifyName = checkProblemList.get(position).getProblemClassifyName();
            holder.problemType.setText("问题类型："+CheckProblemName);
            holder.problemClassify.setText("问题归类："+problemClassifyName);
            holder.problemLevel.setText("问题分项："+checkProblemList.get(position).getLevel());
            holder.problemDis.setText("问题描述："+checkProblemList.get(position).getDescription());
            // A null submit time shows as an empty value instead of the text "null".
            holder.problemTime.setText("提交时间："+(checkProblemList.get(position).getSubmitTime()!=null?checkProblemList.get(position).getSubmitTime():""));

            // The listener is replaced on every bind, so a recycled row opens the item at its
            // current position, not at the one it was first inflated for.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(mContext, CheckProblemFindQueryDetailsActivity.class);
                    // The item goes through the Intent as a Gson JSON string under "checkProblem",
                    // so CheckProblem does not need to be Parcelable or Serializable.
                    intent.putExtra("checkProblem",new Gson().toJson(checkProblemList.get(position)));
                    startActivity(intent);
                }
            });
            return convertView;
        }
        public class ViewHolder
        {
            TextView problemType;
            TextView problemClassify;
            TextView problemLevel;
            TextView problemTime;
            TextView problemDis;
            TextView tv_product_status;
        }
    }

    //获取检查问题列表
    class GetCheckProblemForMobileThread extends Thread
    {
        private Handler mHandler;
        private int checkInfoId = -1;

        public GetCheckProblemForMobileThread(Handler handler, int checkId)
        {
            this.mHandler = handler;
            this.checkInfoId = checkId;
        }
        @Override
        public void run()
        {
            super.run();
            // The request body is a map: "sql" holds the method code and checkInfoId, beside a
            // fixed code, login entry and empty where and order values; HttpUrlConnectionUtils
            // decides how this map is sent.
            String _url = "http://203.0.113.241:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap = new HashMap<>();
            HashMap<String,Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","checkProblemSearch");
            stringMap.put("checkInfoId",checkInfoId);
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"203.0.113.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(_url,paramsMap);
            // A blocking call, which is why it runs on this worker thread and not on the UI
            // thread.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result, meaning no JSON object was obtained, is reported as what -2 with a
            // fixed busy message for the toast.
            if (jsonObject != null)
            {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            }
            else
            {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }
}
