/*
 * Robolectric tests for the check-record list. They cover the search sent on opening, opening a
 * record's details, submitting a draft, and the offset asked for after a failed load-more. In
 * LIST, status 0 shows as not submitted and offers a submit icon, and status 1 is an already
 * submitted record.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.veldadex.zgjc.activity.CheckInforQueryActivity;
import com.veldadex.zgjc.activity.CheckInforQueryDetailsActivity;
import com.veldadex.zgjc.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** List my check records, open one, submit a draft. */
@RunWith(RobolectricTestRunner.class)
public class CheckRecordTest extends ZgjcTestSupport {
    /**
     * Record 81 (status 0, two problems) is the draft. Record 82 (status 1) is the one opened.
     */
    private static final String LIST = ok("{\"list\":["
            + "{\"id\":81,\"status\":0,\"checkPersonNames\":\"张检查\",\"checkAddressNames\":\"成都东站\",\"problemNumber\":2},"
            + "{\"id\":82,\"status\":1,\"checkPersonNames\":\"张检查\",\"checkAddressNames\":\"成都北站\",\"problemNumber\":0}]}");

    @Test
    public void listMyChecksAndOpenOne() throws Exception {
        server.reply("checkInfoSearch", LIST);
        CheckInforQueryActivity activity = start(CheckInforQueryActivity.class);
        StandInServer.Request request = request("checkInfoSearch");
        // The search carries the signed-in user's id card.
        assertEquals("110101198001010011", request.sql.getString("idCard"));
        ListView list = (ListView) activity.findViewById(R.id.xlistview_key_item);
        row(list, "成都北站").performClick();
        // The details intent carries the whole record as JSON under checkInfo. Its id, 82, shows
        // it is the clicked row's record.
        android.content.Intent details = nextStarted(activity);
        assertEquals(CheckInforQueryDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(82, new JSONObject(details.getStringExtra("checkInfo")).getInt("id"));
        // Status 0 renders as "状态：未提交" (status: not submitted).
        assertEquals("状态：未提交", findText(row(list, "成都东站"), "状态").getText().toString());
    }

    @Test
    public void submitDraftCheck() throws Exception {
        server.reply("checkInfoSearch", LIST).reply("submitCheckInfo", ok("null"));
        CheckInforQueryActivity activity = start(CheckInforQueryActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.xlistview_key_item);
        // The submit icon sits inside record 81's row. The request goes out only after the
        // confirmation dialog, and it names 81.
        row(list, "成都东站").findViewById(R.id.im_submit).performClick();
        confirmSweetDialog();
        assertEquals(81, request("submitCheckInfo").sql.getInt("checkInfoId"));
    }

    /** A load-more answered without "success" does not skip a page: rows 21-40 are asked for again. */
    @Test
    public void aLoadMoreWithoutSuccessAsksForTheSamePageAgain() throws Exception {
        StringBuilder page = new StringBuilder();
        // Twenty rows with ids 1 to 20 and addresses 站1 to 站20, so the next page begins at offset
        // 20.
        for (int i = 1; i <= 20; i++) {
            page.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"status\":1,\"checkAddressNames\":\"站").append(i).append("\"}");
        }
        server.reply("checkInfoSearch", ok("{\"list\":[" + page + "]}"));
        CheckInforQueryActivity activity = start(CheckInforQueryActivity.class);
        row((ListView) activity.findViewById(R.id.xlistview_key_item), "站1");
        // This reply has a msg but no success field.
        server.reply("checkInfoSearch", "{\"msg\":\"查询失败\"}");
        activity.onLoadMore();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The request counts as finished once the latest dialog has closed.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        server.reply("checkInfoSearch", ok("{\"list\":[]}"));
        activity.onLoadMore();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Three searches in all: the first page, the failed load-more and the retry.
                return server.requests("checkInfoSearch").size() == 3;
            }
        });
        // The retry asks again from offset 20, the page that failed.
        assertEquals(20, request("checkInfoSearch").sql.getInt("start"));
    }
}
