/*
 * Line record with a name, an id, a line-row code and a kilometre range, plus a selected row index
 * and its name. The kilometre bounds and the selected row can also be set.
 */
package com.veldadex.zgjc.Element;

public class Line {
    public String name;
    public String selectLineRowName;
    /**
     * Both bounds are boxed Doubles and may be null; unboxing one without a check throws
     * NullPointerException.
     */
    public Double startKilometer;
    public Double endKilometer;
    public String id;
    /**
     * A primitive int, so it is 0 until setSelectLineRow is called.
     */
    public int selectLineRow;
    public String lineRow;

    public String getName() {
        return name;
    }

    public String getSelectLineRowName() {
        return selectLineRowName;
    }

    public Double getStartKilometer() {
        return startKilometer;
    }

    public Double getEndKilometer() {
        return endKilometer;
    }

    public String getId() {
        return id;
    }

    public int getSelectLineRow() {
        return selectLineRow;
    }

    public String getLineRow() {
        return lineRow;
    }

    public void setSelectLineRow(int selectLineRow) {
        this.selectLineRow = selectLineRow;
    }

    public void setSelectLineRowName(String selectLineRowName) {
        this.selectLineRowName = selectLineRowName;
    }

    public void setStartKilometer(Double startKilometer) {
        this.startKilometer = startKilometer;
    }

    public void setEndKilometer(Double endKilometer) {
        this.endKilometer = endKilometer;
    }
}
