/*
 * Holds one detail record for a scanned item as plain text fields, with one getter and one setter
 * per field and no logic between them. No field is initialised, so each getter returns null until
 * its setter has run. Setters store the value as given, without checking or trimming it.
 */
package com.king.photo.util;

/**
 * The fields have package access, so classes in com.king.photo.util can read and write them
 * directly, bypassing the accessors.
 */
public class DetailBarCodeMessage {

    String  QRCodes; //二维码中前面的一串数字ID
    String  barCode; //物品条码号
    String  id;
    String  isReplace;
    /**
     * Kept as text, so the outsourced check must compare against the string "1", not an int.
     */
    String  otherPlace;  //是否外包， 1表示外包
    String 	outWarehouseCode;
    String  outWarehouseDetailId;
    String  placeDescription; //外包说明
    String  scaName;
    String  smatlCode;
    String  smatlName;
    String  smatlType;
    String  smatlUnit; //单位
    String  ssuCode;
    /**
     * Raw text, with no date parsing or format check.
     */
    String  submitDate;
    String  submitUser;
    String  submitUserCard;
    /**
     * Stored as text, so callers must parse it before doing arithmetic. Integer.parseInt throws
     * NumberFormatException on null or on non-digit text.
     */
    String  useNumber; //本次使用数量
    /**
     * Nothing ties this ID to useUnitName. Each setter changes only its own field, so update both
     * when the department changes.
     */
    String  useUnitId;	// 本次使用科室ID
    String  useUnitName; //本次使用科室



    /**
     * The accessor keeps the field's capitalised name, giving getQRCodes rather than getQrCodes.
     */
    public String getQRCodes() {
        return QRCodes;
    }

    public void setQRCodes(String QRCodes) {
        this.QRCodes = QRCodes;
    }

    public String getBarCode() {
        return barCode;
    }
    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getIsReplace() {
        return isReplace;
    }
    public void setIsReplace(String isReplace) {
        this.isReplace = isReplace;
    }
    public String getOtherPlace() {
        return otherPlace;
    }
    public void setOtherPlace(String otherPlace) {
        this.otherPlace = otherPlace;
    }
    public String getOutWarehouseCode() {
        return outWarehouseCode;
    }
    public void setOutWarehouseCode(String outWarehouseCode) {
        this.outWarehouseCode = outWarehouseCode;
    }
    public String getOutWarehouseDetailId() {
        return outWarehouseDetailId;
    }
    public void setOutWarehouseDetailId(String outWarehouseDetailId) {
        this.outWarehouseDetailId = outWarehouseDetailId;
    }
    public String getPlaceDescription() {
        return placeDescription;
    }
    public void setPlaceDescription(String placeDescription) {
        this.placeDescription = placeDescription;
    }
    public String getScaName() {
        return scaName;
    }
    public void setScaName(String scaName) {
        this.scaName = scaName;
    }
    public String getSmatlCode() {
        return smatlCode;
    }
    public void setSmatlCode(String smatlCode) {
        this.smatlCode = smatlCode;
    }
    public String getSmatlName() {
        return smatlName;
    }
    public void setSmatlName(String smatlName) {
        this.smatlName = smatlName;
    }
    public String getSmatlType() {
        return smatlType;
    }
    public void setSmatlType(String smatlType) {
        this.smatlType = smatlType;
    }
    public String getSmatlUnit() {
        return smatlUnit;
    }
    public void setSmatlUnit(String smatlUnit) {
        this.smatlUnit = smatlUnit;
    }
    public String getSsuCode() {
        return ssuCode;
    }
    public void setSsuCode(String ssuCode) {
        this.ssuCode = ssuCode;
    }
    public String getSubmitDate() {
        return submitDate;
    }
    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }
    public String getSubmitUser() {
        return submitUser;
    }
    public void setSubmitUser(String submitUser) {
        this.submitUser = submitUser;
    }
    public String getSubmitUserCard() {
        return submitUserCard;
    }
    public void setSubmitUserCard(String submitUserCard) {
        this.submitUserCard = submitUserCard;
    }
    public String getUseNumber() {
        return useNumber;
    }
    /**
     * No check that the value is numeric: whatever text is passed here is what getUseNumber
     * returns.
     */
    public void setUseNumber(String useNumber) {
        this.useNumber = useNumber;
    }
    public String getUseUnitId() {
        return useUnitId;
    }
    public void setUseUnitId(String useUnitId) {
        this.useUnitId = useUnitId;
    }
    public String getUseUnitName() {
        return useUnitName;
    }
    /**
     * Like the other setters, it replaces only this field and returns void, so calls cannot be
     * chained.
     */
    public void setUseUnitName(String useUnitName) {
        this.useUnitName = useUnitName;
    }



}
