/*
 * Holds six String values, each behind a plain getter and setter with no checks or conversion; the
 * fields start as null and are package-private, so code in the same package can also read or write
 * them directly.
 */
package com.dorvarel.protocol;

public class DetailIntenal {

	String TJSJ;
	String SFZH;
	String TJNR;
	String TBFLAG;
	String JCFS;
	String DJLX;
	
	public String getTJSJ() {
		return TJSJ;
	}
	public void setTJSJ(String tJSJ) {
		TJSJ = tJSJ;
	}
	public String getSFZH() {
		return SFZH;
	}
	public void setSFZH(String sFZH) {
		SFZH = sFZH;
	}
	public String getTJNR() {
		return TJNR;
	}
	public void setTJNR(String tJNR) {
		TJNR = tJNR;
	}
	public String getTBFLAG() {
		return TBFLAG;
	}
	public void setTBFLAG(String tBFLAG) {
		TBFLAG = tBFLAG;
	}
	public String getJCFS() {
		return JCFS;
	}
	public void setJCFS(String jCFS) {
		JCFS = jCFS;
	}
	public String getDJLX() {
		return DJLX;
	}
	public void setDJLX(String dJLX) {
		DJLX = dJLX;
	}

}
