/*
 * Plain holder for a risk consequence entry with public fields and getters. Only name and id have
 * setters, so code that fills riskConsequenceName or riskConsequenceId writes the public fields
 * directly.
 */
package com.veldadex.zgjc.Element;

public class RiskConsequence {
    public String name;
    public Integer id;
    public String riskConsequenceName;
    public String riskConsequenceId;

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public String getRiskConsequenceName() {
        return riskConsequenceName;
    }

    public String getRiskConsequenceId() {
        return riskConsequenceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
