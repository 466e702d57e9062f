/*
 * Fetches a list of LevelBean entries from getLevels.do for the logged-in person's ID card and
 * shows each entry's HZMC. The list can be narrowed by the search box, and the chosen entry is
 * returned to the caller as JSON with RESULT_OK. onCreate calls init, which creates handler and
 * starts GetDutyListThread on a background thread. The thread posts the parsed JSON back as what
 * 1, and handler then builds MyAdapter. Typing in search_edit runs the adapter's filter, which
 * always matches against the full list captured on first use.
 */
package com.dorvarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.veldadex.aqjd.bean.LevelBean;
import com.veldadex.aqjd.editsearch.widget.ClearEditText;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:行政级别界面类
 */
public class LevelListActivity extends BaseActivity {
	private ListView lv_duty;
	private ClearEditText search_edit;
    private MyAdapter adapter;
    public Context mContext;
    private EditText et_line_infor_select;
	private static boolean isFirstStart = true;
	/**
	 * This same list object is handed to MyAdapter, so both share it until the first filter result
	 * replaces the adapter's reference.
	 */
	private ArrayList<LevelBean> reportClassifyArrayList = new ArrayList<LevelBean>();
    Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_polity);
		initTitle();
		mContext = this;
		init();
		setListeners();
	}
	
	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText("行政级别").
		setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void init() {
		search_edit = (ClearEditText) findViewById(R.id.search_edit);
		lv_duty = (ListView) findViewById(R.id.lv_duty);
		
		
		// what 1 carries the server's JSONObject. Any other code carries a String to toast, such
		// as the -2 messages from GetDutyListThread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {

						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess= jsonObject.has("success");
						// If the "success" key is absent, or success is false, only the "msg" text
						// is shown; optString gives "" when that key is missing.
						if (hasSuccess) {
							boolean successMessage = jsonObject.getBoolean("success");
							// Cleared before success is checked, so a false success also empties
							// the list the current adapter shares.
							reportClassifyArrayList.clear();
							if (successMessage) {
								String result = jsonObject.getString("msg");
								// On success, "msg" holds a JSON array as a string, and each
								// element is mapped to a LevelBean with Gson.
								JSONArray jsonArray = new JSONArray(result);
								reportClassifyArrayList.clear();
								if (jsonArray.length() != 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										LevelBean ReportClassify = new Gson().fromJson(jsonArray.getString(i), LevelBean.class);
										reportClassifyArrayList.add(ReportClassify);
									}
									// A fresh adapter is created on every non-empty reply, so its
									// filter and its saved original list start from scratch. An
									// empty array leaves the adapter unchanged.
									adapter=new MyAdapter(reportClassifyArrayList);
									lv_duty.setAdapter(adapter);
									lv_duty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											Intent intent=new Intent();
											// Looks the entry up in the activity's list by
											// position.
											intent.putExtra("result", new Gson().toJson(reportClassifyArrayList.get(position)));
											setResult(RESULT_OK,intent);
											finish();
										}
									});
								}
							}else{
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}else{
							String returnMsg = jsonObject.optString("msg");
							Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}  else {
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		new GetDutyListThread(handler).start();
		
	}
	
	private void setListeners() {
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The list is made visible on every text change. Before the first reply has built
				// an adapter, nothing is filtered.
				lv_duty.setVisibility(View.VISIBLE);
				// 数据未加载完成时还没有适配器
				if (adapter != null) {
 					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}


	/**
	 * 请求服务器，根据登录人员查询行政级别列表
	 */
	class GetDutyListThread extends Thread {
		private Handler mHandler;

		public GetDutyListThread(Handler handler) {
			mHandler = handler;
		}

		@Override
		public void run() {
			try { 
				String jsonString = null;
				JSONObject jo = null;
				NetConnectService service = new NetConnectService();
				String queryURLString=null;
				// The URL is rebuilt from serverPath each time. The request carries the person's
				// EM_IDCARD as "card".
				SystemConstant.GetLevels = SystemConstant.serverPath + "/mobile/getLevels.do";
				queryURLString = SystemConstant.GetLevels;
				service.setEntityParams("card",SystemConstant.person.EM_IDCARD);
				service.connect(queryURLString);
				service.parse();
				jsonString = service.getString();
 				// A null or empty response sends no message at all, so the screen stays as it is.
 				if (jsonString != null && !jsonString.equals("")) {
					try {
						jo = new JSONObject(jsonString);
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						e.printStackTrace();
						// A response that is not JSON is sent as -2 with the raw text, which
						// handler shows as a toast.
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = jsonString;
						mHandler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				// Any other failure during connect, parse or read is reported as -2 with a fixed
				// network message.
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}
	
	class MyAdapter extends BaseAdapter implements Filterable{
		private ArrayList<LevelBean> reportClassifyArrayList;
		private ArrayFilter mFilter;
        public MyAdapter(ArrayList<LevelBean> reportClassifyArrayList) {
        	this.reportClassifyArrayList=reportClassifyArrayList;
        }
		@Override
		public int getCount() {
			// Reports zero for a null list.
			return reportClassifyArrayList == null ? 0 : reportClassifyArrayList.size();
		}
		@Override
		public Object getItem(int position) {
			return reportClassifyArrayList == null 
					? null 
					: reportClassifyArrayList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_classify_aqjd, null);
			holder=new Holder();
			holder.mTv_project=(TextView) convertView.findViewById(R.id.tv_project);
			convertView.setTag(holder);
		} else {
			holder=(Holder) convertView.getTag();
		}
		// Binds from the adapter's own list, which is the filtered list after a search, so the row
		// click below returns the entry actually shown.
		holder.mTv_project.setText(reportClassifyArrayList.get(position).getHZMC());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("result", new Gson().toJson(reportClassifyArrayList.get(position)));
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		return convertView;
		}
        /**
         * 获取过滤器
         */
        @Override
		public Filter getFilter() {
            // Created lazily, so each adapter has one filter and keeps one saved original list.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }
        /**
         * Guards the copies of mOriginalValues, because Filter runs performFiltering on a worker
         * thread.
         */
        private final Object mLock = new Object();

		private class ArrayFilter extends Filter {
           
        	/**
             * 开始进行过滤
             */
             @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                 FilterResults results = new FilterResults();

                // 记录原始的数据集
                if (mOriginalValues == null) {
                     synchronized (mLock) {
                         mOriginalValues = new ArrayList<LevelBean>(reportClassifyArrayList);
                     }
               }
               
                // 如果过滤的条件为空，则返回原始list
                 if (prefix == null || prefix.length() == 0) {
                    ArrayList<LevelBean> list;
                     synchronized (mLock) {
                         list = new ArrayList<LevelBean>(mOriginalValues);
                     }
                    results.values = list;
                   results.count = list.size();
                 } else {
                     // Matching ignores case by lowercasing both sides with the default locale.
                     String prefixString = prefix.toString().toLowerCase();

                     ArrayList<LevelBean> values;
                     synchronized (mLock) {
                         values = new ArrayList<LevelBean>(mOriginalValues);
                     }

                    final int count = values.size();
                     final ArrayList<LevelBean> newValues = new ArrayList<LevelBean>();

                     for (int i = 0; i < count; i++) {
                        LevelBean value = values.get(i);
                       final String valueText = value.getHZMC().toLowerCase();
                   
                        // 首先匹配开头或包含
                       if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString) != -1) {
                            newValues.add(value);
                       } else {
                            // 然后匹配各单词开头
                           final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                           for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                   }

                   results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            /**
             * 过滤完成后被调用，一般做一些刷新操作
             */
             @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                 // Runs on the UI thread and swaps the adapter's list for the filtered copy. With
                 // zero matches, the adapter reports itself invalidated instead of changed.
                 reportClassifyArrayList = (ArrayList<LevelBean>) results.values;
                 if (results.count > 0) {
                     notifyDataSetChanged();
                } else {
                     notifyDataSetInvalidated();
               }
             }
            
         }
		class Holder{
			private TextView mTv_project;
		}
        /**
         * Stays null until the first filter run fills it from the adapter's list.
         */
        private ArrayList<LevelBean> mOriginalValues;
	}
}
