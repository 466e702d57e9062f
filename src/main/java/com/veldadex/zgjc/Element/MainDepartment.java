/*
 * Holder for one department name, with its getter.
 */
package com.veldadex.zgjc.Element;

public class MainDepartment {
    public String departmentName;

    public String getDepartmentName() {
        return departmentName;
    }
}
