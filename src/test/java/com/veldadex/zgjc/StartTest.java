/*
 * Covers the module's entry path. A login reply fills the session and opens the home page, while a
 * refused login starts nothing. The home grid's items change with the session identity. On the
 * settings area, a version check that matches the installed build reports it is current, and
 * logout closes the home page. The session lives in SystemConstant and carries over between pages
 * within a test, so tests that need a known state set or clear it first.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.veldadex.zgjc.activity.LoginActivity;
import com.veldadex.zgjc.activity.MainActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.utils.SystemConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** The module's start: log in, the home grid follows the identity; the settings page checks the version and logs out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ZgjcTestSupport {

    @Test
    public void loginFillsSessionAndOpensMain() throws Exception {
        // Clearing the session first means the idCard read later can only have come from this
        // login.
        SystemConstant.person_map.clear();
        // Login is matched by its full path rather than a method name; the reply holds the
        // person's fields, numeric ones such as type and viewType among them.
        server.reply("/WBAPPGLXT/android/userLogin.do", ok("{\"idCard\":\"110101199001010022\",\"personName\":\"李工\","
                + "\"identity\":\"工人\",\"departmentId\":\"D7\",\"type\":0,\"viewType\":2,\"type3\":\"T3\"}"));
        final LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_user_name)).setText("ligong");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");
        activity.findViewById(R.id.btn_login).performClick();
        // The click's effect is not immediate, so the test polls until the login page finishes
        // instead of asserting right after the click.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The first recorded login request must carry the typed user name and password as
        // parameters.
        StandInServer.Request request = server.requests("/WBAPPGLXT/android/userLogin.do").get(0);
        assertEquals("ligong", request.param("userName"));
        assertEquals("secret", request.param("password"));
        assertEquals("110101199001010022", SystemConstant.person_map.get("idCard"));
        assertEquals("李工", SystemConstant.person.personName);
        // the screens read numeric session fields through SystemConstant.stringToInt
        assertEquals(2, SystemConstant.stringToInt(SystemConstant.person_map.get("viewType").toString()));
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void failedLoginStaysOnLogin() throws Exception {
        SystemConstant.person_map.clear();
        // The server refuses with a message that the page is expected to show as a toast.
        server.reply("/WBAPPGLXT/android/userLogin.do", refused("用户名或密码错误"));
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_user_name)).setText("ligong");
        ((EditText) activity.findViewById(R.id.et_password)).setText("bad");
        activity.findViewById(R.id.btn_login).performClick();
        // The returned request is unused; the test only needs the login request to have been made
        // before it waits for the toast.
        request("/WBAPPGLXT/android/userLogin.do");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "用户名或密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused login must start no page and must leave idCard unset in the cleared session.
        assertNull(nextStarted(activity));
        assertNull(SystemConstant.person_map.get("idCard"));
    }

    @Test
    public void homeGridFollowsIdentity() throws Exception {
        // The first home page uses the session as the test support leaves it; it is expected to
        // show the input item and the system title.
        MainActivity cadre = start(MainActivity.class);
        waitForText(cadre.getWindow().getDecorView(), "检查信息录入");
        assertNotNull(findText(cadre.getWindow().getDecorView(), "安全管理信息系统"));

        // Switching to the worker identity and starting a fresh page swaps the grid: the worker
        // item appears and the input item is gone.
        SystemConstant.person_map.put("identity", "工人");
        MainActivity employee = start(MainActivity.class);
        waitForText(employee.getWindow().getDecorView(), "一般安全问题");
        assertNull(findText(employee.getWindow().getDecorView(), "检查信息录入"));
    }

    @Test
    public void versionCheckSaysLatest() throws Exception {
        MainActivity activity = start(MainActivity.class);
        int local = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        // The reply echoes the installed versionCode, so the check finds nothing newer and shows a
        // toast saying this is the latest version.
        server.reply("getAppVersion", "{\"success\":true,\"appVersion\":" + local + ",\"url\":\"/sdcard/update/\"}");
        activity.findViewById(R.id.version).performClick();
        request("getAppVersion");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "当前为最新版本".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void logoutClosesTheModule() throws Exception {
        MainActivity activity = start(MainActivity.class);
        activity.findViewById(R.id.logout).performClick();
        // Logout must finish the home page at once, with no server reply awaited.
        assertEquals(true, activity.isFinishing());
    }
}
