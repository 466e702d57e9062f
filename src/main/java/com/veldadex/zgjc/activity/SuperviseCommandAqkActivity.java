/*
 * Shows a searchable list of people from the supervise command's department, lets the user pick
 * one as the reviewing leader, and submits the command to that leader through a remote proxy
 * endpoint. The command is parsed from the intent as JSON. A background thread then fetches the
 * person list and posts it to the main-thread handler, which refills the shared list and reapplies
 * the current search text through the adapter's filter. Tapping a row stores the chosen person and
 * writes the name into the selection field. The confirm button, after a dialog, runs an AsyncTask
 * that posts the handoff, then either finishes with RESULT_OK or, when a file and a returned uuid
 * exist, splits the file into Base64 slices and starts sending them.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.Element.SuperviseCommand;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.editsearch.widget.ClearEditText;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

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
 * Activity that holds the selection state, the shared person list and the upload bookkeeping that
 * its inner threads and tasks read and write.
 */
public class SuperviseCommandAqkActivity extends AppCompatActivity {

    private ListView railway_PersonInfor_list_query;
    private ClearEditText et_railway_PersonInfor_query;
    private StringAdapter mStringAdapter;
    /**
     * Set only by tapping a list row and cleared by the clear button; submission is refused while
     * it is null.
     */
    private PersonInfor selectedPersonInfor;
    private HashMap PersonInforMap = new HashMap();

    private CustomProgressDialog progressDialog;// 加载控件
    private Handler handler;
    private Context mContext;
    private Handler uploadHandler;
    /**
     * Handed to the adapter at construction, so the adapter displays this same list until its
     * filter first publishes a new one.
     */
    private List<PersonInfor> mDatas = new ArrayList();
    private String attachPath ="";
    /**
     * 1 after a successful submit and -1 after a failed one; written in doInBackground and read in
     * onPostExecute.
     */
    private int state;
    private String returnMessage;
    JSONArray jsonArrayList;
    private final int PermissionInfoCode = 28;
    private int index = -1;
    private int indexPosition = -1;
    private EditText et_person_infor_select;
    private Button bt_person_infor_sure;
    private Button bt_person_infor_clear;
    private File filePath;

    private SuperviseCommand superviseCommand;

    /**
     * Number of slices the file is cut into, rounded up so a partial last chunk counts as a slice.
     */
    long total = -1;
    int lenth = -1;
    String uuid = "";
    String exp = "";
    /**
     * Base64 slices of the file in read order; fileIndex selects which one is being sent.
     */
    ArrayList<String> byteArrayList = new ArrayList<> ();
    /**
     * Index of the slice currently being sent; reset to 0 before the first slice and advanced by
     * the upload thread after each non-null reply.
     */
    private int fileIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.activity_supervise_notification_aqk);
        // The fetch thread reads the department id and the submit task reads the id from this
        // object, so the extra must hold a SuperviseCommand before getData runs.
        superviseCommand = new Gson().fromJson(getIntent().getStringExtra("superviseCommand"),SuperviseCommand.class);

        // Created on the main thread, so the list refresh and toasts below run on the UI thread.
        // what == 2 carries a JSON reply; any other code carries text to show.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {

                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a "success" key is ignored and leaves the list
                        // unchanged.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {// true
                                String result= jsonObject.getString("result");
                                // Cleared and refilled in place rather than replaced, so the
                                // adapter keeps its reference to this list as long as no filter
                                // has published yet.
                                mDatas.clear();
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    mDatas.add(new Gson().fromJson(jsonArray.getString(i), PersonInfor.class));
                                }
                                // The filter copies mOriginalValues on a worker thread, so the
                                // snapshot is swapped under the same lock. Without this swap,
                                // searches would keep running over the list from before the
                                // reload.
                                synchronized (mStringAdapter.mLock) {
                                    mStringAdapter.mOriginalValues = new ArrayList<PersonInfor>(mDatas);
                                }
                                mStringAdapter.notifyDataSetChanged();
                                // Reapplies whatever is already typed, so a query entered before
                                // the data arrived still narrows the new list.
                                mStringAdapter.getFilter().filter(et_railway_PersonInfor_query.getText().toString());
                            } else {//false
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached for code -2 from the fetch thread, whose obj is the busy message.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before getData and setListeners, because the handler and the listeners
        // use mStringAdapter and the views it looks up.
        initTopTitle();
        initView();
        getData();
        setListeners();
    }

    private void setListeners() {
        et_railway_PersonInfor_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts an asynchronous refilter over the full snapshot, not over
                // the currently shown subset.
                mStringAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bt_person_infor_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed: typing a name by hand fills the field but leaves
                // selectedPersonInfor null, and only a row tap sets the object whose idCard is
                // sent.
                if (TextUtils.isEmpty(et_person_infor_select.getText()) || selectedPersonInfor == null) {
                    Toast.makeText(mContext, "请选择审核领导", Toast.LENGTH_SHORT).show();
                    et_person_infor_select.requestFocus();
                } else {
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示")
                            .setContentText("是否确定提交？").setCancelText("取消").setConfirmText("确定")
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
                                    // onPreExecute also calls startProgressDialog. The second call
                                    // reuses the existing dialog and only shows it again.
                                    new ComfirmAsynTask().execute();//提交
                                    startProgressDialog();
                                }
                            }).show();
                }
            }
        });
        bt_person_infor_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the object and the text together, so the check on the confirm button
                // rejects the next submit.
                selectedPersonInfor = null;
                et_person_infor_select.setText("");
            }
        });

    }

    private void initView() {
        et_railway_PersonInfor_query = (ClearEditText) findViewById(R.id.search_edit);
        railway_PersonInfor_list_query = (ListView) findViewById(R.id.person_infor_list_query);
        mStringAdapter = new StringAdapter(mContext, mDatas);
        railway_PersonInfor_list_query.setAdapter(mStringAdapter);
        et_person_infor_select = (EditText) findViewById(R.id.et_person_infor_select);
        bt_person_infor_sure = (Button) findViewById(R.id.bt_person_infor_sure);
        bt_person_infor_clear = (Button) findViewById(R.id.bt_person_infor_clear);
    }

    private void initTopTitle() {
        // The back control finishes without setting a result, so the caller sees a cancel.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.leader_confirm));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getData() {
        new GetAllPersonInforForMobileThread(handler).start();
    }

    private void startProgressDialog() {
        // Created lazily; stopProgressDialog nulls the field, so the next start builds a new
        // dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }


    /**
     * 关闭加载对话框
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Fetches the candidate leaders off the main thread and reports only through the given
     * handler, never touching views directly.
     */
    class GetAllPersonInforForMobileThread extends Thread {
        private Handler mHandler;

        public GetAllPersonInforForMobileThread(Handler handler) {
            this.mHandler = handler;
        }

        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> newParamMap = new HashMap<String, Object>();
            HashMap<String, Object> sqlMap = new HashMap<String, Object>();
            // The nested sql map names the remote method and its arguments; departmentId limits
            // the list to the command's department.
            sqlMap.put("methodCode", "getProcessPersonList");
            sqlMap.put("businessClassify", "ld");
            sqlMap.put("type", "2");
            sqlMap.put("departmentId", superviseCommand.getDepartmentId());
            newParamMap.put("code", "KYS_WS");
            newParamMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            newParamMap.put("sql", sqlMap);
            newParamMap.put("where", "");
            newParamMap.put("order", "");

            HttpUrlConnectionUtils mHttpUrlConnectionUtils = new HttpUrlConnectionUtils(path, newParamMap);
            mHttpUrlConnectionUtils.connect();
            JSONObject jsonObject = mHttpUrlConnectionUtils.getJsonObjectResult();

            // A null result means the request or its parsing failed, and it is reported as code -2
            // with the busy text for a toast.
            if (jsonObject != null) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Shows the current, possibly filtered list in mDatas, while mOriginalValues keeps the full
     * snapshot that every search starts from.
     */
    class StringAdapter extends BaseAdapter implements Filterable {
        private final Object mLock = new Object();
        // 填充数据的list
        private List<PersonInfor> mDatas;
        // 上下文
        private Context mContext;
        // 用来导入布局
        private LayoutInflater mInflater;
        //自定义Filter类，方便自定义过虑
        private ArrayFilter mFilter;
        // 存储所有数据
        private ArrayList<PersonInfor> mOriginalValues;

        public StringAdapter(Context context, List<PersonInfor> datas) {
            mContext = context;
            mDatas = datas;
            mInflater = LayoutInflater.from(context);
        }

        // 获取视图数
        @Override
        public int getCount() {
            // Returns the same value as mDatas.size(); an empty list gives 0 rows.
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        // 获取视图数据
        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        // 获取视图ID
        @Override
        public long getItemId(int position) {
            // The id is the row's position in the filtered list, so ids shift whenever the filter
            // changes.
            return position;
        }

        // 取得一个视图
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse their ViewHolder from the tag, which avoids repeated
            // findViewById calls while scrolling.
            ViewHolder holder;
            // 获得控件
            if (convertView == null) {// 初始化convertView
                // 把布局文件转换对象
                convertView = mInflater.inflate(R.layout.item_person_list, parent, false);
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
            // A null job is shown as an empty value after the label.
            holder.job.setText("职务：" + (stringjob == null ? "" : stringjob));

            // The listener is rebound on every getView, so a recycled row selects the person now
            // at this position in the filtered list and not the one it showed earlier.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPersonInfor = mDatas.get(position);
                    et_person_infor_select.setText(selectedPersonInfor.getPersonName());
                }
            });
            return convertView;
        }

        // 定义一个类，用来存放一些需要的数据
        public class ViewHolder {
            TextView name;
            TextView unitName;
            TextView job;
        }

        @Override
        public Filter getFilter() {
            // One filter instance is reused for all queries.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        //自定义的过滤器，自己定义如果过滤
        private class ArrayFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // If the handler has not stored a snapshot yet, the first search snapshots
                // whatever mDatas holds at that moment.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<PersonInfor>(mDatas);
                    }
                }
                //Filter过滤条件为空时，原数据源
                if (prefix == null || prefix.length() == 0) {
                    // An empty or null query returns a copy of the whole snapshot, which restores
                    // the full list.
                    ArrayList<PersonInfor> list;
                    synchronized (mLock) {
                        list = new ArrayList<PersonInfor>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    //定义不区分大小写
                    String prefixString = prefix.toString().toLowerCase();
                    ArrayList<PersonInfor> values;
                    synchronized (mLock) {
                        values = new ArrayList<PersonInfor>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<PersonInfor> newValues = new ArrayList<PersonInfor>();

                    for (int i = 0; i < count; i++) {
                        final PersonInfor value = values.get(i);
                        // Matching ignores case because both sides are lowercased. For example,
                        // "li" matches "Zhang Li", since indexOf finds the query anywhere in the
                        // name.
                        final String valueText = value.getPersonName().toLowerCase();
                        //进行过滤
                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString.toString()) != -1) {
                            newValues.add(value);
                        } else {
                            // When the substring test fails, the name is split on single spaces
                            // and each word is tested for starting with the query.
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
                    //返回执行过滤后的结果
                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. It points the adapter at the filtered list, so from then
                // on the adapter's list is no longer the activity's mDatas. An empty result
                // invalidates the view instead of only notifying a change.
                mDatas = (List<PersonInfor>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }
    }

    /**
     * Sends the handoff to the chosen leader in the background and leaves its outcome in state,
     * returnMessage and uuid for onPostExecute.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();

        }

        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> newParamMap = new HashMap<String, Object>();
            HashMap<String, Object> sqlMap = new HashMap<String, Object>();
            sqlMap.put("methodCode", "handSuperviseCommandToLeader");
            sqlMap.put("superviseCommandId", superviseCommand.getId());
            // The confirm button only starts this task when selectedPersonInfor is non-null, so
            // the call here relies on that check.
            sqlMap.put("leaderIdCard", selectedPersonInfor.getIdCard());
            // The current user's idCard and personName are added only when present and non-empty
            // in SystemConstant.person_map.
            if (SystemConstant.person_map.get("idCard")!=null&&!"".equals(SystemConstant.person_map.get("idCard"))) {
                sqlMap.put("idCard",
                        SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName")!=null&&!"".equals(SystemConstant.person_map.get("personName"))) {
                sqlMap.put("personName",
                        SystemConstant.person_map.get("personName"));
            }
            newParamMap.put("code", "KYS_WS");
            newParamMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            newParamMap.put("sql", sqlMap);
            newParamMap.put("where", "");
            newParamMap.put("order", "");
            HttpUrlConnectionUtils mHttpUrlConnectionUtils = new HttpUrlConnectionUtils(path, newParamMap);
            mHttpUrlConnectionUtils.connect();
            JSONObject jsonObject = mHttpUrlConnectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {
                    // The outcomes are: success true sets state 1 with the server msg; success
                    // false sets -1 with the server msg; a missing key sets -1 with a fixed
                    // failure text; a null reply sets -1 with the busy text. A JSONException
                    // leaves state as it was.
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            try {
                                // A missing uuid is only logged, and uuid keeps its earlier value,
                                // so an empty uuid skips the upload.
                                uuid = jsonObject.getString("uuid");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            state = 1;
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    } else {
                        state = -1;
                        returnMessage = "提交失败";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                returnMessage = "服务器忙，请稍后...";
                state = -1;

            }
            // The result travels through the activity's fields, so the returned string is always
            // null.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (state == 1) {
                // The upload runs only when a file is set and the uuid is non-empty and not the
                // text NULL in any letter case.
                if (filePath != null && uuid != null && !"".equals(uuid) && !("NULL").equals(uuid.toUpperCase())) {

                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant.bufferSize];
                        // Ceiling division. For example, a 2500-byte file with a bufferSize of
                        // 1024 gives 2, and the remainder of 452 bumps it to 3 slices.
                        total = filePath.length() / SystemConstant.bufferSize;
                        if (filePath.length() % SystemConstant.bufferSize != 0) {
                            total += 1;
                        }

                        String fileName = filePath.getName();
                        // Keeps the extension with its dot, so "report.jpg" gives ".jpg".
                        exp = fileName.substring(fileName.lastIndexOf("."));

                        while ((lenth = inputFile.read(buffer)) != -1) {
                            // Only lenth bytes are copied, so a short final read does not encode
                            // leftover bytes from the previous, fuller read.
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);//用base64编码byte[]
                            byteArrayList.add(fileSlice);
                        }

                        inputFile.close();
                        // Only slice 0 is sent here; each later slice depends on fileIndex being
                        // advanced after a reply.
                        fileIndex = 0;
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // With no file to send, success ends the screen with RESULT_OK so the caller
                    // can refresh.
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }

            } else {
                // On failure the screen stays open with the selection kept, so the user can submit
                // again.
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sends one Base64 slice per thread run, tagged with the shared uuid, the file extension, a
     * position and the slice count.
     */
    class UploadFileThread extends Thread {
        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;

        public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp, int sort, long total) {
            this.mHandler = handler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp = exp;
            this.sort = sort;
            this.total = total;
        }

        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> newParamMap = new HashMap<String, Object>();
            HashMap<String, Object> sqlMap = new HashMap<String, Object>();
            sqlMap.put("methodCode", "uploadAttachment");
            sqlMap.put("fileSlice", fileSlice);
            sqlMap.put("uuid", uuid);
            sqlMap.put("exp", exp);
            // sort is sent 1-based, so with 3 slices the server receives positions "1" to "3" and
            // total "3".
            sqlMap.put("sort", String.valueOf(sort+1));
            sqlMap.put("total", String.valueOf(total));

            newParamMap.put("code", "KYS_WS");
            newParamMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            newParamMap.put("sql", sqlMap);
            newParamMap.put("where", "");
            newParamMap.put("order", "");

            HttpUrlConnectionUtils mHttpUrlConnectionUtils = new HttpUrlConnectionUtils(path, newParamMap);
            mHttpUrlConnectionUtils.connect();
            JSONObject jsonObject = mHttpUrlConnectionUtils.getJsonObjectResult();
            // Both branches send what 5, and a failure is seen only as a null obj. fileIndex is
            // incremented on this worker thread and only after a non-null reply.
            if (jsonObject != null) {
                fileIndex++;
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            }
        }
    }


}
