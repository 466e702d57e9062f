/*
 * Shows a paged, searchable list of risk-library rows for one department, fetched from a remote
 * service, and lets the user tick rows to return to the calling screen. onCreate reads the
 * department id and hierarchy from the launching intent and builds a main-thread Handler. It then
 * sets up the title bar, views and list. Each fetch runs SafetyRiskLibForMobileThread, which posts
 * the server JSON or an error string to that Handler; the Handler appends rows to
 * safetyRiskLibList, refreshes the adapter and steps the shared paging offset back when a fetch
 * fails. The title bar's right button or the back key gathers the ticked rows with
 * findSelectPerilib, asks for confirmation and returns them as a JSON extra.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.IntentSafeRiskLib;
import com.veldadex.zgjc.Element.SafeRiskLib;
import com.veldadex.zgjc.bean.Person;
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

public class GetSafetyRiskLibActivity extends AppCompatActivity implements XListView.IXListViewListener {

    /**
     * Pull-to-refresh list whose refresh and load-more gestures arrive in onRefresh and
     * onLoadMore, because initData registers this activity as its listener.
     */
    XListView xlistview_safety_peri_lib;
    //定义一个时间
    private String strtime = "";
    /**
     * 判断是否加载完数据
     */
    private boolean istrue = false;
    private Context mContext;
    /**
     * Offset of the next page sent to the server. Load-more advances it by limit (0, 20, 40...),
     * refresh and keyword query reset it to 0, and the handler steps it back one page when a fetch
     * fails so that page is asked for again.
     */
    private int start = 0;//开始
    /**
     * Page size and also the step for start. The handler rolls start back only when start is at
     * least this value, so start never drops below 0.
     */
    private int limit = 20;//数量
    /**
     * Created in onCreate on the main thread. The fetch thread posts its reply here, so every
     * change to the list and adapter happens on the UI thread.
     */
    private Handler handler;
    /**
     * Rows behind the adapter. onRefresh, onLoadMore and initData replace it with a new list
     * rather than clearing it, which works because the adapter reads this field on every call.
     */
    private List<SafeRiskLib> safetyRiskLibList = new ArrayList<SafeRiskLib>();
    private Button bt_query,bt_reset;
    private EditText et_key_word;
    private BaseAdapter baseAdapter;
    /**
     * Taken from the launching intent's "departmentId" extra and sent with every request.
     */
    private String responsibilityDeptId;
    /**
     * Taken from the "hierarchy" extra, 0 when absent. It is sent as a request parameter, stamped
     * on every parsed row, and returned to the caller as each selected item's type.
     */
    private int hierarchy;
    /**
     * Rebuilt from scratch by findSelectPerilib. It holds only the fields the caller receives,
     * serialized to JSON under the "result" extra.
     */
    private List<IntentSafeRiskLib> selectedsafetyRiskLibList = new ArrayList<IntentSafeRiskLib>();
    /**
     * Newline-joined names of the ticked rows, built by findSelectPerilib and shown in the
     * confirmation dialog once its trailing newline is cut.
     */
    private String selectedSafetyRiskLibName = "";
    // 为1时表示按关键字重新查询，收到数据前先清空列表
    private int classify = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_risk_lib);
        mContext = this;

        responsibilityDeptId = this.getIntent().getStringExtra("departmentId");
        hierarchy = this.getIntent().getIntExtra("hierarchy",0);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 1 carries the server's JSONObject. Any other what (the thread sends
                // -2) carries a message string and is handled in the outer else.
                super.handleMessage(msg);

                // 判断是否访问成功
                if (msg.what == 1) {
                    // Any JSON error, such as a missing result or list key, drops into the catch
                    // below. The catch rolls back start like the other failure paths but leaves
                    // the list unchanged.
                    try {
                        // 获取JSONObject对象
                        JSONObject obj = (JSONObject) msg.obj;
                        if (obj.has("success")) {
                            boolean isTrueOrFalse = obj.getBoolean("success");
                            if (isTrueOrFalse == true) {
                                // The result value is itself a JSON string, so it is parsed a
                                // second time before the list array is read.
                                String jsonString = obj.getString("result");
                                JSONObject jsonObject = new JSONObject(jsonString);

                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                // classify is reset only after a successful page. If a keyword
                                // query fails, the flag stays 1, and the next successful response
                                // of any kind, such as a load-more, clears the list first.
                                if (classify == 1) {

                                    //进行查询方式的实现
                                    safetyRiskLibList.clear();
                                    classify = 0;
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Gson maps each array element to SafeRiskLib, and the element
                                    // is stamped with this screen's hierarchy, which
                                    // findSelectPerilib later copies into the result type.
                                    SafeRiskLib SafetyRiskLibName = new Gson().fromJson(jsonArray.getString(i), SafeRiskLib.class);
                                    SafetyRiskLibName.setHierarchy(hierarchy);
                                    safetyRiskLibList.add(SafetyRiskLibName);
                                }
                                //刷新适配器
                                baseAdapter.notifyDataSetChanged();
                                // 加载数据停止
                                xlistview_safety_peri_lib.stopRefresh();
                                // The stop calls appear on every path because this one handler
                                // answers refresh, load-more and query requests alike.
                                xlistview_safety_peri_lib.stopLoadMore();
                                //判断加载是否结束
                                istrue = false;
                            } else {
                                // Stepping back keeps start on the last page that did load. For
                                // example, a failed load at start 40 returns it to 20, so the next
                                // load-more asks for 40 again. At start 0 nothing changes.
                                if (start >= limit) {
                                    start = start - limit;
                                }
                                baseAdapter.notifyDataSetChanged();
                                xlistview_safety_peri_lib.stopRefresh();
                                xlistview_safety_peri_lib.stopLoadMore();
                                String msgStr = obj.optString("msg");
                                Toast.makeText(mContext, msgStr, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A reply with no success key is treated like a failed page.
                            if (start >= limit) {
                                start = start - limit;
                            }
                            xlistview_safety_peri_lib.stopRefresh();
                            xlistview_safety_peri_lib.stopLoadMore();
                            Toast.makeText(mContext, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (start >= limit) {
                            start = start - limit;
                        }
                        baseAdapter.notifyDataSetChanged();
                        xlistview_safety_peri_lib.stopRefresh();
                        xlistview_safety_peri_lib.stopLoadMore();
                    }
                } else {
                    // This is the thread's no-reply case, whose obj is a String, hence the cast
                    // before the toast.
                    if (start >= limit) {
                        start = start - limit;
                    }
                    baseAdapter.notifyDataSetChanged();
                    xlistview_safety_peri_lib.stopRefresh();
                    xlistview_safety_peri_lib.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };

        // Order matters here. initView must find the views before initData attaches the adapter
        // and getData reads the keyword box, and the handler above must already exist because
        // getData hands it to the fetch thread.
        initTopTitle();
        initView();
        initData();

    }

    /**
     * 初始化顶部文本资源及监听事件
     */
    private void initTopTitle() {
        TopTitleView top_title = new TopTitleView(this);
        //  设置左侧文本或图片资源
        top_title.setLeftImageRes(R.drawable.back);
        top_title.setLeftText(getResources().getString(R.string.back));
        //  设置中间文本资源
        top_title.setMiddleTitleText(getResources().getString(R.string.safety_risk_lib));
        //  设置右侧文本或图片资源
        top_title.setRightText(getString(R.string.sure));

        //  左侧文本或图片监听
        top_title.setLeftTextOrImageListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //  右侧文本或图片监听
        top_title.setRightTextOrImageListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Selection is re-read from the rows at each tap, so recent ticks are included.
                // With nothing ticked, the tap does nothing.
                findSelectPerilib();
                if (selectedsafetyRiskLibList.size() > 0) {
                    // Cuts the one trailing newline that findSelectPerilib appends after each
                    // name, e.g. "A\nB\n" becomes "A\nB". The size check guarantees at least one
                    // name, so the string is never empty here.
                    selectedSafetyRiskLibName = selectedSafetyRiskLibName.substring(0, selectedSafetyRiskLibName.length() - 1);
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("温馨提示")
                            .setContentText("库内隐患:" + selectedSafetyRiskLibName)
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    Intent intent = new Intent();
                                    // The caller receives the selection as a JSON array of
                                    // IntentSafeRiskLib under "result" with RESULT_OK. Cancelling
                                    // keeps the user on the list.
                                    intent.putExtra("result", new Gson().toJson(selectedsafetyRiskLibList));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();
                }

            }
        });

    }

    /**
     * Scans only the rows currently loaded, so ticks on rows dropped by a refresh or a new query
     * are lost. Each ticked row is copied into an IntentSafeRiskLib, and its name is appended with
     * a trailing newline.
     */
    private void findSelectPerilib() {
        selectedsafetyRiskLibList.clear();
        selectedSafetyRiskLibName = "";
        // 判断是否有选中库内隐患
        for (int i = 0; i < safetyRiskLibList.size(); i++) {
            SafeRiskLib safetyRiskLib = safetyRiskLibList.get(i);
            if (safetyRiskLib.isSelected == true) {
                IntentSafeRiskLib intentsafetyRiskLib = new IntentSafeRiskLib();
                intentsafetyRiskLib.setDepartmentId(safetyRiskLib.getDepartmentId());
                intentsafetyRiskLib.setRiskId(safetyRiskLib.getRiskId());
                intentsafetyRiskLib.setRiskLevel(safetyRiskLib.getRiskLevel());
                intentsafetyRiskLib.setRiskName(safetyRiskLib.getRiskName());
                //责任隐患库对应的type是hierarchy
                intentsafetyRiskLib.setType(safetyRiskLib.getHierarchy());
                selectedsafetyRiskLibList.add(intentsafetyRiskLib);
                selectedSafetyRiskLibName = selectedSafetyRiskLibName + safetyRiskLib.getRiskName() + "\n";
            }
        }
    }

    /**
     * 作用：初始化数据，xlistview需要设置相关的内容
     */
    private void initData() {
        //设置适配器
        initBaseadapter();
        // The adapter is attached before the first fetch so the handler's notifyDataSetChanged has
        // a target.
        xlistview_safety_peri_lib.setAdapter(baseAdapter);
        /**
         * 分析加载更多是否开启
         */
        xlistview_safety_peri_lib.setPullLoadEnable(true);
        /**
         * 是否开启下拉刷新
         */
        xlistview_safety_peri_lib.setPullRefreshEnable(true);
        /**
         * 监听
         */
        xlistview_safety_peri_lib.setXListViewListener(GetSafetyRiskLibActivity.this);
        safetyRiskLibList = new ArrayList<SafeRiskLib>();
        // The first page uses start 0 and whatever the keyword box holds, which is empty at
        // startup.
        getData();
    }

    private void getData() {
        // The keyword box is read at call time, so refresh and load-more filter by whatever text
        // is typed, even if Query was never pressed.
        SafetyRiskLibForMobileThread sarfm = new SafetyRiskLibForMobileThread(handler, start, limit,et_key_word.getText().toString());
        sarfm.start();
    }


    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return safetyRiskLibList.size();
            }

            @Override
            public Object getItem(int position) {
                return safetyRiskLibList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {
                // A new Holder is made on every call, but a recycled view replaces it with the one
                // stored in its tag, so only a freshly inflated view keeps it.
                Holder holder = new Holder();
                if (view == null){
                    //加载列表项布局
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    view = mInflater.inflate(R.layout.xlistview_safety_peri_lib_infor, null);
                    holder.tv_title = (TextView)view.findViewById(R.id.tv_risk_title);
                    holder.tv_content = (TextView)view.findViewById(R.id.tv_risk_content);
                    holder.tv_level = (TextView)view.findViewById(R.id.tv_risk_level);
                    holder.cb_select = (CheckBox)view.findViewById(R.id.cb_select);
                    view.setTag(holder);
                }else {
                    holder = (Holder) view.getTag();
                }
                final SafeRiskLib safetyRiskLib = safetyRiskLibList.get(position);
                holder.tv_title.setText("风险名称：" + safetyRiskLib.getRiskName());
                String pointStr = safetyRiskLib.getProblemPoint();
                //去掉换行符
                pointStr = pointStr.replaceAll("\n", "");
                holder.tv_content.setText("风险描述：" + pointStr);
                // Levels 1, 2 and 3 map to the three higher labels. Any other value, such as 0 or
                // 4, shows the low-risk label.
                holder.tv_level.setText("风险等级：" + (safetyRiskLib.getRiskLevel().intValue() == 1 ? "重大安全风险" : (safetyRiskLib.getRiskLevel().intValue() == 2 ? "较大安全风险" : (
                        safetyRiskLib.getRiskLevel().intValue() == 3 ? "一般安全风险" : "低安全风险"
                ))));
                // This listener is replaced before setChecked below, so on a recycled view the
                // check state is written to this row and not to the row the view showed before.
                // Swapping the order would let the old listener overwrite that row's selection.
                holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            safetyRiskLib.setSelected(true);
                        } else {
                            safetyRiskLib.setSelected(false);
                        }
                    }
                });

                // All three text views open SafetyRiskLibDetailActivity with this row as JSON,
                // while only the checkbox changes selection.
                holder.tv_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext,SafetyRiskLibDetailActivity.class);
                        intent.putExtra("safetyRiskLib", new Gson().toJson(safetyRiskLib));
                        startActivity(intent);                    }
                });

                holder.tv_content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext,SafetyRiskLibDetailActivity.class);
                        intent.putExtra("safetyRiskLib", new Gson().toJson(safetyRiskLib));
                        startActivity(intent);                    }
                });

                holder.tv_level.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext,SafetyRiskLibDetailActivity.class);
                        intent.putExtra("safetyRiskLib", new Gson().toJson(safetyRiskLib));
                        startActivity(intent);                    }
                });

                // Restores this row's own tick, since a recycled view still shows the previous
                // row's state.
                if (safetyRiskLib.isSelected) {
                    holder.cb_select.setChecked(true);
                } else {
                    holder.cb_select.setChecked(false);
                }

                return view;
            }
        };
    }

    class Holder{
        TextView tv_title,tv_content,tv_level;
        CheckBox cb_select;
    }
    // 按返回键效果
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first back press is handled. With ticked rows, it shows the same confirmation as
        // the title bar and never calls super, so the screen stays open until the dialog is
        // answered. With none ticked, the default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            findSelectPerilib();
            if (selectedsafetyRiskLibList.size() > 0) {
                selectedSafetyRiskLibName = selectedSafetyRiskLibName.substring(0, selectedSafetyRiskLibName.length() - 1);
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("温馨提示")
                        .setContentText("库内隐患:" + selectedSafetyRiskLibName)
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Intent intent = new Intent();
                                intent.putExtra("result", new Gson().toJson(selectedsafetyRiskLibList));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).show();
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        // Other keys and repeated back events also end here and return false without reaching
        // super.
        return false;
    }

    @Override
    public void onRefresh() {
        // The label is set before strtime is updated, so the first pull shows an empty time and
        // each later pull shows when the previous refresh happened.
        xlistview_safety_peri_lib.setRefreshTime(strtime);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = format.format(curDate);
        start = 0;
        // Replacing the list and notifying empties the screen at once, unlike the keyword query,
        // which keeps old rows until its reply arrives.
        safetyRiskLibList = new ArrayList<SafeRiskLib>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // The handler sets istrue to false after each page and after a failed request. While it is
        // true, the next load-more starts over from the first page instead of advancing.
        if (istrue) {
            start = 0;
            safetyRiskLibList = new ArrayList<SafeRiskLib>();
            getData();
        } else {
            // For example, start moves from 20 to 40; if that page fails, the handler moves it
            // back to 20.
            start = start + limit;
            getData();
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        xlistview_safety_peri_lib = (XListView) findViewById(R.id.xlistview_safety_peri_lib);
        et_key_word = ((EditText) findViewById(R.id.et_key_word));
        bt_query = ((Button) findViewById(R.id.bt_query));
        bt_reset = ((Button) findViewById(R.id.bt_reset));

        bt_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the text and does not refetch. The next Query, refresh or load-more
                // then sends no keyword filter.
                et_key_word.setText("");
            }
        });

        bt_query.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list is not cleared here. classify tells the handler to clear it when the
                // reply arrives, so the old rows stay visible until then.
                start = 0;
                classify = 1;
                SafetyRiskLibForMobileThread sarfm = new SafetyRiskLibForMobileThread(handler, start, limit,et_key_word.getText().toString());
                sarfm.start();
            }
        });
    }

    /**
     * Copies start and limit at construction, so later changes to the activity's fields do not
     * affect a request already running. The department id and hierarchy are read from the activity
     * when run executes.
     */
    class SafetyRiskLibForMobileThread extends Thread {
        /**
         * 加载范围的位置
         */
        private int start = 0;
        /**
         * 加载的数量
         */
        private int limit = 20;

        /**
         * Handler对象
         */
        private Handler mHandler;
        private String riskName;


        /**
         * @param handler Handler对象
         * @param start
         * @param limit
         * @param riskName
         */
        public SafetyRiskLibForMobileThread(Handler handler, int start,
                                            int limit,String riskName) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
            this.riskName=riskName;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> params = new HashMap<String, Object>();

            // The inner map carries the server method name, department, hierarchy and paging. The
            // keyword is added only when non-empty, so an empty box fetches unfiltered rows.
            HashMap<String, Object> sql = new HashMap<>();
            sql.put("methodCode", "getRiskLibList");
            sql.put("departmentId", responsibilityDeptId);
            sql.put("hierarchy",hierarchy);
            sql.put("start", start);
            sql.put("limit", limit);
            if(!riskName.equals("")&&!riskName.equals(null)){
                sql.put("riskName",riskName);
            }

            // The query map is wrapped in an outer request with fixed code and login fields and
            // empty where and order values.
            params.put("code","KYS_WS");
            params.put("login","[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
            params.put("sql",sql);
            params.put("where","");
            params.put("order","");
            HttpUrlConnectionUtils fujianhangUtil = new HttpUrlConnectionUtils(path, params);

            // The request runs on this worker thread, not the UI thread, and its parsed JSON is
            // read back afterwards.
            fujianhangUtil.connect();
            JSONObject obj = fujianhangUtil.getJsonObjectResult();
            // A null result becomes what -2 with a busy message, which the handler shows as a
            // toast after rolling back start. Otherwise what 1 carries the object.
            if (obj != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = obj;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }

    }
}
