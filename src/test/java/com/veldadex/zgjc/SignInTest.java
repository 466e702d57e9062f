/*
 * Signs in at a work site end to end. The test grants permissions, enables GPS and posts a fixed
 * location, then opens the sign-in page and types an address and a remark. After confirming, it
 * parses the registrant JSON from the recorded request. It checks the session's idCard, the posted
 * coordinates and both typed texts, and finally that the page closes.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.veldadex.zgjc.activity.MarkActivity;
import com.veldadex.zgjc.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Sign in at the work site with the device location, a typed address and a remark. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ZgjcTestSupport {

    @Test
    public void signInWithLocation() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Location, phone-state, storage and camera permissions are granted up front, so the page
        // can use them without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and a fix at latitude 30.63, longitude 104.14 is posted; the sign-in
        // request is later checked against these values.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.63);
        location.setLongitude(104.14);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        // The success reply is queued before the page opens so that the later submit finds it.
        server.reply("addRegistrant", "{\"success\":true,\"msg\":\"签到成功\",\"uuid\":\"\"}");

        MarkActivity activity = start(MarkActivity.class);
        // the location arrives (Robolectric's geocoder gives it no address, so the page says so)
        waitUntil(() -> "定位失败，请移至开阔地带重试".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_handAddress)).setText("成都东站三号站台");
        ((EditText) activity.findViewById(R.id.et_remark)).setText("夜间巡查");
        // The sign-in tap is followed by a confirmation dialog, which confirmSweetDialog accepts
        // before the request is read.
        activity.findViewById(R.id.bt_mark).performClick();
        confirmSweetDialog();
        // The registrant is sent as a JSON string in registrantJson, so it is parsed again before
        // its fields are compared.
        JSONObject registrant = new JSONObject(request("addRegistrant").sql.getString("registrantJson"));
        assertEquals("110101198001010011", registrant.getString("idCard"));
        // Longitude is compared as exact text, so 104.14 must be sent in that form.
        assertEquals("104.14", registrant.getString("longitude"));
        assertEquals("成都东站三号站台", registrant.getString("handAddress"));
        assertEquals("夜间巡查", registrant.getString("remark"));
        // Latitude is parsed and compared within 0.001, so any text form of 30.63 passes.
        assertEquals(30.63, Double.parseDouble(registrant.getString("latitude")), 0.001);
        // A successful sign-in is expected to close the page.
        waitUntil(() -> activity.isFinishing());
    }
}
