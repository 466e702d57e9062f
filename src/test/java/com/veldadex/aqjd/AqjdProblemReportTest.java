/*
 * Covers two flows started from tiles of the cadre home grid: reporting a general safety problem
 * with a video picked from the phone, and browsing the reward grading standards by profession and
 * category. tile builds MyGridHomeQuickAdapter on a bare activity, clicks one grid position and
 * returns the intent it started. pick stands in for a picker screen by delivering a RESULT_OK
 * intent to the screen that launched it. The video flow runs through three screens, report,
 * manager and list. Robolectric does not pass results between them by itself, so the test forwards
 * each finished screen's result by hand, from the innermost screen outward.
 */
package com.veldadex.aqjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.veldadex.aqjd.activity.ExpandableList4AqjdActivity;
import com.veldadex.aqjd.activity.NormalSafeProblem4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.RewardQuery4AqjdActivity;
import com.veldadex.aqjd.activity.VideoList4AqjdActivity;
import com.veldadex.aqjd.activity.VideoManager4AqjdActivity;
import com.veldadex.aqjd.com.gridview.home.MyGridHomeQuickAdapter;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandInServer;

/** From the cadre grid: a general safety problem reported with a video of the phone, the reward grading standards. */
@RunWith(RobolectricTestRunner.class)
public class AqjdProblemReportTest extends AqjdScreenTestBase {
    /**
     * A fresh folder for each test holds the recorded video file, so no file outlives its test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The phone's video store: one recorded video. */
    public static class Videos extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; it must be set before
         * the video list queries the provider.
         */
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor uses the media store column names _data, _id, title and mime_type, so the
            // app's video query can read them.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_data", "_id", "title", "mime_type" });
            // Every query, whatever its selection, answers with the same single row: the file's
            // path, id 1, its file name and an mp4 mime type.
            cursor.addRow(new Object[] { path, 1, new File(path).getName(), "video/mp4" });
            return cursor;
        }
        /**
         * The other provider operations return nothing; the test stores nothing through them.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Intent tile(int position) throws Exception {
        cadre();
        Activity home = open(Activity.class);
        // The grid adapter gets the same activity for both arguments. Position 5 must lead to the
        // problem report and position 8 to the reward query, which the callers' open calls assert.
        new MyGridHomeQuickAdapter(home, home).getView(position, null, new GridView(home)).performClick();
        return started(home);
    }

    /**
     * The click makes the screen start its picker; the picker's answer is then delivered as if it
     * had returned.
     */
    private void pick(Activity activity, int viewId, Intent result) throws Exception {
        activity.findViewById(viewId).performClick();
        // The result is tied to the very intent the click started, so the screen sees it as the
        // reply to its own request.
        shadowOf(activity).receiveResult(started(activity), Activity.RESULT_OK, result);
    }

    @Test
    public void aGeneralProblemIsReportedWithAVideoRecordedNearTheFindTime() throws Exception {
        File video = new File(tmp.newFolder("Movies"), "v1.mp4");
        // 3000 zero bytes are enough for the upload to be sent as a single slice, which the total
        // of 1 below confirms.
        Files.write(video.toPath(), new byte[3000]);
        // The file's time is set to 08:35, five minutes after the find time typed below, which
        // places the video near the find time.
        video.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-14 08:30").getTime() + 5 * 60 * 1000L);
        Videos.path = video.getAbsolutePath();
        // Registered under the media authority, so the app's media store queries reach Videos.
        Robolectric.setupContentProvider(Videos.class, "media");
        // The msg E77 in this reply is what the attachment upload must use as the record id.
        server.reply("addEmployeeSafetyInfo", "{\"success\":true,\"msg\":\"E77\",\"uuid\":\"U77\"}");
        server.reply("attachment", "{\"success\":true,\"msg\":\"上传成功\"}");

        NormalSafeProblem4AqjdActivity report = open(NormalSafeProblem4AqjdActivity.class, tile(5), true);
        // The profession picker's answer gives department P9 and the profession name.
        pick(report, R.id.et_problem_profession, new Intent().putExtra("departmentId", "P9").putExtra("professionName", "工务"));
        // The category picker's answer carries selectedCheckItemId 31, which must come back as
        // categoryId in the saved JSON.
        pick(report, R.id.et_problem_divide, new Intent().putExtra("result", "线路设备").putExtra("selectedCheckItemId", 31));
        ((EditText) report.findViewById(R.id.et_problem_find_time)).setText("2026-12-14 08:30");
        ((EditText) report.findViewById(R.id.et_problem_find_place)).setText("示例站3道");
        ((EditText) report.findViewById(R.id.et_problem_description)).setText("道岔护轨螺栓松动");
        // Acquiring media opens a choice dialog; clicking its first item with a null view is what
        // starts the video manager.
        report.findViewById(R.id.bt_problem_acquire).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent toManager = started(report);

        VideoManager4AqjdActivity manager = open(VideoManager4AqjdActivity.class, toManager, true);
        manager.findViewById(R.id.play_local_video).performClick();
        Intent toList = started(manager);
        final VideoList4AqjdActivity list = open(VideoList4AqjdActivity.class, toList, true);
        final ListView videos = (ListView) list.findViewById(R.id.listView1);
        // The list adapter is set only after the provider query has run, so the test waits for
        // exactly the one row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videos.getAdapter() != null && videos.getAdapter().getCount() == 1;
            }
        });
        // The row's own view is passed so the click handler gets a real row while it selects
        // position 0.
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        list.findViewById(R.id.ll_video_upload).performClick();

        // The problem record travels as a JSON string inside employeeSafetyInfoJson, so it is
        // parsed a second time.
        JSONObject info = new JSONObject(sent("addEmployeeSafetyInfo").sql.getString("employeeSafetyInfoJson"));
        assertEquals(2, info.getInt("type"));
        assertEquals(31, info.getInt("categoryId"));
        assertEquals("道岔护轨螺栓松动", info.getString("description"));
        assertEquals("510100198001010011", info.getString("idCard"));
        // The file name comes from the provider's title column, which is the name of the temporary
        // file.
        assertEquals("v1.mp4", info.getString("fileName"));
        assertEquals(2, info.getInt("mediaType"));
        // The upload names the record by the id E77 that the add reply returned, and it goes in
        // one slice.
        StandInServer.Request slice = sent("attachment");
        assertEquals("E77", slice.sql.getString("id"));
        assertEquals("1", slice.sql.getString("total"));
        // The list screen closes itself once the upload reply has been handled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.isFinishing();
            }
        });
        // The list's result code and intent are handed to the manager, and the manager's in turn
        // to the report; each screen must finish when its child returns.
        shadowOf(manager).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(manager.isFinishing());
        shadowOf(report).receiveResult(toManager, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertTrue(report.isFinishing());
    }

    @Test
    public void theGradingStandardsOfAProfessionsCategoryAreShown() throws Exception {
        // Two professions are offered, and only the row named 工务 with id P9 is followed.
        server.reply("getDepartmentTree", ok("[{\"departmentId\":\"P9\",\"name\":\"工务\"},{\"departmentId\":\"P8\",\"name\":\"电务\"}]"));
        server.reply("getEmployeeSafetyInfoAwardCategoryList", ok("[{\"id\":\"C1\",\"departmentId\":\"P9\",\"name\":\"线路类\"}]"));
        server.reply("getEmployeeSafetyInfoAwardCategoryStandardList", ok("[{\"id\":\"S1\",\"awardConfigId\":\"A1\","
                + "\"awardConfigName\":\"一级奖励\",\"description\":\"发现钢轨折断\"}]"));
        RewardQuery4AqjdActivity professions = open(RewardQuery4AqjdActivity.class, tile(8), true);
        // The first tree request is made with parentId T1.
        assertEquals("T1", sent("getDepartmentTree").sql.getString("parentId"));
        // treeRow lays the RecyclerView out until the named row exists and returns the item view
        // that holds it.
        treeRow((RecyclerView) professions.findViewById(R.id.rv_reward_search), "工务").performClick();
        Intent toCategories = started(professions);
        // The category screen is opened for the clicked profession's department id.
        assertEquals("P9", toCategories.getStringExtra("departmentId"));

        ExpandableList4AqjdActivity categories = open(ExpandableList4AqjdActivity.class, toCategories, true);
        // Categories are asked for with the department id passed in the intent.
        assertEquals("P9", sent("getEmployeeSafetyInfoAwardCategoryList").sql.getString("departmentId"));
        final ExpandableListView list = (ExpandableListView) categories.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1;
            }
        });
        // The single group must show the category name from the reply.
        assertNotNull(findText(list.getExpandableListAdapter().getGroupView(0, false, null, list), "线路类"));
        // Clicking group 0 makes the screen ask for that category's standards with its id C1.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        assertEquals("C1", sent("getEmployeeSafetyInfoAwardCategoryStandardList").sql.getString("awardCategoryId"));
        // Standards are added as children of group 0 only after their reply, so the test waits for
        // one child.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter().getChildrenCount(0) == 1;
            }
        });
        assertNotNull(findText(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), "发现钢轨折断"));
    }
}
