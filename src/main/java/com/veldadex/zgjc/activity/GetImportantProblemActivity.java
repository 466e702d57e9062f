/*
 * Shows a paged, keyword-filterable list of important problems fetched from a server, lets the
 * user tick entries, and returns the ticked ones to the caller as a JSON result. A worker thread
 * builds each request from the department id and hierarchy passed in the launching intent, plus
 * the paging window and the keyword. It posts either the parsed JSON or an error string to a
 * main-thread handler. The handler appends the page to checkProblemList, which the adapter
 * renders. Pull-to-refresh, load-more and the query button each adjust start before starting a new
 * thread, and the confirm button and back key share one selection-and-confirm flow.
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
import com.veldadex.zgjc.Element.CheckProblem;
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

/**
 * 抽取重大问题库
 */
public class GetImportantProblemActivity extends AppCompatActivity implements XListView.IXListViewListener {
    private Context mContext;
    private Handler handler;
    private BaseAdapter baseAdapter;
    XListView xlistview_safety_peri_lib;
    /**
     * Time of the previous refresh; the next refresh shows it as the list's last-refresh label,
     * and it is empty before the first refresh.
     */
    private String strtime = "";
    /**
     * Read by onLoadMore: when true, the next load-more restarts from offset 0 instead of
     * advancing by limit. The handler clears it after a successful page or a request error.
     */
    private boolean istrue = false;
    /**
     * Offset of the page being requested. Load-more advances it by limit, and a failed request
     * rolls it back by limit, e.g. 40 back to 20.
     */
    private int start = 0;
    private int limit = 20;
    /**
     * Rows the adapter renders, with pages appended in arrival order; each item also carries its
     * own selected flag.
     */
    private List<CheckProblem> checkProblemList = new ArrayList<>();
    /**
     * Both this list and the name string below are rebuilt from scratch by findSelectPerilib on
     * every confirm or back press.
     */
    private List<CheckProblem> selectedcheckProblemList = new ArrayList<>();
    private String selectedCheckProblemName = "";
    private EditText et_key_word;
    private Button bt_query, bt_reset;

    /**
     * Both values come from the launching intent and are sent unchanged with every request.
     */
    private String responsibilityDeptId;
    private int hierarchy;
    /**
     * Set to 1 by the query button so the handler empties the list before adding the first page of
     * a new search; the handler resets it to 0 once it has done so.
     */
    private int classify = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_problem_lib);
        mContext = this;
        responsibilityDeptId = getIntent().getStringExtra("departmentId");
        // Defaults to 0 when the caller passes no hierarchy extra.
        hierarchy = getIntent().getIntExtra("hierarchy",0);
        // Created in onCreate, so it runs on the main thread and may touch views. Messages with
        // what 1 carry a JSONObject; any other what carries an error string.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // The result field holds JSON as a string, so it is parsed a
                                // second time to reach the list array.
                                String result = jsonObject.getString("result");
                                JSONObject js = new JSONObject(result);
                                JSONArray jsonArray = js.getJSONArray("list");
                                // Only a query-button search clears the list here; refresh and
                                // load-more pages are appended.
                                if(classify==1){
                                    checkProblemList.clear();
                                    classify=0;
                                }
                                // Each array element is read back as a string and deserialized
                                // with Gson into a CheckProblem.
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    CheckProblem CheckProblemName = (new Gson()).fromJson(jsonArray
                                            .getString(index), CheckProblem.class);
                                    checkProblemList.add(CheckProblemName);
                                }
                                baseAdapter.notifyDataSetChanged();
                                // Both indicators are stopped because the handler cannot tell
                                // whether a refresh or a load-more started the request.
                                xlistview_safety_peri_lib.stopRefresh();
                                xlistview_safety_peri_lib.stopLoadMore();
                                istrue = false;
                            } else {
                                // Server reported failure: undo the load-more advance so the next
                                // attempt asks for the same page. The guard keeps start from going
                                // negative, e.g. 20 becomes 0 while 0 stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_safety_peri_lib.stopRefresh();
                                xlistview_safety_peri_lib.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Reply without a success key: start and istrue are left as they are
                            // and only the message is shown.
                            xlistview_safety_peri_lib.stopRefresh();
                            xlistview_safety_peri_lib.stopLoadMore();
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any parse error, such as a missing result or list key, lands here; rows
                        // added before the error stay in the list.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_safety_peri_lib.stopRefresh();
                        xlistview_safety_peri_lib.stopLoadMore();
                    }
                } else {
                    // The thread got no JSON back: roll back the page offset as in the failure
                    // branch and show the thread's error text.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_safety_peri_lib.stopRefresh();
                    xlistview_safety_peri_lib.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Order matters: initView binds the list and keyword box that initData uses, and initData
        // runs after the handler exists because getData passes it to the thread.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.important_problem));
        topTitle.setRightText(getString(R.string.sure));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm button: gather the ticked rows; with none ticked, nothing happens.
                findSelectPerilib();
                //如果库内问题有选中则提示
                if (selectedcheckProblemList.size() > 0) {
                    //去除最后的换行符
                    selectedCheckProblemName = selectedCheckProblemName.substring(0,
                            selectedCheckProblemName.length() - 1);
                    // The activity finishes only when the dialog is confirmed; cancel just closes
                    // the dialog and keeps the selection.
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("库内问题:" + selectedCheckProblemName)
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
                                    // The result extra is a JSON array of the selected
                                    // CheckProblem objects.
                                    intent.putExtra("result", new Gson().toJson(selectedcheckProblemList));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * 找到被选中的问题
     */
    private void findSelectPerilib() {
        // Clearing first means repeated calls do not duplicate entries. Each name is followed by
        // one newline, e.g. ticked "A" and "B" give "A\nB\n", which callers trim to "A\nB".
        selectedcheckProblemList.clear();
        selectedCheckProblemName = "";
        for (int index = 0; index < checkProblemList.size(); index++) {
            CheckProblem checkProblem = checkProblemList.get(index);
            if (checkProblem.isSelected) {
                selectedcheckProblemList.add(checkProblem);
                selectedCheckProblemName += (checkProblem.getProblemPoint() + "\n");
            }
        }
    }

    private void initData() {
        // The adapter must exist before setAdapter and before any handler call to
        // notifyDataSetChanged.
        initBaseadapter();
        xlistview_safety_peri_lib.setAdapter(baseAdapter);
        xlistview_safety_peri_lib.setPullLoadEnable(true);
        xlistview_safety_peri_lib.setPullRefreshEnable(true);
        xlistview_safety_peri_lib.setXListViewListener(this);
        // The adapter reads the checkProblemList field on every call, so it follows this
        // replacement with a fresh list.
        checkProblemList = new ArrayList<>();
        getData();
    }

    /**
     * 获取问题数据
     */
    private void getData() {
        // Uses the current start, limit and keyword text; the result arrives later through the
        // handler.
        new SafetyCheckProblemForMobileThread(handler, start, limit,et_key_word.getText().toString()).start();
    }

    /**
     * 初始化adapter
     */
    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return checkProblemList.size();
            }

            @Override
            public Object getItem(int position) {
                return checkProblemList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A fresh Holder is made on every call and is simply discarded when a recycled
                // view supplies its tagged one.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_safety_important_problem, null);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_risk_title);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_risk_content);
                    holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                final CheckProblem checkProblem = checkProblemList.get(position);
                holder.tv_title.setText("问题项点：" + checkProblem.getProblemPoint());
                holder.tv_content.setText("问题描述：" + checkProblem.getDescription());
                // The listener is replaced before setChecked below, so the programmatic check on a
                // recycled row writes into this row's item, not into the item the view last
                // showed.
                holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            checkProblem.setSelected(true);
                        } else {
                            checkProblem.setSelected(false);
                        }
                    }
                });
                // Tapping the title or the content opens the detail screen with this item
                // serialized as JSON.
                holder.tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SafetyImportantProblemDetailActivity.class);
                        intent.putExtra("checkProblem", new Gson().toJson(checkProblem));
                        startActivity(intent);
                    }
                });
                holder.tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SafetyImportantProblemDetailActivity.class);
                        intent.putExtra("checkProblem", new Gson().toJson(checkProblem));
                        startActivity(intent);
                    }
                });

                // Selection lives in the CheckProblem, not the view, so ticks survive scrolling
                // and view recycling.
                if (checkProblem.isSelected) {
                    holder.cb_select.setChecked(true);
                } else {
                    holder.cb_select.setChecked(false);
                }
                return convertView;
            }
        };
    }

    /**
     * 按返回键时提示选中的问题
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; auto-repeated key events fall through to return
        // false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            findSelectPerilib();
            // With ticked rows, the same confirm dialog as the title button is shown and the key
            // is consumed; with none, default back handling closes the screen.
            if (selectedcheckProblemList.size() > 0) {
                selectedCheckProblemName = selectedCheckProblemName.substring(0, selectedCheckProblemName.length() - 1);
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("库内问题:" + selectedCheckProblemName)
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
                                intent.putExtra("result", new Gson().toJson(selectedcheckProblemList));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).show();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Other keys, and back presses that opened the dialog, return false without calling super.
        return false;
    }

    /**
     * 刷新时执行的方法
     */
    @Override
    public void onRefresh() {
        // The label is set before strtime is updated, so it shows when the previous refresh
        // happened.
        xlistview_safety_peri_lib.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        // Refresh restarts at the first page and redraws the emptied list before the new page
        // arrives.
        start = 0;
        checkProblemList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * 添加更多过程执行的方法
     */
    @Override
    public void onLoadMore() {
        if (istrue) {
            start = 0;
            checkProblemList = new ArrayList<>();
            getData();
        } else {
            // Advance one page, e.g. with limit 20 a start of 20 becomes 40.
            start = start + limit;
            getData();
        }
    }

    private void initView() {
        xlistview_safety_peri_lib = (XListView) this.findViewById(R.id.xlistview_safety_peri_lib);
        et_key_word = (EditText) findViewById(R.id.et_key_word);
        bt_query = (Button) findViewById(R.id.bt_query);
        bt_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search starts from the first page, and classify makes the handler replace the
                // current rows instead of appending to them.
                start = 0;
                classify=1;
                new SafetyCheckProblemForMobileThread(handler, start,
                        limit,et_key_word.getText().toString()).start();
            }
        });
        bt_reset = (Button) findViewById(R.id.bt_reset);
        bt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the keyword; the list keeps its rows until the next query or
                // refresh.
                et_key_word.setText("");
            }
        });

    }

    /**
     * ViewHolder.
     */
    class Holder {
        TextView tv_title;
        TextView tv_content;
        CheckBox cb_select;
    }


    /**
     * 数据加载线程
     */
    class SafetyCheckProblemForMobileThread extends Thread {

        /**
         * The thread keeps its own start and limit, so later changes to the activity's fields do
         * not alter a request already in flight.
         */
        private Handler mHandler;
        private int start = 0;
        private int limit = 20;
        private String problemPoint;
        public SafetyCheckProblemForMobileThread(Handler handler, int start, int limit,String problemPoint) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
            this.problemPoint = problemPoint;
        }


        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // paramsMap is the outer request envelope, and stringMap, sent under the sql key,
            // carries the method code, department, hierarchy and paging values.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getImportantProblemList");
            stringMap.put("departmentId", responsibilityDeptId);
            stringMap.put("hierarchy", hierarchy);
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            // The keyword is sent only when non-empty, so an empty box requests the unfiltered
            // list.
            if(!problemPoint.equals("")&&!problemPoint.equals(null)){
                stringMap.put("problemPoint", problemPoint);
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // Blocks this worker thread on the network call; a null result means no usable JSON
            // came back.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message msg = Message.obtain();
                // what 1 routes the JSON to the handler's parsing branch.
                msg.what = 1;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                // Any what other than 1 routes to the handler's error branch, which shows this
                // text as a toast.
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }

        }

    }

}
