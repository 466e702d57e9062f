/*
 * Shows a paged list of check-evaluation records for the signed-in person, with filters for
 * number, attachment mark and evaluation way. getData starts a GetProblemBaseForMobileThread that
 * posts the server reply to handler, and the handler runs on the UI thread. There it fills
 * ProblemBaseList, refreshes baseAdapter and stops the XListView pull indicators. The fields
 * start, classify, istrue and ProblemBaseList are shared between the list callbacks, the buttons
 * and the handler, and all of them run on the main thread. Tapping a row's detail view opens
 * ResumptionDetailActivity with that record as JSON.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.ProblemDictionary;
import com.veldadex.zgjc.Element.Resumption;
import com.veldadex.zgjc.bean.Person;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;
import com.dorvarel.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalResumptionActivity extends AppCompatActivity implements XListView.IXListViewListener{
    private Context mContext;
    private XListView mXlistview_resumption;
    private EditText mEt_num;
    private EditText mEt_att_mark;
    private Spinner mSp_judge_way;
    private Button mBt_reset;
    private Button mBt_query;
    /**
     * Holds the time of the previous refresh. onRefresh shows this value in the header before it
     * stores the new time, so the header always lags one refresh behind.
     */
    private String strtime = "";
    private BaseAdapter baseAdapter;
    /**
     * When true, the next load-more starts again from offset 0 with an empty list instead of
     * advancing. Both handler branches that deliver or fail a page set it back to false.
     */
    private boolean istrue = false;
    /**
     * Row offset of the page being requested. It moves by limit on load-more and is rolled back
     * when a page fails.
     */
    private int start = 0;
    private int limit = 20;
    /**
     * Backing list for baseAdapter. Refresh replaces it instead of clearing it, which works
     * because the adapter reads this field on every call.
     */
    private List<Resumption> ProblemBaseList = new ArrayList<>();
    private Handler handler;
    /**
     * Set to 1 by the query button and cleared only after a successful reply, so the first
     * successful reply after a query replaces the list instead of appending to it.
     */
    private int classify = 0;//0代表刷新,1代表查询
    private List<ProblemDictionary> spinnerList1=new ArrayList<>();
    private boolean isSpinnerFirst3=true;//判断是否是第一次加载Spinner
    /**
     * Created lazily. It is set to null on dismiss, so the next show builds a new dialog.
     */
    private CustomProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumption);
        mContext=this;
        // Created in onCreate on the main thread, so handleMessage runs on the UI thread. what ==
        // 1 carries a JSONObject reply, and any other value carries a String error text.
        handler=new Handler(){
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                // The dialog is dismissed first for every kind of message, whether it succeeded or
                // failed.
                stopProgressDialog();
                Intent intent;
                if (1 == msg.what) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            //success没有值，就是没有登录的标志
                            boolean successMessage = jsonObject.getBoolean("success");
                            // On success, "result" is itself a JSON string whose "list" array
                            // holds one serialized Resumption per element.
                            if (successMessage) {
                                //返回的有数据的情况
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                JSONArray jsonArray = jsonObject1.getJSONArray("list");

                                // Query replies replace the list, while refresh and load-more
                                // replies append. With limit 20, a first page gives rows 0–19 and
                                // a load-more at start 20 appends rows 20–39.
                                if (classify == 1) {
                                    ProblemBaseList.clear();
                                    classify = 0;
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    Resumption problemBase = gson.fromJson(jsonArray.getString(i), Resumption.class);
                                    ProblemBaseList.add(problemBase);
                                }
                                baseAdapter.notifyDataSetChanged();
                                mXlistview_resumption.stopRefresh();
                                mXlistview_resumption.stopLoadMore();
                                istrue = false;
                            } else {
                                // Undoes the load-more step so a retry asks for the same page
                                // again. For example, start 40 falls back to 20, and the next
                                // load-more asks for 40 again. At start 0 nothing changes because
                                // 0 < 20.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                mXlistview_resumption.stopRefresh();
                                mXlistview_resumption.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {//token失效的情况
                            mXlistview_resumption.stopRefresh();
                            mXlistview_resumption.stopLoadMore();
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        mXlistview_resumption.stopRefresh();
                        mXlistview_resumption.stopLoadMore();
                    }
                } else {
                    // The worker got no JSON back, so the offset is rolled back as in the
                    // unsuccessful-reply branch and the error text from msg.obj is shown.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    mXlistview_resumption.stopRefresh();
                    mXlistview_resumption.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        initTopTitle();
        initView();
        initData();
    }
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("履职计分");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Must run after initView because it uses mXlistview_resumption. It registers this activity
     * for pull-to-refresh and load-more, then fetches the first page.
     */
    private void initData() {
        initBaseadapter();
        mXlistview_resumption.setAdapter(baseAdapter);
        mXlistview_resumption.setPullLoadEnable(true);
        mXlistview_resumption.setPullRefreshEnable(true);
        mXlistview_resumption.setXListViewListener(this);
        ProblemBaseList=new ArrayList<>();
        getData();
    }

    /**
     * Reads the filter fields at call time and passes copies of start and limit, so later changes
     * to them don't affect a request already running. The spinner's selected label is sent as text
     * and turned into a code inside the thread.
     */
    private void getData() {
        GetProblemBaseForMobileThread getProblemBaseForMobileThread=new GetProblemBaseForMobileThread(handler,start,limit,mEt_num.getText().toString(),mEt_att_mark.getText().toString(),
                mSp_judge_way.getSelectedItem().toString());
        getProblemBaseForMobileThread.start();
        startProgressDialog();
    }
    /**
     * Reuses the dialog if one is already showing, so it is only shown again.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog= CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");

        }
        progressDialog.show();

    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog=null;
        }
    }
    /**
     * Every callback reads the ProblemBaseList field, so replacing the list and then calling
     * notifyDataSetChanged is enough for the rows to update.
     */
    private void initBaseadapter(){
        baseAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return ProblemBaseList.size();
            }

            @Override
            public Object getItem(int i) {
                return ProblemBaseList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                // A new Holder is allocated on each call, but for a recycled view it is replaced
                // by the one stored in the view's tag.
                Holder holder=new Holder();
                if (view == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    view = mInflater.inflate(R.layout.xlistview_resumption, null);

                    holder.mTv_check_item_name = (TextView) view.findViewById(R.id.tv_check_item_name);
                    holder.mTv_num = (TextView) view.findViewById(R.id.tv_num);
                    holder.mTv_att_mark = (TextView) view.findViewById(R.id.tv_att_mark);
                    holder.mTv_detail = (TextView) view.findViewById(R.id.tv_detail);

                    view.setTag(holder);
                }else  {
                    holder = (Holder) view.getTag();
                }
                //根据pisition获取数据
                Resumption resumption=ProblemBaseList.get(i);
                // checkType 1 and 2 select the two check-type labels, and every other value falls
                // back to the generic label.
                if(resumption.getCheckType()==1){
                    holder.mTv_check_item_name.setText("检查类型：路局检查");
                }else if(resumption.getCheckType()==2){
                    holder.mTv_check_item_name.setText("检查类型：站段检查");
                }else{
                    holder.mTv_check_item_name.setText("其他");
                }
                holder.mTv_num.setText("编号："+resumption.getCode());
                holder.mTv_att_mark.setText("附标" + resumption.getCodeAddition());

                // The listener is set again on every bind so a recycled row opens its current
                // record. The record is looked up by position at click time.
                holder.mTv_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ResumptionDetailActivity.class);
                        // The record is passed to the detail screen as a Gson JSON string under
                        // the "resumption" extra.
                        intent.putExtra("resumption",new Gson().toJson(ProblemBaseList.get(i)));
                        startActivity(intent);
                    }
                });
                return view;
            }

        };
    }

    /**
     * Resets to the first page with a new empty list and clears the rows before the fetch starts.
     */
    @Override
    public void onRefresh() {
        mXlistview_resumption.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        start = 0;
        ProblemBaseList=new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // A true flag restarts paging from offset 0; otherwise the offset moves ahead one page, so
        // 20 becomes 40.
        if (istrue) {
            start = 0;
            ProblemBaseList=new ArrayList<>();
            getData();
        } else {
            start = start + limit;
            getData();
        }
    }
    private void initView(){
        mXlistview_resumption=(XListView)findViewById(R.id.xlistview_resumption);
        mEt_num=(EditText)findViewById(R.id.et_num);
        mEt_att_mark=(EditText)findViewById(R.id.et_att_mark);
        mSp_judge_way=(Spinner)findViewById(R.id.sp_judge_way);
        mBt_reset=(Button)findViewById(R.id.bt_reset);
        mBt_query=(Button)findViewById(R.id.bt_query);

        // Goes back to the first page and marks the request as a query, so the reply replaces the
        // list. The old rows stay visible until the reply arrives.
        mBt_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start = 0;
                classify = 1;
                getData();
                startProgressDialog();
            }
        });
        mBt_reset=(Button)findViewById(R.id.bt_reset);
        // Only clears the filters and selects the first spinner entry. No new fetch is started
        // until query or refresh.
        mBt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEt_num.setText("");
                mEt_att_mark.setText("");
                mSp_judge_way.setSelection(0);
            }
        });
    }
    /**
     * Shows each ProblemDictionary's name in the text1 view of the inflated layout.
     */
    private class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private final List<ProblemDictionary> data;
        public MySpinnerAdapter(List<ProblemDictionary> data) {
            this.data = data;
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int i) {
            //返回position
            return i;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent) {
            final TextView text;
            // A recycled view is cast straight to TextView, so the layout's root is expected to be
            // the text1 TextView itself.
            if (recycle != null) {
                 text = (TextView)recycle;
            } else {
                recycle = getLayoutInflater().inflate(R.layout.myspinnerl, parent, false);
                text = (TextView) recycle.findViewById(android.R.id.text1);
            }

            text.setText(data.get(position).name);
            return recycle;
        }
    }


    /**
     * access the internet and get the problemBase from the remote server
     * 评议情况查询
     */

    class GetProblemBaseForMobileThread extends Thread{
        /**
         * Copies of the activity's paging values and filter texts, fixed at construction time.
         */
        private Handler mHandler;
        private int start = 0;
        private int limit = 20;
        private String codeAddition;
        private String code;
        private String evaluateWay;

        public GetProblemBaseForMobileThread(Handler handler, int start, int limit, String code,String codeAddition, String evaluateWay) {
            this.mHandler = handler;
            this.start=start;
            this.limit=limit;
            this.codeAddition=codeAddition;
            this.code=code;
            this.evaluateWay=evaluateWay;
        }

        @Override
        public void run() {
            super.run();
            String path =
                    "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            //添加methodCode
            stringMap.put("methodCode", "getCheckEvaluateInfoList");
            // Requires SystemConstant.person_map to hold an "idCard" entry, because its toString
            // is called here on the worker thread.
            stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            // Empty filter texts are left out of the request so the server does not filter on
            // them.
            if (!codeAddition.equals("") && !codeAddition.equals(null)) {
                stringMap.put("codeAddition", codeAddition);
            }
            if (!code.equals("") && !code.equals(null)) {
                stringMap.put("code", code);
            }
            if (!evaluateWay.equals("") && !evaluateWay.equals(null)) {
                // The first spinner label sends an empty evaluateWay. The three other known labels
                // send 1, 2 and 3, and an unknown label sends no evaluateWay key.
                if (evaluateWay.equals("不限")) {
                    stringMap.put("evaluateWay", "");
                } else if (evaluateWay.equals("逐条评价")) {
                    int value =1;
                    stringMap.put("evaluateWay", value);

                } else if (evaluateWay.equals("定期评价")) {
                    int value =2;
                    stringMap.put("evaluateWay", value);

                } else if (evaluateWay.equals("阶段评价")) {
                    int value =3;
                    stringMap.put("evaluateWay", value);
                }
            }
            // The query parameters go nested under "sql", alongside fixed code and login values
            // and empty where and order fields.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Any null result, such as a failed connection or an unparsable body, becomes message
            // -2 with a busy text, which the handler shows as a toast.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message1 = Message.obtain();
                message1.what = -2;
                message1.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message1);
            }
        }
    }


    /**
     * Row view cache kept in each row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class Holder {
        private TextView mTv_check_item_name;//检查项类别
        private TextView mTv_num;//编号
        private TextView mTv_att_mark;//附标

        private TextView mTv_detail;//详细

    }
}
