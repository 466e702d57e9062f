/*
 * Loads check items for the ids passed in the launching intent from a remote proxy on a background
 * thread, shows them as a list, and hands a chosen result back to the calling activity. onCreate
 * reads the work unit and id extras, builds the main-thread handler, and only then starts the
 * worker, which posts exactly one message: what 2 with the parsed JSON, or -2 with a text to
 * toast. Each row's query button opens GetProblemPoint4AqjdActivity for a result, and that result
 * string is relayed unchanged as this activity's own result. The title bar's confirm action
 * instead collects selected tree nodes, asks for confirmation, and returns them as a JSON list.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.CheckItemForProblemPoint4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class CheckItemPointList4AqjdActivity extends AppCompatActivity {
    private Context mContext;
    private RecyclerView recyclerView;
    private String checkItemIds;
    /**
     * Request code for the problem point query; onActivityResult acts only when both this code and
     * RESULT_OK match.
     */
    private final int QueryProblemPointInforCode = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext = this;
        // The workUnit extra arrives as JSON and is parsed with Gson; its getType3 value is later
        // sent as departmentId, so the row query button relies on it being present.
        workUnit4Aqjd = new Gson().fromJson(getIntent().getStringExtra("workUnit"), WorkUnit4Aqjd.class);
        checkItemIds = getIntent().getStringExtra("checkItemIds");
        // A Handler built without a Looper argument binds to the looper of the creating thread,
        // here the main thread, so handleMessage may touch views and show toasts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 2 carries a JSONObject; every other code, such as -2 from the worker,
                // carries a String that is toasted directly.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // When the response has no "success" key nothing is shown and the list
                        // stays empty.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // "result" holds a JSON array encoded as a string, so it is parsed
                                // again, and each element is passed back to Gson as text.
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    CheckItemForProblemPoint4Aqjd checkItemForProblemPoint4AqjdName = new Gson().fromJson(jsonArray.getString(index), CheckItemForProblemPoint4Aqjd.class);
                                    // itemList is not cleared first, so every successful response
                                    // appends to whatever entries are already there.
                                    itemList.add(checkItemForProblemPoint4AqjdName);
                                }
                                // A fresh layout manager and adapter are set on each success; the
                                // adapter keeps a reference to itemList itself, not a copy.
                                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                CheckItemListAdapter checkItemListAdapter = new CheckItemListAdapter(itemList);
                                recyclerView.setAdapter(checkItemListAdapter);
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before any message is handled, because the handler uses recyclerView;
        // messages are queued and handled after onCreate returns, so this order holds.
        initTopTitle();
        initView();
        initData();
    }

    private Handler handler;
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.check_item_content));
        topTitle.setRightText(getString(R.string.sure));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择检查项目及内容
                selectedCheckItemForProblemPoint4AqjdList = new ArrayList<CheckItemForProblemPoint4Aqjd>();
                selectedCheckItemForProblemPointName = "";
                findSelectedCheckItemForProblemPoint(nodes);
                // 弹出窗口确认是否继续
                if (selectedCheckItemForProblemPoint4AqjdList.size() > 0) {
                    // Each collected name is followed by a comma, so the last character is
                    // dropped; for example "A,B," becomes "A,B". The size check guarantees at
                    // least one name, and so a non-empty string.
                    selectedCheckItemForProblemPointName = selectedCheckItemForProblemPointName.substring(0, selectedCheckItemForProblemPointName.length() - 1);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("检查项目及内容:" + selectedCheckItemForProblemPointName)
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
                                    Intent intent = new Intent();
                                    // The caller receives the selected items as a Gson JSON array
                                    // under the "result" key.
                                    intent.putExtra("result", new Gson().toJson(selectedCheckItemForProblemPoint4AqjdList));
                                    CheckItemPointList4AqjdActivity.this.setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Filled by findSelectedCheckItemForProblemPoint on each confirm tap and read later by the
     * dialog's confirm listener.
     */
    ArrayList<CheckItemForProblemPoint4Aqjd> selectedCheckItemForProblemPoint4AqjdList;
    String selectedCheckItemForProblemPointName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 查询获得问题点信息结果
        if (resultCode == RESULT_OK && requestCode == QueryProblemPointInforCode) {
            try {
                // The query activity's result string is passed on as is; if data is null, the
                // exception is swallowed and this activity stays open.
                String result = data.getStringExtra("result");
                Intent intent = new Intent();
                intent.putExtra("result", result);
                CheckItemPointList4AqjdActivity.this.setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Walks the tree depth first, parents before children. Each node's content must be a
     * CheckItemForProblemPoint4Aqjd, or the cast throws. The contains check, which uses equals,
     * keeps an item reached twice from being added or named twice.
     */
    private void findSelectedCheckItemForProblemPoint(List<TreeNode> node) {
        for (int index = 0; index < node.size(); index++) {
            TreeNode treeNode = node.get(index);
            CheckItemForProblemPoint4Aqjd checkItemForProblemPoint4AqjdName = (CheckItemForProblemPoint4Aqjd) treeNode.getContent();
            if (checkItemForProblemPoint4AqjdName.isSelected && !selectedCheckItemForProblemPoint4AqjdList.contains(checkItemForProblemPoint4AqjdName)) {
                selectedCheckItemForProblemPoint4AqjdList.add(checkItemForProblemPoint4AqjdName);
                selectedCheckItemForProblemPointName += checkItemForProblemPoint4AqjdName.getName() + ",";
            }
            // Recursing into the children of every non-leaf node collects selected items at any
            // depth, whether or not the parent is selected.
            if (!treeNode.isLeaf()) {
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedCheckItemForProblemPoint(childenList);
            }
        }
    }

    private void initData() {
        // Mode 0 is sent to the server as the "node" request parameter.
        new GetCheckItemForProblemPointForMobileThread(handler, 0).start();
    }

    private Handler handlerChildren;

    /**
     * Runs the blocking HTTP call off the main thread and reports back only through the given
     * handler, with exactly one message per run.
     */
    class GetCheckItemForProblemPointForMobileThread extends Thread {
        private Handler mHandler;
        private int node;

        public GetCheckItemForProblemPointForMobileThread(Handler mHandler, int mode) {
            this.mHandler = mHandler;
            this.node = mode;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            // methodCode selects the remote operation; checkItemIds is forwarded exactly as it
            // came from the intent, including null if the extra was missing.
            stringMap.put("methodCode", "getCheckItemListByIds");
            stringMap.put("node", node);
            stringMap.put("checkItemIds", checkItemIds);

            // The request is an outer envelope whose "sql" entry holds the nested parameter map;
            // "where" and "order" are sent as empty strings.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result from the connection utility is reported as code -2 with a fixed
            // message, not as an exception.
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

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
    }

    private ArrayList<CheckItemForProblemPoint4Aqjd> itemList = new ArrayList<CheckItemForProblemPoint4Aqjd>();
    List<TreeNode> nodes = new ArrayList<>();
    WorkUnit4Aqjd workUnit4Aqjd;

    /**
     * Renders one row per check item, and each row opens the problem point query for that item's
     * id.
     */
    class CheckItemListAdapter extends RecyclerView.Adapter {
        private ArrayList<CheckItemForProblemPoint4Aqjd> list;

        public CheckItemListAdapter(ArrayList<CheckItemForProblemPoint4Aqjd> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with a null parent, so layout params from the XML root are not
            // applied; explicit params are set below to fill the width and wrap the height.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycleivew_item_check_point_aqjd, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            RecyclerView.ViewHolder holder = new PersonViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PersonViewHolder personViewHolder = (PersonViewHolder) holder;
            // Holders are recycled, so the arrow's rotation and image are reset on every bind.
            personViewHolder.ivArrow.setRotation(0);
            personViewHolder.ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp);
            personViewHolder.tvName.setText(list.get(position).getName());
            // The click listener is replaced on each bind and captures this bind's position, which
            // indexes into list when clicked.
            personViewHolder.ibQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GetProblemPoint4AqjdActivity.class);
                    // The id is sent as a string, and departmentId comes from the work unit parsed
                    // in onCreate.
                    intent.putExtra("checkItemId", String.valueOf(list.get(position).getId()));
                    intent.putExtra("departmentId", workUnit4Aqjd.getType3());
                    startActivityForResult(intent, QueryProblemPointInforCode);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class PersonViewHolder extends RecyclerView.ViewHolder {
            public int position;
            private ImageView ivArrow;
            private TextView tvName;
            private ImageButton ibQuery;

            public PersonViewHolder(View rootView) {
                super(rootView);
                this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
                this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
                this.ibQuery = (ImageButton) rootView.findViewById(R.id.ib_query);
            }

            public ImageView getIvArrow() {
                return ivArrow;
            }

            public TextView getTvName() {
                return tvName;
            }

            public ImageButton getIbvQuery() {
                return ibQuery;
            }
        }
    }

    private TreeNode clickNode;

    private TreeViewAdapter adapter;

    private TreeNode clickNodeRecord;
}
