/*
 * Shows the signed-in person's prize-draw records in a list and lets them act on each record. A
 * background thread fetches the records and posts them to a Handler on the main thread, which
 * turns each record into a map in awardList and refreshes the adapter. If no records come back it
 * shows a notice text, and if the request fails it shows a toast. Tapping a row starts one of two
 * more threads: a prize not yet claimed opens order confirmation with a one-item cart, and a
 * claimed prize opens order details. Data passes to those screens through static fields on
 * SystemConstant.
 */
package com.lorvoVel.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.lorvoVel.homepage.GoodsEntity;
import com.lorvoVel.shoppingcart.GoodsEntityInShoppingCart;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：我的奖品记录
 */
@SuppressLint("HandlerLeak")
public class MyAwardActivity extends Activity {
    /**
     * Created in onCreate on the main thread; every worker thread posts to it with codes 1, 2, 3,
     * 4 or -1, so all list and view changes run on the UI thread.
     */
    private Handler handler;
    private ListView lv_order;
    private TextView tv_type;
    /**
     * Reads awardList directly, so it must exist before setAdapter and before a code-1 message
     * calls notifyDataSetChanged.
     */
    private BaseAdapter baseAdapter;
    /**
     * Set when a claimable row is tapped, before the goods query starts, and read when the code-4
     * reply arrives, where it goes to ConfirmOrderActivity as the "drawRecordId" extra.
     */
    private String drawRecordId;//抽奖记录ID
    /**
     * One map per record with keys ID, sfdj, CJSJ, SPID, ZT, DJDJ and CJDDID; SPID and CJDDID hold
     * null when the record lacks them. It only grows, and only on the main thread.
     */
    private List<HashMap<String, String>> awardList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the window feature can no
        // longer be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppingmall_query_order);

        initTitle();

        // Built before getMyAwardData runs at the end of onCreate, because the worker thread
        // captures this field when it is created.
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    JSONArray jsonres = (JSONArray) msg.obj;
                    // Each element is parsed in its own try, so a record missing a required key is
                    // skipped and the rest are still added; for example, with three records where
                    // the second lacks "ZT", two rows appear.
                    for (int i = 0; i < jsonres.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        try {
                            JSONObject jsonObject = jsonres.getJSONObject(i);
                            map.put("ID", jsonObject.getString("ID"));
                            map.put("sfdj", jsonObject.getString("sfdj"));
                            map.put("CJSJ", jsonObject.getString("CJSJ"));
                            // The has check stores null for a missing optional key instead of
                            // throwing and dropping the whole record; the adapter later turns that
                            // null into the text "null" through string concatenation.
                            map.put("SPID", jsonObject.has("SPID") ? jsonObject.getString("SPID") : null);
                            map.put("ZT", jsonObject.getString("ZT"));
                            map.put("DJDJ", jsonObject.getString("DJDJ"));
                            map.put("CJDDID", jsonObject.has("CJDDID") ? jsonObject.getString("CJDDID") : null);
                            awardList.add(map);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    baseAdapter.notifyDataSetChanged();
                }
                // The worker sends this when the server returns a null or empty array; tv_type
                // starts hidden and only becomes visible here.
                if (msg.what == 2) {
                    String res = (String) msg.obj;
                    tv_type.setVisibility(View.VISIBLE);
                    tv_type.setText(res);
                }
                // Only the first array element is used. It is stored in the static
                // SystemConstant.orderInfo and its status goes along as the "orderStatus" extra.
                // If parsing fails, the return stops the detail screen from opening.
                if (msg.what == 3) {
                    JSONArray jsonres = (JSONArray) msg.obj;
                    try {
                        OrderGoodsEntity ge = new Gson().fromJson(jsonres.get(0).toString(), OrderGoodsEntity.class);
                        SystemConstant.orderInfo = ge;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Intent intent = new Intent(MyAwardActivity.this, OrderDetailActivity.class);
                    intent.putExtra("orderStatus", SystemConstant.orderInfo.getS_STATUS());
                    MyAwardActivity.this.startActivity(intent);
                }
                // Replaces whatever is in the shared cart list with one entry for the prize:
                // quantity "1", already checked, and the goods field SPB_NDYUEJF_JF set to "0".
                // ConfirmOrderActivity is opened with type 1 and the saved draw record ID.
                if (msg.what == 4) {
                    JSONArray jsonres = (JSONArray) msg.obj;
                    SystemConstant.goodsListInCart.clear();
                    GoodsEntityInShoppingCart goodsEntityInShoppingCart = new GoodsEntityInShoppingCart();
                    try {
                        GoodsEntity awardGoods = new Gson().fromJson(jsonres.get(0).toString(), GoodsEntity.class);
                        awardGoods.setSPB_NDYUEJF_JF("0");
                        goodsEntityInShoppingCart.setGoodsInfo(awardGoods);
                        goodsEntityInShoppingCart.setGWC_SL("1");
                        goodsEntityInShoppingCart.setIsChecked(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SystemConstant.goodsListInCart.add(goodsEntityInShoppingCart);
                    Intent intent = new Intent(MyAwardActivity.this, ConfirmOrderActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("drawRecordId", drawRecordId);
                    MyAwardActivity.this.startActivity(intent);
                    // Finishing removes this list from the back stack, so leaving the confirmation
                    // screen does not come back here.
                    MyAwardActivity.this.finish();
                }
                // Used by all three worker threads when a connection or parse throws; the text
                // comes from the thread that failed.
                if (msg.what == -1) {
                    String res = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The notice text stays hidden unless a code-2 message arrives.
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setVisibility(View.GONE);
        lv_order = (ListView) findViewById(R.id.lv_order);
        // The adapter field is null until this runs, so it must come before setAdapter on the next
        // line.
        initBaseAdapter();
        lv_order.setAdapter(baseAdapter);
        // Started last, after the handler, views and adapter are set, so even a fast reply finds
        // everything ready.
        getMyAwardData();
    }

    private void initTitle() {
        // The back button in the title bar only finishes this activity.
        TopTitle topTitle = new TopTitle(this);
        topTitle.setMiddleTitleText(getResources().getString(R.string.my_award))
                .setLeftImageRes(R.drawable.back)
                .setLeftText(getResources().getString(R.string.back))
                .setLeftTextOrImageListener(backOnClickListener);
    }

    private OnClickListener backOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Each call starts a new thread and nothing waits for it; the result arrives later through the
     * handler.
     */
    private void getMyAwardData() {
        GetMyAwardDataThread getMyAwardDataThread = new GetMyAwardDataThread(handler);
        getMyAwardDataThread.start();
    }

    class GetMyAwardDataThread extends Thread {
        Handler handler;

        public GetMyAwardDataThread(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            try {
                NetConnectService service = new NetConnectService();
                // The ID number sent as "sfzh" is EM_IDCARD, or personCard when EM_IDCARD is null.
                service.setEntityParams("sfzh", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD);
                // The URL is rebuilt on every run from the current serverPath and written back to
                // the static field before it is used.
                SystemConstant.queryDrawInfoList = SystemConstant.serverPath + "/mobile/queryDrawInfoList.do";
                String loginURLString = SystemConstant.queryDrawInfoList;
                service.connect(loginURLString);
                service.parse();
                JSONArray getJSONArray = service.getJSONArray();
                // A null or empty array means no records (code 2); any exception from connect or
                // parse goes to the catch below and gives code -1.
                if (getJSONArray != null && getJSONArray.length() > 0) {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = 1;
                    sendmsg.obj = getJSONArray;
                    handler.sendMessage(sendmsg);
                } else {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = 2;
                    sendmsg.obj = "您暂无抽奖记录~";
                    handler.sendMessage(sendmsg);
                }
            } catch (Exception e) {
                Message sendmsg = Message.obtain();
                sendmsg.what = -1;
                sendmsg.obj = "服务器连接失败,请检查网络";
                handler.sendMessage(sendmsg);
            }
        }
    }

    /**
     * Row IDs are simply positions. Both count and item handle a null list, although the field is
     * always set when it is declared.
     */
    public void initBaseAdapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return awardList == null ? 0 : awardList.size();
            }

            @Override
            public Object getItem(int position) {
                return awardList == null ? null : awardList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @SuppressWarnings("unchecked")
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row view and inflates the item layout only when there is
                // none to reuse.
                if (convertView == null) {
                    convertView = View.inflate(getApplicationContext(), R.layout.shoppingmall_myawardrecord_item, null);
                }

                ImageView iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
                TextView tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                TextView tv_awardlevel = (TextView) convertView.findViewById(R.id.tv_awardlevel);
                TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);

                // a recycled row must not keep the click action and dimming of its previous item
                convertView.setOnClickListener(null);
                iv_more.setAlpha(1.0f);
                tv_more.setAlpha(1.0f);

                final HashMap<String, String> awardItem = awardList.get(position);
                // ZT is compared with the status texts stored in SystemConstant.drawRecordStatus
                // under keys "1", "2" and "3". Adding "" turns a null ZT into "null", so equals
                // never throws.
                if ((awardItem.get("ZT") + "").equals(SystemConstant.drawRecordStatus.get("1"))) {//未中奖
                    iv_more.setVisibility(View.GONE);
                    tv_more.setVisibility(View.GONE);
                    tv_status.setVisibility(View.GONE);
                } else if ((awardItem.get("ZT") + "").equals(SystemConstant.drawRecordStatus.get("2"))) {//未领取
                    iv_more.setVisibility(View.VISIBLE);
                    tv_status.setVisibility(View.VISIBLE);
                    tv_more.setVisibility(View.VISIBLE);
                    tv_more.setText("领取奖品");
                    // sfdj equal to "false" marks a prize whose claim time has passed. The row is
                    // dimmed to half alpha and gets no click listener, so tapping it does nothing.
                    if ((awardItem.get("sfdj") + "").equals("false")) {//超时不可领取
                        tv_more.setText("超过领取时间");
                        iv_more.setAlpha(0.5f);
                        tv_more.setAlpha(0.5f);
                    } else {
                        convertView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The record ID must be saved before the thread starts, because
                                // the code-4 handler reads it from this field when the goods reply
                                // arrives.
                                drawRecordId = (awardItem.get("ID") + "");
                                GetMyAwardGoodsDataByIDThread getGoodsDataByIDThread = new GetMyAwardGoodsDataByIDThread(handler,
                                        (awardItem.get("SPID") + ""));
                                getGoodsDataByIDThread.start();
                            }
                        });
                    }
                } else if ((awardItem.get("ZT") + "").equals(SystemConstant.drawRecordStatus.get("3"))) {//已领取有订单数据
                    iv_more.setVisibility(View.VISIBLE);
                    tv_status.setVisibility(View.VISIBLE);
                    tv_more.setVisibility(View.VISIBLE);
                    tv_more.setText("查看详情");
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GetMyAwardDetailDataByIDThread getDetailDataByIDThread = new GetMyAwardDetailDataByIDThread(handler,
                                    (awardItem.get("CJDDID") + ""));
                            getDetailDataByIDThread.start();
                        }
                    });
                }
                // Time, prize level and status text are set for every branch, including records
                // that did not win.
                tv_time.setText(awardItem.get("CJSJ") + "");
                tv_awardlevel.setText(awardItem.get("DJDJ") + "");
                tv_status.setText(awardItem.get("ZT") + "");
                return convertView;
            }
        };
    }

    /**
     * Queries one order by ID together with the person's ID number. Only a non-empty reply posts
     * code 3; an empty one posts nothing, so the tap shows no result.
     */
    class GetMyAwardDetailDataByIDThread extends Thread {
        Handler handler;
        String ID;

        public GetMyAwardDetailDataByIDThread(Handler handler, String ID) {
            super();
            this.handler = handler;
            this.ID = ID;
        }

        @Override
        public void run() {
            super.run();
            try {
                NetConnectService service = new NetConnectService();
                service.setEntityParams("ID", ID);
                service.setEntityParams("DDXX_SFZH", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD);
                SystemConstant.queryJFSC_DDXX_SPB = SystemConstant.serverPath + "/mobile/queryJFSC_DDXX_SPB.do";
                String loginURLString = SystemConstant.queryJFSC_DDXX_SPB;
                service.connect(loginURLString);
                service.parse();
                JSONArray getJSONArray = service.getJSONArray();
                if (getJSONArray != null && getJSONArray.length() > 0) {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = 3;
                    sendmsg.obj = getJSONArray;
                    handler.sendMessage(sendmsg);
                }
            } catch (Exception e) {
                Message sendmsg = Message.obtain();
                sendmsg.what = -1;
                sendmsg.obj = "服务器连接失败,请检查网络";
                handler.sendMessage(sendmsg);
            }
        }
    }

    /**
     * Queries one goods item by ID alone. A non-empty reply posts code 4, which leads to order
     * confirmation; an empty reply posts nothing.
     */
    class GetMyAwardGoodsDataByIDThread extends Thread {
        Handler handler;
        String ID;

        public GetMyAwardGoodsDataByIDThread(Handler handler, String ID) {
            super();
            this.handler = handler;
            this.ID = ID;
        }

        @Override
        public void run() {
            super.run();
            try {
                NetConnectService service = new NetConnectService();
                service.setEntityParams("ID", ID);
                SystemConstant.queryJFSC_SPB_JF = SystemConstant.serverPath + "/mobile/queryJFSC_SPB_JF.do";
                String loginURLString = SystemConstant.queryJFSC_SPB_JF;
                service.connect(loginURLString);
                service.parse();
                JSONArray getJSONArray = service.getJSONArray();
                if (getJSONArray != null && getJSONArray.length() > 0) {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = 4;
                    sendmsg.obj = getJSONArray;
                    handler.sendMessage(sendmsg);
                }
            } catch (Exception e) {
                Message sendmsg = Message.obtain();
                sendmsg.what = -1;
                sendmsg.obj = "服务器连接失败,请检查网络";
                handler.sendMessage(sendmsg);
            }
        }
    }
}
