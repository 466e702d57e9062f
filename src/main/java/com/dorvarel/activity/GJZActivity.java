/*
 * Shows a paged, searchable list of keyword rows fetched from a server, lets the user tick rows
 * and enter a quantity for each, and returns the ticked rows to the caller as an activity result.
 * getData starts a background thread that sends the intent's parentId, notInIds and carType along
 * with the current offset, page size and search text. The thread reports back through the handler
 * built in onCreate, which appends parsed rows to beans. The adapter always reads the beans field,
 * so refresh and search swap in a new list and the view shows whatever that field currently holds.
 */
package com.dorvarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.element.GJZBean;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.dorvarel.xlistview.XListView;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GJZActivity extends BaseActivity implements XListView.IXListViewListener{

    XListView xlistview_studymaterials;
    private Handler handler;
    /**
     * Row offset sent as the start parameter. Refresh and search reset it to 0, and load-more sets
     * it to the number of rows already loaded.
     */
    private int start = 0;
    /**
     * Page size sent as the limit parameter on every request.
     */
    private int limit = 20;
    private int totalSize;
    private List<GJZBean.ListBean> beans;
    private GJZLvAdapter adapter;
    private String parentId;
    /**
     * Number of ticked rows written to the result intent. Each confirm recomputes it from zero.
     */
    private int count = 0;
    private String notInIds;
    /**
     * Label of the previous refresh, shown on the next pull. It stays empty until the first
     * refresh.
     */
    private String strtime = "";
    private boolean istrue = false;
    private EditText editText_materials_name;
    private String carType;
    CheckBox checkbox;
    public Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gjz);
        context = this;
        parentId = getIntent().getStringExtra("parentId");
        notInIds = getIntent().getStringExtra("notInIds");
        carType = getIntent().getStringExtra("carType");
        // Runs on the main thread and receives the codes the fetch thread posts. Code 2 carries
        // the response object, whose list array is parsed and appended. Code -2 carries text to
        // toast while stopping the dialog and the pull indicators.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {
                        JSONObject knowledgeRecord = (JSONObject) msg.obj;
                        JSONArray jsonReturnArray = knowledgeRecord.getJSONArray("list");
                        try {
                            // Each array entry is read back as a JSON string and mapped to a bean
                            // with Gson. Existing beans stay in the list, so a new page lands
                            // after earlier pages.
                            for (int i = 0; i < jsonReturnArray.length(); i++) {
                                GJZBean.ListBean listBean = new Gson().fromJson(jsonReturnArray.getString(i), GJZBean.ListBean.class);
                                beans.add(listBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }
                    // Reached even when parsing fails partway, because both catches swallow the
                    // error. Rows parsed before the failure are still shown and the dialog is
                    // still closed.
                    adapter.notifyDataSetChanged();
                    xlistview_studymaterials.stopRefresh();
                    xlistview_studymaterials.stopLoadMore();
                    topTitle.cancel();
                    istrue = false;
                    stopProgressDialog();
                } else if (msg.what == -1) {
                    stopProgressDialog();
                    String notifyString = (String) msg.obj;
                    Toast.makeText(context, notifyString,Toast.LENGTH_SHORT).show();
                } else if (msg.what == -2) {
                    stopProgressDialog();
                    String notifyString = (String) msg.obj;
                    Toast.makeText(context, notifyString,Toast.LENGTH_SHORT).show();
                    xlistview_studymaterials.stopRefresh();
                    xlistview_studymaterials.stopLoadMore();

                }

            }
        };
        // The order matters here: init creates the list view, adapter and header checkbox that
        // setListener and getData then use.
        initTitle();
        init();
        setListener();
        getData();

    }




    /**
     * Confirm button handler. It walks every loaded row and puts each ticked row into the result
     * intent under a numbered key, then finishes with RESULT_OK.
     */
    private View.OnClickListener sureOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            count = 0;
            Intent mIntent=new Intent();
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).isChecked()) {
                    // A single ticked row without a quantity aborts the whole confirm. The toast
                    // appears and the activity stays open with nothing returned.
                    if(TextUtils.isEmpty(beans.get(i).getNumber())){
                        Toast.makeText(context,"选中的关键字需要填写数量！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Ticked rows are numbered in list order without gaps. If rows 0 and 3 are
                    // ticked, they go under bean0 and bean1 and count becomes 2. The cast requires
                    // ListBean to be Serializable.
                    mIntent.putExtra("bean" + count, (Serializable) beans.get(i));
                    ++count;
                }
            }
            // 设置结果，并进行传送
            mIntent.putExtra("count", count);
            GJZActivity.this.setResult(RESULT_OK, mIntent);
            GJZActivity.this.finish();
        }
    };

    private void initTitle(){
        new TopTitle(this)
                .setMiddleTitleText(
                        getResources().getString(R.string.keyWord))
                .setMiddleTitleBgRes(R.color.blueMain)
                .setLeftImageRes(R.drawable.back)
                .setLeftText(getResources().getString(R.string.back))
                .setLeftTextOrImageListener(backOnClickListener)
                .setRightText(getResources().getString(R.string.sure))
                .setRightTextOrImageListener(sureOnClickListener);
    }
    /**
     * Wires the list view to the adapter with both pull-to-refresh and load-more enabled, and
     * registers this activity as the listener for those gestures.
     */
    private void init() {
        ImageButton ib_seachmat_name;
        xlistview_studymaterials = initXListView(this, R.id.xlistview_studymaterials);
        beans = new ArrayList<GJZBean.ListBean>();
        adapter = new GJZLvAdapter(this, beans);
        xlistview_studymaterials.setAdapter(adapter);
        xlistview_studymaterials.setPullLoadEnable(true);
        xlistview_studymaterials.setPullRefreshEnable(true);
        xlistview_studymaterials.setXListViewListener(this);
        editText_materials_name = (EditText) findViewById(R.id.editText_materials_name);
        checkbox = (CheckBox) findViewById(com.hmy.popwindow.R.id.checkbox);

        ib_seachmat_name = (ImageButton) findViewById(R.id.ib_seachspename);
        // Search starts over from offset 0 with the text currently in the search box.
        ib_seachmat_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topTitle.showToastAlong();
                start = 0;
                // Replacing the field instead of clearing it is enough, because the adapter reads
                // the beans field on every call.
                beans = new ArrayList<GJZBean.ListBean>();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
    }


    /**
     * Copies the current offset and search text into a new thread, so changing start afterwards
     * does not affect a request already running. The dialog is shown at once and closed by the
     * handler.
     */
    private void getData() {
        new GetTextBooksByPageListFromServer(context, start, limit, editText_materials_name.getText().toString(), handler).start();
        startProgressDialog();
    }



    /**
     * Row source backed by the activity's beans field rather than the list passed to the
     * constructor, so it follows whichever list is current.
     */
    class GJZLvAdapter extends BaseAdapter {

        private Context context;
        public GJZLvAdapter(Context context,List<GJZBean.ListBean> mDatas){
            this.context=context;
        }
        @Override
        public int getCount() {
            return beans.size();
        }

        public Object getItem(int i) {
            return beans.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            // a fresh row is always inflated, so listeners never pile up on recycled views
            if (true) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_gjz_lv, null);
                viewHolder.tvZHMC = (TextView) view.findViewById(R.id.tvZHMC);
                viewHolder.tvGJZ = (TextView) view.findViewById(R.id.tvGJZ);
                viewHolder.tvJLDW = (TextView) view.findViewById(R.id.tvJLDW);
                viewHolder.editSL = (EditText) view.findViewById(R.id.editSL);
                viewHolder.checkBox = (CheckBox) view.findViewById(com.hmy.popwindow.R.id.checkbox);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            GJZBean.ListBean bean = beans.get(position);

            viewHolder.tvZHMC.setText(bean.getZaihaiName());
            viewHolder.tvGJZ.setText(bean.getKeywordsName());
            viewHolder.tvJLDW.setText(bean.getSsgUnit());
            // The quantity text and check state are set before their listeners are attached. This
            // keeps binding from writing values back into the bean.
            viewHolder.editSL.setText(bean.getNumber());
            viewHolder.checkBox.setChecked(beans.get(position).isChecked());
            // Keeps the bean's checked flag in step with the box, which the confirm button later
            // reads.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    beans.get(position).setChecked(b);
                }
            });
            viewHolder.editSL.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit stores the text in the bean for this position. The quantity then
                    // survives rebinding and is available for the confirm check.
                    beans.get(position).setNumber(viewHolder.editSL.getText().toString());
                }
            });

            return view;
        }

        public class ViewHolder{

            TextView tvZHMC;
            TextView tvGJZ;
            TextView tvJLDW;
            EditText editSL;
            CheckBox checkBox;

        }
    }


    /**
     * Created lazily on show and set back to null on dismiss, so each load gets a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;

    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("加载中...");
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
     * Background fetch for one page. It ends by posting a single message to uiHandler: code 2 for
     * a non-empty list, or code -2 with a toast text otherwise.
     */
    class GetTextBooksByPageListFromServer extends Thread {
        public Context ctxContext;
        public int start;
        public int limit;
        public Handler uiHandler;
        public String textbookName;

        public GetTextBooksByPageListFromServer(Context content, int start, int limit, String textbookName, Handler handler) {
            this.ctxContext = content;
            this.start = start;
            this.limit = limit;
            this.textbookName = textbookName;
            this.uiHandler = handler;
        }

        public void run() {
            try {

                String returnMessage;
                JSONObject knowledgeRecord;
                JSONArray goodExamCondition;
                Message sendmsg;
                NetConnectService service = new NetConnectService();
                // parentId, notInIds and carType come from the starting intent and are sent with
                // every page. keywordsName is added only when the search text is non-empty.
                service.setEntityParams("parentId", parentId);

                if (textbookName != null&&!"".equals(textbookName)) {
                    service.setEntityParams("keywordsName", textbookName);
                }
                service.setEntityParams("notInIds",notInIds);
                service.setEntityParams("carType",carType);
                service.setEntityParams("start", String.valueOf(start));
                service.setEntityParams("limit", String.valueOf(limit));
                service.setSid(SystemConstant.person.emergencySid);
                service.connect(SystemConstant.KEY_WORDS_PARENT);
                service.parse();
                returnMessage = service.getString();
                // When the body is null, code -2 is sent so the progress dialog and the pull
                // indicators are cleared.
                if (returnMessage == null) {
                    sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "请检查网络是否连通";
                    uiHandler.sendMessage(sendmsg);
                    return;
                }
                // A null object and an empty list both end with the completion message under code
                // -2. That stops the pull indicators without changing the list.
                try {
                    knowledgeRecord = service.getJSONObject();
                    if (knowledgeRecord != null) {
                        goodExamCondition = knowledgeRecord.getJSONArray("list");
                    } else {
                        sendmsg = Message.obtain();
                        sendmsg.what = -2;
                        sendmsg.obj = "加载完成";
                        uiHandler.sendMessage(sendmsg);
                        return;
                    }
                } catch (Exception e) {
                    // If the body cannot be read as an object holding a list array, the raw body
                    // text itself is toasted.
                    sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = returnMessage;
                    uiHandler.sendMessage(sendmsg);
                    return;
                }
                // Only a non-empty list produces code 2. The whole object is passed along, and the
                // handler reads list from it again.
                if (goodExamCondition != null && goodExamCondition.length() > 0) {

                    sendmsg = Message.obtain();
                    sendmsg.what = 2;
                    sendmsg.obj = knowledgeRecord;
                    uiHandler.sendMessage(sendmsg);
                } else {
                    sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "加载完成";
                    uiHandler.sendMessage(sendmsg);
                    return;

                }

            } catch (Exception e) {
                e.printStackTrace();
                Message sendmsg = Message.obtain();
                sendmsg.what = -2;
                sendmsg.obj = "请检查网络是否连通";
                uiHandler.sendMessage(sendmsg);
            }
        }

    }

    /**
     * Leaves without setting a result, so the caller receives no rows.
     */
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    /**
     * The header checkbox ticks or clears every loaded row at once, then redraws the list so each
     * row's box matches.
     */
    protected void setListener() {
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                for (int i = 0; i < beans.size(); i++) {
                    beans.get(i).setChecked(b);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }




    @Override
    public void onRefresh() {
        // The label shows the time of the previous refresh. The current time is stored only
        // afterwards, for the next pull.
        xlistview_studymaterials.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        start = 0;
        beans = new ArrayList<GJZBean.ListBean>();
        adapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Rows from the next page are appended by the handler, since the offset continues past the
     * rows already held.
     */
    @Override
    public void onLoadMore() {
        if (istrue) {
            start = 0;
            beans = new ArrayList<GJZBean.ListBean>();
            getData();
        } else {
            // The offset is set to the number of rows already loaded. For example, after pages
            // of 20 and 20, the next request starts at 40.
            start = beans.size();
            getData();
        }

    }
}
