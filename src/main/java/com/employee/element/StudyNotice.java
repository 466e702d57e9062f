/*
 * Holds one study notice as a plain mutable object that adds String fields and a boolean flag to
 * NoticeMessage, each exposed through a getter and setter that store and return values unchanged.
 * No method validates, formats or derives values, so times and ids stay as text in whatever form
 * callers set.
 */
package com.employee.element;

/**
 * Because it extends NoticeMessage, an instance can be handed to any code that expects that type,
 * carrying these extra fields along.
 */
public class StudyNotice extends NoticeMessage {

	private String BT; //标题
	private String DEP; //发布单位
	private String FBSJ; //发布时间
	private String FKFS; // 反馈方式
	private String GS; //学习报告
	private String ID;
	private String SHR;
	private String SHSJ; //审核时间
	private String TBR;
	private String TLKT; //提纲考提
	private String XXDD; //学习地点
	private String XXFS; //学习方式
	private String XXJSSJ; //学习结束时间
	private String XXKSSJ; //学习开始时间
	private String XXMD;
	private String YGYQ; //员工要求
	private String DEPID;
	private String FORMNAME;
	private String S_STATUS;
	private String BZ;
	private String ZCR; //主持人
	private String TBSJ;
	/**
	 * The explicit false matches Java's default for a boolean field; the flag changes only through
	 * setClicked and is exposed as isClicked(), so tools that follow JavaBeans naming see a
	 * property named clicked.
	 */
	private boolean isClicked = false;

    public String getBZ() {
        return BZ;
    }

    public void setBZ(String BZ) {
        this.BZ = BZ;
    }

    public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean clicked) {
		isClicked = clicked;
	}

	public String getZCR() {
		return ZCR;
	}

	/**
	 * Each setter in this class names its parameter with a lower-case first letter, so the bare
	 * upper-case name on the left is the field; giving the parameter the field's exact name would
	 * make the assignment change nothing.
	 */
	public void setZCR(String zCR) {
		ZCR = zCR;
	}

	public String getTLKT() {
		return TLKT;
	}
	public void setTLKT(String tLKT) {
		TLKT = tLKT;
	}

	public String getSHR() {
		return SHR;
	}

	public void setSHR(String sHR) {
		SHR = sHR;
	}

	public String getBT() {
		return BT;
	}
	public void setBT(String bT) {
		BT = bT;
	}
	public String getDEPID() {
		return DEPID;
	}
	public void setDEPID(String dEPID) {
		DEPID = dEPID;
	}
	public String getXXMD() {
		return XXMD;
	}
	public void setXXMD(String xXMD) {
		XXMD = xXMD;
	}

	public String getTBR() {
		return TBR;
	}

	public void setTBR(String tBR) {
		TBR = tBR;
	}

	public String getXXFS() {
		return XXFS;
	}

	public String getXXDD() {
		return XXDD;
	}

	public void setXXDD(String xXDD) {
		XXDD = xXDD;
	}

	public void setXXFS(String xXFS) {
		XXFS = xXFS;
	}

	public String getDEP() {
		return DEP;
	}

	public void setDEP(String dEP) {
		DEP = dEP;
	}

	public String getYGYQ() {
		return YGYQ;
	}

	public void setYGYQ(String yGYQ) {
		YGYQ = yGYQ;
	}

	public String getGS() {
		return GS;
	}

	public void setGS(String gS) {
		GS = gS;
	}

	public String getFKFS() {
		return FKFS;
	}

	public void setFKFS(String fKFS) {
		FKFS = fKFS;
	}

	public String getTBSJ() {
		return TBSJ;
	}

	public void setTBSJ(String tBSJ) {
		TBSJ = tBSJ;
	}

	public String getXXKSSJ() {
		return XXKSSJ;
	}

	public void setXXKSSJ(String xXKSSJ) {
		XXKSSJ = xXKSSJ;
	}

	public String getFBSJ() {
		return FBSJ;
	}

	public void setFBSJ(String fBSJ) {
		FBSJ = fBSJ;
	}

	public String getSHSJ() {
		return SHSJ;
	}

	public void setSHSJ(String sHSJ) {
		SHSJ = sHSJ;
	}

	public String getXXJSSJ() {
		return XXJSSJ;
	}

	public void setXXJSSJ(String xXJSSJ) {
		XXJSSJ = xXJSSJ;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getFORMNAME() {
		return FORMNAME;
	}
	public void setFORMNAME(String fORMNAME) {
		FORMNAME = fORMNAME;
	}
	public String getS_STATUS() {
		return S_STATUS;
	}
	public void setS_STATUS(String s_STATUS) {
		S_STATUS = s_STATUS;
	}
	
}
