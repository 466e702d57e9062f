/*
 * Lets the user browse and filter a paged list of problem items for one check item and department,
 * then returns the chosen item or items to the calling activity as JSON. Background threads post
 * server replies to one Handler, keyed by message code: 1 for a list page, 2 to 4 for the three
 * dictionary lists that fill the filter spinners, and -2 for failures. All list state lives in
 * fields that the threads, the handler and the click listeners share. The paging offset `start` is
 * moved forward on load-more and moved back by the handler when a page fails, so the next attempt
 * asks for the same page again.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.ProblemBase;
import com.veldadex.zgjc.Element.ProblemDictionary;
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

/**
 * Also acts as the XListView's pull listener. onRefresh and onLoadMore drive the paging, and each
 * fetch reports back through the handler built in onCreate.
 */
public class GetProblemPointActivity extends AppCompatActivity implements XListView.IXListViewListener {

    private Context mContext;
    private CustomProgressDialog progressDialog;
    private Handler handler;
    private BaseAdapter baseAdapter;
    /**
     * Label shown by the next pull-to-refresh. onRefresh passes it to the list first and
     * overwrites it afterwards, so the list always shows the time of the previous refresh.
     */
    private String strtime = ""; // 刷新时间
    /**
     * Read by onLoadMore to decide whether to restart from offset 0. The handler sets it back to
     * false after every list reply and every failure.
     */
    private boolean istrue = false;// 判断是否要 把存在list里面的上数组清空；默认值false，不清空；如果list带有条件的时候就要清空数组值为true
    /**
     * Offset sent with the next list request. It grows by limit on each load-more and goes back to
     * 0 on refresh or query.
     */
    private int start = 0;// X列表初始读取的数据条数
    private int limit = 20;// 每次读取的数据条数
    /**
     * Backing list of the row adapter. It is replaced with a new instance in several places, which
     * works because the adapter reads this field on every call and keeps no copy.
     */
    private List<ProblemBase> ProblemPointList = new ArrayList<ProblemBase>();
    /**
     * Rebuilt by findSelectPerilib each time the user confirms, from rows whose isSelected flag is
     * set.
     */
    private List<ProblemBase> selectedProblemPointList = new ArrayList<>();
    /**
     * Newline-joined problem points of the selected rows, shown in the confirmation dialog.
     */
    private String selectedProblemPointName = "";
    /**
     * Set to 1 by the query button so the next successful page clears the list before appending.
     * The handler then sets it back to 0, so later load-more pages append again.
     */
    private int classify = 0;// 标识：1表示查询；0表示其他数据原样展示数据
    //下拉选项
    private List<ProblemDictionary> spinnerList1 = new ArrayList<>();
    /**
     * Each dictionary list is shared with its MySpinnerAdapter by reference. Clearing it and
     * notifying the adapter therefore empties that spinner.
     */
    private List<ProblemDictionary> spinnerList2 = new ArrayList<>();
    private List<ProblemDictionary> spinnerList3 = new ArrayList<>();
    //下拉选项选中值
    private String problem_level_name = "";
    /**
     * -1 means no filter. GetProblemBaseForMobileThread leaves out the matching request parameter
     * when the value is -1, and the same holds for risk_type_id.
     */
    private int problem_classify_id = -1;
    private int risk_type_id = -1;
    //下拉spinner是否初始化
    private boolean isSpinnerFirst1 = true;
    /**
     * True until a spinner's first selection callback runs. That callback is the spinner's
     * automatic pick of position 0, so it is treated as "nothing chosen". The reset button sets
     * the flags back to true.
     */
    private boolean isSpinnerFirst2 = true;
    private boolean isSpinnerFirst3 = true;
    private Spinner sp_problem_divide_project;
    private Spinner sp_problem_divide_classfiy;
    private Spinner sp_risk_classfiy;
    private EditText et_key_word;
    private Button bt_query;
    private Button bt_reset;
    XListView xlistview_safety_peri_lib;
    private String checkItemId;
    private String departmentId;
    /**
     * Not assigned or read anywhere in this class.
     */
    private int hierarchy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_point);
        mContext = this;
        checkItemId = getIntent().getStringExtra("checkItemId");
        departmentId = getIntent().getStringExtra("departmentId");
        // Created on the main thread, so every UI update from the worker threads happens here.
        // msg.what selects the branch: 1 for a list page, 2 to 4 for the spinner dictionaries, and
        // anything else, in practice -2, for a failure with a text in obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every message, dictionary replies included, so whichever reply arrives
                // first closes the dialog.
                stopProgressDialog();
                switch (msg.what) {
                    case 1: //成功
                        try {
                            // A page reply has the shape {success, result}, where result is a JSON
                            // string whose "list" array holds ProblemBase objects.
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            boolean hasSuccess = jsonObject.has("success");
                            if (hasSuccess) {
                                boolean successMessage = jsonObject.getBoolean("success");
                                if (successMessage) {
                                    String result = jsonObject.getString("result");
                                    JSONObject jsonObject2 = new JSONObject(result);
                                    JSONArray jsonArray = jsonObject2.getJSONArray("list");
                                    // After a query, the old rows are dropped only now that new
                                    // data is in hand. If the request fails, the previous results
                                    // stay on screen.
                                    if (classify == 1) {
                                        ProblemPointList.clear();
                                        classify = 0; //恢复默认值
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each array element is re-serialized with getString and
                                        // parsed by Gson, so ProblemBase field names must match
                                        // the server's JSON keys.
                                        ProblemBase ProblemBaseName = new Gson().fromJson(jsonArray.getString(i), ProblemBase.class);
                                        ProblemPointList.add(ProblemBaseName);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    // Both pull states are stopped whichever gesture started the
                                    // request, because the handler does not track which one did.
                                    xlistview_safety_peri_lib.stopRefresh();
                                    xlistview_safety_peri_lib.stopLoadMore();
                                    // After a page has loaded, the next load-more continues from
                                    // the current offset instead of restarting.
                                    istrue = false;

                                } else {
                                    // The server refused the page, so the offset that load-more
                                    // just advanced is undone. For example, with start=40 and
                                    // limit=20, start goes back to 20 and the next load-more asks
                                    // for 40 again. Offset 0 is never pushed below zero.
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
                        break;
                    case 2: //成功 下拉框1
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            boolean hasSuccess = jsonObject.has("success");
                            if (hasSuccess) {
                                boolean successMessage = jsonObject.getBoolean("success");
                                if (successMessage) {
                                    // Dictionary replies differ from page replies: "result" is a
                                    // JSON array itself, not a string that needs a second parse.
                                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ProblemDictionary problemDictionary = new Gson().fromJson(jsonArray.getString(i), ProblemDictionary.class);
                                        spinnerList1.add(problemDictionary);
                                    }
                                    // Items are appended to spinnerList1 and not replaced, so the
                                    // reset button must clear the list before it fetches again, or
                                    // entries would be doubled.
                                    MySpinnerAdapter adapter = new MySpinnerAdapter(spinnerList1);
                                    sp_problem_divide_project.setAdapter(adapter);
                                    // The listener only records the choice in problem_level_name.
                                    // Nothing is fetched until the query button is pressed.
                                    sp_problem_divide_project.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                            // 为Spinner的单项选中设置事件监听器，每一个选项都有一个位置，从0开始依次递增
                                            if (isSpinnerFirst1) {
                                                // The first callback is the spinner's automatic
                                                // selection of position 0. Its view is hidden so the
                                                // spinner looks empty, and the filter is cleared.
                                                view.setVisibility(View.INVISIBLE);
                                                problem_level_name = "";
                                                isSpinnerFirst1 = false;
                                            } else {
                                                ProblemDictionary pd = (ProblemDictionary) adapterView.getItemAtPosition(position);
                                                problem_level_name = "";
                                                // The level filter is sent by name, while the other
                                                // two spinners send ids.
                                                problem_level_name = pd.getName();
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            // 什么都没选中时的操作咯
                                        }
                                    });
                                } else {
                                    String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3: //成功 下拉框2
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            boolean hasSuccess = jsonObject.has("success");
                            if (hasSuccess) {
                                boolean successMessage = jsonObject.getBoolean("success");
                                if (successMessage) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ProblemDictionary problemDictionary = new Gson().fromJson(jsonArray.getString(i), ProblemDictionary.class);
                                        spinnerList2.add(problemDictionary);
                                    }
                                    MySpinnerAdapter adapter = new MySpinnerAdapter(spinnerList2);
                                    sp_problem_divide_classfiy.setAdapter(adapter);
                                    sp_problem_divide_classfiy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                            // 为Spinner的单项选中设置事件监听器，每一个选项都有一个位置，从0开始依次递增
                                            if (isSpinnerFirst2) {
                                                // Same first-callback rule as the level spinner: the
                                                // automatic pick hides its view and clears the
                                                // classify filter.
                                                view.setVisibility(View.INVISIBLE);
                                                problem_classify_id = -1;//用-1表示不选中该下拉选项
                                                isSpinnerFirst2 = false;
                                            } else {
                                                ProblemDictionary pd = (ProblemDictionary) adapterView.getItemAtPosition(position);
                                                // Later user picks store the dictionary id, which
                                                // becomes the problemClassifyId parameter on the
                                                // next query.
                                                problem_classify_id = pd.getId();
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            // 什么都没选中时的操作咯
                                        }
                                    });
                                } else {
                                    String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4: //成功 下拉框3
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            boolean hasSuccess = jsonObject.has("success");
                            if (hasSuccess) {
                                boolean successMessage = jsonObject.getBoolean("success");
                                if (successMessage) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ProblemDictionary problemDictionary = new Gson().fromJson(jsonArray.getString(i), ProblemDictionary.class);
                                        spinnerList3.add(problemDictionary);
                                    }
                                    MySpinnerAdapter adapter = new MySpinnerAdapter(spinnerList3);
                                    sp_risk_classfiy.setAdapter(adapter);
                                    sp_risk_classfiy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                            // 为Spinner的单项选中设置事件监听器，每一个选项都有一个位置，从0开始依次递增
                                            if (isSpinnerFirst3) {
                                                // Same first-callback rule: the risk type filter
                                                // stays at -1 until the user makes a real pick.
                                                view.setVisibility(View.INVISIBLE);
                                                risk_type_id = -1;
                                                isSpinnerFirst3 = false;
                                            } else {
                                                ProblemDictionary pd = (ProblemDictionary) adapterView.getItemAtPosition(position);
                                                risk_type_id = pd.getId();
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            // 什么都没选中时的操作咯
                                        }
                                    });
                                } else {
                                    String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Rolls back the offset only when the failure belongs to the current page
                        // request. Page failures carry their offset in arg1, while dictionary
                        // failures leave arg1 at 0. For example, with start=40, a page failure
                        // with arg1=40 sets start to 20, but a dictionary failure does nothing.
                        if (msg.arg1 == start && start >= limit) start -= limit;
                        baseAdapter.notifyDataSetChanged();
                        xlistview_safety_peri_lib.stopRefresh();
                        xlistview_safety_peri_lib.stopLoadMore();
                        istrue = false;
                        // For failure messages obj is always the text set by the worker thread, so
                        // the String cast holds for the messages built in this class.
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // initView must run before initData, because getData reads et_key_word and the adapter is
        // attached to the XListView found there.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * Builds the title bar. Back closes the screen without a result. The right-hand confirm button
     * returns every checked row after a confirmation dialog.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.problem_point_important_problem));
        topTitle.setRightText(getString(R.string.sure));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Does nothing if no row is checked, so confirm never finishes the activity with an empty
        // selection.
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //收集已勾选的问题项点
                findSelectPerilib();

                // The name string ends with "\n" after each item, and dropping the last character
                // removes only the final one. For example, "A\nB\n" becomes "A\nB". The list is
                // known to be non-empty here, so the string is never empty.
                if (selectedProblemPointList.size() > 0) {
                    //截取字符串删除回车符号
                    selectedProblemPointName = selectedProblemPointName.substring(0, selectedProblemPointName.length() - 1);

                    // Cancel only closes the dialog and leaves the checked rows as they are.
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("问题项点" + ":" + selectedProblemPointName)
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            Intent intent = new Intent();
                            // The result extra is a JSON array here. Tapping a single row returns
                            // a single JSON object under the same key, so the caller must handle
                            // both shapes.
                            intent.putExtra("result", new Gson().toJson(selectedProblemPointList));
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
     * Rebuilds both the selection list and the display string from scratch, so calling it again
     * never adds duplicates.
     */
    private void findSelectPerilib() {
        selectedProblemPointList.clear();
        selectedProblemPointName = "";
        for (int i = 0; i < ProblemPointList.size(); i++) {
            ProblemBase ProblemBase1 = ProblemPointList.get(i);
            if (ProblemBase1.isSelected) {
                selectedProblemPointList.add(ProblemBase1);
                selectedProblemPointName = selectedProblemPointName + ProblemBase1.getProblemPoint() + "\n";
            }
        }
    }

    /**
     * Attaches the adapter and listener, then starts the first page fetch and the three dictionary
     * fetches at the same time. Their replies may arrive in any order.
     */
    private void initData() {
        initBaseadapter();
        xlistview_safety_peri_lib.setAdapter(baseAdapter);
        xlistview_safety_peri_lib.setPullLoadEnable(true);
        xlistview_safety_peri_lib.setPullRefreshEnable(true);
        xlistview_safety_peri_lib.setXListViewListener(this);
        // The adapter reads this field on each call, so swapping the instance is seen by the list.
        ProblemPointList = new ArrayList<ProblemBase>();
        getData();
        // Each code maps to one what value in GetSpinnerDataThread, and so to one spinner in the
        // handler.
        new GetSpinnerDataThread(handler, "problem_level").start();
        new GetSpinnerDataThread(handler, "problem_classify").start();
        new GetSpinnerDataThread(handler, "risk_type").start();
    }

    /**
     * Used by the first load, refresh and load-more. It sends the current offset and keyword. The
     * spinner filters are read later, when the thread runs.
     */
    private void getData() {
        new GetProblemBaseForMobileThread(handler, start, limit, et_key_word.getText().toString()).start();
        startProgressDialog();
    }

    /**
     * The dialog is created only when none exists. stopProgressDialog drops the reference, so each
     * request after a reply gets a fresh dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * Setting the field to null lets startProgressDialog create a new dialog next time, and makes
     * extra stop calls do nothing.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Row adapter over ProblemPointList. Tapping the item name or the problem point returns that
     * single row. Tapping the detail view opens ProblemBaseDetailActivity and leaves this screen
     * open.
     */
    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // Reads the field each time, so a list replaced by refresh or load-more is shown
                // after notifyDataSetChanged.
                return ProblemPointList.size();
            }

            @Override
            public Object getItem(int i) {
                return ProblemPointList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                Holder holder = new Holder();

                // A new row is inflated and its views cached in the tag. A recycled row reuses its
                // cached holder, which replaces the one made just above.
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_problem_point, null);
                    holder.tv_check_item_name = (TextView) convertView.findViewById(R.id.tv_check_item_name);
                    holder.tv_problem_point = (TextView) convertView.findViewById(R.id.tv_problem_point);
                    holder.tv_problem_detail = (TextView) convertView.findViewById(R.id.tv_problem_detail);

                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                // Declared final so the click listeners below capture this row's data. The
                // listeners are set again on every bind, so a recycled view never keeps an old
                // row.
                final ProblemBase problemBase = ProblemPointList.get(i);
                holder.tv_check_item_name.setText("检查项目：" + problemBase.getCheckItemName());
                holder.tv_problem_point.setText("问题项点：" + problemBase.getProblemPoint());
                // Finishes with the single tapped row as a JSON object, ignoring any rows that are
                // checked.
                holder.tv_check_item_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.putExtra("result", new Gson().toJson(problemBase));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                );
                holder.tv_problem_point.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.putExtra("result", new Gson().toJson(problemBase));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                );
                // Opens the detail screen with the row as JSON under "problemBase". This screen
                // stays on the back stack.
                holder.tv_problem_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, ProblemBaseDetailActivity.class);
                                intent.putExtra("problemBase", new Gson().toJson(problemBase));
                                startActivity(intent);
                            }
                        }
                );


                return convertView;
            }
        };
    }

    /**
     * Back with checked rows shows the same confirmation as the confirm button instead of closing.
     * Other keys, and repeated back events, return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Repeat count 0 reacts only to the first event of a held key, so one long press opens a
        // single dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            findSelectPerilib();
            if (selectedProblemPointList.size() > 0) {
                //截取字符串删除回车符号
                selectedProblemPointName = selectedProblemPointName.substring(0, selectedProblemPointName.length() - 1);
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("问题项点" + ":" + selectedProblemPointName)
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        Intent intent = new Intent();
                        intent.putExtra("result", new Gson().toJson(selectedProblemPointList));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                        .show();
            } else {
                // With nothing selected, the default back handling runs and the screen closes
                // without a result.
                flag = super.onKeyDown(keyCode, event);
            }
        }
        return flag;
    }

    /**
     * Pull-to-refresh reloads from offset 0 using the current keyword and spinner filters.
     */
    @Override
    public void onRefresh() {
        // Set before strtime is updated, so the header shows when the previous refresh happened.
        xlistview_safety_peri_lib.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);

        start = 0;// 把数组清空把开始点设为0然后重新读取数据

        // Rows are dropped right away, unlike the query button, which clears them only when the
        // reply arrives.
        ProblemPointList = new ArrayList<ProblemBase>();
        baseAdapter.notifyDataSetChanged();
        getData();

    }

    /**
     * Pull-up paging. Normally it advances by one page. For example, with start=20 and limit=20,
     * it requests start=40.
     */
    @Override
    public void onLoadMore() {
        // When istrue is set, paging restarts from the first page on a fresh list instead of
        // advancing.
        if (istrue) {
            start = 0;
            ProblemPointList = new ArrayList<ProblemBase>();
            getData();
        } else {
            // The offset is advanced before the reply arrives. The handler moves it back if the
            // page fails.
            start += limit;
            getData();
        }
    }

    /**
     * Caches the row's views in the convertView tag so recycled rows skip findViewById.
     */
    class Holder {
        TextView tv_check_item_name;
        TextView tv_problem_point;
        TextView tv_problem_detail;
    }

    /**
     * Find the Views in the layout
     */
    private void initView() {
        xlistview_safety_peri_lib = (XListView) findViewById(R.id.xlistview_safety_peri_lib);
        et_key_word = (EditText) findViewById(R.id.et_key_word);

        sp_problem_divide_project = (Spinner) findViewById(R.id.sp_problem_divide_project);
        sp_problem_divide_classfiy = (Spinner) findViewById(R.id.sp_problem_divide_classfiy);
        sp_risk_classfiy = (Spinner) findViewById(R.id.sp_risk_classfiy);

        // The query starts a fresh search from offset 0 with the current keyword and filters,
        // keeping the old rows until the reply arrives.
        bt_query = (Button) findViewById(R.id.bt_query);
        bt_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start = 0;// 开始点设为0然后重新读取数据
                // Makes the handler clear the old rows before adding this reply's rows.
                classify = 1;//查询时，收到数据后先清空原来的数据
                new GetProblemBaseForMobileThread(handler, start, limit,et_key_word.getText().toString()).start();
                startProgressDialog();
            }
        });
        // Reset clears the keyword, empties all three spinners and reloads their dictionaries. It
        // does not fetch the list again, so the rows on screen stay until the next query or
        // refresh.
        bt_reset = (Button) findViewById(R.id.bt_reset);
        bt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //值清空
                et_key_word.setText("");
                //下拉框状态及list清空
                isSpinnerFirst1 = true;
                // With the flags back on, the next selection callback of each spinner clears its
                // filter value. Until one of those callbacks runs, the previous filter values are
                // still sent with requests.
                isSpinnerFirst2 = true;
                isSpinnerFirst3 = true;

                // The lists are cleared before they are fetched again, because the dictionary
                // handlers append to them.
                spinnerList1.clear();
                spinnerList2.clear();
                spinnerList3.clear();
                // Each spinner's adapter shares the list it shows, so notifying it displays the
                // now-empty list until new data arrives.
                notifySpinnerAdapter(sp_problem_divide_project);
                notifySpinnerAdapter(sp_problem_divide_classfiy);
                notifySpinnerAdapter(sp_risk_classfiy);
                //重新加载
                new GetSpinnerDataThread(handler, "problem_level").start();
                new GetSpinnerDataThread(handler, "problem_classify").start();
                new GetSpinnerDataThread(handler, "risk_type").start();

            }
        });
    }


    /**
     * Does nothing when the spinner has no adapter yet, for example when reset is pressed before
     * any dictionary reply has arrived.
     */
    private void notifySpinnerAdapter(Spinner spinner) {
        if (spinner.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) spinner.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Shows each ProblemDictionary by its name field. BaseAdapter's dropdown view falls back to
     * getView, so the open list uses the same layout.
     */
    private class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        /**
         * Kept by reference, so changes made to the activity's spinner list appear after
         * notifyDataSetChanged.
         */
        private final List<ProblemDictionary> data;

        public MySpinnerAdapter(List<ProblemDictionary> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A recycled view is cast straight to TextView, so the root of myspinnerl must be the
         * TextView with id android.R.id.text1. Otherwise reuse would fail with a
         * ClassCastException.
         */
        @Override
        public View getView(int position, View recycle, ViewGroup parent) {
            TextView text;
            if (recycle != null) {
                text = (TextView) recycle;
            } else {
                // Inflated with the parent but not attached, so the spinner's layout params apply
                // and the spinner still adds the view itself.
                recycle = getLayoutInflater().inflate(R.layout.myspinnerl, parent, false);
                text = (TextView) recycle.findViewById(android.R.id.text1);
            }
            text.setText(data.get(position).name);
            return recycle;
        }
    }


    /**
     * Fetches one dictionary list by code from the server and posts it as what 2, 3 or 4, or as a
     * -2 failure carrying a text.
     */
    class GetSpinnerDataThread extends Thread {

        private Handler mHandler;
        private String code;

        public GetSpinnerDataThread(Handler handler, String code) {
            mHandler = handler;
            this.code = code;
        }


        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            // The server method and its arguments go in the nested "sql" map. The outer map
            // carries the fixed service fields.
            stringMap.put("methodCode", "getDictionaryList");
            stringMap.put("code", code);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USER\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means the request or parsing failed. It becomes a -2 message, which
            // the handler shows as a toast.
            if (jsonObject != null) {
                Message message = Message.obtain();
                // An unknown code is sent as -2 with a JSONObject in obj. The handler's default
                // branch casts obj to String, so only the three codes above are safe to pass.
                if (code.equals("problem_level")) {
                    message.what = 2;
                } else if (code.equals("problem_classify")) {
                    message.what = 3;
                } else if (code.equals("risk_type")) {
                    message.what = 4;
                } else {
                    message.what = -2;
                }
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                // arg1 stays 0 here, so the handler's offset rollback does not apply to a
                // dictionary failure unless start is also 0, and then nothing is subtracted.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 获取部门视图问题项点信息列表
     */
    class GetProblemBaseForMobileThread extends Thread {

        /**
         * Offset and page size are copied when the thread is created. The filter fields below are
         * read from the activity only when run starts.
         */
        private Handler mHandler;
        private int start = 0;
        private int limit = 20;
        private String problemPoint;

        public GetProblemBaseForMobileThread(Handler handler, int start, int limit, String problemPoint) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
            this.problemPoint = problemPoint;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getProblemBaseList");
            // checkItemId and departmentId come from the launching intent and are sent with every
            // page request.
            stringMap.put("checkItemId", checkItemId);
            stringMap.put("departmentId", departmentId);
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            // The keyword parameter is sent only when the text field is not empty.
            if (!(problemPoint.equals("") || problemPoint.equals(null))) {
                stringMap.put("problemPoint", problemPoint);
            }
            // Level, classify and risk filters are each added only when a real spinner pick has
            // been made. Empty or -1 means the parameter is omitted.
            if (!(problem_level_name.equals("") || problem_level_name.equals(null))) {
                stringMap.put("level", problem_level_name);
            }
            if (problem_classify_id != -1) {
                stringMap.put("problemClassifyId", problem_classify_id);
            }
            if (risk_type_id != -1) {
                stringMap.put("riskTypeId", risk_type_id);
            }

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USER\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // The reply goes to the handler as what 1 without any check, so the handler decides
            // between success and failure from its "success" field.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                // Carries the offset this request used, so the handler rolls back start only if it
                // still matches that offset.
                message.arg1 = start;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }


}
