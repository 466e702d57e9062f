/*
 * Lets the user pick one or more risk consequences from the risk_consequence dictionary;
 * SearchListQueryActivity loads the list via getDictionaryList and filters it by name. Each row
 * tap adds the item to selectedList and its name to the comma-separated text field, skipping items
 * already chosen. The clear button empties both. Confirm returns the list as a JSON array under
 * result, but only when something was chosen.
 */
package com.veldadex.zgjc.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.RiskConsequence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 风险后果选择：字典 risk_consequence，可多选，确定后返回所选后果（JSON数组）
 */
public class RiskConsequenceQueryActivity extends SearchListQueryActivity<RiskConsequence> {
    /**
     * Kept in step with the text field: both are added to together and cleared together.
     */
    private List<RiskConsequence> selectedList = new ArrayList<>();
    private EditText et_risk_consequence_infor_select;

    public RiskConsequenceQueryActivity() {
        super(R.layout.activity_other_classify, R.id.risk_consequence_infor_list_query,
                R.layout.item_risk_consequence_list, RiskConsequence.class);
    }

    @Override
    protected void initView() {
        et_risk_consequence_infor_select = (EditText) findViewById(R.id.et_risk_consequence_infor_select);
        ((Button) findViewById(R.id.bt_risk_consequence_infor_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedList.clear();
                et_risk_consequence_infor_select.setText("");
            }
        });
        ((Button) findViewById(R.id.bt_risk_consequence_infor_select)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing chosen, the screen closes without setResult, so the caller receives
                // RESULT_CANCELED and no data.
                if (selectedList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("result", new Gson().toJson(selectedList));
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.risk_consequence);
    }

    @Override
    protected String getMethodCode() {
        return "getDictionaryList";
    }

    @Override
    protected void putQueryParams(HashMap<String, Object> stringMap) {
        stringMap.put("code", "risk_consequence");
    }

    @Override
    protected String getName(RiskConsequence riskConsequence) {
        return riskConsequence.getName();
    }

    @Override
    protected void bindView(View convertView, final RiskConsequence riskConsequence) {
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(riskConsequence.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contains relies on RiskConsequence.equals to skip an item tapped again.
                if (!selectedList.contains(riskConsequence)) {
                    selectedList.add(riskConsequence);
                    // The first name goes in bare and later ones get a leading comma: tapping A
                    // and then B shows A,B.
                    if (TextUtils.isEmpty(et_risk_consequence_infor_select.getText())) {
                        et_risk_consequence_infor_select.setText(riskConsequence.getName());
                    } else {
                        et_risk_consequence_infor_select.append("," + riskConsequence.getName());
                    }
                }
            }
        });
    }
}
