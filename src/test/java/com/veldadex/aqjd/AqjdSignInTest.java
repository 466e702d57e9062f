/*
 * Checks the sign-in screen and the sign-in history, both reached from the second page of the main
 * screen's pager or built directly. The sign-in tests grant the needed permissions, enable GPS and
 * feed a fixed location fix, then wait until the screen shows an address or shows the
 * location-failure toast before signing in. Signing in needs a SweetAlert confirm, and the
 * registrant is sent as a JSON string that the tests parse. The history test expects two list
 * requests, the initial load and the query with the typed dates.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.Main4AqjdActivity;
import com.veldadex.aqjd.activity.Mark4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.SignQuery4AqjdActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The sign-in tab: sign in at the located place, my sign-in history by date range. */
@RunWith(RobolectricTestRunner.class)
public class AqjdSignInTest extends AqjdScreenTestBase {

    private Intent tile(int position) throws Exception {
        cadre();
        Main4AqjdActivity main = open(Main4AqjdActivity.class);
        // pagerList is read statically from the activity class; page 1 holds the grid whose
        // positions 0 and 1 start sign-in and history.
        GridView grid = (GridView) Main4AqjdActivity.pagerList.get(1).rootView.findViewById(R.id.mgv_normal_safe_question);
        grid.getAdapter().getView(position, null, grid).performClick();
        return started(main);
    }

    @Test
    public void signingInSendsTheLocatedPlaceWithTheTypedAddressAndRemark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the screen opens, so it can locate at once without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled and given a fix with the current time before the screen
        // starts listening for locations.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.63);
        location.setLongitude(104.14);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        // A successful reply with an empty uuid.
        server.reply("addRegistrant", "{\"success\":true,\"msg\":\"签到成功\",\"uuid\":\"\"}");

        final Mark4AqjdActivity mark = open(Mark4AqjdActivity.class, tile(0), true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the location has come: its address is shown, or the failed address lookup is told
                return ((TextView) mark.findViewById(R.id.tv_location)).getText().length() > 0
                        || "定位失败，请移至开阔地带重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) mark.findViewById(R.id.et_handAddress)).setText("示例站三号站台");
        ((EditText) mark.findViewById(R.id.et_remark)).setText("夜间巡查");
        // Signing in first shows a confirm dialog; only after confirm() is the registrant sent.
        mark.findViewById(R.id.bt_mark).performClick();
        confirm();
        // The registrant is a JSON string inside registrantJson, so it is parsed a second time.
        JSONObject registrant = new JSONObject(sent("addRegistrant").sql.getString("registrantJson"));
        assertEquals("510100198001010011", registrant.getString("idCard"));
        assertEquals("D100", registrant.getString("departmentId"));
        // The latitude is sent as the string 30.63, taken from the simulated fix.
        assertEquals("30.63", registrant.getString("latitude"));
        // The typed hand address and remark go into the registrant unchanged.
        assertEquals("示例站三号站台", registrant.getString("handAddress"));
        assertEquals("夜间巡查", registrant.getString("remark"));
    }

    @Test
    public void permissionsGrantedAtTheFirstStartLocateForTheSignIn() throws Exception {
        cadre();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.63);
        location.setLongitude(104.14);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        server.reply("addRegistrant", "{\"success\":true,\"msg\":\"签到成功\",\"uuid\":\"\"}");

        // Built directly and without permissions, so locating depends on the permission callback
        // delivered below.
        ActivityController<Mark4AqjdActivity> controller = Robolectric.buildActivity(Mark4AqjdActivity.class).setup();
        final Mark4AqjdActivity mark = controller.get();
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // The grant must be in place before the callback, since the screen may check the
        // permissions again when it handles the result.
        shadowOf(app).grantPermissions(permissions);
        // Request code 1 with five results of 0, PackageManager.PERMISSION_GRANTED, stands for the
        // user granting every permission at the first start.
        mark.onRequestPermissionsResult(1, permissions, new int[]{0, 0, 0, 0, 0});
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) mark.findViewById(R.id.tv_location)).getText().length() > 0
                        || "定位失败，请移至开阔地带重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        mark.findViewById(R.id.bt_mark).performClick();
        confirm();
        assertEquals("30.63", new JSONObject(sent("addRegistrant").sql.getString("registrantJson")).getString("latitude"));
        // destroy ends the activity's life cycle, which the open helper never does.
        controller.destroy();
    }

    @Test
    public void aSignInWithoutAPhotoIsToldAndCloses() throws Exception {
        cadre();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.63);
        location.setLongitude(104.14);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        // Unlike the other sign-in tests, this reply carries a non-empty uuid, U1.
        server.reply("addRegistrant", "{\"success\":true,\"msg\":\"签到成功\",\"uuid\":\"U1\"}");

        ActivityController<Mark4AqjdActivity> controller = Robolectric.buildActivity(Mark4AqjdActivity.class).setup();
        final Mark4AqjdActivity mark = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) mark.findViewById(R.id.tv_location)).getText().length() > 0
                        || "定位失败，请移至开阔地带重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        mark.findViewById(R.id.bt_mark).performClick();
        confirm();
        // Called only to assert that the request was sent; its content is not checked here.
        sent("addRegistrant");
        // With no photo taken, the screen finishes by itself after the reply.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mark.isFinishing();
            }
        });
        // The toast shows the msg from the server reply.
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void theHistoryIsAskedForTheTypedDateRange() throws Exception {
        server.reply("getRegistrantList", ok("{\"list\":[{\"signTime\":\"2026-12-01 08:00\",\"autoAddress\":\"四川省成都市\","
                + "\"handAddress\":\"示例站\",\"remark\":\"早班\"}]}"));
        // Position 1 of the grid opens the history, which sends its first request on open.
        SignQuery4AqjdActivity history = open(SignQuery4AqjdActivity.class, tile(1), true);
        ListView list = (ListView) history.findViewById(R.id.xlistview_key_item);
        // This waits until the first load has shown the row with the hand address from the reply.
        row(list, "输入地址：示例站");
        ((EditText) history.findViewById(R.id.et_start_time)).setText("2026-12-01");
        ((EditText) history.findViewById(R.id.et_end_time)).setText("2026-12-31");
        history.findViewById(R.id.ib_seachspe_query).performClick();
        // The query button must add a second request on top of the one made on open.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("getRegistrantList").size() == 2;
            }
        });
        // The typed start and end dates are sent as given, together with the user's idCard.
        JSONObject sql = sent("getRegistrantList").sql;
        assertEquals("2026-12-01", sql.getString("startTime"));
        assertEquals("2026-12-31", sql.getString("endTime"));
        assertEquals("510100198001010011", sql.getString("idCard"));
        // The reply is shown again after the query; the row also shows the remark.
        row(list, "备注：早班");
    }
}
