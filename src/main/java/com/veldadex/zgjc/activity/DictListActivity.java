/*
 * Shows a fixed list of common approval remarks and returns the one tapped. The caller's "audit"
 * extra picks either the reject string array or the pass string array. Each string is wrapped in
 * an ApproveDict and shown through DictAdapter. A tap marks that item checked, serializes it as
 * JSON under "result" with RESULT_OK, and closes the screen.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.ApproveDict;
import com.veldadex.zgjc.adapter.DictAdapter;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;

/**
 * 常用意见选择：按审核结果（"audit"：通过/驳回）列出常用意见，点选一条返回
 */
public class DictListActivity extends AppCompatActivity {
    private Context mContext;
    private ArrayList<ApproveDict> dictList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_dict_list);
        initTopTitle();
        String audit = getIntent().getStringExtra("audit");
        // Only the exact text "驳回" picks the reject list. Any other value, including a missing
        // extra (null), falls back to the pass list, and equals on the literal cannot throw.
        String[] descriptions = getResources().getStringArray("驳回".equals(audit) ? R.array.approve_dict_reject : R.array.approve_dict_pass);
        for (String description : descriptions) {
            ApproveDict approveDict = new ApproveDict();
            approveDict.description = description;
            dictList.add(approveDict);
        }
        ListView lv_dict = (ListView) findViewById(R.id.lv_dict);
        lv_dict.setAdapter(new DictAdapter(dictList, mContext));
        lv_dict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dictList directly, which lines up because the adapter was built
                // from this same list.
                ApproveDict approveDict = dictList.get(position);
                // Set before serialization so the caller receives checked as true.
                approveDict.checked = true;
                Intent intent = new Intent();
                intent.putExtra("result", new Gson().toJson(approveDict));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.dict_list));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
