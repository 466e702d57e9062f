/*
 * Lets a user approve or reject the closing of a supervision command that arrives as JSON, then
 * posts that decision to a remote service. onCreate parses the command, builds a main-thread
 * Handler, and then sets up the title bar, the views, the two-entry result spinner and the button
 * listeners. The search icon opens a dictionary screen, and its JSON result fills the opinion box.
 * Submitting asks for confirmation, then a worker thread sends the request and reports back
 * through the Handler: what 2 carries a JSON reply and -2 a text message. A reply whose success is
 * true returns RESULT_OK and finishes the screen.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.ApproveDict4Aqjd;
import com.veldadex.aqjd.Element.SuperviseCommand4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SuperviseCommandRegister4AqjdActivity extends AppCompatActivity {

    private Context mContext;
    /**
     * Request code that onActivityResult matches to recognise the dictionary screen's reply.
     */
    private int QueryOWTLB1Code = 1;

    private Spinner sp_problem_cancel_way;
    private EditText et_problem_opinion;
    private Button bt_problem_cancel;
    private Button bt_problem_close;
    private Handler handler;
    private CustomProgressDialog progressDialog = null; // 进度加载
    private List<String> superviseCommandCancelWayList;
    private ArrayAdapter<String> superviseCommandCancelWayAdapter;
    private ImageView mIv_search;//搜索图标
    private ApproveDict4Aqjd approveDict4Aqjd;
    private SuperviseCommand4Aqjd superviseCommand4Aqjd;
    private String idCard;
    private String personName;
    private String allName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this; // 设置上下文环境
        setContentView(R.layout.activity_supervise_notification_cancel_aqjd);
        // The submit thread reads this object's id, so the caller must pass the command as JSON
        // under this extra key.
        superviseCommand4Aqjd = new Gson().fromJson(getIntent().getStringExtra("superviseCommand4Aqjd"), SuperviseCommand4Aqjd.class);

        // With no Looper argument, the Handler binds to the looper of the thread running onCreate,
        // the main thread, so handleMessage may touch views and dialogs.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed before any branch, so every reply clears the progress dialog whatever
                // it contains.
                stopProgressDialog();
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;

                        // A reply without a "success" key shows nothing and leaves the screen
                        // open.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage == true) {
                                // getString throws if "msg" is missing, and the catch below
                                // swallows it, so such a reply neither shows a toast nor finishes
                                // the screen.
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // RESULT_OK tells the opening screen the command was closed; the
                                // intent carries no data.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // optString yields an empty string when "msg" is absent, so the
                                // failure path always shows a toast, possibly a blank one.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Any other code carries a String in obj; the worker sends -2 with a busy
                    // notice when no JSON came back.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // 初始化顶部标题栏
        initTopTitle();
        // 初始化元素布局组件
        initView();
        // 初始化下拉选择数据
        getData();
        // 设置监听器
        setListener();

    }

    /**
     * 初始化所有元素布局组件
     */
    private void initView() {
        // Position 0 is 通过 and position 1 is 驳回, in the order getData adds them.
        sp_problem_cancel_way = (Spinner) findViewById(R.id.sp_problem_cancel_way);//审核结果
        et_problem_opinion = (EditText) findViewById(R.id.et_problem_opinion);//驳回意见
        bt_problem_cancel = (Button) findViewById(R.id.bt_problem_cancel);//提交按钮
        bt_problem_close = (Button) findViewById(R.id.bt_problem_close);//关闭按钮
        //搜索图标点击打开意见字典
        mIv_search = (ImageView) findViewById(R.id.iv_search);
        mIv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DictList4AqjdActivity.class);
                // The adapter is set by getData before any click can happen, so a selected item
                // always exists; its label is sent under "audit".
                intent.putExtra("audit", sp_problem_cancel_way.getSelectedItem().toString());
                startActivityForResult(intent, QueryOWTLB1Code);
            }
        });
    }

    //返回监听器
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断是否成功获得数据
        if (resultCode == RESULT_OK) {

            // Only RESULT_OK replies reach this check, and super is called only in that case.
            if (requestCode == QueryOWTLB1Code) {
                //字典选择返回的结果
                approveDict4Aqjd = new Gson().fromJson(data.getStringExtra("result"), ApproveDict4Aqjd.class);
                // Overwrites whatever opinion the user had typed with the chosen entry's
                // description.
                et_problem_opinion.setText(approveDict4Aqjd.getDescription());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 注册所有监听组件
     */
    private void setListener() {
        // 提交销号
        bt_problem_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read again on every click. Each of these keys must exist in the shared person
                // map, since toString is called on its value.
                idCard = SystemConstant4Aqjd.person_map.get("idCard").toString();
                personName = SystemConstant4Aqjd.person_map.get("personName").toString();
                allName = SystemConstant4Aqjd.person_map.get("allName").toString();

                // Only a rejection needs an opinion; an approval may be submitted with an empty
                // box.
                if (sp_problem_cancel_way.getSelectedItemPosition() == 1 && TextUtils.isEmpty(et_problem_opinion.getText())) {
                    Toast.makeText(mContext, "请输入驳回意见", Toast.LENGTH_SHORT).show();
                    et_problem_opinion.requestFocus();
                } else {
                    SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(mContext, 3);
                    mSweetAlertDialog.setTitleText("温馨提示")
                            .setContentText("是否确定提交？")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Nothing is sent until the user confirms; cancelling only closes the
                            // dialog.
                            sDialog.dismissWithAnimation();
                            // 提交销号数据(开启多线程)
                            SubmitSuperviseCommandCancelThread submitThread = new SubmitSuperviseCommandCancelThread(handler);
                            // The worker's reply is queued to the main thread and handled only
                            // after this callback returns, so startProgressDialog always runs
                            // before stopProgressDialog.
                            submitThread.start();
                            // 显示进度条
                            startProgressDialog();
                        }
                    })
                            .show();
                }
            }
        });
        // 关闭销号页面
        bt_problem_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 开启加载进度条
     */
    private void startProgressDialog() {
        // Created lazily because stopProgressDialog sets the field to null, so each submission
        // builds a fresh dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 停止加载进度条
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * 初始化顶部标题栏
     */
    private void initTopTitle() {
        // 添加本地图片，文字，点击事件
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("监察指令书销号");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化下拉选择数据
     */
    private void getData() {
        // 初始化下拉选择数组
        superviseCommandCancelWayList = new ArrayList<String>();
        // The order matters: the worker sends the position plus one, so 通过 becomes "1" and 驳回
        // becomes "2".
        superviseCommandCancelWayList.add("通过");
        superviseCommandCancelWayList.add("驳回");
        // 设置下拉选择数组适配器
        superviseCommandCancelWayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, superviseCommandCancelWayList);
        // 设置下拉显示样式
        superviseCommandCancelWayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_problem_cancel_way.setAdapter(superviseCommandCancelWayAdapter);

    }

    /**
     * 监察指令书销号提交线程
     */
    class SubmitSuperviseCommandCancelThread extends Thread {

        /**
         * The activity's main-thread Handler, through which the outcome reaches the UI.
         */
        private Handler mHandler; // 消息传递

        public SubmitSuperviseCommandCancelThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            // Thread.run without a Runnable does nothing, so this call has no effect.
            super.run();
            // 发送请求的基本路径
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();

            // The command parameters are nested under the outer map's "sql" key.
            HashMap<String, Object> stringMap = new HashMap<String, Object>(); // sql集合
            stringMap.put("methodCode", "eliminationSuperviseCommand");
            stringMap.put("superviseCommandId", superviseCommand4Aqjd.getId());
            // 结果：1 通过，2 驳回
            stringMap.put("result", String.valueOf(sp_problem_cancel_way.getSelectedItemPosition() + 1));
            // The spinner and text box are read on this worker thread, after the user has
            // confirmed.
            stringMap.put("opinion", et_problem_opinion.getText().toString());
            // These three values were filled by the click handler before the thread started.
            stringMap.put("idCard",idCard);
            stringMap.put("personName",personName);
            stringMap.put("allName",allName);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            // 建立连接
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // The request runs on this worker thread, so the network wait never blocks the UI.
            connectionUtils.connect();
            // 获取返回的JSONObject对象
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result is reported as code -2 with a busy notice, which the main thread shows
            // as a toast while the screen stays open.
            if (jsonObject != null) {
                // 消息对象
                Message message = Message.obtain();
                // Code 2 selects the JSON branch of handleMessage.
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
