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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.editsearch.widget.ClearEditText;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联合检查人选择：列出本单位人员，按姓名筛选，可多选，确定后返回所选人员（JSON数组）
 */
public class PersonInforQueryActivity extends AppCompatActivity {
    private Context mContext;
    private Handler handler;
    private ClearEditText search_edit;
    private ListView person_infor_list_query;
    private List<PersonInfor> allPersonList = new ArrayList<>();
    private List<PersonInfor> showPersonList = new ArrayList<>();
    private ArrayList<PersonInfor> selectedPersonList = new ArrayList<>();
    private PersonAdapter personAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_person_infor_query);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.optBoolean("success")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
                            allPersonList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                allPersonList.add(new Gson().fromJson(jsonArray.getString(i), PersonInfor.class));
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
        search_edit = (ClearEditText) findViewById(R.id.search_edit);
        person_infor_list_query = (ListView) findViewById(R.id.person_infor_list_query);
        personAdapter = new PersonAdapter();
        person_infor_list_query.setAdapter(personAdapter);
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
        Button bt_person_infor_select = (Button) findViewById(R.id.bt_person_infor_select);
        bt_person_infor_select.setVisibility(isMultiple() ? View.VISIBLE : View.GONE);
        bt_person_infor_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result", new Gson().toJson(selectedPersonList));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        new GetPersonInforThread(handler).start();
    }

    /**
     * 多选（联合检查人）时点选行打勾，按确定返回；单选时点选即返回
     */
    protected boolean isMultiple() {
        return true;
    }

    protected String getTitleText() {
        return getResources().getString(R.string.person_infor_query);
    }

    /**
     * 人员查询条件：本单位人员
     */
    protected void putQueryParams(HashMap<String, Object> stringMap) {
        stringMap.put("departmentId", SystemConstant.person_map.get("type3"));
    }

    private void filter(String keyword) {
        showPersonList.clear();
        for (PersonInfor personInfor : allPersonList) {
            if (personInfor.getPersonName() != null && personInfor.getPersonName().contains(keyword)) {
                showPersonList.add(personInfor);
            }
        }
        personAdapter.notifyDataSetChanged();
    }

    private boolean isSelected(PersonInfor personInfor) {
        for (PersonInfor selected : selectedPersonList) {
            if (selected.getIdCard() != null && selected.getIdCard().equals(personInfor.getIdCard())) {
                return true;
            }
        }
        return false;
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getTitleText());
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class PersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showPersonList.size();
        }

        @Override
        public Object getItem(int position) {
            return showPersonList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_person_list, parent, false);
            }
            final PersonInfor personInfor = showPersonList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText("姓名：" + personInfor.getPersonName());
            ((TextView) convertView.findViewById(R.id.tv_unit)).setText("单位：" + personInfor.getAllName());
            ((TextView) convertView.findViewById(R.id.tv_job)).setText("职务：" + (personInfor.getJob() == null ? "" : personInfor.getJob()));
            final CheckBox cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            cb_check.setVisibility(isMultiple() ? View.VISIBLE : View.GONE);
            cb_check.setChecked(isSelected(personInfor));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isMultiple()) {
                        Intent intent = new Intent();
                        intent.putExtra("result", new Gson().toJson(personInfor));
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                    if (isSelected(personInfor)) {
                        for (int i = selectedPersonList.size() - 1; i >= 0; i--) {
                            if (selectedPersonList.get(i).getIdCard().equals(personInfor.getIdCard())) {
                                selectedPersonList.remove(i);
                            }
                        }
                    } else {
                        selectedPersonList.add(personInfor);
                    }
                    cb_check.setChecked(isSelected(personInfor));
                }
            });
            return convertView;
        }
    }

    class GetPersonInforThread extends Thread {
        private Handler mHandler;

        public GetPersonInforThread(Handler handler) {
            this.mHandler = handler;
        }

        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getProcessPersonList");
            putQueryParams(stringMap);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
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
