package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.SubmitLine;
import com.veldadex.zgjc.Element.SubmitPlace;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener{

    private RadioButton rb_yes;
    private RadioButton rb_no;
    private EditText et_problem_point;
    private TextView tv_problem_point;
    private TextView tv_key_point;
    private TextView tv_work_procedure;
    private EditText et_problem_subitem;

    private String personName;
    private String idCard;
    private String allName;
    private int type;
    private ArrayList<SubmitLine> submitLineList;
    private ArrayList<SubmitPlace> submitPlaceList;
    private String safetyPerilLibIds;
    private String safetyRiskLibIds;
    private String checkPersonIdCards;
    private String checkItemIds;

    private String riskIds;
    private String problemLibIds;
    JSONArray jsonArrayRiskLib;
    private ArrayList<CheckProblem> checkProblemList;
    CheckInfo checkInfo;
    private Handler handler;
    private Context mContext;
    long total;
    String uuid;
    String exp;
    private int index;



    /**
     * 单选按钮选择监听
     */
    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(checkedId == R.id.rb_yes){
                et_problem_point.setEnabled(true);
                tv_problem_point.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                tv_work_procedure.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                tv_key_point.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                et_problem_subitem.setEnabled(false);
            }
            if(checkedId == R.id.rb_no){
                et_problem_point.setEnabled(false);
                tv_problem_point.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                tv_work_procedure.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                tv_key_point.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                et_problem_subitem.setEnabled(true);
                clearContent();
            }
        }
    }


    class GetProblemBaseRiskConsequenceList extends Thread{
        private int problemBaseId;
        private String methodCode;
        private Handler mHandler;
        private int code;
        public GetProblemBaseRiskConsequenceList(Handler handler,int problemBaseId,String methodCode,int code){
            mHandler=handler;
            this.problemBaseId=problemBaseId;
            this.methodCode=methodCode;
            this.code=code;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode",methodCode);
            stringMap.put("problemBaseId",problemBaseId);
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"LOGIN_USER\",\"LOGIN_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                Message message=Message.obtain();
                message.what=code;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message=Message.obtain();
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }



    /**
     * 提交检查信息
     */
    class SubmitCheckInfoThread extends Thread{
        private CheckInfo checkInfo;
        private int isSubmit;
        private Handler mHandler;
        public SubmitCheckInfoThread(Handler handler, CheckInfo checkInfo,int isSubmit){
            mHandler=handler;
            this.checkInfo=checkInfo;
            this.isSubmit=isSubmit;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","addCheckInfoAndProblem");
            checkInfo.setPerilReviewNumber(0);
            checkInfo.setRiskReviewNumber(0);
            checkInfo.setProblemReviewNumber(0);
            String checkInfoJson=new Gson().toJson(checkInfo);
            stringMap.put("checkInfoJson",checkInfoJson);
            if (checkProblemList!=null&&checkProblemList.size()>0){
                String checkProblemsJson=new Gson().toJson(checkProblemList);
                stringMap.put("checkProblemsJson",checkProblemsJson);
            }
            stringMap.put("checkPersonIdCards",checkPersonIdCards);
            stringMap.put("riskIds",riskIds);
            stringMap.put("checkItemIds",checkItemIds);
            if(checkInfo.getCheckAddressType()==1){
                String checkAddressArrayJson=new Gson().toJson(submitPlaceList);
                stringMap.put("checkAddressArray",checkAddressArrayJson);
            }else {
                String checkAddressArrayJson=new Gson().toJson(submitLineList);
                stringMap.put("checkAddressArray",checkAddressArrayJson);
            }
            stringMap.put("safetyPerilLibIds",safetyPerilLibIds);
            stringMap.put("safetyRiskLibIds",safetyRiskLibIds);
            if (jsonArrayRiskLib!=null&&jsonArrayRiskLib.length()>0){
                String riskLibInfoJson=jsonArrayRiskLib.toString();
                stringMap.put("safetyRiskLibArray",riskLibInfoJson);
            }
            stringMap.put("problemLibIds",problemLibIds);
            stringMap.put("idCard",idCard);
            stringMap.put("personName",personName);
            stringMap.put("allName",allName);
            stringMap.put("type",type);
            stringMap.put("isSubmit", String.valueOf(isSubmit));
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"LOGIN_USER\",\"LOGIN_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                Message message=Message.obtain();
                message.what=4;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message=Message.obtain();
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }


    /**
     * 上传附件分片
     */
    class UploadFileThread extends Thread{
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;
        private Handler mHandler;
        public UploadFileThread(Handler handler,String fileSlice,String uuid,String exp,int sort,long total){
            mHandler=handler;
            this.fileSlice=fileSlice;
            this.uuid=uuid;
            this.exp=exp;
            this.sort=sort;
            this.total=total;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","uploadAttachment");
            stringMap.put("fileSlice",fileSlice);
            stringMap.put("uuid",uuid);
            stringMap.put("exp",exp);
            stringMap.put("sort",String.valueOf(sort+1));
            stringMap.put("total",String.valueOf(total));
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"LOGIN_USER\",\"LOGIN_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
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


    /**
     * 获取服务器当前日期
     */
    class GetCurrentDateThread extends Thread{
        private Handler mHandler;
        public GetCurrentDateThread(Handler handler){
            mHandler=handler;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","getCurrentDate");
            stringMap.put("format","yyyy-MM-dd");
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"LOGIN_USER\",\"LOGIN_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                Message message=Message.obtain();
                message.what=6;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }
}
