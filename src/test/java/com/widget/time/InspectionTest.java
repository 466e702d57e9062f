/*
 * Drives the inspection home screen against scripted replies. Opening the screen loads the
 * inspectee list and the task category list. A submit with a picked place, person, category and
 * train number must post those values. A submit with no place must be refused with a toast and
 * send nothing. Another test checks that the place picker lists each workshop followed by its
 * stations and that collapsing a workshop hides only its own station. Selections are made by
 * writing the shared static lists that the pickers fill, so state between tests lives in static
 * fields.
 */
package com.widget.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.gx.select.CheckAddress;
import com.gx.select.UNITOutlineElement;
import com.obrotia.poiandroid.R;
import com.widget.SafetyTestSupport;
import com.widget.util.CheckAddressSelect;
import com.widget.util.CheckPerson;
import com.widget.util.CheckProjectCategory;
import com.widget.util.USERInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

/** The WTGL inspection home loads inspectees and task categories and submits the inspection. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest extends SafetyTestSupport {

    private Activity openHome() throws Exception {
        // The static user fields are set before the screen starts because its requests read them:
        // professionType 58 is checked as the category request's parameter, and userId 7 is
        // checked later in the submit.
        USERInfo.userID = 7;
        USERInfo.userName = "李检查";
        USERInfo.unitId = 12;
        USERInfo.unitName = "某车务段";
        USERInfo.professionType = 58;
        // Replies are registered before start so the screen's first calls get them; each reply
        // holds one element, which the later size checks count on.
        server.reply("/WTGL/mobile/getAllPersonList.do", "[{\"userName\":\"王一\",\"unitName\":\"某站\"}]");
        server.reply("/WTGL/mobile/getTaskCatetoryList.do", "[{\"name\":\"日常检查\"}]");
        Activity home = start("com.widget.time.MainActivity");
        assertEquals("58", request("/WTGL/mobile/getTaskCatetoryList.do").param("professionType"));
        return home;
    }

    @Test
    public void inspectionWithPickedPlacesIsSubmitted() throws Exception {
        Activity home = openHome();
        // Both static lists must hold exactly the single entry from each reply, which shows both
        // responses were parsed.
        waitUntil(() -> CheckPerson.check_person_list.size() == 1 && CheckProjectCategory.list.size() == 1);
        assertEquals("日常检查", CheckProjectCategory.list.get(0));
        // what the pickers hand back
        CheckAddress address = new CheckAddress();
        address.setCheckAddressName("一站台");
        CheckAddressSelect.checkAddressList.add(address);
        // Copied into a new map, so the selected entry is a separate object from the loaded one.
        Map<String, Object> person = new HashMap<String, Object>(CheckPerson.check_person_list.get(0));
        CheckPerson.check_person_list_selected.add(person);
        CheckProjectCategory.list_selected.add("日常检查");
        ((EditText) home.findViewById(R.id.wtgl_train_number)).setText("K101");
        server.reply("/WTGL/mobile/addCheckInfo.do", "{\"success\":true,\"msg\":\"提交成功\"}");
        // The submit reply is registered before the click, so the post is answered.
        home.findViewById(R.id.wtgl_submit).performClick();
        StandInServer.Request sent = request("/WTGL/mobile/addCheckInfo.do");
        assertEquals("一站台", sent.param("checkStationName"));
        assertEquals("王一", sent.param("checkUserNames"));
        assertEquals("日常检查", sent.param("checkTaskCatetory"));
        assertEquals("K101", sent.param("trainNumber"));
        assertEquals("7", sent.param("userId"));
    }

    /**
     * Casts each adapter row to UNITOutlineElement, so this helper works only on the place tree's
     * adapter.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((UNITOutlineElement) list.getAdapter().getItem(i)).getOutlineTitle());
        }
        return titles;
    }

    @Test
    public void placeTreeKeepsEachWorkshopWithItsOwnStations() throws Exception {
        server.reply("/WTGL/mobile/getCheckAddressList.do", "[{\"text\":\"一车间\",\"dataType\":\"1\",\"unitType\":\"2\","
                + "\"children\":[{\"text\":\"甲站\",\"dataType\":\"1\",\"unitType\":\"4\"}]},"
                + "{\"text\":\"二车间\",\"dataType\":\"1\",\"unitType\":\"2\",\"children\":[{\"text\":\"乙站\",\"dataType\":\"1\",\"unitType\":\"4\"}]}]");
        // The place picker is a ListActivity, so its rows are read through getListView.
        final ListView list = ((ListActivity) start("com.gx.select.CheckAreaActivity")).getListView();
        // Four rows means both workshops start open, each showing its one nested station.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("一车间", "甲站", "二车间", "乙站"), titles(list));
        // closing the first workshop hides only its own station
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The count drops from 4 to 3: only the station under the clicked row is hidden, and the
        // second workshop keeps its station.
        assertEquals(Arrays.asList("一车间", "二车间", "乙站"), titles(list));
    }

    @Test
    public void nothingIsSentWithoutACheckPlace() throws Exception {
        Activity home = openHome();
        // No place was picked, so the check must stop the submit before any call is made.
        home.findViewById(R.id.wtgl_submit).performClick();
        // Runs queued main-thread work so the toast is shown before it is read.
        idle();
        assertEquals("请选择检查地点", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/WTGL/mobile/addCheckInfo.do").isEmpty());
    }
}
