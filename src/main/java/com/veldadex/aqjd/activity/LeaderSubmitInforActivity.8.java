package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.SubmitLine4Aqjd;
import com.veldadex.aqjd.Element.SubmitPlace4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnTouchListener {
    private String checkPersonIdCards,riskIds,checkItemIds, safetyPerilLibIds,
            problemLibIds,safetyRiskLibIds,idCard,personName,allName;
    String uuid;
    String exp;

    private Context mContext;
    private Handler handler;
    private int type;

    private RadioButton rb_yes;
    private RadioButton rb_no;
    private EditText et_problem_point;
    private EditText et_problem_subitem;


    private TextView tv_problem_point;
    private TextView tv_work_procedure;
    private TextView tv_key_point;

    private ArrayList<SubmitLine4Aqjd> submitLine4AqjdList;//线路检查的检查地址列表
    private ArrayList<SubmitPlace4Aqjd> submitPlace4AqjdList;//非线路检查的检查地址列表
    private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList;
    CheckInfo4Aqjd checkInfo4Aqjd ;

    private int index=0;
    long total;
    JSONArray jsonArrayRiskLib;

    //根据选择设置RadioGroup的处理
    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId==R.id.rb_yes){
                et_problem_point.setEnabled(true);
                tv_problem_point.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                tv_work_procedure.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                tv_key_point.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                et_problem_subitem.setEnabled(false);//问题子项设置为false
            }else if (checkedId==R.id.rb_no){
                et_problem_point.setEnabled(false);
                tv_problem_point.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                tv_work_procedure.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                tv_key_point.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                et_problem_subitem.setEnabled(true);
                clearContent();//清空之前存入的条目
            }
        }
    }

    class GetProblemBaseRiskConsequenceList extends Thread{
        private Handler mHandler;
        private int problemBaseId;
        private String methodCode;
        private int code;

        public GetProblemBaseRiskConsequenceList(Handler handler,int problemId,String methodCode,int code) {
            this.mHandler=handler;
            this.problemBaseId=problemId;
            this.methodCode=methodCode;
            this.code=code;
        }

        @Override
        public void run() {
            super.run();
            String path= "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();

            stringMap.put("methodCode",methodCode);
            stringMap.put("problemBaseId",problemBaseId);
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject= connectionUtils.getJsonObjectResult();
            if (null!=jsonObject){
                Message message=Message.obtain();
                message.what=code;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message=Message.obtain();//发送信息表示服务器忙
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    class SubmitCheckInfoThread extends Thread{
        private Handler mHandler;
        private CheckInfo4Aqjd checkInfo4Aqjd;
        private int isSubmit;

        public SubmitCheckInfoThread(Handler handler,CheckInfo4Aqjd checkInfo4Aqjd,int isSubmit) {
            this.mHandler=handler;
            this.checkInfo4Aqjd=checkInfo4Aqjd;
            this.isSubmit=isSubmit;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();

            stringMap.put("methodCode","addCheckInfoAndProblem");
            stringMap.put("checkInfoJson",new Gson().toJson(checkInfo4Aqjd));
            if (checkProblem4AqjdList!=null&&checkProblem4AqjdList.size()>0){
                stringMap.put("checkProblemsJson",new Gson().toJson(checkProblem4AqjdList));
            }

            stringMap.put("checkPersonIdCards",checkPersonIdCards);

            stringMap.put("riskIds",riskIds);
            stringMap.put("checkItemIds",checkItemIds);
            if (checkInfo4Aqjd.getCheckAddressType()==1){
                stringMap.put("checkAddressArray",new Gson().toJson(submitPlace4AqjdList));
            }else{
                stringMap.put("checkAddressArray",new Gson().toJson(submitLine4AqjdList));
            }

            stringMap.put("safetyPerilLibIds",safetyPerilLibIds);
            stringMap.put("safetyRiskLibIds",safetyRiskLibIds);
            if (jsonArrayRiskLib!=null&&jsonArrayRiskLib.length()>0){
                stringMap.put("safetyRiskLibArray",jsonArrayRiskLib.toString());
            }
            stringMap.put("problemLibIds",problemLibIds);
            stringMap.put("idCard",idCard);
            stringMap.put("personName",personName);
            stringMap.put("allName",allName);
            stringMap.put("type",type);
            stringMap.put("isSubmit",String.valueOf(isSubmit));
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject= connectionUtils.getJsonObjectResult();
            if (null!=jsonObject){
                Message message=Message.obtain();
                message.what=4;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message=Message.obtain();//发送信息表示服务器忙
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    class UploadFileThread extends Thread{

        private String fileSlice,uuid,exp;
        private int sort;
        private long total;

        private Handler mHandler;

        public UploadFileThread( Handler handler,String fileSlice, String uuid, String exp, int sort, long total) {
            mHandler=handler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp = exp;
            this.sort = sort;
            this.total = total;
        }

        @Override
        public void run() {
            super.run();

            String path="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","uploadAttachment");
            stringMap.put("fileSlice",fileSlice);
            stringMap.put("uuid",uuid);
            stringMap.put("exp",exp);
            stringMap.put("sort",String.valueOf(sort+1));//分片序号从1开始
            stringMap.put("total",String.valueOf(total));
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");


            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject= connectionUtils.getJsonObjectResult();
            if(null!=jsonObject){
                index++;
                Message message=Message.obtain();
                message.what=5;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message=Message.obtain();
                message.what=5;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }

        }
    }

    class GetCurrentDateThread extends Thread{
        private Handler mHandler;

        public GetCurrentDateThread( Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            String path= "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","getCurrentDate");
            stringMap.put("format","yyyy-MM-dd");
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");


            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject= connectionUtils.getJsonObjectResult();
            if(null!=jsonObject){
                Message message=Message.obtain();
                message.what=6;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }

        }
    }
}
