/*
 * Holds one record of many string fields, a list of nested BJBean entries and a boolean flag, all
 * behind plain accessors. Both the outer class and BJBean implement Serializable, so a whole
 * record, nested list included, can be written with Java serialization when the list and its
 * elements are serializable. No accessor checks or derives anything, and each string field is null
 * until set.
 */
package com.employee.element;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure; changing its
 * fields or public methods changes that value, and instances serialized earlier then fail to
 * deserialize.
 */
public class PartyStudyAchievementEntity implements Serializable {

	/**
	 * Every field up to BJ is a String, so any value, numeric or not, is kept as text exactly as
	 * supplied and is null when absent.
	 */
	private String ID;
	private String BT;
	private String ZDPJR;
	private String YGYQ;
	private String GS;
	private String TLKT;
	private String SCTIME;
	private String DEP;
	private String XM;
	private String JLDPJJG;
	private String JLDBPJR;
	private String S_STATUS;
	private String XXJSSJ;
	private String ZCR;
	private String XCBPJR;
	private String XCBPJJG;
	private String XCBPJSJ;
	private String ZXFYTBR;
	private String FJNAME;
	private String ZDPJSJ;
	private String FK;
	private String SFQXFY;
	private String JLDBPJSJ;
	private String SFZDDZZZ;
	private String FKFA;
	private String XXMD;
	private String FJPOS;
	private String FORMNAME;
	private String SCPERSOM;
	private String ZXFYTBSJ;
	private String DEPID;
	private String XXKSSJ;
	private String ZXFYTBBM;
	private String BMID;
	private String BM;
	private String ZDPJJG;
	private String FJTYPE;
	private String USERID;
	/**
	 * Declared as the List interface, which is not itself Serializable, so serialization succeeds
	 * only when the stored list object, such as an ArrayList, and every element in it are
	 * serializable; the field is null until setBJ runs.
	 */
	private List<BJBean> BJ;
	/**
	 * The accessors are isClicked and setClicked, so bean introspection names this property
	 * clicked while the field is isClicked; the flag starts false and, not being transient, is
	 * serialized with the record.
	 */
	private boolean isClicked;



	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean clicked) {
		isClicked = clicked;
	}

	public String getXCBPJJG() {
		return XCBPJJG;
	}
	public void setXCBPJJG(String XCBPJJG) {
		this.XCBPJJG = XCBPJJG;
	}
	public String getXCBPJR() {
		return XCBPJR;
	}
	public void setXCBPJR(String XCBPJR) {
		this.XCBPJR = XCBPJR;
	}
	public String getXCBPJSJ() {
		return XCBPJSJ;
	}
	public void setXCBPJSJ(String XCBPJSJ) {
		this.XCBPJSJ = XCBPJSJ;
	}
	public String getJLDPJJG() {
		return JLDPJJG;
	}
	public void setJLDPJJG(String JLDPJJG) {
		this.JLDPJJG = JLDPJJG;
	}
	public String getJLDBPJR() {
		return JLDBPJR;
	}
	public void setJLDBPJR(String JLDBPJR) {
		this.JLDBPJR = JLDBPJR;
	}
	public String getJLDBPJSJ() {
		return JLDBPJSJ;
	}
	public void setJLDBPJSJ(String JLDBPJSJ) {
		this.JLDBPJSJ = JLDBPJSJ;
	}
	public String getTLKT() {
		return TLKT;
	}
	public void setTLKT(String TLKT) {
		this.TLKT = TLKT;
	}
	public String getFKFA() {
		return FKFA;
	}
	public void setFKFA(String FKFA) {
		this.FKFA = FKFA;
	}
	public String getBT() {
		return BT;
	}
	public void setBT(String BT) {
		this.BT = BT;
	}
	public String getZXFYTBR() {
		return ZXFYTBR;
	}
	public void setZXFYTBR(String ZXFYTBR) {
		this.ZXFYTBR = ZXFYTBR;
	}
	public String getSCPERSOM() {
		return SCPERSOM;
	}
	public void setSCPERSOM(String SCPERSOM) {
		this.SCPERSOM = SCPERSOM;
	}
	public String getDEPID() {
		return DEPID;
	}
	public void setDEPID(String DEPID) {
		this.DEPID = DEPID;
	}
	public String getXXMD() {
		return XXMD;
	}
	public void setXXMD(String XXMD) {
		this.XXMD = XXMD;
	}
	public String getZCR() {
		return ZCR;
	}
	public void setZCR(String ZCR) {
		this.ZCR = ZCR;
	}
	public String getZXFYTBBM() {
		return ZXFYTBBM;
	}
	public void setZXFYTBBM(String ZXFYTBBM) {
		this.ZXFYTBBM = ZXFYTBBM;
	}
	public String getSCTIME() {
		return SCTIME;
	}
	public void setSCTIME(String SCTIME) {
		this.SCTIME = SCTIME;
	}
	public String getDEP() {
		return DEP;
	}
	public void setDEP(String DEP) {
		this.DEP = DEP;
	}
	public String getXM() {
		return XM;
	}
	public void setXM(String XM) {
		this.XM = XM;
	}
	public String getSFQXFY() {
		return SFQXFY;
	}
	public void setSFQXFY(String SFQXFY) {
		this.SFQXFY = SFQXFY;
	}
	public String getXXKSSJ() {
		return XXKSSJ;
	}
	public void setXXKSSJ(String XXKSSJ) {
		this.XXKSSJ = XXKSSJ;
	}
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public String getFK() {
		return FK;
	}
	public void setFK(String FK) {
		this.FK = FK;
	}
	public String getSFZDDZZZ() {
		return SFZDDZZZ;
	}
	public void setSFZDDZZZ(String SFZDDZZZ) {
		this.SFZDDZZZ = SFZDDZZZ;
	}
	public String getBM() {
		return BM;
	}
	public void setBM(String BM) {
		this.BM = BM;
	}
	public String getFJNAME() {
		return FJNAME;
	}
	public void setFJNAME(String FJNAME) {
		this.FJNAME = FJNAME;
	}
	public String getXXJSSJ() {
		return XXJSSJ;
	}
	public void setXXJSSJ(String XXJSSJ) {
		this.XXJSSJ = XXJSSJ;
	}
	public String getZDPJR() {
		return ZDPJR;
	}
	public void setZDPJR(String ZDPJR) {
		this.ZDPJR = ZDPJR;
	}
	public String getYGYQ() {
		return YGYQ;
	}
	public void setYGYQ(String YGYQ) {
		this.YGYQ = YGYQ;
	}
	public String getGS() {
		return GS;
	}
	public void setGS(String GS) {
		this.GS = GS;
	}
	public String getZDPJJG() {
		return ZDPJJG;
	}
	public void setZDPJJG(String ZDPJJG) {
		this.ZDPJJG = ZDPJJG;
	}
	public String getFJTYPE() {
		return FJTYPE;
	}
	public void setFJTYPE(String FJTYPE) {
		this.FJTYPE = FJTYPE;
	}
	public String getBMID() {
		return BMID;
	}
	public void setBMID(String BMID) {
		this.BMID = BMID;
	}
	public String getFJPOS() {
		return FJPOS;
	}
	public void setFJPOS(String FJPOS) {
		this.FJPOS = FJPOS;
	}
	public String getFORMNAME() {
		return FORMNAME;
	}
	public void setFORMNAME(String FORMNAME) {
		this.FORMNAME = FORMNAME;
	}
	public String getZDPJSJ() {
		return ZDPJSJ;
	}
	public void setZDPJSJ(String ZDPJSJ) {
		this.ZDPJSJ = ZDPJSJ;
	}
	public String getS_STATUS() {
		return S_STATUS;
	}
	public void setS_STATUS(String S_STATUS) {
		this.S_STATUS = S_STATUS;
	}
	public String getZXFYTBSJ() {
		return ZXFYTBSJ;
	}
	public void setZXFYTBSJ(String ZXFYTBSJ) {
		this.ZXFYTBSJ = ZXFYTBSJ;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setUSERID(String USERID) {
		this.USERID = USERID;
	}
	/**
	 * getBJ returns the stored list itself, so adding or removing entries through the returned
	 * list changes this record's entries.
	 */
	public List<BJBean> getBJ() {
		return BJ;
	}
	public void setBJ(List<BJBean> BJ) {
		this.BJ = BJ;
	}

	/**
	 * Being a static nested class, a BJBean holds no reference to an enclosing record and can be
	 * created, serialized and passed around on its own; like the outer class, it declares no
	 * serialVersionUID.
	 */
	public static class BJBean implements Serializable{

		/**
		 * All six fields are strings stored as given through plain accessors, and each is null
		 * until set.
		 */
		private String BJSCR;
		private String BJSCSJ;
		private String BJFJNAME;
		private String BJFJPOS;
		private String BJSCBM;
		/**
		 * This FKFA is separate from the outer class's FKFA; setting one never changes the other,
		 * and each bean in BJ carries its own value.
		 */
		private String FKFA;

		public String getBJFJPOS() {
			return BJFJPOS;
		}

		public void setBJFJPOS(String BJFJPOS) {
			this.BJFJPOS = BJFJPOS;
		}

		public String getFKFA() {
			return FKFA;
		}

		public void setFKFA(String FKFA) {
			this.FKFA = FKFA;
		}

		public String getBJSCR() {
			return BJSCR;
		}

		public void setBJSCR(String BJSCR) {
			this.BJSCR = BJSCR;
		}

		public String getBJSCSJ() {
			return BJSCSJ;
		}

		public void setBJSCSJ(String BJSCSJ) {
			this.BJSCSJ = BJSCSJ;
		}

		public String getBJSCBM() {
			return BJSCBM;
		}

		public void setBJSCBM(String BJSCBM) {
			this.BJSCBM = BJSCBM;
		}

		public String getBJFJNAME() {
			return BJFJNAME;
		}

		public void setBJFJNAME(String BJFJNAME) {
			this.BJFJNAME = BJFJNAME;
		}
	}
}
