/*
 * Shows a department tree as an indented flat list, loads each node's children from a server on
 * demand, and plays real-time audio recordings for a chosen leaf. Worker threads fetch data and
 * post a Message to one main-thread Handler, where what selects the branch: 1 for root rows, 2 for
 * child rows, 4 for a downloaded audio file, and any other value for a toast text. Expanding a row
 * stores its position, level, id and name prefix in activity fields that the handler reads when
 * the children arrive, while collapsing removes descendants by matching parent ids. Choosing
 * real-time audio starts a download, the handler plays the file, and each completed playback
 * starts the next download for the stored selection.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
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

import com.example.listviewfenduan.MainActivity;
import com.obrotia.poiandroid.R;
import com.widget.service.NetConnectService;
import com.widget.util.USERInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DepartmentStationActivity extends ListActivity{
	/**
	 * Flat list of visible rows in display order, with children placed directly below their
	 * parent; the adapter is built on this same list, so changing it here and then calling
	 * notifyDataSetChanged updates the screen.
	 */
	private ArrayList<AudioOutlineElement> mPdfOutlinesCount = new ArrayList<AudioOutlineElement>();
	private TreeViewAdapter treeViewAdapter = null;

	/**
	 * Intent for the history screen; the dialog buttons read this field when clicked, so they
	 * start whichever intent was built most recently.
	 */
	Intent intent;
	Context context;
	/**
	 * Player for the current recording; it is released and set to null on completion, on error,
	 * and when a row is clicked while a selection is active.
	 */
	MediaPlayer mpMediaPlayer; 
    /**
     * Spinner shown while a tree request runs; every message the handler receives cancels it and
     * sets it to null.
     */
    private ProgressDialog mpDialog;
	JSONArray jsonReturnArray = new JSONArray();

	public String isLeaf = null;
	/**
	 * nextLevel, positionRecord, allUnitName and parentId describe the row most recently expanded;
	 * the what 2 branch reads them when the children arrive, so they are set before the request
	 * thread starts.
	 */
	public int nextLevel = 0;
	public int positionRecord;
    public String parent = "";
	public String allUnitName;
	
	/**
	 * Real-time selection: isSelect marks a highlighted row, and selectId (channel), selectUnitId
	 * (the row's parent id) and selectUnitName (full name) are what the completion listener uses
	 * to request the next recording.
	 */
	boolean isSelect = false;
	String selectId = null ;
	String selectUnitId = null ;
	String selectUnitName = null ;
	String parentId = null;
	
	Handler handler;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// A Handler created without a Looper binds to the current thread, here the main thread, so
		// every list, dialog and player change made in handleMessage runs on the UI thread.
		handler = new Handler(){
            @Override    
            public void handleMessage(Message msg) {    
                super.handleMessage(msg);   
                // Cancelling first means a reply of any kind, including an error toast, closes the
                // spinner; the repeated checks inside each branch then find it already null.
                if(mpDialog != null){
					mpDialog.cancel();
			        mpDialog = null ;
                } 
                if(msg.what == 1){
                	if(mpDialog != null){
    					mpDialog.cancel();
    			        mpDialog = null ;
                    }
                	
                	jsonReturnArray = (JSONArray)msg.obj;
                	try {
                		// Each JSON object becomes a level 0 root row with parent "0"; "id" and
                		// "channel" are optional and stay null when absent, while a missing
                		// "text", "unitType" or "leaf" throws JSONException, which ends the loop
                		// but keeps the rows already added.
                		for (int k = 0; k < jsonReturnArray.length(); k++)
                		{
                			JSONObject jsonObject = jsonReturnArray.getJSONObject(k);
                        	AudioOutlineElement audioOutlineElement1 = new AudioOutlineElement();

                        	String idString = null;
                        	try {
                        		idString = jsonObject.getString("id");
                        	} catch (Exception e) {
                        		
                        	}
                        	audioOutlineElement1.setId(idString);
                        	audioOutlineElement1.setExpanded(false);
                        	audioOutlineElement1.setLevel(0);
                        	audioOutlineElement1.setMhasParent(false);
                        	audioOutlineElement1.setOutlineTitle(jsonObject.getString("text"));
                        	
                        	audioOutlineElement1.setUnitType(jsonObject.getString("unitType"));
                        	
                        	audioOutlineElement1.setLeaf(jsonObject.getString("leaf"));
                        	audioOutlineElement1.setParent("0");
                        	
                        	String channelId = null;
                        	try {
                        		channelId = jsonObject.getString("channel");
                        	} catch (Exception e) {
                        		
                        	}
                        	audioOutlineElement1.setChannelId(channelId);
                        	
                        	// A non-zero "leaf" marks a row without children; a zero value gives
                        	// it the collapse icon and makes a click load its children. Roots are
                        	// selectable either way.
                        	int leaf = jsonObject.getInt("leaf");
                        	if(leaf != 0){
                        		audioOutlineElement1.setAllowSelected(true);
                        		audioOutlineElement1.setMhasChild(false);
                        	}else{
                        		audioOutlineElement1.setAllowSelected(true);
                        		audioOutlineElement1.setMhasChild(true);
                        	}
                        	// For a root the full name is only its own text; the shared field ends
                        	// up holding the last root's text and is reset on the next expand.
                        	allUnitName = jsonObject.getString("text");
                        	audioOutlineElement1.setAllUnitName(allUnitName);

                    		mPdfOutlinesCount.add(audioOutlineElement1);
                		}
        	    	} catch (JSONException e) {
        	    		e.printStackTrace();
        	    	}
                	
                	// The adapter is built only here, after the roots arrive, so the what 2 branch
                	// depends on this branch having run first.
                	treeViewAdapter = new TreeViewAdapter(context, R.layout.outline,
                			mPdfOutlinesCount);
                	setListAdapter(treeViewAdapter);
                	
                	registerForContextMenu(getListView());
                }else if(msg.what == 2){
                	if(mpDialog != null){
    					mpDialog.cancel();
    			        mpDialog = null ;
                    }
                	
                	// A null obj comes from GetChildrenUnitTreeThread when the node turned out to
                	// have no children; then only the refresh at the end runs, which redraws the
                	// row's changed icon.
                	if((JSONArray)msg.obj != null){
                		JSONArray jsonArrayReturn = new JSONArray();
                    	jsonArrayReturn = (JSONArray)msg.obj;
                		
                		try {
                			for (int k = 0; k < jsonArrayReturn.length(); k++)
                			{
                				AudioOutlineElement audioOutlineElement2 = new AudioOutlineElement();
                				JSONObject jsonObject = jsonArrayReturn.getJSONObject(k);
                            	
                        		String idString = null;
                            	try {
                            		idString = jsonObject.getString("id");
                            	} catch (Exception e) {
                            		
                            	}
                            	audioOutlineElement2.setId(idString);
                            	audioOutlineElement2.setExpanded(false);
                            	// Children take the level and parent id that onListItemClick
                            	// stored when the row was expanded.
                            	audioOutlineElement2.setLevel(nextLevel);
                            	audioOutlineElement2.setMhasChild(true);
                            	audioOutlineElement2.setMhasParent(true);
                            	audioOutlineElement2.setOutlineTitle(jsonObject.getString("text"));
                            	
                            	audioOutlineElement2.setUnitType(jsonObject.getString("unitType"));
                            	
                            	audioOutlineElement2.setLeaf(jsonObject.getString("leaf"));
                            	audioOutlineElement2.setParent(parentId);
                            	
                            	String channelId = null;
                            	try {
                            		channelId = jsonObject.getString("channel");
                            	} catch (Exception e) {
                            		
                            	}
                            	audioOutlineElement2.setChannelId(channelId);

                            	int leaf = jsonObject.getInt("leaf");
                            	// Unlike roots, a child with leaf 0 is marked as not selectable.
                            	if(leaf != 0){
                            		audioOutlineElement2.setAllowSelected(true);
                            		audioOutlineElement2.setMhasChild(false);
                            	}else{
                            		audioOutlineElement2.setAllowSelected(false);
                            		audioOutlineElement2.setMhasChild(true);
                            		
                            	}

                            	// allUnitName already ends in "-" from the expand step, so a child
                            	// "B" under root "A" gets "A-B", and a child "C" under "B" gets
                            	// "A-B-C".
                            	String tempString = allUnitName + jsonObject.getString("text");
                            	audioOutlineElement2.setAllUnitName(tempString);
                    			
                            	// Inserting at positionRecord + k + 1 keeps children in server
                            	// order right under the expanded row: expanding row 3 with two
                            	// children puts them at rows 4 and 5 and shifts later rows down by
                            	// two.
                            	mPdfOutlinesCount.add(positionRecord + k + 1, audioOutlineElement2);
                			}
                    	} catch (JSONException e) {
            	    		e.printStackTrace();
            	    	}
                	}
                	treeViewAdapter.notifyDataSetChanged();
                }else if (msg.what == 4){
                	if(mpDialog != null){
    					mpDialog.cancel();
    			        mpDialog = null ;
                    }
					
                	// The message carries only the file name; the folder is rebuilt here exactly
                	// as the download thread builds it, so both resolve to the same file.
                	String fileNameString = (String)msg.obj;
                    File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "ReceiveAudio" );

                    if( ! fileDir.exists() ){
                        fileDir.mkdirs();
                    }
                
                    File audioFile = new File(fileDir, fileNameString);
                    
                     // Releasing any earlier player first keeps at most one player held by this
                     // field.
                     if(mpMediaPlayer != null){
						mpMediaPlayer.release();
						mpMediaPlayer = null;
                     }
					
					mpMediaPlayer = new MediaPlayer();
					mpMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
						@Override
						public void onCompletion(MediaPlayer mp) {
							// After a recording ends, the next one is requested with the stored
							// selection fields and a fresh timestamped name, turning playback into
							// a repeating download, play, download cycle.
							mpMediaPlayer.release();
							mpMediaPlayer = null;
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
							String fileNameString = selectUnitName + "_" + df.format(new Date()) + ".mp3" ;
						    GetRealTimeAudioFromServer getRealTimeAudioFromServer = new GetRealTimeAudioFromServer(context, selectUnitId, selectId, fileNameString, handler);
						    getRealTimeAudioFromServer.start();
						}
					});
					mpMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// On error the player is only released; this listener starts no new
							// download.
							mpMediaPlayer.release();
							mpMediaPlayer = null;
							return false;
						}
					});
					// prepare() runs synchronously on the main thread on the local file; any
					// failure here is only printed, and nothing is played.
					try {
						mpMediaPlayer.setDataSource(audioFile.getAbsolutePath());
						mpMediaPlayer.prepare();
						mpMediaPlayer.start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
        		}else{
	    			// Any other what value, -1 from the worker threads, carries a String that is
	    			// shown as a short toast.
	    			String toshow = (String)msg.obj;
				    Toast.makeText(context, toshow, Toast.LENGTH_SHORT).show();
        		}
            }  
		};
        // Called after handler is assigned, because the request thread is given the handler at
        // construction.
        initialData();
	}
	
    private void initialData() { 
    	// The root request sends unitType -1 and node 0 with the user's unit name. The thread
    	// starts before the spinner exists, but its reply goes through the main-thread handler,
    	// which cannot run before onCreate returns, so mpDialog is set by then.
    	new GetUnitTreeThread(context, USERInfo.unitName, -1, 0, handler).start();

        mpDialog = new ProgressDialog(context);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("加载部门提示");
        mpDialog.setMessage("数据努力加载中,请稍后...");
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(true);
        // The button closes and clears the spinner only; the request keeps running and its reply
        // is still handled.
        mpDialog.setButton("确定", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
    			if(mpDialog != null) mpDialog.cancel();
    			mpDialog = null ;
            }
        });
        mpDialog.show();
    }
    
    @SuppressWarnings("rawtypes")
	private class TreeViewAdapter extends ArrayAdapter {
		private List<AudioOutlineElement> mfilelist;
		private LayoutInflater mInflater;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		/**
		 * -1 means no row is highlighted; onListItemClick sets it to the chosen position.
		 */
		private int selectItem = -1;

		public TreeViewAdapter(Context context, int textViewResourceId,
				List<AudioOutlineElement> objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.outline_list_collapse);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.outline_list_expand);
		}

		@Override
		public int getCount() {
			return mfilelist.size();
		}

		@Override
		public Object getItem(int position) {
			return mfilelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they change whenever rows are inserted or removed above.
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored, so a leaf's
			// INVISIBLE icon never carries over to another row.
			convertView = mInflater.inflate(R.layout.outline, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
			int level = mfilelist.get(position).getLevel();
			// Left padding grows by 25 pixels per level: a root (level 0) gets 25, and a level 2
			// row gets 75.
			holder.icon.setPadding( (level + 1) * 25, holder.icon.getPaddingTop(),
					0, holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			// Collapse icon for an unexpanded parent, expand icon for an expanded one, and an
			// invisible icon for a row without children.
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
			if(position == selectItem){
				convertView.setBackgroundColor(Color.RED);
			}else{
				convertView.setBackgroundColor(Color.BLUE);
			}
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		int positionIndex = position;
		
		// Any click while a row is highlighted clears the highlight and releases the player before
		// the new click is handled.
		if(isSelect){
			treeViewAdapter.setSelectItem(-1);
			treeViewAdapter.notifyDataSetInvalidated();
			isSelect = false;
			if(mpMediaPlayer != null){
				mpMediaPlayer.release();
				mpMediaPlayer = null;
			}
		}
		
		// The has-child flag decides, not the server's leaf value, so a node that
		// GetChildrenUnitTreeThread found empty is treated as a leaf from then on.
		if(!mPdfOutlinesCount.get(position).isMhasChild()){
			intent = new Intent(this, MainActivity.class);
			// The history screen receives the row's parent id as unitId together with its channel.
			intent.putExtra("unitId",mPdfOutlinesCount.get(position).getParent());
			intent.putExtra("channel",mPdfOutlinesCount.get(position).getChannelId());
			AlertDialog alertDialog = new AlertDialog.Builder(context)
			.setTitle("部门操作音频确认提示")
			.setMessage("操作音频\"" + mPdfOutlinesCount.get(positionIndex).getOutlineTitle() + "\"部门")
			.setPositiveButton("历史音频列表",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(intent);
						}
					})
			.setNeutralButton("实时音频",
					new DialogInterface.OnClickListener() {
						@SuppressLint("SimpleDateFormat")
						public void onClick(DialogInterface dialog, int which) {
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
							// The real-time choice names the file after the row's full name plus a
							// timestamp, starts the download, highlights the row and stores the
							// fields that later restarts need.
							String allUnitNameString = mPdfOutlinesCount.get(positionIndex).getAllUnitName() + "_" + df.format(new Date()) + ".mp3" ;
							GetRealTimeAudioFromServer getRealTimeAudioFromServer = new GetRealTimeAudioFromServer(context, mPdfOutlinesCount.get(positionIndex).getParent(), mPdfOutlinesCount.get(positionIndex).getChannelId(), allUnitNameString, handler);
							getRealTimeAudioFromServer.start();
							treeViewAdapter.setSelectItem(positionIndex);
							treeViewAdapter.notifyDataSetInvalidated();
							isSelect = true;
							selectUnitName = mPdfOutlinesCount.get(positionIndex).getAllUnitName();
							selectId = mPdfOutlinesCount.get(positionIndex).getChannelId();
							selectUnitId = mPdfOutlinesCount.get(positionIndex).getParent();
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			alertDialog.show();
		}else{
			if (!mPdfOutlinesCount.get(position).isExpanded()) {
				// The row is flagged expanded before the reply arrives, so a second click goes to
				// the collapse branch even while children are loading.
				mPdfOutlinesCount.get(position).setExpanded(true);
				int level = mPdfOutlinesCount.get(position).getLevel();
				nextLevel = level + 1;
				positionRecord = position;
				// The trailing "-" is the separator the what 2 branch uses when joining parent and
				// child names.
				allUnitName = mPdfOutlinesCount.get(position).getAllUnitName() + "-";
				parentId = mPdfOutlinesCount.get(position).getId();
				
				// The row's id is sent as node, with its unitType, channel and position; the
				// position comes back as index if the reply is empty.
				GetChildrenUnitTreeThread getChildrenUnitTreeThread = new GetChildrenUnitTreeThread(context, USERInfo.unitName, mPdfOutlinesCount.get(position).getUnitType(), mPdfOutlinesCount.get(position).getId(), mPdfOutlinesCount.get(position).getChannelId(), positionRecord, handler);
			    getChildrenUnitTreeThread.start();
			    
			    mpDialog = new ProgressDialog(context);
		        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        mpDialog.setTitle("加载检查部门提示");
		        mpDialog.setMessage("数据努力加载中,请稍后...");
		        mpDialog.setIndeterminate(false);
		        mpDialog.setCancelable(true);
		        mpDialog.setButton("确定", new DialogInterface.OnClickListener(){
		            public void onClick(DialogInterface dialog, int whichButton){
		    			if(mpDialog != null) mpDialog.cancel();
		    			mpDialog = null ;
		            }
		        });
		        mpDialog.show();
			} else {
				mPdfOutlinesCount.get(position).setExpanded(false);
				AudioOutlineElement audioOutlineElement = mPdfOutlinesCount.get(position);

				// Collect the descendants (up to three levels deep) of the collapsed node
				ArrayList<AudioOutlineElement> temp = new ArrayList<AudioOutlineElement>();
				for (int i = 0; i < mPdfOutlinesCount.size(); i++) 
				{
					// Rows with a null id are skipped, since no child can be matched to them.
					// Example: collapsing A whose child B has child C, whose child D exists,
					// collects B, C and D; a row under D stays. A row may be added more than once,
					// which removeAll tolerates.
					if(audioOutlineElement.getId() != null){
						if (mPdfOutlinesCount.get(i).getParent().equals( audioOutlineElement.getId())) 
						{
							temp.add(mPdfOutlinesCount.get(i));
							for (int index = 0; index < mPdfOutlinesCount.size(); index++) 
							{
								if(mPdfOutlinesCount.get(i).getId() != null){
									if (mPdfOutlinesCount.get(index).getParent().equals( mPdfOutlinesCount.get(i).getId())) 
									{
										temp.add(mPdfOutlinesCount.get(index));
										for (int in = 0; in < mPdfOutlinesCount.size(); in++) 
										{
											if(mPdfOutlinesCount.get(index).getId() != null){
												if (mPdfOutlinesCount.get(in).getParent().equals( mPdfOutlinesCount.get(index).getId())) 
												{
													temp.add(mPdfOutlinesCount.get(in));
												}
											}
										}
									}
								}
								
							}
						}
					}
				}
				// Removed rows are discarded; expanding the row again fetches fresh children from
				// the server.
				mPdfOutlinesCount.removeAll(temp);
				treeViewAdapter.notifyDataSetChanged();
			}
		}
	}

    /**
     * The first Back press shows an exit dialog and returns true to consume the key, so the
     * activity finishes only from the OK button; other keys return false without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
        boolean flag = false;  
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            AlertDialog alertDialog = new AlertDialog.Builder(DepartmentStationActivity.this)  
            .setTitle("退出语音系统程序")  
            .setMessage("是否退出语音系统")  
            .setIcon(android.R.drawable.star_on)  
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which) { 
                	finish();
                }
            })
            .setNegativeButton("取消",  new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which) {   
           		 
                }  
            })  
            .create();
            alertDialog.show();
            return true;  
        }  
        return flag;
    }
    

    /**
     * Requests the root rows on a background thread and reports through the handler: what 1 with a
     * non-empty array, or what -1 with an error text when the array is null or empty or any
     * exception occurs.
     */
    class GetUnitTreeThread extends Thread {
		public String unitName;
		public int node;
		public int unitType;
		public Context ctxContext;
		public Handler uiHandler;
		
		public GetUnitTreeThread(Context content, String unitName, int unitType, int node, Handler handler) {
			ctxContext = content;
			this.unitName = unitName;
			this.node = node;
			this.unitType = unitType;
			this.uiHandler = handler;
		}
		@Override
		public void run() {
				try{  
					NetConnectService netConnectService = new NetConnectService();

					// All three values are sent as strings; String.valueOf turns a null unit name
					// into "null".
					netConnectService.setEntityParams("node",String.valueOf(node));
					netConnectService.setEntityParams("unitName",String.valueOf(unitName));
					netConnectService.setEntityParams("unitType",String.valueOf(unitType));
					String queryURLString = "http://203.0.113.10:8085/mobile/getRootUnitTreeForMobile.do?verifyCode=YOUR_VERIFY_CODE";

					netConnectService.connect(queryURLString);

					netConnectService.parse();
					JSONArray jsonReturnArray = netConnectService.getJSONArray();
					if(jsonReturnArray != null && jsonReturnArray.length() >0)
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = jsonReturnArray;
						uiHandler.sendMessage(sendmsg);
					}else{
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到参数";
						uiHandler.sendMessage(sendmsg);
					}
				}catch(Exception e) { 
					e.printStackTrace();
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "请检查网络是否连通";
					uiHandler.sendMessage(sendmsg);
					System.out.println("请检查网络是否连通！");   
				}
		}
	};
    
	/**
	 * Requests the children of one node on a background thread; a non-empty array is posted as
	 * what 2, any exception as what -1 with a network message.
	 */
	class GetChildrenUnitTreeThread extends Thread {
		public String unitName;
		public String unitType;
		public String node;
		public String channel;
		public int index;
		public Context ctxContext;
		public Handler uiHandler;
		
		public GetChildrenUnitTreeThread(Context content, String unitName, String unitType, String node, String channel, int index, Handler handler) {
			ctxContext = content;
			this.unitName = unitName;
			this.unitType = unitType;
			this.node = node;
			this.index = index;
			this.channel = channel;
			this.uiHandler = handler;
		}

		@Override
		public void run() {
				try{  
					NetConnectService netConnectService = new NetConnectService();
					
					// node is the id of the row being expanded, so the server returns that row's
					// direct children.
					netConnectService.setEntityParams("node",node);
					netConnectService.setEntityParams("channel",String.valueOf(channel));
					netConnectService.setEntityParams("unitName",unitName);
					netConnectService.setEntityParams("unitType",String.valueOf(unitType));
					String queryURLString = "http://203.0.113.10:8085/mobile/getRootUnitTreeForMobile.do?verifyCode=YOUR_VERIFY_CODE";
					
					netConnectService.connect(queryURLString);

					netConnectService.parse();
					JSONArray jsonReturnArray = netConnectService.getJSONArray();
					
					if(jsonReturnArray != null && jsonReturnArray.length() >0)
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = 2;
						sendmsg.obj = jsonReturnArray;
						uiHandler.sendMessage(sendmsg);
					}else{
						// An empty reply turns the node into a leaf: its flags are cleared so its
						// icon hides and later clicks open the leaf dialog, the same action dialog
						// as in onListItemClick is built with index in place of position, and a
						// what 2 message with null obj makes the handler refresh the list.
						if(mpDialog != null){
							mpDialog.cancel();
					        mpDialog = null ;
	                    }
						AudioOutlineElement newPDFOutlineElement = mPdfOutlinesCount.get(index);  
						
						newPDFOutlineElement.setExpanded(false);
						newPDFOutlineElement.setMhasChild(false);
						intent = new Intent(DepartmentStationActivity.this, MainActivity.class);
						intent.putExtra("unitId",mPdfOutlinesCount.get(index).getParent());
						intent.putExtra("channel",mPdfOutlinesCount.get(index).getChannelId());
						AlertDialog alertDialog = new AlertDialog.Builder(context)
						.setTitle("部门操作音频确认提示")
						.setMessage("操作音频\"" + mPdfOutlinesCount.get(index).getOutlineTitle() + "\"部门")
						.setPositiveButton("历史音频列表",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										startActivity(intent);
									}
								})
						.setNeutralButton("实时音频",
								new DialogInterface.OnClickListener() {
									@SuppressLint("SimpleDateFormat")
									public void onClick(DialogInterface dialog, int which) {
										SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
										String allUnitNameString = mPdfOutlinesCount.get(index).getAllUnitName() + "_" + df.format(new Date()) + ".mp3" ;
										GetRealTimeAudioFromServer getRealTimeAudioFromServer = new GetRealTimeAudioFromServer(context, mPdfOutlinesCount.get(index).getParent(), mPdfOutlinesCount.get(index).getChannelId(), allUnitNameString, handler);
										getRealTimeAudioFromServer.start();
										// Same selection bookkeeping as the real-time choice for a
										// leaf click, using the stored index.
										treeViewAdapter.setSelectItem(index);
										treeViewAdapter.notifyDataSetInvalidated();
										isSelect = true;
										selectUnitName = mPdfOutlinesCount.get(index).getAllUnitName();
										selectId = mPdfOutlinesCount.get(index).getChannelId();
										selectUnitId = mPdfOutlinesCount.get(index).getParent();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create();
						alertDialog.show();
						
						Message sendmsg = Message.obtain();
						sendmsg.what = 2;
						sendmsg.obj = null;
						uiHandler.sendMessage(sendmsg);
							
						// The element was changed in place, so this stores the same reference back
						// at index.
						mPdfOutlinesCount.set(index, newPDFOutlineElement);
				    }
				}catch(Exception e) { 
					e.printStackTrace();
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "请检查网络是否连通";
					uiHandler.sendMessage(sendmsg);
					System.out.println("请检查网络是否连通！");   
				}
		}
	};

    /**
     * Canonical paths resolve "..", so a name like "../a.mp3" lands outside the folder and returns
     * false; appending the separator keeps a sibling such as "ReceiveAudioX/a.mp3" from matching.
     * An IOException also returns false.
     */
    private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

    /**
     * Downloads one recording for a unit id and channel into the ReceiveAudio folder, then posts
     * what 4 with the file name; the handler plays it and, on completion, starts another instance
     * of this thread.
     */
    class GetRealTimeAudioFromServer extends Thread {
		public Context ctxContext;
		public String unitId;
		public String channelId ;
		public String fileName ;
		public Handler uiHandler;
		
		public GetRealTimeAudioFromServer(Context content, String id,String channelId, String fileName, Handler handler) {
			ctxContext = content;
			this.unitId = id;
			this.channelId = channelId;
			this.fileName = fileName;
			this.uiHandler = handler;
		}
		@Override
		public void run() {
			// Retries until the recording has been downloaded
			while(true){
		        try {
					String queryURLString = "http://203.0.113.10:8085/mobile/getTimeRecordForMobile.do?verifyCode=YOUR_VERIFY_CODE";
		        	HttpResponse httpResponse = null;
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("unitId", String.valueOf(unitId)));
					nameValuePairList.add(new BasicNameValuePair("channel", String.valueOf(channelId)));

					HttpPost httpPost = null;
					HttpClient httpClient  = null;
					
					if(httpClient == null){
						httpClient = new SystemDefaultHttpClient();
						// Connect and read timeouts of 20000 ms make a stalled request throw after
						// 20 seconds, which the catch turns into another attempt.
						httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000); 
						httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
					}
					
					httpPost = new HttpPost(queryURLString); 
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, HTTP.UTF_8)); 
					httpResponse = httpClient.execute(httpPost); 
					//请求成功
					if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
					{
						InputStream input = httpResponse.getEntity().getContent();
						
						File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "ReceiveAudio" );

                        if( ! fileDir.exists() ){
                            fileDir.mkdirs();
                        }
                        
                        File audioFile = new File(fileDir, fileName);
                        
                        // A name that resolves outside the folder stops the thread with no
                        // message, so nothing is played and no next download is started.
                        if(! isInsideDir(fileDir, audioFile)){
                            input.close();
                            break;
                        }
                        
                        if(! audioFile.exists()){
							try {
								audioFile.createNewFile();
							} catch (IOException e1) {
								e1.printStackTrace();
								// If the file cannot be created the thread stops the same way,
								// with no message.
								break;
							}
                        }
                        
						// The body is copied in 1024-byte chunks; FileOutputStream truncates an
						// existing file with the same name.
						byte[] b = new byte[1024];
						int len;
						OutputStream os = new FileOutputStream(audioFile);
						while ((len = input.read(b)) != -1) {
							os.write(b, 0, len);
						}
						os.close();
						input.close();
	
						// The name is posted only after the output stream is closed, so the player
						// opens a fully written file.
						Message sendmsg = Message.obtain();
						sendmsg.what = 4;
						sendmsg.obj = fileName;
						uiHandler.sendMessage(sendmsg);
						break;
					}
				} catch (Exception e) {
					// Timeouts and I/O errors are only printed, and the loop tries again.
					e.printStackTrace();
				}
		    }
		}
	}

}
