/*
 * Plain data holder for one configuration record. Every field is public and has a setter, but only
 * three fields have getters, so the id fields are read straight from the fields.
 */
package com.veldadex.zgjc.bean;

public class ConfigMessage {
    public String id;
    public String index;
    public String problemRecordAwardConfigId;
    public String problemRecordAwardConfigName;
    public String description;

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setProblemRecordAwardConfigId(String problemRecordAwardConfigId) {
        this.problemRecordAwardConfigId = problemRecordAwardConfigId;
    }

    public void setProblemRecordAwardConfigName(String problemRecordAwardConfigName) {
        this.problemRecordAwardConfigName = problemRecordAwardConfigName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The index is kept as text, so comparing two indexes as strings puts "10" before "9".
     */
    public String getIndex() {
        return index;
    }

    public String getProblemRecordAwardConfigName() {
        return problemRecordAwardConfigName;
    }

    public String getDescription() {
        return description;
    }
}
