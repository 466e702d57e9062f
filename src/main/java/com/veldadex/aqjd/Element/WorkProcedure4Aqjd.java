/*
 * Represents one work procedure row for the tree list. It implements LayoutItemType and returns a
 * fixed layout. Its public fields are also wrapped by getters and setters. Each new instance
 * starts unselected, with ids of 0 and a null name.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.aqjd.activity.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class WorkProcedure4Aqjd implements LayoutItemType {
    public boolean isSelected = false;
    public int id;
    public String workProceduresName;
    /**
     * Separate from id and workProceduresId. All three default to 0, which cannot be told apart
     * from a real id of 0.
     */
    public int problemBaseId;
    public int workProceduresId;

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
        // The same layout for every procedure row, whatever the field values are.
        return R.layout.item_check_item_aqjd;
    }
}
