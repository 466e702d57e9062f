/*
 * These tests cover three flows. The first deletes the selected entry from the queued problem
 * lists. The second pages through a channel's recorded audio history. The third walks the dispatch
 * unit tree down to a channel and then opens either that channel's history or its live audio. In
 * the live flow, each reply is written to external storage and played, and the end of playback
 * fetches the next segment. The server field records every request, request() returns the latest
 * request for a path, and the ShadowMediaPlayer hooks collect the players and data sources that
 * the app creates.
 */
package com.gx.select;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ListView;

import com.obrotia.poiandroid.R;
import com.widget.SafetyTestSupport;
import com.widget.time.CheckProblem;
import com.widget.util.ProblemType;
import com.widget.util.USERInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;


/** Deleting a queued inspection problem; a dispatch unit's recorded audio, live or history. */
@RunWith(RobolectricTestRunner.class)
public class QueuedProblemTest extends SafetyTestSupport {

    @Test
    public void selectedQueuedProblemIsDeleted() throws Exception {
        // Two queued problems are seeded in parallel lists. Only their file names are set, because
        // deletion does not need the other fields.
        ProblemType.list.clear();
        ProblemType.checkProblemList.clear();
        for (String name : new String[] { "站台-照明", "站台-护栏" }) {
            ProblemType.list.add(name);
            CheckProblem problem = new CheckProblem();
            problem.setFileName(name + ".jpg");
            ProblemType.checkProblemList.add(problem);
        }
        Activity select = start("com.gx.select.SelectActivity");
        ListView list = (ListView) select.findViewById(R.id.lv_select);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Selects row 1 ("站台-护栏"). The delete button and the dialog's positive button then remove
        // the selected entries.
        list.performItemClick(list.getChildAt(1), 1, 1);
        select.findViewById(R.id.bt_select_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only row 0 is left, in both lists, so the two lists stay aligned after deletion.
        assertEquals(1, ProblemType.list.size());
        assertEquals("站台-照明", ProblemType.list.get(0));
        assertEquals(1, ProblemType.checkProblemList.size());
    }

    @Test
    public void audioHistoryIsPagedForTheChosenChannel() throws Exception {
        // Builds a JSON array of 20 records with ids R0 to R19, one full page for the history
        // screen.
        StringBuilder page = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            page.append(i > 0 ? "," : "").append("{\"id\":\"R").append(i).append("\",\"fileName\":\"录音").append(i).append("\"}");
        }
        server.reply("/mobile/getTimeRecordListForMobile.do", page.append("]").toString());
        Activity history = start("com.example.listviewfenduan.MainActivity",
                new Intent().putExtra("unitId", "U3").putExtra("channel", "2"));
        // The channel extra of the intent is sent as the channel parameter of the history query.
        assertEquals("2", request("/mobile/getTimeRecordListForMobile.do").param("channel"));
        final ListView list = findList(history);
        // 20 records plus one footer row make 21 adapter entries.
        waitUntil(() -> list.getAdapter().getCount() == 21);
        // the footer asks for the next segment
        list.getAdapter().getView(20, null, list).performClick();
        // The footer tap sends a second query, asynchronously, so the test waits for it.
        waitUntil(() -> server.requests("/mobile/getTimeRecordListForMobile.do").size() == 2);
        // start is 20, the number of records already shown, and the unit from the intent is sent
        // again.
        assertEquals("20", request("/mobile/getTimeRecordListForMobile.do").param("start"));
        assertEquals("U3", request("/mobile/getTimeRecordListForMobile.do").param("unitId"));
    }

    @Test
    public void liveAudioOfTheChosenChannelIsDownloadedAndPlayedInTurn() throws Exception {
        // External storage is marked mounted, because the live audio is written under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // USERInfo.unitName is sent as the unitName parameter of the root tree query.
        USERInfo.unitName = "某车务段";
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every MediaPlayer the app creates is collected, so the test can check the first and
        // second players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final List<DataSource> sources = new ArrayList<DataSource>();
        // Records the data source given to each player and reports 1000 ms duration with no
        // preparation delay, so playback starts as soon as it is asked for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // The root reply is one dispatch unit, D1, with leaf 0, so it can be expanded.
        server.reply("/mobile/getRootUnitTreeForMobile.do", "[{\"id\":\"D1\",\"text\":\"调度所\",\"unitType\":\"2\",\"leaf\":0}]");
        server.reply("/mobile/getTimeRecordForMobile.do", "ID3-segment");
        Activity home = start("com.widget.time.MainActivity");
        // The audio entry on the home screen starts DepartmentStationActivity.
        home.findViewById(R.id.wtgl_audio).performClick();
        Intent intent = nextStarted(home);
        assertEquals("com.gx.select.DepartmentStationActivity", intent.getComponent().getClassName());
        ListActivity stations = (ListActivity) start("com.gx.select.DepartmentStationActivity", intent);
        StandInServer.Request root = request("/mobile/getRootUnitTreeForMobile.do");
        // The root query uses node 0 and unitType -1 together with the signed-in unit name.
        assertEquals("0", root.param("node"));
        assertEquals("-1", root.param("unitType"));
        assertEquals("某车务段", root.param("unitName"));
        final ListView list = stations.getListView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The reply is replaced before the tap, so expanding D1 returns one leaf channel, C7, on
        // channel 7.
        server.reply("/mobile/getRootUnitTreeForMobile.do", "[{\"id\":\"C7\",\"text\":\"一号台\",\"unitType\":\"3\",\"leaf\":1,\"channel\":\"7\"}]");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Two rows: the unit and its channel below it. The expansion query uses the unit's id, D1,
        // as node.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("D1", request("/mobile/getRootUnitTreeForMobile.do").param("node"));
        // a channel offers its history list ...
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The history intent carries the parent unit's id, D1, not the channel row's id, C7, along
        // with channel 7.
        Intent history = nextStarted(stations);
        assertEquals("com.example.listviewfenduan.MainActivity", history.getComponent().getClassName());
        assertEquals("D1", history.getStringExtra("unitId"));
        assertEquals("7", history.getStringExtra("channel"));
        // ... or its live audio, segment after segment
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The live query sends the same unit and channel pair as the history intent.
        StandInServer.Request live = request("/mobile/getTimeRecordForMobile.do");
        assertEquals("D1", live.param("unitId"));
        assertEquals("7", live.param("channel"));
        waitUntil(() -> players.size() == 1 && shadowOf(players.get(0)).isReallyPlaying());
        // Exactly one file is in ReceiveAudio, and it is the data source handed to the first
        // player.
        File[] received = new File(Environment.getExternalStorageDirectory(), "ReceiveAudio").listFiles();
        assertEquals(1, received.length);
        File played = received[0];
        assertEquals(DataSource.toDataSource(played.getAbsolutePath()), sources.get(0));
        // The file name is unit text, a hyphen, channel text, an underscore, then a yyyy-MM-dd
        // HH_mm_ss stamp and .mp3.
        assertTrue(played.getName(), played.getName().matches("调度所-一号台_\\d{4}-\\d\\d-\\d\\d \\d\\d_\\d\\d_\\d\\d\\.mp3"));
        // The reply body is written byte for byte as the audio file.
        assertArrayEquals("ID3-segment".getBytes("UTF-8"), Files.readAllBytes(played.toPath()));
        // The end of playback fetches the next segment for the same unit and channel and creates a
        // second player.
        shadowOf(players.get(0)).invokeCompletionListener();
        waitUntil(() -> server.requests("/mobile/getTimeRecordForMobile.do").size() == 2 && players.size() == 2);
        assertEquals("7", request("/mobile/getTimeRecordForMobile.do").param("channel"));
        assertEquals("D1", request("/mobile/getTimeRecordForMobile.do").param("unitId"));
        // the next tap ends the live audio; tapping the open unit folds its channels away
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The second player is at END, so leaving live mode releases the player that is playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * The history screen's list is the first child of the content view. It is reached by position
     * because no id is used.
     */
    private static ListView findList(Activity activity) {
        return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
