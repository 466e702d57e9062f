/*
 * These tests cover the WZZL material web pages, driven through their hosting activities. The
 * session lives in the static VALIDATEUser.map and the online flag lives in SystemConstant.
 * Opening a screen loads a local asset page whose query string carries both. The page then talks
 * to the activity through alert() messages, given as JSON with a type and text. pageSays()
 * delivers such messages straight to the WebView's chrome client. Depending on the flag, feedback
 * goes to the server or is stored through DBManager, keyed by the session's card. The hub test
 * signs in with the staff ID card when no person card is set.
 */
package com.king.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.db.DBManager;
import com.obrotia.poiandroid.R;
import com.draremex.util.VALIDATEUser;
import com.widget.SafetyTestSupport;
import com.widget.util.SystemConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import stubs.server.StandInServer;

/** The WZZL material pages, quality feedback online and offline, the offline store. */
@RunWith(RobolectricTestRunner.class)
public class MaterialQualityTest extends SafetyTestSupport {

    /**
     * The WebView is read from a private field by reflection because no view id is used to look it
     * up.
     */
    private static WebView webView(Activity activity, String field) throws Exception {
        Field f = activity.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (WebView) f.get(activity);
    }

    /** Sends what the page's alert() would send to the screen's chrome client. */
    private static void pageSays(WebView view, String message) throws Exception {
        // JsResult's constructor takes a hidden nested ResultReceiver interface. A proxy that
        // returns null for every method supplies an instance, so the result can be built without a
        // real receiver.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object none = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[] { receiver },
                (proxy, method, args) -> null);
        Constructor<JsResult> c = JsResult.class.getDeclaredConstructor(receiver);
        c.setAccessible(true);
        // Calls onJsAlert on the chrome client directly with the page's URL and message, then
        // idle() lets the screen handle it.
        shadowOf(view).getWebChromeClient().onJsAlert(view, view.getUrl(), message, c.newInstance(none));
        idle();
    }

    private Activity openFeedback(boolean online) throws Exception {
        // The session map is static, so it is cleared and refilled with sid, user name and card.
        // isOnline picks whether feedback is sent or stored.
        VALIDATEUser.map.clear();
        VALIDATEUser.map.put("sid", "S9");
        VALIDATEUser.map.put("userName", "赵材料");
        VALIDATEUser.map.put("card", "110101199001010022");
        SystemConstant.isOnline = online;
        return start("com.king.photo.activity.MainActivity");
    }

    @Test
    public void feedbackPageOpensWithTheSessionAndSubmitsTheForm() throws Exception {
        Activity activity = openFeedback(true);
        WebView view = webView(activity, "mWebView");
        // The page URL carries the session id and the online flag as query parameters.
        assertEquals("file:///android_asset/MobileWeb/main.html?sid=S9&online=true", shadowOf(view).getLastLoadedUrl());
        server.reply("/mobile/addQualityFeedback.do", "{\"success\":true,\"msg\":\"反馈成功\"}");
        // A message of type "8" whose text is an object submits quality feedback. Its fields
        // become request parameters.
        pageSays(view, "{\"type\":\"8\",\"text\":{\"barCode\":\"B100\",\"description\":\"开裂\",\"auditCard\":\"C1\"}}");
        StandInServer.Request sent = request("/mobile/addQualityFeedback.do");
        assertEquals("B100", sent.param("barCode"));
        assertEquals("开裂", sent.param("description"));
        // sid is not part of the page's message; it comes from the session map.
        assertEquals("S9", sent.param("sid"));
    }

    @Test
    public void offlineFeedbackIsKeptInTheLocalStore() throws Exception {
        // Offline, the same type "8" message sends no request and stores one record under the card
        // from the session map.
        Activity activity = openFeedback(false);
        pageSays(webView(activity, "mWebView"), "{\"type\":\"8\",\"text\":{\"barCode\":\"B200\",\"description\":\"变形\"}}");
        assertTrue(server.requests().isEmpty());
        DBManager db = new DBManager(activity);
        assertEquals(1, db.querySchemeInformationByIdCard("110101199001010022").size());
        // a record marked -1 is hidden from the cache list
        db.updateSchemeInformationByPK_ID("1", "-1");
        assertEquals(0, db.querySchemeInformationByIdCard("110101199001010022").size());
        db.closeDB();
    }

    @Test
    public void reviewerSearchFillsThePickerList() throws Exception {
        Activity activity = openFeedback(true);
        server.reply("/mobile/getUserListByName.do", "[{\"EM_NAME\":\"钱审核\",\"BMNAME\":\"材料科\",\"CARD\":\"C7\"}]");
        // A type "3" message whose text is a name searches reviewers with that name. The matches
        // go into the static FindPerson.check_person_list, and the picker screen opens.
        pageSays(webView(activity, "mWebView"), "{\"type\":\"3\",\"text\":\"钱\"}");
        assertEquals("钱", request("/mobile/getUserListByName.do").param("name"));
        assertEquals("com.king.photo.activity.FindPersonActivity", nextStarted(activity).getComponent().getClassName());
        assertEquals("C7", com.king.photo.util.FindPerson.check_person_list.get(0).get("CARD"));
    }

    /** The safety hub signs a staff member without a person card in to WZZL with the staff ID card. */
    @Test
    public void safetyHubSignsInWithTheStaffIdCard() throws Exception {
        // With no person card, the hub uses EM_IDCARD as the idCard sign-in parameter.
        SystemConstant.person.personCard = null;
        SystemConstant.person.EM_NAME = "张三";
        SystemConstant.person.EM_IDCARD = "510100198001010011";
        Activity hub = start("com.dorvarel.activity.SafetyInformationActivity");
        // The map is cleared before each tap, so each entry has no session and signs in again.
        VALIDATEUser.map.clear();
        hub.findViewById(R.id.home_index_globalfeedback).performClick();
        assertEquals("510100198001010011", request("/mobile/mobileLogin.do").param("idCard"));
        VALIDATEUser.map.clear();
        hub.findViewById(R.id.home_index_globalquery).performClick();
        // The second sign-in arrives asynchronously, so the test waits for it before reading its
        // idCard.
        waitUntil(() -> server.requests("/mobile/mobileLogin.do").size() == 2);
        assertEquals("510100198001010011", request("/mobile/mobileLogin.do").param("idCard"));
    }

    @Test
    public void materialQueryPageCarriesTheSession() throws Exception {
        VALIDATEUser.map.clear();
        VALIDATEUser.map.put("sid", "S5");
        SystemConstant.isOnline = true;
        // The query screen loads search.html with the same sid and online parameters as the
        // feedback page.
        Activity activity = start("com.king.photo.activity.QueryDetailMessageActivity");
        assertEquals("file:///android_asset/MobileWeb/search.html?sid=S5&online=true",
                shadowOf(webView(activity, "mWebView")).getLastLoadedUrl());
    }
}
