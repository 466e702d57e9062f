/*
 * Holds one material-use record as plain fields, with a getter and setter per field and no logic
 * of its own: every setter just stores its argument and every getter returns it. Nothing is
 * checked or derived, so values such as the quantity or the replacement flag are whatever the
 * caller last set. String and boxed Integer fields start as null, while the double quantity and
 * the int flag start at 0.
 */
package com.king.photo.element;

public class CJMaterialUseNotes {

	/**
	 * Public as well as reachable through getID/setID, so code may write it directly; a new
	 * instance holds null until it is set.
	 */
	public Integer ID; // ID
	
	private String SUBMITDATE;//提交日期
	private String SUBMITUSER;//提交填写人姓名
	private String SUBMITUSERCARD;//提交填写人编号
	private String USEUNITID;//领用单位编号
	private String USEUNITNAME;//领用单位名称
	private String QECODES;//器材条码
	
	
	private String BARCODE;//器材二维码
	/**
	 * A primitive double, so an unset quantity reads as 0.0 rather than null and cannot be told
	 * apart from a real zero.
	 */
	private  double USENUMBER;//领用数量
	private String SMATLCODE;//器材编号	
	private String SMATLNAME;//器材名称	
	private String SMATLUNIT;//器材单位	
	private String SMATLTYPE;//器材型号	
	private String OUTWAREHOUSECODE;//领用订单号	
	private Integer OUTWAREHOUSEDETAILID;//领用订单明细ID	
	private String SSUCODE;//器材生产产地代码	
	private String SCANAME;//器材生产产地名称	
	private String PRODUCERNAME;//关联的厂商名称	
	private String PROCUCERCODE;//关联的厂商编号	
	private String OTHERPLACE;//代入产地	
	private String PLACEDESCRIPTION;//代入产地引用依据	
	/**
	 * As a primitive int this starts at 0, so a new record already reads as not replaced before
	 * anything is set.
	 */
	private int ISREPLACE;//是否已更换	:0代表未更换1代表是
	private String OPINION;//办理意见	
	private String OPINIONNAME;//办理意见名称	
	private String  OTHEROPINION;//其他办理意见
	/**
	 * Boxed, unlike the replace flag, so it stays null until set; unboxing it into an int before
	 * then throws NullPointerException.
	 */
	private  Integer ISUNDO;//是否销号	
	private String SDEPOTCODE;//仓库编号
	/**
	 * Boxed like ISUNDO, so null marks a place that was never set.
	 */
	private Integer USEPLACEID; //使用地点编号
	private String SDEPOTNAME;//仓库名称
	private String SIBCODE; //资金属性
  
	/**
	 * Accessors use the field names as written, upper case included, for example getSUBMITDATE for
	 * SUBMITDATE.
	 */
	public Integer getID() {
		return ID;
	}
	public void setID(Integer iD) {
		ID = iD;
	}
	/**
	 * The date is kept as a String, so its format is whatever the caller supplies; nothing here
	 * parses or checks it.
	 */
	public String getSUBMITDATE() {
		return SUBMITDATE;
	}
	public void setSUBMITDATE(String sUBMITDATE) {
		SUBMITDATE = sUBMITDATE;
	}
	public String getSUBMITUSER() {
		return SUBMITUSER;
	}
	public void setSUBMITUSER(String sUBMITUSER) {
		SUBMITUSER = sUBMITUSER;
	}
	public String getSUBMITUSERCARD() {
		return SUBMITUSERCARD;
	}
	public void setSUBMITUSERCARD(String sUBMITUSERCARD) {
		SUBMITUSERCARD = sUBMITUSERCARD;
	}
	public String getUSEUNITID() {
		return USEUNITID;
	}
	public void setUSEUNITID(String uSEUNITID) {
		USEUNITID = uSEUNITID;
	}
	public String getUSEUNITNAME() {
		return USEUNITNAME;
	}
	public void setUSEUNITNAME(String uSEUNITNAME) {
		USEUNITNAME = uSEUNITNAME;
	}
	public String getQECODES() {
		return QECODES;
	}
	public void setQECODES(String qECODES) {
		QECODES = qECODES;
	}
	public String getBARCODE() {
		return BARCODE;
	}
	public void setBARCODE(String bARCODE) {
		BARCODE = bARCODE;
	}
	public double getUSENUMBER() {
		return USENUMBER;
	}
	/**
	 * Any double is accepted, including negatives and NaN; no range is enforced here.
	 */
	public void setUSENUMBER(double uSENUMBER) {
		USENUMBER = uSENUMBER;
	}
	public String getSMATLCODE() {
		return SMATLCODE;
	}
	public void setSMATLCODE(String sMATLCODE) {
		SMATLCODE = sMATLCODE;
	}
	public String getSMATLNAME() {
		return SMATLNAME;
	}
	public void setSMATLNAME(String sMATLNAME) {
		SMATLNAME = sMATLNAME;
	}
	public String getSMATLUNIT() {
		return SMATLUNIT;
	}
	public void setSMATLUNIT(String sMATLUNIT) {
		SMATLUNIT = sMATLUNIT;
	}
	public String getSMATLTYPE() {
		return SMATLTYPE;
	}
	public void setSMATLTYPE(String sMATLTYPE) {
		SMATLTYPE = sMATLTYPE;
	}
	public String getOUTWAREHOUSECODE() {
		return OUTWAREHOUSECODE;
	}
	public void setOUTWAREHOUSECODE(String oUTWAREHOUSECODE) {
		OUTWAREHOUSECODE = oUTWAREHOUSECODE;
	}
	public Integer getOUTWAREHOUSEDETAILID() {
		return OUTWAREHOUSEDETAILID;
	}
	public void setOUTWAREHOUSEDETAILID(Integer oUTWAREHOUSEDETAILID) {
		OUTWAREHOUSEDETAILID = oUTWAREHOUSEDETAILID;
	}
	public String getSSUCODE() {
		return SSUCODE;
	}
	public void setSSUCODE(String sSUCODE) {
		SSUCODE = sSUCODE;
	}
	public String getSCANAME() {
		return SCANAME;
	}
	public void setSCANAME(String sCANAME) {
		SCANAME = sCANAME;
	}
	public String getPRODUCERNAME() {
		return PRODUCERNAME;
	}
	public void setPRODUCERNAME(String pRODUCERNAME) {
		PRODUCERNAME = pRODUCERNAME;
	}
	public String getPROCUCERCODE() {
		return PROCUCERCODE;
	}
	public void setPROCUCERCODE(String pROCUCERCODE) {
		PROCUCERCODE = pROCUCERCODE;
	}
	public String getOTHERPLACE() {
		return OTHERPLACE;
	}
	public void setOTHERPLACE(String oTHERPLACE) {
		OTHERPLACE = oTHERPLACE;
	}
	public String getPLACEDESCRIPTION() {
		return PLACEDESCRIPTION;
	}
	public void setPLACEDESCRIPTION(String pLACEDESCRIPTION) {
		PLACEDESCRIPTION = pLACEDESCRIPTION;
	}
	public int getISREPLACE() {
		return ISREPLACE;
	}
	/**
	 * No check limits the value to 0 or 1; any int is stored.
	 */
	public void setISREPLACE(int iSREPLACE) {
		ISREPLACE = iSREPLACE;
	}
	public String getOPINION() {
		return OPINION;
	}
	public void setOPINION(String oPINION) {
		OPINION = oPINION;
	}
	public String getOPINIONNAME() {
		return OPINIONNAME;
	}
	public void setOPINIONNAME(String oPINIONNAME) {
		OPINIONNAME = oPINIONNAME;
	}
	public String getOTHEROPINION() {
		return OTHEROPINION;
	}
	public void setOTHEROPINION(String oTHEROPINION) {
		OTHEROPINION = oTHEROPINION;
	}
	public Integer getISUNDO() {
		return ISUNDO;
	}
	public void setISUNDO(Integer iSUNDO) {
		ISUNDO = iSUNDO;
	}
	public String getSDEPOTCODE() {
		return SDEPOTCODE;
	}
	public void setSDEPOTCODE(String sDEPOTCODE) {
		SDEPOTCODE = sDEPOTCODE;
	}
	public Integer getUSEPLACEID() {
		return USEPLACEID;
	}
	public void setUSEPLACEID(Integer uSEPLACEID) {
		USEPLACEID = uSEPLACEID;
	}
	public String getSDEPOTNAME() {
		return SDEPOTNAME;
	}
	public void setSDEPOTNAME(String sDEPOTNAME) {
		SDEPOTNAME = sDEPOTNAME;
	}
	public String getSIBCODE() {
		return SIBCODE;
	}
	public void setSIBCODE(String sIBCODE) {
		SIBCODE = sIBCODE;
	}
  
	
	
	
}
