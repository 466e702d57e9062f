/*
 * Shows a paged, searchable list of important check problems for the department and hierarchy
 * passed in the launching intent, lets the user tick entries, and returns the ticked ones as JSON.
 * Each request runs on a worker thread, which posts either the parsed JSON response or an error
 * text to a Handler created on the main thread. That Handler appends rows, rolls back the page
 * offset on failure and stops the list's refresh and load-more indicators. Refresh, load-more and
 * the query button all change the shared start offset and list before starting a new request. The
 * title's confirm action and the back key both collect the ticked rows and, if there are any, ask
 * for confirmation before finishing with RESULT_OK.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import com.veldadex.aqjd.xlistview.XList4AqjdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the list view's pull listener, so onRefresh and onLoadMore drive paging; all list
 * state lives in fields shared by the UI callbacks and the Handler.
 */
public class GetImportantProblem4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    private Handler handler;
    private BaseAdapter baseAdapter;
    private Context mContext;
    /**
     * Row offset sent with the next request: advanced by limit on load-more, reset to 0 on refresh
     * or query, and moved back by limit when a request fails.
     */
    private int start = 0;
    /**
     * Page size; the same value steps start forward and back.
     */
    private int limit = 20;
    private List<CheckProblem4Aqjd> checkProblem4AqjdList = new ArrayList<>();
    /**
     * Rebuilt by findSelectPerilib on each confirm or back press from rows whose isSelected flag
     * is set; the next field holds their problem points, each followed by a newline.
     */
    private List<CheckProblem4Aqjd> selectedcheckProblem4AqjdList = new ArrayList<>();
    private String selectedCheckProblemName = "";
    private String responsibilityDeptId;
    private int hierarchy;
    XList4AqjdView xlistview_safety_peri_lib;
    private EditText et_key_word;
    private Button bt_query, bt_reset;
    /**
     * Set to 1 by the query button so the next successful response clears the old rows before
     * appending; the Handler resets it to 0 after clearing.
     */
    private int classify = 0;
    /**
     * Time of the latest refresh, formatted in onRefresh and shown on the following refresh.
     */
    private String strtime = "";
    /**
     * When true, onLoadMore restarts from offset 0 with an empty list instead of advancing; the
     * Handler sets it false after each successful page and on request errors.
     */
    private boolean istrue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_problem_lib_aqjd);
        mContext = this;
        // departmentId and hierarchy are forwarded unchanged in every request; hierarchy defaults
        // to 0 when the extra is absent.
        responsibilityDeptId = getIntent().getStringExtra("departmentId");
        hierarchy = getIntent().getIntExtra("hierarchy", 0);
        // Created here on the main thread, so handleMessage runs there and may touch views. It
        // must exist before initData, whose first getData passes it to the worker thread. A what
        // of 1 carries a JSONObject; any other what carries a String error text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // Without a success key the response is treated as an error: the
                        // indicators stop and msg is shown, but start is not rolled back.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // result is itself a JSON string whose list array holds one
                                // serialized problem per element.
                                JSONArray jsonArray = new JSONObject(result).getJSONArray("list");
                                if (classify == 1) {
                                    checkProblem4AqjdList.clear();
                                    classify = 0;
                                }
                                // Rows are appended, so load-more pages accumulate; for example,
                                // two pages of 20 leave 40 rows.
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    CheckProblem4Aqjd checkProblem4AqjdName = new Gson().fromJson(jsonArray.getString(index), CheckProblem4Aqjd.class);
                                    checkProblem4AqjdList.add(checkProblem4AqjdName);
                                }
                                baseAdapter.notifyDataSetChanged();
                                xlistview_safety_peri_lib.stopRefresh();
                                xlistview_safety_peri_lib.stopLoadMore();
                                istrue = false;
                            } else {
                                // Undo the load-more step so the failed page is requested again
                                // next time; for example, start 20 goes back to 0, while start 0
                                // stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_safety_peri_lib.stopRefresh();
                                xlistview_safety_peri_lib.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            xlistview_safety_peri_lib.stopRefresh();
                            xlistview_safety_peri_lib.stopLoadMore();
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_safety_peri_lib.stopRefresh();
                        xlistview_safety_peri_lib.stopLoadMore();
                    }
                } else {
                    // Request with no JSON result (what -2): the same rollback as a server-side
                    // failure, then the error text is shown.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_safety_peri_lib.stopRefresh();
                    xlistview_safety_peri_lib.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, because getData reads et_key_word and initData
        // attaches the adapter to the list view found there.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.important_problem));
        topTitle.setRightText(getString(R.string.sure));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Confirm action; it does nothing when no row is ticked.
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findSelectPerilib();
                if (selectedcheckProblem4AqjdList.size() > 0) {
                    // Drops the trailing newline after the last problem point; the size check
                    // guarantees the string is not empty here.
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
                                    // The caller receives the selected rows as a JSON array under
                                    // result.
                                    intent.putExtra("result", new Gson().toJson(selectedcheckProblem4AqjdList));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Scans only the rows loaded so far. Ticks survive paging because isSelected is stored on each
     * row object, but a refresh or query replaces those objects.
     */
    private void findSelectPerilib() {
        selectedcheckProblem4AqjdList.clear();
        selectedCheckProblemName = "";
        for (int index = 0; index < checkProblem4AqjdList.size(); index++) {
            CheckProblem4Aqjd checkProblem4Aqjd = checkProblem4AqjdList.get(index);
            if (checkProblem4Aqjd.isSelected == true) {
                selectedcheckProblem4AqjdList.add(checkProblem4Aqjd);
                selectedCheckProblemName = selectedCheckProblemName + checkProblem4Aqjd.getProblemPoint() + "\n";
            }
        }
    }

    private void initData() {
        initBaseadapter();
        xlistview_safety_peri_lib.setAdapter(baseAdapter);
        xlistview_safety_peri_lib.setPullLoadEnable(true);
        xlistview_safety_peri_lib.setPullRefreshEnable(true);
        xlistview_safety_peri_lib.setXListViewListener(this);
        // The list is replaced; the adapter reads the field on every call, so it sees the new
        // instance.
        checkProblem4AqjdList = new ArrayList<>();
        getData();
    }

    private void getData() {
        // Snapshots start, limit and the current keyword into a new thread; overlapping calls each
        // start their own request.
        new SafetyCheckProblemForMobileThread(handler, start, limit, et_key_word.getText().toString()).start();
    }

    /**
     * Runs one HTTP request off the main thread and reports back only through the Handler, never
     * touching views directly.
     */
    class SafetyCheckProblemForMobileThread extends Thread {
        private Handler mHandler;
        private int start = 0;
        private int limit = 20;
        private String problemPoint;

        public SafetyCheckProblemForMobileThread(Handler handler, int start, int limit, String problemPoint) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
            this.problemPoint = problemPoint;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            /**
             * 初始化hashMap
             */
            HashMap<String, Object> paramsMap = new HashMap<>();
            // The inner map carries the method name, department, hierarchy and paging; it is
            // nested under sql in the outer request map.
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getImportantProblemList");
            stringMap.put("departmentId", responsibilityDeptId);
            stringMap.put("hierarchy", hierarchy);
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            // The keyword filter is sent only when the box is not empty.
            if (!problemPoint.equals("") && !problemPoint.equals(null)) {
                stringMap.put("problemPoint", problemPoint);
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[" + '"' + "10.192.111.79" + '"' + "," + '"' + "USERNAME" + '"' + "," + '"' + "PASSWORD" + '"' + "]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            // A null JSON result after connect is reported as what -2 with a busy message.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // what 1 tells the Handler that obj is the parsed response.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Reads checkProblem4AqjdList through the field on each call, so reassigning the list in
     * onRefresh or initData needs only notifyDataSetChanged.
     */
    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return checkProblem4AqjdList.size();
            }

            @Override
            public Object getItem(int i) {
                return checkProblem4AqjdList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_safety_important_problem_aqjd, null);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_risk_title);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_risk_content);
                    holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                final CheckProblem4Aqjd checkProblem4Aqjd = checkProblem4AqjdList.get(i);
                holder.tv_title.setText("问题项点：" + checkProblem4Aqjd.getProblemPoint());
                holder.tv_content.setText("问题描述：" + checkProblem4Aqjd.getDescription());
                // The listener is replaced before setChecked below, so a recycled row's old
                // listener cannot write this row's state into the previous item; setChecked then
                // echoes the item's own flag back unchanged.
                holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            checkProblem4Aqjd.setSelected(true);
                        } else {
                            checkProblem4Aqjd.setSelected(false);
                        }
                    }
                });
                // Tapping the title or description opens the detail screen with this row
                // serialized to JSON; only the checkbox toggles selection.
                holder.tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, SafetyImportantProblemDetail4AqjdActivity.class);
                        intent.putExtra("checkProblem", new Gson().toJson(checkProblem4Aqjd));
                        startActivity(intent);
                    }
                });
                holder.tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, SafetyImportantProblemDetail4AqjdActivity.class);
                        intent.putExtra("checkProblem", new Gson().toJson(checkProblem4Aqjd));
                        startActivity(intent);
                    }
                });
                if (checkProblem4Aqjd.isSelected) {
                    holder.cb_select.setChecked(true);
                } else {
                    holder.cb_select.setChecked(false);
                }
                return convertView;
            }
        };
    }

    /**
     * Intercepts back: with ticked rows it shows the same confirmation as the title button instead
     * of closing. Only a first back press with nothing ticked reaches super, which closes the
     * screen; repeated back events and every other key return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            findSelectPerilib();
            if (selectedcheckProblem4AqjdList.size() > 0) {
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
                                intent.putExtra("result", new Gson().toJson(selectedcheckProblem4AqjdList));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).show();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }


    /**
     * setRefreshTime gets strtime before it is updated, so the header shows when the previous
     * refresh happened. The list is emptied and redrawn before the first page is requested again
     * from offset 0.
     */
    @Override
    public void onRefresh() {
        xlistview_safety_peri_lib.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        start = 0;
        checkProblem4AqjdList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Normally advances the offset by one page, for example from 0 to 20, and the Handler appends
     * the result; the istrue branch instead reloads from the first page.
     */
    @Override
    public void onLoadMore() {
        if (istrue) {
            start = 0;
            checkProblem4AqjdList = new ArrayList<>();
            baseAdapter.notifyDataSetChanged();
            getData();
        } else {
            start = start + limit;
            getData();
        }
    }

    private void initView() {
        xlistview_safety_peri_lib = (XList4AqjdView) findViewById(R.id.xlistview_safety_peri_lib);
        et_key_word = (EditText) findViewById(R.id.et_key_word);
        bt_query = (Button) findViewById(R.id.bt_query);
        bt_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching restarts at offset 0 and sets classify, so the old rows are cleared
                // only once the response succeeds; until then they stay visible.
                start = 0;
                classify = 1;
                new SafetyCheckProblemForMobileThread(handler, start, limit, et_key_word.getText().toString()).start();
            }
        });
        bt_reset = (Button) findViewById(R.id.bt_reset);
        bt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the keyword; the list reloads without a filter only when a later
                // request runs.
                et_key_word.setText("");
            }
        });
    }

    /**
     * Per-row view cache, stored as the row view's tag.
     */
    class Holder {
        TextView tv_title;
        TextView tv_content;
        CheckBox cb_select;
    }
}
