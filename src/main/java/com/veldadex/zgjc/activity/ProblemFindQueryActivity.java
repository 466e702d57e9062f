/*
 * Lists the problems already added to the current inspection and lets the user edit any one of
 * them. The list arrives as a JSON string extra under the key from getListExtraKey and is kept as
 * a JSONArray. Each row is parsed into a CheckProblem only to be displayed. Tapping a row opens
 * the details screen with the row's index, the whole array and checkItemIds, and its RESULT_OK
 * reply replaces the array. Both the title back button and the back key return the current array
 * to the caller with RESULT_OK.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.view.TopTitleView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 本次检查已添加的问题：列出问题，点选进入修改，返回时把（修改后的）问题列表交回检查录入
 */
public class ProblemFindQueryActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Starts empty, so the list shows no rows if the extra is missing or not valid JSON.
     */
    private JSONArray jsonArrayCheckProblemList = new JSONArray();
    /**
     * Not used here except to be passed on to the details screen.
     */
    private String checkItemIds;
    private ProblemAdapter problemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_problem_find_query);
        checkItemIds = getIntent().getStringExtra("checkItemIds");
        // A missing or malformed list extra leaves the empty array in place and is only logged.
        try {
            jsonArrayCheckProblemList = new JSONArray(getIntent().getStringExtra(getListExtraKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.problem_find_query));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            public void onClick(View v) {
                returnProblemList();
            }
        });
        ListView problem_infor_list_query = (ListView) findViewById(R.id.problem_infor_list_query);
        problemAdapter = new ProblemAdapter();
        problem_infor_list_query.setAdapter(problemAdapter);
    }

    /**
     * 问题列表的 extra 名（aqjd 为 checkProblem4AqjdList）
     */
    protected String getListExtraKey() {
        return "checkProblemList";
    }

    /**
     * 修改单个问题的界面
     */
    protected Class<?> getDetailsClass() {
        return ProblemFindQueryDetailsActivity.class;
    }

    /**
     * Hands back the possibly edited array as a JSON string under result; the caller gets
     * RESULT_OK even when nothing changed.
     */
    private void returnProblemList() {
        Intent intent = new Intent();
        intent.putExtra("result", jsonArrayCheckProblemList.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that the list is returned; the default back handling would
        // finish with RESULT_CANCELED and lose the edits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnProblemList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The details screen replies with the whole updated array, not a single problem, so the
        // array is replaced and the list redrawn. If the JSON is bad, the old array is kept.
        if (resultCode == RESULT_OK && data != null) {
            try {
                jsonArrayCheckProblemList = new JSONArray(data.getStringExtra("result"));
                problemAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class ProblemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jsonArrayCheckProblemList.length();
        }

        @Override
        public Object getItem(int position) {
            return jsonArrayCheckProblemList.opt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_problem_find_query_list, parent, false);
            }
            // Parsed afresh on every bind; the JSONArray stays the only copy of the data, and
            // nothing is cached as CheckProblem objects.
            CheckProblem checkProblem = new Gson().fromJson(jsonArrayCheckProblemList.optString(position), CheckProblem.class);
            ((TextView) convertView.findViewById(R.id.tv_problem_type)).setText("问题类型：" + checkProblem.getCheckItemName());
            ((TextView) convertView.findViewById(R.id.tv_problem_classify)).setText("问题归类：" + checkProblem.getProblemClassifyName());
            ((TextView) convertView.findViewById(R.id.tv_problem_level)).setText("问题分项：" + checkProblem.getLevel());
            ((TextView) convertView.findViewById(R.id.tv_problem_dis)).setText("问题描述：" + checkProblem.getDescription());
            ((TextView) convertView.findViewById(R.id.tv_problem_time)).setText("整改期限：" + (checkProblem.getRectifyDate() != null ? checkProblem.getRectifyDate() : ""));
            convertView.findViewById(R.id.tv_product_status).setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, getDetailsClass());
                    // The details screen receives the full array plus the index, so it can edit
                    // that entry and send the entire array back.
                    intent.putExtra("index", position);
                    intent.putExtra(getListExtraKey(), jsonArrayCheckProblemList.toString());
                    intent.putExtra("checkItemIds", checkItemIds);
                    startActivityForResult(intent, 1);
                }
            });
            return convertView;
        }
    }
}
