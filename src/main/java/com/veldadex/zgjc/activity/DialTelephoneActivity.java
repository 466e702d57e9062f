/*
 * Shows a scrollable table of emergency department phone numbers, lets the user call one, and then
 * hands the recorded calls to a problem-description screen. A worker thread posts the server query
 * to a main-thread Handler. The Handler fills the shared lists in ProblemType and the adapter's
 * row maps in step, so a row position indexes both. The rows' horizontal scroll views are kept
 * aligned through mHScrollViews. The finish button moves on only once
 * ProblemType.selectTelephoneNumberList holds at least one called entry.
 */
package com.veldadex.zgjc.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veldadex.zgjc.bean.ProblemType;
import com.veldadex.zgjc.bean.TelephoneNumberElement;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.HScrollView;
import com.veldadex.zgjc.view.TopTitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialTelephoneActivity extends AppCompatActivity{
    private static final int ProblemSubmitResult = 5;//检测是否关闭ProblemActivity及该页面
    private static final int DialTelephoneResult = 6;//拨打电话返回
    Context context;
    private ListView mListView;
    public HorizontalScrollView mTouchView;
    /**
     * Holds the header scroll view first, then one HScrollView per inflated row. Scroll positions
     * are copied across this list so the columns stay aligned.
     */
    protected List<HScrollView> mHScrollViews = new ArrayList<HScrollView>();
    private SimpleAdapter adapter;
    Handler handler;//创建消息处理
    private ProgressDialog mpDialog;

    Button queryButton, resetButton, finishButton;//一些按钮
    EditText query_telephone_number;

    int start = 0;
    /**
     * Row maps shown by the adapter. This is the same list object the adapter reads, so clearing
     * or appending here and then calling notifyDataSetChanged updates the table. Entry k matches
     * ProblemType.telephoneNumberList entry k.
     */
    List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
    /**
     * Running row number used for the "title" column. It is reset to 0 before each new query, so
     * rows are numbered 1, 2, 3… per result set.
     */
    int indexPosition = 0;
    boolean isFirstTime = true;

    /**
     * Static, so it is shared by every instance. getView sets it to the position being bound, and
     * the click listeners capture it right away.
     */
    static int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dial_telephone);
        context = this;
        // The ProblemType lists are static and outlive this screen. Clearing them here means a
        // fresh visit starts with no rows and no recorded calls.
        ProblemType.selectTelephoneNumberList.clear();
        ProblemType.telephoneNumberList.clear();
        // The Handler is created on the main thread, so the worker's messages are handled on the
        // UI thread. what == 1 carries the server JSONObject, and what == -1 carries an error
        // text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                /**
                 * 关闭对话框
                 */
                if (mpDialog != null) {
                    // The dialog is closed before the message is checked, so it goes away on
                    // success and on failure alike. It is nulled so the dialog's own button does
                    // not cancel it twice.
                    mpDialog.cancel();
                    mpDialog = null;
                }
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key adds no rows and shows no toast. The
                        // list is still refreshed below.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // "result" holds the array as a string, so it is parsed a second
                                // time. For example, three objects give rows titled "1", "2" and
                                // "3" when indexPosition starts at 0.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    // jsonObject is reused for the current array element. From
                                    // here on it no longer points at the outer reply.
                                    jsonObject = jsonArray.getJSONObject(k);
                                    TelephoneNumberElement telephoneNumberElement = new TelephoneNumberElement();
                                    telephoneNumberElement.setUnitId(jsonObject.getString("id"));
                                    telephoneNumberElement.setAllUnitName(jsonObject.getString("departmentName"));
                                    telephoneNumberElement.setTelephone(jsonObject.getString("telephone"));
                                    telephoneNumberElement.setReportTime("");

                                    Map<String, String> data = new HashMap<String, String>();
                                    indexPosition++;
                                    data.put("title", String.valueOf(indexPosition));
                                    data.put("data_1", telephoneNumberElement.getAllUnitName());
                                    data.put("data_2", jsonObject.getString("telephone"));
                                    datas.add(data);
                                    // Appending the element right after its row keeps the two
                                    // lists the same length and order. The click handlers depend
                                    // on this when they call telephoneNumberList.get(position).
                                    ProblemType.telephoneNumberList.add(telephoneNumberElement);
                                }

                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(context, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This sits outside the try block, so rows parsed before a JSONException are
                    // still shown.
                    adapter.notifyDataSetChanged();
                } else if (msg.what == -1) {
                    Toast.makeText(context, ((String) msg.obj), Toast.LENGTH_SHORT).show();
                }
            }
        };

        initViews();
        initTopTitle();
    }

    private void initTopTitle() {
        // The title bar is built from this activity. Its left item closes the screen without the
        // confirm dialog that the back key shows.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(this.getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("紧急问题报告");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialTelephoneActivity.this.finish();
            }
        });
    }

    private void initViews() {

        // The header scroll view is registered before any row is inflated. That way addHViews can
        // take the header's scroll offset for the first rows.
        HScrollView headerScroll = (HScrollView) findViewById(R.id.dial_telephone_item_scroll_title);
        mHScrollViews.add(headerScroll);
        mListView = (ListView) findViewById(R.id.dial_telephone_scroll_list);
        // The from-keys and to-ids pair up by index: "title" goes to the title view, "data_1" to
        // the department name and "data_2" to the phone number.
        adapter = new ScrollAdapter(context, datas, R.layout.dial_telephone_item,
                    new String[]{"title", "data_1", "data_2"},
                    new int[]{R.id.dial_telephone_item_title, R.id.dial_telephone_item_data1,
                            R.id.dial_telephone_item_data2});

        mListView.setAdapter(adapter);

        query_telephone_number = (EditText) findViewById(R.id.dial_telephone_name_id);

        queryButton = (Button) findViewById(R.id.dial_telephone_query);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getText() never returns null, so the length check is what rejects an empty box.
                // Whitespace alone still passes and is sent as the department name.
                if (query_telephone_number.getText().toString().length() > 0
                        && query_telephone_number.getText().toString() != null
                        && query_telephone_number.getText().toString() != "") {
                    datas.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // After the clear this is 0, so numbering restarts at 1. The telephone list is
                    // cleared too so its positions line up with the new rows again.
                    // selectTelephoneNumberList is left alone, so calls already made are kept.
                    indexPosition = datas.size();
                    ProblemType.telephoneNumberList.clear();
                    /**
                     * 获取电话号码
                     */
                    new GetQueryTelephoneNumberListFromServer(context, query_telephone_number.getText().toString(), handler).start();
                    mpDialog = new ProgressDialog(context);
                    mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mpDialog.setTitle("加载应急电话提示");
                    mpDialog.setMessage("数据努力加载中,请稍后...");
                    mpDialog.setIndeterminate(false);
                    mpDialog.setCancelable(true);
                    // Lets the user close the spinner early. mpDialog is set to null so the
                    // Handler's later cancel is skipped, but rows that arrive later are still
                    // added.
                    mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mpDialog != null) {
                                mpDialog.cancel();
                            }
                            mpDialog = null;
                        }
                    });
                    mpDialog.show();

                } else {
                    Toast.makeText(context, "请输入部门关键字查询", Toast.LENGTH_SHORT).show();
                    query_telephone_number.requestFocus();
                }
            }
        });
        resetButton = (Button) findViewById(R.id.dial_telephone_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the query text is cleared. The table keeps its current rows until the next
                // query or screen load.
                query_telephone_number.setText("");
            }
        });
        finishButton = (Button) findViewById(R.id.dial_telephone_finish);

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving on needs at least one number the user agreed to call. Entries are added
                // in the row dialogs and removed again when the call permission is missing.
                if(ProblemType.selectTelephoneNumberList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(context, ProblemDescriptionImportantActivity.class);
                    // A RESULT_OK from that screen finishes this one too; see onActivityResult.
                    startActivityForResult(intent, ProblemSubmitResult);
                }else {
                    new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示").setContentText("紧急安全问题请先报告")
                            .setConfirmText("确定").showCancelButton(false)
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
                                }
                            }).show();
                }
            }
        });
        /**
         * 获取电话号码
         */
        new GetQueryTelephoneNumberListFromServer(context, "", handler).start();
        mpDialog = new ProgressDialog(context);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("加载应急电话列表提示");
        mpDialog.setMessage("数据努力加载中,请稍后...");
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(true);
        mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mpDialog != null) {
                    mpDialog.cancel();
                }
                mpDialog = null;
            }
        });
        mpDialog.show();
    }
    // 添加headerView
    public void addHViews(final HScrollView hScrollView) {
        if (!mHScrollViews.isEmpty()) {
            int size = mHScrollViews.size();
            HScrollView scrollView = mHScrollViews.get(size - 1);
            final int scrollX = scrollView.getScrollX();
            // 新加入的行同步到当前横向滚动位置
            if (scrollX != 0) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        mHScrollViews.add(hScrollView);
    }

    /**
     * Copies one view's scroll position to every registered view. The view held in mTouchView is
     * skipped because it is the one already moving, and scrolling it again would feed back into
     * itself.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for (HScrollView scrollView : mHScrollViews) {
            // 防止重复滑动
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The description screen returned OK, so the report is complete and this screen closes as
        // well.
        if(requestCode == ProblemSubmitResult && resultCode == RESULT_OK) {
            finish();
        }
        // This request code is used for the ACTION_CALL intent started from a row. It is also
        // passed as the permission request code.
        if(requestCode == DialTelephoneResult && resultCode == RESULT_OK) {
            finishButton.setVisibility(View.VISIBLE);
            Toast.makeText(context,"检测到通话",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * 获取服务器查询到的电话号码明细信息，并加载到视图上
     */
    class GetQueryTelephoneNumberListFromServer extends Thread {
        public Context ctxContext;
        public Handler uiHandler;
        public String query;

        public GetQueryTelephoneNumberListFromServer(Context content, String query, Handler handler) {
            this.ctxContext = content;
            this.query = query;
            this.uiHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getEmployeeSafetyInfoTelephoneConfigList");
            // When a non-empty query is given, the search is by department name. Otherwise the
            // request is limited to the department stored under "type3" in
            // SystemConstant.person_map, which must be set before this screen loads.
            if (query != "" && query != null){
                stringMap.put("departmentName", query);
            }else {
                stringMap.put("departmentId", SystemConstant.person_map.get("type3").toString());//查询本部门
            }
            // The outer map wraps the method parameters under "sql" along with fixed "code" and
            // "login" values and empty "where" and "order" values. HttpUrlConnectionUtils sends it
            // to path.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            httpUrlConnectionUtils.connect();
            JSONObject resultJsonObject = httpUrlConnectionUtils.getJsonObjectResult();
            // A null result, however the request failed, is reported as what == -1 with a busy
            // message. The Handler then shows it as a toast.
            if (resultJsonObject != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = resultJsonObject;
                uiHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -1;
                msg.obj = "服务器忙，请稍后...";
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 自定义scrollView的adapter
     */
    class ScrollAdapter extends SimpleAdapter {
        private int[] to;
        private String[] from;
        private List<? extends Map<String, ?>> datas;
        private int res;
        private Context context;

        public ScrollAdapter(Context context, List<? extends Map<String, ?>> data,
                             int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.context = context;
            datas = data;
            res = resource;
            this.from = from;
            this.to = to;
        }
        @Override
        public int getCount() {
            // The count comes from the shared datas list, so it follows the activity's clears and
            // appends once notifyDataSetChanged is called.
            return datas.size();
        }
        @Override
        public Object getItem(int pos) {
            return datas.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // The position is stored in the static index, and each listener below copies it into a
            // final local at the moment it is bound.
            index = position;
            if (v == null) {
                v = LayoutInflater.from(context).inflate(res, null);
                // Only newly inflated rows are registered. A recycled row keeps its HScrollView in
                // the sync list, so every row is synced once.
                addHViews((HScrollView) v.findViewById(R.id.dial_telephone_item_scroll));

                // The holder array caches the cell views in to-order and is kept as the row's tag.
                // Recycled rows then skip the findViewById calls.
                View[] holder = new View[to.length];
                for (int i = 0; i < to.length; i++) {
                    View tv = v.findViewById(to[i]);
                    final int indextemp = index;
                    // These listeners are replaced by the ones set in the bind loop below, because
                    // setOnClickListener keeps only the last listener.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 提示，跳转至拨打电话
                            AlertDialog alertDialog = new AlertDialog.Builder(DialTelephoneActivity.this)
                                    .setTitle("拨打电话提示")
                                    .setMessage("是否向此单位报告")
                                    .setIcon(android.R.drawable.star_on)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finishButton.setVisibility(View.VISIBLE);
                                            TelephoneNumberElement telephoneNumberElement1 = ProblemType.telephoneNumberList.get(indextemp);
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                            telephoneNumberElement1.setReportTime(sdf.format(new Date()));
                                            ProblemType.selectTelephoneNumberList.add(telephoneNumberElement1);

                                            Intent intentTelephone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ProblemType.telephoneNumberList.get(indextemp).getTelephone()));
                                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                                startActivityForResult(intentTelephone,DialTelephoneResult);
                                            } else {
                                                ProblemType.selectTelephoneNumberList.remove(telephoneNumberElement1);
                                                ActivityCompat.requestPermissions(DialTelephoneActivity.this, new String[]{Manifest.permission.CALL_PHONE}, DialTelephoneResult);
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create();
                            alertDialog.show();
                        }
                    });
                    holder[i] = tv;
                }
                v.setTag(holder);
            }

            // This runs for new and recycled rows alike. Each cell's text and click handler are
            // rebound to the current position, so a reused row does not call the number of the row
            // it last showed.
            View[] holders = (View[]) v.getTag();

            for (int i = 0, len = holders.length; i < len; i++) {
                ((TextView) holders[i]).setText(datas.get(position).get(from[i])
                        .toString());
                View tv = holders[i];
                final int indextemp = index;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 提示，跳转至拨打电话
                        AlertDialog alertDialog = new AlertDialog.Builder(DialTelephoneActivity.this)
                                .setTitle("拨打电话提示")
                                .setMessage("是否拨打电话" + "\"" + ProblemType.telephoneNumberList.get(indextemp).getTelephone() + "\"")
                                .setIcon(android.R.drawable.star_on)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On confirm, the element is stamped with the current time
                                        // to the minute and recorded as called before the call
                                        // starts. The finish button is shown whether or not the
                                        // call goes ahead.
                                        finishButton.setVisibility(View.VISIBLE);
                                        TelephoneNumberElement telephoneNumberElement1 = ProblemType.telephoneNumberList.get(indextemp);
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        telephoneNumberElement1.setReportTime(sdf.format(new Date()));
                                        ProblemType.selectTelephoneNumberList.add(telephoneNumberElement1);

                                        Intent intentTelephone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ProblemType.telephoneNumberList.get(indextemp).getTelephone()));
                                        // With CALL_PHONE granted, the call starts directly and
                                        // its result comes back under DialTelephoneResult. Without
                                        // it, the entry just added is removed and the permission
                                        // is requested, so the user has to tap the row again after
                                        // granting.
                                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                            startActivityForResult(intentTelephone,DialTelephoneResult);
                                        } else {
                                            ProblemType.selectTelephoneNumberList.remove(telephoneNumberElement1);
                                            ActivityCompat.requestPermissions(DialTelephoneActivity.this, new String[]{Manifest.permission.CALL_PHONE}, DialTelephoneResult);
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create();
                        alertDialog.show();
                    }
                });
            }
            return v;
        }
    }
    /**
     * 监听返回--是否退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(DialTelephoneActivity.this)
                    .setTitle("退出问题报告提示")
                    .setMessage("是否退出问题报告程序")
                    .setIcon(android.R.drawable.star_on)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DialTelephoneActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            alertDialog.show();
            return true;
        } else {
            // Any key other than a first back press returns false without calling the superclass
            // handler.
            return false;
        }
    }
}
