/*
 * One work-procedure entry, used as a row in a recyclertreeview_lib tree list. It holds public
 * fields with matching accessors plus a selection flag, and getLayoutId tells the library to
 * inflate item_check_item for it.
 */
package com.veldadex.zgjc.Element;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class WorkProcedure implements LayoutItemType {

    /**
     * id : 1
     * problemBaseId : 10
     * workProceduresName : 随车起重机作业规范
     * workProceduresId : 2
     */
    public boolean isSelected = false;
    public int id;
    public int problemBaseId;
    public String workProceduresName;
    public int workProceduresId;

    /**
     * Reads the same public isSelected field that callers may also touch directly; it starts false
     * for each new instance.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProblemBaseId() {
        return problemBaseId;
    }

    public void setProblemBaseId(int problemBaseId) {
        this.problemBaseId = problemBaseId;
    }

    public String getWorkProceduresName() {
        return workProceduresName;
    }

    public void setWorkProceduresName(String workProceduresName) {
        this.workProceduresName = workProceduresName;
    }

    public int getWorkProceduresId() {
        return workProceduresId;
    }

    public void setWorkProceduresId(int workProceduresId) {
        this.workProceduresId = workProceduresId;
    }

    @Override
    public int getLayoutId() {
        // Every instance returns the same layout, so all rows of this type are drawn alike.
        return R.layout.item_check_item;
    }
}
