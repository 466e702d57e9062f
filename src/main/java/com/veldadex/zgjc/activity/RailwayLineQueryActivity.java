/*
 * Loads railway lines from a server and lets the user pick lines, each with a track direction and
 * a start and end kilometer post, then hands the picks back to the calling screen. onCreate builds
 * a main-thread Handler and starts a worker thread that posts the server's JSON to it. The handler
 * parses that JSON into Line objects, reseeds the adapter's unfiltered copy and reapplies the
 * current search text. Typing in the search box narrows the list through the adapter's Filter.
 * Tapping a row opens a dialog whose confirm button writes the choice into that Line and appends a
 * summary to a text field. The select button returns every confirmed line as JSON with RESULT_OK.
 */
package com.veldadex.zgjc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.Line;
import com.veldadex.zgjc.editsearch.widget.ClearEditText;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RailwayLineQueryActivity extends AppCompatActivity {

    private Context mContext;
    private ClearEditText search_edit;
    private ListView line_infor_list_query;
    private StringAdapter mStringAdapter;
    private Button bt_line_infor_select, bt_line_infor_clear;
    private EditText et_line_infor_select;
    private Handler handler;
    /**
     * The list handed to the adapter at construction. The handler refills it in place, but once a
     * filter result is published the adapter displays a different list object, so later data
     * reaches the screen only through mOriginalValues and a new filter pass.
     */
    private List<Line> mDatas = new ArrayList<>();
    //    选中list:用于对话框消失或取消不包含
    private List<Line> selectedLineList = new ArrayList<>();
    //    修改的list对象集合:用于对话框消失或取消，不包含
    private List<Line> selectedModifyLineList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_line_infor);
        // The handler is built before getData starts the thread, so the thread always has
        // somewhere to post. Because it uses the no-argument constructor inside onCreate, it runs
        // on the main looper, and that is what lets handleMessage touch views and show toasts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A what of 2 carries the parsed JSONObject from the thread. Any other value (the
                // thread sends -2) carries a plain message string that is shown as a toast.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // When the reply has no "success" key, it is dropped without any toast.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                mDatas.clear();
                                JSONArray jsonArray = new JSONArray(result);
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    // Each array entry is read back as a string and parsed by Gson
                                    // into a Line. If one entry is malformed it throws, and the
                                    // catch below abandons the rest, leaving mDatas cleared or
                                    // only partly filled.
                                    mDatas.add(new Gson().fromJson(jsonArray.getString(index), Line.class));
                                }
                                // mOriginalValues is what the filter always starts from. Replacing
                                // it under mLock means performFiltering, which runs on a worker
                                // thread, copies either the old list or the new one, never a
                                // reference caught midway.
                                synchronized (mStringAdapter.mLock) {
                                    mStringAdapter.mOriginalValues = new ArrayList<Line>(mDatas);
                                }
                                mStringAdapter.notifyDataSetChanged();
                                // Rerunning the filter with the text already typed shows the fresh
                                // data narrowed to that text. Empty text gives the full list.
                                mStringAdapter.getFilter().filter(search_edit.getText().toString());
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        getData();
        // Listeners are attached after getData, but the data arrives later. An edit made before
        // then filters an empty snapshot, which the handler later replaces.
        setListeners();
    }

    private void setListeners() {
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is made visible on every edit, including one that clears the text.
                line_infor_list_query.setVisibility(View.VISIBLE);
                mStringAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initView() {
        search_edit = (ClearEditText) findViewById(R.id.search_edit);
        et_line_infor_select = (EditText) findViewById(R.id.et_line_infor_select);
        line_infor_list_query = (ListView) findViewById(R.id.line_infor_list_query);
        mStringAdapter = new StringAdapter(mContext, mDatas);
        line_infor_list_query.setAdapter(mStringAdapter);
        bt_line_infor_select = (Button) findViewById(R.id.bt_line_infor_select);
        bt_line_infor_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only lines confirmed in the dialog are in this list. Gson serializes them under
                // the "result" extra, and each one includes the row code, row name and kilometer
                // posts written onto it.
                if (selectedModifyLineList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("result", new Gson().toJson(selectedModifyLineList));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(mContext, "请先选择线路信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        bt_line_infor_clear = (Button) findViewById(R.id.bt_line_infor_clear);
        bt_line_infor_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying both lists lets lines chosen earlier be tapped and configured again,
                // because the row click opens the dialog only for lines not in selectedLineList.
                // The Line objects keep the values written to them before.
                selectedModifyLineList.clear();
                selectedLineList.clear();
                et_line_infor_select.setText("");
            }
        });

    }

    private void initTopTitle() {
        // The back control calls finish without setResult, so the caller receives the default
        // RESULT_CANCELED and no extra.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.line_query));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        // Every call starts a new thread. The result comes back only through the handler's
        // messages.
        new GetAllRailwayLineForMobileThread(handler).start();
    }


    /**
     * The adapter shows one Line name per row. mDatas is the list currently displayed and is
     * swapped by publishResults. mOriginalValues is the unfiltered set that every filter pass
     * copies from.
     */
    class StringAdapter extends BaseAdapter implements Filterable {

        /**
         * This lock guards mOriginalValues, which is written on the main thread by the handler and
         * read on the filter's worker thread.
         */
        private final Object mLock = new Object();

        private LayoutInflater mInflater;
        private Context mContext;
        private List<Line> mDatas;
        private ArrayList<Line> mOriginalValues;
        private ArrayFilter mFilter;

        public StringAdapter(Context context, List<Line> datas) {
            this.mContext = context;
            this.mDatas = datas;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count follows whichever list is displayed at the moment, so after filtering it
            // is the number of matches.
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so a given Line's id changes whenever the filtered list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so inflating and
            // findViewById happen only for new rows.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_line_list, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The Line is read at bind time and captured in the click listener. Rows are recycled,
            // which is why the listener is set again on every bind instead of once when the row is
            // inflated.
            final Line line = mDatas.get(position);
            holder.name.setText(line.getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A line already in selectedLineList ignores taps until the clear button
                    // empties that list.
                    if (!selectedLineList.contains(line)) {
                        // 弹出对话框，选择行别并输入起止公里标
                        LayoutInflater factory = LayoutInflater.from(mContext);
                        final View textEntryView = factory.inflate(R.layout.line_dialog, null);
                        List<String> disList = new ArrayList<String>();
                        // getLineRow is checked as text for each code: 0 adds 上, 1 adds 下 and 2
                        // adds 单 to the spinner. For example, a value containing 0 and 1 but not 2
                        // offers only 上 and 下.
                        if (line.getLineRow().contains(0 + "")) {
                            disList.add("上");
                        }
                        if (line.getLineRow().contains(1 + "")) {
                            disList.add("下");
                        }
                        if (line.getLineRow().contains(2 + "")) {
                            disList.add("单");
                        }
                        ArrayAdapter<String> disAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, disList);
                        disAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                        final Spinner disSpinner = (Spinner) textEntryView.findViewById(R.id.lineDisSpinner);
                        //        将adapter添加到spinner中
                        disSpinner.setAdapter(disAdapter);

//        输入框
                        final EditText editTextStart = (EditText) textEntryView.findViewById(R.id.lineStartEdit);
                        final EditText editTextEnd = (EditText) textEntryView.findViewById(R.id.lineEndEdit);

                        AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
                        ad1.setTitle("确定线路信息");
                        ad1.setView(textEntryView);
                        // The dialog cannot be cancelled by back or an outside tap, so only the
                        // two buttons close it.
                        ad1.setCancelable(false);
                        // A listener given here would dismiss the dialog on every press. Passing
                        // null and replacing the button's listener after show() keeps the dialog
                        // open when validation fails. getButton works only after show(), which is
                        // why the order matters.
                        ad1.setPositiveButton("确定", null);
                        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });
                        final AlertDialog alertDialog = ad1.create();
                        alertDialog.show();
                        alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The checks run in order: start must be non-empty, then end must
                                // be non-empty, then both must parse as doubles. A value such as
                                // "12.5" passes, while "12+500" makes the parse fail, shows a
                                // toast and returns with the dialog still open.
                                if (editTextStart.getText().toString().length() == 0) {
                                    editTextStart.requestFocus();
                                    Toast.makeText(mContext, "请确定开始公里标", Toast.LENGTH_SHORT).show();
                                } else if (editTextEnd.getText().toString().length() == 0) {
                                    editTextEnd.requestFocus();
                                    Toast.makeText(mContext, "请确定结束公里标", Toast.LENGTH_SHORT).show();
                                } else {
                                    DecimalFormat df = new DecimalFormat("#.#####");
                                    Double startKilometerPost;
                                    Double endKilometerPost;
                                    try {
                                        startKilometerPost = Double.parseDouble(editTextStart.getText().toString());
                                        endKilometerPost = Double.parseDouble(editTextEnd.getText().toString());
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(mContext, "公里标格式不正确", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // selectLine is the same object as line, not a copy. The row,
                                    // row name and kilometers are written into the Line shared
                                    // with the adapter's lists, and both selection lists then hold
                                    // that same instance.
                                    Line selectLine = line;
                                    // The chosen label is turned back into its code: 上 gives 0, 下
                                    // gives 1, and anything else gives 2.
                                    if (disSpinner.getSelectedItem().toString().equals("上")) {
                                        selectLine.setSelectLineRow(0);
                                    } else if (disSpinner.getSelectedItem().toString().equals("下")) {
                                        selectLine.setSelectLineRow(1);
                                    } else {
                                        selectLine.setSelectLineRow(2);
                                    }
                                    selectLine.setSelectLineRowName(disSpinner.getSelectedItem().toString());
                                    selectLine.setStartKilometer(startKilometerPost);
                                    selectLine.setEndKilometer(endKilometerPost);
                                    selectedModifyLineList.add(selectLine);
                                    selectedLineList.add(line);
                                    // The summary reads name(row:start~end). The first pick
                                    // replaces the empty field, and each later pick is appended
                                    // after a comma. A 上 pick on line X with posts 1 and 2 adds
                                    // X(上:1.0~2.0) when the getters return the stored Double
                                    // values.
                                    if (TextUtils.isEmpty(et_line_infor_select.getText())) {
                                        et_line_infor_select.setText(selectLine.getName() + "(" + selectLine.getSelectLineRowName() + ":"
                                                + selectLine.getStartKilometer() + "~" + selectLine.getEndKilometer() + ")");
                                    } else {
                                        et_line_infor_select.append("," + selectLine.getName() + "(" + selectLine.getSelectLineRowName() + ":"
                                                + selectLine.getStartKilometer() + "~" + selectLine.getEndKilometer() + ")");
                                    }

                                    // The dialog is dismissed only on this path, after a valid
                                    // entry has been recorded.
                                    alertDialog.dismiss();
                                }
                            }
                        });
                    }

                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // One filter is created lazily and reused, so its requests are handled in sequence by
            // the same Filter instance.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // If filtering runs before the handler has set mOriginalValues, the current
                // display list is taken as the original set.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<Line>(mDatas);
                    }
                }

                // A null or empty prefix returns a fresh copy of all the original lines.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<Line> list;
                    synchronized (mLock) {
                        list = new ArrayList<Line>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Both the prefix and each name are lowercased with the default locale, so
                    // matching ignores case.
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<Line> values;
                    synchronized (mLock) {
                        values = new ArrayList<Line>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<Line> newValues = new ArrayList<Line>();

                    for (int i = 0; i < count; i++) {
                        final Line value = values.get(i);
                        final String valueText = value.getName().toLowerCase();

                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString.toString()) != -1) {
                            newValues.add(value);
                        } else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                // This runs on the main thread. It points the adapter's mDatas at the result list,
                // so from then on the adapter and the activity hold different lists. With zero
                // matches it signals invalidation instead of a data change.
                mDatas = (List<Line>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        public class ViewHolder {
            TextView name;
        }
    }

    /**
     * The thread makes one request and reports exactly one message back: what 2 with the
     * JSONObject when a result is returned, or what -2 with a busy notice otherwise.
     */
    class GetAllRailwayLineForMobileThread extends Thread {

        private Handler mHandler;

        public GetAllRailwayLineForMobileThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // The request parameters go to HttpUrlConnectionUtils as a map. The method code sits
            // in a nested map under "sql", and "where" and "order" are sent empty.
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getLineListAll");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            // The result is read only after connect returns. A null result is reported as the
            // generic busy notice, without any error detail.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 2;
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
