/*
 * Shows a searchable list of candidate reviewers for a supervision notification and submits the
 * notification to the one the user picks. The notification arrives as a JSON intent extra, and its
 * department id scopes the person query. A background thread fetches the list and posts it to a
 * main-thread Handler, which refills the adapter; a case-insensitive filter narrows it as the user
 * types. Confirming runs an AsyncTask that submits the choice. When the reply carries a uuid and a
 * file is set, the task encodes that file into Base64 slices and starts uploading them one thread
 * per slice.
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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.Element.SuperviseNotification;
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

public class SuperviseNotificationAqkActivity extends AppCompatActivity {

    private Context mContext;
    private Handler handler;
    private CustomProgressDialog progressDialog;
    private HashMap PersonInforMap = new HashMap();
    /**
     * Until the first filter pass publishes results, the adapter's own list is this same instance;
     * afterwards the adapter holds a separate filtered list, so changes here only show up after
     * mOriginalValues is rebuilt and the filter runs again.
     */
    private List<PersonInfor> mDatas = new ArrayList<>();
    private ClearEditText et_railway_PersonInfor_query;
    private ListView railway_PersonInfor_list_query;
    private StringAdapter mStringAdapter;
    /**
     * Set only by tapping a list row and cleared by the clear button, so typing a name into
     * et_person_infor_select by hand never counts as a selection.
     */
    private PersonInfor selectedPersonInfor;

    private EditText et_person_infor_select;
    private Button bt_person_infor_sure;
    private Button bt_person_infor_clear;
    private String returnMessage;
    private String attachPath="";

    private Handler uploadHandler;
    private final int PermissionInfoCode = 0x1c;
    private int index=-1;
    private int indexPosition=-1;
    /**
     * Written by ComfirmAsynTask.doInBackground and read in onPostExecute: 1 means the submit
     * succeeded, -1 means it failed; any other value leads to the failure branch.
     */
    private int state;
    /**
     * Number of slices the attachment is split into; it is sent with every slice so the server
     * knows how many to expect.
     */
    long total=-1;
    int lenth=-1;
    String uuid="";
    String exp="";
    /**
     * Holds the Base64 text of each slice in file order, so the index into this list is the
     * slice's sort position minus one.
     */
    ArrayList<String> byteArrayList = new ArrayList<>();
    /**
     * Index into byteArrayList of the slice to send next; the upload thread advances it only after
     * a slice gets a response.
     */
    private int fileIndex=1;
    private File filePath;

    private SuperviseNotification superviseNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_aqk);

        // Must be parsed before getData, because the person query thread reads
        // superviseNotification.getDepartmentId().
        Gson gson = new Gson();
        superviseNotification = gson.fromJson(getIntent().getStringExtra("superviseNotification"),SuperviseNotification.class);

        // Created on the main thread, so handleMessage runs there and can touch the adapter and
        // show toasts; what == 2 carries a JSONObject and any other code carries a message string
        // in obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if(hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // Clearing and refilling the shared list updates the display
                                // directly only before any filter has run; the lines below handle
                                // the case where it has.
                                mDatas.clear();

                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PersonInfor examineUnit = new Gson().fromJson(jsonArray.getString(i), PersonInfor.class);
                                    mDatas.add(examineUnit);
                                }

                                // Replaces the unfiltered snapshot under the same lock the filter
                                // uses, so a filter pass in progress copies either the old list or
                                // the new one, never a half-built one.
                                synchronized (mStringAdapter.mLock) {
                                    mStringAdapter.mOriginalValues = new ArrayList<PersonInfor>(mDatas);
                                }
                                mStringAdapter.notifyDataSetChanged();
                                // Re-applies whatever the user has already typed, so results that
                                // arrive late still respect the current search text.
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
                    // Reached for the what == -2 message from the query thread, whose obj is the
                    // server-busy text.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }

            }

        };

        initTopTitle();
        // initView must run before getData and setListeners, because both use mStringAdapter and
        // the views it looks up.
        initView();
        getData();
        setListeners();
    }

    private void setListeners() {
        // 输入框变化时自动模糊查询
        et_railway_PersonInfor_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filter work runs off the UI thread, and publishResults swaps in the matches, so
                // each keystroke updates the list asynchronously.
                mStringAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bt_person_infor_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks are needed: the text box can hold a name with no row selected, and
                // the task below dereferences selectedPersonInfor.
                if(TextUtils.isEmpty(et_person_infor_select.getText())||selectedPersonInfor==null){
                    Toast.makeText(mContext,"请选择审核领导",Toast.LENGTH_SHORT).show();
                    et_person_infor_select.requestFocus();
                }else {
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
                                    // The task's onPreExecute also calls startProgressDialog;
                                    // because the dialog instance is reused while non-null, the
                                    // second call only shows the same dialog again.
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();
                                }
                            })
                            .show();

                }
            }
        });

        bt_person_infor_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets both parts of the selection together, so the confirm check rejects a
                // submit until a row is tapped again.
                selectedPersonInfor = null;
                et_person_infor_select.setText("");
            }
        });

    }

    private void initView() {
        et_railway_PersonInfor_query = (ClearEditText) findViewById(R.id.search_edit);
        railway_PersonInfor_list_query = (ListView) findViewById(R.id.person_infor_list_query);

        // The adapter is handed the activity's list by reference, which is why refilling mDatas
        // before any filtering shows up without extra work.
        mStringAdapter = new StringAdapter(mContext, mDatas);
        railway_PersonInfor_list_query.setAdapter(mStringAdapter);

        et_person_infor_select = (EditText) findViewById(R.id.et_person_infor_select);
        bt_person_infor_sure = (Button)findViewById(R.id.bt_person_infor_sure);
        bt_person_infor_clear = (Button)findViewById(R.id.bt_person_infor_clear);
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.leader_confirm));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getData() {
        // Network work runs on its own thread; the result comes back only through handler as
        // message 2 or -2.
        new GetAllPersonInforForMobileThread(handler).start();
    }


    /**
     * The adapter shows mDatas, which is the current filtered view, while mOriginalValues keeps
     * the full list that every filter pass starts from.
     */
    class StringAdapter extends BaseAdapter implements Filterable {
        private final Object mLock = new Object();
        private Context mContext;
        private List<PersonInfor> mDatas;
        private LayoutInflater mInflater;
        /**
         * Stays null until either the handler sets it or the first filter pass copies mDatas into
         * it.
         */
        private ArrayList<PersonInfor> mOriginalValues;
        private ArrayFilter mFilter;

        public StringAdapter(Context context, List<PersonInfor> datas) {
            this.mContext = context;
            this.mDatas = datas;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns the list size; the conditional yields the same value as size() and maps an
            // empty list to 0.
            return mDatas.size() > 0 ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row's ViewHolder from its tag so findViewById runs only when a new row
         * is inflated; a null job is shown as an empty string after the label.
         */
        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_person_list, viewGroup, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.unitName = (TextView) convertView.findViewById(R.id.tv_unit);
                holder.job = (TextView) convertView.findViewById(R.id.tv_job);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String stringName = mDatas.get(i).getPersonName();
            String stringUnitName = mDatas.get(i).getAllName();
            String stringjob = mDatas.get(i).getJob();

            holder.name.setText("姓名：" + stringName);
            holder.unitName.setText("单位：" + stringUnitName);
            holder.job.setText("职务：" + (stringjob==null?"":stringjob));
            // A new listener is attached on every bind, so a recycled row always selects the
            // person at its current position i in the filtered list, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPersonInfor = mDatas.get(i);
                    et_person_infor_select.setText(selectedPersonInfor.getPersonName());
                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Created lazily and kept, so every call after the first returns the same filter.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {

            /**
             * Runs on the filter's worker thread, which is why each read of mOriginalValues copies
             * it under mLock before the loop iterates over it.
             */
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {

                FilterResults results = new FilterResults();

                // On the first pass with no snapshot yet, the current list becomes the full list
                // that later passes filter from.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<PersonInfor>(mDatas);
                    }
                }

                // An empty or null query returns a copy of the full list, which undoes any earlier
                // narrowing.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<PersonInfor> list;
                    synchronized (mLock) {
                        list = new ArrayList<PersonInfor>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // The query and each name are lowercased, so matching ignores case: typing
                    // "LI" keeps a person named "Li Ming" because "li ming" starts with "li".
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<PersonInfor> values;
                    synchronized (mLock) {
                        values = new ArrayList<PersonInfor>(mOriginalValues);
                    }

                    int count = values.size();
                    ArrayList<PersonInfor> newValues = new ArrayList<PersonInfor>();

                    for (int i = 0; i < count; i++) {
                        PersonInfor value = values.get(i);
                        String valueText = value.getPersonName().toLowerCase();

                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString.toString()) != -1) {
                            newValues.add(value);
                        } else {
                            // Reached only when the whole-name test fails; it then tests whether
                            // any space-separated word of the name starts with the query.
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the adapter's list reference, which is what
                // separates it from the activity's mDatas from here on.
                mDatas = (List<PersonInfor>) results.values;
                // With zero matches the adapter reports the data as invalidated instead of
                // changed, so the ListView shows an empty list.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        public class ViewHolder {
            TextView name;
            TextView unitName;
            TextView job;
        }


    }

    // 查询数据库中的人员
    class GetAllPersonInforForMobileThread extends Thread {
        private Handler mHandler;


        public GetAllPersonInforForMobileThread(Handler handler) {
            this.mHandler = handler;

        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap paramsMap = new HashMap<>();
            HashMap stringMap = new HashMap<>();
            // The server call to run and its arguments travel inside the nested "sql" map, while
            // the outer map carries the request envelope fields.
            stringMap.put("methodCode", "getProcessPersonList");
            stringMap.put("businessClassify", "ld");
            stringMap.put("type", "2");
            // Limits the candidate list to the department of the notification passed in through
            // the intent.
            stringMap.put("departmentId", superviseNotification.getDepartmentId());

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<USER>\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            // A null result means the request or its JSON parsing failed, and it becomes message
            // -2 with a busy text for the handler to toast.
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

    private void startProgressDialog() {
        // The dialog is created once and reused while the field is non-null; stopProgressDialog
        // sets it back to null so the next start creates a fresh one.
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
     * doInBackground talks to the server and only records results in fields (state, returnMessage,
     * uuid); onPostExecute reads them on the UI thread to decide whether to finish or start the
     * attachment upload.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a successful submit leads to either the attachment upload or finishing with
            // RESULT_OK.
            if(state==1){
                // An empty uuid, the text "null" in any case, or no file means there is nothing to
                // attach, so the activity reports the server message and closes right away.
                if(uuid==null||"".equals(uuid)||"NULL".equals(uuid.toUpperCase())||filePath==null){
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }else {
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant.bufferSize];
                        // Slice count is the ceiling of file length over the buffer size: a
                        // 10-byte file with a 4-byte buffer gives 10/4 = 2, and the remainder of 2
                        // bumps it to 3.
                        total = filePath.length()/ SystemConstant.bufferSize;
                        if(filePath.length()%SystemConstant.bufferSize!=0){
                            ++total;
                        }
                        String fileName = filePath.getName();
                        // Keeps the extension with its leading dot, taken from the last dot in the
                        // name, so "a.b.pdf" gives ".pdf".
                        exp = fileName.substring(fileName.lastIndexOf("."));

                        // Reads the whole file into memory as Base64 slices before any upload
                        // starts, copying each read into an array of the exact size read so the
                        // last, shorter slice carries no stale bytes.
                        while((lenth = inputFile.read(buffer))!=-1){
                            byte[] buffer1 =new byte[lenth];
                            System.arraycopy(buffer, 0, buffer1, 0, lenth);
                            // NO_WRAP keeps each slice on a single line with no inserted line
                            // breaks.
                            String s1 = Base64.encodeToString(buffer1, Base64.NO_WRAP);
                            byteArrayList.add(s1);
                        }
                        inputFile.close();

                        // Only the first slice is sent from here; fileIndex starts at 0 and is
                        // advanced by UploadFileThread after each response.
                        fileIndex=0;
                        new UploadFileThread(uploadHandler,byteArrayList.get(fileIndex),uuid,exp,fileIndex,total).start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }else {
                // Failure leaves the activity open with its selection intact, so the user can try
                // again after the toast.
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            // 封装请求path
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";

            HashMap paramsMap = new HashMap<>();
            HashMap stringMap = new HashMap<>();

            // Sends the notification id together with the chosen leader's ID card number.
            stringMap.put("methodCode", "handSuperviseNotificationToLeader");
            stringMap.put("superviseNotificationId", superviseNotification.getId());
            stringMap.put("leaderIdCard", selectedPersonInfor.getIdCard());
            String idCard;
            String personName;
            // The current user's ID card and name are added only when present and non-empty in
            // SystemConstant.person_map, so either key may be missing from the request.
            if(SystemConstant.person_map.get("idCard")!=null&&!"".equals(SystemConstant.person_map.get("idCard"))){
                idCard = SystemConstant.person_map.get("idCard").toString();
                stringMap.put("idCard", idCard);
            }
            if(SystemConstant.person_map.get("personName")!=null&&!"".equals(SystemConstant.person_map.get("personName"))){
                personName = SystemConstant.person_map.get("personName").toString();
                stringMap.put("personName", personName);
            }

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<USER>\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");


            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            // If a JSONException is thrown below, state and returnMessage keep whatever values
            // they held before this run.
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if(hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage=result;
                            try {
                                // getString throws when the key is absent; the catch lets the
                                // submit still count as a success, with uuid keeping its earlier
                                // value, which starts as "".
                                String uuid1 = jsonObject.getString("uuid");
                                uuid=uuid1;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Set last, after returnMessage and uuid, so onPostExecute sees every
                            // field of a successful reply.
                            state=1;
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage=returnMsg;
                            state=-1;
                        }
                    }else{
                        // A reply with no "success" key is treated as a failure with a generic
                        // message.
                        state=-1;
                        returnMessage="提交失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                // A null JSON result means the request itself failed.
                returnMessage="服务器忙，请稍后...";
                state=-1;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog before the background work starts; both exit paths of onPostExecute
            // that stop it go through stopProgressDialog.
            startProgressDialog();
        }
    }

    // 上传文件分片的线程
    class UploadFileThread extends Thread{
        /**
         * Each instance uploads one slice, with all its inputs fixed at construction, and reports
         * back through this handler.
         */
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
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap paramsMap = new HashMap<>();
            HashMap stringMap = new HashMap<>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice",fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // sort is zero-based inside the app but sent one-based, so the first slice (index 0)
            // goes out as "1" of total.
            stringMap.put("sort", String.valueOf(sort+1));
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<USER>\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            if (jsonObject != null) {
                // Advances the shared outer fileIndex only when a response arrived, so after a
                // failed request it still points at the slice that failed.
                ++fileIndex;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else {
                // A failed request still posts message 5, with a null obj, so the receiving
                // handler has to tell failure apart by checking obj.
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }



}
