/*
 * Holds one check address: a type, its id, an area id and a name, as public fields with getter and
 * setter pairs.
 */
package protocol;

public class CheckAddress {
	
	public int type;
	/**
	 * 检查地址ID
	 */
	public int checkAddressId;
	/**
	 * 区域信息ID
	 */
	public Integer areaInfoId;
	/**
	 * 检查地址名称
	 */
	public String checkAddressName;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCheckAddressId() {
		return checkAddressId;
	}

	public void setCheckAddressId(int checkAddressId) {
		this.checkAddressId = checkAddressId;
	}

	/**
	 * areaInfoId is an Integer unboxed to int here, so this throws NullPointerException if the
	 * field was never set.
	 */
	public int getAreaInfoId() {
		return areaInfoId;
	}

	public void setAreaInfoId(int areaInfoId) {
		this.areaInfoId = areaInfoId;
	}

	public String getCheckAddressName() {
		return checkAddressName;
	}

	public void setCheckAddressName(String checkAddressName) {
		this.checkAddressName = checkAddressName;
	}
	

}
