/*
 * Shows a paged, searchable list of safety peril library entries for one department, lets the user
 * tick entries, and returns the ticked ones to the caller as a JSON array. A background
 * SafetyPerilLibForMobileThread posts one JSON request per page and hands the reply to the
 * activity's Handler, which parses it into safetyPeriLib4AqjdList on the main thread and redraws
 * the list. The fields start, limit and classify are shared between the request code and the
 * Handler: start is the page offset, and classify decides whether the next successful reply
 * replaces or extends the list. onCreate must build the Handler before initView and initData,
 * because initData sends the first request.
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
import com.veldadex.aqjd.Element.SafetyPeriLib4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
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
 * Doubles as the pull-to-refresh and load-more listener of its own list view, through onRefresh
 * and onLoadMore.
 */
public class GetSafetyPerilLib4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    XList4AqjdView xlistview_safety_peri_lib;
    private Context mContext;
    private BaseAdapter baseAdapter;
    private Handler handler;
    /**
     * Holds the time of the last refresh, which is shown at the start of the next one; it is empty
     * until the first refresh.
     */
    private String strtime = "";
    /**
     * When true, the next load-more starts again from offset 0 instead of moving on a page; every
     * path in the Handler that touches it sets it back to false.
     */
    private boolean istrue = false;
    private int start = 0;  // 起始标志位，第一次为0
    private int limit = 20; // 显示的数据条数
    /**
     * Backing list of the adapter; every row is read from this field on each call, so reassigning
     * it changes what the adapter shows.
     */
    private List<SafetyPeriLib4Aqjd> safetyPeriLib4AqjdList = new ArrayList<>();
    /**
     * Rebuilt by findSelectPerilib each time the user confirms or presses back; it holds the
     * ticked rows in list order.
     */
    private List<SafetyPeriLib4Aqjd> selectedSafetyPeriLib4AqjdList = new ArrayList<>();
    /**
     * Ticked titles joined with a newline after each one, shown in the confirmation dialog.
     */
    private String selectedSafetyPeriLibName = "";
    private EditText et_key_word;
    private Button bt_query, bt_reset;
    private int classify; // 为1时，下次返回的数据替换当前列表
    private String responsibilityDeptId;
    private int hierarchy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_peri_lib_aqjd);
        mContext = this;
        // responsibilityDeptId stays null if the caller gives no "departmentId"; hierarchy
        // defaults to 0. Both are sent with every page request.
        responsibilityDeptId = getIntent().getStringExtra("departmentId");
        hierarchy = getIntent().getIntExtra("hierarchy",0);
        /**
         * 整个过程的解析数据
         */
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what == 1 carries the JSONObject reply; any other value carries a plain error
                // string from the thread.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // The "result" value is itself a JSON string, so it is parsed a
                                // second time to reach its "list" array.
                                String result = jsonObject.getString("result");
                                JSONObject resultJson = new JSONObject(result);
                                JSONArray jsonArray = resultJson.getJSONArray("list");
                                // classify is cleared only here, after a successful reply, so a
                                // failed refresh or query still replaces the list on the next
                                // success.
                                if (classify == 1) {
                                    safetyPeriLib4AqjdList.clear();
                                    classify = 0;
                                }
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    SafetyPeriLib4Aqjd safetyPeriLib4AqjdName = new Gson().fromJson(jsonArray.getString(index), SafetyPeriLib4Aqjd.class);
                                    safetyPeriLib4AqjdList.add(safetyPeriLib4AqjdName);
                                }
                                baseAdapter.notifyDataSetChanged();
                                xlistview_safety_peri_lib.stopRefresh();
                                xlistview_safety_peri_lib.stopLoadMore();
                                istrue = false;
                            } else {
                                // Rolls back the page offset advanced by onLoadMore so the same
                                // page can be asked for again; for example, 40 becomes 20, while 0
                                // stays 0 because 0 < limit.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_safety_peri_lib.stopRefresh();
                                xlistview_safety_peri_lib.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A reply without a "success" key is treated as a failure: the offset
                            // is rolled back and the server's "msg" is shown.
                            if (start >= limit) start -= limit;
                            xlistview_safety_peri_lib.stopRefresh();
                            xlistview_safety_peri_lib.stopLoadMore();
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        /**
                         * 异常处理
                         */
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors, such as a missing "result" or "list", take the same
                        // rollback path but show no toast.
                        if (start >= limit) start -= limit;
                        baseAdapter.notifyDataSetChanged();
                        xlistview_safety_peri_lib.stopRefresh();
                        xlistview_safety_peri_lib.stopLoadMore();
                    }

                } else {
                    // The thread got no reply at all; msg.obj here is its fixed busy message.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_safety_peri_lib.stopRefresh();
                    xlistview_safety_peri_lib.stopLoadMore();
                    istrue = false; // 刷新完成后，恢复默认
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, which uses the list view it finds.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back)); //设置左边的文字
        topTitle.setMiddleTitleText(getResources().getString(R.string.safety_peri_lib)); //设置标题的文字
        // The right-hand title text acts as the confirm button for the selection.
        topTitle.setRightText(getString(R.string.sure)); //设置右边的文字
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens on confirm when no row is ticked.
                findSelectPerilib();
                if (selectedSafetyPeriLib4AqjdList.size() > 0) {
                    // Strips the trailing newline; it is never empty here, since each selected
                    // title adds at least "\n". For example, "A\nB\n" becomes "A\nB".
                    selectedSafetyPeriLibName = selectedSafetyPeriLibName.substring(0, selectedSafetyPeriLibName.length() - 1);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("库内隐患:" + selectedSafetyPeriLibName)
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
                                    // The caller receives the selected entries as a JSON array
                                    // under the extra "result".
                                    intent.putExtra("result", new Gson().toJson(selectedSafetyPeriLib4AqjdList));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();
                }

            }
        });
    }

    /**
     * Scans every loaded row, not just the visible ones, so ticks on rows scrolled off screen are
     * kept.
     */
    private void findSelectPerilib() {
        selectedSafetyPeriLib4AqjdList.clear();
        selectedSafetyPeriLibName = "";
        for (int index = 0; index < safetyPeriLib4AqjdList.size(); index++) {
            SafetyPeriLib4Aqjd safetyPeriLib4Aqjd = safetyPeriLib4AqjdList.get(index);
            if (safetyPeriLib4Aqjd.isSelected) {
                selectedSafetyPeriLib4AqjdList.add(safetyPeriLib4Aqjd);
                selectedSafetyPeriLibName += (safetyPeriLib4Aqjd.getTitle() + "\n");
            }
        }
    }

    /**
     * 数据处理
     */
    private void initData() {
        // The adapter must exist before it is attached and before any reply arrives, since the
        // Handler calls notifyDataSetChanged on it.
        initBaseadapter(); //初始化适配器
        xlistview_safety_peri_lib.setAdapter(baseAdapter);

        xlistview_safety_peri_lib.setPullLoadEnable(true); //是否可以加载更多
        xlistview_safety_peri_lib.setPullRefreshEnable(true); //是否可以下拉刷新
        xlistview_safety_peri_lib.setXListViewListener(this);

        // Safe to replace after setAdapter because the adapter reads this field on every call.
        safetyPeriLib4AqjdList = new ArrayList<>();
        // An empty title means the first page is requested without a keyword filter.
        getData("");

    }

    /**
     * Uses the current start and limit, so callers must set start before calling.
     */
    private void getData(String title) {
        SafetyPerilLibForMobileThread safetyPerilLibForMobileThread = new SafetyPerilLibForMobileThread(this.handler, start, limit, title);
        safetyPerilLibForMobileThread.start();
    }

    /**
     * Runs one network request off the main thread and reports back only through the Handler it
     * was given.
     */
    class SafetyPerilLibForMobileThread extends Thread {
        private int start = 0;
        private int limit = 20;
        private Handler mHandler;
        private String title;

        public SafetyPerilLibForMobileThread(Handler paramHandler, int start,
                                             int limit, String title) {
            this.mHandler = paramHandler;
            // start and limit are copied when the thread is made, so changing the activity's
            // fields later does not change this request.
            this.start = start;
            this.limit = limit;
            this.title = title;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> sqlMap = new HashMap<>();
            sqlMap.put("methodCode", "getSafetyPerilLibList");
            sqlMap.put("responsibilityDeptId", responsibilityDeptId);
            sqlMap.put("hierarchy", hierarchy);
            sqlMap.put("start", start);
            sqlMap.put("limit", limit);
            // The "title" filter is sent only for a non-empty keyword; otherwise the server gets
            // no title key.
            if (!title.equals("") && !title.equals(null)) {
                sqlMap.put("title", title);
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", sqlMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result from the connection helper is reported as what = -2 with a busy
            // message; any JSON reply, even a failed one, goes out as what = 1.
            if (jsonObject != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }

    }

    private void initBaseadapter() {
        // The adapter works directly on safetyPeriLib4AqjdList; row ids are list positions.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return safetyPeriLib4AqjdList.size();
            }

            @Override
            public Object getItem(int position) {
                return safetyPeriLib4AqjdList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The new Holder is used only when a row view is inflated; a recycled view brings
                // back the Holder stored in its tag.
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
                final SafetyPeriLib4Aqjd safetyPeriLib4Aqjd = safetyPeriLib4AqjdList.get(position);
                holder.tv_title.setText("隐患标题：" + safetyPeriLib4Aqjd.getTitle());
                holder.tv_content.setText("隐患内容：" + safetyPeriLib4Aqjd.getContent());
                // Type 1 is shown as a general peril; any other value is shown as a serious one.
                holder.tv_level.setText("隐患等级：" + (safetyPeriLib4Aqjd.getType() == 1 ? "一般安全隐患" : "严重安全隐患"));
                // The listener is set before setChecked below, because setChecked fires it; on a
                // recycled view this makes the call write to this row's entry, not the entry the
                // view showed before.
                holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            safetyPeriLib4Aqjd.setSelected(true);
                        } else {
                            safetyPeriLib4Aqjd.setSelected(false);
                        }
                    }
                });
                // Tapping the title, content or level opens the detail screen with this entry as
                // JSON under "safetyPeriLib".
                holder.tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SafetyPerilLibDetail4AqjdActivity.class);
                        intent.putExtra("safetyPeriLib", new Gson().toJson(safetyPeriLib4Aqjd));
                        startActivity(intent);
                    }
                });
                holder.tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SafetyPerilLibDetail4AqjdActivity.class);
                        intent.putExtra("safetyPeriLib", new Gson().toJson(safetyPeriLib4Aqjd));
                        startActivity(intent);
                    }
                });
                holder.tv_level.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SafetyPerilLibDetail4AqjdActivity.class);
                        intent.putExtra("safetyPeriLib", new Gson().toJson(safetyPeriLib4Aqjd));
                        startActivity(intent);
                    }
                });
                // Restores the tick from the model, since recycled check boxes keep the state of
                // their last row.
                if (safetyPeriLib4Aqjd.isSelected) {
                    holder.cb_select.setChecked(true);
                } else {
                    holder.cb_select.setChecked(false);
                }
                return convertView;
            }
        };
    }

    class Holder {
        TextView tv_title, tv_content, tv_level;
        CheckBox cb_select;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled, so a held-down key does not open several
        // dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            findSelectPerilib();
            if (selectedSafetyPeriLib4AqjdList.size() > 0) {
                selectedSafetyPeriLibName = selectedSafetyPeriLibName.substring(0, selectedSafetyPeriLibName.length() - 1);
                // With a selection, the dialog is shown and the method returns false without
                // calling super, so the activity stays open until the user confirms.
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("库内隐患:" + selectedSafetyPeriLibName)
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
                                intent.putExtra("result", new Gson().toJson(selectedSafetyPeriLib4AqjdList));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        })
                        .show();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Reached after the dialog is shown and for all other keys, none of which are passed to
        // super.
        return false;
    }

    @Override
    public void onRefresh() {
        // Shows the time stored by the previous refresh, then stores the current time for the next
        // one; the first refresh shows an empty string.
        xlistview_safety_peri_lib.setRefreshTime(strtime); //更新刷新时间
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        // A refresh asks for the first page again with the current keyword, and classify makes its
        // reply replace the list.
        this.start = 0; // 下拉刷新时，初始化为0
        classify = 1;
        getData(et_key_word.getText().toString());
    }

    @Override
    public void onLoadMore() {
        // Rebuilds the list from offset 0 with a fresh backing list when istrue is set.
        if (istrue) {
            this.start = 0;
            safetyPeriLib4AqjdList = new ArrayList<>();
            getData(et_key_word.getText().toString());
        } else {
            // Moves to the next page; for example, with limit 20, offsets go 0, 20, 40, and the
            // Handler rolls the step back if the request fails.
            this.start = this.start + this.limit;
            getData(et_key_word.getText().toString());
        }
    }

    private void initView() {
        xlistview_safety_peri_lib = (XList4AqjdView) findViewById(R.id.xlistview_safety_peri_lib);
        et_key_word = (EditText) findViewById(R.id.et_key_word);
        bt_query = (Button) findViewById(R.id.bt_query);
        bt_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A query restarts paging at 0 and replaces the list with the results for the
                // typed keyword, like a refresh that leaves the refresh time unchanged.
                start = 0;
                classify = 1;
                SafetyPerilLibForMobileThread safetyPerilLibForMobileThread = new SafetyPerilLibForMobileThread(handler, start, limit, et_key_word.getText().toString());
                safetyPerilLibForMobileThread.start();
            }
        });
        bt_reset = (Button) findViewById(R.id.bt_reset);
        bt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the keyword; the list keeps its current rows until the next refresh
                // or query.
                et_key_word.setText("");
            }
        });

    }
}
