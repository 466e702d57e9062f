/*
 * Connects this module to the shared LoginActivity by giving it the login address, the screen to
 * open afterwards, and how the result is stored.
 */
package com.veldadex.aqjd.activity;

import com.google.gson.Gson;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.zgjc.activity.LoginActivity;

import java.util.HashMap;

/**
 * 登录（同 com.veldadex.zgjc.activity.LoginActivity）：人员信息存入 SystemConstant4Aqjd.person_map，进入 Main4AqjdActivity
 */
public class Login4AqjdActivity extends LoginActivity {

    @Override
    protected void saveLogin(String result) {
        // Cleared first so keys from an earlier login do not survive; Gson fills a raw HashMap
        // with String keys, and JSON numbers become Double values.
        SystemConstant4Aqjd.person_map.clear();
        SystemConstant4Aqjd.person_map.putAll(new Gson().fromJson(result, HashMap.class));
    }

    @Override
    protected Class<?> mainActivity() {
        return Main4AqjdActivity.class;
    }

    @Override
    protected String loginPath() {
        return SystemConstant4Aqjd.servePath + SystemConstant4Aqjd.userLogin;
    }
}
