/*
 * Records a check-in: it takes a location fix, optionally a photo, posts the check-in record to a
 * web service and then uploads the photo to that service in Base64 slices. Location fixes arrive
 * in MyLocationListen, which fills latitude, longitude and autoAddress; the sign-in button checks
 * them and starts addRegistrantThread after a confirmation dialog. Worker threads report back
 * through two main-thread Handlers with message codes: -1 for an error text, 1 for the check-in
 * reply, 3 after a photo is taken, 4 to refresh the photo grid and 5 after each slice upload.
 * Slices are kept in byteArrayList and sent one at a time, with index as the shared cursor, so
 * slice n+1 is only sent after slice n returns success.
 */
package com.veldadex.aqjd.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.veldadex.aqjd.bean.Registrant4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.Common4AqjdUtils;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.ImageCompress4AqjdUtil;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.utils.TakePhotoUtils4Aqjd;
import com.veldadex.aqjd.view.PhotoGrid4AqjdView;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 */
public class Mark4AqjdActivity extends AppCompatActivity {
    /**
     * Request code for the camera intent; onActivityResult matches it to scale the new picture and
     * start the stamping step.
     */
    private static final int TAKE_PHOTO_REQUEST = 1;
    /**
     * Request code for PhotoDetail4AqjdActivity; a RESULT_OK return only refreshes the grid,
     * because the adapter reads the file from registrant4Aqjd on every call.
     */
    private static final int DELETE_PHOTO_REQUEST = 2;

    /**
     * Shows the resolved address once a fix has province, city and district.
     */
    private TextView mTv_location;
    /**
     * The sign-in button reads its text to decide whether the location is still pending.
     */
    private TextView mTextView;
    private EditText mEt_handAddress;
    private Button mBt_mark;
    private EditText mEt_remark;
    private ImageView iv_take_photo;
    private PhotoGrid4AqjdView mgv_photo;

    /**
     * Holds at most one cell, the photo attached to registrant4Aqjd, and is shared by the grid and
     * both handlers.
     */
    private BaseAdapter photoAdapter;
    /**
     * Filled in onCreate from the display metrics, and used as the target size when the taken
     * photo is decoded.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * 百度定位
     */
    public LocationClient mLocationClient;

    /**
     * Street-level address built by the location listener; the sign-in button replaces it with a
     * placeholder when the location label still shows the pending text.
     */
    private String autoAddress;
    /**
     * Decimal string from the last fix; null until the first callback, and rejected by the button
     * when it is empty or equals the string form of Double.MIN_VALUE.
     */
    private String latitude;
    private String longitude;
    /**
     * Decoded, downscaled copy of the last picture; it is handed to the watermark step on message
     * 3.
     */
    private Bitmap takePhotoBitmap;
    /**
     * Target file returned by TakePhotoUtils4Aqjd when the camera is launched; it is read back in
     * onActivityResult.
     */
    File picture;
    /**
     * Null whenever no dialog is showing, because stopProgressDialog drops the instance and
     * startProgressDialog builds a new one on demand.
     */
    private CustomProgressDialog progressDialog = null;

    private Context mContext;
    private Handler handler;
    private Handler uploadHandler;
    /**
     * Single record reused for every attempt: the button overwrites its fields and the upload
     * reads its file, so a second tap resends the same object.
     */
    Registrant4Aqjd registrant4Aqjd = new Registrant4Aqjd();
    /**
     * Number of slices the photo splits into, sent with every slice so the server knows when the
     * file is complete.
     */
    long total = -1;
    int lenth = -1;
    /**
     * Zero-based position of the next slice to send; UploadFileThread increments it on success and
     * the handler reads it to decide whether to continue.
     */
    int index = 1;
    /**
     * Server-issued id from the check-in reply that ties every slice to that check-in.
     */
    String uuid = "";
    /**
     * File extension including the dot, sent with each slice.
     */
    String exp = "";
    /**
     * Base64 text of each slice in file order, cleared before each new split and after the final
     * reply.
     */
    ArrayList<String> byteArrayList = new ArrayList<>();

    /**
     * The handlers are anonymous inner classes tied to the main looper, so they hold a reference
     * to the activity while messages are queued.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener is registered before setContentView, but it touches views only when a fix
        // arrives, and the client is started only at the end of onCreate or after permissions are
        // granted.
        super.onCreate(savedInstanceState);

        //初始化百度定位
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListen());
        setContentView(R.layout.activity_mark_aqjd);

        // The adapter must exist before bindViews, which attaches it to the grid.
        initPhotoAdapter();
        bindViews();
        initTopTitle();
        // Kept so that anonymous listeners and handlers can pass the activity as a Context.
        mContext = this;

        // Screen size feeds the photo decoder, so a large camera image is loaded no bigger than
        // the display needs.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //判断是否授权
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            // Request code 1 is matched in onRequestPermissionsResult, which starts location only
            // if every permission is granted.
            ActivityCompat.requestPermissions(Mark4AqjdActivity.this, permissions, 1);
        } else {
            // Options must be set before start so the first fix already includes the address
            // fields.
            initLocation();
            mLocationClient.start();
        }
        // Main-thread handler for the check-in reply and the photo steps; it receives codes 1 and
        // -1 from addRegistrantThread, 3 from onActivityResult and whatever the watermark utility
        // posts with code 4.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Every message closes the dialog first; branches that start more work open a new
                // one.
                stopProgressDialog();


                // A check-in reply: on success with a usable uuid, the attached photo file is
                // split into slices and the upload chain starts.
                if (msg.what == 1) {
                    try {
                        // 获取到执行结果
                        JSONObject jsonObject = (JSONObject) msg.obj;

                        // A reply without a success key is ignored silently, and the activity
                        // stays open.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");

                            if (successMessage) {
                                try {
                                    //签到成功，开始分片上传照片
                                    byteArrayList.clear();

                                    uuid = jsonObject.getString("uuid");
                                    // The uuid must be non-empty and not the text NULL in any
                                    // case; otherwise the server message is shown and the screen
                                    // closes, because there is nothing to attach slices to.
                                    if (uuid == null || "".equals(uuid)
                                            || "NULL".equals(uuid.toUpperCase())) {
                                        String returnMsg = jsonObject.optString("msg");
                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {


                                        // No photo means the check-in alone is complete, so the
                                        // activity closes without uploading.
                                        File file = registrant4Aqjd.getFileObj();
                                        if (file == null) {
                                            Toast.makeText(mContext, "签到成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                            return;
                                        }
                                        FileInputStream inputFile = new FileInputStream(file);

                                        // Rounds up: with a 100000-byte buffer, a 250000-byte file
                                        // gives 2 full slices plus a remainder of 50000, so total
                                        // becomes 3.
                                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                        total = file.length() / buffer.length;
                                        if (file.length() % buffer.length != 0) {
                                            total++;
                                        }

                                        String fileName = file.getName();
                                        // Takes the extension from the last dot, so IMG_1.jpg
                                        // gives .jpg.
                                        exp = fileName.substring(fileName.lastIndexOf("."));

                                        // Each read may fill less than the buffer, so only the
                                        // lenth bytes read are copied before encoding; otherwise a
                                        // short last slice would carry stale bytes from the
                                        // previous read.
                                        while ((lenth = inputFile.read(buffer)) != -1) {
                                            byte[] bufferRead = new byte[lenth];
                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                            // NO_WRAP keeps each slice on one line, so no line
                                            // breaks get into the request field.
                                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                            byteArrayList.add(fileSlice);
                                        }

                                        inputFile.close();

                                        // The first slice goes to uploadHandler, which then drives
                                        // the rest of the chain.
                                        index = 0;
                                        // Reading a slice at index 0 assumes the file was not
                                        // empty; an empty file would throw here, and the exception
                                        // is only printed.
                                        new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();


                                        // The dialog opened here stays up until uploadHandler
                                        // receives the final reply or an error.
                                        startProgressDialog();

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 3) {
                    // Message 3 follows a taken photo: the current time is drawn onto the bitmap,
                    // and the drawing call is given this handler and code 4 to report back with.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = df.format(new Date());
                    startProgressDialog();
                    Common4AqjdUtils utils = new Common4AqjdUtils();
                    utils.drawTextToRightBottom(handler, mContext, takePhotoBitmap, date, 4, registrant4Aqjd);

                } else if (msg.what == 4) {
                    // Refreshes the grid so that it shows the photo now held by registrant4Aqjd.
                    photoAdapter.notifyDataSetChanged();
                } else if (msg.what == 5) {
                    try {
                        // While slices remain, the next one is sent; index was already advanced by
                        // the thread that reported success.
                        if (index < byteArrayList.size()) {
                            new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
                        } else {
                            // Past the last slice, msg.obj is the server reply to the final slice,
                            // and it alone decides whether the whole upload succeeded.
                            stopProgressDialog();

                            try {
                                // 获取到执行结果
                                JSONObject jsonObject = (JSONObject) msg.obj;

                                boolean hasSuccess = jsonObject.has("success");
                                if (hasSuccess) {
                                    byteArrayList.clear();
                                    boolean successMessage = jsonObject.getBoolean("success");

                                    if (successMessage) {
                                        String returnMsg = "上传成功";
                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        String returnMsg = jsonObject.optString("msg");
                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Code -1 and any other code carry a String to show as is.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Receives every UploadFileThread result; its branches mirror handler, except that the
        // error branch also closes the progress dialog that the upload chain left open.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Mirrors the check-in branch of handler, but has no check for a missing photo
                // file before it opens the stream.
                if (msg.what == 1) {
                    try {
                        // 获取到执行结果
                        JSONObject jsonObject = (JSONObject) msg.obj;

                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");

                            if (successMessage) {
                                try {
                                    //签到成功，开始分片上传照片
                                    byteArrayList.clear();
                                    uuid = jsonObject.getString("uuid");
                                    if (uuid == null || "".equals(uuid)
                                            || "NULL".equals(uuid.toUpperCase())) {
                                        String returnMsg = jsonObject.optString("msg");
                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {

                                        File file = registrant4Aqjd.getFileObj();
                                        FileInputStream inputFile = new FileInputStream(file);

                                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                        // Same rounding as in handler: a remainder adds one more
                                        // slice.
                                        total = file.length() / buffer.length;
                                        if (file.length() % buffer.length != 0) {
                                            total++;
                                        }

                                        String fileName = file.getName();
                                        exp = fileName.substring(fileName.lastIndexOf("."));

                                        while ((lenth = inputFile.read(buffer)) != -1) {
                                            byte[] bufferRead = new byte[lenth];
                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                            byteArrayList.add(fileSlice);
                                        }

                                        inputFile.close();

                                        // The dialog is opened here before the first thread,
                                        // unlike handler, which opens it after.
                                        index = 0;
                                        startProgressDialog();
                                        new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 3) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = df.format(new Date());
                    startProgressDialog();
                    Common4AqjdUtils utils = new Common4AqjdUtils();
                    utils.drawTextToRightBottom(handler, mContext, takePhotoBitmap, date, 4, registrant4Aqjd);

                } else if (msg.what == 4) {
                    photoAdapter.notifyDataSetChanged();
                } else if (msg.what == 5) {
                    try {
                        // The chain advances one slice per reply; because a failed slice never
                        // increments index, a failure ends the chain at -1 without retrying.
                        if (index < byteArrayList.size()) {
                            new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
                        } else {
                            try {
                                stopProgressDialog();

                                // 获取到执行结果
                                JSONObject jsonObject = (JSONObject) msg.obj;

                                boolean hasSuccess = jsonObject.has("success");
                                if (hasSuccess) {
                                    byteArrayList.clear();
                                    boolean successMessage = jsonObject.getBoolean("success");

                                    if (successMessage) {
                                        String returnMsg = "上传成功";
                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        String returnMsg = jsonObject.optString("msg");
                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Error from a slice: the upload stops and the dialog closes, leaving
                    // byteArrayList and index as they were.
                    stopProgressDialog();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Builds the title bar; the back control closes the activity without saving anything.
     */
    private void initTopTitle() {

        TopTitle4AqjdView topTitleView = new TopTitle4AqjdView(this);
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setLeftText(getResources().getString(R.string.back));
        topTitleView.setMiddleTitleText("签到");
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Asks for full address details and allows GPS; the listener relies on the province, city and
     * district fields this enables.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//获取当前位置详细地址
        option.setAddrType("all");//设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
        option.setOpenGps(true);//设置是否使用gps，默认为false
        mLocationClient.setLocOption(option);
    }

    /**
     * Grid adapter with zero or one cell, depending on whether registrant4Aqjd holds a photo file.
     */
    public void initPhotoAdapter() {
        photoAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Count follows the file, so calling notifyDataSetChanged after a photo is added
                // or removed is enough to redraw.
                return registrant4Aqjd.getFileObj() == null ? 0 : 1;
            }

            @Override
            public Object getItem(int i) {
                return registrant4Aqjd.getFileObj() == null ? 0 : 1;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // New cells are forced to a fixed 160 by 160 so the grid shows a square tile.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.gridview_photo_item_aqjd, null);

                    int i1 = (screenWidth - 10) / 3 - 10;
                    //让图片宽高相等
                    AbsListView.LayoutParams param = (AbsListView.LayoutParams) view.getLayoutParams();
                    if (param == null) {
                        param = new AbsListView.LayoutParams(160, 160);
                        view.setLayoutParams(param);
                    } else {
                        param.height = 160;
                        param.width = 160;
                    }
                }
                // While the grid is only measuring its size, the image load and the click binding
                // are skipped, so Glide is not run for every measure pass.
                if (!((PhotoGrid4AqjdView) viewGroup).isOnMeasure) {
                    final ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                    Glide.with(mContext).load(registrant4Aqjd.getFileObj()).into(iv_photo);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, PhotoDetail4AqjdActivity.class);
                            // Passes the absolute path as a string; the detail screen returns
                            // under DELETE_PHOTO_REQUEST.
                            intent.putExtra("registrant4Aqjd", registrant4Aqjd.getFileObj().getAbsolutePath());
                            startActivityForResult(intent, DELETE_PHOTO_REQUEST);
                        }
                    });
                }
                return view;
            }
        };
    }

    /**
     * Looks up the views and wires the sign-in button, the camera button and the photo grid.
     */
    private void bindViews() {
        mTv_location = (TextView) findViewById(R.id.tv_location);
        mTextView = (TextView) findViewById(R.id.textView);
        mEt_handAddress = (EditText) findViewById(R.id.et_handAddress);
        mBt_mark = (Button) findViewById(R.id.bt_mark);

        mEt_remark = (EditText) findViewById(R.id.et_remark);
        mBt_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A pending or empty location label only produces a warning and a placeholder
                // address; the coordinate check below still decides whether sign-in can go ahead.
                if (mTextView.getText().equals("定位中……") || mTextView.getText().equals(null) || mTextView.getText().equals("")) {

                    Toast.makeText(mContext, "请等待定位成功后再签到…", Toast.LENGTH_SHORT).show();
                    autoAddress = "";
                    autoAddress = "未获取到具体位置信息";
                }

                // Blocks sign-in without usable coordinates; the listener writes them as strings,
                // so a fix of Double.MIN_VALUE shows up as 4.9E-324.
                if (latitude == null || longitude == null || latitude.equals("") || longitude.equals("")||latitude.equals("4.9E-324")||longitude.equals("4.9E-324")) {

                    Toast.makeText(mContext, "定位失败，请打开GPS重新尝试…", Toast.LENGTH_SHORT).show();

                } else {
                    // Identity fields come from the shared person map, which must hold idCard and
                    // departmentId before this screen is used.
                    registrant4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                    registrant4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                    registrant4Aqjd.setAutoAddress(autoAddress);
                    registrant4Aqjd.setLatitude(latitude);
                    registrant4Aqjd.setLongitude(longitude);
                    // Prepending an empty string guarantees a String value in the record.
                    registrant4Aqjd.setHandAddress("" + mEt_handAddress.getText().toString());

                    registrant4Aqjd.setRemark("" + mEt_remark.getText().toString());

                    // Nothing is sent until the user confirms; cancelling leaves the record filled
                    // but unsent.
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定签到？")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // The reply comes back on handler as code 1 or -1, and handler
                                    // closes this dialog first.
                                    new addRegistrantThread(handler, registrant4Aqjd).start();
                                    startProgressDialog();
                                }
                            }).show();

                }

            }
        });

        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        iv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        mgv_photo = (PhotoGrid4AqjdView) findViewById(R.id.mgv_photo);
        mgv_photo.setAdapter(photoAdapter);
    }

    private void takePhoto() {

        // Keeps the target file so that onActivityResult can decode it after the camera returns.
        picture = TakePhotoUtils4Aqjd.takePhotoReturnFile(Mark4AqjdActivity.this, TAKE_PHOTO_REQUEST);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 from onCreate is handled; other codes fall through to the empty
        // default.
        switch (requestCode) {
            case 1:
                // Location starts only if every requested permission is granted; a single denial
                // closes the screen.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "必须同意权限", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                    initLocation();
                    mLocationClient.start();
                } else {
                    // An empty result array, as when the request is interrupted, is treated as
                    // failure.
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
        }
    }

    /**
     * Reuses an open dialog or creates one, so repeated calls do not stack dialogs.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * Setting the field to null makes the next start build a fresh dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled camera or detail screens are ignored, so a cancelled photo leaves the old
        // state in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO_REQUEST) {
                // Decodes the saved picture sized to the screen, then the stamping step runs on
                // the main thread via message 3.
                takePhotoBitmap = ImageCompress4AqjdUtil.getBitmapFromFile(screenWidth, screenHeight, picture);
                Message message = Message.obtain();
                message.what = 3;
                handler.sendMessage(message);
            }
            if (requestCode == DELETE_PHOTO_REQUEST) {
                photoAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * 连接web服务Thread
     */
    private class addRegistrantThread extends Thread {

        /**
         * Public copies of the handler and record it works on; run only reads them.
         */
        public Handler handler;
        public Registrant4Aqjd registrant4Aqjd;

        public addRegistrantThread(Handler handler, Registrant4Aqjd registrant4Aqjd) {
            this.handler = handler;
            this.registrant4Aqjd = registrant4Aqjd;
        }

        @Override
        public void run() {
            super.run();

            // The whole record is serialized with Gson and sent as one field inside the sql map.
            String registrantJson_new = new Gson().toJson(registrant4Aqjd);
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // Request envelope: code, login, an sql map naming the remote method and its
            // arguments, and empty where and order fields.
            HashMap<String, Object> mapparams_new = new HashMap<String, Object>();

            HashMap<String, Object> mapsql_new = new HashMap<String, Object>();

            mapsql_new.put("methodCode", "addRegistrant");
            mapsql_new.put("registrantJson", registrantJson_new);


            mapparams_new.put("code", "KYS_WS");
            mapparams_new.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            mapparams_new.put("sql", mapsql_new);

            mapparams_new.put("where", "");
            mapparams_new.put("order", "");

            // Blocking network call, which is why it runs on this worker thread and not on the
            // main thread.
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, mapparams_new);
            httpUrlConnectionUtils.connect();
            JSONObject resultJsonObject = httpUrlConnectionUtils.getJsonObjectResult();


            // A null result means no usable reply and is reported as a busy message; any parsed
            // reply goes to the handler as code 1 for it to check success.
            if (resultJsonObject == null) {
                Message message = Message.obtain();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                handler.sendMessage(message);
            } else {

                Message message = Message.obtain();
                message.what = 1;
                message.obj = resultJsonObject;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Sends one Base64 slice per thread and reports to mHandler; each new thread is started only
     * by the previous reply.
     */
    class UploadFileThread extends Thread {
        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        /**
         * Zero-based slice position; it is sent to the server as sort+1.
         */
        private int sort;
        /**
         * Slice count from the split, sent unchanged with every slice.
         */
        private long total;

        public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp, int sort, long total) {
            this.mHandler = handler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp = exp;
            this.sort = sort;
            this.total = total;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> mapparams_new = new HashMap<String, Object>();

            HashMap<String, Object> mapsql_new = new HashMap<String, Object>();

            // Uses the same envelope as the check-in call, with uploadAttachment as the method and
            // the slice fields as arguments.
            mapsql_new.put("methodCode", "uploadAttachment");
            mapsql_new.put("fileSlice", fileSlice);
            mapsql_new.put("uuid", uuid);
            mapsql_new.put("exp", exp);
            // Server numbering starts at 1, so index 0 is sent as "1" and the last of 3 slices as
            // "3".
            mapsql_new.put("sort", String.valueOf(sort + 1));
            mapsql_new.put("total", String.valueOf(total));


            mapparams_new.put("code", "KYS_WS");
            mapparams_new.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            mapparams_new.put("sql", mapsql_new);

            mapparams_new.put("where", "");
            mapparams_new.put("order", "");

            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, mapparams_new);
            httpUrlConnectionUtils.connect();
            JSONObject resultJsonObject = httpUrlConnectionUtils.getJsonObjectResult();


            // A reply without a success key counts as success because of the default true; only an
            // explicit false or a null reply stops the chain.
            if (resultJsonObject != null && resultJsonObject.optBoolean("success", true)) {
                // 分片上传成功才进入下一片，失败时停止并提示
                index++;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = resultJsonObject;
                mHandler.sendMessage(message);
            } else {

                Message message = Message.obtain();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }


    /**
     * Receives fixes from the location client and updates the coordinates and address that the
     * sign-in button checks.
     */
    public class MyLocationListen implements BDLocationListener {


        @Override
        public void onReceiveLocation(BDLocation location) {


            // Both known codes lead to empty branches, so the location type does not change what
            // follows.
            int locType = location.getLocType();

            if (locType == 161) {

            } else if (locType == 61) {

            }

            StringBuilder currentPosition = new StringBuilder();


            // Coordinates are stored as decimal strings and written on every callback, even when
            // the address check below fails.
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";


            // StringBuilder appends a null part as the text null, so a partial fix can leave that
            // word inside autoAddress.
            currentPosition.append(location.getProvince());
            currentPosition.append(location.getCity());
            currentPosition.append(location.getDistrict());
            currentPosition.append(location.getStreet());
            locType = location.getLocType();
            // Saved before the address check, so a failed fix still replaces the previous address.
            autoAddress = currentPosition.toString();


            /**
             * 如果定位失败，则提示失败
             */
            if (location.getProvince() == null || location.getProvince().equals("") || location.getCity() == null || location.getCity().equals("") || location.getDistrict() == null || location.getDistrict().equals("")) {
                // Missing province, city or district counts as a failed fix: the user is warned
                // and the label keeps its old text.
                Toast.makeText(mContext, "定位失败，请移至开阔地带重试", Toast.LENGTH_LONG).show();


            } else {
                // The label is updated only here; the sign-in button reads this label's sibling
                // text view, not this one.
                mTv_location.setText(currentPosition);

            }
        }

    }




}
