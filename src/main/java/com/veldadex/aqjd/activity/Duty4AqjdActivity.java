/*
 * Uses the Retify4AqjdActivity list and changes only the query method code and the title text.
 */
package com.veldadex.aqjd.activity;

/**
 * 履职扣款明细（与问题纠偏扣款同一列表，查询方法不同）
 */
public class Duty4AqjdActivity extends Retify4AqjdActivity {

    @Override
    protected String getMethodCode() {
        return "getSafetyAssessResponsibleDetailList";
    }

    @Override
    protected String getTitleText() {
        return "履职扣款";
    }
}
