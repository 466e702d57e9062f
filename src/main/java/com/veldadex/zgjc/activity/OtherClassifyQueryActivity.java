/*
 * Lets the user pick one or more categories from a fixed, searchable list and hands the picks back
 * to the calling screen as JSON. initData fills a hard-coded list of six text/value pairs, which
 * StringAdapter shows. Typing in the search field runs the adapter's filter, which replaces the
 * adapter's own list reference with the matches. Tapping a row adds that item to the selection
 * list and to a comma-separated text field, skipping items already chosen, and the clear button
 * empties both. The confirm button returns the selection under the "result" extra only when it is
 * non-empty.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.OtherType;
import com.veldadex.zgjc.editsearch.widget.ClearEditText;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//其他分类查询
public class OtherClassifyQueryActivity extends AppCompatActivity {
    private HashMap StringMap = new HashMap();
    private ClearEditText search_edit;

    protected List<OtherType> mDatas = new ArrayList<>();
    /**
     * Items tapped in the list, in tap order; the row click handler adds an item only when
     * contains() does not already find it, and the clear button empties it.
     */
    private List<OtherType> selectedOtherTypeList = new ArrayList<>();

    private Context mContext;
    private ListView risk_consequence_infor_list_query;
    private CharSequence cs;
    private StringAdapter mStringAdapter;
    /**
     * The order matters: initData must fill mDatas before initView hands that list to the adapter,
     * and setListeners needs both search_edit and mStringAdapter from initView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_other_classify);
        initTopTitle();
        initData();
        initView();
        setListeners();
    }

    private void setListeners() {
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is made visible on every text change, so matches show as soon as the
                // user types.
                risk_consequence_infor_list_query.setVisibility(View.VISIBLE);
                // Filter runs performFiltering off the UI thread and then delivers the matches to
                // publishResults, which swaps the adapter's list.
                mStringAdapter.getFilter().filter(s);//搜索数据
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private EditText et_risk_consequence_infor_select;
    private Button bt_risk_consequence_infor_clear;
    private Button bt_risk_consequence_infor_select;

    private void initView() {
        et_risk_consequence_infor_select = (EditText) findViewById(R.id.et_risk_consequence_infor_select);
        search_edit = (ClearEditText) findViewById(R.id.search_edit);
        risk_consequence_infor_list_query = (ListView) findViewById(R.id.risk_consequence_infor_list_query);
        // The adapter gets the same list object as mDatas, so initData must already have filled
        // it. After the first filter, the adapter points at a new list while this field keeps the
        // full six items.
        mStringAdapter = new StringAdapter(mContext, mDatas);
        risk_consequence_infor_list_query.setAdapter(mStringAdapter);
        bt_risk_consequence_infor_select = (Button) findViewById(R.id.bt_risk_consequence_infor_select);
        bt_risk_consequence_infor_clear = (Button) findViewById(R.id.bt_risk_consequence_infor_clear);
        bt_risk_consequence_infor_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection and the text field are cleared together so the shown text never
                // lists items that are no longer selected.
                selectedOtherTypeList.clear();
                et_risk_consequence_infor_select.setText("");
            }
        });

        bt_risk_consequence_infor_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a non-empty selection is returned. For example, picking 高 then 客 sends a
                // JSON array of those two objects. With nothing picked, the screen closes without
                // calling setResult.
                if (selectedOtherTypeList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("result", new Gson().toJson(selectedOtherTypeList));
                   setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    //初始化标题
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.other_classify));
        // Leaving through the title bar finishes without calling setResult, so the caller gets
        // RESULT_CANCELED.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Appends to mDatas rather than replacing it, so a second call would list every category
     * twice. The codes "01" to "06" follow display order.
     */
    public void initData() {
        OtherType otherType = new OtherType();
        otherType.setText("高");
        otherType.setValue("01");
        mDatas.add(otherType);

        otherType = new OtherType();
        otherType.setText("动");
        otherType.setValue("02");
        mDatas.add(otherType);

        otherType = new OtherType();
        otherType.setText("客");
        otherType.setValue("03");
        mDatas.add(otherType);

        otherType = new OtherType();
        otherType.setText("劳安");
        otherType.setValue("04");
        mDatas.add(otherType);

        otherType = new OtherType();
        otherType.setText("影响正线");
        otherType.setValue("05");
        mDatas.add(otherType);

        otherType = new OtherType();
        otherType.setText("其他");
        otherType.setValue("06");
        mDatas.add(otherType);
    }

    /**
     * Shows OtherType texts and supports text search. The list it reads from changes after each
     * filter, so positions always refer to the currently shown list.
     */
    class StringAdapter extends BaseAdapter implements Filterable {
        private final Object mLock = new Object();
        private LayoutInflater mInflater;
        /**
         * Lazily set on the first filter to a copy of the unfiltered list. Every later search
         * filters this copy, not the shown list.
         */
        private ArrayList<OtherType> mOriginalValues;
        private ArrayFilter mFilter;
        /**
         * The list currently shown. It starts as the activity's full list and is replaced by
         * publishResults.
         */
        private List<OtherType> mDatas;

        private Context mContext;

        public StringAdapter(Context context, List<OtherType> datas) {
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
            // The id is the position in the current filtered list, so ids shift whenever the
            // filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its cached holder, so inflating and findViewById happen only
            // once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_risk_consequence_list, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OtherType otherType = mDatas.get(position);
            holder.name.setText(otherType.getText());
            // The listener is set again on every bind, so a recycled view captures the item now at
            // this position rather than the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!selectedOtherTypeList.contains(otherType)) {
                        //没有包含，需要添加
                        selectedOtherTypeList.add(otherType);
                        // The first pick sets the text with no leading comma, and later picks
                        // append ",text". For example, picking 高 then 劳安 gives "高,劳安".
                        if (TextUtils.isEmpty(et_risk_consequence_infor_select.getText())) {
                            et_risk_consequence_infor_select.setText(otherType.getText());
                        } else {
                            et_risk_consequence_infor_select.append("," + otherType.getText());
                        }
                    }
                }
            });
            return convertView;
        }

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

                // The snapshot is taken before publishResults has ever replaced mDatas, so it
                // holds the full list.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<>(mDatas);
                    }
                }

                // An empty or null query restores a copy of the full list.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<OtherType> list;
                    synchronized (mLock) {
                        list = new ArrayList<>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Lowercasing makes Latin letters match regardless of case; it leaves Chinese
                    // characters unchanged.
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<OtherType> values;
                    synchronized (mLock) {
                        values = new ArrayList<>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<OtherType> newValues = new ArrayList<>();

                    for (int i = 0; i < count; i++) {
                        final OtherType value = values.get(i);
                        final String valueText = value.getText().toLowerCase();
                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString.toString()) != -1) {
                            newValues.add(value);
                        } else {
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

            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                // From here on, getCount, getItem and getView read the filtered list, so row
                // clicks map to the filtered items.
                mDatas = (List<OtherType>) results.values;
                // With zero matches the adapter is marked invalid instead of changed, and the list
                // shows no rows.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
        /**
         * Caches the row's name view in the row's tag so getView can reuse it.
         */
        public class ViewHolder {
            TextView name;
        }
    }
}
