/*
 * Lets a leader approve or reject a supervise notification that arrives as JSON in the launching
 * intent, then posts the decision to a server. onCreate builds a main-thread Handler and then sets
 * up the title bar, views, the two-item result spinner and the listeners. The submit button
 * requires an opinion for a rejection, asks for confirmation, then starts a worker thread and a
 * progress dialog. The thread sends the spinner choice, the opinion and the user fields copied
 * from SystemConstant4Aqjd.person_map, and reports back through the Handler: what=2 carries a JSON
 * reply and -2 means no reply. A successful reply closes the screen with RESULT_OK, and the search
 * icon opens DictList4AqjdActivity, whose chosen entry fills the opinion box.
 */
package com.veldadex.aqjd.activity;

import android.app.Activity;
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
import com.veldadex.aqjd.Element.ApproveDict4Aqjd;
import com.veldadex.aqjd.Element.SuperviseNotification4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SuperviseNotificationLeaderApprove4AqjdActivity extends AppCompatActivity {
    /**
     * bt_problem_cancel is the button that submits the decision; bt_problem_close only finishes
     * the activity.
     */
    private Button bt_problem_cancel, bt_problem_close;
    private ImageView mIv_search;
    private Spinner sp_problem_cancel_way;
    private ArrayAdapter<String> superviseNotificationCancelWayAdapter;
    /**
     * Holds the spinner labels in a fixed order, so a position maps to a decision: 0 is pass and 1
     * is reject.
     */
    private List<String> superviseNotificationCancelWayList;
    private EditText et_problem_opinion;
    //上下文
    private Context mContext;
    //接收上级传过来的SuperviseNotification4Aqjd对象
    private SuperviseNotification4Aqjd superviseNotification4Aqjd;
    //审批意见数据字典对象
    private ApproveDict4Aqjd approveDict4Aqjd;
    /**
     * Created on the main thread in onCreate, so messages posted by the worker thread are handled
     * where views and toasts may be touched.
     */
    private Handler handler;
    //进度条对话框
    private CustomProgressDialog progressDialog  = null;
    //数据字典选择后传值，此处定义请求码
    private int QueryOWTLB1Code = 1;
    /**
     * These four are filled from person_map on each submit tap, before the worker thread starts,
     * and the thread reads them when it builds the request.
     */
    private String idCard;
    private String personName;
    private String allName;
    private String departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_supervise_notification_leader_approve_aqjd);
        //获取上级传过来的SuperviseNotification4Aqjd对象
        superviseNotification4Aqjd=new Gson().fromJson(getIntent().getStringExtra("superviseNotification4Aqjd"),SuperviseNotification4Aqjd.class);
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The progress dialog is dismissed before the switch, so it closes whether the
                // reply succeeded, failed or never came.
                stopProgressDialog();
                switch (msg.what){
                    // what=2 always carries a JSONObject. If the reply has no "success" key,
                    // nothing is shown and the screen stays open.
                    case 2:
                        try{
                            JSONObject jsonObject=(JSONObject) msg.obj;
                            boolean hasSuccess=jsonObject.has("success");
                            if(hasSuccess==true){
                                boolean successMessage=jsonObject.getBoolean("success");
                                if (successMessage==true){
                                    // getString throws if "msg" is missing. The catch below then
                                    // swallows it, so the screen neither toasts nor finishes even
                                    // though the server reported success.
                                    String result=jsonObject.getString("msg");
                                    Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent();
                                    // The empty intent carries no extras; the launching screen
                                    // only learns the outcome from RESULT_OK.
                                    setResult(Activity.RESULT_OK,intent);
                                    finish();
                                }else{
                                    // optString yields "" when "msg" is absent, so a failure reply
                                    // without a message shows an empty toast instead of throwing.
                                    String returnMsg=jsonObject.optString("msg");
                                    Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // This branch relies on every message other than what=2 carrying a String
                        // in obj, as the -2 busy message does.
                        Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Order matters: getData sets the adapter on the spinner and setListener binds the
        // buttons, and both use views looked up in initView.
        initTopTitle();
        initView();
        getData();
        setListener();
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
         sp_problem_cancel_way=(Spinner) findViewById(R.id.sp_problem_cancel_way);
         et_problem_opinion= (EditText) findViewById(R.id.et_problem_opinion);
         bt_problem_cancel=(Button) findViewById(R.id.bt_problem_cancel);
         bt_problem_close=(Button) findViewById(R.id.bt_problem_close);
        //数据字典搜索按钮
        mIv_search= (ImageView) findViewById(R.id.iv_search);
        mIv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到数据字典列表
                Intent intent=new Intent(mContext,DictList4AqjdActivity.class);
                // Sends the label of the current choice ("通过" or "驳回") as "audit". Request code 1
                // is what onActivityResult checks for on return.
                intent.putExtra("audit",sp_problem_cancel_way.getSelectedItem().toString());
                startActivityForResult(intent,QueryOWTLB1Code);
            }
        });

    }
    /**
     * 设置监听
     */
    private void setListener() {
        //提交
        bt_problem_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are read on every tap, so the request uses whatever person_map holds
                // at submit time.
                idCard =  SystemConstant4Aqjd.person_map.get("idCard").toString();
                personName = SystemConstant4Aqjd.person_map.get("personName").toString();
                allName = SystemConstant4Aqjd.person_map.get("allName").toString();
                departmentId = SystemConstant4Aqjd.person_map.get("departmentId").toString();
                // Position 1 is "驳回". A rejection with a blank opinion is stopped here, but an
                // approval may go through with no opinion.
                if(sp_problem_cancel_way.getSelectedItemPosition()==1 && TextUtils.isEmpty(et_problem_opinion.getText())){
                    Toast.makeText(mContext,"请输入驳回意见",Toast.LENGTH_SHORT).show();
                    et_problem_opinion.requestFocus();
                }else{
                    //弹出询问框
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
                                    // The thread is started before the progress dialog is shown.
                                    // This is harmless because its reply runs on the main thread
                                    // only after this callback returns, so the dialog is always
                                    // shown before stopProgressDialog dismisses it.
                                    sDialog.dismissWithAnimation();
                                    new SubmitSuperviseNotificationCancelThread(handler).start();
                                    startProgressDialog();
                                }
                            }).show();
                }
            }
        });
        //关闭页面
        bt_problem_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * 开始显示应对提示对话框
     */
    private void startProgressDialog(){
        // The dialog is created lazily and set back to null in stopProgressDialog, so each
        // submission builds a fresh one.
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 结束显示应对提示对话框
     */
    private void stopProgressDialog(){
        // The null check makes a second stop call a no-op.
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 初始化顶部按钮
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle=new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        // The back action finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        topTitle.setMiddleTitleText(getString(R.string.supervise_notification)+"领导审批");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * 初始化数据函数，主要用于数据初始化
     */
    private void getData() {
        //初始化审批结果的数据源
        superviseNotificationCancelWayList=new ArrayList<String>();
        // The insertion order fixes the positions that the rejection check and the submitted
        // result depend on: "通过" is 0 and "驳回" is 1.
        superviseNotificationCancelWayList.add("通过");
        superviseNotificationCancelWayList.add("驳回");
        //BaseAdapter是最基本的数据显示适配器，元素是字符串，所以用ArrayAdapter
        superviseNotificationCancelWayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,superviseNotificationCancelWayList);
        superviseNotificationCancelWayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_problem_cancel_way.setAdapter(superviseNotificationCancelWayAdapter);
    }
    /**
     * 获取不同场景返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         *resultCode是DictList4AqjdActivity中返回数据传递的标志位，requestCode是startActivityForResult的第二个参数
         */
        if(resultCode== Activity.RESULT_OK && requestCode==QueryOWTLB1Code){
            String result=data.getStringExtra("result");
            approveDict4Aqjd=new Gson().fromJson(result,ApproveDict4Aqjd.class);
            //显示被选定的数据字典
            et_problem_opinion.setText(approveDict4Aqjd.getDescription());
        }
    }

    /**
     * 提交网络端线程
     */
    class SubmitSuperviseNotificationCancelThread extends Thread{
        /**
         * The thread posts only to the Handler given here, not to the activity field directly.
         */
        private Handler mHandler;
        public SubmitSuperviseNotificationCancelThread(Handler handler){
            this.mHandler=handler;
        }

        @Override
        public void run() {
            super.run();
            /*
            * 设置要访问的服务器的URL，端口号，servlet的name
            * */
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            // stringMap becomes the "sql" entry holding the method code and the decision fields.
            // paramsMap wraps it with the service code, login and empty where/order values before
            // HttpUrlConnectionUtils sends it.
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object>stringMap=new HashMap<>();
            // "approvalSuperviseNotification" selects the approval operation on the server.
            stringMap.put("methodCode", "approvalSuperviseNotification");
            stringMap.put("superviseNotificationId", superviseNotification4Aqjd.getId());
            // Position plus one gives the server code: pass sends "1" and reject sends "2".
            stringMap.put("result", String.valueOf(sp_problem_cancel_way.getSelectedItemPosition()+1));
            stringMap.put("opinion", et_problem_opinion.getText().toString());
            stringMap.put("idCard", idCard);
            stringMap.put("personName", personName);
            stringMap.put("allName", allName);
            stringMap.put("departmentId", departmentId);
            //登录服务器用的参数
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USER\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            // connect runs the request on this thread. getJsonObjectResult then yields the parsed
            // reply, and a null result takes the busy branch below.
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                //如果不为空则执行
                Message message=Message.obtain();
                // what=2 matches the handler case that parses the JSON reply.
                message.what=2;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else{
                //如果返回数据为空
                Message message=Message.obtain();
                // what=-2 falls to the handler's default branch, which toasts this String.
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
