/*
 * Shows one person's penalty money for a chosen year and month in four categories plus a total,
 * and opens a detail screen for each category. init fills the year and month spinners with the
 * current date, wires the query and reset buttons, and creates a Handler on the main thread. A
 * query shows a progress dialog and starts GetDataThread. That thread posts a request keyed by the
 * shared idCard and sends back either a JSONObject (what 1) or an error string (what -2). The
 * handler closes the dialog, fills the ten amount fields and sets click listeners that start a
 * category activity with year, month and safetyAssessMonthId extras.
 */
package com.veldadex.zgjc.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.veldadex.zgjc.activity.DutyActivity;
import com.veldadex.zgjc.activity.ExceedActivity;
import com.veldadex.zgjc.activity.QuantizationActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.RetifyActivity;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处罚
 * 超标
 * 定量
 * 责任
 * 整改
 * 合计
 */
public class PenaltyFragment extends Fragment {
    private static final String TAG = "PenaltyFragment";
    /**
     * Root view inflated in onCreateView; init finds every widget through it, so it must be
     * assigned before init runs.
     */
    private View view;
    /**
     * Host activity, stored in onCreateView and used for adapters, the progress dialog and toasts.
     */
    private Context mContext;
    private Spinner mSp_year;
    private Spinner mSp_month;
    private Button mBt_query;
    private Button mBt_reset;
    private LinearLayout mLl_submit_content;
    /**
     * Assigned at the end of init, after the query listener is created; that listener reads this
     * field only when clicked, so it is already set by then.
     */
    private Handler handler;
    /**
     * Each category has an "actual" and a "should" text view. Both are filled from the matching
     * pair of keys in the response's result object and cleared together by the reset button.
     */
    private TextView mTv_ecxeed_actual_money;
    private TextView mTv_ecxeed_should_money;
    /**
     * Overwritten from the spinners on every detail click and used only to fill that click's
     * intent extras.
     */
    private int passMonth;
    private int passYear;
    /**
     * Row containers for each category; after a successful query a click on the exceed,
     * quantization, duty or retify row opens the same screen as tapping its amounts.
     */
    private LinearLayout mExceedLinearLayout;
    private TextView mTv_quantization_actual_money;
    private TextView mTv_quantization_should_money;
    private LinearLayout mQuantizationLinearLayout;
    private TextView mTv_duty_actual_money;
    private TextView mTv_duty_should_money;
    private LinearLayout mDutyLinearLayout;
    private TextView mTv_retify_actual_money;
    private TextView mTv_retify_should_money;
    private LinearLayout mRetifyLinearLayout;
    private TextView mTv_total_actual_money;
    private TextView mTv_total_should_money;
    private LinearLayout mTotalLinearLayout;
    /**
     * Null whenever no dialog is open; stopProgressDialog resets it, so each startProgressDialog
     * builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * mContext and view are set before init, because init needs mContext for the adapters and view
     * for every findViewById. The layout is inflated with attachToRoot false because the fragment
     * manager attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_penalty, container, false);
        init();
        return view;
    }

    private void init() {
        mLl_submit_content = (LinearLayout) view.findViewById(R.id.ll_submit_content);

        // The current date is read once, when the view is built, and is used only to preselect the
        // spinners.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so +1 gives 1 to 12, matching the values in monthCurs
        // below.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        mSp_year = (Spinner) view.findViewById(R.id.sp_year);
        // Years run from 2013 up to the later of the current year and 2025. For example, curYear
        // 2024 gives 2025 - 2013 + 1 = 13 entries (2013 to 2025), and curYear 2027 gives 15
        // entries (2013 to 2027).
        final Integer[] yearCurs = new Integer[Math.max(curYear, 2025) - 2013 + 1];
        for (int i = 0; i < yearCurs.length; i++) {
            yearCurs[i] = 2013 + i;
        }
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(mContext, R.layout.myspinnerl, yearCurs);
        mSp_year.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.myspinnerl);//adapter的style需要重新设定
        int positon;
        // Finds the current year's index to preselect it. If the clock reads a year before 2013,
        // nothing matches and the spinner stays on its first item, 2013. positon is declared
        // outside the loop so the month search can reuse it.
        for (positon = 0; positon < yearCurs.length; positon++) {
            if (curYear == yearCurs[positon]) {
                mSp_year.setSelection(positon);
                break;
            }
        }
        mSp_month = (Spinner) view.findViewById(R.id.sp_month);
        // Since curMonth is always 1 to 12, the search below always finds and selects it.
        final Integer[] monthCurs = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        ArrayAdapter<Integer> adapterMonth = new ArrayAdapter<Integer>(mContext, R.layout.myspinnerl, monthCurs);
        mSp_month.setAdapter(adapterMonth);
        adapterMonth.setDropDownViewResource(R.layout.myspinnerl);//adapter的style需要重新设定
        for (positon = 0; positon < monthCurs.length; positon++) {
            if (curMonth == monthCurs[positon]) {
                mSp_month.setSelection(positon);
                break;
            }
        }
        mBt_query = (Button) view.findViewById(R.id.bt_query);
        // The selected year and month are read when the button is clicked and passed as strings
        // such as "2024" and "3"; GetDataThread parses them back to integers. Each click starts a
        // new thread, and nothing here stops several queries from running at once.
        mBt_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startProgressDialog();
                GetDataThread getDataThread = new GetDataThread(handler, mSp_year.getSelectedItem().toString(), mSp_month.getSelectedItem().toString());
                getDataThread.start();
            }
        });

        mBt_reset = (Button) view.findViewById(R.id.bt_reset);
        // Only the ten text values are cleared. The click listeners from the last successful query
        // stay attached, so tapping a cleared field still opens its detail screen with that
        // query's safetyAssessMonthId. The mTv fields are assigned further down in init, which is
        // fine because this code runs only on click.
        mBt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTv_ecxeed_should_money.setText("");
                mTv_ecxeed_actual_money.setText("");
                mTv_quantization_actual_money.setText("");
                mTv_quantization_should_money.setText("");
                mTv_duty_actual_money.setText("");
                mTv_duty_should_money.setText("");
                mTv_retify_actual_money.setText("");
                mTv_retify_should_money.setText("");
                mTv_total_actual_money.setText("");
                mTv_total_should_money.setText("");
            }
        });


        // The "should" views have et_ ids but are cast to TextView, so only TextView behaviour is
        // relied on.
        mExceedLinearLayout = (LinearLayout) view.findViewById(R.id.exceedLinearLayout);
        mTv_ecxeed_should_money = (TextView) view.findViewById(R.id.et_ecxeed_should_money);
        mTv_ecxeed_actual_money = (TextView) view.findViewById(R.id.tv_ecxeed_actual_money);
        mQuantizationLinearLayout = (LinearLayout) view.findViewById(R.id.quantizationLinearLayout);
        mTv_quantization_should_money = (TextView) view.findViewById(R.id.et_quantization_should_money);
        mTv_quantization_actual_money = (TextView) view.findViewById(R.id.tv_quantization_actual_money);
        mDutyLinearLayout = (LinearLayout) view.findViewById(R.id.dutyLinearLayout);
        mTv_duty_should_money = (TextView) view.findViewById(R.id.et_duty_should_money);
        mTv_duty_actual_money = (TextView) view.findViewById(R.id.tv_duty_actual_money);
        mRetifyLinearLayout = (LinearLayout) view.findViewById(R.id.retifyLinearLayout);
        mTv_retify_should_money = (TextView) view.findViewById(R.id.et_retify_should_money);
        mTv_retify_actual_money = (TextView) view.findViewById(R.id.tv_retify_actual_money);
        mTotalLinearLayout = (LinearLayout) view.findViewById(R.id.totalLinearLayout);
        mTv_total_should_money = (TextView) view.findViewById(R.id.et_total_should_money);
        mTv_total_actual_money = (TextView) view.findViewById(R.id.tv_total_actual_money);

        // A Handler built with no Looper argument binds to the thread that creates it. init runs
        // from onCreateView on the main thread, so handleMessage may update views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The dialog is dismissed first for every message, so it closes on success, on a
                // server failure and on a parse error alike.
                stopProgressDialog();
                // what 1 always carries the JSONObject from GetDataThread. The only other value
                // sent, -2, carries a String, which the else branch relies on.
                if (msg.what == 1) {
                    try {
                        final JSONObject jsonObject = (JSONObject) msg.obj;
                        // If the response has no "success" key, nothing is shown, no toast appears
                        // and the fields keep their earlier values.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // Each getString below throws a JSONException when its key is
                                // missing. Control then jumps to the catch at the end, with
                                // earlier fields already updated. For example, a missing
                                // quantifyActualMoney leaves the new exceed amounts shown, the
                                // other categories unchanged, and a busy toast.
                                final JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                                mTv_ecxeed_should_money.setText(jsonObject1.getString("problemTotalMoney"));
                                mTv_ecxeed_actual_money.setText(jsonObject1.getString("problemActualMoney"));
                                // jsonObject1 is final, so every listener here captures this
                                // response. Each successful query replaces the listeners, so
                                // clicks use the latest safetyAssessMonthId. Year and month, by
                                // contrast, come from the spinners at click time, not from the
                                // query that produced jsonObject1.
                                mTv_ecxeed_should_money.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), ExceedActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        // If the result has no safetyAssessMonthId, the exception
                                        // is only printed: the extra is left out and the activity
                                        // still starts.
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);

                                    }
                                });
                                // The actual-money field opens the same ExceedActivity with the
                                // same extras as the should-money field above.
                                mTv_ecxeed_actual_money.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), ExceedActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                                // Quantization amounts come from the quantify keys, and both
                                // fields open QuantizationActivity with the same three extras.
                                mTv_quantization_actual_money.setText(jsonObject1.getString("quantifyActualMoney"));
                                mTv_quantization_should_money.setText(jsonObject1.getString("quantifyTotalMoney"));
                                mTv_quantization_actual_money.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), QuantizationActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                                mTv_quantization_should_money.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), QuantizationActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                                // Duty amounts come from the responsible keys, and both fields
                                // open DutyActivity.
                                mTv_duty_actual_money.setText(jsonObject1.getString("responsibleActualMoney"));
                                mTv_duty_should_money.setText(jsonObject1.getString("responsibleTotalMoney"));
                                mTv_duty_actual_money.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), DutyActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                                mTv_duty_should_money.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), DutyActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                                // Retify amounts come from the revise keys, and both fields open
                                // RetifyActivity.
                                mTv_retify_actual_money.setText(jsonObject1.getString("reviseActualMoney"));
                                mTv_retify_should_money.setText(jsonObject1.getString("reviseTotalMoney"));
                                mTv_retify_actual_money.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), RetifyActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                                mTv_retify_should_money.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), RetifyActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });

                                // The totals come from actualMoney and totalMoney. No click
                                // listener is set for them or for their row.
                                mTv_total_actual_money.setText(jsonObject1.getString("actualMoney"));
                                mTv_total_should_money.setText(jsonObject1.getString("totalMoney"));

                                //跳转
                                mExceedLinearLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The whole exceed row behaves like its two amount fields.
                                        // Like them, this row listener is replaced on every
                                        // successful query and keeps the jsonObject1 it captured.
                                        Intent intent = new Intent(getActivity(), ExceedActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);

                                    }
                                });
                                // The quantization, duty and retify rows follow the same pattern,
                                // each opening its category's activity.
                                mQuantizationLinearLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), QuantizationActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                                mDutyLinearLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), DutyActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                                mRetifyLinearLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), RetifyActivity.class);
                                        passMonth = Integer.valueOf(mSp_month.getSelectedItem().toString());
                                        passYear = Integer.valueOf(mSp_year.getSelectedItem().toString());
                                        intent.putExtra("month", passMonth);
                                        intent.putExtra("year", passYear);
                                        try {
                                            intent.putExtra("safetyAssessMonthId", jsonObject1.getString("safetyAssessMonthId"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // When success is false, optString returns an empty string for a
                                // missing "msg" key, so the toast may be blank.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // This catch covers JSONException from missing keys, ClassCastException if
                        // msg.obj is not a JSONObject, and any other failure while filling the
                        // views; each shows the same generic busy toast.
                        Toast.makeText(mContext, "服务器忙...", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // This relies on GetDataThread putting a String in obj for every what other
                    // than 1.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

            }

        };

    }

    /**
     * 开启旋转菊花
     */
    private void startProgressDialog() {

        // The dialog is built lazily and its message is set once at creation; a dialog dismissed
        // by stopProgressDialog is never reused.
        if (progressDialog == null) {

            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("处理中...");

        }

        // show is called even if the dialog is already showing, for example when query is clicked
        // twice before a reply.
        progressDialog.show();
    }

    /**
     * 关闭旋转菊花
     */
    private void stopProgressDialog() {
        // The null check lets stop run when no dialog exists, such as for a second reply after the
        // first already dismissed it. Setting the field to null makes the next start build a new
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs the network request off the main thread. It never touches views and reports only
     * through the handler it is given, sending exactly one message per run.
     */
    class GetDataThread extends Thread {
        private Handler mHandler;
        private String year;
        private String month;

        /**
         * year and month are the spinner strings taken at click time; handler is the fragment's
         * main-thread handler.
         */
        public GetDataThread(Handler handler, String year, String month) {
            this.mHandler = handler;
            this.year = year;
            this.month = month;

        }

        @Override
        public void run() {
            super.run();
            // Fixed endpoint; the whole request is built from the maps below and sent by
            // HttpUrlConnectionUtils.
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> whereMap = new HashMap<String, Object>();
            // stringMap holds the query parameters and is nested under the "sql" key of whereMap,
            // the outer request body.
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getPersonalPunishment");
            // Reads idCard from the shared SystemConstant.person_map, so that entry must be filled
            // before any query runs.
            stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            // An empty string leaves the key out. Spinner values are never empty, so both year and
            // month are normally sent as integers, e.g. "3" becomes 3.
            if (!year.equals("")) {
                stringMap.put("year", Integer.valueOf(year));
            }
            if (!month.equals("")) {
                stringMap.put("month", Integer.valueOf(month));
            }
            // Fixed envelope fields sent with every request; where and order are always empty
            // strings.
            whereMap.put("code", "KYS_WS");
            whereMap.put("login", "[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            whereMap.put("sql", stringMap);
            whereMap.put("where", "");
            whereMap.put("order", "");

            // connect must run before getJsonObjectResult. A null result is treated as a server
            // failure and reported as what -2.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, whereMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Message.obtain takes a message from the pool. what 1 with a JSONObject and what
                // -2 with a String form the contract that handleMessage checks.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后重试…";
                mHandler.sendMessage(message);
            }
        }
    }
}
