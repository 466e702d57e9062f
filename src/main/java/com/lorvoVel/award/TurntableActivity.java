/*
 * Runs a points-based prize wheel screen, then a prize-picking step that ends in the order screen.
 * A start tap first shows a confirm dialog, and confirming starts GetLuckyPanResultThread. Each
 * worker thread posts back through the activity's single Handler, keyed by msg.what. A result
 * string goes through createDialog, and a winning level loads prizes via GetAwardDataByLevelThread
 * into awardList for createSelectAwardDialog. Confirming a prize fires UpdateDrawInfoThread with
 * drawRecordId, puts the prize alone in SystemConstant.goodsListInCart and opens
 * ConfirmOrderActivity. The handler, awardList, the selection fields and the shared
 * tv_title/tv_content references are shared by all of these steps.
 */
package com.lorvoVel.award;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.lorvoVel.homepage.GoodsEntity;
import com.lorvoVel.my.ConfirmOrderActivity;
import com.lorvoVel.shoppingcart.GoodsEntityInShoppingCart;
import com.widget.util.SystemConstant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class TurntableActivity extends Activity {
    private ImageView mStartBtn;
    private  LuckyPanView mLuckyPanView;
    private Handler handler;
    private TextView tv_title;
    private TextView tv_content;
    private List<GoodsEntity> awardList=new ArrayList<GoodsEntity>();
    private BaseAdapter baseAdapter;
    private GridView lv_awardgoods;
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TurntableActivity.this.finish();
        }
    };
    //默认未选中任何奖品
    private int selectPosition=-1;
    /**
     * The "state" string from the draw response; it is handed to LuckyPanView.luckyStart to decide
     * how the wheel spins.
     */
    private String luckyPanResult;
    /**
     * The grid cell currently dimmed as selected, so the next tap can restore its alpha; null
     * until the first tap.
     */
    private View  selectItem ;
    /**
     * The "id" of the draw response; it is later sent as "id" to updateDrawInfo.do and passed to
     * ConfirmOrderActivity as "drawRecordId".
     */
    private String drawRecordId;
    @SuppressLint({"HandlerLeak", "InflateParams"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppingmall_turntable);
        initTitle();
        // Handler created on the UI thread, so worker threads use it to touch views. Message
        // codes: 1 carries the draw JSONObject, 2 a result string for createDialog, 3 a JSONArray
        // of prize goods, and -1 or -2 an error text shown as a toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1) {
                    JSONObject res = (JSONObject)msg.obj;
                    try {
                        // If either key is missing, the exception is only printed and the spin
                        // still starts with whatever luckyPanResult held before.
                        luckyPanResult = res.getString("state");
                        drawRecordId = res.getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The button switches to the stop image while spinning; the same view is
                    // handed the handler so it can post back.
                    mStartBtn.setImageResource(R.drawable.stop);
                    mLuckyPanView.luckyStart(handler,luckyPanResult);
                }
                if (msg.what==2) {
                    String res = (String)msg.obj;
                    createDialog(res);
                }
                if (msg.what==3) {
                    JSONArray jsonres = (JSONArray)msg.obj;
                    // Each element is turned back into a string and mapped with Gson; an element
                    // that fails is skipped, and entries are appended to what awardList already
                    // holds.
                    for(int index=0;index<jsonres.length(); index++) {
                        try {
                            GoodsEntity ge = new Gson().fromJson(jsonres.get(index).toString(), GoodsEntity.class);
                            awardList.add(ge);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The selection dialog is built only after parsing, so the adapter counts the
                    // filled list.
                    createSelectAwardDialog();
                }
                if (msg.what==-1 || msg.what==-2) {
                    String res = (String)msg.obj;
                    Toast.makeText(TurntableActivity.this, res, Toast.LENGTH_SHORT).show();
                }
            }
        };
        mLuckyPanView = (LuckyPanView) findViewById(R.id.id_luckypan);
        mStartBtn = (ImageView) findViewById(R.id.id_start_btn);
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When idle, a tap asks for confirmation before any request is sent; when
                // spinning, a tap asks the wheel to stop instead.
                if (!mLuckyPanView.isStart()) {
                    AlertDialog alDialog = new AlertDialog.Builder(TurntableActivity.this).create();

                    String title = "抽奖提示";
                    // The point cost shown is whatever SystemConstant.awardRule maps "point" to,
                    // concatenated into the notice.
                    String content = "参加本次趣味抽奖活动，无论是否中奖，" +
                            "都将扣除您个人积分"+
                            SystemConstant.awardRule.get("point")
                            +"分，谢谢参与！";
                    // The cancel button does nothing beyond the default close, so no request is
                    // made.
                    alDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    });
                    alDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The draw request runs off the UI thread; its reply arrives as
                            // message 1, or -2 on failure.
                            GetLuckyPanResultThread getLuckyPanResultThread=new GetLuckyPanResultThread(handler);
                            getLuckyPanResultThread.start();
                        }


                    });
                    View view = LayoutInflater.from(TurntableActivity.this).inflate(R.layout.shoppingmall_award_dialog, null);
                    tv_title = (TextView) view.findViewById(R.id.tv_title);
                    tv_content = (TextView) view.findViewById(R.id.tv_content);
                    tv_title.setText(title);
                    tv_content.setText(content);
                    alDialog.setView(view);
                    alDialog.setCancelable(false);
                    // The dialog must be shown before getButton, because AlertDialog creates its
                    // buttons only when it is shown.
                    alDialog.show();
                    Button btnPositive = alDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button btnNegative = alDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    btnNegative.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btnNegative.setTextSize(18);
                    btnPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btnPositive.setTextSize(18);

                }else{
                    // Stopping is requested at most once per spin: after isShouldEnd turns true,
                    // further taps are ignored.
                    if (!mLuckyPanView.isShouldEnd()) {
                        mStartBtn.setImageResource(R.drawable.start);
                        mLuckyPanView.luckyEnd();
                    }
                }

            }
        });
    }
    private void initTitle() {
        new TopTitle(TurntableActivity.this).setMiddleTitleText("转盘抽奖").setLeftImageRes(R.drawable.back).setLeftText(TurntableActivity.this.getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
    }

    /**
     * 抽奖结果对话框
     *
     */
    @SuppressLint("InflateParams")
    private void createDialog(final String res){
        AlertDialog alDialog = new AlertDialog.Builder(this).create();

        String title = "很遗憾";
        String content = res;
        boolean awardFlag=false;
        // A result counts as a win only if it equals one of SystemConstant.drawLevel; for example,
        // if the list holds two levels and res equals the second, the loop sets the win text, adds
        // the pick-prize button and breaks.
        for (int i = 0; i < SystemConstant.drawLevel.size(); i++) {
            if (res.equals(SystemConstant.drawLevel.get(i))) {
                title = "中奖啦";
                content = "恭喜您抽中\n\n" + res;
                alDialog.setButton(DialogInterface.BUTTON_POSITIVE, "选择奖品", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The matched level string is sent as "djdj" so the server returns the
                        // goods for that level as message 3.
                        GetAwardDataByLevelThread getAwardDataByLevelThread = new GetAwardDataByLevelThread(handler, res);
                        getAwardDataByLevelThread.start();
                    }
                });
                awardFlag=true;
                break;
            }
        }
        // A non-matching result keeps the default title and shows res as the content, with a
        // single button that opens AwardActivity.
        if (!awardFlag){
            alDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "下次再来~", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(TurntableActivity.this.getApplicationContext(), AwardActivity.class);
                    TurntableActivity.this.startActivity(intent);
                }
            });
        }
        // tv_title and tv_content are reassigned to this dialog's views, so later code that uses
        // them touches the most recently built dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.shoppingmall_award_dialog, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_title.setText(title);
        tv_content.setText(content);
        alDialog.setView(view);
        alDialog.setCancelable(false);
        alDialog.show();
        Button btnPositive = alDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = alDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnNegative.setTextSize(18);
        btnPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnPositive.setTextSize(18);
    }

    /**
     * 奖品选择对话框
     *
     */
    private void createSelectAwardDialog(){
        AlertDialog alDialog = new AlertDialog.Builder(this).create();

        String title = "请选择一件奖品";
        alDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no cell chosen, the dialog shows a red prompt instead of proceeding.
                if (selectPosition==-1){
                    tv_content.setTextColor(getResources().getColor(R.color.redtext));
                    tv_content.setTextSize(16);
                    tv_content.setText("您还没选择奖品，请选择一件奖品");
                    try {
                        // Sets the private mShowing flag, declared on the dialog's superclass, to
                        // false so the dismiss that follows a button click treats the dialog as
                        // already hidden and leaves it open; any reflection failure is only
                        // printed.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，使对话框不被关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // The record update runs in the background; only a failure reports back, as
                    // message -1.
                    new UpdateDrawInfoThread(handler,drawRecordId,awardList.get(selectPosition).getID()).start();
                    /**
                     * 添加到购物车中，直接跳转到确认订单界面
                     */
                    SystemConstant.goodsListInCart.clear();
                    // The cart is emptied first so the order screen sees only the prize, with
                    // quantity "1", checked, and its SPB_NDYUEJF_JF set to "0".
                    GoodsEntityInShoppingCart goodsEntityInShoppingCart = new GoodsEntityInShoppingCart();
                    GoodsEntity awardGoods=awardList.get(selectPosition);
                    //奖品不消耗积分
                    awardGoods.setSPB_NDYUEJF_JF("0");
                    goodsEntityInShoppingCart.setGoodsInfo(awardGoods);
                    goodsEntityInShoppingCart.setGWC_SL("1");
                    goodsEntityInShoppingCart.setIsChecked(true);
                    SystemConstant.goodsListInCart.add(goodsEntityInShoppingCart);
                    Intent intent = new Intent(TurntableActivity.this,ConfirmOrderActivity.class);
                    // Extra "type" 1 and the draw record id go with the order screen so it can
                    // treat the order as a prize claim.
                    intent.putExtra("type",1);
                    intent.putExtra("drawRecordId",drawRecordId);
                    TurntableActivity.this.startActivity(intent);
                    try {
                        // mShowing is set back to true so the click's dismiss can really close the
                        // dialog before the activity finishes.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为true，允许对话框关闭
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The wheel screen is closed, so going back from the order screen does not
                    // return here.
                    TurntableActivity.this.finish();
                }
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.shoppingmall_award_dialog, null);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        lv_awardgoods = (GridView) view.findViewById(R.id.gv_awardgoods);
        lv_awardgoods.setVisibility(View.VISIBLE);
        initBaseAdapter();
        lv_awardgoods.setAdapter(baseAdapter);
        alDialog.setView(view);
        alDialog.setCancelable(false);
        alDialog.show();
        Button btnPositive = alDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnPositive.setTextSize(18);
    }

    public void initBaseAdapter(){
        // Adapter over awardList; getItemId is just the position, and each cell shows the image,
        // points and count for its goods.
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return awardList.size();
            }

            @Override
            public Object getItem(int position) {
                return awardList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are; only new cells are inflated from the
                // layout.
                if(convertView==null){
                    convertView = View.inflate(getApplicationContext(), R.layout.shoppingmall_hot_goods_item,null);
                }
                ImageView iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
                TextView tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                TextView tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                initImage(awardList.get(position).getFJPOS(), iv_hot);
                tv_level.setVisibility(View.VISIBLE);
                tv_score.setVisibility(View.VISIBLE);
                tv_score.setText("积分："+awardList.get(position).getSPB_NDYUEJF_JF());
                tv_level.setText("奖品个数："+awardList.get(position).getSPB_NDYUEJF_DJGS());
                // The click listener is set again on every bind, so a recycled cell always selects
                // its current position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one cell is dimmed at a time: the first tap dims, a tap on another
                        // position restores the old cell to full alpha, and a repeat tap on the
                        // same position changes nothing but the fields.
                        if (selectItem == null) {
                            v.setAlpha(0.5f);
                        }else if(selectPosition!=position) {
                            selectItem.setAlpha(1f);
                            v.setAlpha(0.5f);
                        }
                        selectItem  = v;
                        selectPosition =position;
                    }
                });

                return convertView;
            }
        };
    }

    /**
     * 图片加载并放置到imageview中。
     *
     * @param url    图片路径。
     * @param iv    图片显示的imageView。
     */
    public void initImage(String url, ImageView iv) {
        // The proxy prefix is rebuilt on every call and the raw url is appended as-is; for url
        // "a/b.jpg" the path becomes agencyServerPath + "/file/proxy.do?url=a/b.jpg".
        SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
        String proxyPath = SystemConstant.DownloadFile + url;
        ImageLoader.getInstance().displayImage(proxyPath, iv);
    }

    /**
     * Background fetch of the prize goods for one draw level.
     */
    class GetAwardDataByLevelThread extends Thread{
		Handler handler;
        String level;

        public GetAwardDataByLevelThread(Handler handler,String level) {
			super();
			this.handler = handler;
            this.level =level;
        }

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("djdj", level);
				// 查询奖品的url
				SystemConstant.queryAwardGoods = SystemConstant.serverPath + "/mobile/queryDrawGoods.do";
				String loginURLString =SystemConstant.queryAwardGoods;
				service.connect(loginURLString);
				// 解析服务器返回结果
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				// An empty or null array sends nothing, so no selection dialog appears and the
				// user gets no message.
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 3;
					sendmsg.obj = getJSONArray;
					handler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// Any exception, including a parse failure, is reported as a network failure via
				// message -2.
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}

		}
	}

    /**
     * Background request that asks the server to perform the draw for the current person.
     */
    class GetLuckyPanResultThread extends Thread{
        Handler handler;

        public GetLuckyPanResultThread(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            try {
                NetConnectService service = new NetConnectService();
                // "sfzh" uses EM_IDCARD when it is set, else personCard.
                service.setEntityParams("sfzh", (SystemConstant.person.EM_IDCARD==null)?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD);
                // 查询抽奖结果的url
                SystemConstant.queryDrawResult = SystemConstant.serverPath + "/mobile/queryDraw.do";
                String loginURLString =SystemConstant.queryDrawResult;
                service.connect(loginURLString);
                // 解析服务器返回结果
                service.parse();
                JSONObject getJSONObject = service.getJSONObject();
                // Message 1 is sent only for a non-empty object whose "success" is true; a false
                // flag sends nothing, and a missing "success" key throws and ends up as message
                // -2.
                if (getJSONObject != null && getJSONObject.length() > 0 && getJSONObject.getBoolean("success")) {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = 1;
                    sendmsg.obj = getJSONObject;
                    handler.sendMessage(sendmsg);
                }
            } catch (Exception e) {
                Message sendmsg = Message.obtain();
                sendmsg.what = -2;
                sendmsg.obj = "服务器连接失败,请检查网络";
                handler.sendMessage(sendmsg);
            }
        }
    }

    /**
     * Background update that marks a draw record with the chosen goods and "zt" "1"; the server
     * reply is parsed but not read.
     */
    class UpdateDrawInfoThread extends Thread{
        Handler handler;
        String spid;
        String id;

        /**
         * The argument order is record id, then goods id, matching the call that passes
         * drawRecordId and the goods ID.
         */
        public UpdateDrawInfoThread(Handler handler,String id,String spid) {
            super();
            this.handler = handler;
            this.spid = spid;
            this.id=id;
        }

        @Override
        public void run() {
            super.run();
            try {
                NetConnectService service = new NetConnectService();
                service.setEntityParams("id", id);
                service.setEntityParams("spid", spid);
                service.setEntityParams("zt", "1");
                // 更新抽奖记录的url
                SystemConstant.updateDrawInfo = SystemConstant.serverPath + "/mobile/updateDrawInfo.do";
                String loginURLString =SystemConstant.updateDrawInfo;
                service.connect(loginURLString);
                service.parse();
            } catch (Exception e) {
                // Failure posts code -1, which the handler shows as a toast like -2.
                Message sendmsg = Message.obtain();
                sendmsg.what = -1;
                sendmsg.obj = "服务器连接失败,请检查网络";
                handler.sendMessage(sendmsg);
            }
        }
    }

}
