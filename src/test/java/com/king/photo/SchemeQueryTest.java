/*
 * Drives two Robolectric flows against canned server replies. In the first, picking a scheme and
 * filling its one detail row sends a place query, and the material chosen from that query opens
 * MainActivity carrying the picked barcode. In the second, searching by material code lists
 * warehouse rows, and tapping one ends the page with that row's barcode as the result. Both flows
 * wait on dialogs, lists and requests that fill asynchronously, and the helpers below poll for
 * them.
 */
package com.king.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrotia.poiandroid.R;
import com.widget.SafetyTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** A material barcode found by material code for the query page; installed equipment found by scheme and place for the quality feedback. */
@RunWith(RobolectricTestRunner.class)
public class SchemeQueryTest extends SafetyTestSupport {

    /** The newest choice dialog on screen (a progress dialog may show above it). */
    private static AlertDialog choice(String title) {
        // Walks the shown dialogs from newest to oldest, so the newest showing AlertDialog with a
        // matching title wins even when a progress dialog sits above it. It returns null when
        // nothing matches, which lets callers poll on it.
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle()))) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    private void choose(final String title) throws Exception {
        // The list appears only after its reply arrives, so this polls first and then clicks item
        // 0; idle() lets the click's work run before the caller asserts.
        waitUntil(() -> choice(title) != null);
        shadowOf(choice(title)).clickOnItem(0);
        idle();
    }

    @Test
    public void materialFoundByPlaceOpensTheFeedback() throws Exception {
        com.widget.util.SystemConstant.person.EM_NAME = "张三"; // signed in: no re-login on resume
        server.reply("/mobile/getSchemeTree.do", "[{\"id\":\"S1\",\"schemeName\":\"道岔\"}]");
        server.reply("/mobile/getSchemeDetailList.do", "[{\"id\":\"E1\",\"entryName\":\"站名\",\"entryValue\":\"\",\"entryType\":\"文本\"}]");
        server.reply("/mobile/getUseNotesByUsePlace.do", "[\"B100@转辙机\"]");
        Activity scheme = start("com.king.photo.activity.SchemeInformationActivity");
        scheme.findViewById(R.id.schemeNameEditText).performClick();
        // Consumes the tree request that tapping the name field triggers, before the choice dialog
        // can appear.
        request("/mobile/getSchemeTree.do");
        choose("请选择方案");
        // Choosing item 0 picks the reply's first scheme, S1, whose id must be sent as schemeId
        // for the detail query.
        assertEquals("S1", request("/mobile/getSchemeDetailList.do").param("schemeId"));
        final LinearLayout rows = (LinearLayout) scheme.findViewById(R.id.schemeInformationDetailLinearLayout);
        // One entry in the detail reply gives exactly one row; child 1 of that row is the editable
        // value field.
        waitUntil(() -> rows.getChildCount() == 1);
        ((EditText) ((LinearLayout) rows.getChildAt(0)).getChildAt(1)).setText("某站");
        scheme.findViewById(R.id.ensureTextView).performClick();
        StandInServer.Request sent = request("/mobile/getUseNotesByUsePlace.do");
        assertEquals("S1", sent.param("scName"));
        // The typed value must appear inside the JSON sent as scValue; the message argument prints
        // the actual value when the check fails.
        assertTrue(sent.param("scValue"), sent.param("scValue").contains("\"value\":\"某站\""));
        choose("请选择物资");
        Intent feedback = nextStarted(scheme);
        assertEquals("com.king.photo.activity.MainActivity", feedback.getComponent().getClassName());
        // The use-note string chosen in the dialog is passed on unchanged as the barcode extra.
        assertEquals("B100@转辙机", feedback.getStringExtra("barcode"));
    }

    @Test
    public void barcodeFoundByMaterialCodeGoesBackToThePage() throws Exception {
        com.widget.util.SystemConstant.person.EM_NAME = "张三"; // signed in: no re-login on resume
        server.reply("/mobile/getDepotInWarehouseDetailByBarcode.do", "[{\"barCode\":\"B300\",\"smatlCode\":\"M100\","
                + "\"smatlName\":\"钢轨扣件\",\"smatlType\":\"II型\",\"sdepotName\":\"材料库\",\"scaName\":\"某厂\",\"sibCode\":\"01\"}]");
        Activity search = start("com.king.photo.activity.SchemeInformationMoreActivity");
        ((EditText) search.findViewById(R.id.editText_materials_code)).setText("M100");
        search.findViewById(R.id.ib_seachspename).performClick();
        assertEquals("M100", request("/mobile/getDepotInWarehouseDetailByBarcode.do").param("smatlCode"));
        final ListView results = (ListView) search.findViewById(R.id.my_material_detail);
        // The list fills after the reply; clicking the single row's view must set RESULT_OK and
        // return that row's barCode.
        waitUntil(() -> results.getAdapter().getCount() == 1);
        results.getAdapter().getView(0, null, results).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("B300", shadowOf(search).getResultIntent().getStringExtra("barCode"));
    }
}
