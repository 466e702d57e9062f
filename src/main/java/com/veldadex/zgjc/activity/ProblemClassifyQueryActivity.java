/*
 * Lets the user pick one "problem classify" dictionary entry from a server-supplied list and
 * returns it to the calling screen. onCreate builds a main-thread Handler, wires the title bar and
 * list, then starts a background thread that posts the server's JSON reply to that Handler. On
 * success the Handler turns each row into a RiskConsequence, resets the adapter's unfiltered
 * snapshot and re-applies the current search text. Typing in the search box filters the list by
 * case-insensitive substring, and tapping a row returns that entry as JSON with RESULT_OK.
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
import com.veldadex.zgjc.Element.RiskConsequence;
import com.veldadex.zgjc.editsearch.widget.ClearEditText;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProblemClassifyQueryActivity extends AppCompatActivity {

    private Context mContext;
    private ClearEditText search_edit;
    private ListView risk_consequence_infor_list_query;

    private HashMap RiskConsequenceMap = new HashMap();
    /**
     * Holds the parsed server rows and starts as the same list object the adapter displays; after
     * the first filter pass the adapter shows its own filtered list instead.
     */
    private List<RiskConsequence> mDatas = new ArrayList<RiskConsequence>();
    private StringAdapter mStringAdapter;
    private Handler handler;
    private CharSequence  cs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.activity_problem_level_classify);
        // Created on the main thread in onCreate, so handleMessage runs on the UI thread and may
        // touch views and the adapter directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A value of 2 means the worker got a JSON reply; any other value carries a plain
                // text message to show in msg.obj.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject1 = (JSONObject) msg.obj;
                        boolean success;
                        String message, result;
                        // A reply with no "success" key is ignored without feedback; parse errors
                        // fall into the catch below and are only printed.
                        if (jsonObject1.has("success")) {
                            success = jsonObject1.getBoolean("success");
                            if (success) {
                                result = jsonObject1.getString("result");
                                // Clearing before refilling means a second reply replaces the data
                                // instead of appending to it.
                                mDatas.clear();
                                JSONArray rows = new JSONArray(result);
                                for (int i = 0; i < rows.length(); i++) {
                                    String data = rows.getString(i);
                                    Gson gson = new Gson();
                                    RiskConsequence riskConsequence = gson.fromJson(data, RiskConsequence.class);
                                    mDatas.add(riskConsequence);
                                }
                                // The snapshot is replaced under the adapter's lock because
                                // ArrayFilter copies it on its own background thread.
                                synchronized (mStringAdapter.mLock) {
                                    mStringAdapter.mOriginalValues = new ArrayList<RiskConsequence>(mDatas);
                                }
                                mStringAdapter.notifyDataSetChanged();
                                // Re-runs the filter with whatever the user has already typed, so
                                // results that arrive late still respect the search box; with
                                // empty text every row is shown.
                                mStringAdapter.getFilter().filter(search_edit.getText().toString());
                            } else {
                                message = jsonObject1.optString("msg");
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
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
        // The Handler must exist before getData, which passes it to the worker thread; initView
        // must also run first because the reply path uses mStringAdapter and search_edit.
        initTopTitle();
        initView();
        getData();
        setListeners();
    }

    private void setListeners() {
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit re-filters from the full snapshot, not from the previous result, so
            // deleting characters widens the list again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ProblemClassifyQueryActivity.this.risk_consequence_infor_list_query.setVisibility(View.VISIBLE);
                ProblemClassifyQueryActivity.this.mStringAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initView() {
        this.search_edit = (ClearEditText) findViewById(R.id.search_edit);
        this.risk_consequence_infor_list_query = (ListView) findViewById(R.id.risk_consequence_infor_list_query);
        this.mStringAdapter = new StringAdapter(this.mContext, this.mDatas);
        this.risk_consequence_infor_list_query.setAdapter(this.mStringAdapter);

    }

    private void initTopTitle() {
        TopTitleView topTitleView = new TopTitleView(this);
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setLeftText(getResources().getString(R.string.back));
        topTitleView.setMiddleTitleText(getResources().getString(R.string.problem_level));

        // Back closes the screen without calling setResult, so the caller gets the default
        // cancelled result.
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemClassifyQueryActivity.this.finish();
            }
        });
    }


    /**
     * Shows RiskConsequence names and filters them; mDatas is what is displayed, while
     * mOriginalValues is the complete set that every filter pass starts from.
     */
    class StringAdapter extends BaseAdapter implements Filterable {
        private List<RiskConsequence> mDatas;
        private LayoutInflater mInflater;
        private Context mContext;
        private ArrayList<RiskConsequence> mOriginalValues;
        private ArrayFilter mFilter;
        /**
         * Guards every read and write of mOriginalValues, which is shared between the UI thread
         * and the filter's worker thread.
         */
        private final Object mLock = new Object();

        public StringAdapter(Context mContext, List<RiskConsequence> mDatas) {
            this.mContext = mContext;
            this.mDatas = mDatas;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Zero rows just gives a count of 0; the list then shows nothing.
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.item_risk_consequence_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final RiskConsequence riskConsequence = mDatas.get(position);
            viewHolder.name.setText(riskConsequence.getName());


            // The listener is attached on every bind so a recycled row always returns the entry it
            // currently shows, not the one it was first inflated for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Gson gson = new Gson();
                    String riskConsequenceJson = gson.toJson(riskConsequence);
                    intent.putExtra("result", riskConsequenceJson);
                    ProblemClassifyQueryActivity.this.setResult(RESULT_OK, intent);
                    ProblemClassifyQueryActivity.this.finish();
                }
            });

            return convertView;
        }

        /**
         * One ArrayFilter is created lazily and reused, so successive filter requests go through
         * the same Filter instance.
         */
        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {

            /**
             * Runs off the UI thread; works only on copies of mOriginalValues so the lock is held
             * just long enough to copy.
             */
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                // If no reply has set the snapshot yet, the current display list becomes the full
                // set.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<RiskConsequence>(mDatas);
                    }
                }
                // An empty or null query returns a copy of the full set, restoring every row.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<RiskConsequence> list;
                    synchronized (mLock) {
                        list = new ArrayList<RiskConsequence>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Query and names are both lowercased, so matching ignores case; e.g. query
                    // "Fire" becomes "fire" and keeps "Electrical fire hazard" because the lowered
                    // name contains "fire".
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<RiskConsequence> values;
                    synchronized (mLock) {
                        values = new ArrayList<RiskConsequence>(mOriginalValues);
                    }
                    final int count = values.size();
                    final ArrayList<RiskConsequence> newValues = new ArrayList<RiskConsequence>();
                    for (int i = 0; i < count; i++) {
                        final RiskConsequence value = values.get(i);
                        final String valueText = value.getName().toLowerCase();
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

            /**
             * Runs on the UI thread and swaps in the filtered list; from then on the adapter no
             * longer shares the activity's mDatas.
             */
            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                //noinspection unchecked
                mDatas = (List<RiskConsequence>) results.values;
                // With results the list refreshes in place; with none the data set is marked
                // invalid so the ListView drops its current rows.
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
     * 字典代码：问题归类 problem_classify（问题分项选择为 problem_level）
     */
    protected String getDictionaryCode() {
        // Sent as the "code" request parameter by the loader thread, so it decides which
        // dictionary the server returns.
        return "problem_classify";
    }

    private void getData() {

        GetAllRailwayRiskConsequenceForMobileThread getAllRailwayRiskConsequenceForMobileThread = new GetAllRailwayRiskConsequenceForMobileThread(handler);
        getAllRailwayRiskConsequenceForMobileThread.start();
    }

    /**
     * Performs the blocking HTTP request off the UI thread and reports back only through the given
     * Handler, never touching views itself.
     */
    class GetAllRailwayRiskConsequenceForMobileThread extends Thread {

        private Handler mHandler;

        public GetAllRailwayRiskConsequenceForMobileThread(Handler mHandler) {
            this.mHandler = mHandler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // The outer map is the request body; its "sql" entry nests params, which names the
            // server method and the dictionary code.
            HashMap<String, Object> map = new HashMap<String, Object>();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("methodCode", "getDictionaryList");
            params.put("code", getDictionaryCode());
            map.put("code", "KYS_WS");
            map.put("login", "[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            map.put("sql", params);
            map.put("where", "");
            map.put("order", "");
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, map);
            httpUrlConnectionUtils.connect();
            JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
            // A null result covers any failed connect or unparsable reply; either way exactly one
            // message is sent, what 2 with the JSON or what -2 with a user-facing text.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonObject;
                this.mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                this.mHandler.sendMessage(message);
            }
        }
    }

}
