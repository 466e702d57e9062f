/*
 * Shows a paged, pull-to-refresh list of safety-risk library entries for a department and
 * hierarchy passed in by the caller, lets the user tick entries, and returns the ticked ones to
 * the caller as JSON. A background thread sends each page request and posts the JSON response to a
 * main-thread Handler. The handler appends the parsed entries to the shared list that the adapter
 * reads, or rolls back the page offset on failure. The start, limit, classify and istrue fields
 * carry paging state between the query button, the refresh and load-more callbacks and the
 * handler. Confirming through the title's right button or the back key collects the checked
 * entries and shows them in a dialog; on confirm it sets RESULT_OK with the list and finishes.
 */
package com.veldadex.aqjd.activity;

import android.app.Activity;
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
import com.veldadex.aqjd.Element.IntentSafeRiskLib4Aqjd;
import com.veldadex.aqjd.Element.SafeRiskLib4Aqjd;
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
 * 获取安全风险库，用于返回所选安全风险库的内容
 */
public class GetSafetyRiskLib4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    XList4AqjdView xlistview_safety_peri_lib;
    /**
     * Time of the latest refresh, shown as the header's last-refresh time on the next pull-down.
     */
    private String strtime = "";
    /**
     * When true, the next load-more restarts from offset 0 with an empty list; a successful
     * response, or a request that returned no JSON, clears it.
     */
    private boolean istrue = false;
    private BaseAdapter baseAdapter;
    /**
     * Rows backing the adapter; the adapter reads this field on each call, so replacing the list
     * object takes effect at the next notifyDataSetChanged.
     */
    private List<SafeRiskLib4Aqjd> safetyRiskLibList = new ArrayList<>();
    private Context mContext;
    private int start = 0;//查询安全风险库start
    private int limit = 20;//查询安全风险库limit
    private EditText et_key_word;//风险名称关键字
    private Button bt_query;//查询
    private Button bt_reset;//清空条件
    private Handler handler;
    private String responsibilityDeptId;
    /**
     * Rebuilt from the ticked rows on each confirm attempt and serialised as the activity result.
     */
    private List<IntentSafeRiskLib4Aqjd> selectedsafetyRiskLibList = new ArrayList<>();
    /**
     * Newline-joined names of the ticked rows, shown in the confirmation dialog.
     */
    private String selectedSafetyRiskLibName = "";
    /**
     * Level passed in by the caller, defaulting to 0; it is sent with each request, stamped on
     * each parsed row and returned as each selected entry's type.
     */
    private int hierarchy;
    /**
     * Set to 1 by the query button so the next successful response replaces the rows rather than
     * appending to them; reset to 0 once applied.
     */
    private int classify = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_risk_lib_aqjd);
        mContext = this;
        // The caller supplies the department filter and hierarchy as intent extras; a missing
        // departmentId leaves this field null.
        responsibilityDeptId = this.getIntent().getStringExtra("departmentId");
        hierarchy = this.getIntent().getIntExtra("hierarchy", 0);
        // Created on the main thread, so messages from the request thread are handled there and
        // may touch views; what 1 carries the response JSON, and any other value carries an error
        // string.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // The result field is itself a JSON string, holding an object
                                // whose list array contains the entries.
                                JSONObject jsonObject1 = new JSONObject(result);
                                JSONArray jsonArray = jsonObject1.getJSONArray("list");
                                // A keyword query starts over, but the old rows are dropped only
                                // now that the new page has arrived.
                                if (classify == 1) {
                                    safetyRiskLibList.clear();
                                    classify = 0;
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Gson maps each array element to an entry; hierarchy is not
                                    // taken from the response, so it is set from the caller's
                                    // value.
                                    SafeRiskLib4Aqjd SafetyRiskLibName = new Gson().fromJson(jsonArray.getString(i), SafeRiskLib4Aqjd.class);
                                    SafetyRiskLibName.setHierarchy(hierarchy);
                                    safetyRiskLibList.add(SafetyRiskLibName);
                                }
                                baseAdapter.notifyDataSetChanged();
                                xlistview_safety_peri_lib.stopRefresh();
                                xlistview_safety_peri_lib.stopLoadMore();
                                istrue = false;
                            } else {
                                // Undoes the page advance made by onLoadMore so the same page is
                                // requested next time, e.g. start 40 with limit 20 falls back to
                                // 20, while start 0 stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_safety_peri_lib.stopRefresh();
                                xlistview_safety_peri_lib.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Same rollback when the response has no success flag, without
                            // redrawing the list.
                            if (start >= limit) start -= limit;
                            xlistview_safety_peri_lib.stopRefresh();
                            xlistview_safety_peri_lib.stopLoadMore();
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parsing failed, for example because result or list is missing; roll back
                        // the offset and stop both loading indicators.
                        if (start >= limit) start -= limit;
                        baseAdapter.notifyDataSetChanged();
                        xlistview_safety_peri_lib.stopRefresh();
                        xlistview_safety_peri_lib.stopLoadMore();
                    }
                } else {
                    // No JSON came back; msg.obj is the busy message string set by the request
                    // thread.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_safety_peri_lib.stopRefresh();
                    xlistview_safety_peri_lib.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Views must be bound before initData, which reads et_key_word and the list view.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * 顶部标题布局
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.safety_risk_lib));
        topTitle.setRightText(getString(R.string.sure));
        //返回监听器
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetSafetyRiskLib4AqjdActivity.this.finish();
            }
        });
        // The right title button confirms the selection; with nothing ticked it does nothing.
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findSelectPerilib();
                if (selectedsafetyRiskLibList.size() > 0) {
                    // Drops the trailing newline, and at least one name was appended, so the
                    // string is not empty; e.g. "A\nB\n" becomes "A\nB".
                    selectedSafetyRiskLibName = selectedSafetyRiskLibName.substring(0, selectedSafetyRiskLibName.length() - 1);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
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
                                    // The result is a JSON array of the selected entries under the
                                    // key result.
                                    intent.putExtra("result", new Gson().toJson(selectedsafetyRiskLibList));
                                    GetSafetyRiskLib4AqjdActivity.this.setResult(Activity.RESULT_OK, intent);
                                    GetSafetyRiskLib4AqjdActivity.this.finish();
                                }
                            })
                            .show();
                }
            }
        });
    }

    //找到返回的风险库list
    private void findSelectPerilib() {
        // Resets both outputs so that repeated confirm attempts do not duplicate entries.
        selectedsafetyRiskLibList.clear();
        selectedSafetyRiskLibName = "";
        for (int i = 0; i < safetyRiskLibList.size(); i++) {
            SafeRiskLib4Aqjd safetyRiskLib = safetyRiskLibList.get(i);
            // isSelected is kept in step with each row's checkbox by the adapter's listener.
            if (safetyRiskLib.isSelected) {
                IntentSafeRiskLib4Aqjd intentSafeRiskLib4Aqjd = new IntentSafeRiskLib4Aqjd();
                intentSafeRiskLib4Aqjd.setDepartmentId(safetyRiskLib.getDepartmentId());
                intentSafeRiskLib4Aqjd.setRiskId(safetyRiskLib.getRiskId());
                intentSafeRiskLib4Aqjd.setRiskLevel(safetyRiskLib.getRiskLevel());
                intentSafeRiskLib4Aqjd.setRiskName(safetyRiskLib.getRiskName());
                // The row's hierarchy goes into the type field of the returned entry.
                intentSafeRiskLib4Aqjd.setType(safetyRiskLib.getHierarchy());
                selectedsafetyRiskLibList.add(intentSafeRiskLib4Aqjd);
                selectedSafetyRiskLibName += safetyRiskLib.getRiskName() + "\n";
            }
        }
    }

    private void initData() {
        initBaseadapter();
        xlistview_safety_peri_lib.setAdapter(baseAdapter);
        xlistview_safety_peri_lib.setPullLoadEnable(true);
        xlistview_safety_peri_lib.setPullRefreshEnable(true);
        xlistview_safety_peri_lib.setXListViewListener(this);
        // The adapter looks up the field on each call, so it sees this new list.
        safetyRiskLibList = new ArrayList<>();
        // The first page uses start 0 and the current, still empty, keyword.
        getData();
    }

    private void getData() {
        // The thread receives copies of start, limit and the keyword at call time, so later
        // changes to these fields do not alter a request already in flight.
        SafetyRiskLibForMobileThread SafetyRiskLibForMobileThread = new SafetyRiskLibForMobileThread(handler, start, limit, et_key_word.getText().toString());
        SafetyRiskLibForMobileThread.start();
    }

    //设置baseAdapter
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Holder fields are filled from a newly inflated row, or taken from a recycled
                // row's tag.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_safety_peri_lib_infor_aqjd, null);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_risk_title);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.tv_risk_content);
                    holder.tv_level = (TextView) convertView.findViewById(R.id.tv_risk_level);
                    holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                final SafeRiskLib4Aqjd safetyRiskLib = safetyRiskLibList.get(position);
                holder.tv_title.setText("风险名称：" + safetyRiskLib.getRiskName());
                // Line breaks are removed so the description stays on the row's single text line.
                String problemPoint = safetyRiskLib.getProblemPoint().replaceAll("\n", "");
                holder.tv_content.setText("风险描述：" + problemPoint);
                // Levels 1, 2 and 3 map to major, larger and general risk; any other value shows
                // as low risk.
                holder.tv_level.setText("风险等级：" + (safetyRiskLib.getRiskLevel() == 1 ? "重大安全风险" : (safetyRiskLib.getRiskLevel() == 2 ? "较大安全风险" : (safetyRiskLib.getRiskLevel() == 3 ? "一般安全风险" : "低安全风险"))));
                // The listener is replaced before setChecked below, so restoring this row's state
                // fires the new listener with the same value. It never writes into the item a
                // recycled row showed before.
                holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            safetyRiskLib.setSelected(true);
                        } else safetyRiskLib.setSelected(false);
                    }
                });
                // Tapping the title, the description or the level opens the detail screen, passing
                // the entry as JSON.
                holder.tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SafetyRiskLibDetail4AqjdActivity.class);
                        intent.putExtra("safetyRiskLib", new Gson().toJson(safetyRiskLib));
                        startActivity(intent);
                    }
                });
                holder.tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SafetyRiskLibDetail4AqjdActivity.class);
                        intent.putExtra("safetyRiskLib", new Gson().toJson(safetyRiskLib));
                        startActivity(intent);
                    }
                });
                holder.tv_level.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SafetyRiskLibDetail4AqjdActivity.class);
                        intent.putExtra("safetyRiskLib", new Gson().toJson(safetyRiskLib));
                        startActivity(intent);
                    }
                });
                // Restores the checkbox from the model, since a recycled row keeps the previous
                // item's checked state.
                if (safetyRiskLib.isSelected) {
                    holder.cb_select.setChecked(true);
                } else holder.cb_select.setChecked(false);
                return convertView;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; key repeats and other keys fall through to
        // return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            findSelectPerilib();
            // With entries ticked, the dialog takes the place of the default back handling,
            // because super is not called; with none, super handles back as usual.
            if (selectedsafetyRiskLibList.size() > 0) {
                selectedSafetyRiskLibName = selectedSafetyRiskLibName.substring(0, selectedSafetyRiskLibName.length() - 1);
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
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
                                GetSafetyRiskLib4AqjdActivity.this.setResult(Activity.RESULT_OK, intent);
                                GetSafetyRiskLib4AqjdActivity.this.finish();
                            }
                        })
                        .show();
            } else
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onRefresh() {//上刷新
        // The header shows the previous refresh time, set before strtime is updated to now.
        xlistview_safety_peri_lib.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        // Refresh restarts at the first page and clears the list on screen before the request is
        // sent.
        start = 0;
        safetyRiskLibList = new ArrayList<SafeRiskLib4Aqjd>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {//下刷新
        // Normally advances one page, e.g. start 20 becomes 40, and the handler rolls this back if
        // the request fails; when istrue is set it reloads from the first page instead.
        if (istrue) {
            start = 0;
            safetyRiskLibList = new ArrayList<SafeRiskLib4Aqjd>();
            getData();
        } else {
            start += limit;
            getData();
        }
    }

    /**
     * Row view references, cached in each row's tag.
     */
    class Holder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_level;
        CheckBox cb_select;
    }

    private void initView() {
        xlistview_safety_peri_lib = (XList4AqjdView) findViewById(R.id.xlistview_safety_peri_lib);
        et_key_word = (EditText) findViewById(R.id.et_key_word);
        bt_query = (Button) findViewById(R.id.bt_query);
        bt_reset = (Button) findViewById(R.id.bt_reset);
        // Clears the keyword only; the list is reloaded when the user queries or refreshes.
        bt_reset.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                et_key_word.setText("");
            }
        });
        bt_query.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new query starts at offset 0, and classify makes the handler drop the old rows
                // only when the results arrive, so they stay visible until then.
                start = 0;
                classify = 1;
                SafetyRiskLibForMobileThread SafetyRiskLibForMobileThread = new SafetyRiskLibForMobileThread(handler, start, limit, et_key_word.getText().toString());
                SafetyRiskLibForMobileThread.start();
            }
        });
    }

    //获取安全风险信息线程
    class SafetyRiskLibForMobileThread extends Thread {
        /**
         * The thread's own copies of the paging values, separate from the activity's fields.
         */
        private int start = 0;     //开始下标
        private int limit = 20;     //查询条数
        private Handler mHandler;
        private String riskName;

        public SafetyRiskLibForMobileThread(Handler handler, int start, int limit, String riskName) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
            this.riskName = riskName;
        }

        @Override
        public void run() {
            // Every outcome returns to the activity as a message through mHandler.
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // The request body nests the query parameters (method code, department, hierarchy,
            // paging and an optional name filter) under sql, alongside fixed code and login values
            // and empty where and order.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getRiskLibList");
            // Department and hierarchy are read from the outer activity when the thread runs.
            stringMap.put("departmentId", responsibilityDeptId);
            stringMap.put("hierarchy", hierarchy);
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            // An empty keyword is left out of the request entirely.
            if (!riskName.equals("") && !riskName.equals(null)) {
                stringMap.put("riskName", riskName);
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result is reported as what -2 with a busy message, which goes to the
            // handler's error branch.
            if (jsonObject != null) {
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
}
