/*
 * Covers submitting a problem with evidence files. A local FTP server on a free port receives the
 * uploads, and a media store provider lists the files each test puts on the phone. Set-up fills
 * the static problem description and logged-in user and queues a success reply for
 * addProblemRecord.do. Each test drives one page: the video list (upload or delete), the photo
 * gallery filtered by find time, or the sound recorder. It then checks the request's mediaType and
 * fileName, and checks that exactly one file named uuidName plus its extension landed in the FTP
 * home.
 */
package com.welbelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.obrotia.poiandroid.R;
import com.widget.SafetyTestSupport;
import com.widget.util.ProblemType;
import com.widget.util.VALIDATEUser;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ftp.ServerConfig;
import stubs.server.StandInServer;

/** The problem submitted with gallery photos, recorded videos or a spoken statement (files over FTP); videos deleted. The annotated photo: ProblemReportTest. */
@RunWith(RobolectricTestRunner.class)
public class EvidenceUploadTest extends SafetyTestSupport {
    /**
     * Holds the FTP home, the videos and the photos, all deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started in startFtpServer before each test and stopped after it.
     */
    private FtpServer ftpServer;
    /**
     * Root directory of the FTP user; uploaded() reads the upload folder under it.
     */
    private File home;

    /** The phone's image store: every file the test lists, as MediaStore rows with their path. */
    public static class Media extends ContentProvider {
        /**
         * Static and shared: each test clears and refills it before registering the provider,
         * since query reads it on every call.
         */
        static final List<String> paths = new ArrayList<String>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_data", "_id", "title", "mime_type" });
            // Rows follow the list order with ids from 1, titles from the file name, and video/mp4
            // as the type for every file, photos included.
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                cursor.addRow(new Object[] { paths.get(i), i + 1, file.getName(), "video/mp4" });
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** An FTP server on a free port of 127.0.0.1 taking the app's uploads into home; ServerConfig points at it. */
    public static FtpServer startFtpServer(File home) throws Exception {
        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(ServerConfig.ftpUserName);
        user.setPassword(ServerConfig.ftpUserPassword);
        user.setHomeDirectory(home.getAbsolutePath());
        // Write permission lets the app store its uploads under the user's home directory.
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
        userManager.save(user);
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port; the real port is read back once the server
        // runs.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        factory.setUserManager(userManager);
        FtpServer ftpServer = factory.createServer();
        ftpServer.start();
        ServerConfig.setServerIp("127.0.0.1");
        // Copying the bound port into ServerConfig makes the app's FTP client connect to this
        // server.
        ServerConfig.ftpPort = ((DefaultFtpServer) ftpServer).getListener("default").getPort();
        return ftpServer;
    }

    /**
     * This no-argument set-up overloads the static startFtpServer(File) and calls it.
     */
    @Before
    public void startFtpServer() throws Exception {
        home = tmp.newFolder("ftp");
        ftpServer = startFtpServer(home);

        // Marking external storage as mounted lets the recorder and file code use the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VALIDATEUser.personId = "P1";
        com.widget.util.SystemConstant.person.EM_NAME = "张三"; // signed in: no re-login on resume
        VALIDATEUser.userName = "张三";
        VALIDATEUser.idCard = "110101198001010011";
        // The static problem description is what the pages submit. Its description must come back
        // as the request's description, and its find time of 08:30 anchors the photo and video
        // time windows.
        ProblemType.checkProblemDescription.setProblemVersion("2");
        ProblemType.checkProblemDescription.setProblemType(1);
        ProblemType.checkProblemDescription.setProfessionType(3);
        ProblemType.checkProblemDescription.setProfessionName("工务");
        ProblemType.checkProblemDescription.setProblemCategoryId(51);
        ProblemType.checkProblemDescription.setProblemCategoryAllName("线路-护栏");
        ProblemType.checkProblemDescription.setFindPlace("二站台");
        ProblemType.checkProblemDescription.setFindTime("2026-12-01 08:30");
        ProblemType.checkProblemDescription.setDescription("护栏松动");
        server.reply("/WTGL/mobile/addProblemRecord.do", "{\"success\":true,\"msg\":\"问题上报成功\"}");
    }

    @After
    public void stopFtpServer() {
        // Resets the port to 21 so a later test does not reach for this stopped server's port.
        ftpServer.stop();
        ServerConfig.ftpPort = 21;
    }

    /**
     * Writes a real 64 by 48 JPEG, so the gallery can decode it, and sets the file time that the
     * time filter compares.
     */
    private File photo(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog, then lets
     * the click's work run.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String[] uploaded() {
        String[] names = new File(home, "android/wtgl_zgb").list();
        // Before any upload the folder does not exist and list() returns null, so an empty array
        // is returned instead.
        return names == null ? new String[0] : names;
    }

    private Activity videoList(File video) throws Exception {
        Media.paths.clear();
        Media.paths.add(video.getAbsolutePath());
        // Media is registered under the "media" authority, the one MediaStore queries use.
        Robolectric.setupContentProvider(Media.class, "media");
        Activity manager = start("com.dormemex.record.videomanager.VideoManager",
                new Intent().putExtra("time", "2026-12-01 08:30"));
        // Playing local videos must launch VideoList; the launched intent is then used to start
        // that page.
        manager.findViewById(R.id.play_local_video).performClick();
        Intent intent = nextStarted(manager);
        assertEquals("com.dormemex.record.videoplay.VideoList", intent.getComponent().getClassName());
        Activity list = start("com.dormemex.record.videoplay.VideoList", intent);
        final ListView videos = (ListView) list.findViewById(R.id.listView1);
        // The list fills after a background query, so the test waits for exactly one row, the
        // video listed in Media.
        waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 1);
        // Selecting row 0 is the state both the upload and the delete buttons act on.
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        return list;
    }

    private File video(String name) throws Exception {
        long found = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-01 08:30").getTime();
        File file = new File(tmp.newFolder("Movies"), name);
        // 64 KiB of zero bytes stand in for the clip content.
        Files.write(file.toPath(), new byte[64 * 1024]);
        // The clip dates from five minutes after the find time, within the window the video page
        // shows.
        file.setLastModified(found + 5 * 60 * 1000L);
        return file;
    }

    @Test
    public void chosenVideoIsUploadedWithTheProblem() throws Exception {
        File video = video("v1.mp4");
        Activity list = videoList(video);
        list.findViewById(R.id.ll_video_upload).performClick();
        idle();
        confirm();
        StandInServer.Request sent = request("/WTGL/mobile/addProblemRecord.do");
        assertEquals("2", sent.param("mediaType"));
        assertEquals("v1.mp4", sent.param("fileName"));
        String[] names = uploaded();
        assertEquals(1, names.length);
        // The uploaded file takes the request's uuidName plus the extension, not the phone's file
        // name; fileName keeps v1.mp4.
        assertEquals(names[0], sent.param("uuidName") + ".mp4");
    }

    @Test
    public void chosenVideoIsDeletedFromThePhone() throws Exception {
        File video = video("v2.mp4");
        Activity list = videoList(video);
        list.findViewById(R.id.ll_video_delete).performClick();
        idle();
        confirm();
        // Confirming the delete must remove the file from disk and drop its row from the list.
        assertTrue(!video.exists());
        assertEquals(0, ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void galleryPhotosNearTheFindTimeAreUploaded() throws Exception {
        long found = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-01 08:30").getTime();
        File camera = tmp.newFolder("DCIM");
        // With a find time of 08:30, near.jpg dates from 08:40 and far.jpg from 06:30. Only the
        // file ten minutes away must pass the gallery's filter.
        File near = photo(camera, "near.jpg", found + 10 * 60 * 1000L);
        File far = photo(camera, "far.jpg", found - 2 * 60 * 60 * 1000L);
        Media.paths.clear();
        Media.paths.add(near.getAbsolutePath());
        Media.paths.add(far.getAbsolutePath());
        Robolectric.setupContentProvider(Media.class, "media");
        Activity gallery = start("com.zhy.imageloader.MainActivity", new Intent().putExtra("time", "2026-12-01 08:30"));
        final GridView grid = (GridView) gallery.findViewById(R.id.id_gridView);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        // The grid's items are file paths, so the one item left must be near.jpg's path.
        assertEquals(near.getAbsolutePath(), grid.getAdapter().getItem(0));
        // Clicking the image in a freshly built cell marks it as selected before the acquire
        // button is pressed.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
        gallery.findViewById(R.id.id_acquire_select).performClick();
        idle();
        confirm();
        StandInServer.Request sent = request("/WTGL/mobile/addProblemRecord.do");
        assertEquals("near.jpg", sent.param("fileName"));
        String[] names = uploaded();
        assertEquals(1, names.length);
        assertEquals(names[0], sent.param("uuidName") + ".jpg");
    }

    /** A spoken statement is recorded, uploaded and submitted with the problem (mediaType 3). */
    @Test
    public void spokenStatementIsUploadedWithTheProblem() throws Exception {
        Activity sound = start("com.kingpeng.main.CustomSoundActivity");
        // The first click starts recording and the second stops it. The state label then names the
        // recorded file after the prefix.
        sound.findViewById(R.id.sound_record).performClick();
        sound.findViewById(R.id.sound_record).performClick();
        String state = ((android.widget.TextView) sound.findViewById(R.id.sound_state)).getText().toString();
        assertTrue(state, state.startsWith("录音完成："));
        // Robolectric's recorder writes no sound: the bytes the microphone would have given
        File recorded = new File(new File(Environment.getExternalStorageDirectory(), "SoundRecord"), state.substring("录音完成：".length()));
        // 8 KiB of zero bytes are written at the path the label names.
        Files.write(recorded.toPath(), new byte[8 * 1024]);
        sound.findViewById(R.id.sound_submit).performClick();
        StandInServer.Request sent = request("/WTGL/mobile/addProblemRecord.do");
        assertEquals("3", sent.param("mediaType"));
        assertEquals(recorded.getName(), sent.param("fileName"));
        assertEquals("P1", sent.param("personId"));
        assertEquals("护栏松动", sent.param("description"));
        String[] names = uploaded();
        assertEquals(1, names.length);
        // Spoken statements are uploaded with the .amr extension.
        assertEquals(names[0], sent.param("uuidName") + ".amr");
        // The success dialog must show the server's msg text before confirming it makes the page
        // return RESULT_OK.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().equals("问题上报成功"));
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(sound).getResultCode());
    }
}
