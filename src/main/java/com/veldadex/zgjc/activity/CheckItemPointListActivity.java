/*
 * Shows the check items whose IDs arrive in the launching intent and returns either the user's
 * picks or a problem point chosen in another screen. onCreate reads the intent extras and builds a
 * main-thread handler, then initData starts a worker thread that posts the server reply to it. The
 * handler parses the reply into itemList and attaches CheckItemListAdapter to the RecyclerView. A
 * row's query button opens GetProblemPointActivity, whose result is passed straight back to this
 * activity's caller. The title bar's confirm button walks nodes for selected items and, after a
 * dialog, returns them as JSON.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckItemForProblemPoint;
import com.veldadex.zgjc.Element.WorkUnit;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class CheckItemPointListActivity extends AppCompatActivity {
  private Context mContext;
  private Handler handler;
  private Handler handlerChildren;
  /**
   * Roots of the tree walked on confirm; every node's content is cast to CheckItemForProblemPoint,
   * so other content types would throw.
   */
  List<TreeNode> nodes = new ArrayList<>();
  private RecyclerView rv;
  /**
   * Built during the walk as "name," pieces; the trailing comma is trimmed before display.
   */
  String selectedCheckItemForProblemPointName;
  WorkUnit workUnit;
  /**
   * Recreated on every confirm tap, so picks from an earlier tap are not carried over.
   */
  ArrayList<CheckItemForProblemPoint> selectedCheckItemForProblemPointList;
  private String checkItemIds;
  /**
   * Request code for GetProblemPointActivity, matched again in onActivityResult.
   */
  private final int QueryProblemPointInforCode = 14;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_obs_tree);
    mContext = this;
    // The work unit arrives as JSON; only its type3 is used later, as the departmentId for the
    // query screen.
    workUnit = new Gson().fromJson(getIntent().getStringExtra("workUnit"), WorkUnit.class);
    checkItemIds = getIntent().getStringExtra("checkItemIds");
    // Created on the main thread, so handleMessage runs there and may touch rv; it must exist
    // before initData starts the worker that posts to it.
    handler = new Handler() {
      @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // what == 2 carries the JSONObject reply; any other value carries a String to toast.
        if (msg.what == 2) {
          try {
            JSONObject jsonObject = (JSONObject) msg.obj;
            // A reply without a "success" key is ignored silently and the list stays empty.
            if (jsonObject.has("success")) {
              boolean success = jsonObject.getBoolean("success");
              if (success) {
                String result = jsonObject.getString("result");
                // "result" holds the array as a string; each element is read back as a string and
                // mapped by Gson.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                  CheckItemForProblemPoint CheckItemForProblemPointName =
                      new Gson().fromJson(jsonArray.getString(i), CheckItemForProblemPoint.class);
                  // Items are appended, so itemList grows rather than being replaced if another
                  // reply arrived.
                  itemList.add(CheckItemForProblemPointName);
                }
                // The layout manager and adapter are set only once data is in, so the list is
                // blank until then.
                rv.setLayoutManager(new LinearLayoutManager(mContext));
                CheckItemListAdapter checkItemListAdapter = new CheckItemListAdapter(itemList);
                rv.setAdapter(checkItemListAdapter);
              } else {
                String returnMsg = jsonObject.optString("msg");
                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
              }
            }
          } catch (Exception e) {
            // Parse failures are only printed; no toast is shown.
            e.printStackTrace();
          }
        } else {
          Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
      }
    };
    // rv is looked up in initView during onCreate, before the handler can run, since posted
    // messages are handled only after onCreate returns.
    initTopTitle();
    initView();
    initData();
  }

  /**
   * 初始化顶部导航栏
   */
  private void initTopTitle() {
    TopTitleView topTitle = new TopTitleView(this);
    topTitle.setLeftImageRes(R.drawable.back);
    topTitle.setLeftText(getResources().getString(R.string.back));
    topTitle.setMiddleTitleText(getResources().getString(R.string.check_item_content));
    topTitle.setRightText(getString(R.string.sure));
    topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    topTitle.setRightTextOrImageListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectedCheckItemForProblemPointList = new ArrayList<>();
        selectedCheckItemForProblemPointName = "";
        // Fills both the list and the name string from the whole tree.
        findSelectedCheckItemForProblemPoint(nodes);
        // With nothing selected the tap does nothing: no dialog and no result.
        if (selectedCheckItemForProblemPointList.size() > 0) {
          // Drops the last comma, e.g. "A,B," becomes "A,B".
          selectedCheckItemForProblemPointName = selectedCheckItemForProblemPointName.substring(0,
              selectedCheckItemForProblemPointName.length() - 1);
          new SweetAlertDialog(mContext,
              SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示")
              .setContentText("检查项目及内容:" + selectedCheckItemForProblemPointName)
              .setCancelText("取消")
              .setConfirmText("确定")
              .showCancelButton(true)
              .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override public void onClick(SweetAlertDialog sDialog) {
                  sDialog.dismiss();
                }
              })
              .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override public void onClick(SweetAlertDialog sDialog) {
                  sDialog.dismissWithAnimation();
                  Intent intent = new Intent();
                  // The caller receives the selected items as a JSON array under "result".
                  intent.putExtra("result",
                      new Gson().toJson(selectedCheckItemForProblemPointList));
                  setResult(RESULT_OK, intent);
                  finish();
                }
              })
              .show();
        }
      }
    });
  }


  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only an OK result from the query screen is forwarded; a cancel or other request code leaves
    // this screen open.
    if (resultCode == RESULT_OK && requestCode == QueryProblemPointInforCode) {
      try {
        String result = data.getStringExtra("result");
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        // The query screen's "result" string is handed on unchanged and this screen closes too.
        finish();
      } catch (Exception e) {
      }
    }
  }

  /**
   * 递归查找已经选择的安全检查项目
   */
  private void findSelectedCheckItemForProblemPoint(List<TreeNode> node) {
    // Depth-first, parent before children, so names appear in tree order.
    for (int i = 0; i < node.size(); i++) {
      TreeNode treeNode = node.get(i);
      CheckItemForProblemPoint CheckItemForProblemPointName = (CheckItemForProblemPoint) treeNode.getContent();
      // The contains check keeps an item listed once even if it is reached more than once.
      if (CheckItemForProblemPointName.isSelected && !selectedCheckItemForProblemPointList.contains(
          CheckItemForProblemPointName)) {
        selectedCheckItemForProblemPointList.add(CheckItemForProblemPointName);
        selectedCheckItemForProblemPointName = selectedCheckItemForProblemPointName
            + CheckItemForProblemPointName.getName()
            + ",";
      }
      // Only non-leaf nodes are descended into.
      if (!treeNode.isLeaf()) {
        List<TreeNode> childenList = treeNode.getChildList();
        findSelectedCheckItemForProblemPoint(childenList);
      }
    }
  }

  private TreeNode clickNode;
  private TreeNode clickNodeRecord;
  private TreeViewAdapter adapter;

  private void initData() {
    // Starts the fetch with node 0; the reply reaches handler, not this method.
    new GetCheckItemForProblemPointForMobileThread(handler, 0).start();
  }

  /**
   * 初始化控件
   */
  private void initView() {
    rv = (RecyclerView) findViewById(R.id.rv);
  }

  /**
   * 获取安全检查项目
   */
  class GetCheckItemForProblemPointForMobileThread extends Thread {
    private Handler mHandler;
    /**
     * Sent to the server as the "node" value of the query.
     */
    private int node;

    public GetCheckItemForProblemPointForMobileThread(Handler handler, int node) {
      mHandler = handler;
      this.node = node;
    }

    /**
     * The request runs on this worker thread because Android forbids network calls on the main
     * thread.
     */
    @Override public void run() {
      super.run();
      String path = "http://203.0.113.10:8797/file/proxyDate2.do";
      HashMap paramsMap = new HashMap();
      // Inner query map: methodCode picks the server method, and checkItemIds comes from the
      // intent.
      HashMap map = new HashMap();
      map.put("methodCode", "getCheckItemListByIds");
      map.put("node", node);
      map.put("checkItemIds", checkItemIds);
      paramsMap.put("code", "KYS_WS");
      paramsMap.put("login", "[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
      // The inner map is nested under "sql" inside the outer request parameters.
      paramsMap.put("sql", map);
      paramsMap.put("where", "");
      paramsMap.put("order", "");
      HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
      connectionUtils.connect();
      JSONObject jsonObject = connectionUtils.getJsonObjectResult();
      // A null reply becomes what == -2 with a busy message, which the handler toasts.
      if (jsonObject != null) {
        Message message = Message.obtain();
        message.what = 2;
        message.obj = jsonObject;
        mHandler.sendMessage(message);
      } else {
        Message message = Message.obtain();
        message.what = -2;
        message.obj = "服务器忙，请稍后...";
        mHandler.sendMessage(message);
      }
    }
  }

  /**
   * Filled by the handler and held by the adapter under the same reference.
   */
  ArrayList<CheckItemForProblemPoint> itemList = new ArrayList<>();

  class CheckItemListAdapter extends RecyclerView.Adapter {
    private ArrayList<CheckItemForProblemPoint> list;

    public CheckItemListAdapter(ArrayList<CheckItemForProblemPoint> list) {
      this.list = list;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
      // Inflated with a null parent, so the row gets no layout params from the RecyclerView; they
      // are set by hand below.
      View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.recycleivew_item_check_point, null);
      // Full width, wrap height, so each row spans the list.
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      view.setLayoutParams(lp);
      return new PersonViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
      final PersonViewHolder holder = (PersonViewHolder) viewHolder;
      // Holders are reused, so rotation and icon are reset on every bind.
      holder.getIvArrow().setRotation(0);
      holder.getIvArrow().setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp);
      holder.getTvName().setText(list.get(i).getName());
      holder.getIbvQuery().setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(mContext, GetProblemPointActivity.class);
          // Uses the bind position i captured by the listener; the id is sent as a string.
          intent.putExtra("checkItemId", String.valueOf(list.get(i).getId()));
          intent.putExtra("departmentId", workUnit.getType3());
          // The reply comes back in onActivityResult under QueryProblemPointInforCode.
          startActivityForResult(intent, QueryProblemPointInforCode);
        }
      });
    }

    @Override public int getItemCount() {
      return list.size();
    }

    class PersonViewHolder extends RecyclerView.ViewHolder {
      private ImageView ivArrow;
      private TextView tvName;
      private ImageButton ibQuery;
      public int position;

      public PersonViewHolder(View rootView) {
        super(rootView);
        this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
        this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
        this.ibQuery = (ImageButton) rootView.findViewById(R.id.ib_query);
      }

      public ImageView getIvArrow() {
        return ivArrow;
      }

      public TextView getTvName() {
        return tvName;
      }

      public ImageButton getIbvQuery() {
        return ibQuery;
      }
    }
  }
}
