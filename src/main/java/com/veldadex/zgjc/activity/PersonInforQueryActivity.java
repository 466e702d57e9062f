/*
 * Lets the user pick joint inspectors from the staff of their own unit. SearchListQueryActivity
 * loads the list with getProcessPersonList for the department stored under type3 in the login map
 * and filters it by name. This class draws each row and tracks the choices. In multiple mode a row
 * tap toggles that person in selectedPersonList (matched by idCard), and the confirm button
 * returns the list as a JSON array under result. In single mode a tap returns that one person as
 * JSON at once.
 */
package com.veldadex.zgjc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.utils.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联合检查人选择：列出本单位人员，按姓名筛选，可多选，确定后返回所选人员（JSON数组）
 */
public class PersonInforQueryActivity extends SearchListQueryActivity<PersonInfor> {
    /**
     * Persons chosen so far; membership is decided by idCard rather than object identity, so rows
     * rebuilt after filtering still show their tick.
     */
    private ArrayList<PersonInfor> selectedPersonList = new ArrayList<>();

    public PersonInforQueryActivity() {
        super(R.layout.activity_person_infor_query, R.id.person_infor_list_query, R.layout.item_person_list, PersonInfor.class);
    }

    @Override
    protected void initView() {
        Button bt_person_infor_select = (Button) findViewById(R.id.bt_person_infor_select);
        // The confirm button exists only in multiple mode, since in single mode a row tap returns
        // directly.
        bt_person_infor_select.setVisibility(isMultiple() ? View.VISIBLE : View.GONE);
        bt_person_infor_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Gson turns the list into a JSON array; with nothing ticked the caller still gets
                // RESULT_OK and an empty array [].
                intent.putExtra("result", new Gson().toJson(selectedPersonList));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 多选（联合检查人）时点选行打勾，按确定返回；单选时点选即返回
     */
    protected boolean isMultiple() {
        // Fixed to true here, so the checkbox and confirm button are always shown on this screen.
        return true;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.person_infor_query);
    }

    @Override
    protected String getMethodCode() {
        return "getProcessPersonList";
    }

    /**
     * 人员查询条件：本单位人员
     */
    @Override
    protected void putQueryParams(HashMap<String, Object> stringMap) {
        // Uses the login entry type3 as the unit's department id; if that entry is missing, null
        // goes into the query.
        stringMap.put("departmentId", SystemConstant.person_map.get("type3"));
    }

    @Override
    protected String getName(PersonInfor personInfor) {
        return personInfor.getPersonName();
    }

    /**
     * A linear scan comparing idCard; a selected person with a null idCard never matches, and
     * neither does a candidate whose idCard is null.
     */
    private boolean isSelected(PersonInfor personInfor) {
        for (PersonInfor selected : selectedPersonList) {
            if (selected.getIdCard() != null && selected.getIdCard().equals(personInfor.getIdCard())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void bindView(View convertView, final PersonInfor personInfor) {
        ((TextView) convertView.findViewById(R.id.tv_name)).setText("姓名：" + personInfor.getPersonName());
        ((TextView) convertView.findViewById(R.id.tv_unit)).setText("单位：" + personInfor.getAllName());
        ((TextView) convertView.findViewById(R.id.tv_job)).setText("职务：" + (personInfor.getJob() == null ? "" : personInfor.getJob()));
        final CheckBox cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
        cb_check.setVisibility(isMultiple() ? View.VISIBLE : View.GONE);
        // Set on every bind because ListView reuses row views, so the tick must reflect this
        // person and not the row's previous occupant.
        cb_check.setChecked(isSelected(personInfor));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMultiple()) {
                    Intent intent = new Intent();
                    intent.putExtra("result", new Gson().toJson(personInfor));
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                if (isSelected(personInfor)) {
                    // Walks backwards so removing an index does not skip the next element; every
                    // entry with the same idCard is removed.
                    for (int i = selectedPersonList.size() - 1; i >= 0; i--) {
                        if (selectedPersonList.get(i).getIdCard().equals(personInfor.getIdCard())) {
                            selectedPersonList.remove(i);
                        }
                    }
                } else {
                    selectedPersonList.add(personInfor);
                }
                // The tick is read back from the list after toggling rather than flipped, which
                // keeps the view and the list in agreement.
                cb_check.setChecked(isSelected(personInfor));
            }
        });
    }
}
