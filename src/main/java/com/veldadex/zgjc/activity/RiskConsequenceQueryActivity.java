package com.veldadex.zgjc.activity;

import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.RiskConsequence;
import com.veldadex.zgjc.editsearch.widget.ClearEditText;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 风险后果选择：字典 risk_consequence，可多选，确定后返回所选后果（JSON数组）
 */
public class RiskConsequenceQueryActivity extends AppCompatActivity {
    private Context mContext;
    private Handler handler;
    private List<RiskConsequence> allList = new ArrayList<>();
    private List<RiskConsequence> mDatas = new ArrayList<>();
    private List<RiskConsequence> selectedList = new ArrayList<>();
    private ClearEditText search_edit;
    private EditText et_risk_consequence_infor_select;
    private StringAdapter mStringAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_other_classify);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.optBoolean("success")) {
                            JSONArray rows = new JSONArray(jsonObject.getString("result"));
                            allList.clear();
                            for (int i = 0; i < rows.length(); i++) {
                                allList.add(new Gson().fromJson(rows.getString(i), RiskConsequence.class));
                            }
                            filter(search_edit.getText().toString());
                        } else {
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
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
        new GetRiskConsequenceThread(handler).start();
    }

    private void initView() {
        search_edit = (ClearEditText) findViewById(R.id.search_edit);
        et_risk_consequence_infor_select = (EditText) findViewById(R.id.et_risk_consequence_infor_select);
        ListView risk_consequence_infor_list_query = (ListView) findViewById(R.id.risk_consequence_infor_list_query);
        mStringAdapter = new StringAdapter();
        risk_consequence_infor_list_query.setAdapter(mStringAdapter);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((Button) findViewById(R.id.bt_risk_consequence_infor_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedList.clear();
                et_risk_consequence_infor_select.setText("");
            }
        });
        ((Button) findViewById(R.id.bt_risk_consequence_infor_select)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("result", new Gson().toJson(selectedList));
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    private void filter(String keyword) {
        mDatas.clear();
        for (RiskConsequence riskConsequence : allList) {
            if (riskConsequence.getName() != null && riskConsequence.getName().contains(keyword)) {
                mDatas.add(riskConsequence);
            }
        }
        mStringAdapter.notifyDataSetChanged();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.risk_consequence));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    class StringAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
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
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_risk_consequence_list, parent, false);
            }
            final RiskConsequence riskConsequence = mDatas.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(riskConsequence.getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectedList.contains(riskConsequence)) {
                        selectedList.add(riskConsequence);
                        if (TextUtils.isEmpty(et_risk_consequence_infor_select.getText())) {
                            et_risk_consequence_infor_select.setText(riskConsequence.getName());
                        } else {
                            et_risk_consequence_infor_select.append("," + riskConsequence.getName());
                        }
                    }
                }
            });
            return convertView;
        }
    }

    class GetRiskConsequenceThread extends Thread {
        private Handler mHandler;

        public GetRiskConsequenceThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> map = new HashMap<String, Object>();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("methodCode", "getDictionaryList");
            params.put("code", "risk_consequence");
            map.put("code", "KYS_WS");
            map.put("login", "[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            map.put("sql", params);
            map.put("where", "");
            map.put("order", "");
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, map);
            httpUrlConnectionUtils.connect();
            JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
            Message message = Message.obtain();
            if (jsonObject != null) {
                message.what = 2;
                message.obj = jsonObject;
            } else {
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
            }
            mHandler.sendMessage(message);
        }
    }
}
