/*
 * Robolectric tests that type into the sign-in and ID-card check screens, press their sign-in
 * button and answer each endpoint with a reply registered beforehand. Each test registers its
 * replies first, then clicks, then reads back what the screen sent and what it did: the next
 * activity it started, a toast, or values left in static user holders such as USERInfo and
 * VALIDATEUser. One test closes both screens while their requests are failing and counts requests
 * afterwards, so it covers what happens after a screen goes away.
 */
package com.valvador;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obrotia.poiandroid.R;
import com.widget.SafetyTestSupport;
import com.widget.util.SystemConstant;
import com.widget.util.USERInfo;
import com.widget.util.VALIDATEUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The WTGL sign-in and the two ID-card checks. */
@RunWith(RobolectricTestRunner.class)
public class SubLoginTest extends SafetyTestSupport {

    @Test
    public void wtglSignInFillsTheUserAndOpensTheInspectionHome() throws Exception {
        Activity login = start("com.valvador.acitivity.LoginActivity");
        ((EditText) login.findViewById(R.id.username_edit)).setText("lijc");
        ((EditText) login.findViewById(R.id.password_edit)).setText("pw1");
        // The result field is itself a JSON string with escaped quotes, so the screen has to parse
        // twice; the user name and the profession type 58 asserted below can only come from that
        // inner object.
        server.reply("/WTGL/mobile/mobileLogin.do", "{\"success\":\"true\",\"result\":\"{\\\"userId\\\":7,\\\"userName\\\":\\\"李检查\\\","
                + "\\\"unitId\\\":12,\\\"unitName\\\":\\\"某车务段\\\",\\\"personId\\\":70,\\\"unitType\\\":3,"
                + "\\\"professionType\\\":58,\\\"realId\\\":1}\"}");
        // The two lists fetched after a successful sign-in are answered empty so the flow can
        // reach the next screen without list data.
        server.reply("/WTGL/mobile/getAllPersonList.do", "[]");
        server.reply("/WTGL/mobile/getTaskCatetoryList.do", "[]");
        login.findViewById(R.id.signin_button).performClick();
        // The typed fields must arrive as the loginName and password parameters.
        StandInServer.Request sent = request("/WTGL/mobile/mobileLogin.do");
        assertEquals("lijc", sent.param("loginName"));
        assertEquals("pw1", sent.param("password"));
        // Success opens the inspection home screen and leaves the parsed user in the static
        // USERInfo fields.
        assertEquals("com.widget.time.MainActivity", nextStarted(login).getComponent().getClassName());
        assertEquals("李检查", USERInfo.userName);
        assertEquals(58, USERInfo.professionType);
    }

    @Test
    public void refusedSignInShowsTheServersReason() throws Exception {
        Activity login = start("com.valvador.acitivity.LoginActivity");
        ((EditText) login.findViewById(R.id.username_edit)).setText("lijc");
        ((EditText) login.findViewById(R.id.password_edit)).setText("bad");
        // On a refusal the result field holds a plain message instead of nested JSON, and that
        // message is what the toast must show.
        server.reply("/WTGL/mobile/mobileLogin.do", "{\"success\":\"false\",\"result\":\"密码错误\"}");
        login.findViewById(R.id.signin_button).performClick();
        request("/WTGL/mobile/mobileLogin.do");
        // The toast appears only after the reply is handled, so the test polls for it rather than
        // asserting once.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheSignInOrIdCardCheckStopsItsRetries() throws Exception {
        Activity login = start("com.valvador.acitivity.LoginActivity");
        ((EditText) login.findViewById(R.id.username_edit)).setText("lijc");
        ((EditText) login.findViewById(R.id.password_edit)).setText("pw1");
        // Both screens are open at once so one test covers the sign-in and the ID-card check
        // together.
        Activity check = start("com.valvador.acitivity.ValidateLoginActivity", new Intent().putExtra("system", 2));
        ((EditText) check.findViewById(R.id.username_edit)).setText("110101198001010011");
        // A 502 with an HTML body is a failed answer that is not JSON, the failure under which the
        // retries are observed.
        server.reply("/WTGL/mobile/mobileLogin.do", 502, "<html>Bad Gateway</html>");
        server.reply("/WTGL/mobile/remoteLogin.do", 502, "<html>Bad Gateway</html>");
        login.findViewById(R.id.signin_button).performClick();
        check.findViewById(R.id.signin_button).performClick();
        request("/WTGL/mobile/mobileLogin.do");
        request("/WTGL/mobile/remoteLogin.do");
        // Finishing both activities is the point after which no further request may go out.
        login.finish();
        check.finish();
        // The long sleep leaves room for any retry already scheduled; exactly one request per
        // endpoint afterwards shows none fired once the screens closed.
        Thread.sleep(12000);
        assertEquals(1, server.requests("/WTGL/mobile/mobileLogin.do").size());
        assertEquals(1, server.requests("/WTGL/mobile/remoteLogin.do").size());
    }

    @Test
    public void idCardCheckForAGeneralProblemOpensTheReportForm() throws Exception {
        // VALIDATEUser is static, so the field is cleared first; otherwise a value left by another
        // test could satisfy the final check.
        VALIDATEUser.personId = null;
        Activity check = start("com.valvador.acitivity.ValidateLoginActivity", new Intent().putExtra("system", 2));
        ((EditText) check.findViewById(R.id.username_edit)).setText("110101198001010011");
        // Unlike the WTGL reply, this inner object carries its ids as strings, such as personId P1
        // and professionType 3.
        server.reply("/WTGL/mobile/remoteLogin.do", "{\"success\":\"true\",\"result\":\"{\\\"userName\\\":\\\"张三\\\","
                + "\\\"personId\\\":\\\"P1\\\",\\\"unitId\\\":\\\"U1\\\",\\\"unitName\\\":\\\"工务段\\\",\\\"allUnitName\\\":\\\"某局工务段\\\","
                + "\\\"professionType\\\":\\\"3\\\",\\\"idCard\\\":\\\"110101198001010011\\\"}\"}");
        // The profession list and the current date fetched after the check are answered empty so
        // the screen can move on.
        server.reply("/WTGL/mobile/getAllProfessionType.do", "[]");
        server.reply("/WTGL/mobile/getCurrentDate.do", "{}");
        check.findViewById(R.id.signin_button).performClick();
        // The typed ID number goes out as the idCard parameter.
        assertEquals("110101198001010011", request("/WTGL/mobile/remoteLogin.do").param("idCard"));
        assertEquals("com.gx.select.ProblemDescriptionActivity", nextStarted(check).getComponent().getClassName());
        assertEquals("P1", VALIDATEUser.personId);
    }

    @Test
    public void wzzlIdCardCheckOpensTheQualityFeedback() throws Exception {
        // The same check under system 1 is a different activity in another package, and it talks
        // to /mobile rather than /WTGL.
        Activity check = start("com.draremex.login.ValidateLoginActivity", new Intent().putExtra("system", 1));
        ((EditText) check.findViewById(R.id.username_edit)).setText("110101199001010022");
        // This endpoint nests the user object under msg, not result; its sid must end up in the
        // static map of that package's VALIDATEUser.
        server.reply("/mobile/mobileLogin.do", "{\"success\":\"true\",\"msg\":\"{\\\"sid\\\":\\\"S9\\\",\\\"userName\\\":\\\"赵材料\\\"}\"}");
        check.findViewById(R.id.signin_button).performClick();
        assertEquals("110101199001010022", request("/mobile/mobileLogin.do").param("idCard"));
        assertEquals("com.king.photo.activity.MainActivity", nextStarted(check).getComponent().getClassName());
        assertEquals("S9", com.draremex.util.VALIDATEUser.map.get("sid"));
        // A successful check also sets the online flag in SystemConstant.
        assertEquals(true, SystemConstant.isOnline);
    }
}
