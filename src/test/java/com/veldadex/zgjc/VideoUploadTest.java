/*
 * Covers picking a video recorded near the find time and uploading it after the problem is saved.
 * Videos is registered as the media store and always lists one clip file. VideoListActivity reads
 * it, saves the problem record, then sends the file in base64 slices. The first test gets a
 * success for both calls and expects the activity to finish with RESULT_OK. The second refuses the
 * slice and expects a failure toast with the activity still open.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ListView;

import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.VideoListActivity;
import com.veldadex.zgjc.bean.EmployeeSafetyInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.StandInServer;

/** The problem is saved with the video picked among those recorded near the find time, then the video is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest extends ZgjcTestSupport {
    /**
     * Each test's clip file lives here and is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's video store: one clip, the given file. */
    public static class Videos extends ContentProvider {
        /**
         * Static, so each test assigns it before registering a new provider; query reads it on
         * every call, so the latest assignment wins.
         */
        static File clip;

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns in MediaStore's naming: _data holds the file path the app will read and
            // upload.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_id", "title", "mime_type"});
            // Always exactly one row, with id 1, whatever the uri, selection or sort order.
            cursor.addRow(new Object[]{clip.getPath(), 1, "VID_1", "video/mp4"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The store is read-only for these tests: no type, no inserts, and deletes and updates
            // touch no rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pickedVideoIsUploadedAfterTheProblem() throws Exception {
        Videos.clip = folder.newFile("VID_1.mp4");
        // The content is 10 bytes, small enough for a single slice, so sort and total are both
        // expected as "1".
        Files.write(Videos.clip.toPath(), "clip bytes".getBytes(StandardCharsets.UTF_8));
        Videos provider = new Videos();
        provider.onCreate();
        // Registering under MediaStore.AUTHORITY routes the app's media queries through the
        // ContentResolver to this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
        // The save reply is written out rather than built with ok(), because the uuid sits at the
        // top level next to success and msg.
        server.reply("addEmployeeSafetyInfo", "{\"success\":true,\"msg\":\"提交成功\",\"uuid\":\"U1\"}")
                .reply("attachment", ok("null"));

        EmployeeSafetyInfo info = new EmployeeSafetyInfo();
        info.description = "扣件缺失";
        // The find time is the current minute. The clip file was just written, so its modification
        // time falls near it and the clip passes the near-the-find-time filter.
        final VideoListActivity activity = start(VideoListActivity.class, new Intent()
                .putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .putExtra("employeeSafetyInfo", info));
        final ListView list = (ListView) activity.findViewById(R.id.listView1);
        // The list fills after a background query, so the test waits until the adapter exists and
        // holds exactly the one clip.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Clicking row 0 with a freshly built row view selects the clip without a laid-out list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        activity.findViewById(R.id.ll_video_upload).performClick();

        JSONObject saved = new JSONObject(request("addEmployeeSafetyInfo").sql.getString("employeeSafetyInfoJson"));
        assertEquals("扣件缺失", saved.getString("description"));
        assertEquals("VID_1.mp4", saved.getString("fileName"));
        // mediaType 2 marks a video attachment.
        assertEquals(2, saved.getInt("mediaType"));
        StandInServer.Request slice = request("attachment");
        // The one slice is the whole file in base64 without line breaks, so the expected value is
        // encoded the same way here.
        assertEquals(Base64.encodeToString("clip bytes".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), slice.sql.getString("fileSlice"));
        assertEquals("1", slice.sql.getString("sort"));
        assertEquals("1", slice.sql.getString("total"));
        // The activity finishes only after the slice upload succeeds.
        waitUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRefusedSliceIsNotReportedAsSaved() throws Exception {
        Videos.clip = folder.newFile("VID_2.mp4");
        Files.write(Videos.clip.toPath(), "clip bytes".getBytes(StandardCharsets.UTF_8));
        Videos provider = new Videos();
        provider.onCreate();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
        server.reply("addEmployeeSafetyInfo", "{\"success\":true,\"msg\":\"提交成功\",\"uuid\":\"U2\"}")
                .reply("attachment", refused("上传失败"));

        EmployeeSafetyInfo info = new EmployeeSafetyInfo();
        info.description = "扣件缺失";
        // The controller is kept so the activity can be torn down at the end while it is still
        // open.
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, new Intent()
                .putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .putExtra("employeeSafetyInfo", info)).setup();
        final VideoListActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.listView1);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        activity.findViewById(R.id.ll_video_upload).performClick();

        // Blocks until the slice has actually been sent, so the toast checked next can only come
        // from the refusal.
        request("attachment");
        // Even though the problem record was saved, a refused slice must surface as a failure
        // toast.
        waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Runs the pause, stop and destroy callbacks on the activity left open by the failed
        // upload.
        controller.pause().stop().destroy();
    }
}
