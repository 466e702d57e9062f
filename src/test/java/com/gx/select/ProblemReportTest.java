/*
 * Walks the safety-problem flows started from SafetyInformationActivity: urgent problems reported
 * by calling an emergency number or entered as already phoned, general problems after an employee
 * check, the category tree, and evidence captured before any report. State travels through
 * statics, VALIDATEUser, SystemConstant.person and ProblemType, which the forms read and
 * ProblemType.checkProblemDescription receives when the evidence step is chosen; tests set them in
 * employee() and read them back after submitForm. Child screens are mostly not run: their results
 * are injected with receiveResult and started intents are read from the shadow. One test runs a
 * local FTP server to receive the annotated photo and restores the FTP port afterwards.
 */
package com.gx.select;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.obrotia.poiandroid.R;
import com.welbelix.activity.EvidenceUploadTest;
import com.widget.SafetyTestSupport;
import com.widget.util.ProblemType;
import com.widget.util.SystemConstant;
import com.widget.util.VALIDATEUser;

import org.apache.ftpserver.FtpServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import ftp.ServerConfig;
import stubs.server.StandInServer;

/** Urgent and general safety problems entered from the safety hub, one on to its annotated photo's upload; evidence captured in advance. */
@RunWith(RobolectricTestRunner.class)
public class ProblemReportTest extends SafetyTestSupport {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The forms show the name whose professionType matches: 3 gives 工务, 4 gives 电务.
     */
    private static final String PROFESSIONS = "[{\"professionTypeName\":\"工务\",\"professionType\":\"3\"},"
            + "{\"professionTypeName\":\"电务\",\"professionType\":\"4\"}]";

    @Before
    public void employee() {
        // Set before any screen starts, so capture flows see mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VALIDATEUser.personId = "P1";
        SystemConstant.person.EM_NAME = "张三";
        VALIDATEUser.professionType = "3";
        VALIDATEUser.unitType0 = "U5";
        // These number lists are static and keep entries across tests, so each test starts them
        // empty.
        ProblemType.selectTelephoneNumberList.clear();
        ProblemType.telephoneNumberList.clear();
        server.reply("/WTGL/mobile/getAllProfessionType.do", PROFESSIONS);
        // The forms ask for the current time; this reply answers with a fixed value.
        server.reply("/WTGL/mobile/getCurrentDate.do", "{\"currentDate\":\"2099-01-01 00:00\"}");
    }

    private static void chooseItem(int which) {
        // clickOnItem picks the given row of the latest list dialog; idling then runs whatever
        // that choice posts.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Activity hub() throws Exception {
        return start("com.dorvarel.activity.SafetyInformationActivity");
    }

    /** Fills category, find time and place, then asks for the evidence type "local picture". */
    private static Intent submitForm(Activity form, int divideId, int timeId, int placeId, int acquireId) throws Exception {
        // The category screen is not run; its result is injected with id 51, leaf name and full
        // path, which later go out as category and categoryAllName.
        form.findViewById(divideId).performClick();
        Intent category = nextStarted(form);
        assertEquals("com.gx.select.ProblemRecordCategoryActivity", category.getComponent().getClassName());
        shadowOf(form).receiveResult(category, Activity.RESULT_OK, new Intent().putExtra("problemCategoryId", "51")
                .putExtra("problemCategory", "护栏").putExtra("allName", "线路-护栏"));
        ((EditText) form.findViewById(timeId)).setText("2026-12-01 08:30");
        ((EditText) form.findViewById(placeId)).setText("二站台");
        form.findViewById(acquireId).performClick();
        idle();
        // Item 2 of the evidence dialog is the local picture, opening the image picker with the
        // typed find time as its time extra.
        chooseItem(2);
        Intent evidence = nextStarted(form);
        assertEquals("com.zhy.imageloader.MainActivity", evidence.getComponent().getClassName());
        assertEquals("2026-12-01 08:30", evidence.getStringExtra("time"));
        return evidence;
    }

    @Test
    public void urgentProblemIsCalledInThenDescribed() throws Exception {
        // CALL_PHONE is granted so the confirmed call starts at once; the permission test below
        // leaves it ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        server.reply("/WTGL/mobile/getUnitEmergencyTelList.do", "[{\"unitId\":\"U5\",\"unitName\":\"调度所\",\"telephone\":\"12345\"}]");
        Activity hub = hub();
        hub.findViewById(R.id.home_index_foods).performClick();
        // home_index_foods opens the urgent menu; its item 0, then item 0 of the next dialog, lead
        // to dialing.
        chooseItem(0);
        chooseItem(0);
        Intent dialIntent = nextStarted(hub);
        assertEquals("com.gx.select.DialTelephoneActivity", dialIntent.getComponent().getClassName());
        Activity dial = start("com.gx.select.DialTelephoneActivity", dialIntent);
        // The dial screen asks for the numbers of VALIDATEUser.unitType0, U5.
        assertEquals("U5", request("/WTGL/mobile/getUnitEmergencyTelList.do").param("unitId"));
        final ListView numbers = (ListView) dial.findViewById(R.id.dial_telephone_scroll_list);
        waitUntil(() -> numbers.getAdapter().getCount() == 1);
        // "finish" needs a call first
        dial.findViewById(R.id.dial_telephone_finish).performClick();
        idle();
        // Finish before any call starts nothing.
        assertEquals(null, shadowOf(dial).getNextStartedActivity());
        // data2 in the first row is the dial control; the call goes out only after the confirm
        // dialog.
        numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.dial_telephone_item_data2).performClick();
        idle();
        confirm();
        Intent call = nextStarted(dial);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The telephone from the reply becomes the tel: URI of the call.
        assertEquals(Uri.parse("tel:12345"), call.getData());
        dial.findViewById(R.id.dial_telephone_finish).performClick();
        Intent formIntent = nextStarted(dial);
        assertEquals("com.gx.select.ProblemDescriptionImportantActivity", formIntent.getComponent().getClassName());

        Activity form = start("com.gx.select.ProblemDescriptionImportantActivity", formIntent);
        final EditText profession = (EditText) form.findViewById(R.id.problem_importantProfession_id);
        // The profession is filled from the profession reply once it arrives, hence the wait.
        waitUntil(() -> "工务".equals(profession.getText().toString()));
        form.findViewById(R.id.problem_importantReportDepartment_id).performClick();
        idle();
        // The reporting-department dialog lists the called unit; picking it and confirming fills
        // 调度所.
        chooseItem(0);
        confirm();
        assertEquals("调度所", ((EditText) form.findViewById(R.id.problem_importantReportDepartment_id)).getText().toString());
        submitForm(form, R.id.problem_importantDivide_id, R.id.problem_importantet_check_time,
                R.id.problem_importantfindPlace_id, R.id.questionImportant_acquire_button);
        assertEquals("1", ProblemType.checkProblemDescription.getProblemVersion());
        // emergencyInfo begins with unit name and number, each followed by a space, then a time,
        // so only the prefix is fixed.
        assertTrue(ProblemType.checkProblemDescription.getEmergencyInfo().startsWith("调度所 12345 "));
        assertEquals("护栏", ProblemType.checkProblemDescription.getProblemCategoryName());
    }

    @Test
    public void emergencyNumbersOfTheWorkshopAreListedWhenThePersonHasNoDispatchUnit() throws Exception {
        // an empty unit read from the login reply: on Android, org.json gives a new String
        VALIDATEUser.unitType0 = new String("");
        // With unitType0 empty, the dial screen asks for unitType3's numbers instead, as the
        // recorded unitId shows.
        VALIDATEUser.unitType3 = "U7";
        server.reply("/WTGL/mobile/getUnitEmergencyTelList.do", "[{\"unitId\":\"U7\",\"unitName\":\"车间\",\"telephone\":\"67890\"}]");
        Activity dial = start("com.gx.select.DialTelephoneActivity");
        assertEquals("U7", request("/WTGL/mobile/getUnitEmergencyTelList.do").param("unitId"));
        final ListView numbers = (ListView) dial.findViewById(R.id.dial_telephone_scroll_list);
        waitUntil(() -> numbers.getAdapter().getCount() == 1);
    }

    @Test
    public void aCallNotPlacedForWantOfPermissionIsNotCountedAsReported() throws Exception {
        server.reply("/WTGL/mobile/getUnitEmergencyTelList.do", "[{\"unitId\":\"U5\",\"unitName\":\"调度所\",\"telephone\":\"12345\"}]");
        // No permission is granted in this test.
        Activity dial = start("com.gx.select.DialTelephoneActivity");
        final ListView numbers = (ListView) dial.findViewById(R.id.dial_telephone_scroll_list);
        waitUntil(() -> numbers.getAdapter().getCount() == 1);
        numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.dial_telephone_item_data2).performClick();
        idle();
        confirm();
        // Confirming without CALL_PHONE requests it instead of dialing; under Robolectric that
        // request also appears as a started activity with the permission-request action.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(dial).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dial).getNextStartedActivity().getAction());
        dial.findViewById(R.id.dial_telephone_finish).performClick();
        // Finish still starts nothing, since no call was placed.
        assertEquals(null, shadowOf(dial).getNextStartedActivity());
    }

    @Test
    public void urgentProblemReportedByPhoneIsRecorded() throws Exception {
        Activity hub = hub();
        hub.findViewById(R.id.home_index_foods).performClick();
        chooseItem(0);
        // Item 1 of the urgent menu opens the form for a problem already reported by phone.
        chooseItem(1);
        Intent formIntent = nextStarted(hub);
        assertEquals("com.gx.select.ProblemDescriptionNoDialActivity", formIntent.getComponent().getClassName());
        Activity form = start("com.gx.select.ProblemDescriptionNoDialActivity", formIntent);
        final EditText profession = (EditText) form.findViewById(R.id.problem_no_dial_importantProfession_id);
        waitUntil(() -> "工务".equals(profession.getText().toString()));
        form.findViewById(R.id.problem_no_dial_importantReportDepartment_id).performClick();
        Intent unitTree = nextStarted(form);
        assertEquals("com.gx.select.CheckPlaceEmergencyActivity", unitTree.getComponent().getClassName());
        // The unit tree is not run; its result supplies the department name and id a dial would
        // otherwise give.
        shadowOf(form).receiveResult(unitTree, Activity.RESULT_OK, new Intent().putExtra("reportDepartment", "调度所")
                .putExtra("reportDepartmentId", "U5"));
        ((EditText) form.findViewById(R.id.problem_no_dial_importantReportNumber_id)).setText("12345");
        ((EditText) form.findViewById(R.id.problem_no_dial_importantReportTime_id)).setText("2026-12-01 08:40");
        submitForm(form, R.id.problem_no_dial_importantDivide_id, R.id.problem_no_dial_importantet_check_time,
                R.id.problem_no_dial_importantfindPlace_id, R.id.questionNoDialImportant_acquire_button);
        assertEquals("1", ProblemType.checkProblemDescription.getProblemVersion());
        // Here emergencyInfo is exactly unit, number and typed report time, separated by single
        // spaces.
        assertEquals("调度所 12345 2026-12-01 08:40", ProblemType.checkProblemDescription.getEmergencyInfo());

        // or a photo is taken, annotated and uploaded, and the problem recorded with what the form holds
        File ftpHome = tmp.newFolder("ftp");
        // The server stores uploads under ftpHome; it also changes ServerConfig.ftpPort, which
        // finally sets back.
        FtpServer ftp = EvidenceUploadTest.startFtpServer(ftpHome);
        try {
            server.reply("/WTGL/mobile/addProblemRecord.do", "{\"success\":true,\"msg\":\"问题上报成功\"}");
            form.findViewById(R.id.questionNoDialImportant_acquire_button).performClick();
            idle();
            // Item 1 of the evidence dialog is the camera.
            chooseItem(1);
            Intent camera = nextStarted(form);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The camera intent's EXTRA_OUTPUT names the file the form expects; the test writes a
            // small 64×48 JPEG there, as a camera would.
            File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // No data intent is returned, so the form must take the photo from the file it named.
            shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
            Intent drawIntent = nextStarted(form);
            // The drawing screen gets the same absolute path the camera was told to write.
            assertEquals(photo.getAbsolutePath(), drawIntent.getStringExtra("imagePath"));
            Activity draw = start("com.welbelix.activity.TouchDrawDemoActivity", drawIntent);
            draw.findViewById(R.id.saveBtn).performClick();
            idle();
            // Saving the drawing asks for confirmation; confirming uploads the photo and records
            // the problem.
            confirm();
            StandInServer.Request sent = request("/WTGL/mobile/addProblemRecord.do");
            assertEquals("1", sent.param("mediaType"));
            // The record carries VALIDATEUser's personId and professionType, versionType 1 for the
            // urgent form, the injected category and path, and the typed place and find time.
            assertEquals("P1", sent.param("personId"));
            assertEquals("1", sent.param("versionType"));
            assertEquals("调度所 12345 2026-12-01 08:40", sent.param("emergencyInfo"));
            assertEquals("51", sent.param("category"));
            assertEquals("线路-护栏", sent.param("categoryAllName"));
            assertEquals("3", sent.param("professionType"));
            assertEquals("二站台", sent.param("address"));
            assertEquals("2026-12-01 08:30", sent.param("dateTime"));
            String[] uploaded = new File(ftpHome, "android/wtgl_zgb").list();
            // Exactly one file was uploaded, named by the uuidName parameter plus .jpg, which ties
            // the record to its photo.
            assertArrayEquals(new String[] { sent.param("uuidName") + ".jpg" }, uploaded);
            assertTrue(uploaded[0], uploaded[0].endsWith("temp.jpg"));
            // The success dialog shows the msg from the record reply; it appears only after the
            // upload and request have finished.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && "问题上报成功".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
            confirm();
            assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
            // The draw result is fed back to the form by hand, after which the form finishes.
            shadowOf(form).receiveResult(drawIntent, shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());
            assertTrue(form.isFinishing());
        } finally {
            ftp.stop();
            // ftpPort is static, so it is reset for later tests whatever happened above.
            ServerConfig.ftpPort = 21;
        }
    }

    @Test
    public void photoTakenWhileTheFormWasRecreatedGoesOnToBeAnnotated() throws Exception {
        // Built through a controller so the form can be recreated later; an empty intent is enough
        // to open it.
        ActivityController<ProblemDescriptionNoDialActivity> controller = Robolectric.buildActivity(
                ProblemDescriptionNoDialActivity.class, new Intent()).setup();
        Activity form = controller.get();
        final EditText profession = (EditText) form.findViewById(R.id.problem_no_dial_importantProfession_id);
        waitUntil(() -> "工务".equals(profession.getText().toString()));
        form.findViewById(R.id.problem_no_dial_importantReportDepartment_id).performClick();
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, new Intent().putExtra("reportDepartment", "调度所")
                .putExtra("reportDepartmentId", "U5"));
        ((EditText) form.findViewById(R.id.problem_no_dial_importantReportNumber_id)).setText("12345");
        ((EditText) form.findViewById(R.id.problem_no_dial_importantReportTime_id)).setText("2026-12-01 08:40");
        submitForm(form, R.id.problem_no_dial_importantDivide_id, R.id.problem_no_dial_importantet_check_time,
                R.id.problem_no_dial_importantfindPlace_id, R.id.questionNoDialImportant_acquire_button);
        form.findViewById(R.id.questionNoDialImportant_acquire_button).performClick();
        idle();
        chooseItem(1);
        Intent camera = nextStarted(form);
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the system may destroy and recreate the form while the camera is in front
        Activity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK, null);
        Intent drawIntent = nextStarted(recreated);
        assertEquals("com.welbelix.activity.TouchDrawDemoActivity", drawIntent.getComponent().getClassName());
        // The same absolute path shows the photo path survived recreation.
        assertEquals(photo.getAbsolutePath(), drawIntent.getStringExtra("imagePath"));
    }

    @Test
    public void generalProblemValidatesTheEmployeeThenIsDescribed() throws Exception {
        server.reply("/WTGL/mobile/remoteLogin.do", "{\"success\":\"true\",\"result\":\"{\\\"userName\\\":\\\"张三\\\","
                + "\\\"personId\\\":\\\"P1\\\",\\\"unitId\\\":\\\"U1\\\",\\\"unitName\\\":\\\"工务段\\\",\\\"allUnitName\\\":\\\"某局工务段\\\","
                + "\\\"professionType\\\":\\\"4\\\",\\\"idCard\\\":\\\"110101198001010011\\\"}\"}");
        Activity hub = hub();
        // Cleared after the hub starts, so the general report has to validate the employee through
        // remoteLogin.
        VALIDATEUser.personId = null;
        SystemConstant.person = new com.widget.util.Person();
        SystemConstant.person.EM_IDCARD = "110101198001010011";
        SystemConstant.person.EM_NAME = "张三";
        hub.findViewById(R.id.home_index_globalshop).performClick();
        chooseItem(0);
        // The check sends the ID card of the newly set person.
        assertEquals("110101198001010011", request("/WTGL/mobile/remoteLogin.do").param("idCard"));
        Intent formIntent = nextStarted(hub);
        assertEquals("com.gx.select.ProblemDescriptionActivity", formIntent.getComponent().getClassName());

        Activity form = start("com.gx.select.ProblemDescriptionActivity", formIntent);
        final EditText profession = (EditText) form.findViewById(R.id.problemProfession_id);
        // 电务 comes from professionType 4 in the login reply, not from VALIDATEUser's 3 set in
        // employee().
        waitUntil(() -> "电务".equals(profession.getText().toString()));
        // nothing goes on without a category
        form.findViewById(R.id.acquire_button).performClick();
        idle();
        // Without a category the evidence button only shows this toast.
        assertEquals("请确定问题分类", ShadowToast.getTextOfLatestToast());
        // the second problem type (建议意见) goes out as type 2
        ((Spinner) form.findViewById(R.id.problemType_id)).setSelection(1);
        submitForm(form, R.id.problemDivide_id, R.id.et_check_time, R.id.findPlace_id, R.id.acquire_button);
        // The general form goes out as version 2; spinner position 1 becomes problemType 2.
        assertEquals("2", ProblemType.checkProblemDescription.getProblemVersion());
        assertEquals(Integer.valueOf(2), ProblemType.checkProblemDescription.getProblemType());
        assertEquals(Integer.valueOf(4), ProblemType.checkProblemDescription.getProfessionType());
        assertEquals("二站台", ProblemType.checkProblemDescription.getFindPlace());
    }

    @Test
    public void categoryTreeReturnsTheChosenLeaf() throws Exception {
        // A single leaf node (leaf 1) under parentId 0.
        server.reply("/WTGL/mobile/getProblemRecordCategoryList.do", "[{\"id\":51,\"name\":\"护栏\",\"parentId\":\"0\",\"leaf\":1}]");
        ListActivity tree = (ListActivity) start("com.gx.select.ProblemRecordCategoryActivity",
                new Intent().putExtra("selectProfessionType", "3").putExtra("type", 2));
        // The type extra 2 is passed on as the request's type parameter.
        assertEquals("2", request("/WTGL/mobile/getProblemRecordCategoryList.do").param("type"));
        final ListView list = tree.getListView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Clicking a leaf asks for confirmation before the tree returns it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());
        // The numeric id 51 from the reply comes back as the string "51".
        assertEquals("51", shadowOf(tree).getResultIntent().getStringExtra("problemCategoryId"));
    }

    @Test
    public void evidenceCanBeCapturedBeforeTheReport() throws Exception {
        Activity hub = hub();
        hub.findViewById(R.id.home_index_globalshop).performClick();
        // Item 1 of the general menu starts video capture.
        chooseItem(1);
        Intent video = nextStarted(hub);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        // Quality 1 is the high-quality setting of EXTRA_VIDEO_QUALITY.
        assertEquals(1, video.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0));
        hub.findViewById(R.id.home_index_foods).performClick();
        chooseItem(2);
        Intent photo = nextStarted(hub);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        String path = ((Uri) photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The photo goes under TakePicture, named IMG_ with eight date digits, an underscore and
        // six time digits.
        assertTrue(path, path.matches(".*/TakePicture/IMG_\\d{8}_\\d{6}\\.jpg"));
    }
}
