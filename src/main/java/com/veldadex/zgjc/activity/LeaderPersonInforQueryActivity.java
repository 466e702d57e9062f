/*
 * Narrows the inherited person query to a single pick with its own title. It queries
 * businessClassify "ld" and type "2" in the department passed through the caller's "departmentId"
 * extra. A missing extra puts a null departmentId into the query.
 */
package com.veldadex.zgjc.activity;

import java.util.HashMap;

/**
 * 领导选择（安全科转领导审核）：列出责任部门的领导，点选一人返回
 */
public class LeaderPersonInforQueryActivity extends PersonInforQueryActivity {

    @Override
    protected boolean isMultiple() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.leader_person_infor_query);
    }

    @Override
    protected void putQueryParams(HashMap<String, Object> stringMap) {
        stringMap.put("businessClassify", "ld");
        stringMap.put("type", "2");
        stringMap.put("departmentId", getIntent().getStringExtra("departmentId"));
    }
}
