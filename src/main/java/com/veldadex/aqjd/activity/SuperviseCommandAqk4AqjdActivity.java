/*
 * Lets the user pick a leader to review a supervision command received as JSON in the launching
 * intent, then submits the command to that leader. onCreate builds a main-thread Handler, then the
 * views, then starts a thread that fetches the department's person list and posts it back, where
 * it replaces the adapter's snapshot and re-runs the search filter. Typing in the search box
 * filters the list, and tapping a row fills the selection field and selectedPersonInfor4Aqjd.
 * Confirming runs ComfirmAsynTask, which posts the handover. On success with a returned uuid and a
 * file, the file is split into Base64 slices and the first slice goes to UploadFileThread;
 * otherwise the screen finishes with RESULT_OK.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.Element.SuperviseCommand4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.editsearch.widget.ClearEditText;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监察指令提交领导审核
 */
public class SuperviseCommandAqk4AqjdActivity extends AppCompatActivity {

    /**
     * Parsed from the intent extra in onCreate. Its department id limits the person query, and its
     * id names the command that is handed over.
     */
    private SuperviseCommand4Aqjd superviseCommand4Aqjd;//当前要操作的通知
    private Context mContext;
    private HashMap PersonInforMap = new HashMap();
    private ClearEditText et_railway_PersonInfor_query;
    private ListView railway_PersonInfor_list_query;
    /**
     * The same list object is given to the adapter in initView, and the handler clears and refills
     * it in place, so that first load needs no new adapter.
     */
    private List<PersonInfor4Aqjd> mDatas = new ArrayList<>();
    private StringAdapter mStringAdapter;
    private Handler handler;
    private EditText et_person_infor_select;
    private Button bt_person_infor_sure;
    private Button bt_person_infor_clear;
    /**
     * Set by a row click and cleared by the clear button. The confirm button requires it to be
     * non-null, and its id card is sent as the leader.
     */
    private PersonInfor4Aqjd selectedPersonInfor4Aqjd;//当前选中
    private CustomProgressDialog progressDialog;
    /**
     * Written in doInBackground and read in onPostExecute: 1 means the server reported success, -1
     * means failure, and it starts at 0.
     */
    private int state;//返回状态
    /**
     * Text for the toast in onPostExecute: the server's "msg" on success or rejection, or a local
     * text when the response is missing or has no "success" key.
     */
    private String returnMessage;//返回消息
    private Handler uploadHandler;//上传文件操作
    private String attachPath = "";//附件路径
    private final int PermissionInfoCode = 28;
    private int index = -1;
    private int indexPosition = -1;
    /**
     * Read only in onPostExecute. When it is null, the slice upload is skipped and the screen
     * finishes right after submission.
     */
    private File filePath;//文件
    /**
     * Slice count, computed as the length divided by the buffer size and rounded up. For example,
     * 2500 bytes with a 1024-byte buffer gives 2, plus 1 for the remainder, so 3.
     */
    long total = -1;
    int lenth = -1;
    /**
     * Returned by a successful submission. Slices are uploaded only when it is non-empty and not
     * "NULL" in any letter case.
     */
    String uuid = "";
    /**
     * File extension including the dot, taken after the last '.', so "report.pdf" gives ".pdf".
     */
    String exp = "";
    /**
     * Base64 slices in file order. The list index plus one is the sort number sent with each
     * slice.
     */
    ArrayList<String> byteArrayList = new ArrayList<>();
    /**
     * Index of the next slice to send. It is set to 0 before the first upload, and
     * UploadFileThread advances it by one after each non-null response.
     */
    private int fileIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The command must be parsed before getData, because the fetch thread reads its department
        // id.
        setContentView(R.layout.activity_supervise_notification_aqk_aqjd);
        //获取传过来的信息
        String superviseCommand = getIntent().getStringExtra("superviseCommand4Aqjd");
        Gson superviseCommandGson = new Gson();
        superviseCommand4Aqjd = superviseCommandGson.fromJson(superviseCommand, SuperviseCommand4Aqjd.class);
        //初始化数据
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {//查询接口
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A response without a "success" key is dropped silently. When "success"
                        // is false, the server's "msg" is shown instead of changing the list.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage){
                                String result = jsonObject.getString("result");
                                mDatas.clear();
                                // "result" holds a JSON array as a string, and each element is
                                // parsed on its own into a PersonInfor4Aqjd.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    mDatas.add(new Gson().fromJson(jsonArray.getString(i), PersonInfor4Aqjd.class));
                                }
                                // The snapshot is swapped under the adapter's lock so a filter
                                // pass copying it on the filter's worker thread sees either the
                                // old list or the new one, never a half-built one.
                                synchronized (mStringAdapter.mLock) {
                                    mStringAdapter.mOriginalValues = new ArrayList<PersonInfor4Aqjd>(mDatas);
                                }
                                mStringAdapter.notifyDataSetChanged();
                                // Filtering again with the current search text makes the visible
                                // rows match the query. Without it, the adapter would keep showing
                                // the list from the last filter pass.
                                mStringAdapter.getFilter().filter(et_railway_PersonInfor_query.getText().toString());
                            }else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Parsing errors are only printed, so the user sees no message and the
                        // list may stay empty.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        //初始化控件
        initTopTitle();
        initView();
        //请求获取数据
        getData();
        //设置监听
        setListeners();
    }

    private void setListeners() {
        //过滤
        et_railway_PersonInfor_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit queues a filter pass. performFiltering runs off the main thread and
                // publishResults runs on it.
                mStringAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //确定
        bt_person_infor_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a non-empty selection field and a tapped row are required, so text typed by
                // hand without tapping a row is rejected.
                if (TextUtils.isEmpty(et_person_infor_select.getText()) || selectedPersonInfor4Aqjd == null) {
                    Toast.makeText(mContext, "请选择审核领导", Toast.LENGTH_SHORT).show();
                    et_person_infor_select.requestFocus();
                } else {
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定提交？")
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
                                    // onPreExecute also calls startProgressDialog. Because the
                                    // dialog is created only when null, the second call shows the
                                    // same instance again.
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();
                                }
                            })
                            .show();
                }
            }
        });
        //清空
        bt_person_infor_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both values so the confirm button rejects until another row is tapped.
                selectedPersonInfor4Aqjd = null;
                et_person_infor_select.setText("");
            }
        });
    }

    private void initView() {
        et_railway_PersonInfor_query = (ClearEditText) findViewById(R.id.search_edit);
        railway_PersonInfor_list_query = (ListView) findViewById(R.id.person_infor_list_query);
        // The adapter starts out sharing mDatas. After the first filter pass it holds the filter's
        // result list instead.
        mStringAdapter = new StringAdapter(mContext, mDatas);
        railway_PersonInfor_list_query.setAdapter(mStringAdapter);
        et_person_infor_select = (EditText) findViewById(R.id.et_person_infor_select);
        bt_person_infor_sure = (Button) findViewById(R.id.bt_person_infor_sure);
        bt_person_infor_clear = (Button) findViewById(R.id.bt_person_infor_clear);
    }
    private void initTopTitle(){
        // The left control finishes without setting a result, so the caller sees a cancel.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(SuperviseCommandAqk4AqjdActivity.this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.leader_confirm));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperviseCommandAqk4AqjdActivity.this.finish();
            }
        });
    }

    private void getData() {
        // The network call runs off the main thread, and its outcome returns only through handler
        // messages.
        GetAllPersonInforForMobileThread mThread = new GetAllPersonInforForMobileThread(handler);
        mThread.start();
    }

    /**
     * Shows mDatas, the current filtered view, drawn from the mOriginalValues snapshot. mLock
     * guards reads and replacements of the snapshot across the main and filter threads.
     */
    class StringAdapter extends BaseAdapter implements Filterable {
        private final Object mLock = new Object();
        private Context mContext;
        private List<PersonInfor4Aqjd> mDatas;
        private ArrayList<PersonInfor4Aqjd> mOriginalValues;
        private ArrayFilter mFilter;
        private LayoutInflater mInflater;

        public StringAdapter(Context context, List<PersonInfor4Aqjd> datas) {
            mContext = context;
            mDatas = datas;
            mInflater = LayoutInflater.from(context);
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
            // The row position is used as the id, so ids follow the filtered order rather than any
            // person key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse their ViewHolder from the tag, which avoids repeated
            // findViewById lookups.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_person_list_aqjd,  parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.unitName = (TextView) convertView.findViewById(R.id.tv_unit);
                holder.job = (TextView) convertView.findViewById(R.id.tv_job);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String stringName = mDatas.get(position).getPersonName();
            String stringUnitName = mDatas.get(position).getAllName();
            String stringjob = mDatas.get(position).getJob();
            holder.name.setText("姓名：" + stringName);
            holder.unitName.setText("单位：" + stringUnitName);
            // A null job shows as an empty string.
            holder.job.setText("职务：" + (stringjob == null ? "" : stringjob));
            // The listener is set again on every bind, so a recycled row selects the person now at
            // its position in the filtered list, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPersonInfor4Aqjd = mDatas.get(position);
                    et_person_infor_select.setText(selectedPersonInfor4Aqjd.getPersonName());
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView name;
            TextView unitName;
            TextView job;
        }

        @Override
        public Filter getFilter() {
            // One filter instance is created lazily and reused, so the filter results always come
            // back to this adapter.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // If no snapshot exists yet, the first pass copies the current list as the
                // baseline.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<PersonInfor4Aqjd>(mDatas);
                    }
                }
                // An empty or null query returns a copy of every person.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<PersonInfor4Aqjd> list;
                    synchronized (mLock) {
                        list = new ArrayList<PersonInfor4Aqjd>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Matching ignores case and accepts the query anywhere in the name. For
                    // example, "an" matches "Zhang San".
                    String prefixString = prefix.toString().toLowerCase();
                    ArrayList<PersonInfor4Aqjd> values;
                    synchronized (mLock) {
                        // Filtering a copy taken under the lock keeps the loop unaffected if the
                        // handler swaps in a new snapshot meanwhile.
                        values = new ArrayList<PersonInfor4Aqjd>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<PersonInfor4Aqjd> newValues = new ArrayList<PersonInfor4Aqjd>();

                    for (int i = 0; i < count; i++) {
                        final PersonInfor4Aqjd value = values.get(i);
                        final String valueText = value.getPersonName().toLowerCase();

                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString)
                                || valueText.indexOf(prefixString.toString()) != -1) {
                            newValues.add(value);
                        } else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            // Start at index 0, in case valueText starts with
                            // space(s)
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The adapter's list is replaced with the result list, which ends the sharing with
                // the activity's mDatas. With zero matches the view is invalidated instead of just
                // refreshed.
                mDatas = (List<PersonInfor4Aqjd>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }


    }

    private void startProgressDialog() {
        // Created lazily. stopProgressDialog sets it to null, so the next start builds a fresh
        // dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Fetches the people who can be chosen as leaders and always answers with exactly one message:
     * code 2 with the JSON, or -2 with a busy text.
     */
    class GetAllPersonInforForMobileThread extends Thread {
        private Handler mHandler;

        public GetAllPersonInforForMobileThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            // The inner map names the server method and its arguments. The outer map wraps it with
            // the fixed code, login, and empty where and order fields that every request here
            // uses.
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getProcessPersonList");
            stringMap.put("businessClassify", "ld");
            stringMap.put("type","2");
            // The list is limited to the department of the command being submitted.
            stringMap.put("departmentId",superviseCommand4Aqjd.getDepartmentId());
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means the call or response parsing failed, so the user sees the busy
            // text.
            if (jsonObject != null) {//查询成功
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
     * 确认提交
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        /**
         * Results go back through the state, returnMessage and uuid fields rather than the return
         * value, which is always null. selectedPersonInfor4Aqjd is read here, after confirmation.
         */
        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "handSuperviseCommandToLeader");
            stringMap.put("superviseCommandId", superviseCommand4Aqjd.getId());//监察指令通知id
            stringMap.put("leaderIdCard", selectedPersonInfor4Aqjd.getIdCard());//领导身份证
            // The operator's id card and name come from the shared person_map and are sent only
            // when present and non-empty.
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && !"".equals(SystemConstant4Aqjd.person_map.get("idCard"))) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));//操作人员身份证
            }
            if (SystemConstant4Aqjd.person_map.get("personName") != null && !"".equals(SystemConstant4Aqjd.person_map.get("personName"))) {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));//操作人姓名
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess){
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage){
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            try{
                                // A missing "uuid" is only printed and keeps the earlier value,
                                // which starts as "". The upload then does not run.
                                uuid = jsonObject.getString("uuid");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            state = 1;
                        }else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    }else {
                        state = -1;
                        returnMessage = "提交失败";
                    }
                } catch (JSONException e) {
                    // On a JSON error, state keeps its prior value. Starting from 0, onPostExecute
                    // takes the failure branch.
                    e.printStackTrace();
                }
            } else {
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // There are three outcomes: success with an attachment starts the upload chain,
            // success without one finishes with RESULT_OK, and failure stays on screen so the user
            // can retry.
            if (state == 1) {
                if(uuid!=null&&!"".equals(uuid)&&!"NULL".equals(uuid.toUpperCase())&&filePath!=null){
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                        // total is computed before reading and sent with every slice, so each
                        // request states how many slices to expect.
                        total = filePath.length()/SystemConstant4Aqjd.bufferSize;
                        if(filePath.length()%SystemConstant4Aqjd.bufferSize!=0){
                            total += 1;
                        }
                        String fileName = filePath.getName();
                        exp = fileName.substring(fileName.lastIndexOf("."));
                        // The whole file is read into memory as slices before any upload. Only
                        // lenth bytes are copied because the last read can be shorter than the
                        // buffer, and NO_WRAP keeps each slice on one line.
                        while(( lenth = inputFile.read(buffer) )!= -1){
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = Base64.encodeToString(bufferRead,Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        // Starting at 0 sends the first slice. The thread adds 1 to get a 1-based
                        // sort number.
                        fileIndex = 0;
                        new UploadFileThread(uploadHandler,byteArrayList.get(fileIndex),uuid,exp,fileIndex,total).start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    // The progress dialog stays open through the upload branch and is closed here
                    // only when no upload starts.
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends one Base64 slice together with the submission's uuid, extension, 1-based position and
     * slice total, then reports code 5 to the handler it was given.
     */
    class UploadFileThread extends Thread {
        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;

        public UploadFileThread(Handler handler,String fileSlice,String uuid,String exp,int sort,long total) {
            this.mHandler = handler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp = exp;
            this.sort = sort;
            this.total = total;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // sort goes out 1-based. With 3 slices, the requests carry sort 1, 2 and 3, each with
            // total 3.
            stringMap.put("sort", String.valueOf(sort+1));
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Only a non-null response advances fileIndex. Both branches send code 5, with a null
            // obj on failure.
            if (jsonObject != null) {//上传分片成功，索引后移
                fileIndex += 1;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }
}
