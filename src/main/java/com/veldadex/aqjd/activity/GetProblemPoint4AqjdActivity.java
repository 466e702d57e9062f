/*
 * Shows a pageable, filterable list of problem points for the check item and department passed in
 * the Intent, and returns the chosen entries to the calling activity as Gson JSON. Worker threads
 * post HTTP replies to one main-thread Handler, keyed by Message.what: 1 for a problem page, 2 to
 * 4 for the three filter dictionaries, and any other value for a failure carrying a String. The
 * shared fields start, limit and classify set which page is fetched and whether a reply appends or
 * replaces. The filter fields that the spinners set are read by the fetch thread when it runs. A
 * row tap returns one item, while the title's confirm action or the back key returns every entry
 * whose isSelected flag is true, after a confirmation dialog.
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
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.ProblemBase4Aqjd;
import com.veldadex.aqjd.Element.ProblemDictionary4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.dorvarel.widgets.CustomProgressDialog;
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
 * Also acts as the refresh and load-more listener of its XList4AqjdView, so pull gestures drive
 * onRefresh and onLoadMore below.
 */
public class GetProblemPoint4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    private Context mContext;

    XList4AqjdView xlistview_safety_peri_lib;
    private BaseAdapter baseAdapter;

    /**
     * Holds the time of the previous refresh, which onRefresh shows before it overwrites the
     * value; it stays empty until the first refresh has run.
     */
    private String strtime = "";//当前时间
    /**
     * Checked by onLoadMore to restart from offset 0. Both the success reply and the failure reply
     * reset it to false.
     */
    private boolean istrue = false;
    /**
     * Offset of the page most recently requested. It moves by limit on load-more and is moved back
     * by limit when that page fails.
     */
    private int start = 0;
    private int limit = 20;

    private CustomProgressDialog progressDialog;
    /**
     * Created in onCreate on the UI thread, so the worker threads' messages are handled there and
     * may touch views.
     */
    private Handler handler;

    private String checkItemId;
    private String departmentId;
    private int hierarchy;

    /**
     * The adapter's getView and getCount read this field on every call, so replacing it with a new
     * list takes effect after the next notifyDataSetChanged.
     */
    private List<ProblemBase4Aqjd> problemBase4AqjdList = new ArrayList<>();

    private List<ProblemBase4Aqjd> selectedProblemBase4AqjdList = new ArrayList<>();//选定的问题项点
    /**
     * Built by findSelectPerilib with one problem point per line and a trailing newline, which the
     * callers strip before showing it.
     */
    private String selectedGetProblemBaseName = "";//选定的问题项点名称

    private EditText et_key_word;
    private Spinner sp_problem_divide_project;
    private Spinner sp_problem_divide_classfiy;
    private Spinner sp_risk_classfiy;

    private Button bt_query;
    private Button bt_reset;

    /**
     * When set to 1, the next successful page reply clears the list before adding rows, so a query
     * replaces the results instead of appending to them; the handler then resets it to 0.
     */
    private int classify = 0;//分类查询=1，数据初始化=0
    /**
     * Dictionary entries for the three spinners: problem level, problem classify and risk type.
     * Replies append to these lists, so the reset button clears them before fetching again.
     */
    private List<ProblemDictionary4Aqjd> spinnerList1 = new ArrayList<>();
    private List<ProblemDictionary4Aqjd> spinnerList2 = new ArrayList<>();
    private List<ProblemDictionary4Aqjd> spinnerList3 = new ArrayList<>();

    /**
     * Filter values that are sent with a page request. The empty string and -1 mean no filter and
     * leave the matching key out of the request.
     */
    private String problem_level_name = "";
    private int problem_classify_id = -1;
    private int risk_type_id = -1;

    /**
     * True until a spinner's first selection callback, which comes from the initial position
     * rather than from the user. That callback hides the shown item and clears the filter instead
     * of applying it.
     */
    private boolean isSpinnerFirst1 = true;
    private boolean isSpinnerFirst2 = true;
    private boolean isSpinnerFirst3 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_point_aqjd);
        mContext = this;

        // Both ids are sent as-is with every page request by GetProblemBaseForMobileThread.
        checkItemId = getIntent().getStringExtra("checkItemId");
        departmentId = getIntent().getStringExtra("departmentId");

        // Every message dismisses the progress dialog first, including the dictionary replies. Of
        // the four requests that initData starts, whichever reply arrives first hides the dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                // A page reply holds a "result" string that must itself be parsed as JSON to reach
                // its "list" array; each element becomes one ProblemBase4Aqjd row.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONObject response = new JSONObject(result);
                                JSONArray jsonArray = response.getJSONArray("list");
                                // Only the query button sets classify to 1, so only its reply
                                // discards the rows already shown; load-more replies append.
                                if (classify == 1) {
                                    problemBase4AqjdList.clear();
                                    classify = 0;
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ProblemBase4Aqjd problemBase4AqjdName = new Gson().fromJson(jsonArray.getString(i), ProblemBase4Aqjd.class);
                                    problemBase4AqjdList.add(problemBase4AqjdName);
                                }
                                baseAdapter.notifyDataSetChanged();
                                xlistview_safety_peri_lib.stopRefresh();
                                xlistview_safety_peri_lib.stopLoadMore();
                                // A page arrived, so the next load-more advances the offset
                                // instead of restarting from 0.
                                istrue = false;
                            } else {
                                // The server refused the page, so the offset steps back to the
                                // last page that loaded. For example, start 40 becomes 20, and the
                                // next load-more requests offset 40 again. At start 0 there is
                                // nothing to step back to.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_safety_peri_lib.stopRefresh();
                                xlistview_safety_peri_lib.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A reply without a "success" key only stops the pull indicators and
                            // shows the server message; start is left as it was.
                            xlistview_safety_peri_lib.stopRefresh();
                            xlistview_safety_peri_lib.stopLoadMore();
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure still stops the pull indicators, so the list does not
                        // stay in its loading state.
                        baseAdapter.notifyDataSetChanged();
                        xlistview_safety_peri_lib.stopRefresh();
                        xlistview_safety_peri_lib.stopLoadMore();
                    }
                } else if (msg.what == 2) {
                    // Dictionary replies carry the entries directly as the "result" array; what 2
                    // fills the problem level spinner, and its selection sets the name filter.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ProblemDictionary4Aqjd problemDictionary4Aqjd = new Gson().fromJson(jsonArray.getString(i), ProblemDictionary4Aqjd.class);
                                    spinnerList1.add(problemDictionary4Aqjd);
                                }
                                MySpinnerAdapter adapter = new MySpinnerAdapter(spinnerList1);
                                sp_problem_divide_project.setAdapter(adapter);
                                sp_problem_divide_project.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                        // The first callback after setAdapter is for position 0
                                        // and not a user choice, so it hides that view and keeps
                                        // the level filter empty. Later selections use the entry's
                                        // name as the filter.
                                        if (isSpinnerFirst1) {
                                            view.setVisibility(View.INVISIBLE);
                                            problem_level_name = "";
                                            isSpinnerFirst1 = false;
                                        } else {
                                            ProblemDictionary4Aqjd pd = (ProblemDictionary4Aqjd) parent.getItemAtPosition(pos);
                                            problem_level_name = "";
                                            problem_level_name = pd.getName();
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView parent) {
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
                } else if (msg.what == 3) {
                    // what 3 fills the problem classify spinner; its selection sets
                    // problem_classify_id from the entry's id, with -1 meaning no filter.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ProblemDictionary4Aqjd problemDictionary4Aqjd = new Gson().fromJson(jsonArray.getString(i), ProblemDictionary4Aqjd.class);
                                    spinnerList2.add(problemDictionary4Aqjd);
                                }
                                MySpinnerAdapter adapter = new MySpinnerAdapter(spinnerList2);
                                sp_problem_divide_classfiy.setAdapter(adapter);
                                sp_problem_divide_classfiy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                        if (isSpinnerFirst2) {
                                            view.setVisibility(View.INVISIBLE);
                                            problem_classify_id = -1;
                                            isSpinnerFirst2 = false;
                                        } else {
                                            ProblemDictionary4Aqjd pd = (ProblemDictionary4Aqjd) parent.getItemAtPosition(pos);
                                            problem_classify_id = pd.getId();
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView parent) {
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
                } else if (msg.what == 4) {
                    // what 4 fills the risk type spinner; its selection sets risk_type_id in the
                    // same way.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ProblemDictionary4Aqjd problemDictionary4Aqjd = new Gson().fromJson(jsonArray.getString(i), ProblemDictionary4Aqjd.class);
                                    spinnerList3.add(problemDictionary4Aqjd);
                                }
                                MySpinnerAdapter adapter = new MySpinnerAdapter(spinnerList3);
                                sp_risk_classfiy.setAdapter(adapter);
                                sp_risk_classfiy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                        if (isSpinnerFirst3) {
                                            view.setVisibility(View.INVISIBLE);
                                            risk_type_id = -1;
                                            isSpinnerFirst3 = false;
                                        } else {
                                            ProblemDictionary4Aqjd pd = (ProblemDictionary4Aqjd) parent.getItemAtPosition(pos);
                                            risk_type_id = pd.getId();
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView parent) {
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
                } else {
                    // arg1 is the offset of the failed page request and is 0 for dictionary
                    // failures. The offset steps back only when that page is still the current
                    // one. For example, a failed request at 20 with start 20 sets start to 0, but
                    // a stale failure at 20 after a refresh to 0 changes nothing.
                    if (msg.arg1 > 0 && msg.arg1 == start) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_safety_peri_lib.stopRefresh();
                    xlistview_safety_peri_lib.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, because getData reads et_key_word and the list view
        // must exist before its adapter is set.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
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
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is rebuilt from the current rows each time. With nothing selected
                // the button does nothing.
                findSelectPerilib();
                if (selectedProblemBase4AqjdList.size() > 0) {
                    // Removes the trailing newline that findSelectPerilib leaves after the last
                    // name; the size check above ensures the string is not empty.
                    selectedGetProblemBaseName = selectedGetProblemBaseName.substring(0, selectedGetProblemBaseName.length() - 1);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示").setContentText("问题项点:" + selectedGetProblemBaseName).setCancelText("取消").setConfirmText("确定")
                            .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            Intent intent = new Intent();
                            // The result is a JSON array of all selected entries, unlike a row
                            // tap, which returns a single JSON object.
                            intent.putExtra("result", new Gson().toJson(selectedProblemBase4AqjdList));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * 找出problemBase4AqjdList中isSelected==true的项点，逐条添加到selectedProblemBase4AqjdList，
     * 并把它们的问题项点以换行拼接到selectedGetProblemBaseName
     */
    private void findSelectPerilib() {
        // Cleared first, so repeated calls never duplicate entries or names.
        selectedProblemBase4AqjdList.clear();
        selectedGetProblemBaseName = "";
        ProblemBase4Aqjd problemBase;
        for (int i = 0; i < problemBase4AqjdList.size(); i++) {
            problemBase = problemBase4AqjdList.get(i);
            if (problemBase.isSelected) {
                selectedProblemBase4AqjdList.add(problemBase);
                selectedGetProblemBaseName += problemBase.getProblemPoint() + "\n";
            }
        }
    }

    private void initData() {
        // 初始化XListView
        initBaseadapter();
        // The adapter must exist before it is attached, so initBaseadapter runs first.
        xlistview_safety_peri_lib.setAdapter(baseAdapter);
        // 启用上拉加载更多
        xlistview_safety_peri_lib.setPullLoadEnable(true);
        // 启用下拉刷新
        xlistview_safety_peri_lib.setPullRefreshEnable(true);
        xlistview_safety_peri_lib.setXListViewListener(this);

        // 初始化数据
        problemBase4AqjdList = new ArrayList<>();
        // The first page uses start 0 and an empty keyword, so no text filter is sent.
        getData();
        // The three dictionary requests run in parallel; each reply is routed by its what value to
        // its own spinner, so their order does not matter.
        new GetSpinnerDataThread(handler, "problem_level").start();
        new GetSpinnerDataThread(handler, "problem_classify").start();
        new GetSpinnerDataThread(handler, "risk_type").start();
    }

    private void getData() {
        // The thread copies start and limit now, but it reads the three filter fields only when it
        // runs.
        new GetProblemBaseForMobileThread(handler, start, limit, et_key_word.getText().toString()).start();
        startProgressDialog();
    }

    private void startProgressDialog() {
        // The dialog is created lazily because stopProgressDialog discards it; each request shows
        // a fresh instance.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            // Setting the field to null makes later stop calls do nothing, so the many messages
            // that each call it cause no harm.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return problemBase4AqjdList.size();
            }

            @Override
            public Object getItem(int i) {
                return problemBase4AqjdList.get(i);
            }

            @Override
            public long getItemId(int i) {
                // The row position serves as the id, since rows carry no stable key here.
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {

                final Holder holder;
                // Rows are inflated once and then reused through the Holder stored as the view
                // tag, which avoids repeated findViewById calls.
                if (convertView == null) {
                    holder = new Holder();

                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_problem_point_aqjd, null);
                    holder.tv_check_item_name = (TextView) convertView.findViewById(R.id.tv_check_item_name);
                    holder.tv_problem_point = (TextView) convertView.findViewById(R.id.tv_problem_point);
                    holder.tv_problem_detail = (TextView) convertView.findViewById(R.id.tv_problem_detail);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                // The item is captured as final for the click listeners. They are set again on
                // every bind, so a recycled row always acts on its current item.
                final ProblemBase4Aqjd problemBase4Aqjd = problemBase4AqjdList.get(i);
                holder.tv_check_item_name.setText("检查项目：" + problemBase4Aqjd.getCheckItemName());
                holder.tv_problem_point.setText("问题项点：" + problemBase4Aqjd.getProblemPoint());

                // Tapping the check item name or the problem point ends the screen with this
                // single entry as a JSON object.
                holder.tv_check_item_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("result", new Gson().toJson(problemBase4Aqjd));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                holder.tv_problem_point.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("result", new Gson().toJson(problemBase4Aqjd));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                // The detail link opens ProblemBaseDetail4AqjdActivity with the entry as JSON and
                // leaves this screen open.
                holder.tv_problem_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ProblemBaseDetail4AqjdActivity.class);
                        intent.putExtra("problemBase4Aqjd", new Gson().toJson(problemBase4Aqjd));
                        startActivity(intent);
                    }
                });

                return convertView;
            }
        };
    }

    /**
     * View holder for one problem row, stored in the row's tag.
     */
    class Holder {
        TextView tv_check_item_name;
        TextView tv_problem_point;
        TextView tv_problem_detail;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // repeatCount 0 limits this to the first key-down, so holding back does not open several
        // dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            findSelectPerilib();
            if (selectedProblemBase4AqjdList.size() > 0) {
                // Removes the trailing newline, as in the title's confirm handler; the dialog and
                // its result work the same way.
                selectedGetProblemBaseName = selectedGetProblemBaseName.substring(0, selectedGetProblemBaseName.length() - 1);
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示").setContentText("问题项点:" + selectedGetProblemBaseName).setCancelText("取消").setConfirmText("确定")
                        .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        Intent intent = new Intent();
                        intent.putExtra("result", new Gson().toJson(selectedProblemBase4AqjdList));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }).show();
            } else {
                // With nothing selected, back falls through to the default handling. With a
                // selection, super is never called, and the dialog decides whether to leave.
                return super.onKeyDown(keyCode, event);
            }
        }
        // Reached for the back key with a selection and for all other keys.
        return false;
    }

    @Override
    public void onRefresh() {
        // Shows the time of the previous refresh, then records the current time for the next one.
        xlistview_safety_peri_lib.setRefreshTime(strtime);
        // 获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        // 加载数据
        start = 0;
        problemBase4AqjdList = new ArrayList<>();
        // The list is swapped for an empty one and the view notified before the fetch, so the old
        // rows vanish at once and the reply fills page 0.
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // When istrue is set, load-more starts again from offset 0 with a new list.
        if (istrue) {
            start = 0;
            problemBase4AqjdList = new ArrayList<>();
            getData();
        } else {
            // Moves to the next page. For example, start 0 becomes 20 with limit 20, so rows 20 to
            // 39 are requested. A failure of that page moves start back.
            start += limit;
            getData();
        }
    }

    private void initView() {
        xlistview_safety_peri_lib = (XList4AqjdView) findViewById(R.id.xlistview_safety_peri_lib);

        et_key_word = (EditText) findViewById(R.id.et_key_word);
        sp_problem_divide_project = (Spinner) findViewById(R.id.sp_problem_divide_project);
        sp_problem_divide_classfiy = (Spinner) findViewById(R.id.sp_problem_divide_classfiy);
        sp_risk_classfiy = (Spinner) findViewById(R.id.sp_risk_classfiy);

        bt_query = (Button) findViewById(R.id.bt_query);
        bt_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A query always starts at offset 0, and classify 1 makes its reply replace the
                // current rows. It uses the keyword and the current spinner filters.
                start = 0;
                classify = 1;
                new GetProblemBaseForMobileThread(handler, start, limit, et_key_word.getText().toString()).start();
                startProgressDialog();
            }
        });
        bt_reset = (Button) findViewById(R.id.bt_reset);
        bt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_key_word.setText("");
                // Restoring the first-selection flags means the next selection callback on the
                // fresh adapters clears each filter value instead of applying the first entry.
                isSpinnerFirst1 = true;
                isSpinnerFirst2 = true;
                isSpinnerFirst3 = true;
                // The adapters hold these lists by reference, so clearing them and notifying below
                // empties the spinners until the new dictionaries arrive.
                spinnerList1.clear();
                spinnerList2.clear();
                spinnerList3.clear();
                notifySpinnerAdapter(sp_problem_divide_project);
                notifySpinnerAdapter(sp_problem_divide_classfiy);
                notifySpinnerAdapter(sp_risk_classfiy);
                // Fetching again creates new adapters and listeners for the spinners. The keyword
                // is cleared, but the list is not fetched again until the next query or refresh.
                new GetSpinnerDataThread(handler, "problem_level").start();
                new GetSpinnerDataThread(handler, "problem_classify").start();
                new GetSpinnerDataThread(handler, "risk_type").start();
            }
        });
    }

    private void notifySpinnerAdapter(Spinner spinner) {
        // The check skips spinners that have no adapter yet, for example when reset is tapped
        // before a dictionary reply has arrived.
        if (spinner.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) spinner.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * 字典数据（问题等级、问题分类、风险类型）
     */
    class GetSpinnerDataThread extends Thread {
        /**
         * Fetches one dictionary by its code and posts the reply to the activity's handler. The
         * code selects both the request and the message type.
         */
        private Handler mHandler;
        private String code;

        public GetSpinnerDataThread(Handler handler, String code) {
            this.mHandler = handler;
            this.code = code;
        }

        @Override
        public void run() {
            super.run();
            // Every request goes to the same proxy endpoint: a fixed envelope whose "sql" map
            // holds the method code and its arguments.
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getDictionaryList");
            stringMap.put("code", code);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means the connection or parsing failed. That is posted as what -2 with
            // a String message, which the handler shows as a toast.
            if (jsonObject != null) {
                Message message = Message.obtain();
                // Known codes map to what 2, 3 and 4, and thus to the level, classify and risk
                // type spinners.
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
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    class GetProblemBaseForMobileThread extends Thread {
        private Handler mHandler;
        /**
         * These shadow the activity's start and limit and keep the values from when the thread was
         * created, so the reply belongs to that offset even if the activity's fields have moved
         * on.
         */
        private int start = 0;
        private int limit = 20;
        private String problemPoint;

        public GetProblemBaseForMobileThread(Handler handler, int start, int limit, String problemPoint) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
            this.problemPoint = problemPoint;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getProblemBaseList");
            // The filter fields below are read from the activity when run executes, not when the
            // thread is created.
            stringMap.put("checkItemId", checkItemId);
            stringMap.put("departmentId", departmentId);
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            // An empty keyword sends no problemPoint key, so the server returns unfiltered rows.
            if (!problemPoint.equals("") && !problemPoint.equals(null))
                stringMap.put("problemPoint", problemPoint);
            if (!problem_level_name.equals("") && !problem_level_name.equals(null))
                stringMap.put("level", problem_level_name);
            // A sentinel of -1 leaves the id key out of the request; any other value, including 0,
            // is sent.
            if (problem_classify_id != -1)
                stringMap.put("problemClassifyId", problem_classify_id);
            if (risk_type_id != -1)
                stringMap.put("riskTypeId", risk_type_id);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Page replies use what 1; the handler checks "success" itself, so a refused request
            // still arrives here as JSON.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                // The failed offset rides in arg1 so that the handler steps back only when the
                // failure matches the current page.
                message.arg1 = start;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    private class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        /**
         * The list is kept by reference, not copied, so changes that callers make to it appear
         * after notifyDataSetChanged.
         */
        private final List<ProblemDictionary4Aqjd> data;

        public MySpinnerAdapter(List<ProblemDictionary4Aqjd> data) {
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
            return i;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent) {
            TextView text;
            // A recycled view is used as the TextView itself, while a new one is inflated and its
            // android.R.id.text1 child is looked up.
            if (recycle != null) {
                text = (TextView) recycle;
            } else {
                recycle = getLayoutInflater().inflate(R.layout.myspinnerl_aqjd, parent, false);
                text = (TextView) recycle.findViewById(android.R.id.text1);
            }
            // Each entry shows its name field.
            text.setText(data.get(position).name);
            return recycle;
        }
    }
}
