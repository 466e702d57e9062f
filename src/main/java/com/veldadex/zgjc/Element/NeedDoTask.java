/*
 * Read-only holder for a pending task. It holds business id, process type, task and definition
 * names, department, person, and creation time, through public fields and getters.
 */
package com.veldadex.zgjc.Element;

public class NeedDoTask {
    /**
     * A primitive int, so it defaults to 0 when never assigned.
     */
    public int businessId;
    public String processType;
    public String taskName;
    public String departmentName;
    public String personName;
    public String createTime;
    public String definitionName;

    public int getBusinessId() {
        return businessId;
    }

    public String getProcessType() {
        return processType;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getPersonName() {
        return personName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDefinitionName() {
        return definitionName;
    }
}
