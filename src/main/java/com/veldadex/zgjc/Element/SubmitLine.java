/*
 * Write-only holder for a line to submit, filled field by field through its setters. The start and
 * end kilometer posts are boxed Doubles, so they stay null until set, while rowType is a primitive
 * and defaults to 0.
 */
package com.veldadex.zgjc.Element;

public class SubmitLine {
    public String lineId;
    public String lineName;
    public int rowType;
    public Double startKilometerPost;
    public Double endKilometerPost;

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setRowType(int rowType) {
        this.rowType = rowType;
    }

    public void setStartKilometerPost(Double startKilometerPost) {
        this.startKilometerPost = startKilometerPost;
    }

    public void setEndKilometerPost(Double endKilometerPost) {
        this.endKilometerPost = endKilometerPost;
    }
}
