/*
 * Collects an incident report form and posts it to the server as a multipart POST. onCreate first
 * builds a Handler. init then binds the views, and initData attaches spinner adapters to shared
 * lists and starts GetSJLXFromServer, whose thread sends coded messages back to that Handler to
 * fill the event-type spinner. Picker screens are opened with startActivityForResult using request
 * codes 1 to 6, and onActivityResult writes their results into fields such as lineName, xbKey,
 * carType, zhlxId, hjtdId, gjzBeans and albumPath. The save button checks those fields in a fixed
 * order and calls commitEvent, which shows the server's msg in a dialog and closes the screen when
 * success is true.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.google.gson.Gson;
import com.dorvarel.adapter.GJZNoLvAdapter;
import com.dorvarel.adapter.MapSpinnerAdapter;
import com.dorvarel.element.GJZBean;
import com.dorvarel.element.LineBean;
import com.dorvarel.element.SJLXBean;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.tools.LxPhotoTool;
import com.dorvarel.widgets.CustomProgressDialog;
import com.dorvarel.xlistview.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.widget.util.SystemConstant;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself, so a single onClick switch on the view id handles
 * every button and picker text, and onTouch handles only the occurrence-time field.
 */
public class BaoSJActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    Context context;
    TextView tvFSSJ, tvXL, tvZHLX, tvHJTD;
    Spinner spinnerSJXZ, spinnerXB, spinnerSJLX;
    Button deleteGJZ, btnSelectPhoto, btnTakePhoto, btnSave, btnCancel, btnAdd;
    ImageView delete, deleteHJTD, imgPhoto;
    EditText editK1, editK2, editZK1, editZK2, editDFXZ, editSWRS, editWJSM, editZSRS, editKYLC,
            editHYLC, editJJSS, editYJZD, editBCSM;
    RadioButton rbGS, rbPS, rbYes, rbNo, rbYWC;
    XListView recycleView;

    /**
     * sjxzCommit holds the position reported by spinnerSJXZ and is -1 until the spinner reports
     * one. carType stays -1 until a line result arrives, and both the disaster-type picker and the
     * keyword add button refuse to open while it is -1.
     */
    private int sjxzCommit = -1, carType = -1;
    /**
     * Stays empty until the line picker (request code 1) returns, and btnSave rejects the form
     * while it is empty.
     */
    private String lineName = "";
    /**
     * sjlxId and planId both take the "key" of the selected event-type row. zhlxId and zhlxName
     * are cleared whenever the event type changes or the delete icon is pressed.
     */
    private String sjlxId, sjlxName, zhlxId, zhlxName, xbKey = "";
    private String hjtdId, hjtdName;
    private String planId;
    /**
     * These lists are handed to the adapters in initData and mutated in place afterwards, followed
     * by notifyDataSetChanged. Replacing a list object would leave its adapter showing the old
     * one.
     */
    private List<Map<String, String>> sjxzData;
    private List<Map<String, String>> hbData;
    private List<Map<String, String>> sjlxData;
    Date startDateTimeDate;
    private MapSpinnerAdapter adapterSJXZ, adapterXB, adapterSJLX;
    /**
     * Keyword rows chosen through GJZActivity. The whole list is serialized with Gson as
     * keyWordStr on save, and it is cleared whenever the disaster type is set, changed or removed.
     */
    private List<GJZBean.ListBean> gjzBeans;
    private GJZNoLvAdapter adapterGJZ;
    /**
     * albumPath is the photo to attach, and an empty value makes commitEvent send no attach part.
     * cameraPath is set before the camera is launched and is copied into albumPath only when the
     * camera returns RESULT_OK.
     */
    private String albumPath = "";
    private String cameraPath = "";

    /**
     * Created in onCreate before init runs, because initData starts the thread that posts to it.
     */
    Handler handler;
    WheelMain wheelMain;

    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * Created lazily and set back to null when stopped, so each upload shows a newly created
     * dialog.
     */
    private CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_sj);
        context = this;
        // The Handler is created on the main thread with no Looper argument, so it runs there.
        // Code 2 carries a JSONArray of event types. Codes -1 and -2 each carry a String that is
        // shown as a short toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {
                        JSONArray jsonArray = (JSONArray) msg.obj;
                        Gson gson = new Gson();
                        // Each element is parsed on its own, and a row that fails to parse is
                        // skipped silently without dropping the others. The notify after the loop
                        // still runs if the outer cast or loop throws.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                SJLXBean itemSJLX = gson.fromJson(jsonArray.getString(i),
                                        SJLXBean.class);
                                Map<String, String> mapSJXZ = new HashMap<String, String>();
                                // The numeric id becomes the string key. For example, an id of 7
                                // is stored as "7", and that string is later sent as eventType and
                                // planId.
                                mapSJXZ.put("key", itemSJLX.getId() + "");
                                mapSJXZ.put("value", itemSJLX.getSimpleName());
                                sjlxData.add(mapSJXZ);
                            } catch (Exception ex) {
                            }
                        }
                    } catch (Exception e) {
                    }
                    adapterSJLX.notifyDataSetChanged();
                } else if (msg.what == -1) {
                    String notifyString = (String) msg.obj;
                    Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
                } else if (msg.what == -2) {
                    String notifyString = (String) msg.obj;
                    Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The title is set up first, then init finds the views, attaches the adapters and installs
        // the listeners.
        initTitle();
        init();
    }

    private void initTitle() {
        new TopTitle(this)
                .setMiddleTitleText("应急管理")
                .setMiddleTitleBgRes(R.color.blueMain)
                .setLeftImageRes(R.drawable.back)
                .setLeftText(getResources().getString(R.string.back))
                .setLeftTextOrImageListener(backOnClickListener);

    }

    private void init() {
        spinnerSJXZ = (Spinner) findViewById(R.id.spinnerSJXZ);
        tvFSSJ = (TextView) findViewById(R.id.tvFSSJ);
        tvXL = (TextView) findViewById(R.id.tvXL);
        spinnerXB = (Spinner) findViewById(R.id.spinnerXB);
        editK1 = (EditText) findViewById(R.id.editK1);
        editK2 = (EditText) findViewById(R.id.editK2);
        editZK1 = (EditText) findViewById(R.id.editZK1);
        editZK2 = (EditText) findViewById(R.id.editZK2);
        rbGS = (RadioButton) findViewById(R.id.rbGS);
        rbPS = (RadioButton) findViewById(R.id.rbPS);
        rbYes = (RadioButton) findViewById(R.id.rbYes);
        rbNo = (RadioButton) findViewById(R.id.rbNo);
        spinnerSJLX = (Spinner) findViewById(R.id.spinnerSJLX);
        tvZHLX = (TextView) findViewById(R.id.tvZHLX);
        delete = (ImageView) findViewById(R.id.delete);
        tvHJTD = (TextView) findViewById(R.id.tvHJTD);
        deleteHJTD = (ImageView) findViewById(R.id.deleteHJTD);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        deleteGJZ = (Button) findViewById(R.id.deleteGJZ);
        recycleView = (XListView) findViewById(R.id.recycleView);
        editDFXZ = (EditText) findViewById(R.id.editDFXZ);
        editSWRS = (EditText) findViewById(R.id.editSWRS);
        editZSRS = (EditText) findViewById(R.id.editZSRS);
        editWJSM = (EditText) findViewById(R.id.editWJSM);
        editKYLC = (EditText) findViewById(R.id.editKYLC);
        editHYLC = (EditText) findViewById(R.id.editHYLC);
        editJJSS = (EditText) findViewById(R.id.editJJSS);
        editYJZD = (EditText) findViewById(R.id.editYJZD);
        editBCSM = (EditText) findViewById(R.id.editBCSM);
        btnSelectPhoto = (Button) findViewById(R.id.btnSelectPhoto);
        btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        rbYWC = (RadioButton) findViewById(R.id.rbYWC);
        // initData must run before setListener. The selection listeners index into hbData,
        // sjlxData and gjzBeans, which exist only after initData.
        initData();
        setListener();
    }

    // 根据子项总高度设置 ListView 的高度
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;
        // 获取 ListView 对应的 Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // getView is called with a null convertView, so a new row view is built on every pass.
        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount() 返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项 View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so there is one fewer than the row count. For example,
        // three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个 ListView 完整显示需要的高度
        listView.setLayoutParams(params);
    }

    protected void setListener() {
        spinnerSJXZ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored rather than the key. Because sjxzData has keys "0" and
                // "1" at positions 0 and 1, the eventNature sent equals the row's key, so picking
                // the second row sends "1".
                sjxzCommit = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerXB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The direction sent to the server is the code in "key", as the line's lineType
                // lists it. For example, picking "上行" makes xbKey "0".
                xbKey = hbData.get(position).get("key");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSJLX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an event type clears the disaster type and every keyword row, so both
                // must be picked again after any change. The list height is recomputed so the
                // emptied list shrinks.
                sjlxId = sjlxData.get(position).get("key");
                sjlxName = sjlxData.get(position).get("value");
                zhlxName = "";
                zhlxId = "";
                tvZHLX.setText(zhlxName);
                gjzBeans.clear();
                adapterGJZ.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(recycleView);
                // planId receives the same key as sjlxId. tvZHLX checks planId before it opens the
                // disaster-type picker.
                planId = sjlxData.get(position).get("key");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The time field uses a touch listener rather than a click listener, so the picker dialog
        // opens on ACTION_DOWN. Every other control shares onClick.
        tvFSSJ.setOnTouchListener(this);
        tvXL.setOnClickListener(this);
        tvZHLX.setOnClickListener(this);
        delete.setOnClickListener(this);
        tvHJTD.setOnClickListener(this);
        deleteHJTD.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        deleteGJZ.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnSelectPhoto.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        imgPhoto.setOnClickListener(this);
    }

    /**
     * The direction and event-type spinners start empty. The direction list is filled when a line
     * result arrives, and the event-type list is filled when the background thread answers.
     */
    protected void initData() {
        initSJXZData();
        hbData = new ArrayList<>();
        adapterXB = new MapSpinnerAdapter(BaoSJActivity.this, hbData);
        spinnerXB.setAdapter(adapterXB);

        sjlxData = new ArrayList<>();
        adapterSJLX = new MapSpinnerAdapter(BaoSJActivity.this, sjlxData);
        spinnerSJLX.setAdapter(adapterSJLX);
        gjzBeans = new ArrayList<>();
        adapterGJZ = new GJZNoLvAdapter(BaoSJActivity.this, gjzBeans);
        recycleView.setAdapter(adapterGJZ);
        // Both pull gestures are turned off, so the XListView acts as a plain list of keyword
        // rows.
        recycleView.setPullLoadEnable(false);
        recycleView.setPullRefreshEnable(false);
        // The fetch runs off the main thread, and its result reaches sjlxData later through
        // handler's code-2 branch.
        new GetSJLXFromServer(context, handler).start();
    }

    /**
     * A fixed two-row list with keys "0" and "1". sjxzCommit relies on positions matching these
     * keys.
     */
    private void initSJXZData() {
        sjxzData = new ArrayList<>();
        Map<String, String> mapSJXZData1 = new HashMap<String, String>();
        mapSJXZData1.put("key", "0");
        mapSJXZData1.put("value", "真实事件");
        Map<String, String> mapSJXZData2 = new HashMap<String, String>();
        mapSJXZData2.put("key", "1");
        mapSJXZData2.put("value", "应急演练");
        sjxzData.add(mapSJXZData1);
        sjxzData.add(mapSJXZData2);
        adapterSJXZ = new MapSpinnerAdapter(BaoSJActivity.this, sjxzData);
        spinnerSJXZ.setAdapter(adapterSJXZ);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled. It returns true for any view using this listener, which
        // consumes the touch, and every other action returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocus();
            switch (v.getId()) {
                case R.id.tvFSSJ:
                    LayoutInflater inflaterChSite = LayoutInflater.from(this);
                    final View timepickerview = inflaterChSite.inflate(R.layout.timepicker, null);
                    ScreenInfo screenInfo = new ScreenInfo(this);
                    // The wheel starts at the current time. The month is Calendar's zero-based
                    // value, passed to initDateTimePicker unchanged.
                    wheelMain = new WheelMain(timepickerview, true);
                    wheelMain.screenheight = screenInfo.getHeight();
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int year = calendar.get(java.util.Calendar.YEAR);
                    int month = calendar.get(java.util.Calendar.MONTH);
                    int day = calendar.get(java.util.Calendar.DATE);
                    int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                    int minutes = calendar.get(java.util.Calendar.MINUTE);
                    wheelMain.initDateTimePicker(year, month, day, hour, minutes);
                    AlertDialog alertDialogs = new AlertDialog.Builder(this)
                            .setTitle("请选择发生时间")
                            .setView(timepickerview)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // On confirm, the wheel text is parsed with the
                                            // pattern "yyyy-MM-dd HH:mm" and compared with the
                                            // time at confirm. A later time shows a toast and
                                            // leaves tvFSSJ unchanged. For example, picking 10:05
                                            // at 10:00 on the same day is rejected, while 09:55 is
                                            // written.
                                            java.util.Calendar c = Calendar
                                                    .getInstance();
                                            Date nowDate = c.getTime();
                                            DateFormat df = new SimpleDateFormat(
                                                    "yyyy-MM-dd HH:mm");
                                            try {
                                                startDateTimeDate = df.parse(wheelMain
                                                        .getTime());
                                                if (startDateTimeDate.getTime() > nowDate
                                                        .getTime()) {
                                                    Toast.makeText(context, "发生时间不能大于当前时间",
                                                            Toast.LENGTH_SHORT).show();
                                                    tvFSSJ.requestFocus();
                                                } else {
                                                    tvFSSJ.setText(wheelMain.getTime());
                                                }
                                            } catch (ParseException e) {
                                                // When the text fails to parse, the field keeps its
                                                // previous value. startDateTimeDate is only assigned
                                                // when the parse succeeds.
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            )
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }
                            ).create();
                    // Alpha is set to 1.0 so the dialog window is fully opaque before it is shown.
                    Window window = alertDialogs.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = 1.0f;
                    window.setAttributes(lp);
                    alertDialogs.show();
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled picker leaves every field as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The line picker returns the chosen LineBean as JSON in the "line" extra. Its
                // name is what btnSave later checks and sends.
                LineBean itemLine = new Gson().fromJson(data.getStringExtra("line"), LineBean.class);
                lineName = itemLine.getName();
                tvXL.setText(lineName);
                // The line result resets the direction list before refilling it. Selection 0 is
                // set while the list is still empty, so xbKey is taken from the first new row
                // once the list is refilled.
                String[] xbArr = itemLine.getLineType().split(",");
                hbData.clear();
                adapterXB.notifyDataSetChanged();
                adapterXB.notifyDataSetChanged();
                spinnerXB.setSelection(0);
                for (int i = 0; i < xbArr.length; i++) {
                    Map<String, String> itemMap = new HashMap<>();
                    switch (Integer.parseInt(xbArr[i])) {
                        case 0:
                            itemMap.put("key", "0");
                            itemMap.put("value", "上行");
                            break;
                        case 1:
                            itemMap.put("key", "1");
                            itemMap.put("value", "下行");
                            break;
                        case 2:
                            itemMap.put("key", "2");
                            itemMap.put("value", "单");
                            break;
                    }
                    hbData.add(itemMap);
                    adapterXB.notifyDataSetChanged();
                }
                xbKey = hbData.get(0).get("key");
                // Picking a line moves the event-type spinner back to its first row.
                spinnerSJLX.setSelection(0);
                // A line carType of 1 checks rbGS and stores 1. Any other value checks rbPS and
                // stores 0, which also lifts the -1 block on the disaster-type and keyword
                // pickers.
                if (itemLine.getCarType() == 1) {
                    rbGS.setChecked(true);
                    carType = 1;
                } else {
                    rbPS.setChecked(true);
                    carType = 0;
                }
            } else if (requestCode == 2) {
                // Request code 2 is the disaster-type result. A new disaster type clears the
                // keyword rows, as the event-type listener does.
                zhlxName = data.getStringExtra("name");
                zhlxId = data.getStringExtra("id");
                tvZHLX.setText(zhlxName);
                gjzBeans.clear();
                adapterGJZ.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(recycleView);
            } else if (requestCode == 3) {
                hjtdName = data.getStringExtra("name");
                hjtdId = data.getStringExtra("id");
                tvHJTD.setText(hjtdName);
            } else if (requestCode == 4) {
                // Request code 4 returns "count" serializable extras named "bean0" through "bean"
                // + (count - 1). These rows are appended to the existing list rather than
                // replacing it. With no count extra the loop adds nothing, but the list is still
                // refreshed.
                int count = data.getIntExtra("count", 0);
                for (int i = 0; i < count; i++) {
                    GJZBean.ListBean itemGJZ = (GJZBean.ListBean) data.getSerializableExtra("bean" + i);
                    gjzBeans.add(itemGJZ);
                }
                adapterGJZ.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(recycleView);
            } else if (requestCode == 5) {
                // Request code 5 resolves the album Uri to a file path by reading MediaStore's
                // DATA column from the first cursor row. managedQuery leaves the cursor's
                // lifecycle to the activity.
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                // 获取图片路径所在列的索引
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头
                cursor.moveToFirst();
                //最后根据索引值获取图片路径
                albumPath = cursor.getString(column_index);
                Uri uriImage = Uri.fromFile(new File(albumPath));
                imgPhoto.setImageURI(uriImage);
                imgPhoto.requestFocus();
            } else if (requestCode == 6 && resultCode == RESULT_OK) {
                // Request code 6 means the camera wrote its image to the path chosen when
                // btnTakePhoto was clicked, so that path becomes the attachment.
                albumPath = cameraPath;
                Uri uriImage = Uri.fromFile(new File(albumPath));
                imgPhoto.setImageURI(uriImage);
                imgPhoto.requestFocus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvXL:
                Intent intent = new Intent(this, LineActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tvZHLX:
                // The disaster-type picker needs an event type (planId) and a line (carType not
                // -1). Both values are passed as strings, for example carType 1 becomes "1".
                if (TextUtils.isEmpty(planId)) {
                    Toast.makeText(this, "请选择事件类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (carType == -1) {
                    Toast.makeText(this, "请选择线路", Toast.LENGTH_SHORT).show();
                    tvXL.requestFocus();
                    return;
                }
                Intent intent1 = new Intent(this, ZHLXActivity.class);
                intent1.putExtra("planId", planId);
                intent1.putExtra("carType", carType + "");
                startActivityForResult(intent1, 2);
                break;
            case R.id.delete:
                // Removing the disaster type also empties the keyword list, the same reset that a
                // new event-type selection performs.
                tvZHLX.setText("");
                zhlxName = "";
                zhlxId = "";
                gjzBeans.clear();
                adapterGJZ.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(recycleView);
                break;
            case R.id.tvHJTD:
                Intent intent2 = new Intent(this, HJTDActivity.class);
                startActivityForResult(intent2, 3);
                break;
            case R.id.deleteHJTD:
                // The environment field is optional. Clearing it sends empty strings for both
                // environment parameters on save.
                tvHJTD.setText("");
                hjtdName = "";
                hjtdId = "";
                break;
            case R.id.btnAdd:
                // Keywords can only be added after a line and a disaster type are chosen. The ids
                // already in the list go to GJZActivity as notInIds, and zhlxId goes as parentId.
                if (carType == -1) {
                    Toast.makeText(this, "请选择线路", Toast.LENGTH_SHORT).show();
                    tvXL.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(zhlxId)) {
                    Toast.makeText(this, "请选择灾害类型", Toast.LENGTH_SHORT).show();
                    tvZHLX.requestFocus();
                    return;
                }
                Intent intent3 = new Intent(this, GJZActivity.class);
                intent3.putExtra("parentId", zhlxId);
                intent3.putExtra("notInIds", getNotInIds());
                intent3.putExtra("carType", carType + "");
                startActivityForResult(intent3, 4);
                break;
            case R.id.deleteGJZ:
                // Keeps only the rows whose isNeedDelete is false and refills gjzBeans in place,
                // so the adapter keeps working on the same list object.
                List<GJZBean.ListBean> listGJZ = new ArrayList<>();
                for (int i = 0; i < gjzBeans.size(); i++) {
                    if (!gjzBeans.get(i).isNeedDelete()) {
                        listGJZ.add(gjzBeans.get(i));
                    }
                }
                gjzBeans.clear();
                adapterGJZ.notifyDataSetChanged();
                gjzBeans.addAll(listGJZ);
                adapterGJZ.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(recycleView);
                break;
            case R.id.btnSelectPhoto:
                Intent intent3a = LxPhotoTool.getPhotoFromAlbum();
                startActivityForResult(intent3a, 5);
                break;
            case R.id.btnTakePhoto:
                // Each photo gets a random UUID file name. cameraPath is the CAMERA_PHOTO constant
                // followed directly by that name, the same directory and name passed to the camera
                // intent.
                String path = UUID.randomUUID() + ".jpg";
                cameraPath = SystemConstant.CAMERA_PHOTO + path;
                Intent intent4a = LxPhotoTool.getPhotoFromCamera(this, SystemConstant.CAMERA_PHOTO, path);
                startActivityForResult(intent4a, 6);
                break;
            case R.id.imgPhoto:
                // The full-size viewer opens only after a photo has been chosen or taken.
                if (albumPath != null && !albumPath.equals("")) {
                    Intent intentImg = new Intent();
                    intentImg.putExtra("image_path", albumPath);
                    intentImg.setClass(context, ImageDetailsActivity.class);
                    startActivity(intentImg);
                }
                break;
            case R.id.btnSave:
                // Checks run in order and stop at the first failure, which shows a toast and often
                // moves focus to the field. Only K1 among the four K fields is required. At least
                // one keyword row is required, and every row must have a non-empty number.
                if (sjxzCommit == -1) {
                    Toast.makeText(this, "请选择事件性质", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tvFSSJ.getText().toString())) {
                    Toast.makeText(this, "请选择发生时间", Toast.LENGTH_SHORT).show();
                    tvFSSJ.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(lineName)) {
                    Toast.makeText(this, "请选择线路", Toast.LENGTH_SHORT).show();
                    tvXL.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(xbKey)) {
                    Toast.makeText(this, "请选择行别", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(editK1.getText().toString())) {
                    Toast.makeText(this, "请填写K值", Toast.LENGTH_SHORT).show();
                    editK1.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(sjlxName)) {
                    Toast.makeText(this, "请选择事件类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(zhlxName)) {
                    Toast.makeText(this, "请选择灾害类型", Toast.LENGTH_SHORT).show();
                    tvZHLX.requestFocus();
                    return;
                }
                if (gjzBeans.size() <= 0) {
                    Toast.makeText(this, "请选择关键字", Toast.LENGTH_SHORT).show();
                    recycleView.requestFocus();
                    return;
                }
                for (int i = 0; i < gjzBeans.size(); i++) {
                    if (TextUtils.isEmpty(gjzBeans.get(i).getNumber())) {
                        Toast.makeText(this, "请填写关键字的数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                commitEvent();
                break;
            case R.id.btnCancel:
                finish();
                break;
        }
    }

    private void commitEvent() {
        // The progress dialog appears before the request and is dismissed in both the success and
        // the failure callback.
        startProgressDialog();
        // The two branches send the same fields. They differ only in the attach part, which holds
        // the photo file when albumPath is set.
        if (TextUtils.isEmpty(albumPath)) {
            RequestParams rp = new RequestParams();
            rp.addHeader("sid", SystemConstant.person.getEmergencySid());
            rp.addBodyParameter("typeId", "1");
            rp.addBodyParameter("idCard", SystemConstant.person.EM_IDCARD);

            rp.addBodyParameter("eventNature", sjxzCommit + "");
            rp.addBodyParameter("eventTime", tvFSSJ.getText().toString());
            rp.addBodyParameter("eventSubmit.line", lineName);
            rp.addBodyParameter("eventSubmit.lineType", xbKey);
            rp.addBodyParameter("eventSubmit.K1", editK1.getText().toString());
            rp.addBodyParameter("eventSubmit.K2", editK2.getText().toString());
            rp.addBodyParameter("eventSubmit.K3", editZK1.getText().toString());
            rp.addBodyParameter("eventSubmit.K4", editZK2.getText().toString());
            // The car type sent comes from the radio button, not the carType field: rbGS checked
            // sends "1", otherwise "0".
            rp.addBodyParameter("carType", rbGS.isChecked() ? "1" : "0");
            // The mapping is inverted relative to the radio labels: rbYes checked sends "0", and
            // anything else sends "1".
            rp.addBodyParameter("isAffectCar", rbYes.isChecked() ? "0" : "1");
            rp.addBodyParameter("eventType", sjlxId);
            rp.addBodyParameter("eventSubmit.eventTypeStr", sjlxName);
            rp.addBodyParameter("eventSubmit.firstKeywordsIds", zhlxId);
            rp.addBodyParameter("eventSubmit.firstKeywordsNames", zhlxName);
            rp.addBodyParameter("eventSubmit.placeArea", editDFXZ.getText().toString());
            rp.addBodyParameter("eventSubmit.environment", hjtdId);
            rp.addBodyParameter("eventSubmit.environmentName", hjtdName);
            rp.addBodyParameter("deathNumber1", editSWRS.getText().toString());
            rp.addBodyParameter("dangerousNumber1", editWJSM.getText().toString());
            rp.addBodyParameter("injureNumber1", editZSRS.getText().toString());
            rp.addBodyParameter("economic1", editJJSS.getText().toString());
            rp.addBodyParameter("carNumber1", editKYLC.getText().toString());
            rp.addBodyParameter("vanCar1", editHYLC.getText().toString());
            rp.addBodyParameter("carNumberDate1", editYJZD.getText().toString());
            rp.addBodyParameter("eventSubmit.content", editBCSM.getText().toString());
            // Sends the whole keyword list, including each row's number, as one JSON array string.
            rp.addBodyParameter("keyWordStr", new Gson().toJson(gjzBeans));
            // rbYWC checked sends submitType "2", otherwise "1".
            rp.addBodyParameter("submitType", rbYWC.isChecked() ? "2" : "1");
            final HttpUtils http = new HttpUtils();
            try {
                http.send(HttpRequest.HttpMethod.POST, SystemConstant.ADD_EVENT_SUBMIT, rp,
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                stopProgressDialog();
                                try {
                                    // The response must be a JSON object. Its msg is shown, and
                                    // the screen closes only if success is true when the user taps
                                    // OK. A non-JSON response is swallowed after the progress
                                    // dialog has already closed, so no dialog appears.
                                    final JSONObject object = new JSONObject(responseInfo.result);
                                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                                    builder.setMessage(object.optString("msg"));
                                    builder.setTitle("温馨提示");
                                    builder.setPositiveButton("确定",
                                            new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    if (object.optBoolean("success")) {
                                                        finish();
                                                    }
                                                }
                                            });
                                    builder.create().show();
                                } catch (Exception ex) {

                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A transport failure shows a fixed message and keeps the form
                                // open with its data, so saving can be tried again.
                                stopProgressDialog();
                                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                                builder.setMessage("提交失败，请检查网络");
                                builder.setTitle("温馨提示");
                                builder.setPositiveButton("确定",
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Same parameter set as the branch without a photo, with the file at albumPath added
            // as the attach part.
            RequestParams rp = new RequestParams();
            rp.addHeader("sid", SystemConstant.person.getEmergencySid());
            rp.addBodyParameter("typeId", "1");
            rp.addBodyParameter("idCard", SystemConstant.person.getEM_IDCARD());
            rp.addBodyParameter("eventNature", sjxzCommit + "");
            rp.addBodyParameter("eventTime", tvFSSJ.getText().toString());
            rp.addBodyParameter("eventSubmit.line", lineName);
            rp.addBodyParameter("eventSubmit.lineType", xbKey);
            rp.addBodyParameter("eventSubmit.K1", editK1.getText().toString());
            rp.addBodyParameter("eventSubmit.K2", editK2.getText().toString());
            rp.addBodyParameter("eventSubmit.K3", editZK1.getText().toString());
            rp.addBodyParameter("eventSubmit.K4", editZK2.getText().toString());
            rp.addBodyParameter("carType", rbGS.isChecked() ? "1" : "0");
            rp.addBodyParameter("isAffectCar", rbYes.isChecked() ? "0" : "1");
            rp.addBodyParameter("eventType", sjlxId);
            rp.addBodyParameter("eventSubmit.eventTypeStr", sjlxName);
            rp.addBodyParameter("eventSubmit.firstKeywordsIds", zhlxId);
            rp.addBodyParameter("eventSubmit.firstKeywordsNames", zhlxName);
            rp.addBodyParameter("eventSubmit.placeArea", editDFXZ.getText().toString());
            rp.addBodyParameter("eventSubmit.environment", hjtdId);
            rp.addBodyParameter("eventSubmit.environmentName", hjtdName);
            rp.addBodyParameter("deathNumber1", editSWRS.getText().toString());
            rp.addBodyParameter("dangerousNumber1", editWJSM.getText().toString());
            rp.addBodyParameter("injureNumber1", editZSRS.getText().toString());
            rp.addBodyParameter("economic1", editJJSS.getText().toString());
            rp.addBodyParameter("carNumber1", editKYLC.getText().toString());
            rp.addBodyParameter("vanCar1", editHYLC.getText().toString());
            rp.addBodyParameter("carNumberDate1", editYJZD.getText().toString());
            rp.addBodyParameter("eventSubmit.content", editBCSM.getText().toString());
            rp.addBodyParameter("keyWordStr", new Gson().toJson(gjzBeans));
            rp.addBodyParameter("attach", new File(albumPath));
            rp.addBodyParameter("submitType", rbYWC.isChecked() ? "2" : "1");
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, SystemConstant.ADD_EVENT_SUBMIT, rp,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            stopProgressDialog();
                            try {
                                final JSONObject object = new JSONObject(responseInfo.result);
                                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                                builder.setMessage(object.optString("msg"));
                                builder.setTitle("温馨提示");
                                builder.setPositiveButton("确定",
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (object.optBoolean("success")) {
                                                    finish();
                                                }
                                            }
                                        });
                                builder.create().show();
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            stopProgressDialog();
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setMessage("提交失败，请检查网络");
                            builder.setTitle("温馨提示");
                            builder.setPositiveButton("确定",
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    });
        }
    }

    private void startProgressDialog() {
        // Because stopProgressDialog sets the field to null, the message is applied again to each
        // newly created dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("上传中,请稍候...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @NonNull
    private String getNotInIds() {
        // Joins the ids of the current keyword rows with commas. For example, ids 3 and 8 give
        // "3,8", and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < gjzBeans.size(); i++) {
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append(gjzBeans.get(i).getId());
            } else {
                sb.append("," + gjzBeans.get(i).getId());
            }
        }
        return sb.toString();
    }

    /**
     * Background thread that fetches the event-type list with the logged-in sid and hands the
     * outcome to uiHandler as a Message. It never touches views itself.
     */
    class GetSJLXFromServer extends Thread {
        public Context ctxContext;
        public Handler uiHandler;

        public GetSJLXFromServer(Context content, Handler handler) {
            this.ctxContext = content;
            this.uiHandler = handler;
        }

        @Override
        public void run() {
            // If the service returns null text, the thread ends without sending any message, and
            // the event-type spinner stays empty.
            String returnMessage = null;
            NetConnectService ncs;
            try {
                ncs = new NetConnectService();
                ncs.setSid(SystemConstant.person.emergencySid);
                ncs.connect(SystemConstant.CONFIG_NAME);
                ncs.parse();
                returnMessage = ncs.getString();
                if (returnMessage == null)
                    return;
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure while connecting or parsing sends code -1 with a network hint.
                Message msg = Message.obtain(); // msg类型，2表明是成功的信息。-1表明含有错误信息
                msg.what = -1;
                msg.obj = "请检查网络是否连通";
                this.uiHandler.sendMessage(msg);
                return;
            }
            try {
                JSONArray jsonArray = ncs.getJSONArray();
                // A null or empty array sends code -2 with a completion notice instead of code 2,
                // so the handler never receives an empty list.
                if (jsonArray == null || jsonArray.length() <= 0) {
                    Message msg = Message.obtain();
                    msg.what = -2;
                    msg.obj = "加载完成";
                    this.uiHandler.sendMessage(msg);
                    return;
                }
                // Code 2 passes the JSONArray itself. The handler converts each element into a
                // key/value row on the main thread.
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = jsonArray;
                this.uiHandler.sendMessage(msg);
            } catch (Exception ex) {
                // 无法解析为数组时，把服务器返回的文本作为提示
                try {
                    Message msg = Message.obtain();
                    msg.what = -2;
                    msg.obj = returnMessage;
                    this.uiHandler.sendMessage(msg);
                } catch (Exception ex2) {
                    // If even sending the fallback fails, code -1 with the network hint is sent
                    // instead.
                    ex2.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = -1;
                    msg.obj = "请检查网络是否连通";
                    this.uiHandler.sendMessage(msg);
                }
            }

        }
    }
}
