/*
 * Shows a Baidu map, centred once on the device's location, with a marker for each unit returned
 * by a list request. onCreate builds two handlers, then initView fetches the map and location
 * client, and initData starts location updates, creates the popup cache and launches the list
 * request. The list handler adds a marker per unit and starts a detail request for each one. The
 * detail handler stores each parsed reply in mPartyPopupData by id, and a marker click builds its
 * popup text from whatever of that cache has arrived. baiduMap and mPartyPopupData are static, so
 * every instance shares them.
 */
package solrivio.demo;

import AsyncTask.PartyDownloadTaskNetObserve;
import AsyncTask.PartyDownloadThread;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.dorvarel.activity.BaseActivity;
import com.dorvarel.element.PartyPopupInfo;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapDemoActivity extends BaseActivity {
    private static final String TAG="MapDemoActivity";
    public MapView mapView = null;
    protected static Context mContext;
    public LocationClient locationClient = null;
    /**
     * Static so the anonymous handlers and listeners can reach it; assigned in initView.
     */
    public static BaiduMap baiduMap = null;
    private InfoWindow mInfoWindow;
    private double longitude;
    private double latitude;
    private Handler mPartyUnitLocationListHandler;
    private Handler mPartyUnitSimpleInfoHandler;
    private static Context appContext;
    private static BitmapDescriptor bitmap = null;
    private static  HashMap<String,Object>  mPartyPopupData;

    BitmapDescriptor mCurrentMarket = null;
    boolean isFirstLoc = true;
    private MyLocationListener myLitenner = new MyLocationListener();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            mContext=this;
            // The SDK is initialised before setContentView inflates the layout holding the
            // MapView.
            SDKInitializer.initialize(getApplicationContext());
            setContentView(R.layout.activity_map_demo);

            appContext = getApplicationContext();
            initTitle();
            // Created on the main thread, so detail replies are handled there; only code 19 is
            // handled, with msg.obj as the JSON text.
            mPartyUnitSimpleInfoHandler=new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    JSONObject jsonObj = null;
                    if(msg.what==19) {
                        try {
                            jsonObj = new JSONObject((String) msg.obj);
                            // Replies whose success field is missing or false are ignored.
                            if (jsonObj.has("success") && (boolean) jsonObj.get("success")) {
                                String unitListStr = jsonObj.getString("msg");
                                Gson gson = new Gson();
                                // The msg field is itself JSON text, parsed into one
                                // PartyPopupInfo and keyed by its id so marker clicks can find it.
                                PartyPopupInfo partyPopupInfo = gson.fromJson(unitListStr, PartyPopupInfo.class);
                                // mPartyPopupData is created in initData, which runs after this
                                // handler is built but before any request starts; it is cleared
                                // at destroy, so replies arriving after that are dropped.
                                if (mPartyPopupData != null) mPartyPopupData.put(partyPopupInfo.getId(),partyPopupInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // Receives the unit list, also on the main thread, and builds every marker from it.
            mPartyUnitLocationListHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    JSONObject jsonObj = null;
                    if(msg.what==19) {
                        try {
                            jsonObj = new JSONObject((String) msg.obj);
                            if (jsonObj.has("success") && (boolean) jsonObj.get("success")) {
                                String unitListStr = jsonObj.getString("msg");
                                // Each element needs latitude, longitude, id and text; a missing
                                // key throws JSONException, which ends the loop, so later units
                                // get no marker and the click listener below is not set.
                                JSONArray unitList = new JSONArray(unitListStr);
                                LatLng point=null;
                                for (int i = 0; i < unitList.length(); i++) {
                                    JSONObject jo = (JSONObject)unitList.get(i);
                                    //定义Marker坐标点
                                    point = new LatLng(jo.getDouble("latitude"), jo.getDouble("longitude"));
                                    List<NameValuePair> partyUnityRequestParam = null ;
                                    String dangId;
                                    partyUnityRequestParam = new ArrayList<NameValuePair>();
                                    dangId=jo.getString("id");
                                    partyUnityRequestParam.add(new BasicNameValuePair("dangId", dangId));
                                    // One detail request per unit, started at once; replies arrive
                                    // in any order and may come only after the marker has been
                                    // clicked.
                                    PartyDownloadThread unitInfoThread = new PartyDownloadThread(mPartyUnitSimpleInfoHandler,
                                            partyUnityRequestParam, SystemConstant.PartInfoByDangId,
                                            new PartyDownloadTaskNetObserve(mPartyUnitSimpleInfoHandler));
                                    unitInfoThread.start();
                                    /*********************** 以下为自己定义布局显示 **************************/
                                    View v_temp = LayoutInflater.from(appContext).inflate(R.layout.map_party_marker,null);
                                    TextView tv_temp = (TextView) v_temp.findViewById(R.id.baidumap_custom_text);
                                    ImageView view = (ImageView) v_temp.findViewById(R.id.baidumap_custom_img);
                                    String name= jo.getString("text");
                                    tv_temp.setText(name);
                                    BitmapDescriptor bd_temp = BitmapDescriptorFactory.fromView(v_temp);
                                    // The bundle travels with the marker as extraInfo, so the
                                    // click handler gets the name and id back.
                                    Bundle bundle=new Bundle();
                                    bundle.putString("text",name);
                                    bundle.putInt("index", i);
                                    bundle.putString("partyUnitId", dangId);
                                    // 1. 创建Marker参数配置对象
                                    OverlayOptions option = new MarkerOptions()
                                            .position(point)  //Marker在地图上的坐标点
                                            .icon(bd_temp)  //显示的图标
                                            .extraInfo(bundle); //额外信息
                                    // 2. 在地图上添加Marker，并显示
                                    baiduMap.addOverlay(option);

                                }

                                // Set after the loop, once per list reply, and covers every marker
                                // on the map.
                                baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                                    public boolean onMarkerClick(final Marker marker) {
                                        Bundle extraInfo = marker.getExtraInfo();
                                        String name = extraInfo.getString("text");
                                        String partyUnitId=extraInfo.getString("partyUnitId");
                                        extraInfo.getInt("index");

                                        Button button = new Button(appContext);
                                        button.setBackgroundResource(R.drawable.map_text_background);
                                        if (marker != null) {
                                            String mText="" + name;
                                            try {
                                                // If the detail reply for this id has not arrived,
                                                // the lookup yields null and the call throws; the
                                                // exception is logged and the popup keeps only the
                                                // name. The two blocks are separate, so the count
                                                // line is still tried when the job user list fails.
                                                PartyPopupInfo partyPopupInfo = ((PartyPopupInfo) mPartyPopupData.get(partyUnitId));
                                                java.util.List<PartyPopupInfo.DangJobUsersBean> dangJobUsers = partyPopupInfo.getDangJobUsers();
                                                // The heading is added only when the list is
                                                // non-empty; each name is followed by a space.
                                                if(dangJobUsers.size()>0)   mText+="\n支部书记：";
                                                for (PartyPopupInfo.DangJobUsersBean dangJobUsersBean : dangJobUsers) {
                                                    mText=mText+dangJobUsersBean.getXm() + " ";
                                                }
                                            }
                                            catch (Exception e){  Log.e(TAG, "onMarkerClick: " + e.getMessage());

                                            }
                                            try {
                                                PartyPopupInfo partyPopupInfo = ((PartyPopupInfo) mPartyPopupData.get(partyUnitId));
                                                mText+="\n支部人数："+partyPopupInfo.getPcount();

                                            }
                                            catch (Exception e){  Log.e(TAG, "onMarkerClick: " + e.getMessage());

                                            }
                                            button.setText(mText);
                                            button.setTextColor(Color.WHITE);
                                            button.setWidth(800);
                                            button.setGravity(Gravity.LEFT);

                                            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                                                public void onInfoWindowClick() {
                                                    // Tapping the popup closes it.
                                                    baiduMap.hideInfoWindow();
                                                }
                                            };
                                            LatLng ll = marker.getPosition();
                                            // The button is rendered to a bitmap and anchored at
                                            // the marker position, with -47 passed as the window's
                                            // vertical offset.
                                            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
                                            baiduMap.showInfoWindow(mInfoWindow);
                                        }
                                        return false;
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };


            initView();
            initData();
    }


    private void initTitle(){
        TopTitle topTitle=new TopTitle(this);
        topTitle.setMiddleTitleText(getResources().getString(R.string.work_man))
                .setLeftImageRes(R.drawable.back)
                .setLeftTextOrImageListener(backOnClickListener);
    }
    private View.OnClickListener backOnClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    /**
     * Needs the locationClient and baiduMap that initView creates, hence the order in onCreate;
     * the cache exists before the request starts.
     */
    private void initData() {
        locationClient.start();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mPartyPopupData=new HashMap<String,Object>();
        getPartyUnitData();
    }

    private void initView() {
        mapView = (MapView) findViewById(R.id.bmapView);
        // Stored in the static field that the handlers and the click listener use.
        baiduMap = mapView.getMap();

        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(myLitenner);
        // Options are set before initData starts the client.
        setLocationOption();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before the map is destroyed; mapView is then nulled, so a late fix
        // returns early in the listener.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        super.onDestroy();
        mapView.onDestroy();
        mapView=null;
        mPartyPopupData=null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView gets each lifecycle step forwarded, as onDestroy does too.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


    /**
     * GPS on, high accuracy, results in bd09ll coordinates, a fix every 5000 ms, plus address and
     * device direction.
     */
    private void setLocationOption() {
        LocationClientOption mOption = new LocationClientOption();
        mOption.setOpenGps(true);
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType("bd09ll");
        mOption.setScanSpan(5000);
        mOption.setIsNeedAddress(true);
        mOption.setNeedDeviceDirect(true);
        locationClient.setLocOption(mOption);
    }
    private void getPartyUnitData(){
        List<NameValuePair> partyUnityRequestParam = null ;
        partyUnityRequestParam = new ArrayList<NameValuePair>();
        // The list request asks for node "root".
        partyUnityRequestParam.add(new BasicNameValuePair("node", "root"));
        PartyDownloadThread locationListThread = new PartyDownloadThread(mPartyUnitLocationListHandler,
                partyUnityRequestParam, SystemConstant.PartyUnitLocList,  new PartyDownloadTaskNetObserve(mPartyUnitLocationListHandler));
        locationListThread.start();
    }


    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // Coordinates are kept even after mapView is destroyed; the map itself is updated only
            // while mapView exists.
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            if (mapView == null) {
                return;
            }
            // Direction is fixed at 100 rather than taken from the fix.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            // Only the first fix moves the camera, to zoom level 16; later fixes every 5 seconds
            // only move the location marker.
            if (isFirstLoc) {
                isFirstLoc = false;
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
                baiduMap.animateMapStatus(mapStatusUpdate);
            }
        }
    }
}
