/*
 * Signs the user in and opens the main screen. A tap on the login button validates the fields and
 * starts LoginThread, which posts either the server JSON (what 1) or a busy text (what -1) to a
 * main-thread Handler. On success, saveLogin replaces the shared person data in SystemConstant,
 * and then mainActivity() is started and this screen finishes. loginPath, mainActivity and
 * saveLogin are protected hooks, so a subclass can change the endpoint, the target screen or how
 * the login is stored.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.bean.Person;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录：登录成功后把人员信息（idCard、personName、allName、departmentId、job、identity、
 * personPermission、type、type1~type3、viewType）存入 SystemConstant.person_map，进入主页面
 */
public class LoginActivity extends AppCompatActivity {
    private Context mContext;
    private EditText et_user_name;
    private EditText et_password;
    /**
     * Kept as a field so each LoginThread started from the click listener posts to the same
     * Handler.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        new TopTitleView(this).setMiddleTitleText("安全管理信息系统");
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_password = (EditText) findViewById(R.id.et_password);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.optBoolean("success")) {
                            // result must be a JSON object. If it is missing or of another type,
                            // getJSONObject throws, the catch prints it, and the user stays on
                            // this screen.
                            saveLogin(jsonObject.getJSONObject("result").toString());
                            startActivity(new Intent(mContext, mainActivity()));
                            finish();
                        } else {
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed but the password is not, so spaces in a password are
                // sent as typed.
                String userName = et_user_name.getText().toString().trim();
                String password = et_password.getText().toString();
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    Toast.makeText(mContext, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each tap starts its own request thread.
                new LoginThread(handler, userName, password).start();
            }
        });
    }

    /**
     * 保存登录人员信息：与其他界面读取人员信息的方式一致，数字按Gson解析为小数（如 type 为 "1.0"）
     */
    protected void saveLogin(String result) {
        // Cleared first so keys from a previous login do not survive alongside the new ones.
        SystemConstant.person_map.clear();
        SystemConstant.person_map.putAll(new Gson().fromJson(result, HashMap.class));
        // The same JSON is parsed again into a typed Person, so person_map and person describe the
        // same login.
        SystemConstant.person = new Gson().fromJson(result, Person.class);
    }

    protected Class<?> mainActivity() {
        return MainActivity.class;
    }

    protected String loginPath() {
        // The login URL is the base server path joined directly with the login endpoint.
        return SystemConstant.servePath + SystemConstant.userLogin;
    }

    /**
     * 登录线程
     */
    private class LoginThread extends Thread {
        private Handler mHandler;
        private String userName;
        private String password;

        public LoginThread(Handler handler, String userName, String password) {
            this.mHandler = handler;
            this.userName = userName;
            this.password = password;
        }

        @Override
        public void run() {
            super.run();
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userName", userName);
            paramsMap.put("password", password);
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(loginPath(), paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            Message message = Message.obtain();
            if (jsonObject != null) {
                message.what = 1;
                message.obj = jsonObject;
            } else {
                // A null result means no JSON came back. It is reported as -1 with a busy text.
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
            }
            mHandler.sendMessage(message);
        }
    }
}
