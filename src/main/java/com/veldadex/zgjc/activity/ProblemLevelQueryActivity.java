/*
 * Reuses the classification picker and changes only the dictionary code, to problem_level.
 */
package com.veldadex.zgjc.activity;

/**
 * 问题分项选择：字典 problem_level，点选一项返回
 */
public class ProblemLevelQueryActivity extends ProblemClassifyQueryActivity {

    @Override
    protected String getDictionaryCode() {
        return "problem_level";
    }
}
