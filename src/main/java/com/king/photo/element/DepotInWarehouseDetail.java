/*
 * Holds one inbound-stock detail line as plain fields, each with a getter and setter that store
 * and return the value unchanged. Quantities, prices and totals are boxed Doubles, so each is null
 * until set, and no setter derives one from another. The only primitive field is the print tag,
 * which starts at 0.
 */
package com.king.photo.element;

//商业入库明细
public class DepotInWarehouseDetail {
	
	/**
	 * Public and also reachable through getId/setId, so it may be written directly.
	 */
	public Integer id;//ID
	private String sibCode;//资金属性
	private String smatlCode;//材料编码
	private String smatlName;//材料名称
	private Integer superId;//入库单ID
	private String barCode;//物资二维码
	private String smatlUnit;//材料单位
	private String smatlRaw;//产地代码
	private String scaName;//产地名称
	private String smatlType;//材料型号
	private String sunitCode;//制造商代码
	private String sdepotCode;//仓库代码
	private String producerName;//生产厂家名称
	private String producerCode;//生产厂家代码
	/**
	 * Unboxing any of these Doubles while it is still null, for example in arithmetic, throws
	 * NullPointerException.
	 */
	private Double nibNum;//请购数量
	private Double nowNum;//当前可入库量
	private Double npurPrice;//采购单价
	/**
	 * Stored as given; setNpurPrice and setNibNum do not update it, so it equals price times
	 * quantity only if the caller keeps it so.
	 */
	private Double npurSum;//采购总计
	private Double nibprice;//	请购单价
	private Double cgdj;//委员会入库单价
	private Double cgje;//	委员会入库金额
	private String sdepotName;//仓库名称
	/**
	 * Boxed, so a line whose flag was never set reads as null, a third state besides 0 and 1.
	 */
	private Integer scrapFlag;//报废标记 0正常 1 报废
	public String getSsuCode() {
		return ssuCode;
	}
	public void setSsuCode(String ssuCode) {
		this.ssuCode = ssuCode;
	}
	/**
	 * Declared after its accessors, which Java allows because fields are visible throughout the
	 * class body.
	 */
	private String ssuCode;
	/**
	 * A primitive int, so a new line reads 0 (not printed) until set; setPrintTag accepts any int,
	 * not only 0 or 1.
	 */
	private int printTag;//打印标记：0,未打印；1，已打印
	public String getScaName() {
		return scaName;
	}
	public void setScaName(String scaName) {
		this.scaName = scaName;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getSibCode() {
		return sibCode;
	}
	public void setSibCode(String sibCode) {
		this.sibCode = sibCode;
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
	public Integer getSuperId() {
		return superId;
	}
	public void setSuperId(Integer superId) {
		this.superId = superId;
	}
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	public String getSmatlUnit() {
		return smatlUnit;
	}
	public void setSmatlUnit(String smatlUnit) {
		this.smatlUnit = smatlUnit;
	}
	public String getSmatlRaw() {
		return smatlRaw;
	}
	public void setSmatlRaw(String smatlRaw) {
		this.smatlRaw = smatlRaw;
	}
	
	public String getSmatlType() {
		return smatlType;
	}
	public void setSmatlType(String smatlType) {
		this.smatlType = smatlType;
	}
	public String getSunitCode() {
		return sunitCode;
	}
	public void setSunitCode(String sunitCode) {
		this.sunitCode = sunitCode;
	}
	public String getSdepotCode() {
		return sdepotCode;
	}
	public void setSdepotCode(String sdepotCode) {
		this.sdepotCode = sdepotCode;
	}
	public String getProducerName() {
		return producerName;
	}
	public void setProducerName(String producerName) {
		this.producerName = producerName;
	}
	public String getProducerCode() {
		return producerCode;
	}
	public void setProducerCode(String producerCode) {
		this.producerCode = producerCode;
	}
	/**
	 * Returns the boxed value, which may be null; assigning it to a double unboxes it and throws
	 * in that case.
	 */
	public Double getNibNum() {
		return nibNum;
	}
	public void setNibNum(Double nibNum) {
		this.nibNum = nibNum;
	}
	public Double getNowNum() {
		return nowNum;
	}
	public void setNowNum(Double nowNum) {
		this.nowNum = nowNum;
	}
	public Double getNpurPrice() {
		return npurPrice;
	}
	public void setNpurPrice(Double npurPrice) {
		this.npurPrice = npurPrice;
	}
	public Double getNpurSum() {
		return npurSum;
	}
	public void setNpurSum(Double npurSum) {
		this.npurSum = npurSum;
	}
	public Double getNibprice() {
		return nibprice;
	}
	public void setNibprice(Double nibprice) {
		this.nibprice = nibprice;
	}
	public Double getCgdj() {
		return cgdj;
	}
	public void setCgdj(Double cgdj) {
		this.cgdj = cgdj;
	}
	public Double getCgje() {
		return cgje;
	}
	public void setCgje(Double cgje) {
		this.cgje = cgje;
	}
	public String getSdepotName() {
		return sdepotName;
	}
	public void setSdepotName(String sdepotName) {
		this.sdepotName = sdepotName;
	}
	public int getPrintTag() {
		return printTag;
	}
	public void setPrintTag(int printTag) {
		this.printTag = printTag;
	}
	public Integer getScrapFlag() {
		return scrapFlag;
	}
	public void setScrapFlag(Integer scrapFlag) {
		this.scrapFlag = scrapFlag;
	}
	
	
	

}
