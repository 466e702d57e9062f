/*
 * Lets the user pick one or more entries from a fixed list of six categories, with a search box
 * that narrows the list as they type, and hands the picks back to the caller as JSON. onCreate
 * builds the title bar, fills mDatas, creates the views and adapter, then attaches the search
 * watcher. That order matters because setListeners uses search_edit and mStringAdapter, which
 * initView creates. Tapping a row records its item once in selectedOtherType4AqjdList and adds its
 * text to the selection field. The adapter's filter keeps a snapshot of the full list, so every
 * query searches all entries rather than the last result.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.OtherType4Aqjd;
import com.veldadex.aqjd.editsearch.widget.ClearEditText;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OtherClassifyQuery4AqjdActivity extends AppCompatActivity {

	private ListView risk_consequence_infor_list_query;
	private ClearEditText search_edit;
	private CharSequence cs;
	private EditText et_risk_consequence_infor_select;
	private Button bt_risk_consequence_infor_select;
	private Button bt_risk_consequence_infor_clear;
	private StringAdapter mStringAdapter;
	private Context mContext;

	/**
	 * Full list of entries; the adapter holds this same list object until the first filter result
	 * replaces its reference.
	 */
	private List<OtherType4Aqjd> mDatas = new ArrayList<OtherType4Aqjd>();
	private HashMap StringMap = new HashMap<String, String>();
	/**
	 * Picked entries in tap order; row clicks add an entry only when contains reports it absent,
	 * and the clear button empties the list.
	 */
	private List<OtherType4Aqjd> selectedOtherType4AqjdList = new ArrayList<OtherType4Aqjd>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initView, which passes it to the adapter for layout inflation.
		mContext = this;
		setContentView(R.layout.activity_other_classify_aqjd);
		initTopTitle();
		initData();
		initView();
		setListeners();
	}

	private void setListeners() {
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filter.filter runs performFiltering on a worker thread and applies the result in
				// publishResults, so the list updates after this call returns.
				risk_consequence_infor_list_query.setVisibility(View.VISIBLE);
				mStringAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initView() {
		et_risk_consequence_infor_select = (EditText) findViewById(R.id.et_risk_consequence_infor_select);

		search_edit = (ClearEditText) findViewById(R.id.search_edit);
		risk_consequence_infor_list_query = (ListView) findViewById(R.id.risk_consequence_infor_list_query);
		mStringAdapter = new StringAdapter(mContext, mDatas);
		risk_consequence_infor_list_query.setAdapter(mStringAdapter);
		bt_risk_consequence_infor_select = (Button) findViewById(R.id.bt_risk_consequence_infor_select);
		bt_risk_consequence_infor_clear = (Button) findViewById(R.id.bt_risk_consequence_infor_clear);
		bt_risk_consequence_infor_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedOtherType4AqjdList.clear();
				et_risk_consequence_infor_select.setText("");
			}
		});

		bt_risk_consequence_infor_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing picked, the activity finishes without calling setResult, so the
				// caller receives the default RESULT_CANCELED and no data.
				if (selectedOtherType4AqjdList.size() > 0) {
					Intent intent = new Intent();
					// Serialises the picks as a JSON array; tapping two rows gives a two-element
					// array in tap order.
					intent.putExtra("result", new Gson().toJson(selectedOtherType4AqjdList));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					finish();
				}

			}
		});
	}

	private void initTopTitle() {
		TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(this.getResources().getString(R.string.back));
		topTitle.setMiddleTitleText(this.getResources().getString(R.string.other_classify));
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Six fixed entries whose values run from "01" to "06"; rows display the text, and the value
	 * travels only in the returned JSON.
	 */
	public void initData() {
		OtherType4Aqjd other = new OtherType4Aqjd();
		other.setText("高");
		other.setValue("01");
		mDatas.add(other);

		other = new OtherType4Aqjd();
		other.setText("动");
		other.setValue("02");
		mDatas.add(other);

		other = new OtherType4Aqjd();
		other.setText("客");
		other.setValue("03");
		mDatas.add(other);

		other = new OtherType4Aqjd();
		other.setText("劳安");
		other.setValue("04");
		mDatas.add(other);

		other = new OtherType4Aqjd();
		other.setText("影响正线");
		other.setValue("05");
		mDatas.add(other);

		other = new OtherType4Aqjd();
		other.setText("其他");
		other.setValue("06");
		mDatas.add(other);
	}

	class StringAdapter extends BaseAdapter implements Filterable {
		private Context mContext;
		private List<OtherType4Aqjd> mDatas;
		private LayoutInflater mInflater;

		public StringAdapter(Context context, List<OtherType4Aqjd> datas) {
			mContext = context;
			mDatas = datas;
			mInflater = LayoutInflater.from(context);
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

		public class ViewHolder {
			TextView name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_risk_consequence_list_aqjd, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the adapter's current list, which after filtering is the filtered one, so
			// positions map to the visible rows.
			final OtherType4Aqjd otherType4Aqjd = mDatas.get(position);
			holder.name.setText(otherType4Aqjd.getText());

			// The listener is set on every bind because recycled row views would otherwise keep
			// the listener of the item they showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!selectedOtherType4AqjdList.contains(otherType4Aqjd)) {
						selectedOtherType4AqjdList.add(otherType4Aqjd);
						// The first pick sets the field and later picks add a comma and the text,
						// so picking 高 then 客 shows "高,客".
						if (TextUtils.isEmpty(et_risk_consequence_infor_select.getText())) {
							et_risk_consequence_infor_select.setText(otherType4Aqjd.getText());
						} else {

							et_risk_consequence_infor_select.append("," + otherType4Aqjd.getText());
						}
					}
				}
			});
			return convertView;
		}

		/**
		 * Guards the copies of mOriginalValues made on the filter's worker thread.
		 */
		private final Object mLock = new Object();
		/**
		 * Null until the first query, after which it holds the full, unfiltered entries.
		 */
		private ArrayList<OtherType4Aqjd> mOriginalValues;
		private ArrayFilter mFilter;

		@Override
		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		private class ArrayFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// The snapshot is taken on the first query, while mDatas still refers to the full
				// list; after publishResults, mDatas holds only filtered entries.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<OtherType4Aqjd>(mDatas);

					}
				}

				// An empty query, such as after the box is cleared, restores all six entries.
				if (prefix == null || prefix.length() == 0) {
					ArrayList<OtherType4Aqjd> list;
					synchronized (mLock) {
						list = new ArrayList<OtherType4Aqjd>(mOriginalValues);

					}
					results.values = list;
					results.count = list.size();
				} else {
					// Both the query and each entry's text are lower-cased, so matching ignores
					// case for scripts that have it.
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<OtherType4Aqjd> values;
					synchronized (mLock) {
						values = new ArrayList<OtherType4Aqjd>(mOriginalValues);

					}

					// A query matches an entry whose text contains it anywhere; typing 安 keeps
					// only 劳安.
					final int count = values.size();
					final ArrayList<OtherType4Aqjd> newValues = new ArrayList<OtherType4Aqjd>();

					for (int i = 0; i < count; i++) {
						final OtherType4Aqjd value = values.get(i);
						final String valueText = value.getText().toLowerCase();

						// First match against the whole, non-splitted value
						if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString.toString()) != -1) {
							newValues.add(value);
						} else {
							// Otherwise each space-separated word of the text is checked for
							// starting with the query, and an entry is added at most once because
							// of the break.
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

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// 通知数据发生了更改
				mDatas = (List<OtherType4Aqjd>) results.values;
				// A non-empty result redraws the rows, while zero matches invalidates the data and
				// the list shows no rows.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();// 通知数据失效
				}

			}

		}
	}
}
