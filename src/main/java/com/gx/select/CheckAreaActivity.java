/*
 * Lets the user browse a server-provided tree of check locations, pick some of them, and hand the
 * picks back through a static list and an OK result. The tree is kept in one flat list in display
 * order. Each node carries a random UUID id, its parent's id and a depth level, and the adapter
 * turns the level into indentation. Worker threads post replies to the UI handler: what 1 appends
 * root nodes with any inline children, what 2 inserts fetched children after the clicked row, and
 * what -1 shows a toast. Clicking a row may first offer to add it as a check location, then either
 * collapses its descendants or asks the server for its children. Rows become clickable only after
 * the first what 1 reply arrives, because the adapter is attached there.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.CheckAddressSelect;
import com.widget.util.USERInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查地点树界面
 * 
 */
@SuppressLint("HandlerLeak")
public class CheckAreaActivity  extends ListActivity{
	/**
	 * Every visible node in display order, with children placed right after their parent row. The
	 * adapter holds this same list object, so inserting or removing entries here and then
	 * notifying the adapter is what redraws the tree.
	 */
	private ArrayList<UNITOutlineElement> mPdfOutlinesCount = new ArrayList<UNITOutlineElement>();
	private TreeViewAdapter adapter = null;
	private ListView prgmListView;
	
	/**
	 * Holds the array from the latest what 1 reply; it is only read inside that handler branch.
	 */
	JSONArray jsonReturnArray = new JSONArray();
	Context context;
	Intent intent;
	public String isLeaf = null;
	/**
	 * Depth given to the next batch of child nodes. It is set on click and while parsing, then
	 * reread from the clicked row in the what 2 branch.
	 */
	public int nextLevel =0;
	public String allUnitName;
	public String parent = "";
	/**
	 * Starts as a fresh random UUID that no node receives as its id, so it marks the roots of the
	 * first load. It is later overwritten with the id of whichever node is receiving children.
	 */
	public String parentId = UUID.randomUUID().toString(); // 父节点ID
	/**
	 * Row index under which the next batch of children is inserted. The what 2 branch overwrites
	 * it with the index carried in the reply.
	 */
	public int positionRecord;
	
	// 记录选中的索引
	public ArrayList<Integer> selectInteger = new ArrayList<Integer>();

	/**
	 * Parallel to flags: items[i] is the name of selectCheckAdresses[i]. Both arrays are rebuilt
	 * each time the checklist dialog opens.
	 */
	String[] items;
	/**
	 * flags[i] tells whether items[i] is still ticked. The checklist listener toggles it, and the
	 * confirm button reads it.
	 */
	boolean[] flags;
	/**
	 * Addresses confirmed with the Add button, at most one per name. Only the entries still ticked
	 * in the checklist are copied out when the user confirms.
	 */
	public ArrayList<CheckAddress> selectCheckAdresses = new ArrayList< CheckAddress>();
	/**
	 * Accumulator for AddAllUNITOutlineElement. It is shared by every recursive call, so it has to
	 * be cleared before each top-level call, as the collapse branch does.
	 */
	ArrayList<UNITOutlineElement> tempArrayList = new ArrayList<UNITOutlineElement>();
	/**
	 * Gathers all descendants of ue by scanning the rows after positon for entries whose parentId
	 * equals ue's id, then recursing into each match from its own index. Example: rows R(0), A(1,
	 * child of R), A1(2, child of A), B(3, child of R); called for R at 0, it adds A, then A1
	 * through the recursion, then B. It returns the shared tempArrayList itself.
	 */
	public ArrayList<UNITOutlineElement> AddAllUNITOutlineElement(
			UNITOutlineElement ue,int positon) {
			for (int i = positon + 1; i < mPdfOutlinesCount.size(); i++) {
				if (ue.getId().equals(mPdfOutlinesCount.get(i).getParentId())) {
					tempArrayList.add(mPdfOutlinesCount.get(i));
					AddAllUNITOutlineElement(mPdfOutlinesCount.get(i),i);
				}
			}
		return tempArrayList;
	}
	/**
	 * Read from the intent extra "allUnit", which defaults to false. When true, the initial
	 * request adds currentType 1 and unitId 1.
	 */
	private boolean isAllUnit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.notitle);
		this.context = this;
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.backgroud_color));
		 // The handler has to exist before initialData runs, because the load thread receives it
		 // in its constructor. It runs on the main thread, so it can build views and change the
		 // adapter.
		 handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply, whether success or error, first hides the loading dialog shown when
				// its request started.
				stopProgressDialog();
				if (msg.what == 1) {
					jsonReturnArray = (JSONArray) msg.obj;
					// Copied before the loop because reading children overwrites parentId with
					// each root's id. Every root in this reply gets the value parentId had when
					// the message arrived.
					final String rootParentId = parentId;
					try {
						for (int i = 0; i < jsonReturnArray.length(); i++) {
							JSONObject jsonObject = jsonReturnArray
									.getJSONObject(i);
							UNITOutlineElement ue = new UNITOutlineElement();
							// Roots start at level 0, collapsed, and marked as having children.
							// The steps below may mark a root as a leaf, or as expanded if inline
							// children are present.
							int level = 0;
							ue.setExpanded(false);
							ue.setLevel(level);
							ue.setMhasChild(true);
							ue.setMhasParent(false);
							// "text" is read outside the per-key tries. A root without it throws a
							// JSONException that ends the whole loop at the outer catch, keeping
							// the roots already added.
							ue.setOutlineTitle(jsonObject.getString("text"));
							ue.setParentId(rootParentId);
							// Each optional key has its own try, so a missing or wrongly typed key
							// leaves only that field unset and the later keys are still read.
							try{
								ue.setUnitType(jsonObject.getString("unitType"));
							}catch(Exception e){
								
							}
							try{
								ue.setProfessionType(jsonObject.getInt("professionType"));
							}catch(Exception e){
								
							}
							// Ids are random UUIDs made on the client, so parent links exist only
							// within this list and are new on every load.
							ue.setId(java.util.UUID.randomUUID().toString());
							try{
								ue.setType(jsonObject.getString("type"));
							}catch(Exception e){

							}
							try{
								ue.setDataType(jsonObject.getString("dataType"));
							}catch(Exception e){

							}
							try{
								ue.setCurrentType(jsonObject
										.getString("currentType"));
							}catch(Exception e){

							}
							try{
								ue.setUnitId(jsonObject
										.getString("unitId"));
							}catch(Exception e){

							}
							try{
								ue.setSearchUnitType(jsonObject
										.getString("searchUnitType"));
							}catch(Exception e){

							}
							try{
								ue.setCheckPointId(jsonObject
										.getString("checkPointId"));
							}catch(Exception e){

							}
							try{
								ue.setAreaInfoId(jsonObject
										.getString("areaInfoId"));
							}catch(Exception e){
								
							}
							// Selection rule: dataType "1" nodes are selectable when unitType is
							// "1" or parses to 4 or more, and dataType "3" nodes when type is "2";
							// every other node is not. Example: unitType "5" passes and "3" fails.
							// A non-numeric unitType makes parseInt throw, and the catch then
							// marks the node not selectable.
							try{
								if("1".equals(ue.getDataType())){
									if("1".equals(ue.getUnitType()) || Integer.parseInt(ue.getUnitType())>=4){
										ue.setAllowSelected(true);
									}else{
										ue.setAllowSelected(false);
									}
								}else if("3".equals(ue.getDataType())){
									if("2".equals(ue.getType())){
										ue.setAllowSelected(true);
									}else{
										ue.setAllowSelected(false);
									}
								}else{
									ue.setAllowSelected(false);
								}
							}catch(Exception e){
								ue.setAllowSelected(false);
							}
							// Marks leaves, whose arrow the adapter hides: dataType "3" with type
							// "2", or dataType "1" with unitType "1" or "4". A unitType of "5" is
							// selectable but is still drawn as having children.
							try{
								if("3".equals(ue.getDataType())){
									if("2".equals(ue.getType())){
										ue.setMhasChild(false);
									}
								}
								if("1".equals(ue.getDataType())){
									if("4".equals(ue.getUnitType()) || "1".equals(ue.getUnitType())){
										ue.setMhasChild(false);
									}
								}
							}catch(Exception e){
								
							}
							// allUnitName is read only for dataType "1", the one kind whose add
							// path uses it as the address name.
							try{
								if("1".equals(ue.getDataType())){
									ue.setAllUnitName(jsonObject
											.getString("allUnitName"));
								}
							}catch(Exception e){
								
							}
							
							mPdfOutlinesCount.add(ue);
							JSONArray jsonArray ;
							// When "children" is absent, getJSONArray throws and the catch below
							// skips it. Because setExpanded(true) comes after the lookup, such a
							// root stays collapsed. A child without "text" also lands in that
							// catch and drops that root's remaining children.
							try{
								jsonArray = jsonObject.getJSONArray("children");
								ue.setExpanded(true);
								for (int j = 0; j < jsonArray.length(); j++) {
									// Inline children sit one level below their root and take the
									// root's id as parentId.
									int level2 = ue.getLevel();
									nextLevel = level2 + 1;
									positionRecord = i;
									parentId = ue.getId();
									JSONObject jsonObject2 = jsonArray.getJSONObject(j);
									UNITOutlineElement ue2 = new UNITOutlineElement();
									ue2.setExpanded(false);
									ue2.setLevel(nextLevel);
									ue2.setMhasChild(true);
									ue2.setMhasParent(true);
									ue2.setOutlineTitle(jsonObject2.getString("text"));
									ue2.setParentId(parentId);
									try{
										ue2.setUnitType(jsonObject2.getString("unitType"));
									}catch(Exception e){
										
									}
									try{
										ue2.setProfessionType(jsonObject2.getInt("professionType"));
									}catch(Exception e){
										
									}
									ue2.setId(java.util.UUID.randomUUID().toString());
									try{
										ue2.setType(jsonObject2.getString("type"));
									}catch(Exception e){

									}
									try{
										ue2.setDataType(jsonObject2.getString("dataType"));
									}catch(Exception e){

									}
									try{
										ue2.setCurrentType(jsonObject2.getString("currentType"));
									}catch(Exception e){

									}
									try{
										ue2.setUnitId(jsonObject2.getString("unitId"));
									}catch(Exception e){

									}
									try{
										ue2.setSearchUnitType(jsonObject2.getString("searchUnitType"));
									}catch(Exception e){

									}
									try{
										ue2.setCheckPointId(jsonObject2.getString("checkPointId"));
									}catch(Exception e){

									}
									try{
										ue2.setAreaInfoId(jsonObject2
												.getString("areaInfoId"));
									}catch(Exception e){
										
									}
									// Same selection rule as for roots.
									try{
										if("1".equals(ue2.getDataType())){
											if("1".equals(ue2.getUnitType()) || Integer.parseInt(ue2.getUnitType())>=4){
												ue2.setAllowSelected(true);
											}else{
												ue2.setAllowSelected(false);
											}
										}else if("3".equals(ue2.getDataType())){
											if("2".equals(ue2.getType())){
												ue2.setAllowSelected(true);
											}else{
												ue2.setAllowSelected(false);
											}
										}else{
											ue2.setAllowSelected(false);
										}
									}catch(Exception e){
										ue2.setAllowSelected(false);
									}
									// Same leaf rule as for roots.
									try{
										if("3".equals(ue2.getDataType())){
											if("2".equals(ue2.getType())){
												ue2.setMhasChild(false);
											}
										}
										if("1".equals(ue2.getDataType())){
											if("4".equals(ue2.getUnitType())||"1".equals(ue2.getUnitType())){
												ue2.setMhasChild(false);
											}
										}
									}catch(Exception e){
										
									}
									try{
										if("1".equals(ue2.getDataType())){
											ue2.setAllUnitName(jsonObject2
													.getString("allUnitName"));
										}
									}catch(Exception e){
										
									}
									// Children are appended in order, so they sit directly after
									// their root, which was the last node added before them.
									mPdfOutlinesCount.add(ue2);
								}
							}catch(Exception e){
								
							}
						}
					} catch (JSONException e) {
						// A JSONException stops parsing early, but the adapter below is still
						// built from the rows gathered up to that point.
						e.printStackTrace();
					}
					
					// A fresh adapter is made for each what 1 reply, always over the same
					// mPdfOutlinesCount list.
					adapter = new TreeViewAdapter(context, R.layout.outline,
							mPdfOutlinesCount);
					setListAdapter(adapter);
					prgmListView = getListView();
					registerForContextMenu(prgmListView);
					// After the first load the list scrolls to its last row.
					prgmListView.setSelection(prgmListView.getCount() - 1);
				}
				else if (msg.what == 2) {
					// A null obj is the worker's "no children" reply. In that case nothing is
					// inserted, and the refresh below only redraws the row whose leaf flag the
					// worker cleared.
					if((String) msg.obj != null){
						String tempString = (String)msg.obj;
						// The reply text is "<json>&&&&&&<row index>", and split treats "&"
						// literally. Element 0 is the array text and element 1 the row, so
						// "[...]&&&&&&7" puts the children under row 7.
						String tempPosition = tempString.split("&&&&&&")[1];
						String jsonString = tempString.split("&&&&&&")[0];
						try{
							// Depth and parent are rederived from the row named in the reply. If
							// that fails, the values stored at click time are kept.
							positionRecord=Integer.parseInt(tempPosition);
							nextLevel = mPdfOutlinesCount.get(positionRecord).getLevel() + 1;
							parentId = mPdfOutlinesCount.get(positionRecord).getId();
						}catch(Exception e){
							
						}
						JSONArray jsonArray = null;
						try {
							// Unparseable text leaves jsonArray null, so nothing is inserted, but
							// the list below is still refreshed.
							jsonArray = new JSONArray(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonArray != null) {
							try {
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonObject2 = jsonArray.getJSONObject(j);
									UNITOutlineElement ue2 = new UNITOutlineElement();
									ue2.setExpanded(false);
									ue2.setLevel(nextLevel);
									ue2.setMhasChild(true);
									ue2.setMhasParent(true);
									ue2.setOutlineTitle(jsonObject2.getString("text"));
									ue2.setParentId(parentId);
									ue2.setId(java.util.UUID.randomUUID()
											.toString());
									// These optional keys are read in a different order from the
									// first load, with the same per-key tolerance.
									try{
										ue2.setCurrentType(jsonObject2.getString("currentType"));
									}catch(Exception e){
										
									}
									try{
										ue2.setUnitId(jsonObject2.getString("unitId"));
									}catch(Exception e){
										
									}
									try{
										ue2.setUnitType(jsonObject2.getString("unitType"));
									}catch(Exception e){
										
									}
									try{
										ue2.setType(jsonObject2.getString("type"));
									}catch(Exception e){
										
									}
									try{
										ue2.setDataType(jsonObject2
												.getString("dataType"));
									}catch(Exception e){
										
									}
									try{
										ue2.setSearchUnitType(jsonObject2
												.getString("searchUnitType"));
									}catch(Exception e){
										
									}
									try{
										ue2.setCheckPointId(jsonObject2
												.getString("checkPointId"));
									}catch(Exception e){
										
									}
									try{
										ue2.setAreaInfoId(jsonObject2
												.getString("areaInfoId"));
									}catch(Exception e){
										
									}
									try{
										if("1".equals(ue2.getDataType())){
											if("1".equals(ue2.getUnitType()) || Integer.parseInt(ue2.getUnitType())>=4){
												ue2.setAllowSelected(true);
											}else{
												ue2.setAllowSelected(false);
											}
										}else if("3".equals(ue2.getDataType())){
											if("2".equals(ue2.getType())){
												ue2.setAllowSelected(true);
											}else{
												ue2.setAllowSelected(false);
											}
										}else{
											ue2.setAllowSelected(false);
										}
									}catch(Exception e){
										ue2.setAllowSelected(false);
									}
									try{
										if("3".equals(ue2.getDataType())){
											if("2".equals(ue2.getType())){
												ue2.setMhasChild(false);
											}
										}
										if("1".equals(ue2.getDataType())){
											if("4".equals(ue2.getUnitType())||"1".equals(ue2.getUnitType())){
												ue2.setMhasChild(false);
											}
										}
									}catch(Exception e){
										
									}
									try{
										if("1".equals(ue2.getDataType())){
											ue2.setAllUnitName(jsonObject2.getString("allUnitName"));
										}
									}catch(Exception e){
										
									}
									// Child j goes to index positionRecord + j + 1, so children
									// follow the clicked row in server order. Example: clicking
									// row 3 with three children fills rows 4, 5 and 6 and pushes
									// later rows down. The contains test relies on
									// UNITOutlineElement's equality.
									if (!mPdfOutlinesCount.contains(ue2)) {
										mPdfOutlinesCount.add(positionRecord+j+1, ue2);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
					// Keeps the clicked row in view, then redraws with the inserted rows.
					prgmListView.setSelection(positionRecord); // 刷新完毕后，将移至刷新数据之前的位置上
                   adapter.notifyDataSetChanged();
				} else {
					// Error replies (what -1) carry only the text to show.
					String errerString = (String) msg.obj;
					Toast.makeText(context, errerString, Toast.LENGTH_SHORT).show();
				}
			}
		};

		//处理从主界面传递过来的数据
		isAllUnit = this.getIntent().getBooleanExtra("allUnit", false);
		initialData();
	}
	Handler handler;
	/**
	 * Starts the worker, then shows the progress dialog. The reply is handled on the main thread
	 * only after onCreate returns, so the dialog is already showing when the handler dismisses it.
	 */
	private void initialData() {
		GetCheckAddressListThread getCheckAddressTree = new GetCheckAddressListThread(context,handler);
		getCheckAddressTree.start();// 启动线程返回数据到handler
		startProgressDialog();
	}
	/*
	 * 点击Item事件,Item恢复Item的下级父节点隐藏
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Final copy so the dialog listeners can still read the clicked index when they run later.
		final int positionIndex = position;
		// Only selectable rows get the add dialog. The expand/collapse step further down runs for
		// every click, including these.
		if(mPdfOutlinesCount.get(positionIndex).isAllowSelected()){
			// The adapter holds this same list, so the new index takes effect once the list is
			// invalidated.
			selectInteger.add(positionIndex);
			adapter.setSelectItem(selectInteger);  // 给adapter传一个在Item里面设的点击后索引 
            adapter.notifyDataSetInvalidated();
			AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle("检查地点添加提示")
					.setMessage(
							"是否确定添加\""
									+ mPdfOutlinesCount.get(positionIndex)
											.getOutlineTitle() +"\"检查地点")
					.setPositiveButton("添加",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Filled from the clicked row. Only dataType "1" and "3" rows
									// are ever selectable, so one of the two branches below always
									// applies.
									CheckAddress ca = new CheckAddress();
									// For dataType "1", the name is allUnitName and the id is
									// unitId. A non-integer unitId abandons the add with nothing
									// recorded, while a bad areaInfoId only leaves that field
									// unset.
									if("1".equals(mPdfOutlinesCount.get(positionIndex).getDataType())){
										ca.setCheckAddressName(mPdfOutlinesCount.get(positionIndex).getAllUnitName());
										try{
											ca.setCheckAddressId(Integer.parseInt(mPdfOutlinesCount.get(positionIndex).getUnitId()));
										}catch(NumberFormatException e){
											return;
										}
										ca.setType(1);
										try{
											ca.setAreaInfoId(Integer.parseInt(mPdfOutlinesCount.get(positionIndex).getAreaInfoId()));
										}catch(Exception e){
											
										}
									}else if("3".equals(mPdfOutlinesCount.get(positionIndex).getDataType())){
										// For dataType "3", the name is dash-joined by scanning
										// toward the top of the list for ancestors. It prefixes
										// the parent's title and the title of the grandparent's
										// parent. Example: path R > B > C > D gives "R-C-D" for D,
										// "B-C" for C and "R-B" for B.
										String address = mPdfOutlinesCount.get(positionIndex).getOutlineTitle();
										for(int i=positionIndex;i>=0;i--){//寻找父节点名称
											if(mPdfOutlinesCount.get(i).getId().equals(mPdfOutlinesCount.get(positionIndex).getParentId())){
												address = mPdfOutlinesCount.get(i).getOutlineTitle() + "-" + address;
												for(int j=i;j>=0;j--){
													if(mPdfOutlinesCount.get(j).getId().equals(mPdfOutlinesCount.get(i).getParentId())){
														for(int k=j;k>=0;k--){
															if(mPdfOutlinesCount.get(k).getId().equals(mPdfOutlinesCount.get(j).getParentId()) ){
																address = mPdfOutlinesCount.get(k).getOutlineTitle() + "-" + address;
																break;
															}
														}
													}
												}
											}
										}
										ca.setCheckAddressName(address);
										try{
											// A bad checkPointId leaves the id unset, but the
											// address is still added.
											ca.setCheckAddressId(Integer.parseInt(mPdfOutlinesCount.get(positionIndex).getCheckPointId()));
										}catch(Exception e){
											
										}
										// Type 2 marks entries built from dataType "3" rows; the
										// dataType "1" branch uses type 1.
										ca.setType(2);
										try{
											ca.setAreaInfoId(Integer.parseInt(mPdfOutlinesCount.get(positionIndex).getAreaInfoId()));
										}catch(Exception e){
											
										}
									}
									/**
									 * 检查所选检查地点集合集是否包含添加的检查地点名称，检查其集合大小：
									 * 如果个数>0，循环检查检查地点集合中是否有和当前添加的检查地点相同的数据
									 * 如果检查结束 flag大小等于检查地点集合的大小，而且不存在当前地点则添加
									 * 如果检查地点集合个数=0，直接添加
									 * */
									if(selectCheckAdresses.size()>0){
										// 检查地点个数
										int flag = 0;
										// The loop ends with flag equal to size only when no
										// stored entry has the same name. Entries with an equal
										// name are skipped even if their ids differ.
										for(;flag<selectCheckAdresses.size();flag++){
											if(selectCheckAdresses.get(flag).getCheckAddressName().equals(ca.getCheckAddressName())){
												break;
											}
										}
										if(flag == selectCheckAdresses.size()){
											selectCheckAdresses.add(ca);
										}
									}else{
										 selectCheckAdresses.add(ca);
									}

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
							.setNeutralButton("查看已选地点", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Opens a checklist of every address added so far, each one
									// pre-ticked.
									flags = new boolean[selectCheckAdresses.size()];
									items = new String[selectCheckAdresses.size()];
									for(int i=0;i<selectCheckAdresses.size();i++){
										flags[i] = true;
										items[i] = selectCheckAdresses.get(i).getCheckAddressName();
									}
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder.setTitle("已选择检查地点");  
									builder.setMultiChoiceItems(items, flags, new DialogInterface.OnMultiChoiceClickListener(){  
									         public void onClick(DialogInterface dialog, int which, boolean isChecked) {  
									        	 // Writing back into flags lets the confirm button
									        	 // see the user's final ticks.
									        	 flags[which] = isChecked;  
									         }             
									});
									builder.setPositiveButton("完成添加", new DialogInterface.OnClickListener() {  

										public void onClick(DialogInterface dialog, int which) {  
											// Copies the ticked entries into the static
											// CheckAddressSelect.checkAddressList. The result
											// Intent carries no extras, so the picks travel only
											// through that list.
											for(int i=0;i<flags.length;i++){
												if(flags[i]){
													CheckAddressSelect.checkAddressList.add(selectCheckAdresses.get(i));
												}
											}
											intent = new Intent();
											setResult(RESULT_OK, intent);
											finish();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {  

										public void onClick(DialogInterface dialog, int which) {  

										}
									});
									Dialog dialog1 = builder.create();  
									dialog1.show();  
								}
							})
					.create();
			alertDialog.show();
		}
		
		// Toggle: an expanded row loses all its descendants, and a collapsed row asks the server
		// for children whatever its hasChild flag says.
		if (mPdfOutlinesCount.get(position).isExpanded()) {
			mPdfOutlinesCount.get(position).setExpanded(false);
			UNITOutlineElement ue = mPdfOutlinesCount.get(position);
			// Cleared first because the helper accumulates into this field. Without it, rows
			// gathered by an earlier collapse would be removed again.
			tempArrayList.clear();
			ArrayList<UNITOutlineElement> temp = new ArrayList<UNITOutlineElement>();
			temp = AddAllUNITOutlineElement(ue,position);
			// Removes only the descendants; the clicked row stays and is now drawn as collapsed.
			mPdfOutlinesCount.removeAll(temp);
			adapter.notifyDataSetChanged();
		} else {
			mPdfOutlinesCount.get(position).setExpanded(true);
			int level = mPdfOutlinesCount.get(position).getLevel();
			nextLevel = level + 1;
			// Recorded for the reply handler, which also gets the index back inside the message.
			positionRecord = position;
			allUnitName = mPdfOutlinesCount.get(position).getAllUnitName() +"-";
			parentId = mPdfOutlinesCount.get(position).getId();
			GetChildrenAddressTreeThread getChildrenCheckAreaTree = new GetChildrenAddressTreeThread(context,positionRecord,handler);
			getChildrenCheckAreaTree.start();// 启动线程返回数据到handler
			startProgressDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键时显示已选择的检查地点
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back (first press, not an auto-repeat) shows the checklist with confirm, cancel and
			// exit buttons. Exit finishes without copying anything to the static list.
			flags = new boolean[selectCheckAdresses.size()];
			items = new String[selectCheckAdresses.size()];
			for(int i=0;i<selectCheckAdresses.size();i++){
				flags[i] = true;
				items[i] = selectCheckAdresses.get(i).getCheckAddressName();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("已选择检查地点");  
			builder.setMultiChoiceItems(items, flags, new DialogInterface.OnMultiChoiceClickListener(){  
			         public void onClick(DialogInterface dialog, int which, boolean isChecked) {  
			        	 flags[which] = isChecked;  
			         }             
			});
			builder.setPositiveButton("完成添加", new DialogInterface.OnClickListener() {  

				public void onClick(DialogInterface dialog, int which) {  
					for(int i=0;i<flags.length;i++){
						if(flags[i]){
							CheckAddressSelect.checkAddressList.add(selectCheckAdresses.get(i));
						}
					}
					intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {  

				public void onClick(DialogInterface dialog, int which) {  

				}
			}).setNeutralButton("退出", new DialogInterface.OnClickListener() {  

				public void onClick(DialogInterface dialog, int which) { 
					finish();
				}

			});
			Dialog dialog = builder.create();  
			dialog.show();  
			// Both branches return false without calling the superclass.
			return false;
		} else {
			return false;
		}

	}


	/**
	 * Loads the root list using the logged-in user's fields from the static USERInfo. It posts
	 * what 1 with the array, what -1 with a "not found" text when the array is null, and what -1
	 * with a network text on any exception.
	 */
	class GetCheckAddressListThread extends Thread{
		public Context ctxContext;
		public Handler uiHandler;
		public GetCheckAddressListThread(Context ctx, Handler handler) {
			this.ctxContext = ctx;
			this.uiHandler = handler;
		}

		public void run() {
			String queryURLString;

			try {
				NetConnectService httpservice = new NetConnectService();
				httpservice.setEntityParams("unitType", String.valueOf(USERInfo.unitType));//登录用户unitType
				httpservice.setEntityParams("professionType", String.valueOf(USERInfo.professionType));//登录用户professionType
				httpservice.setEntityParams("type_1", String.valueOf(USERInfo.type_1));
				httpservice.setEntityParams("type3", String.valueOf(USERInfo.type3));
				// A true allUnit extra adds currentType and unitId, both fixed at 1.
				if(isAllUnit){
					httpservice.setEntityParams("currentType", String.valueOf(1));
					httpservice.setEntityParams("unitId", String.valueOf(1));
				}
				queryURLString = "http://203.0.113.10:8298/WTGL/"
						+ "mobile/getCheckAddressList.do?verifyCode="
						+ "YOUR_VERIFY_CODE";
				// The service is used in the order set params, connect, parse, then read the
				// array.
				httpservice.connect(queryURLString);
				httpservice.parse();
				JSONArray jsonArray = httpservice.getJSONArray();
				if (jsonArray != null ) {
					// 设置消息，并将消息内容和标识发送到主界面
					// 当得到数据后将数据传递到主界面，同时将消息标识改为1
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = jsonArray;
					uiHandler.sendMessage(msg);
				} else {
					// 未查询到参数时，返回提示
					Message msg = Message.obtain();
					msg.what = -1;
					msg.obj = "未找到参数";
					uiHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = -1;
				msg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(msg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	/**
	 * Requests the tree for one node, passed as "node", from a different endpoint. It posts
	 * results as what 1, so the handler would append them as root nodes.
	 */
	class GetCheckAreaTreeThread extends Thread{
		public int node;
		public Context ctxContext;
		public Handler uiHandler;
		public GetCheckAreaTreeThread(Context ctx, int node, Handler handler) {
			this.node = node;
			this.ctxContext = ctx;
			this.uiHandler = handler;
		}

		public void run() {
			String queryURLString;

			try {
				NetConnectService httpservice = new NetConnectService();
				/**
				 * 传入节点node
				 */
				httpservice.setEntityParams("node", String.valueOf(node));
				queryURLString = "http://203.0.113.10:8298/WTGL/"
						+ "mobile/getCheckAreaTree.do?verifyCode="
						+ "YOUR_VERIFY_CODE";
				httpservice.connect(queryURLString);
				httpservice.parse();
				JSONArray jsonArray = httpservice.getJSONArray();
				if (jsonArray != null ) {
					// 设置消息，并将消息内容和标识发送到主界面
					// 当得到数据后将数据传递到主界面，同时将消息标识改为1
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = jsonArray;
					uiHandler.sendMessage(msg);
				} else {
					// 未查询到参数时，返回提示
					Message msg = Message.obtain();
					msg.what = -1;
					msg.obj = "未找到参数";
					uiHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = -1;
				msg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(msg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	/*
	 * 获取点击点的下级地点
	 */
	class GetChildrenAddressTreeThread extends Thread{
		public int index;
		public Context ctxContext;
		public Handler uiHandler;
		public GetChildrenAddressTreeThread(Context ctx, int index, Handler handler) {
			this.index = index;
			this.ctxContext = ctx;
			this.uiHandler = handler;
		}

		/**
		 * Reads the clicked row's fields from the shared list on this worker thread. currentType
		 * together with unitId, searchUnitType and checkPointId are each sent only when not the
		 * empty string.
		 */
		public void run() {
			String queryURLString;

			try {
				NetConnectService httpservice = new NetConnectService();
				httpservice.setEntityParams("unitType", String.valueOf(USERInfo.unitType));
				httpservice.setEntityParams("professionType", String.valueOf(USERInfo.professionType));
				httpservice.setEntityParams("type_1", String.valueOf(USERInfo.type_1));
				httpservice.setEntityParams("type3", String.valueOf(USERInfo.type3));
				if(!"".equals(mPdfOutlinesCount.get(index).getCurrentType())){
					httpservice.setEntityParams("currentType", mPdfOutlinesCount.get(index).getCurrentType());
					httpservice.setEntityParams("unitId", mPdfOutlinesCount.get(index).getUnitId());
				}
				if(!"".equals(mPdfOutlinesCount.get(index).getSearchUnitType())){
					httpservice.setEntityParams("searchUnitType", mPdfOutlinesCount.get(index).getSearchUnitType());
				}
				if(!"".equals(mPdfOutlinesCount.get(index).getCheckPointId())){
					httpservice.setEntityParams("checkPointId", mPdfOutlinesCount.get(index).getCheckPointId());
				}
				queryURLString = "http://203.0.113.10:8298/WTGL/"
						+ "mobile/getCheckAddressList.do?verifyCode="
						+ "YOUR_VERIFY_CODE";
				httpservice.connect(queryURLString);
				httpservice.parse();
				JSONArray jsonArray = httpservice.getJSONArray();
				// Unlike the root load, an empty array here counts as "no children".
				if (jsonArray != null && jsonArray.length() > 0) {
					// 设置消息，并将消息内容和标识发送到主界面
					// 当得到数据后将数据传递到主界面，同时将消息标识改为2
					Message msg = Message.obtain();
					msg.what = 2;
					// The array's text and the row index are joined into one string that the
					// handler splits apart.
					msg.obj = jsonArray+"&&&&&&"+index;// 拼接字符串
					uiHandler.sendMessage(msg);
				} else {
					// 没有查询到下级节点
					UNITOutlineElement ue = mPdfOutlinesCount.get(index);
					ue.setExpanded(false);
					ue.setMhasChild(false);
					// 未查询到下级数据时，将该节点查询标志改为不可查询，同时重新绘制图标
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = null;
					uiHandler.sendMessage(msg);
					mPdfOutlinesCount.set(index, ue);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = -1;
				msg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(msg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	
	
	// 自定义Adapter
	private class TreeViewAdapter extends ArrayAdapter {
		/**
		 * Same list object as the activity's mPdfOutlinesCount, so getCount follows every insert
		 * and removal.
		 */
		private List<UNITOutlineElement> mfilelist;
		private LayoutInflater mInflater;
		/**
		 * Both icons are decoded once, when the adapter is created.
		 */
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		// 添加一个ArrayList类型selectItem,用于记录实现选中效果的索引
	    private ArrayList<Integer> selectItem = new ArrayList<Integer>();

		public TreeViewAdapter(Context context, int textViewResourceId,
				List<UNITOutlineElement> objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.outline_list_collapse);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.outline_list_expand);
		}

		public int getCount() {
			return mfilelist.size();
		}

		public Object getItem(int position) {
			return (Object) mfilelist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		@SuppressLint({"ViewHolder", "InflateParams"})
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView, so settings such as
			// a hidden icon never carry over to another row.
			convertView = mInflater.inflate(R.layout.outline, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
			int level = mfilelist.get(position).getLevel();
			// Indentation is (level + 1) * 25 pixels of left padding, e.g. 25 at level 0 and 75 at
			// level 2.
			holder.icon.setPadding((level + 1) * 25, holder.icon.getPaddingTop(),
					0, holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());

			// Rows with unexpanded children get the collapse icon, and expanded rows get the
			// expand icon. Leaves keep an invisible icon so their text stays aligned.
			if (mfilelist.get(position).isMhasChild()
							&& !mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild()
					&& mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position).isMhasChild()) {
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			if(selectItem.size()>0){
				for(int i=0;i<selectItem.size();i++){
					if(Integer.valueOf(position).equals(selectItem.get(i))){
						convertView.setBackgroundColor(Color.RED);
					}else{
						convertView.setBackgroundColor(getResources().getColor(R.color.backgroud_color));
					}
				}
			}else{
				// With no recorded selections, every row gets the default background.
				convertView.setBackgroundColor(getResources().getColor(R.color.backgroud_color));
			}
			return convertView;
		}
		
		//记录Item的索引值并且让Item设置点击效果
		public void setSelectItem(ArrayList<Integer> selectItem) {
		    // Keeps the caller's list rather than a copy, so later additions are visible on the
		    // next redraw.
		    this.selectItem = selectItem;
		}
		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}
	/**
	 * Created lazily on start and dropped on stop, so each start after a stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/*
	 * 获取对话框的默认实例
	 */
	private void startProgressDialog() {
		// Reuses an existing dialog instead of stacking a second one while a request is pending.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	/*
	 * 停止对话框
	 */
	private void stopProgressDialog() {
		// Nulling the field lets the next start create a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
}
