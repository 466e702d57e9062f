/*
 * Loads a list of person records from a remote proxy endpoint on a background thread and shows
 * them in a ListView. Typing in the search box narrows the list, and tapping an entry returns that
 * record as JSON to the caller through setResult. The worker thread posts what=2 with the JSON
 * reply, or what=-2 with a text message, to a main-thread Handler. The Handler refills mDatas,
 * snapshots it into the adapter's mOriginalValues under mLock, and re-applies the current search
 * text. Filtering runs on the Filter's own worker thread, and publishResults swaps the adapter's
 * list reference.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.editsearch.widget.ClearEditText;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 审计人员信息查询 Aqjd
 * 
 */
public class AuditPersonInforQuery4AqjdActivity extends AppCompatActivity {
	private ClearEditText et_railway_PersonInfor_query;

	private ListView railway_PersonInfor_list_query;

	private HashMap PersonInforMap = new HashMap();
	/**
	 * Shared list instance handed to the adapter at construction; the Handler clears and refills
	 * it in place. After the first filter pass the adapter displays the filter's output list
	 * instead of this one.
	 */
	private List<PersonInfor4Aqjd> mDatas = new ArrayList<PersonInfor4Aqjd>();

	private Handler handler;

	private StringAdapter mStringAdapter;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.activity_audit_person_infor_aqjd);

		// Built inside onCreate on the main thread, so this Handler is bound to the main looper
		// and handleMessage may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 2 is the worker's success code; any other code carries a String in obj.
				if (msg.what == 2) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						// A reply without a "success" key is dropped with no message to the user.
						if (hasSuccess) {
							boolean successMessage = jsonObject
									.getBoolean("success");
							if (successMessage) {
								String result = jsonObject.getString("result");
								// Cleared before refilling so that a second reply does not
								// duplicate entries.
								mDatas.clear();
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									// Each array element is read back as a JSON string and parsed
									// by Gson into a PersonInfor4Aqjd.
									mDatas.add(new Gson().fromJson(
											jsonArray.getString(i),
											PersonInfor4Aqjd.class));
								}
								// The snapshot must be replaced here because performFiltering only
								// rebuilds mOriginalValues when it is null. If the user typed
								// before the reply arrived, the snapshot would otherwise stay the
								// old, possibly empty, list.
								synchronized (mStringAdapter.mLock) {
									mStringAdapter.mOriginalValues = new ArrayList<PersonInfor4Aqjd>(
											mDatas);
								}
								mStringAdapter.notifyDataSetChanged();
								// Re-filters with the current box text so the display matches the
								// query; empty text publishes every record.
								mStringAdapter.getFilter().filter(
										et_railway_PersonInfor_query.getText().toString());
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// Parse errors are only logged; no toast is shown.
						e.printStackTrace();
					}

				} else {
					// On the failure path obj is the worker's String message.
					Toast.makeText(mContext, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		initTopTitle();
		// Must run before getData and setListeners, which both rely on mStringAdapter and the
		// search field already existing.
		initView();
		getData();
		setListeners();

	}

	private void setListeners() {

		et_railway_PersonInfor_query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Filtering is asynchronous; the matched list reaches the ListView later, through
				// publishResults.
				mStringAdapter.getFilter().filter(s);
				railway_PersonInfor_list_query.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initView() {
		et_railway_PersonInfor_query = (ClearEditText) this
				.findViewById(R.id.search_edit);

		railway_PersonInfor_list_query = (ListView) this
				.findViewById(R.id.person_infor_list_query);
		// The adapter holds the same list object as the activity, so the in-place refill in the
		// Handler is visible to it until a filter replaces that reference.
		mStringAdapter = new StringAdapter(mContext, mDatas);
		railway_PersonInfor_list_query.setAdapter(mStringAdapter);

	}

	/**
	 * The back control finishes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(
                R.string.audit_person));

        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AuditPersonInforQuery4AqjdActivity.this.finish();
            }
        });
    }

	/**
	 * Keeps two lists: mDatas is what is displayed, first the activity's list and later the filter
	 * output; mOriginalValues is the full snapshot that filtering reads.
	 */
	class StringAdapter extends BaseAdapter implements Filterable {

		private List<PersonInfor4Aqjd> mDatas;

		private LayoutInflater mInflater;

		private Context mContext;

		public StringAdapter(Context context, List<PersonInfor4Aqjd> datas) {
			mContext = context;
			mDatas = datas;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return mDatas.size() > 0 ? mDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_person_list_aqjd, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.unitName = (TextView) convertView
						.findViewById(R.id.tv_unit);

				holder.job = (TextView) convertView.findViewById(R.id.tv_job);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// position indexes the currently displayed list, which may be filtered.
			String stringName = mDatas.get(position).getPersonName();

			String stringUnitName = mDatas.get(position).getAllName();
			String stringjob = mDatas.get(position).getJob();

			holder.name.setText("姓名：" + stringName);
			holder.unitName.setText("单位：" + stringUnitName);
			// A null job is shown as an empty value after the label.
			holder.job
					.setText("职务：" + (stringjob == null ? "" : stringjob + ""));

			// The listener is attached again on every bind, so the captured position always
			// matches the recycled row's current item.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The tapped record is serialized with Gson under the extra "result" and
					// returned with RESULT_OK before the activity closes.
					intent.putExtra("result", new Gson().toJson(mDatas
							.get(position)));
					setResult(RESULT_OK, intent);
					finish();

				}
			});

			return convertView;
		}

		private ArrayFilter mFilter;

		@Override
		public Filter getFilter() {
			// A single Filter is created lazily and reused for every query.
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		private class ArrayFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// If a filter runs before any data arrives, this snapshots the current, possibly
				// empty, list; the Handler later overwrites it.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<PersonInfor4Aqjd>(
								mDatas);
					}
				}

				// Null or empty text yields a copy of the whole snapshot.
				if (prefix == null || prefix.length() == 0) {
					ArrayList<PersonInfor4Aqjd> list;
					synchronized (mLock) {
						list = new ArrayList<PersonInfor4Aqjd>(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					// Matching is case-insensitive; both sides are lowercased with the default
					// locale.
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<PersonInfor4Aqjd> values;
					synchronized (mLock) {
						values = new ArrayList<PersonInfor4Aqjd>(
								mOriginalValues);
					}

					// The copy is taken under mLock so the Handler can swap the snapshot while
					// this loop runs. A record matches when its lowercased person name contains
					// the typed text anywhere; for example, "San" matches "Zhang San".
					final int count = values.size();
					final ArrayList<PersonInfor4Aqjd> newValues = new ArrayList<PersonInfor4Aqjd>();

					for (int i = 0; i < count; i++) {
						final PersonInfor4Aqjd value = values.get(i);
						String valueText = value.getPersonName().toLowerCase();

						// First match against the whole, non-splitted value
						if (valueText.startsWith(prefixString)
								|| valueText.indexOf(prefixString.toString()) != -1) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

							// Start at index 0, in case valueText starts with
							// space(s)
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
			 * Runs on the UI thread. Replaces the displayed list reference, then calls
			 * notifyDataSetInvalidated when nothing matched and notifyDataSetChanged otherwise.
			 */
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence prefix,
					FilterResults results) {
				// noinspection unchecked
				mDatas = (List<PersonInfor4Aqjd>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}

		/**
		 * Guards mOriginalValues, which is written by the Handler on the main thread and read by
		 * performFiltering on the filter thread.
		 */
		private final Object mLock = new Object();
		private ArrayList<PersonInfor4Aqjd> mOriginalValues;

		public class ViewHolder {
			TextView name, unitName, job;

		}

	}

	/**
	 * Starts the request; its result arrives only through handler.
	 */
	private void getData() {
		GetAllPersonInforForMobileThread getAllPersonInforForMobileThread = new GetAllPersonInforForMobileThread(
				handler);
		getAllPersonInforForMobileThread.start();
	}

	class GetAllPersonInforForMobileThread extends Thread {
		private String personInforName;

		private Handler mHandler;

		public GetAllPersonInforForMobileThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			// The request body carries a server code, login data, a nested "sql" map whose
			// methodCode names the server method, and empty where and order clauses.
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap
					.put("methodCode", "getSuperviseCommandAuditPersonList");
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login",
					"[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(
					path, paramsMap);
			// This is a blocking network call, which is why it runs on this worker thread rather
			// than on the main thread.
			httpUrlConnectionUtils.connect();
			JSONObject jsonObject = httpUrlConnectionUtils
					.getJsonObjectResult();

			// A null result means the request produced no JSON; the Handler then shows the text
			// message instead.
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

}
