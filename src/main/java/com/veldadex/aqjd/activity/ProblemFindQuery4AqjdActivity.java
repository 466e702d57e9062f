/*
 * The shared problem search page, given this module's extra key for the problem list and its own
 * details screen.
 */
package com.veldadex.aqjd.activity;

import com.veldadex.zgjc.activity.ProblemFindQueryActivity;

public class ProblemFindQuery4AqjdActivity extends ProblemFindQueryActivity {

    @Override
    protected String getListExtraKey() {
        return "checkProblem4AqjdList";
    }

    @Override
    protected Class<?> getDetailsClass() {
        return ProblemFindQueryDetails4AqjdActivity.class;
    }
}
