/*
 * Holder for a person's full name, name, ID card number, department id and job. departmentId has
 * only a setter and job only a getter.
 */
package com.veldadex.zgjc.Element;

public class PersonInfor {
    public String allName;
    public String personName;
    public String idCard;
    public String departmentId;
    public String job;

    public String getAllName() {
        return allName;
    }

    public String getPersonName() {
        return personName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public String getJob() {
        return job;
    }
}
