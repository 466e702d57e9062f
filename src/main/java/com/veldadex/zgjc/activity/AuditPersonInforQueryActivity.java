/*
 * Lets the user pick an audit person from a list fetched from a server, search it by name, and
 * hand the chosen person back to the calling activity as JSON. onCreate builds a main-thread
 * Handler, the title bar and the list, then starts a worker thread that posts the server reply to
 * that Handler. A message with what 2 carries the reply JSONObject, and any other message carries
 * a text that is shown as a toast. On success the handler refills mDatas, replaces the adapter's
 * master copy mOriginalValues under mLock, and reruns the filter with the current search text.
 * Typing reruns the same filter, and tapping a row returns that person with RESULT_OK and
 * finishes.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.editsearch.widget.ClearEditText;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuditPersonInforQueryActivity extends AppCompatActivity {

    private HashMap PersonInforMap = new HashMap();
    private ClearEditText et_railway_PersonInfor_query;
    private ListView railway_PersonInfor_list_query;
    private Handler handler;
    /**
     * The full parsed list, handed to the adapter as its first row source; after the first filter
     * publishes, the adapter shows the filter's own result list instead, while this list keeps
     * every parsed person.
     */
    private List<PersonInfor> mDatas = new ArrayList<PersonInfor>();
    private StringAdapter mStringAdapter;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_audit_person_infor);

        // Created in onCreate with no looper argument, so it binds to the main thread's looper;
        // handleMessage therefore runs on the UI thread, where touching the adapter and toasts is
        // allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the worker's non-null reply is sent with what 2; the other path sends -2
                // with a String in obj, which is what the toast below prints.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a "success" key is ignored, and any parse error is only
                        // printed by the catch below.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                mDatas.clear();

                                // "result" holds a JSON array as a string; each element is read
                                // back as text and mapped to a PersonInfor by Gson, so a
                                // three-element array yields three people in the same order.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    mDatas.add(new Gson().fromJson(jsonArray.getString(i), PersonInfor.class));
                                }
                                // The filter copies mOriginalValues under mLock on its own worker
                                // thread, so the master copy is replaced under the same lock;
                                // without this reset the filter would keep matching the earlier
                                // snapshot.
                                synchronized (mStringAdapter.mLock) {
                                    mStringAdapter.mOriginalValues = new ArrayList<PersonInfor>(mDatas);
                                }
                                mStringAdapter.notifyDataSetChanged();
                                // Reapplying the current search text keeps the shown rows
                                // consistent with anything typed before the reply arrived; with
                                // empty text the whole new list is shown.
                                mStringAdapter.getFilter().filter(et_railway_PersonInfor_query.getText().toString());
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
        setListeners();
    }

    private void setListeners() {
        //输入框中的内容变化时,触发调用
        et_railway_PersonInfor_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter.filter runs performFiltering off the UI thread and then publishResults
                // back on it, so the rows change a moment after each keystroke.
                mStringAdapter.getFilter().filter(s);//系统方法--执行getFilter()中的过滤方法
                railway_PersonInfor_list_query.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        et_railway_PersonInfor_query = (ClearEditText) findViewById(R.id.search_edit);
        railway_PersonInfor_list_query = (ListView) findViewById(R.id.person_infor_list_query);
        // The adapter receives the same list object as mDatas, so rows added before any filter
        // runs are shown directly.
        mStringAdapter = new StringAdapter(mContext, mDatas);
        railway_PersonInfor_list_query.setAdapter(mStringAdapter);
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.audit_person));

        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller gets the default canceled result.
                AuditPersonInforQueryActivity.this.finish();
            }
        });
    }

    private void getData() {
        // Called after initView in onCreate, so mStringAdapter already exists when the reply
        // reaches the handler.
        new GetAllPersonInforForMobileThread(handler).start();
    }

    class GetAllPersonInforForMobileThread extends Thread {
        private Handler mHandler;
        private String personInforName;

        public GetAllPersonInforForMobileThread(Handler handler) {
            this.mHandler = handler;
        }

        public void run() {
            super.run();

            // The request parameters are fixed: the nested "sql" map names the server method, and
            // "where" and "order" are sent empty.
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSuperviseCommandAuditPersonList");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result from the connection utility is reported through the -2 message as a
            // busy-server text instead of JSON.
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

    /**
     * Holds two lists: mDatas is the set of rows currently shown, and mOriginalValues is the
     * master copy the filter matches against. The master copy is set by the activity's handler, or
     * taken lazily from mDatas on the first filter run.
     */
    class StringAdapter extends BaseAdapter implements Filterable {
        private Context mContext;
        private List<PersonInfor> mDatas;
        private LayoutInflater mInflater;
        private ArrayList<PersonInfor> mOriginalValues;
        private ArrayFilter mFilter;
        private final Object mLock = new Object();

        public StringAdapter(Context context, List<PersonInfor> datas) {
            mContext = context;
            mDatas = datas;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position in the current filtered list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_person_list, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.unitName = (TextView) convertView.findViewById(R.id.tv_unit);
                holder.job = (TextView) convertView.findViewById(R.id.tv_job);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // position indexes the filtered list in mDatas, so the text and the click both use the
            // person shown in that row.
            final String stringName = mDatas.get(position).getPersonName();
            final String stringUnitName = mDatas.get(position).getAllName();
            final String stringjob = mDatas.get(position).getJob();
            holder.name.setText("姓名：" + stringName);
            holder.unitName.setText("单位：" + stringUnitName);
            // A null job is shown as an empty value after its label.
            holder.job.setText("职务：" + (stringjob == null ? "" : stringjob));
            // The listener is reattached on every bind because a recycled view may now show a
            // different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The caller reads the chosen person from the "result" extra as Gson JSON.
                    intent.putExtra("result", new Gson().toJson(mDatas.get(position)));
                    AuditPersonInforQueryActivity.this.setResult(RESULT_OK, intent);
                    AuditPersonInforQueryActivity.this.finish();
                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // One filter instance is created and reused, so successive filter calls all go through
            // the same Filter.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // If the handler has not set a master copy yet, the current rows become the master
                // copy.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<PersonInfor>(mDatas);
                    }
                }

                // Null or empty text returns a copy of the whole master list, so clearing the
                // search box restores every row.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<PersonInfor> list;
                    synchronized (mLock) {
                        list = new ArrayList<PersonInfor>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Both the typed text and the names are lowercased, so matching ignores case.
                    // For example, typing "LI" matches the name "li ming".
                    String prefixString = prefix.toString().toLowerCase();
                    ArrayList<PersonInfor> values;
                    synchronized (mLock) {
                        values = new ArrayList<PersonInfor>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<PersonInfor> newValues = new ArrayList<PersonInfor>();

                    for (int i = 0; i < count; i++) {
                        final PersonInfor value = values.get(i);
                        // Every person must have a non-null name, or toLowerCase throws here on
                        // the filter thread.
                        final String valueText = value.getPersonName().toLowerCase();
                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString.toString()) != -1) {
                            newValues.add(value);
                        } else {
                            // Otherwise the name is split on single spaces, and it matches if any
                            // word starts with the typed text.
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;
                            // Start at index 0, in case valueText starts with space(s)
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

            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                //noinspection unchecked
                mDatas = (List<PersonInfor>) results.values;
                // mDatas now points at the filter's new list rather than the activity's list. A
                // non-empty result refreshes the rows, and an empty one invalidates the data so
                // the ListView shows no rows.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }

        /**
         * Caches the three text views of an inflated row in its tag, so findViewById runs only
         * when a new row view is inflated.
         */
        public class ViewHolder {
            TextView name;
            TextView unitName;
            TextView job;
        }
    }
}
